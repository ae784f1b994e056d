/*
 * Drives the school screens of the app under Robolectric against a server that ServerTest starts
 * fresh for each test. The recommend() and starSchool() helpers reach a school by the same path a
 * user takes. That path runs from the personal centre to the recommendation list and then to a
 * school. tap(), rows() and content() turn list rows and the shared content view into plain
 * values, so each screen can be checked with one assertEquals. Every step that waits on a server
 * reply goes through Screens.waitFor, because replies arrive off the main thread and only reach
 * the screen when the main looper runs.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.MySchoolActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.RecommendSchoolActivity;
import com.eltefen.jiazhang.activity.SchoolActivity;
import com.eltefen.jiazhang.activity.SchoolClassesActivity;
import com.eltefen.jiazhang.activity.SchoolOrderVisitActivity;
import com.eltefen.jiazhang.activity.SearchSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 园所推荐, a school's four menus, its classes and visit booking, 搜索, and 我的园所. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest extends ServerTest {

	/**
	 * Expected texts of the first school. They are shared by the recommended-school test and the
	 * my-school test, so both screens are checked against one text.
	 */
	private static final String SUN_INTRO = "阳光幼儿园创办于2008年，设小、中、大班共九个班，以游戏为主的教学让孩子在玩中学。";
	private static final String SUN_TEACHERS = "全园教师均持幼儿教师资格证，其中高级教师六名，保育员均受过专业培训。";
	private static final String STAR_INTRO = "星星幼儿园是一所双语幼儿园，园内有绘本馆、种植园和室内运动馆。";

	/** A new parent bound to no school taps 园所推荐 in the personal centre; the list has come. */
	private static RecommendSchoolActivity recommend() throws Exception {
		// Registers a number used by no other test, so this parent has no school. For that parent,
		// row 0 of the second personal list opens the recommendation screen.
		PersonalTest.registerUnbound("13800000029");
		PersonalActivity personal = PersonalTest.personal("13800000029");
		tap((ListView) personal.findViewById(R.id.personal_listview2), 0);
		RecommendSchoolActivity recommend = (RecommendSchoolActivity) Screens.next(personal);
		// The adapter is set only when the list reply arrives. Without this wait, tap() and rows()
		// would call getAdapter() on null.
		Screens.waitFor(() -> ((ListView) recommend.findViewById(R.id.yuansuo_listview)).getAdapter() != null);
		return recommend;
	}

	private static void tap(ListView list, int position) {
		// Builds the row from the adapter instead of taking a laid-out child, so the click works
		// even before the list is measured. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Each row's texts joined by "|", one row a line. */
	private static String rows(ListView list, int... ids) {
		// Precondition: the list already has an adapter. An empty adapter gives "".
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			for (int id : ids) {
				// A "|" follows every field, including the last. For example, one id over two rows
				// gives "小一班|\n中一班|\n".
				out.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			out.append('\n');
		}
		return out.toString();
	}

	private static String content(Activity school) {
		// The menu images swap the text of this one view, so a single reader covers every menu.
		return ((TextView) school.findViewById(R.id.content_textview)).getText().toString();
	}

	/** Opens the second recommended school (星星幼儿园). */
	private static SchoolActivity starSchool() throws Exception {
		RecommendSchoolActivity recommend = recommend();
		tap((ListView) recommend.findViewById(R.id.yuansuo_listview), 1);
		return (SchoolActivity) Screens.next(recommend);
	}

	@Test
	public void recommendedSchoolShowsItsIntroductionAndTeachers() throws Exception {
		RecommendSchoolActivity recommend = recommend();
		ListView list = (ListView) recommend.findViewById(R.id.yuansuo_listview);
		assertEquals("阳光幼儿园|地址 : 北京市海淀区学院路1号|联系人 : 赵园长 010-62000001|\n"
				+ "星星幼儿园|地址 : 北京市朝阳区望京街8号|联系人 : 钱园长 010-64000002|\n",
				rows(list, R.id.name_textview, R.id.address_textview, R.id.contactor_textview));

		tap(list, 0);
		SchoolActivity school = (SchoolActivity) Screens.next(recommend);
		assertEquals(SUN_INTRO, content(school));
		school.findViewById(R.id.school_menu2_imageview).performClick();
		assertEquals(SUN_TEACHERS, content(school));
		// Going back to menu 1 checks that the intro is restored after a switch, not only shown on
		// first load.
		school.findViewById(R.id.school_menu1_imageview).performClick();
		assertEquals(SUN_INTRO, content(school));
	}

	@Test
	public void choosingAClassSendsTheBindingRequest() throws Exception {
		SchoolActivity school = starSchool();
		school.findViewById(R.id.school_menu3_imageview).performClick();
		SchoolClassesActivity classes = (SchoolClassesActivity) Screens.next(school);
		ListView list = (ListView) classes.findViewById(R.id.classes_listview);
		// The classes screen loads its list by its own request, so the adapter may still be null
		// here.
		Screens.waitFor(() -> list.getAdapter() != null);
		assertEquals("小一班|\n中一班|\n", rows(list, R.id.name_textview));

		tap(list, 1);
		// The confirm dialog is shown at once by the tap. Its message joins the school name and
		// the class name.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定向[星星幼儿园 - 中一班]提交园所绑定申请吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm dialog stays the latest until the reply comes. The wait therefore needs a
		// different dialog, and it must carry the success message.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& "园所绑定申请已提交,请等待审核结果!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on the result dialog finishes the classes screen. This is waited for rather than
		// asserted straight away.
		Screens.waitFor(classes::isFinishing);
	}

	@Test
	public void visitBookingNeedsEveryFieldThenIsSent() throws Exception {
		SchoolActivity school = starSchool();
		school.findViewById(R.id.school_menu4_imageview).performClick();
		SchoolOrderVisitActivity visit = (SchoolOrderVisitActivity) Screens.next(school);

		((EditText) visit.findViewById(R.id.baby_name_edit)).setText("王小明");
		((EditText) visit.findViewById(R.id.baby_age_edit)).setText("4");
		((EditText) visit.findViewById(R.id.yuyue_phone_edit)).setText("13800000029");
		// Three of the four fields are filled. The empty date alone must block sending.
		visit.findViewById(R.id.yuyue_btn).performClick(); // no date yet
		Screens.waitFor(() -> "预约信息不完整".equals(ShadowToast.getTextOfLatestToast()));

		visit.findViewById(R.id.yuyue_time_edit).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero. Month 3, day 20 must show as "-4-20", with the month
		// not zero-padded.
		picker.updateDate(2026, 3, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "2026-4-20".equals(((TextView) visit.findViewById(R.id.yuyue_time_edit)).getText().toString()));

		visit.findViewById(R.id.yuyue_btn).performClick();
		Screens.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// This is asserted without waiting, so the screen must already be finishing once the
		// success toast shows.
		assertTrue(visit.isFinishing());
	}

	@Test
	public void searchFindsSchoolsByNameOrAddressAndOpensThem() throws Exception {
		RecommendSchoolActivity recommend = recommend();
		recommend.findViewById(R.id.search_button).performClick();
		SearchSchoolActivity search = (SearchSchoolActivity) Screens.next(recommend);
		ListView list = (ListView) search.findViewById(R.id.yuansuo_listview);
		EditText text = (EditText) search.findViewById(R.id.search_memo);
		Screens.waitFor(() -> list.getAdapter() != null);
		// Before any search term, the search screen lists every recommended school.
		assertEquals(2, list.getAdapter().getCount());

		// Each search result is asserted straight after the click with no wait, so filtering must
		// finish within the click. "朝阳" matches only an address, "阳光" only a name, and "上海"
		// neither, which leaves an adapter with 0 rows.
		text.setText("朝阳");
		search.findViewById(R.id.search_button).performClick();
		assertEquals("星星幼儿园|\n", rows(list, R.id.name_textview));
		text.setText("阳光");
		search.findViewById(R.id.search_button).performClick();
		assertEquals("阳光幼儿园|\n", rows(list, R.id.name_textview));
		text.setText("上海");
		search.findViewById(R.id.search_button).performClick();
		assertEquals(0, list.getAdapter().getCount());

		// This term matches only the second school, so row 0 opens that school's screen with its
		// intro.
		text.setText("望京");
		search.findViewById(R.id.search_button).performClick();
		tap(list, 0);
		assertEquals(STAR_INTRO, content(Screens.next(search)));
	}

	@Test
	public void mySchoolShowsItsIntroductionAndTeachers() throws Exception {
		// The seed account is already bound to the first school. Here the same row 0 opens
		// MySchoolActivity instead of the recommendation list.
		PersonalActivity personal = PersonalTest.personal("13800000001");
		tap((ListView) personal.findViewById(R.id.personal_listview2), 0);
		MySchoolActivity mine = (MySchoolActivity) Screens.next(personal);
		// Waits on the text itself because the screen loads its school after opening. The menu
		// clicks that follow change the text synchronously.
		Screens.waitFor(() -> SUN_INTRO.equals(content(mine)));
		mine.findViewById(R.id.school_menu2_imageview).performClick();
		assertEquals(SUN_TEACHERS, content(mine));
		mine.findViewById(R.id.school_menu1_imageview).performClick();
		assertEquals(SUN_INTRO, content(mine));
	}
}
