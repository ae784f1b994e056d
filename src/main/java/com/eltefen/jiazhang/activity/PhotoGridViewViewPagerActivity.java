/*
 * Shows a full-screen swipeable viewer for remote image URLs passed in the launching Intent,
 * starting at a given index. onCreate reads the "image_urls" array and the "image_index" int. The
 * inner adapter then builds one ImageView per page on demand and loads that page's URL into it.
 * ClassesList1Adapter.showImages is one caller that passes both extras, and the array stored in
 * imageUrls is the shared state the adapter reads for the page count and for each page.
 */
package com.eltefen.jiazhang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;

/**
 * 查看大图：extra image_urls(图片地址数组)，从第image_index张开始左右滑动浏览
 */
public class PhotoGridViewViewPagerActivity extends BaseActivity implements OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private ViewPager viewPager;
	private String[] imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_gridvew_viewpager);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("查看图片");
		backLayout.setOnClickListener(this);

		// The adapter reads this array for its count, so it must be assigned before setAdapter.
		imageUrls = getIntent().getStringArrayExtra("image_urls");
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		viewPager.setAdapter(new UrlPagerAdapter());
		// Without "image_index" the viewer opens on the first image.
		viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}

	//每页一张网络图片
	private class UrlPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing identity
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoGridViewViewPagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The target size is the screen's pixel width and height, matching the full-screen
			// page.
			HttpUtils.displayImage(PhotoGridViewViewPagerActivity.this, imageView, imageUrls[position],
					getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the ImageView added in instantiateItem, so removing it detaches exactly
			// that page.
			container.removeView((View) object);
		}
	}
}
