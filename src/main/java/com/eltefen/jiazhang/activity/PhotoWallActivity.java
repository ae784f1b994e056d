/*
 * Lets the user pick photos from the device's DCIM folder and hands the chosen paths to
 * PhotoMainActivity. onCreate scans DCIM recursively, sorts the paths newest first and shows them
 * in a grid through PhotoWallAdapter. Tapping a cell opens a preview, and ticking its checkbox
 * toggles selection. Selection state lives in MyApplication keyed by file path, so this screen,
 * the preview screen and the adapter read and write the same record, and the static adapter field
 * lets the grid be refreshed after the preview. The done button collects the selected paths in
 * grid order and finishes.
 */
package com.eltefen.jiazhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.photoUpload.utils.MyApplication;
import com.eltefen.jiazhang.photoUpload.utils.SDCardImageLoader;
import com.eltefen.jiazhang.photoUpload.utils.ScreenUtils;
import com.eltefen.jiazhang.photoUpload.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择图片：显示手机相册(DCIM)中的图片，最多选择MyApplication.imageMax张，
 * 完成后交给随手记界面PhotoMainActivity。
 */
public class PhotoWallActivity extends BaseActivity implements OnClickListener {

	//预览界面PhotoImageViewPagerActivity返回时刷新
	public static PhotoWallAdapter adapter;

	private LinearLayout backLayout;
	private TextView titleTextView;
	private LinearLayout okLayout;
	private TextView okTextView;
	private GridView photoGridView;
	private ArrayList<String> imagePathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_wall);

		// Must run before the adapter is built, because the PhotoWallAdapter constructor reads
		// ScreenUtils.getScreenW and getScreenH for its loader.
		ScreenUtils.initScreen(this);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		okLayout = (LinearLayout) findViewById(R.id.optionlayout);
		okTextView = (TextView) findViewById(R.id.option_textview);
		titleTextView.setText("选择图片");
		okTextView.setText("完成");
		okLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		okLayout.setOnClickListener(this);

		imagePathList = new ArrayList<String>();
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imagePathList);
		//最新的在前
		Collections.sort(imagePathList, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// The arguments are swapped to get descending order, so a file modified at 200
				// sorts before one modified at 100. Collections.sort is stable, so files with
				// equal times keep the scan order.
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});

		photoGridView = (GridView) findViewById(R.id.photo_wall_gridview);
		adapter = new PhotoWallAdapter(this, imagePathList);
		photoGridView.setAdapter(adapter);
		photoGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击图片打开预览
				Intent intent = new Intent(PhotoWallActivity.this, PhotoImageViewPagerActivity.class);
				// The whole path list and the tapped index are passed so the preview pages through
				// the same order as the grid.
				intent.putExtra("position", position);
				intent.putExtra("imagePathList", imagePathList);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//预览界面里可能改了选择
		adapter.notifyDataSetChanged();
	}

	//递归查找目录下的图片文件(跳过隐藏文件和目录)
	private void findImages(File dir, ArrayList<String> paths) {
		// listFiles returns null when the path is not a readable directory, e.g. when DCIM does
		// not exist, and that folder then adds nothing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting by name gives a fixed scan order, which the stable date sort in onCreate keeps
		// for ties.
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findImages(file, paths);
			} else {
				// The extension test is case-insensitive, so "IMG.JPG" is found too.
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
						|| lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp")) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.optionlayout:
			// Walking imagePathList instead of the selection record keeps the result in grid order
			// and limited to files found by this scan.
			ArrayList<String> paths = new ArrayList<String>();
			for (String path : imagePathList) {
				if (MyApplication.getIsSelection(path)) {
					paths.add(path);
				}
			}
			//随手记界面已打开时，通过onNewIntent收到code 100；未打开时onCreate读取paths
			Intent intent = new Intent(PhotoWallActivity.this, PhotoMainActivity.class);
			intent.putExtra("code", 100);
			intent.putStringArrayListExtra("paths", paths);
			// With CLEAR_TOP and SINGLE_TOP, an existing PhotoMainActivity in the task is brought
			// back with everything above it cleared, and it gets this Intent through onNewIntent
			// instead of a second copy being created.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * A static nested class, so it holds only the Context passed in and has no implicit reference
	 * to the outer Activity.
	 */
	public static class PhotoWallAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> imagePathList;
		private SDCardImageLoader loader;

		public PhotoWallAdapter(Context context, ArrayList<String> imagePathList) {
			this.context = context;
			this.imagePathList = imagePathList;
			// One loader per adapter, sized to the screen dimensions captured by
			// ScreenUtils.initScreen.
			loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
		}

		@Override
		public int getCount() {
			return imagePathList.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String filePath = imagePathList.get(position);
			// The cell's image is tagged with its path and cleared first, so a recycled cell shows
			// no picture from its previous path while this thumbnail loads.
			holder.imageView.setTag(filePath);
			holder.imageView.setImageDrawable(null);
			loader.loadImage(4, filePath, holder.imageView);

			// Cells are reused across positions, so the checkbox state is rebuilt from
			// MyApplication on every bind.
			setChecked(holder.checkBox, MyApplication.getIsSelection(filePath));
			// A new listener is set on every bind so it captures this row's path and position.
			holder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelection = MyApplication.getIsSelection(filePath);
					// Only adding is limited. When the path is unselected and getSelectCount()
					// returns false, the box the click already ticked is unticked and a toast
					// shows imageMax. Unselecting is always allowed.
					if (!isSelection && !MyApplication.getSelectCount()) {
						//已达到最多张数
						setChecked((CheckBox) v, false);
						Utility.showToast(context, "最多只能选择" + MyApplication.imageMax + "张图片");
						return;
					}
					// The shared record is updated first, then the box is set to match it.
					MyApplication.setSelectionMap(filePath, !isSelection, position);
					setChecked((CheckBox) v, !isSelection);
				}
			});
			return convertView;
		}

		private void setChecked(CheckBox checkBox, boolean checked) {
			checkBox.setChecked(checked);
			// The visible look comes from the background drawable, so it is switched together with
			// the checked flag.
			checkBox.setBackgroundResource(checked ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
		}

		private class ViewHolder {
			ImageView imageView;
			CheckBox checkBox;
		}
	}
}
