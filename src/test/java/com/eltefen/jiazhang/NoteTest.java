/*
 * Exercises the like, comment and delete actions on timeline notes, both from the baby list rows
 * and from BabyDetailActivity, and reads the server's stored notes through the server field to
 * confirm what was saved. The static helpers are shared: row scrolls a position into sight so it
 * has a child view, comment drives the comment dialog, and waitForToast blocks until a given toast
 * text appears. Server work is asynchronous, so each action is followed by a wait on a toast or on
 * the list before anything is asserted.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.BabyDetailActivity;
import com.eltefen.jiazhang.activity.BabyListActivity;
import com.eltefen.jiazhang.activity.PersonalMessageActivity;
import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A note of the timeline: like and comment from the list and from its detail screen; delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest extends ServerTest {

	/** The row of the timeline's list at a position (0 is the header), scrolled into sight. */
	static View row(Activity timeline, int position) {
		ListView list = (ListView) timeline.findViewById(R.id.baby_listview);
		// A ListView has child views only for visible rows, so setSelection scrolls the wanted
		// position in and idling the main looper lets layout run. Subtracting the first visible
		// position turns the adapter position into a child index: position 3 with first visible
		// position 2 gives child 1.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		// An id missing from the row makes findViewById return null, and the call then throws.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the comment button, types the text in the dialog that opens and taps 确定; gives the field. */
	static EditText comment(View commentButton, String content) {
		commentButton.performClick();
		// The comment button opens an AlertDialog, and the latest one shown is taken to be it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) dialog.findViewById(R.id.reason_edittext);
		field.setText(content);
		// 确定 is this dialog's negative button; idling the looper afterwards runs the click handler
		// and the dismissal before the field is returned.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return field;
	}

	static void waitForToast(String text) {
		// Only the latest toast is compared, so a still-latest earlier toast with the same text
		// satisfies the wait at once.
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> comments(String growId) {
		// Reads the comments from the server's own record of the note, found by grow_id, so the
		// assertions check what was stored and not what the screen shows.
		return (List<Map<String, Object>>) server.find("notes", "grow_id", growId).get("comments");
	}

	@Test
	public void likeAndCommentFromTheList() throws Exception {
		BabyListActivity timeline = TimelineTest.timeline();
		// Position 1 is the first note, below the header, and its like count starts at (0).
		assertEquals("(0)", text(row(timeline, 1), R.id.zan_sl_textview)); // 睡前读了两本绘本。
		row(timeline, 1).findViewById(R.id.zan_layout).performClick();
		waitForToast("点赞成功");
		// A like reloads the list, so the wait needs both five rows and the new (1) and cannot
		// pass on a half-reloaded list.
		Screens.waitFor(() -> TimelineTest.count(timeline) == 5 && "(1)".equals(text(row(timeline, 1), R.id.zan_sl_textview)));
		row(timeline, 1).findViewById(R.id.zan_layout).performClick();
		waitForToast("您已赞过");
		assertEquals("(1)", text(row(timeline, 1), R.id.zan_sl_textview));

		// An empty comment is refused before anything reaches the server: note 1303 still has no
		// comments afterwards.
		comment(row(timeline, 1).findViewById(R.id.pinglun_layout), "");
		waitForToast("评论内容不能为空"); // the dialog has closed: its field's error would not show
		assertEquals(0, comments("1303").size());
		// After a valid comment the field carries no error.
		assertNull(comment(row(timeline, 1).findViewById(R.id.pinglun_layout), "晚安宝贝").getError());
		waitForToast("评论成功");
		assertEquals(1, comments("1303").size());
		assertEquals("晚安宝贝", comments("1303").get(0).get("content"));
	}

	@Test
	public void detailShowsCommentsTakesOneLikeAndACommentAndTheListFollows() throws Exception {
		BabyListActivity timeline = TimelineTest.timeline();
		row(timeline, 3).findViewById(R.id.item_bg_layout).performClick(); // 小宝第一次自己吃完一整碗饭。
		// peekNextStartedActivity leaves the intent queued, so Screens.next can still take it; it
		// is kept to hand the detail's result back later.
		Intent toDetail = shadowOf(timeline).peekNextStartedActivity();
		Activity detail = Screens.next(timeline);
		assertEquals(BabyDetailActivity.class, detail.getClass());
		Screens.waitFor(() -> Screens.text(detail).contains("王老师: 真棒！在园里也吃得很好。"));
		assertTrue(Screens.text(detail).contains("小宝第一次自己吃完一整碗饭。"));
		// The decor view is the root of the whole detail screen, so text can find ids anywhere in
		// it.
		assertEquals("(1)", text(detail.getWindow().getDecorView(), R.id.pinglun_sl_textview));
		assertEquals("(1)", text(detail.getWindow().getDecorView(), R.id.zan_sl_textview));

		detail.findViewById(R.id.zan_layout).performClick();
		waitForToast("点赞成功");
		assertEquals("(2)", text(detail.getWindow().getDecorView(), R.id.zan_sl_textview));
		detail.findViewById(R.id.zan_layout).performClick();
		// The detail screen refuses a repeat like with its own text, 您已点过赞, which differs from the
		// list's 您已赞过.
		waitForToast("您已点过赞");
		assertEquals("(2)", text(detail.getWindow().getDecorView(), R.id.zan_sl_textview));

		comment(detail.findViewById(R.id.pinglun_layout), "");
		waitForToast("评论内容不能为空");
		comment(detail.findViewById(R.id.pinglun_layout), "谢谢老师");
		waitForToast("评论成功");
		Screens.waitFor(() -> Screens.text(detail).contains("张妈妈: 谢谢老师"));
		// The comment count goes from (1) to (2), matching the new comment shown.
		assertEquals("(2)", text(detail.getWindow().getDecorView(), R.id.pinglun_sl_textview));

		detail.findViewById(R.id.backlayout).performClick();
		assertTrue(detail.isFinishing());
		// The detail's result code and intent are handed to the timeline by hand through
		// receiveResult, matched to the intent peeked earlier; the list should then reload showing
		// both new counts.
		shadowOf(timeline).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Screens.waitFor(() -> TimelineTest.count(timeline) == 5 && "(2)".equals(text(row(timeline, 3), R.id.zan_sl_textview)));
		assertEquals("(2)", text(row(timeline, 3), R.id.pinglun_sl_textview));
	}

	@Test
	public void detailAvatarOpensTheAuthorsPage() throws Exception {
		BabyListActivity timeline = TimelineTest.timeline();
		row(timeline, 1).findViewById(R.id.item_bg_layout).performClick();
		Activity detail = Screens.next(timeline);
		detail.findViewById(R.id.head_imageview).performClick();
		Activity author = Screens.next(detail);
		assertEquals(PersonalMessageActivity.class, author.getClass());
		// The author page receives the author's user_id as a string extra; 201 is the signed-in
		// parent's id, as the sign-in test also checks.
		assertEquals("201", author.getIntent().getStringExtra("user_id"));
		Screens.waitFor(() -> Screens.text(author).contains("张妈妈"));
	}

	@Test
	public void deletingOwnNoteRefreshesTheListWithoutIt() throws Exception {
		BabyListActivity timeline = TimelineTest.timeline();
		View first = row(timeline, 1);
		assertEquals("睡前读了两本绘本。", text(first, R.id.content_textview));
		// The delete action is visible on this note, which the signed-in parent wrote.
		assertEquals(View.VISIBLE, first.findViewById(R.id.delete_layout).getVisibility());
		first.findViewById(R.id.delete_layout).performClick();
		// The wait needs five rows again with 周末去公园放风筝。 now first.
		Screens.waitFor(() -> TimelineTest.count(timeline) == 5 && "周末去公园放风筝。".equals(TimelineTest.notes(timeline).get(0)));
		assertFalse(TimelineTest.notes(timeline).contains("睡前读了两本绘本。"));
		// The server no longer holds note 1303.
		assertNull(server.find("notes", "grow_id", "1303"));
	}
}
