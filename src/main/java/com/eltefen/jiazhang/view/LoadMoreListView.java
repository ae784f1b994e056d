/*
 * ListView with a fixed footer whose inner content shows while more data loads. The isLoading
 * flag, set on a qualifying scroll stop and cleared only by onLoadComplete, makes sure each load
 * calls the callback once.
 */
package com.eltefen.jiazhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eltefen.jiazhang.activity.R;

/**
 * 上拉加载更多的ListView：滑到最后一条停下时显示底部"正在加载..."并调用一次loadMore,
 * 直到onLoadComplete隐藏底部后才会再次加载。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footerContent;// 底部加载提示
	private OnLoadMore onLoadMore;
	private boolean isLoading;

	public interface OnLoadMore {
		void loadMore();
	}

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);
		footerContent = footer.findViewById(R.id.load_more_footer);
		footerContent.setVisibility(View.GONE);
		// Added as a non-selectable footer with no data; only the inner view's visibility changes,
		// so the footer count stays at one.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/**
	 * 加载完成,隐藏底部
	 */
	public void onLoadComplete() {
		isLoading = false;
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一条数据(底部之前的一行)可见时加载
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && onLoadMore != null
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			isLoading = true;
			footerContent.setVisibility(View.VISIBLE);
			onLoadMore.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
