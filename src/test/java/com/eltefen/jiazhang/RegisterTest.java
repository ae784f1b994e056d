/*
 * Tests registration in its two steps: the child screen collects the child's name, birthday, sex
 * and the parent's role and passes them on as extras, and the parent screen gets a code from
 * SchoolServer, checks its fields and registers the account. Unlike the other tests, this class
 * does not extend ServerTest: tests that talk to the server start their own SchoolServer,
 * stopServer shuts it after each test, and the pure field checks run with no server at all.
 * parentScreen builds the parent screen with the same extras the child screen sends. askCode reads
 * the code from the server's record, and errorAfterRegister clears old errors so it reports only
 * what one tap set.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.LoginActivity;
import com.eltefen.jiazhang.activity.MainTabActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.RegistActivity;
import com.eltefen.jiazhang.activity.RegistBabyActivity;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Registering: the child (RegistBabyActivity, from the login screen's 注册), then the parent (RegistActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * The phone registered by these tests; the tests about taken numbers use a seeded account's
	 * phone instead.
	 */
	private static final String NEW_PHONE = "13900000009";

	/**
	 * Stays null in tests that need no server, so stopServer checks it before stopping.
	 */
	private SchoolServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void childScreenHandsTheChildAndRoleToTheParentScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_textview).performClick();
		Activity child = Screens.next(login);
		assertTrue(child instanceof RegistBabyActivity);

		type(child, R.id.baby_name_edit, "王小花");
		child.findViewById(R.id.baby_birthday_edit).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 10 is written into the field as 11.
		picker.updateDate(2021, 10, 16);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the picker's result reach the birthday field before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2021-11-16", ((TextView) child.findViewById(R.id.baby_birthday_edit)).getText().toString());
		child.findViewById(R.id.girl_radio_btn).performClick();
		// A role button checks the fields and starts the parent screen; this one sends the role
		// "mama".
		child.findViewById(R.id.mama_button).performClick();

		Intent parent = shadowOf(child).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), parent.getComponent().getClassName());
		assertEquals("王小花", parent.getStringExtra("babyName"));
		assertEquals("2021-11-16", parent.getStringExtra("babyBirthday"));
		// The girl button is sent as sex "2".
		assertEquals("2", parent.getStringExtra("babySex"));
		assertEquals("mama", parent.getStringExtra("role"));
	}

	@Test
	public void emptyChildNameOrBirthdayMarksItsField() {
		Activity child = Robolectric.buildActivity(RegistBabyActivity.class).setup().get();
		// With an empty name, a role tap marks only the name field; once a name is typed, the same
		// tap marks the empty birthday instead.
		child.findViewById(R.id.baba_button).performClick();
		assertNotNull(((EditText) child.findViewById(R.id.baby_name_edit)).getError());
		type(child, R.id.baby_name_edit, "王小花");
		child.findViewById(R.id.baba_button).performClick();
		assertNotNull(((TextView) child.findViewById(R.id.baby_birthday_edit)).getError());
		// Neither failed tap started a screen.
		assertNull(shadowOf(child).getNextStartedActivity());
	}

	@Test
	public void parentRegistersWithTheCodeAndSignsInUnbound() throws Exception {
		server = SchoolServer.start();
		Activity regist = parentScreen();
		type(regist, R.id.jz_name_edit, "王妈妈");
		type(regist, R.id.jz_phone_edit, NEW_PHONE);
		// askCode returns once the server has issued a code and the button has left its first
		// label.
		String code = askCode(regist, server, NEW_PHONE);
		assertNotEquals("获取验证码", ((Button) regist.findViewById(R.id.yzm_btn)).getText().toString());
		type(regist, R.id.jz_yzm_edit, code);
		type(regist, R.id.jz_setpwd_edit, "secret1");
		regist.findViewById(R.id.regist_ok_btn).performClick();

		Activity back = Screens.next(regist);
		assertTrue(back instanceof LoginActivity);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The login screen is reopened with FLAG_ACTIVITY_CLEAR_TOP, which removes the
		// registration screens above it from the back stack.
		assertTrue((back.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		Activity main = Screens.next(Screens.typeLogin(NEW_PHONE, "secret1"));
		assertTrue(main instanceof MainTabActivity);
		// After login the parent's record is kept as JSON under parentJson in parent.xml.
		Map<String, Object> parent = JacksonUtils.Json2Map(
				main.getSharedPreferences("parent.xml", Context.MODE_PRIVATE).getString("parentJson", null));
		assertEquals("王妈妈", parent.get("parents_name"));
		// The role "mama" from the child screen is stored with the name 妈妈.
		assertEquals("妈妈", parent.get("role_name"));
		assertEquals("王小花", parent.get("sname"));
		assertEquals("2021-11-16", parent.get("sbirth"));
		assertEquals("2", parent.get("ssex"));
		// A parent registered without a school or class has 0 in both fields.
		assertEquals("0", parent.get("school_id"));
		assertEquals("0", parent.get("classes_code"));
	}

	@Test
	public void takenPhoneMarksThePhoneFieldAndGetsNoCode() throws Exception {
		server = SchoolServer.start();
		Activity regist = parentScreen();
		type(regist, R.id.jz_phone_edit, "13800000001");
		regist.findViewById(R.id.yzm_btn).performClick();
		EditText phone = regist.findViewById(R.id.jz_phone_edit);
		// Whether the phone is taken is decided by the server, so the test waits for the field's
		// error to appear.
		Screens.waitFor(() -> phone.getError() != null);
		assertEquals("该号码已注册", phone.getError().toString());
		// No code was issued for the taken number.
		assertNull(server.lastCode("13800000001"));
	}

	@Test
	public void emptyOrInvalidPhoneMarksThePhoneField() {
		Activity regist = parentScreen();
		EditText phone = regist.findViewById(R.id.jz_phone_edit);
		regist.findViewById(R.id.yzm_btn).performClick();
		// This test starts no server, so both errors come from checks made before any request: an
		// empty field and a number that is too short get different messages.
		assertEquals("请填写有效手机号码", phone.getError().toString());
		type(regist, R.id.jz_phone_edit, "12345");
		regist.findViewById(R.id.yzm_btn).performClick();
		assertEquals("手机号码格式不正确", phone.getError().toString());
	}

	@Test
	public void emptyOrWrongCodeAndEmptyFieldsMarkTheirField() throws Exception {
		server = SchoolServer.start();
		Activity regist = parentScreen();
		type(regist, R.id.jz_phone_edit, NEW_PHONE);
		String code = askCode(regist, server, NEW_PHONE);

		// The code is checked before the name: both are empty here, yet only the code is marked.
		assertEquals("验证码不能为空", errorAfterRegister(regist, R.id.jz_yzm_edit));
		// Picks a six-digit code that cannot equal the issued one.
		type(regist, R.id.jz_yzm_edit, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不正确", errorAfterRegister(regist, R.id.jz_yzm_edit));
		type(regist, R.id.jz_yzm_edit, code);
		assertEquals("称呼不能为空", errorAfterRegister(regist, R.id.jz_name_edit));
		type(regist, R.id.jz_name_edit, "王妈妈");
		type(regist, R.id.jz_phone_edit, "");
		// Clearing the phone after the code came is caught as an empty phone.
		assertEquals("手机号码不能为空", errorAfterRegister(regist, R.id.jz_phone_edit));
		type(regist, R.id.jz_phone_edit, NEW_PHONE);
		assertEquals("密码不能为空", errorAfterRegister(regist, R.id.jz_setpwd_edit));
		// None of the refused taps started a screen.
		assertNull(shadowOf(regist).getNextStartedActivity());
	}

	@Test
	public void phoneThatHasAnAccountShowsTheDialog() throws Exception {
		server = SchoolServer.start();
		Activity regist = parentScreen();
		type(regist, R.id.jz_name_edit, "张妈妈");
		type(regist, R.id.jz_phone_edit, NEW_PHONE);
		String code = askCode(regist, server, NEW_PHONE);
		// the user changes the phone after the code came, to one that already has an account
		type(regist, R.id.jz_phone_edit, "13800000001");
		type(regist, R.id.jz_yzm_edit, code);
		type(regist, R.id.jz_setpwd_edit, "secret1");
		regist.findViewById(R.id.regist_ok_btn).performClick();

		// ProgressDialog extends AlertDialog, so the wait skips a progress dialog that is still
		// the latest and waits for the message dialog.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该手机号已存在，请直接登录", shadowOf(dialog).getMessage().toString());
		// The negative button of this dialog leads to the login screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Screens.next(regist) instanceof LoginActivity);
		// the existing account keeps its password
		assertTrue(Screens.next(Screens.typeLogin("13800000001", "123456")) instanceof MainTabActivity);
	}

	/** The parent screen as the child screen opens it (a girl, for her mother). */
	private static Activity parentScreen() {
		// The same extras that the child screen sends, as the first test checks.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegistActivity.class)
				.putExtra("babyName", "王小花").putExtra("babyBirthday", "2021-11-16").putExtra("babySex", "2")
				.putExtra("role", "mama");
		return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
	}

	/** Taps 获取验证码 and reads the code the phone receives (the server's last code for it). */
	static String askCode(Activity screen, SchoolServer server, String phone) {
		Button button = screen.findViewById(R.id.yzm_btn);
		button.performClick();
		// Both conditions are needed: the code must be recorded for this phone, and the button
		// must have changed, which shows that the screen took the request.
		Screens.waitFor(() -> server.lastCode(phone) != null && !"获取验证码".equals(button.getText().toString()));
		return server.lastCode(phone);
	}

	private static String errorAfterRegister(Activity regist, int field) {
		// Every field's error is cleared first, so an error left from an earlier tap is not read
		// as the new one.
		for (int id : new int[] { R.id.jz_name_edit, R.id.jz_phone_edit, R.id.jz_yzm_edit, R.id.jz_setpwd_edit }) {
			((EditText) regist.findViewById(id)).setError(null);
		}
		regist.findViewById(R.id.regist_ok_btn).performClick();
		CharSequence error = ((EditText) regist.findViewById(field)).getError();
		// Returns null when the tap set no error on that field.
		return error == null ? null : error.toString();
	}

	/**
	 * setText replaces the field's whole text, so passing "" empties it.
	 */
	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}
}
