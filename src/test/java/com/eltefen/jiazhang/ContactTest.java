/*
 * Tests the class contacts screen reached from the conversation hub. It shows a teachers list and
 * a parents list, and each row holds a name, a phone and a head photo loaded from the test server
 * or a packaged default. Tapping a phone starts a call intent, and tapping a row opens a person
 * detail screen that loads the profile and can start a private chat. A second account is
 * registered over plain HTTP with a student and no school, so the empty-state texts can be
 * checked. The private helpers at the end read rows as text and compare photos.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.ConversationActivity;
import com.eltefen.jiazhang.activity.PersonalMessageActivity;
import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends ServerTest {

	@Test
	public void contactsListTheClassAndCallOrOpenAPerson() throws Exception {
		// contacts() waits until the parents list has an adapter. That is taken as the point where
		// both lists hold the server's answer.
		Activity contacts = contacts(ConversationTest.hub());
		ListView teachers = (ListView) contacts.findViewById(R.id.teacher_listview);
		ListView parents = (ListView) contacts.findViewById(R.id.parents_listview);
		// rows() reads only the child views laid out now, so this compares the visible rows in
		// order, each as name, space, phone and newline.
		assertEquals("王老师 13900000101\n李老师 13900000102\n", rows(teachers));
		assertEquals("李爸爸 13800000002\n陈妈妈 13800000003\n刘奶奶 13800000004\n", rows(parents));
		assertEquals(View.GONE, contacts.findViewById(R.id.teacher_nodata).getVisibility());
		assertEquals(View.GONE, contacts.findViewById(R.id.parents_nodata).getVisibility());
		// Photos arrive asynchronously, so the check is polled until the shown bitmap equals the
		// server's image file.
		Screens.waitFor(() -> photoShows(teachers.getChildAt(0), "teacher1.png"));
		Screens.waitFor(() -> photoShows(parents.getChildAt(1), "parent2.png"));
		// A parent without a photo shows the packaged default head drawable, matched by the
		// resource it was created from.
		assertTrue(ConversationTest.showsResource((ImageView) parents.getChildAt(0).findViewById(R.id.head_imageview), R.drawable.head_imageview));

		// The phone text view handles its own click, apart from the row click, and starts a call
		// to that row's number.
		parents.getChildAt(1).findViewById(R.id.phone_textview).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800000003"), call.getData());

		// Position and id 1 pick the second teacher, and the detail screen receives that teacher's
		// user id as a string extra.
		teachers.performItemClick(teachers.getChildAt(1), 1, 1);
		Activity person = Screens.next(contacts);
		assertTrue(person instanceof PersonalMessageActivity);
		assertEquals("102", person.getIntent().getStringExtra("user_id"));
	}

	@Test
	public void aClassWithoutPeopleShowsTheNoDataTexts() throws Exception {
		// The new parent's student has no school, so the contacts request for this account returns
		// no teachers and no parents.
		register("13800000099", "123456");
		Activity main = Screens.next(Screens.typeLogin("13800000099", "123456"));
		// The main screen starts its first tab by itself. Taking that intent off the queue here
		// lets Screens.next return the screen started by the conversation tab.
		shadowOf(main).getNextStartedActivity(); // the 宝宝 tab, opened at the start
		main.findViewById(R.id.main_tab_conversation_radio).performClick();
		Activity contacts = contacts(Screens.next(main));
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.teacher_nodata).getVisibility());
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.parents_nodata).getVisibility());
		// The trailing newline makes the match cover the whole text of that view and not just a
		// prefix of a longer text.
		assertTrue(Screens.text(contacts).contains("暂无老师\n"));
		assertTrue(Screens.text(contacts).contains("暂无家长\n"));
	}

	@Test
	public void personDetailShowsThePhoneIfOpenAndStartsAChat() throws Exception {
		Activity contacts = contacts(ConversationTest.hub());
		ListView teachers = (ListView) contacts.findViewById(R.id.teacher_listview);

		teachers.performItemClick(teachers.getChildAt(0), 0, 0);
		Activity person = Screens.next(contacts);
		TextView name = (TextView) person.findViewById(R.id.name_textview);
		// The name stays empty until the profile request answers, so the assertions wait for it
		// first.
		Screens.waitFor(() -> name.getText().length() > 0);
		assertEquals("详细资料", ((TextView) person.findViewById(R.id.title)).getText().toString());
		assertEquals("王老师", name.getText().toString());
		assertEquals("13900000101", ((TextView) person.findViewById(R.id.phone_textview)).getText().toString());
		Screens.waitFor(() -> photoShows(person.getWindow().getDecorView(), "teacher1.png"));

		Intent chat = ConversationTest.tap(person, R.id.send_message_button);
		// The chat intent is a RongIM URI with the teacher's user id as targetId and the name
		// URL-encoded as title.
		assertEquals(Uri.parse("rong://com.eltefen.jiazhang.activity/conversation/private?targetId=101&title=%E7%8E%8B%E8%80%81%E5%B8%88"), chat.getData());
		Activity conversation = ConversationTest.openChat(person, chat);
		assertTrue(conversation instanceof ConversationActivity);
		assertEquals("王老师", ((TextView) conversation.findViewById(R.id.title)).getText().toString());
		// A private chat hides the option area, while the class group chat shows a members option
		// there.
		assertEquals(View.INVISIBLE, conversation.findViewById(R.id.optionlayout).getVisibility());

		teachers.performItemClick(teachers.getChildAt(1), 1, 1);
		Activity hidden = Screens.next(contacts);
		TextView hiddenName = (TextView) hidden.findViewById(R.id.name_textview);
		Screens.waitFor(() -> hiddenName.getText().length() > 0);
		assertEquals("李老师", hiddenName.getText().toString());
		// This teacher's profile does not open the phone, so the detail shows a placeholder text
		// where the number would be.
		assertEquals("未开放", ((TextView) hidden.findViewById(R.id.phone_textview)).getText().toString());

		// with the network gone the profile never comes: the button still starts the chat
		server.stop();
		// With the server stopped the profile never loads, yet the user id from the intent extra
		// is enough to build the chat intent.
		teachers.performItemClick(teachers.getChildAt(0), 0, 0);
		Activity offline = Screens.next(contacts);
		assertEquals("101", ConversationTest.tap(offline, R.id.send_message_button).getData().getQueryParameter("targetId"));
	}

	/** Taps 通讯录 on the hub and waits for the contacts to load. */
	private static Activity contacts(Activity hub) throws Exception {
		hub.findViewById(R.id.contacts_layout).performClick();
		Activity contacts = Screens.next(hub);
		// The adapter is set only once the contacts request has answered, so waiting for it keeps
		// the tests from reading empty lists.
		Screens.waitFor(() -> ((ListView) contacts.findViewById(R.id.parents_listview)).getAdapter() != null);
		return contacts;
	}

	/** The rows of a contact list as shown: name and phone, one a line. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			out.append(((TextView) row.findViewById(R.id.name_textview)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.phone_textview)).getText()).append('\n');
		}
		return out.toString();
	}

	private static boolean photoShows(View row, String image) {
		// Wraps the checked exceptions of showsImage in an AssertionError, so the check can serve
		// as a plain boolean condition inside waitFor.
		try {
			return ConversationTest.showsImage((ImageView) row.findViewById(R.id.head_imageview), image);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new parent with a child and no school (request 400, as RegistActivity sends it). */
	private static void register(String phone, String password) throws Exception {
		// The JSON has the shape of the registration request: message id 400, one student, and one
		// parent whose login is the given phone.
		String json = "{\"messageId\":\"400\",\"student\":{\"name\":\"新宝宝\",\"birth\":\"2021-01-01\",\"sex\":\"1\"},"
				+ "\"parents\":[{\"name\":\"新妈妈\",\"sex\":\"2\",\"user_name\":\"" + phone + "\",\"password\":\"" + password + "\"}]}";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10:8080/start/httpHandle").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// The body is form-encoded as one json field, whose value is URL-encoded as UTF-8.
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A success answer carries a data field of "o". The whole answer is the failure message,
		// so a rejection shows the server's reason.
		assertTrue(answer, answer.contains("\"data\":\"o\""));
	}
}
