/*
 * Tests the conversation hub opened by the main screen's conversation tab. It checks the screen
 * each entry starts, the unread badges driven by the RongIM client's counts, the class group chat
 * with its members option, and the private chat list with its friends option. It also holds
 * helpers that ContactTest and FriendsTest share: hub reaches the hub after sign-in, tap clicks a
 * view and returns the intent it started, resolve and openChat turn a RongIM URI intent into the
 * activity that handles it, and showsImage and showsResource check what an ImageView displays.
 * Started intents come from a queue in start order, so a leftover intent would be returned in
 * place of the one a later tap starts.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.ContactActivity;
import com.eltefen.jiazhang.activity.Conversation1Activity;
import com.eltefen.jiazhang.activity.ConversationActivity;
import com.eltefen.jiazhang.activity.ConversationListStaticActivity;
import com.eltefen.jiazhang.activity.FoodActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.WarnActivity;
import com.eltefen.jiazhang.activity.WeekContactActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ServerTest {

	@Test
	public void hubEntriesOpenTheirScreens() throws Exception {
		Activity hub = hub();
		assertEquals("会话", ((TextView) hub.findViewById(R.id.title)).getText().toString());
		// tap returns the started intent without opening the screen, so only the target class name
		// is compared.
		assertEquals(ConversationListStaticActivity.class.getName(), tap(hub, R.id.personalchat_layout).getComponent().getClassName());
		Intent contacts = tap(hub, R.id.contacts_layout);
		assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
		// The contacts entry passes its screen title as an extra. The same ContactActivity appears
		// with other titles for group members and friends.
		assertEquals("通讯录", contacts.getStringExtra("title"));
		assertEquals(WeekContactActivity.class.getName(), tap(hub, R.id.entrust_layout).getComponent().getClassName());
		assertEquals(WarnActivity.class.getName(), tap(hub, R.id.journal_layout).getComponent().getClassName());
		assertEquals(FoodActivity.class.getName(), tap(hub, R.id.food_layout).getComponent().getClassName());
		// The group chat intent names no component, only a RongIM URI with the class group id and
		// the encoded class name. resolve then finds the handler through the manifest's intent
		// filters.
		Intent group = tap(hub, R.id.groupchat_layout);
		assertEquals(Uri.parse("rong://com.eltefen.jiazhang.activity/conversation/group?targetId=class11&title=%E5%A4%A7%E4%B8%80%E7%8F%AD"), group.getData());
		assertEquals(ConversationActivity.class.getName(), resolve(hub, group));
	}

	@Test
	public void unreadBadgesFollowTheImCounts() throws Exception {
		// The unread counts live on the shared client instance and outlast a single test, so they
		// are cleared before and after this test.
		clearUnread();
		Screens.signIn();
		// The hub is built through a controller instead of a tap, so the test can drive its
		// lifecycle.
		ActivityController<Conversation1Activity> controller = Robolectric.buildActivity(Conversation1Activity.class).setup();
		Activity hub = controller.get();
		// With zero counts, both badges are hidden.
		assertEquals(View.GONE, hub.findViewById(R.id.group_unread_view).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.personal_unread_view).getVisibility());

		RongIM.getInstance().getRongIMClient().addUnreadMessage(ConversationType.GROUP);
		RongIM.getInstance().getRongIMClient().addUnreadMessage(ConversationType.GROUP);
		RongIM.getInstance().getRongIMClient().addUnreadMessage(ConversationType.PRIVATE);
		// The counts are read again when the hub returns to the foreground, so the controller
		// replays pause through resume. Two group messages and one private message show as 2 and
		// 1.
		controller.pause().stop().restart().start().resume(); // the user comes back to the hub
		assertEquals(View.VISIBLE, hub.findViewById(R.id.group_unread_view).getVisibility());
		assertEquals("2", ((TextView) hub.findViewById(R.id.group_unread_count)).getText().toString());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.personal_unread_view).getVisibility());
		assertEquals("1", ((TextView) hub.findViewById(R.id.personal_unread_count)).getText().toString());
		clearUnread();
	}

	@Test
	public void classGroupChatListsItsMembers() throws Exception {
		Activity hub = hub();
		Activity chat = openChat(hub, tap(hub, R.id.groupchat_layout));
		assertEquals("大一班", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		// The group chat shows the option area labelled as members, and tapping it opens
		// ContactActivity under that title.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.optionlayout).getVisibility());
		assertEquals("群成员", ((TextView) chat.findViewById(R.id.option_textview)).getText().toString());
		chat.findViewById(R.id.optionlayout).performClick();
		Activity members = Screens.next(chat);
		assertTrue(members instanceof ContactActivity);
		assertEquals("群成员", ((TextView) members.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void privateChatListShowsTheListAndOpensFriends() throws Exception {
		Activity hub = hub();
		hub.findViewById(R.id.personalchat_layout).performClick();
		Activity list = Screens.next(hub);
		assertEquals("私聊", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// The list screen hosts RongIM's ConversationListFragment. The fragment's URI decides
		// which conversation types it lists.
		ConversationListFragment fragment = (ConversationListFragment) ((FragmentActivity) list)
				.getSupportFragmentManager().findFragmentById(R.id.conversationlist);
		assertTrue(fragment.isVisible());
		assertEquals(Uri.parse("rong://com.eltefen.jiazhang.activity/conversationlist?private=false"), fragment.getUri());
		assertEquals(View.VISIBLE, list.findViewById(R.id.optionlayout).getVisibility());
		assertEquals("好友", ((TextView) list.findViewById(R.id.option_textview)).getText().toString());
		list.findViewById(R.id.optionlayout).performClick();
		Activity friends = Screens.next(list);
		assertTrue(friends instanceof ContactActivity);
		assertEquals("好友列表", ((TextView) friends.findViewById(R.id.title)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers shared with ContactTest and FriendsTest

	/** Signs in with the seed account and taps the 会话 tab: gives the conversation hub. */
	static Activity hub() throws Exception {
		Activity main = Screens.signIn();
		// The first tab's screen is started by the main screen itself, so its intent is taken off
		// the queue before the conversation tab is tapped.
		shadowOf(main).getNextStartedActivity(); // the 宝宝 tab, opened at the start
		main.findViewById(R.id.main_tab_conversation_radio).performClick();
		return Screens.next(main);
	}

	/** Taps a view and gives the intent it started. */
	static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails the test when the tap started nothing.
		assertNotNull(intent);
		return intent;
	}

	/** The activity the system would open for an intent without component. */
	static String resolve(Activity from, Intent intent) {
		// resolveActivity matches the intent against the manifest's filters. A null result means
		// no activity takes this URI.
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing handles " + intent, info);
		return info.activityInfo.name;
	}

	/** Opens the chat screen that a RongIM intent leads to. */
	static Activity openChat(Activity from, Intent intent) throws Exception {
		// The activity is built with the given intent, so it reads the URI as if the system had
		// started it. setup runs create through resume.
		Class<? extends Activity> screen = Class.forName(resolve(from, intent)).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Whether the view shows the server's image of that name (waits for it to load). */
	static boolean showsImage(ImageView view, String name) throws Exception {
		Bitmap expected;
		// The expected bitmap is decoded from the server's bundled images, looked up by file name
		// under its img folder.
		try (InputStream in = SchoolServer.class.getResourceAsStream("/schoolserver/img/" + name)) {
			expected = BitmapFactory.decodeStream(in);
		}
		Drawable shown = view.getDrawable();
		// While loading is pending the view holds no bitmap drawable. The method then returns
		// false, so a waitFor caller keeps polling.
		if (!(shown instanceof BitmapDrawable)) {
			return false;
		}
		// sameAs compares the bitmaps' size, config and pixels, not their identity.
		return expected.sameAs(((BitmapDrawable) shown).getBitmap());
	}

	/** Whether the view shows the given drawable resource. */
	static boolean showsResource(ImageView view, int resId) {
		// Robolectric records the resource id each drawable was created from, so only a drawable
		// inflated from that resource matches.
		return shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
	}

	@SuppressWarnings("unchecked")
	private static void clearUnread() throws Exception {
		// The client keeps its counts in a private map field named unread, reached by reflection.
		// Clearing the map sets every type's count back to zero.
		Field unread = RongIM.getInstance().getRongIMClient().getClass().getDeclaredField("unread");
		unread.setAccessible(true);
		((Map<Object, Object>) unread.get(RongIM.getInstance().getRongIMClient())).clear();
	}
}
