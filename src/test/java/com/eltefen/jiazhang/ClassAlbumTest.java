/*
 * Robolectric tests of the album list on the classes tab; each one starts signed in with five rows
 * loaded. They cover paging to the end and refreshing, the no-data view for an account without
 * albums, and liking and commenting from a row. They also cover the detail screen with its comment
 * list and the result it sends back to the list, comments on an activity album, and opening the
 * image pager at the tapped photo. The row, text, toast, comment and wait helpers come from
 * ClassLife.
 */
package com.eltefen.jiazhang;

import static com.eltefen.jiazhang.ClassLife.comment;
import static com.eltefen.jiazhang.ClassLife.row;
import static com.eltefen.jiazhang.ClassLife.rows;
import static com.eltefen.jiazhang.ClassLife.scrollToEnd;
import static com.eltefen.jiazhang.ClassLife.text;
import static com.eltefen.jiazhang.ClassLife.toast;
import static com.eltefen.jiazhang.ClassLife.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.ClassesDetailActivity;
import com.eltefen.jiazhang.activity.PhotoGridViewViewPagerActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.view.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class albums of the 萌班 tab: pages, likes and comments from the list and the detail, the image pager. */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest extends ServerTest {

	private Activity albums;
	private LoadMoreListView list;

	@Before
	public void openAlbums() throws Exception {
		albums = ClassLife.tab(Screens.signIn(), R.id.main_tab_classes_radio);
		list = albums.findViewById(R.id.classes_listview);
		// Every test starts from the first page, which the assertions below expect to hold five
		// albums.
		waitRows(list, 5);
	}

	@Test
	public void albumsPageToTheEndAndRefreshToTheFirstPage() {
		assertEquals("美术课的手指画作品。", text(row(list, 0), R.id.content_textview));
		assertEquals("王老师", text(row(list, 0), R.id.name_textview));
		// The second page adds one more album, for six rows.
		scrollToEnd(list);
		assertEquals(6, rows(list));
		assertEquals("开学第一天，欢迎小朋友们回来。", text(row(list, 5), R.id.content_textview));
		scrollToEnd(list); // an empty page: the end
		// The scroll after the empty page brings the no-more toast and leaves six rows.
		scrollToEnd(list);
		toast("没有更多内容了");
		assertEquals(6, rows(list));

		((SwipeRefreshLayout.OnRefreshListener) albums).onRefresh();
		waitRows(list, 5);
		assertEquals("美术课的手指画作品。", text(row(list, 0), R.id.content_textview));
		// After ClassLife.refreshOfflineAndTouch, the list must hold no rows.
		ClassLife.refreshOfflineAndTouch(albums, list, server);
		assertEquals(0, rows(list));
	}

	@Test
	public void aClassWithoutAlbumsShowsTheNoDataView() throws Exception {
		// The account from PersonalTest.registerUnbound has no albums, so its tab must show the
		// no-data layout.
		PersonalTest.registerUnbound("13800000017");
		Activity empty = ClassLife.tab(Screens.next(Screens.typeLogin("13800000017", "123456")), R.id.main_tab_classes_radio);
		Screens.waitFor(() -> empty.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void likeAndCommentFromTheList() {
		View first = row(list, 0);
		assertEquals("(0)", text(first, R.id.zan_sl_textview));
		first.findViewById(R.id.zan_layout).performClick();
		toast("点赞成功");
		// Waits for the reloaded list to show 1 on the first row; a second like on the same album
		// is refused.
		Screens.waitFor(() -> rows(list) == 5 && "(1)".equals(text(row(list, 0), R.id.zan_sl_textview)));
		row(list, 0).findViewById(R.id.zan_layout).performClick();
		toast("您已点过赞");

		View activityAlbum = row(list, 1); // 活动集: model 6300
		assertEquals("活动集", text(activityAlbum, R.id.tag_textview));
		activityAlbum.findViewById(R.id.pinglun_layout).performClick();
		// A comment from the list shows in the count only after a manual refresh.
		comment("好热闹");
		toast("评论成功");
		((SwipeRefreshLayout.OnRefreshListener) albums).onRefresh();
		Screens.waitFor(() -> rows(list) == 5 && "(1)".equals(text(row(list, 1), R.id.pinglun_sl_textview)));
	}

	@Test
	public void detailShowsCommentsAndTakesLikeAndComment() throws Exception {
		row(list, 2).findViewById(R.id.item_bg_layout).performClick();
		Activity detail = Screens.next(albums);
		assertTrue(detail instanceof ClassesDetailActivity);
		ListView comments = detail.findViewById(R.id.huifu_listview);
		// The detail loads its one existing comment before any action is taken.
		waitRows(comments, 1);
		assertEquals("今天的早操，小朋友们做得真整齐。", text(detail.getWindow().getDecorView(), R.id.content_textview));
		assertEquals("李爸爸: 孩子们真精神！", text(row(comments, 0), R.id.name_content_textview));

		detail.findViewById(R.id.zan_layout).performClick();
		toast("点赞成功");
		assertEquals("(2)", text(detail.getWindow().getDecorView(), R.id.zan_sl_textview));
		detail.findViewById(R.id.pinglun_layout).performClick();
		comment("真棒");
		toast("评论成功");
		waitRows(comments, 2);
		assertEquals("张妈妈: 真棒", text(row(comments, 1), R.id.name_content_textview));
		assertEquals("(2)", text(detail.getWindow().getDecorView(), R.id.pinglun_sl_textview));

		detail.findViewById(R.id.backlayout).performClick();
		assertTrue(detail.isFinishing());
		// Robolectric does not deliver activity results by itself, so the detail's result code and
		// intent are passed back to the album list by hand. Row 2 must then show both new counts.
		shadowOf(albums).receiveResult(shadowOf(albums).getNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Screens.waitFor(() -> rows(list) == 5 && "(2)".equals(text(row(list, 2), R.id.zan_sl_textview))
				&& "(2)".equals(text(row(list, 2), R.id.pinglun_sl_textview)));
	}

	@Test
	public void activityAlbumDetailCommentsUnderItsOwnModel() throws Exception {
		row(list, 1).findViewById(R.id.item_bg_layout).performClick();
		Activity detail = Screens.next(albums);
		ListView comments = detail.findViewById(R.id.huifu_listview);
		// the album has no comments yet: the list hides once they are in
		Screens.waitFor(() -> comments.getVisibility() == View.GONE
				&& "(0)".equals(text(detail.getWindow().getDecorView(), R.id.pinglun_sl_textview)));
		detail.findViewById(R.id.zan_layout).performClick();
		toast("您已点过赞");
		detail.findViewById(R.id.pinglun_layout).performClick();
		comment("好热闹");
		toast("评论成功");
		waitRows(comments, 1);
		assertEquals("张妈妈: 好热闹", text(row(comments, 0), R.id.name_content_textview));
	}

	@Test
	public void tappedImageOpensThePagerThere() throws Exception {
		GridView photos = row(list, 1).findViewById(R.id.photo_gridview);
		assertEquals(3, photos.getCount());
		// Taps the third of three photos, so the pager must open on page 2 of 3.
		photos.performItemClick(photos.getChildAt(2), 2, 2);
		Activity pager = Screens.next(albums);
		assertTrue(pager instanceof PhotoGridViewViewPagerActivity);
		ViewPager pages = pager.findViewById(R.id.main_pager);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(2, pages.getCurrentItem());
	}
}
