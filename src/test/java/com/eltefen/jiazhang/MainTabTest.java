/*
 * Signs in, presses each button of the main tab bar and checks through Screens.next which activity
 * the tab screen starts. It then checks the 会话 badge against unread counts put straight into the
 * RongIMClient instance. The button and screen arrays are paired by index.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.BabyListActivity;
import com.eltefen.jiazhang.activity.ClassesListActivity;
import com.eltefen.jiazhang.activity.Conversation1Activity;
import com.eltefen.jiazhang.activity.MainTabActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.PhotoWallActivity;
import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

/** The main tabs: each button of the bar opens its screen; the 会话 badge shows the unread total. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends ServerTest {

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		Activity main = Screens.signIn();
		assertTrue(Screens.next(main) instanceof BabyListActivity); // 萌宝 is chosen when the tabs open
		// The personal button appears twice, so pressing an already chosen tab is also checked to
		// start its screen; both arrays must keep the same length and order.
		int[] buttons = { R.id.main_tab_baby_radio, R.id.main_tab_classes_radio, R.id.main_tab_camera_radio,
				R.id.main_tab_conversation_radio, R.id.main_tab_personal_radio, R.id.main_tab_personal_radio };
		Class<?>[] screens = { BabyListActivity.class, ClassesListActivity.class, PhotoWallActivity.class,
				Conversation1Activity.class, PersonalActivity.class, PersonalActivity.class }; // a button already chosen too
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], Screens.next(main).getClass());
		}
	}

	@Test
	public void conversationBadgeShowsTheUnreadTotalAndHidesAtZero() throws Exception {
		RongIMClient im = RongIM.getInstance().getRongIMClient();
		Field unread = RongIMClient.class.getDeclaredField("unread"); // the stand-in lives on from earlier tests
		unread.setAccessible(true);
		((Map<?, ?>) unread.get(im)).clear();
		Screens.signIn();
		// A separate MainTabActivity is built so that its lifecycle can be driven directly; the
		// screen from signIn is not used after this.
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		View badge = tabs.get().findViewById(R.id.total_unread_view);
		assertEquals(View.GONE, badge.getVisibility());

		im.addUnreadMessage(ConversationType.GROUP);
		im.addUnreadMessage(ConversationType.GROUP);
		im.addUnreadMessage(ConversationType.PRIVATE);
		// Pausing and resuming is what makes this screen read the new counts; two group messages
		// plus one private give the total of 3, so both conversation types are counted.
		tabs.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", ((TextView) tabs.get().findViewById(R.id.total_unread_count)).getText().toString());
	}
}
