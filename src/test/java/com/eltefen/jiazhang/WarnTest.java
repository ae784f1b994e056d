/*
 * Tests the 家长嘱托 screen, opened from the conversation tab, whose first page of 5 requests is
 * loaded before each test by openRequests(). The fields warn, list and input are shared by the
 * helpers and the tests. typeAndSend() types a request, taps send, and returns the teacher dialog
 * that the tap opens. The tests cover paging with replies, the empty-field check, sending with no
 * teacher chosen, recycled teacher rows, and a sent request landing on top.
 */
package com.eltefen.jiazhang;

import static com.eltefen.jiazhang.ClassLife.row;
import static com.eltefen.jiazhang.ClassLife.rows;
import static com.eltefen.jiazhang.ClassLife.scrollToEnd;
import static com.eltefen.jiazhang.ClassLife.text;
import static com.eltefen.jiazhang.ClassLife.toast;
import static com.eltefen.jiazhang.ClassLife.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.view.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 会话 > 家长嘱托: the parent's requests to the class teachers, and sending a new one. */
@RunWith(RobolectricTestRunner.class)
public class WarnTest extends ServerTest {

	/**
	 * Set again before each test. One test replaces warn and input with a freshly opened screen.
	 */
	private Activity warn;
	private LoadMoreListView list;
	private EditText input;

	@Before
	public void openRequests() throws Exception {
		warn = ClassLife.open(R.id.main_tab_conversation_radio, R.id.journal_layout);
		list = warn.findViewById(R.id.warn_listview);
		input = warn.findViewById(R.id.input_sms);
		waitRows(list, 5);
	}

	/** Types a request and taps 发送; gives the 发送到 dialog with the class teachers. */
	private AlertDialog typeAndSend(String request) {
		input.setText(request);
		warn.findViewById(R.id.send_warn).performClick();
		// The dialog opens within the click, so the latest dialog is the one this tap showed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void requestsWithRepliesPageToTheEnd() {
		View first = row(list, 0);
		assertEquals("小宝这两天有点咳嗽，请提醒他多喝水。", text(first, R.id.send_content_textview));
		assertEquals("好的，会注意的。", text(first, R.id.from_content_textview));
		// Row 1 has no reply, so its reply block is hidden rather than left empty.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.from_layout).getVisibility());
		scrollToEnd(list);
		// 5 rows on the first page plus 1 on the next page gives 6 rows in all.
		assertEquals(6, rows(list));
		assertEquals("孩子对芒果过敏，请留意。", text(row(list, 5), R.id.send_content_textview));
	}

	@Test
	public void emptyRequestMarksTheField() {
		warn.findViewById(R.id.send_warn).performClick();
		// With nothing typed, the field gets an error and no teacher dialog is expected.
		assertNotNull(input.getError());
	}

	@Test
	public void sendingWithoutATeacherSaysSo() {
		AlertDialog dialog = typeAndSend("明天早上晚到半小时。");
		ListView teachers = dialog.findViewById(R.id.teacher_listview);
		assertEquals("王老师", text(row(teachers, 0), R.id.name_text));
		assertEquals("李老师", text(row(teachers, 1), R.id.name_text));
		// OK with no teacher ticked must not send. It shows only the toast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("请选择接收嘱托的老师");
	}

	@Test
	public void aTeacherWithoutAPhotoShowsTheDefaultHeadInARecycledRow() throws Exception {
		// Changes the server record before reopening the screen. The screen opened by
		// openRequests() has already read its teachers.
		server.find("teachers", "user_id", "102").put("img", null);
		warn = ClassLife.open(R.id.main_tab_conversation_radio, R.id.journal_layout);
		// input must point at the new screen, because typeAndSend() types into it and taps the
		// send button of warn.
		input = warn.findViewById(R.id.input_sms);
		ListView teachers = typeAndSend("明天早上晚到半小时。").findViewById(R.id.teacher_listview);
		View row = row(teachers, 0);
		ImageView head = row.findViewById(R.id.head_imageview);
		// Waits until the first teacher's photo replaces the default head.
		Screens.waitFor(() -> !ConversationTest.showsResource(head, R.drawable.head_imageview)); // 王老师's photo
		// Passing the used row as convertView replays a recycle. The adapter must reset the head
		// for a teacher with no photo, or the previous photo would stay.
		teachers.getAdapter().getView(1, row, teachers); // the row scrolled on to 李老师
		assertTrue(ConversationTest.showsResource(head, R.drawable.head_imageview));
	}

	@Test
	public void requestToTheChosenTeacherHeadsTheList() {
		AlertDialog dialog = typeAndSend("明天早上晚到半小时。");
		ClassLife.tapRow((ListView) dialog.findViewById(R.id.teacher_listview), 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("嘱托已发送");
		// The field is cleared once the request is sent.
		assertEquals("", input.getText().toString());
		// The list keeps 5 rows, with the new request first. The first page is reloaded rather
		// than added to, and the old first request moves to row 1.
		Screens.waitFor(() -> rows(list) == 5 && "明天早上晚到半小时。".equals(text(row(list, 0), R.id.send_content_textview)));
		assertEquals("小宝这两天有点咳嗽，请提醒他多喝水。", text(row(list, 1), R.id.send_content_textview));
	}
}
