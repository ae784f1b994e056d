/*
 * Tests the 周联系册 screen reached from the conversation tab. Its week label, score rows, teacher
 * words and parent words all come from one reply. The left and right arrows step between weeks
 * already loaded, and each arrow hides at its end of the range. filled() turns a row of five score
 * icons into a count of filled images, so a score can be asserted as a number. Other tests cover
 * saving the parent's words and seeing them on reopen, a save while the server is down, and an
 * account with no record.
 */
package com.eltefen.jiazhang;

import static com.eltefen.jiazhang.ClassLife.row;
import static com.eltefen.jiazhang.ClassLife.text;
import static com.eltefen.jiazhang.ClassLife.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 会话 > 周联系册: the child's weekly record, week by week, and the parent's words. */
@RunWith(RobolectricTestRunner.class)
public class WeekContactTest extends ServerTest {

	/** Taps 周联系册 on the 会话 screen. */
	private static Activity openWeekContact(Activity conversation) throws ClassNotFoundException {
		conversation.findViewById(R.id.entrust_layout).performClick();
		return Screens.next(conversation);
	}

	/** How many of a score row's five icons show the filled image. */
	private static int filled(View row, int filledRes) {
		// The count runs from 0 to 5. An icon counts only if its drawable was created from
		// filledRes, so any other image is treated as empty.
		int count = 0;
		for (int id : new int[] { R.id.imageview1, R.id.imageview2, R.id.imageview3, R.id.imageview4, R.id.imageview5 }) {
			if (shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == filledRes) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void newestWeekFirstAndArrowsStepThroughTheWeeks() throws Exception {
		Activity week = openWeekContact(ClassLife.tab(Screens.signIn(), R.id.main_tab_conversation_radio));
		View page = week.getWindow().getDecorView();
		View older = week.findViewById(R.id.left_imageview);
		View newer = week.findViewById(R.id.right_imageview);
		// Waiting on the week label means the reply has arrived. The arrow clicks later are
		// asserted without waits, so they must update the page within the click.
		Screens.waitFor(() -> "2025-03-17至2025-03-23".equals(text(page, R.id.week_textview)));
		ListView scores = week.findViewById(R.id.honghuabang_listview);
		// The newest week has seven score rows, one per item.
		assertEquals(7, scores.getCount());
		assertEquals("吃饭", text(row(scores, 0), R.id.name_textview));
		assertEquals(5, filled(row(scores, 0), R.drawable.weekcontact_eat_filled));
		assertEquals("喝水", text(row(scores, 1), R.id.name_textview));
		assertEquals(4, filled(row(scores, 1), R.drawable.weekcontact_drink_filled));
		assertEquals("午睡很安静，和小朋友相处融洽。", text(page, R.id.teacher_edittext));
		assertEquals(View.VISIBLE, older.getVisibility());
		// On the newest week the newer arrow is INVISIBLE, not GONE, so the layout keeps its
		// space.
		assertEquals(View.INVISIBLE, newer.getVisibility());

		older.performClick();
		assertEquals("2025-03-10至2025-03-16", text(page, R.id.week_textview));
		assertEquals(View.VISIBLE, older.getVisibility());
		assertEquals(View.VISIBLE, newer.getVisibility());
		older.performClick();
		assertEquals("2025-03-03至2025-03-09", text(page, R.id.week_textview));
		assertEquals("在家也鼓励他多吃饭。", text(page, R.id.jiazhang_edittext));
		// Three weeks back, the first score row has 3 filled icons where the newest week had 5.
		// This shows the rows follow the chosen week.
		assertEquals(3, filled(row(scores, 0), R.drawable.weekcontact_eat_filled));
		// This is the oldest week, so the older arrow hides and the newer arrow shows.
		assertEquals(View.INVISIBLE, older.getVisibility());
		assertEquals(View.VISIBLE, newer.getVisibility());
		newer.performClick();
		assertEquals("2025-03-10至2025-03-16", text(page, R.id.week_textview));
	}

	@Test
	public void savedParentWordsAreKept() throws Exception {
		Activity conversation = ClassLife.tab(Screens.signIn(), R.id.main_tab_conversation_radio);
		Activity week = openWeekContact(conversation);
		View page = week.getWindow().getDecorView();
		Screens.waitFor(() -> "2025-03-17至2025-03-23".equals(text(page, R.id.week_textview)));
		((EditText) week.findViewById(R.id.jiazhang_edittext)).setText("周末带他去了公园。");
		week.findViewById(R.id.update_jzsay_btn).performClick();
		toast("信息提交成功");

		// Leaving and reopening from the same conversation screen makes the record load again. The
		// saved words must then come from the server.
		week.findViewById(R.id.backlayout).performClick();
		Activity again = openWeekContact(conversation);
		Screens.waitFor(() -> "周末带他去了公园。".equals(text(again.getWindow().getDecorView(), R.id.jiazhang_edittext)));
	}

	@Test
	public void savingBeforeTheRecordHasComeSaysThereIsNone() throws Exception {
		Activity conversation = ClassLife.tab(Screens.signIn(), R.id.main_tab_conversation_radio);
		// The server is stopped before the screen opens, so loading fails with the network toast
		// and no record is held.
		server.stop();
		Activity week = openWeekContact(conversation);
		toast("网络连接错误,请检查网络");
		// With no record loaded, saving gives the no-record toast instead of sending.
		week.findViewById(R.id.update_jzsay_btn).performClick();
		toast("暂无周联系册信息");
	}

	@Test
	public void noRecordShowsTheDialogThatClosesTheScreen() throws Exception {
		// The second seed account has no weekly record. The screen shows a dialog, and its OK
		// button must close the screen.
		Activity main = Screens.next(Screens.typeLogin("13800000002", "123456"));
		Activity week = openWeekContact(ClassLife.tab(main, R.id.main_tab_conversation_radio));
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "暂无周联系册信息".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(week::isFinishing);
	}
}
