/*
 * Before each test, opens 系统提醒 from the bell on the baby list's header row. The tests check its
 * four entries and the screens they open: announcements in a LoadMoreListView with paging,
 * pull-to-refresh and a detail page, and a timetable and a recipe list switched by weekday
 * buttons. Row, tap, scroll, toast and wait helpers come from ClassLife.
 */
package com.eltefen.jiazhang;

import static com.eltefen.jiazhang.ClassLife.row;
import static com.eltefen.jiazhang.ClassLife.rows;
import static com.eltefen.jiazhang.ClassLife.scrollToEnd;
import static com.eltefen.jiazhang.ClassLife.tapRow;
import static com.eltefen.jiazhang.ClassLife.text;
import static com.eltefen.jiazhang.ClassLife.toast;
import static com.eltefen.jiazhang.ClassLife.waitRows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.AnnounceActivity;
import com.eltefen.jiazhang.activity.NoticeActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.RecipeActivity;
import com.eltefen.jiazhang.activity.TimeTableActivity;
import com.eltefen.jiazhang.activity.WarnActivity;
import com.eltefen.jiazhang.view.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 系统提醒 (the baby page's bell) and its entries: announcements, timetable, recipes. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ServerTest {

	private Activity notice;
	private ListView entries;

	@Before
	public void openNotices() throws Exception {
		// Screens.next on the sign-in result gives the baby list, the first screen the tab bar
		// starts.
		Activity baby = Screens.next(Screens.signIn());
		row(baby.findViewById(R.id.baby_listview), 0).findViewById(R.id.notify_imageview).performClick();
		notice = Screens.next(baby);
		entries = notice.findViewById(R.id.notice_listview);
	}

	/** Taps an entry of 系统提醒 and gives the screen it opens. */
	private Activity entry(int position) throws ClassNotFoundException {
		// Screens.next takes the one activity this tap started, so each call to entry consumes its
		// own start.
		tapRow(entries, position);
		return Screens.next(notice);
	}

	@Test
	public void entriesOpenTheirScreensAndTypeMarksOneUnread() throws Exception {
		assertEquals("公告通知", text(row(entries, 0), R.id.title_textview));
		// Opened from the bell with no type extra, the second entry shows no unread mark.
		assertEquals(View.GONE, row(entries, 1).findViewById(R.id.unread_layout).getVisibility());
		assertEquals(AnnounceActivity.class, entry(0).getClass());
		assertEquals(WarnActivity.class, entry(1).getClass());
		assertEquals(RecipeActivity.class, entry(2).getClass());
		assertEquals(TimeTableActivity.class, entry(3).getClass());

		// A NoticeActivity built with type "2" marks only the second entry, 家长嘱托, as unread, which
		// the three visibility checks confirm.
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("type", "2");
		ListView marked = Robolectric.buildActivity(NoticeActivity.class, pushed).setup().get().findViewById(R.id.notice_listview);
		assertEquals("家长嘱托", text(row(marked, 1), R.id.title_textview));
		assertEquals(View.VISIBLE, row(marked, 1).findViewById(R.id.unread_layout).getVisibility());
		assertEquals(View.GONE, row(marked, 0).findViewById(R.id.unread_layout).getVisibility());
		assertEquals(View.GONE, row(marked, 2).findViewById(R.id.unread_layout).getVisibility());
	}

	@Test
	public void announcementsPageRefreshAndOpenTheirText() throws Exception {
		Activity announce = entry(0);
		LoadMoreListView list = announce.findViewById(R.id.announce_listview);
		// The first page holds five announcements; scrolling to the end loads one more, giving six
		// with 冬季保健提示 last.
		waitRows(list, 5);
		assertEquals("春游活动安排", text(row(list, 0), R.id.title_textview));
		scrollToEnd(list);
		assertEquals(6, rows(list));
		assertEquals("冬季保健提示", text(row(list, 5), R.id.title_textview));
		// Two further scrolls find nothing left, which shows the 没有更多内容了 toast.
		scrollToEnd(list);
		scrollToEnd(list);
		toast("没有更多内容了");
		((SwipeRefreshLayout.OnRefreshListener) announce).onRefresh();
		waitRows(list, 5);

		tapRow(list, 0);
		View page = Screens.next(announce).getWindow().getDecorView();
		assertEquals("春游活动安排", text(page, R.id.announce_title_textview));
		assertEquals("阳光幼儿园", text(page, R.id.name_textview));
		// The expected date comes from ClassLife.date on the same milliseconds, so that helper's
		// format and time zone decide the text.
		assertEquals(ClassLife.date(1742283600000L), text(page, R.id.date_textview));
		assertEquals("3月21日组织春游，请为孩子准备水壶和帽子。", text(page, R.id.content_textview));
		ClassLife.refreshOfflineAndTouch(announce, list, server);
		assertEquals(0, rows(list));
	}

	@Test
	public void timetableShowsMondayFirstThenTheChosenDay() throws Exception {
		Activity timetable = entry(3);
		ListView list = timetable.findViewById(R.id.timetable_listview);
		// The timetable opens on Monday with two rows; button_three switches to a day with its own
		// two lessons, and button_six to a day with none, which empties the list.
		waitRows(list, 2);
		assertEquals("语言：儿歌《小燕子》", text(row(list, 0), R.id.timetable_content));
		assertEquals("下午 3:00", text(row(list, 1), R.id.timetable_title));
		timetable.findViewById(R.id.button_three).performClick();
		assertEquals("科学：种子发芽", text(row(list, 0), R.id.timetable_content));
		assertEquals("音乐：打击乐", text(row(list, 1), R.id.timetable_content));
		timetable.findViewById(R.id.button_six).performClick();
		assertEquals(0, list.getCount());
	}

	@Test
	public void recipesShowMondayFirstThenTheChosenDay() throws Exception {
		Activity recipes = entry(2);
		ListView list = recipes.findViewById(R.id.recipe_listview);
		waitRows(list, 2);
		assertEquals("小米粥、鸡蛋、花卷", text(row(list, 0), R.id.recipe_content));
		// button_five's rows replace Monday's, with 早餐 first.
		recipes.findViewById(R.id.button_five).performClick();
		assertEquals("早餐", text(row(list, 0), R.id.recipe_title));
		assertEquals("八宝粥、馒头", text(row(list, 0), R.id.recipe_content));
		assertEquals("饺子、紫菜蛋花汤", text(row(list, 1), R.id.recipe_content));
	}
}
