/*
 * Loads images only for the list rows that are on screen, with the adapter also acting as the
 * list's scroll listener. When scrolling stops, or once after the first layout, it walks the
 * visible positions and passes each row's ImageView to KJBitmap. Rows are found by a tag equal to
 * their Integer position, so subclasses must tag row views that way and must supply the image view
 * id, the default image and a URL for each position. setContext must be called before any load,
 * because the default bitmap and the sizes come from its resources.
 */
package com.eltefen.jiazhang.letterlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.kjlibrary.bitmap.KJBitmap;

public abstract class ScrollLoadImageAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context mContext;
	/**
	 * Stays true until a delayed check finds laid-out rows; setToFirstImageLoad sets it again so
	 * the next onScroll reloads.
	 */
	private boolean mIsFirstLoad = true;//首次加载，其会根据更新

	public void setContext(Context context){
		mContext = context;
	}

	@Override
	public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		if (mIsFirstLoad) {
			// The 500 ms delay gives the list time to lay out rows. A last visible position of -1
			// means no row exists yet, so the check posts itself again through onScroll.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listView.getLastVisiblePosition() == -1) {
						onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
					} else {
						pageImgLoad(listView, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
						mIsFirstLoad = false;
					}
				}
			}, 500);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 拖动完成时
			int start_index = view.getFirstVisiblePosition();// 当前页面第一个可见条目索引
			int end_index = view.getLastVisiblePosition();//// 当前页面最后一个可见条目索引
			pageImgLoad(view, start_index, end_index);
		}
	}

	/**
	 * 加载当前屏可见的图片
	 * @param listView
	 * @param start_index
	 * @param end_index
	 */
	private void pageImgLoad(AbsListView listView, int start_index, int end_index) {
		// end_index is inclusive, so visible rows 3 to 7 give five passes.
		for (int i = start_index; i < (end_index + 1); i++) {
			if (i < 0 || i >= getCount()) {// 防止数组越界
				continue;
			}
			View v = listView.findViewWithTag(Integer.valueOf(i));//先获得itemView
			if (v != null) {
				String photoUrl = getImageUrl(i);
				// A row with a null or empty URL keeps whatever image it already shows.
				if (photoUrl == null || photoUrl.equals("")) {
					continue;
				}
				ImageView pImageView = (ImageView) v.findViewById(getImageId());
				// The default bitmap is decoded again for every visible row on every load.
				Bitmap defaultMap = BitmapFactory.decodeResource(mContext.getResources(), getDeafaultImageId());
				KJBitmap bitmap = KJBitmap.create();
				bitmap.display(pImageView, photoUrl, defaultMap, getReWidth(), getReHeight());
			}
		}
	}

	public void setToFirstImageLoad() {
		mIsFirstLoad = true;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 加载成功的图片的宽高
	 * @return
	 */
	protected int getReWidth() {
		// getDimension returns pixels as a float, and the cast truncates it.
		int photo_width = (int) mContext.getResources().getDimension(R.dimen.photo_width);
		return photo_width;
	}

	/**
	 * 加载成功的图片的宽高
	 * @return
	 */
	protected int getReHeight() {
		int photo_width = (int) mContext.getResources().getDimension(R.dimen.photo_width);
		return photo_width;// 宽高相等
	}

	protected abstract int getDeafaultImageId();

	protected abstract int getImageId();

	protected abstract String getImageUrl(int position);

}
