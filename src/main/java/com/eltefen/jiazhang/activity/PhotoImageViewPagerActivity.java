/*
 * Full-screen preview of the photos picked so far, paged by a ViewPager. It opens at the path list
 * and start position from the intent. Two check boxes mirror the shared "selected" and "original
 * image" state that MyApplication keeps per path, and clicking one flips that stored state. The
 * hardware back key notifies PhotoWallActivity's static adapter so the wall shows the changes. If
 * setup throws, the activity closes and reopens itself once, marked with the "retried" extra.
 */
package com.eltefen.jiazhang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.ImageViewPagerAdapter;
import com.eltefen.jiazhang.photoUpload.utils.MyApplication;

import java.util.ArrayList;

public class PhotoImageViewPagerActivity extends Activity implements OnClickListener {

	private LinearLayout backLayout;
	private TextView titleText;

	private ViewPager viewPager;
	private CheckBox yuantu;
	private CheckBox xuanze;
	/**
	 * Both are read from the intent in initData and sent again in the retry intent.
	 */
	int position;
	ArrayList<String> imagePathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including one from initData, ends in the catch below rather
		// than crashing.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.photo_image_viewpager);
			backLayout = (LinearLayout) findViewById(R.id.backlayout);
			titleText = (TextView) findViewById(R.id.title);
			titleText.setText("预 览");
			viewPager = (ViewPager) findViewById(R.id.main_pager);
			yuantu = (CheckBox) findViewById(R.id.yuantu);
			xuanze = (CheckBox) findViewById(R.id.xuanze);
			backLayout.setOnClickListener(this);
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			Log.e("eee", "图片上传选择图片放大Activity出错：" + e);
			finish();
			// 只重新打开一次，再出错就关闭
			if (!getIntent().getBooleanExtra("retried", false)) {
				// The retry carries whatever position and list were read before the failure. If
				// initData never ran, they are the field defaults, 0 and null. The retried flag
				// stops a second retry.
				Intent i = new Intent(PhotoImageViewPagerActivity.this, PhotoImageViewPagerActivity.class);
				i.putExtra("position", position);
				i.putExtra("imagePathList", imagePathList);
				i.putExtra("retried", true);
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			// Only the hardware back key does this; the title-bar back in onClick just finishes.
			PhotoWallActivity.adapter.notifyDataSetChanged();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void initData() {
		imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		position = getIntent().getIntExtra("position", 0);
		ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(PhotoImageViewPagerActivity.this, imagePathList);
		viewPager.setAdapter(adapter);
		// The pager opens on the photo the caller tapped. The check boxes are synced on the first
		// scroll callback, not here.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// ViewPager reports the index of the leftmost page in view, so during a drag the
				// boxes follow the page being left until the next page takes its place. This
				// repeats on every scroll frame.
				boolean xuanzeIsCheck = MyApplication.getIsSelection(imagePathList.get(position));
				boolean yuantuxuanzeIsCheck = MyApplication.getIsyuantu(imagePathList.get(position));
				xuanze.setChecked(xuanzeIsCheck);
				yuantu.setChecked(yuantuxuanzeIsCheck);
				// The click listeners are rebound on each callback so a click acts on the path of
				// the page now shown, not the page the activity opened on.
				PhotoImageViewPagerActivity.this.setCheck(position, xuanze);;
				PhotoImageViewPagerActivity.this.setCheckYuantu(position, yuantu);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * The click reads the stored flag rather than the box, sets the box to its negation and stores
	 * it back with the index. For example, a stored false becomes a checked box and true. The
	 * position is captured at bind time.
	 */
	private void setCheck(final int position, final CheckBox view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean xuanzeIsCheck = MyApplication.getIsSelection(imagePathList.get(position));
				((CheckBox) v).setChecked(!xuanzeIsCheck);
				MyApplication.setSelectionMap(imagePathList.get(position), !xuanzeIsCheck, position);
			}
		});
	}

	/**
	 * Works like setCheck, but on the original-image map, which takes no index.
	 */
	private void setCheckYuantu(final int position, final CheckBox view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				boolean yuantuxuanzeIsCheck = MyApplication.getIsyuantu(imagePathList.get(position));
				((CheckBox) v).setChecked(!yuantuxuanzeIsCheck);
				MyApplication.setYuantuMap(imagePathList.get(position), !yuantuxuanzeIsCheck);
			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}
}
