package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.BabyListActivity;
import com.eltefen.jiazhang.activity.NoticeActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.TodayStudyActivity;
import com.eltefen.jiazhang.activity.UpdateBackgroundImageActivity;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The child's timeline (萌宝): push token, notes page by page, the header row and its background. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends ServerTest {

	/** Signs in; the main tabs open the timeline first; gives it once its first page shows. */
	static BabyListActivity timeline() throws Exception {
		BabyListActivity timeline = (BabyListActivity) Screens.next(Screens.signIn());
		Screens.waitFor(() -> count(timeline) > 0);
		return timeline;
	}

	/** How many notes the timeline lists. */
	static int count(Activity timeline) {
		ListView list = (ListView) timeline.findViewById(R.id.baby_listview);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1;
	}

	/** The contents of the notes the timeline lists, top to bottom (the header row left out). */
	static List<String> notes(Activity timeline) {
		ListView list = (ListView) timeline.findViewById(R.id.baby_listview);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> contents = new ArrayList<String>();
		for (int i = 1; i < adapter.getCount(); i++) {
			contents.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.content_textview)).getText().toString());
		}
		return contents;
	}

	/** Drags the list up until its end shows and lets go there, as a user's swipes up do. */
	static void scrollToEnd(ListView list) {
		int drags = 0;
		do {
			drag(list, list.getHeight() - 20, 20);
		} while (list.getLastVisiblePosition() < list.getCount() - 1 - list.getFooterViewsCount() && ++drags < 20);
	}

	/** One slow finger drag over a view from y0 to y1, then the finger lifts (the window in touch mode, as a touch puts it). */
	static void drag(View view, int y0, int y1) {
		view.getViewRootImpl().touchModeChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		int steps = 20;
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / steps, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 50 + 500, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Pulls the list down from its top, as a user does to refresh, and lets the spinner settle. */
	static void pullDown(SwipeRefreshLayout swipe) throws Exception {
		drag(swipe, 20, swipe.getHeight() - 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(swipe.isRefreshing());
		// The spinner's animation has run, but its end reaches the spinner only from a drawn frame, which
		// Robolectric does not draw: hand it on as the frame would.
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
				animationEnd.invoke(swipe.getChildAt(i));
			}
		}
	}

	@Test
	public void sendsThePushToken() throws Exception {
		BabyListActivity timeline = timeline();
		String token = UmengRegistrar.getRegistrationId(timeline); // the push stand-in's id of this install
		Screens.waitFor(() -> token.equals(server.find("parents", "user_id", "201").get("usertoken")));
	}

	@Test
	public void listsNotesPageByPage() throws Exception {
		BabyListActivity timeline = timeline();
		ListView list = (ListView) timeline.findViewById(R.id.baby_listview);
		assertEquals(5, count(timeline)); // the screen asks for 5 a page; the child has 7
		assertEquals("睡前读了两本绘本。", notes(timeline).get(0));

		scrollToEnd(list);
		Screens.waitFor(() -> count(timeline) == 7);
		assertEquals("元宵节一起做了灯笼。", notes(timeline).get(6));
		scrollToEnd(list); // asks for page 3: empty
		Screens.waitFor(() -> timeline.findViewById(R.id.load_more_footer).getVisibility() == View.GONE);
		scrollToEnd(list);
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(7, count(timeline));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown((SwipeRefreshLayout) timeline.findViewById(R.id.swipe_refresh_layout));
		Screens.waitFor(() -> count(timeline) == 5);
		assertEquals("睡前读了两本绘本。", notes(timeline).get(0));
		scrollToEnd(list);
		Screens.waitFor(() -> count(timeline) == 7); // page 2 again, not page 4
	}

	@Test
	public void noDataShowsOnlyWhenTheChildHasNoNotes() throws Exception {
		Activity empty = Screens.next(Screens.next(Screens.typeLogin("13800000002", "123456"))); // 李乐乐 has no notes
		Screens.waitFor(() -> empty.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
		Activity one = Screens.next(Screens.next(Screens.typeLogin("13800000003", "123456"))); // 陈果果 has one
		Screens.waitFor(() -> count(one) == 1);
		assertEquals(View.GONE, one.findViewById(R.id.nodata_layout).getVisibility());
	}

	@Test
	public void headerRowOpensItsScreens() throws Exception {
		BabyListActivity timeline = timeline();
		View header = ((ListView) timeline.findViewById(R.id.baby_listview)).getChildAt(0);
		assertEquals(TodayStudyActivity.class, click(timeline, header.findViewById(R.id.jrzy_layout)).getClass());
		Activity notice = click(timeline, header.findViewById(R.id.notify_imageview));
		assertEquals(NoticeActivity.class, notice.getClass());
		assertTrue(Screens.text(notice).contains("系统提醒"));
		assertEquals(UpdateBackgroundImageActivity.class, click(timeline, header.findViewById(R.id.baby_imageview)).getClass());
		assertEquals(PersonalActivity.class, click(timeline, header.findViewById(R.id.baby_head_imageview)).getClass());
	}

	@Test
	public void chosenBackgroundShowsInTheHeader() throws Exception {
		BabyListActivity timeline = timeline();
		ListView list = (ListView) timeline.findViewById(R.id.baby_listview);
		list.getChildAt(0).findViewById(R.id.baby_imageview).performClick();
		Intent toChooser = shadowOf(timeline).peekNextStartedActivity();
		Activity chooser = Screens.next(timeline);
		GridView backgrounds = (GridView) chooser.findViewById(R.id.image_gridView);
		shadowOf(Looper.getMainLooper()).idle();
		backgrounds.performItemClick(backgrounds.getChildAt(2), 2, 2);
		assertTrue(chooser.isFinishing());

		shadowOf(timeline).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ImageView background = (ImageView) list.getChildAt(0).findViewById(R.id.baby_imageview);
		assertEquals(R.drawable.bg_image3, shadowOf(background.getBackground()).getCreatedFromResId());
	}

	/** Taps a view of the screen and gives the screen that opens. */
	static Activity click(Activity screen, View view) throws ClassNotFoundException {
		view.performClick();
		return Screens.next(screen);
	}
}
