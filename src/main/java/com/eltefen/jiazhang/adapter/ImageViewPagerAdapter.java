/*
 * Shows local image files one per page. Each page view is created on demand and removed when the
 * pager drops it. Decoding goes through a single SDCardImageLoader sized to the screen, which is
 * created once in the constructor and shared by every page.
 */
package com.eltefen.jiazhang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.photoUpload.utils.SDCardImageLoader;
import com.eltefen.jiazhang.photoUpload.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 本地图片预览, 一页一张, imagePathList为图片的本地路径。
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imagePathList;
	private SDCardImageLoader loader;

	public ImageViewPagerAdapter(Context context, ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
	}

	@Override
	public int getCount() {
		return imagePathList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the page's key, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.photo_image_viewpager_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_view_item);
		String filePath = imagePathList.get(position);
		// The tag records which path was requested for this view and is set before the load
		// starts.
		imageView.setTag(filePath);
		loader.loadImage(1, filePath, imageView);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned, so it can be removed from the
		// container directly.
		container.removeView((View) object);
	}
}
