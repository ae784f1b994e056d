/*
 * Tests the friends grid and the friends list screens, each built directly after signing in with
 * the seed account. The grid shows the class members in the server's order with photos or a
 * default head, saves the user map that DemoClient reads, and opens a private chat on tap. The
 * list groups friends under letter headers and has a side bar of letters; a touch on a letter
 * scrolls the list to that section, and a row tap opens a private chat. The local helpers build a
 * touch on the bar and wrap the image check for polling.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.ConversationActivity;
import com.eltefen.jiazhang.activity.FriendsGridActivity;
import com.eltefen.jiazhang.activity.FriendsListActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.client.DemoClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The friends screens: nothing in the app opens them, so they are opened as the app would, after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ServerTest {

	/**
	 * Expected names in the order the server sends them, one per line. The letter list reorders
	 * them into sections.
	 */
	private static final String CLASS_FRIENDS = "王老师\n李老师\n李爸爸\n陈妈妈\n刘奶奶\nLily\n";

	@Test
	public void friendsGridShowsTheClassAndOpensAChat() throws Exception {
		Screens.signIn();
		Activity friends = Robolectric.buildActivity(FriendsGridActivity.class).setup().get();
		GridView grid = (GridView) friends.findViewById(R.id.frinds_gridView);
		// Grid cells appear only after the friends request answers.
		Screens.waitFor(() -> grid.getChildCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.append(((TextView) grid.getChildAt(i).findViewById(R.id.name_textview)).getText()).append('\n');
		}
		assertEquals(CLASS_FRIENDS, names.toString());
		ImageView teacher = (ImageView) grid.getChildAt(0).findViewById(R.id.head_imageview);
		Screens.waitFor(() -> shows(teacher, "teacher1.png"));
		// The third friend has no photo URL and shows the packaged default head.
		assertTrue(ConversationTest.showsResource((ImageView) grid.getChildAt(2).findViewById(R.id.head_imageview), R.drawable.head_imageview));
		// saved where DemoClient reads its user map from (it keeps the first Application it saw: read it through DemoClient)
		String saved = DemoClient.getInstance(friends).getSharePerferenceHelper().getUserMapContent();
		// A friend with no photo is saved with an empty url in the stored user map.
		assertTrue(saved, saved.contains("{\"id\":\"205\",\"name\":\"Lily\",\"url\":\"\"}"));

		// Position 1 is the second friend, and the chat intent carries that friend's id and
		// encoded name.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(friends).getNextStartedActivity();
		assertEquals(Uri.parse("rong://com.eltefen.jiazhang.activity/conversation/private?targetId=102&title=%E6%9D%8E%E8%80%81%E5%B8%88"), intent.getData());
		Activity chat = ConversationTest.openChat(friends, intent);
		assertTrue(chat instanceof ConversationActivity);
		assertEquals("李老师", ((TextView) chat.findViewById(R.id.title)).getText().toString());
	}

	/**
	 * The 300dp-high screen keeps the list shorter than its rows, so jumping to a section can
	 * change its first visible position.
	 */
	@Test
	@Config(qualifiers = "h300dp")
	public void friendsListGroupsByLetterAndOpensAChat() throws Exception {
		Screens.signIn();
		Activity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		ViewGroup letterList = (ViewGroup) friends.findViewById(R.id.friends_list_id);
		// The letter list holds the ListView as its first child and the letter bar as its second.
		ListView list = (ListView) letterList.getChildAt(0);
		Screens.waitFor(() -> list.getAdapter().getCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter, so rows off screen are counted too. Section
			// headers are plain TextViews, while friend rows hold the name in a child view.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.name_id);
			rows.append(name.getText()).append('\n');
		}
		// Lily sits under section L, and every name without a Latin initial falls under '#', kept
		// in server order.
		assertEquals("L\nLily\n#\n" + CLASS_FRIENDS.replace("Lily\n", ""), rows.toString());

		ViewGroup letterBar = (ViewGroup) letterList.getChildAt(1);
		// One entry per letter A to Z, plus '#'.
		assertEquals(27, letterBar.getChildCount());
		touch(letterBar, letterBar.getChildAt(26)); // '#'
		// The '#' header sits at position 2, after the L header and Lily, and moves to the top
		// once its letter is touched.
		Screens.waitFor(() -> list.getFirstVisiblePosition() == 2);
		assertEquals("#", ((TextView) list.getChildAt(0)).getText().toString());
		Screens.waitFor(() -> shows((ImageView) list.getChildAt(1).findViewById(R.id.photo_id), "teacher1.png"));
		// With A as child 0, child 11 is 'L', whose header is at position 0.
		touch(letterBar, letterBar.getChildAt(11)); // 'L'
		Screens.waitFor(() -> list.getFirstVisiblePosition() == 0);

		ImageView lilyPhoto = (ImageView) list.getChildAt(1).findViewById(R.id.photo_id);
		// Lily has no photo URL, so her row falls back to RongIM's default portrait.
		assertTrue(ConversationTest.showsResource(lilyPhoto, R.drawable.rc_default_portrait));
		list.getChildAt(1).performClick();
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(Uri.parse("rong://com.eltefen.jiazhang.activity/conversation/private?targetId=205&title=Lily"), chat.getData());
		assertEquals(ConversationActivity.class.getName(), ConversationTest.resolve(friends, chat));
	}

	private static void touch(View bar, View letter) {
		// Touches the vertical centre of the letter at the bar's horizontal middle. Only a down
		// event is sent, and it is enough for the bar to pick the letter.
		float y = letter.getTop() + letter.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0);
		bar.dispatchTouchEvent(down);
		// The event is returned to the pool once it has been dispatched.
		down.recycle();
	}

	private static boolean shows(ImageView view, String image) {
		try {
			return ConversationTest.showsImage(view, image);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
