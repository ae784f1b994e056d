/*
 * Checks the today-study list, its day detail and the homework list against the seeded server.
 * openTodayStudy reaches the list the way a user does and waits for its first page of 5 rows. It
 * hands the opened screen back through a one-element array, because the method already returns the
 * list. The assertions pin the seed's order and the layout rules for rows with zero, one or
 * several images.
 */
package com.eltefen.jiazhang;

import static com.eltefen.jiazhang.ClassLife.row;
import static com.eltefen.jiazhang.ClassLife.rows;
import static com.eltefen.jiazhang.ClassLife.scrollToEnd;
import static com.eltefen.jiazhang.ClassLife.text;
import static com.eltefen.jiazhang.ClassLife.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.HomeworkActivity;
import com.eltefen.jiazhang.activity.HomeworkDetailActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.TodayStudyDetailActivity;
import com.eltefen.jiazhang.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 今日所学 (from the baby page's header) and the class homework. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends ServerTest {

	/** Signs in; on the baby page that opens, taps 今日所学 in its header. */
	private static LoadMoreListView openTodayStudy(Activity[] screen) throws Exception {
		// The first next() gives the main tab screen. The second gives the baby page, which the
		// tab screen starts on its own.
		Activity baby = Screens.next(Screens.signIn());
		ListView growth = baby.findViewById(R.id.baby_listview);
		// Row 0 of the baby list is the header, which holds the 今日所学 entry.
		row(growth, 0).findViewById(R.id.jrzy_layout).performClick();
		screen[0] = Screens.next(baby);
		LoadMoreListView list = screen[0].findViewById(R.id.todaystudy_listview);
		// 5 rows is one full first page. Assertions on rows before this would race the reply.
		waitRows(list, 5);
		return list;
	}

	@Test
	public void daysPageAndShowTheirImagesByCount() throws Exception {
		Activity[] study = new Activity[1];
		LoadMoreListView list = openTodayStudy(study);
		// These three rows cover the three image cases. No image hides both views, several images
		// show only the grid, and one image shows only the single view.
		View none = row(list, 0);
		assertEquals("2025-03-19", text(none, R.id.date_textview));
		assertEquals(View.GONE, none.findViewById(R.id.teach_imageview).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.photo_gridview).getVisibility());
		View several = row(list, 1);
		assertEquals(View.GONE, several.findViewById(R.id.teach_imageview).getVisibility());
		assertEquals(View.VISIBLE, several.findViewById(R.id.photo_gridview).getVisibility());
		View one = row(list, 2);
		assertEquals(View.VISIBLE, one.findViewById(R.id.teach_imageview).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.photo_gridview).getVisibility());

		GridView photos = row(list, 1).findViewById(R.id.photo_gridview);
		// Tapping the second photo opens a pager over all three photos, positioned at index 1.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		ViewPager pages = Screens.next(study[0]).findViewById(R.id.main_pager);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());

		scrollToEnd(list);
		// Scrolling loads one more page, which holds 1 row, for a total of 6.
		assertEquals(6, rows(list));
		assertEquals("体育：单脚跳", text(row(list, 5), R.id.content_textview));
		ClassLife.refreshOfflineAndTouch(study[0], list, server);
		// After the ClassLife.refreshOfflineAndTouch step, the list must hold no rows, not the six
		// it showed before.
		assertEquals(0, rows(list));
	}

	@Test
	public void readMoreOpensTheDayWithItsImages() throws Exception {
		Activity[] study = new Activity[1];
		LoadMoreListView list = openTodayStudy(study);
		row(list, 1).findViewById(R.id.ckqw_layout).performClick();
		Activity day = Screens.next(study[0]);
		assertTrue(day instanceof TodayStudyDetailActivity);
		View page = day.getWindow().getDecorView();
		assertEquals("教学日期: 2025-03-18", text(page, R.id.date_textview));
		assertEquals("教学内容: 认识春天的花：迎春花、桃花、玉兰", text(page, R.id.content_textview));
		ListView images = day.findViewById(R.id.banshu_listview);
		// The detail lists the same 3 images that the row's grid showed.
		assertEquals(3, images.getCount());
		assertEquals(View.VISIBLE, row(images, 0).findViewById(R.id.teach_imageview).getVisibility());
	}

	@Test
	public void homeworkRowOpensItsDetail() throws Exception {
		// signIn() runs only for its effect. The returned screen is dropped and HomeworkActivity
		// is built directly.
		Screens.signIn();
		Activity homework = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
		ListView list = homework.findViewById(R.id.homework_listview);
		waitRows(list, 2);
		// The expectation is formatted by the same helper as the rows, so it follows that helper's
		// format and zone. Rows run newest first, because 1742375100000 is later than
		// 1742174100000.
		String date = ClassLife.date(1742375100000L);
		assertEquals(date + "    科学", text(row(list, 0), R.id.time_name_textview));
		assertEquals(ClassLife.date(1742174100000L) + "    语言", text(row(list, 1), R.id.time_name_textview));

		ClassLife.tapRow(list, 0);
		Activity detail = Screens.next(homework);
		assertTrue(detail instanceof HomeworkDetailActivity);
		View page = detail.getWindow().getDecorView();
		assertEquals(date + "    科学", text(page, R.id.title_textview));
		assertEquals("作业时间 :" + date, text(page, R.id.date_textview));
		assertEquals("作业内容:在家种一颗豆子，观察它发芽", text(page, R.id.content_textview));
	}
}
