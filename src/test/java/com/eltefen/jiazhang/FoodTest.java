/*
 * Tests the food screen reached from the hub's food entry. Before each test the screen is opened
 * and the test waits for a first page of five works. One test pages to the end, likes and comments
 * on a row from the list, refreshes, and shows that an offline refresh leaves the list empty. The
 * other test opens a work's detail, likes and comments there, and opens its photo viewer.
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

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.FoodDetailActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.view.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 会话 > 美食美课: the class food works, their likes and comments from the list and the detail. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest extends ServerTest {

	private Activity food;
	private LoadMoreListView list;

	@Before
	public void openFood() throws Exception {
		food = ClassLife.open(R.id.main_tab_conversation_radio, R.id.food_layout);
		list = food.findViewById(R.id.food_listview);
		waitRows(list, 5);
	}

	@Test
	public void worksPageToTheEndAndTakeLikeAndCommentFromTheList() {
		assertEquals("小朋友们自己包的饺子。", text(row(list, 0), R.id.content_textview));
		scrollToEnd(list);
		// One scroll to the end loads a further page holding one work, so the count goes from 5 to
		// 6.
		assertEquals(6, rows(list));
		assertEquals("认识蔬菜：胡萝卜和西兰花。", text(row(list, 5), R.id.content_textview));
		scrollToEnd(list);
		// Further scrolls reach the end, and the server's empty answer is reported by a toast
		// instead of new rows.
		scrollToEnd(list);
		toast("没有更多内容了");

		View first = row(list, 0);
		first.findViewById(R.id.zan_layout).performClick();
		toast("点赞成功");
		// After the like, the list is back at its first page of 5 rows, and the first work's like
		// count reads (1).
		Screens.waitFor(() -> rows(list) == 5 && "(1)".equals(text(row(list, 0), R.id.zan_sl_textview)));
		row(list, 0).findViewById(R.id.pinglun_layout).performClick();
		comment("好香");
		toast("评论成功");
		((SwipeRefreshLayout.OnRefreshListener) food).onRefresh();
		Screens.waitFor(() -> rows(list) == 5 && "(1)".equals(text(row(list, 0), R.id.pinglun_sl_textview)));
		ClassLife.refreshOfflineAndTouch(food, list, server);
		// With the server stopped the refresh clears the rows and nothing comes back to fill them.
		assertEquals(0, rows(list));
	}

	@Test
	public void detailShowsCommentsTakesLikeAndCommentAndOpensImages() throws Exception {
		row(list, 1).findViewById(R.id.item_bg_layout).performClick();
		Activity detail = Screens.next(food);
		assertTrue(detail instanceof FoodDetailActivity);
		View page = detail.getWindow().getDecorView();
		ListView comments = detail.findViewById(R.id.huifu_listview);
		// Comments are loaded in their own request, so the detail is read only once one comment
		// row has arrived.
		waitRows(comments, 1);
		assertEquals("今天的午餐：红烧鸡块和青菜。", text(page, R.id.content_textview));
		assertEquals("陈妈妈: 看起来很好吃", text(row(comments, 0), R.id.name_content_textview));

		detail.findViewById(R.id.zan_layout).performClick();
		toast("点赞成功");
		// The like count on the detail page is read right after the toast, with no reload of the
		// page.
		assertEquals("(2)", text(page, R.id.zan_sl_textview));
		detail.findViewById(R.id.pinglun_layout).performClick();
		comment("学会了");
		toast("评论成功");
		waitRows(comments, 2);
		assertEquals("张妈妈: 学会了", text(row(comments, 1), R.id.name_content_textview));

		GridView photos = detail.findViewById(R.id.photo_gridview);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		// Tapping the first photo opens a pager that holds this work's one image and starts at
		// index 0.
		ViewPager pages = Screens.next(detail).findViewById(R.id.main_pager);
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals(0, pages.getCurrentItem());
	}
}
