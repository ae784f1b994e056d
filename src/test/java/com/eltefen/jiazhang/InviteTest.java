/*
 * Tests the invite-relatives screen, opened from the second entry of the personal centre's menu
 * for the seed account. It checks the child's name and age, the single choice of a relation, a
 * sent invitation that ends in a dialog which closes the screen, phone checks made on the device
 * before anything is sent, and a server refusal for a phone that already has an account.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.InviteRelativesActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.R;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 邀请家属, reached from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends ServerTest {

	private static InviteRelativesActivity invite() throws Exception {
		PersonalActivity personal = PersonalTest.personal("13800000001");
		ListView menu = (ListView) personal.findViewById(R.id.personal_listview2);
		// The row is built fresh from the adapter for the click, so the entry does not have to be
		// laid out on screen.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		return (InviteRelativesActivity) Screens.next(personal);
	}

	private static int checkbox(ListView list, int position) {
		ImageView box = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.select_imageview);
		// The checkbox state is read from the drawable resource that the row's image was created
		// from.
		return shadowOf(box.getDrawable()).getCreatedFromResId();
	}

	private static void typeAndInvite(InviteRelativesActivity invite, String phone) {
		((EditText) invite.findViewById(R.id.invitation_phone_edit)).setText(phone);
		invite.findViewById(R.id.invit_button).performClick();
	}

	@Test
	public void invitationWithAChosenRelationIsSent() throws Exception {
		InviteRelativesActivity invite = invite();
		// The expected age runs from the child's birth date to today, in years and the months left
		// over, so the check holds on any run date.
		Period age = Period.between(LocalDate.of(2020, 5, 12), LocalDate.now());
		assertEquals("张小宝", ((TextView) invite.findViewById(R.id.name_textview)).getText().toString());
		assertEquals("我现在" + age.getYears() + "岁" + age.getMonths() + "个月了",
				((TextView) invite.findViewById(R.id.age_textview)).getText().toString());
		assertEquals("我是张小宝的:", ((TextView) invite.findViewById(R.id.childname_textview)).getText().toString());

		ListView relations = (ListView) invite.findViewById(R.id.relatives_listview);
		// The first relation is checked before the user picks one.
		assertEquals(R.drawable.checkbox_checked, checkbox(relations, 0));
		relations.performItemClick(relations.getAdapter().getView(2, null, relations), 2, 2); // 爷爷
		// Rows are read again from the adapter after the click, so the new selection shows in
		// freshly built views.
		relations = (ListView) invite.findViewById(R.id.relatives_listview);
		assertEquals("爷爷", ((TextView) relations.getAdapter().getView(2, null, relations).findViewById(R.id.name_text)).getText());
		assertEquals(R.drawable.checkbox_checked, checkbox(relations, 2));
		assertEquals(R.drawable.checkbox_normal, checkbox(relations, 0));

		typeAndInvite(invite, "13800000088");
		// The request answers asynchronously, so the test waits until the latest dialog carries
		// the success message.
		Screens.waitFor(() -> "您的邀请已成功发送".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Dismissing the success dialog finishes the invite screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(invite::isFinishing);
	}

	@Test
	public void emptyOrInvalidPhoneMarksTheField() throws Exception {
		InviteRelativesActivity invite = invite();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		EditText phone = (EditText) invite.findViewById(R.id.invitation_phone_edit);
		// An empty phone and a too-short number are rejected on the device with an error on the
		// field.
		typeAndInvite(invite, "");
		assertEquals("手机号不能为空", phone.getError().toString());
		typeAndInvite(invite, "1380000");
		assertEquals("手机号格式不正确", phone.getError().toString());
		// The latest dialog is unchanged, so no progress dialog opened and no request went out.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog()); // nothing sent: no progress shown
	}

	@Test
	public void phoneThatHasAnAccountShowsTheServersError() throws Exception {
		InviteRelativesActivity invite = invite();
		typeAndInvite(invite, "13800000002");
		// A phone that already belongs to an account gets the server's error as a toast, and the
		// screen stays open.
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(!invite.isFinishing());
	}
}
