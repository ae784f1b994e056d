/*
 * Shows a swipeable full-screen preview of the image paths passed in the launching intent,
 * starting at the index given there. As the pager scrolls, the checkbox is synced with a per-path
 * flag held in MyApplication, and the checkbox and delete button are rebound to the page index
 * from that scroll callback. Deleting removes the path from this list and from PhotoMainActivity's
 * static list, rebuilds both the pager and grid adapters, and closes the screen once nothing is
 * left. After each delete the button stays disabled for 700 ms and is re-enabled through mhandler
 * on the main thread.
 */
package com.eltefen.jiazhang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.ImageViewPagerAdapter;
import com.eltefen.jiazhang.adapter.PhotoMainGridViewAdapter;
import com.eltefen.jiazhang.photoUpload.utils.MyApplication;

import java.util.ArrayList;

public class PhotoMainImageViewPagerActivity extends Activity implements
		OnClickListener {

	private CheckBox yuantu;
	private Button deleteBtn;
	private LinearLayout backLayout;

	ImageViewPagerAdapter adapter;
	private ViewPager viewPager;
	private TextView titleText;

	/**
	 * Read from the intent extra and shrunk in place by deletions, so its indexes always match the
	 * pager's pages.
	 */
	ArrayList<String> imagePathList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_main_image_viewpager);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleText = (TextView) findViewById(R.id.title);
		viewPager = (ViewPager) findViewById(R.id.main_pager);
		yuantu = (CheckBox) findViewById(R.id.yuantu);
		deleteBtn = (Button) findViewById(R.id.delete);
		titleText.setText("预 览");

		backLayout.setOnClickListener(this);
		// Called last because it uses viewPager, yuantu and deleteBtn, which must already be
		// found.
		initData();
	}

	public void initData() {
		imagePathList = getIntent().getStringArrayListExtra("imagePathList");
		// Defaults to the first page when the extra is absent.
		int position = getIntent().getIntExtra("position", 0);
		adapter = new ImageViewPagerAdapter(this, imagePathList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(final int position, float arg1, int arg2) {
				// onPageScrolled fires repeatedly while dragging, with the index of the leftmost
				// visible page, so the checkbox state follows that page.
				boolean yuantuxuanzeIsCheck = MyApplication
						.getIsyuantu(imagePathList.get(position));
				yuantu.setChecked(yuantuxuanzeIsCheck);
				setCheckYuantu(position, yuantu);
				// Each scroll callback replaces the listener, so a delete acts on the index from
				// the most recent scroll.
				deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Cleared before the removals below, because imagePathList.get(position)
						// needs the path still in the list.
						MyApplication.setSelectionMap(
								imagePathList.get(position), false, position);
						PhotoMainActivity.imagePathList.remove(position);
						imagePathList.remove(position);
						// With pages left, setCurrentItem(position) shows the page that slid into
						// the gap: deleting index 2 of 4 leaves 3 paths, and page 2 now shows the
						// former index 3.
						if (imagePathList.size() > 0) {
							adapter = new ImageViewPagerAdapter(
									PhotoMainImageViewPagerActivity.this,
									imagePathList);
							viewPager.setAdapter(adapter);
							viewPager.setCurrentItem(position);
							// The grid adapter is rebuilt from this activity's list, so the main
							// grid reflects the deletion right away.
							PhotoMainActivity.adapter = new PhotoMainGridViewAdapter(
									PhotoMainImageViewPagerActivity.this,
									imagePathList);
							PhotoMainActivity.mainGridView
									.setAdapter(PhotoMainActivity.adapter);
						} else {
							// Even when empty, the grid gets a fresh adapter so it shows no images
							// before this screen closes.
							PhotoMainActivity.adapter = new PhotoMainGridViewAdapter(
									PhotoMainImageViewPagerActivity.this,
									imagePathList);
							PhotoMainActivity.mainGridView
									.setAdapter(PhotoMainActivity.adapter);
							finish();
						}
						// Blocks repeated taps. The background thread sleeps 700 ms and then posts
						// to mhandler, because the button can only be touched on the main thread.
						deleteBtn.setEnabled(false);
						// 单击删除按钮使图片具体展示页面中的图片被删除之后，马上给删除按钮赋予enable为false的状态，并且开启子线程，当子线程沉睡700毫秒之后，再进行更改
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									sleep(700);
									mhandler.sendMessage(mhandler
											.obtainMessage());
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there; its only job is
	 * re-enabling the delete button.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			deleteBtn.setEnabled(true);
		}

	};

	// 为原文checkbox复选按钮设置监听，完成原图复选的状态保存在单例中
	private void setCheckYuantu(final int position, CheckBox view) {
		// Reads the stored flag and writes back its inverse, rather than trusting the checkbox's
		// own toggle, so the stored value and the checkbox stay in step.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean yuantuxuanzeIsCheck = MyApplication
						.getIsyuantu(imagePathList.get(position));
				((CheckBox) v).setChecked(!yuantuxuanzeIsCheck);
				MyApplication.setYuantuMap(imagePathList.get(position),
						!yuantuxuanzeIsCheck);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;

		default:
			break;
		}
	}

}
