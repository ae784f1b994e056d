/*
 * Robolectric tests for the account actions on the personal screen, reached by signing in with the
 * seed phone and tapping the personal tab; they use the server field inherited from ServerTest.
 * One test changes the password, then checks that the new one signs in and the old one is refused.
 * One walks the update form through each validation error in turn. One checks that logout starts
 * the login screen with FLAG_ACTIVITY_CLEAR_TOP and the phone filled in.
 */
package com.eltefen.jiazhang;

import static com.eltefen.jiazhang.RegisterTest.askCode;
import static com.eltefen.jiazhang.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.LoginActivity;
import com.eltefen.jiazhang.activity.MainTabActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.UpdatePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 个人中心's account jobs: 修改密码 and 退出. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * Both password tests rely on 123456 being this account's password when they start.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
		// Row 0 of the third list on the personal screen opens the password form.
		Activity update = tap(personal(), R.id.personal_listview3, 0);
		assertTrue(update instanceof UpdatePasswordActivity);
		type(update, R.id.bind_phone_edit, PHONE);
		type(update, R.id.yzm_edit, askCode(update, server, PHONE));
		type(update, R.id.jz_setpwd_edit, "newpass");
		type(update, R.id.jz_resetpwd_edit, "newpass");
		update.findViewById(R.id.update_ok_btn).performClick();
		Screens.waitFor(update::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The new password must reach the main tab screen. Resetting the toasts means the wait
		// below sees only the toast from the old-password attempt.
		assertTrue(Screens.next(Screens.typeLogin(PHONE, "newpass")) instanceof MainTabActivity);
		ShadowToast.reset();
		Screens.typeLogin(PHONE, "123456");
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeMismatchAndEmptyFieldsMarkTheirField() throws Exception {
		Activity update = tap(personal(), R.id.personal_listview3, 0);
		type(update, R.id.bind_phone_edit, PHONE);
		// Each step fills one more field, so the error moves through the form's checks in order:
		// code, wrong code, password, confirmation, match.
		assertEquals("验证码不能为空", errorAfterUpdate(update, R.id.yzm_edit));
		String code = askCode(update, server, PHONE);
		// Picks a code that surely differs from the real one: if the real code is 000000, it types
		// 111111.
		type(update, R.id.yzm_edit, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不正确", errorAfterUpdate(update, R.id.yzm_edit));
		type(update, R.id.yzm_edit, code);
		assertEquals("密码不能为空", errorAfterUpdate(update, R.id.jz_setpwd_edit));
		type(update, R.id.jz_setpwd_edit, "newpass");
		assertEquals("确认密码不能为空", errorAfterUpdate(update, R.id.jz_resetpwd_edit));
		type(update, R.id.jz_resetpwd_edit, "newpas");
		assertEquals("两次输入密码不一致", errorAfterUpdate(update, R.id.jz_resetpwd_edit));
		assertTrue(!update.isFinishing());
		// nothing was changed: the old password still signs in
		assertTrue(Screens.next(Screens.typeLogin(PHONE, "123456")) instanceof MainTabActivity);
	}

	@Test
	public void logoutGoesBackToTheLoginScreenWithTheStackCleared() throws Exception {
		Activity personal = personal();
		personal.findViewById(R.id.logout_button).performClick();
		// peek leaves the intent in Robolectric's started-activity queue, so it can still be taken
		// afterwards.
		Intent intent = shadowOf(personal).peekNextStartedActivity();
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Activity login = Screens.next(personal);
		assertTrue(login instanceof LoginActivity);
		// The login form must come back with the signed-in phone already filled in.
		assertEquals(PHONE, ((EditText) login.findViewById(R.id.phone_edittext)).getText().toString());
	}

	/** Signs in with the seed account and taps the 个人 tab. */
	static Activity personal() throws Exception {
		Activity main = Screens.signIn();
		shadowOf(main).clearNextStartedActivities(); // the 宝宝 tab it opens first
		main.findViewById(R.id.main_tab_personal_radio).performClick();
		Activity personal = Screens.next(main);
		assertTrue(personal instanceof PersonalActivity);
		return personal;
	}

	/** Taps a row of one of the screen's lists and gives the screen it opens. */
	static Activity tap(Activity screen, int list, int position) throws Exception {
		ListView listView = screen.findViewById(list);
		// Builds the row view from the adapter, so the click has a view even when the list has no
		// laid-out children.
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		return Screens.next(screen);
	}

	private static String errorAfterUpdate(Activity update, int field) {
		// Clears all four errors first, so a leftover error cannot fake the result; null means the
		// field passed.
		for (int id : new int[] { R.id.bind_phone_edit, R.id.yzm_edit, R.id.jz_setpwd_edit, R.id.jz_resetpwd_edit }) {
			((EditText) update.findViewById(id)).setError(null);
		}
		update.findViewById(R.id.update_ok_btn).performClick();
		CharSequence error = ((EditText) update.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}
}
