/*
 * Signs in real accounts against the server and drives the personal centre and its profile and
 * child screens, checking which activity each row starts, what an account bound to no school sees,
 * and that edits and avatar changes reach the server. The helpers build on each other: personal
 * signs in and opens the 个人 tab, tapRow and tapped read the class of the activity a click started,
 * registerUnbound posts a registration straight to the server, and waitForImage polls an ImageView
 * until its centre pixel matches a colour. The avatar tests expect the head tap to end in an
 * upload of a picture whose centre has the AVATAR colour.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.AnnounceActivity;
import com.eltefen.jiazhang.activity.FunctionActivity;
import com.eltefen.jiazhang.activity.InviteRelativesActivity;
import com.eltefen.jiazhang.activity.JiFenActivity;
import com.eltefen.jiazhang.activity.LoginActivity;
import com.eltefen.jiazhang.activity.MySchoolActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.PersonalBabyInfoActivity;
import com.eltefen.jiazhang.activity.PersonalInfoActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.RecommendSchoolActivity;
import com.eltefen.jiazhang.activity.SignInActivity;
import com.eltefen.jiazhang.activity.TodayStudyActivity;
import com.eltefen.jiazhang.activity.UpdatePasswordActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The personal centre, my profile and my child, as a signed-in parent uses them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends ServerTest {

	/** Signs in and taps the 个人 tab: the personal centre. */
	static PersonalActivity personal(String phone) throws Exception {
		// Screens.next on the login screen gives the tab screen once sign-in succeeds; the seed
		// and registered accounts used here share the password 123456.
		Activity main = Screens.next(Screens.typeLogin(phone, "123456"));
		// The loop empties the tab screen's queue of started activities, so the activity started
		// by the tap below is the personal centre and not an earlier one.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the 宝宝 tab opened first
		}
		((RadioButton) main.findViewById(R.id.main_tab_personal_radio)).performClick();
		return (PersonalActivity) Screens.next(main);
	}

	/** Taps a row of one of the personal centre's lists and gives the class of the screen it starts. */
	private static Class<?> tapRow(Activity activity, int list, int position) throws Exception {
		ListView listView = (ListView) activity.findViewById(list);
		// The row view is built through the adapter and clicked at its position, which also serves
		// as the item id.
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		return tapped(activity);
	}

	private static Class<?> tapped(Activity activity) throws Exception {
		// If the click started nothing, the null intent throws here and fails the test.
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static String row(Activity activity, int list, int position) {
		// Reads the adapter's item as a string, so this checks the data behind the row rather than
		// its view.
		return ((ListView) activity.findViewById(list)).getAdapter().getItem(position).toString();
	}

	/** Registers a new parent through the server's 400 request, as the register screen does: bound to no school. */
	static void registerUnbound(String phone) throws Exception {
		// One student and one parent, whose user_name is the given phone and whose password is the
		// shared 123456.
		String json = "{\"student\":{\"name\":\"王小明\",\"birth\":\"2021-06-01\",\"sex\":\"1\"},"
				+ "\"parents\":[{\"name\":\"王爸爸\",\"sex\":\"1\",\"user_name\":\"" + phone + "\",\"password\":\"123456\"}]}";
		HttpURLConnection http = (HttpURLConnection) new URL("http://203.0.113.10:8080/start/httpHandle").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			// Form-encoded: messageId chooses request 400 and the JSON goes URL-encoded in the
			// json field.
			out.write(("messageId=400&json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request written above and returns the whole answer.
		String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Success shows as data "o"; the answer itself is the assertion message, so a failure
		// shows what came back.
		assertTrue(answer, answer.contains("\"data\":\"o\""));
	}

	/** Waits until the image view shows a loaded picture of the given colour (the stand-in avatar's). */
	private static void waitForImage(ImageView view, int rgb) {
		Screens.waitFor(() -> {
			Drawable d = view.getDrawable();
			// Until a picture loads the drawable can be of another type, so anything but a
			// BitmapDrawable counts as not yet.
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			// Only the centre pixel is sampled. Red, green and blue must each lie within 7 of the
			// wanted colour, and alpha is ignored; for 0x8AB4D8 red must lie between 131 and 145,
			// so small shifts from scaling or compression still match.
			int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return Math.abs(((p >> 16) & 0xff) - ((rgb >> 16) & 0xff)) < 8 && Math.abs(((p >> 8) & 0xff) - ((rgb >> 8) & 0xff)) < 8
					&& Math.abs((p & 0xff) - (rgb & 0xff)) < 8;
		});
	}

	/**
	 * Packed as 0xRRGGBB with no alpha, which is what the shifts in waitForImage expect.
	 */
	private static final int AVATAR = 0x8AB4D8; // the TuSDK stand-in's camera picture

	@Test
	public void personalCentreShowsTheParentAndItsRowsOpenTheirScreens() throws Exception {
		PersonalActivity personal = personal("13800000001");
		assertEquals("张妈妈", ((TextView) personal.findViewById(R.id.name_textview)).getText().toString());
		// For a parent bound to a school this row reads 我的园所; the unbound account gets 园所推荐 in the
		// same place.
		assertEquals("我的园所", row(personal, R.id.personal_listview2, 0));

		personal.findViewById(R.id.personal_layout).performClick();
		assertEquals(PersonalInfoActivity.class, tapped(personal));
		personal.findViewById(R.id.signin_button).performClick();
		assertEquals(SignInActivity.class, tapped(personal));
		assertEquals(PersonalBabyInfoActivity.class, tapRow(personal, R.id.personal_listview4, 0));
		assertEquals(AnnounceActivity.class, tapRow(personal, R.id.personal_listview1, 0));
		assertEquals(TodayStudyActivity.class, tapRow(personal, R.id.personal_listview1, 1));
		assertEquals(JiFenActivity.class, tapRow(personal, R.id.personal_listview1, 2));
		assertEquals(MySchoolActivity.class, tapRow(personal, R.id.personal_listview2, 0));
		assertEquals(InviteRelativesActivity.class, tapRow(personal, R.id.personal_listview2, 1));
		assertEquals(UpdatePasswordActivity.class, tapRow(personal, R.id.personal_listview3, 0));
		assertEquals(FunctionActivity.class, tapRow(personal, R.id.personal_listview3, 1));
	}

	@Test
	public void accountBoundToNoSchoolGetsTheUnboundDialogAndTheRecommendations() throws Exception {
		registerUnbound("13800000019");
		PersonalActivity personal = personal("13800000019");
		assertEquals("王爸爸", ((TextView) personal.findViewById(R.id.name_textview)).getText().toString());
		// The first two rows of the first list, which open AnnounceActivity and TodayStudyActivity
		// for a bound parent, are refused here with a 未绑定园所 dialog and start nothing; dismissing
		// the dialog lets the next pass find a fresh one.
		for (int position = 0; position < 2; position++) {
			ListView list = (ListView) personal.findViewById(R.id.personal_listview1);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("未绑定园所", shadowOf(dialog).getTitle().toString());
			assertNull(shadowOf(personal).getNextStartedActivity());
			dialog.dismiss();
		}
		// The second list's first row becomes 园所推荐 and opens the recommendation screen.
		assertEquals("园所推荐", row(personal, R.id.personal_listview2, 0));
		assertEquals(RecommendSchoolActivity.class, tapRow(personal, R.id.personal_listview2, 0));
	}

	@Test
	public void photoInThePersonalCentreChangesTheAvatar() throws Exception {
		PersonalActivity personal = personal("13800000001");
		ImageView head = (ImageView) personal.findViewById(R.id.head_imageview);
		head.performClick();
		Screens.waitFor(() -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
		waitForImage(head, AVATAR);
		String img = personal.getLoginParent().get("img").toString();
		// The stored image name must differ from the seed's parent1.png; the name is the failure
		// message.
		assertTrue(img, !"parent1.png".equals(img));

		// the server keeps it: a new sign-in brings the same picture
		PersonalActivity again = personal("13800000001");
		assertEquals(img, again.getLoginParent().get("img"));
		waitForImage((ImageView) again.findViewById(R.id.head_imageview), AVATAR);
	}

	@Test
	public void refusedAvatarUploadSaysSoAndKeepsThePicture() throws Exception {
		registerUnbound("13800000018");
		PersonalActivity personal = personal("13800000018");
		server = SchoolServer.start(); // started anew from its seed, the server no longer knows the account
		personal.findViewById(R.id.head_imageview).performClick();
		Screens.waitFor(() -> "头像更换失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused upload leaves img unset, as it was for the newly registered account.
		assertNull(personal.getLoginParent().get("img"));
	}

	/** Opens 我的资料 from the personal centre and waits for its answer. */
	private static PersonalInfoActivity profile() throws Exception {
		PersonalActivity personal = personal("13800000001");
		personal.findViewById(R.id.personal_layout).performClick();
		PersonalInfoActivity info = (PersonalInfoActivity) Screens.next(personal);
		EditText name = (EditText) info.findViewById(R.id.name_edittext);
		// The profile fills from an asynchronous request, so a non-empty name marks that its
		// answer has arrived.
		Screens.waitFor(() -> name.getText().length() > 0);
		return info;
	}

	@Test
	public void profileShowsAndSavesNameAndPhone() throws Exception {
		PersonalInfoActivity info = profile();
		EditText name = (EditText) info.findViewById(R.id.name_edittext);
		EditText phone = (EditText) info.findViewById(R.id.phone_edittext);
		TextView option = (TextView) info.findViewById(R.id.option_textview);
		assertEquals("张妈妈", name.getText().toString());
		assertEquals("妈妈", ((TextView) info.findViewById(R.id.relation_textview)).getText().toString());
		assertEquals("13800000001", phone.getText().toString());

		// optionlayout toggles editing: its label reads 完成 while the fields are editable and 编辑
		// once a save succeeds.
		info.findViewById(R.id.optionlayout).performClick();
		assertEquals("完成", option.getText().toString());
		assertTrue(name.isEnabled());
		name.setText("张小宝妈妈");
		phone.setText("13800000011");
		info.findViewById(R.id.optionlayout).performClick();
		// The login parent's name changes only after the server answers, so it marks that the save
		// has finished.
		Screens.waitFor(() -> "张小宝妈妈".equals(info.getLoginParent().get("name")));
		assertEquals("编辑", option.getText().toString());
		assertEquals("张小宝妈妈", name.getText().toString());
		assertEquals("13800000011", phone.getText().toString());

		// the new phone signs in, with the new name
		PersonalActivity personal = personal("13800000011");
		assertEquals("张小宝妈妈", ((TextView) personal.findViewById(R.id.name_textview)).getText().toString());
	}

	@Test
	public void profileEmptyNameOrPhoneMarksThatField() throws Exception {
		PersonalInfoActivity info = profile();
		EditText name = (EditText) info.findViewById(R.id.name_edittext);
		EditText phone = (EditText) info.findViewById(R.id.phone_edittext);
		info.findViewById(R.id.optionlayout).performClick();
		name.setText("");
		// Saving with an empty name marks only the name field.
		info.findViewById(R.id.optionlayout).performClick();
		assertNotNull(name.getError());
		assertNull(phone.getError());

		name.setText("张妈妈");
		phone.setText("");
		info.findViewById(R.id.optionlayout).performClick();
		assertNotNull(phone.getError());
		// The label still reads 完成, so a refused save stays in edit mode.
		assertEquals("完成", ((TextView) info.findViewById(R.id.option_textview)).getText().toString());
	}

	@Test
	public void profilePhotoChangesTheAvatar() throws Exception {
		PersonalInfoActivity info = profile();
		ImageView head = (ImageView) info.findViewById(R.id.head_imageview);
		head.performClick();
		Screens.waitFor(() -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
		waitForImage(head, AVATAR);
		assertTrue(!"parent1.png".equals(info.getLoginParent().get("img")));
	}

	/** Opens 我的宝宝 from the personal centre and waits for its answer. */
	private static PersonalBabyInfoActivity child() throws Exception {
		PersonalActivity personal = personal("13800000001");
		ListView list = (ListView) personal.findViewById(R.id.personal_listview4);
		// Row 0 of the fourth list opens the child screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PersonalBabyInfoActivity baby = (PersonalBabyInfoActivity) Screens.next(personal);
		EditText name = (EditText) baby.findViewById(R.id.name_edittext);
		Screens.waitFor(() -> name.getText().length() > 0);
		return baby;
	}

	@Test
	public void childShowsAndSavesNameAndSex() throws Exception {
		PersonalBabyInfoActivity baby = child();
		EditText name = (EditText) baby.findViewById(R.id.name_edittext);
		RadioButton girl = (RadioButton) baby.findViewById(R.id.girl_radio_btn);
		assertEquals("张小宝", name.getText().toString());
		assertEquals("2020-05-12", ((TextView) baby.findViewById(R.id.birthday_textview)).getText().toString());
		assertTrue(((RadioButton) baby.findViewById(R.id.boy_radio_btn)).isChecked());
		assertEquals("妈妈", ((TextView) baby.findViewById(R.id.relation_textview)).getText().toString());

		baby.findViewById(R.id.optionlayout).performClick();
		name.setText("张小贝");
		girl.performClick();
		baby.findViewById(R.id.optionlayout).performClick();
		// The child's name and sex are held in the login parent as sname and ssex; choosing girl
		// saves "2", where registration uses "1" for a boy.
		Screens.waitFor(() -> "张小贝".equals(baby.getLoginParent().get("sname")));
		assertEquals("2", baby.getLoginParent().get("ssex"));
		assertEquals("张小贝", name.getText().toString());
		assertTrue(girl.isChecked());
		assertEquals("编辑", ((TextView) baby.findViewById(R.id.option_textview)).getText().toString());
	}

	@Test
	public void childEmptyNameMarksTheField() throws Exception {
		PersonalBabyInfoActivity baby = child();
		EditText name = (EditText) baby.findViewById(R.id.name_edittext);
		baby.findViewById(R.id.optionlayout).performClick();
		name.setText("");
		baby.findViewById(R.id.optionlayout).performClick();
		assertNotNull(name.getError());
		assertEquals("完成", ((TextView) baby.findViewById(R.id.option_textview)).getText().toString());
	}

	@Test
	public void childPhotoShowsOnTheLoginScreenAfter() throws Exception {
		PersonalBabyInfoActivity baby = child();
		ImageView head = (ImageView) baby.findViewById(R.id.head_imageview);
		head.performClick();
		Screens.waitFor(() -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
		waitForImage(head, AVATAR);
		// The child's picture is kept as headimg and must differ from the seed's child1.png.
		assertTrue(!"child1.png".equals(baby.getLoginParent().get("headimg")));

		// A fresh login screen shows the child's new picture, so the login screen takes its avatar
		// from the saved child image.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitForImage((ImageView) login.findViewById(R.id.head_imageview), AVATAR);
	}
}
