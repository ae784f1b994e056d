/*
 * Feeds the photo picker grid with one tile per chosen image path, plus a trailing add tile while
 * the list is below MyApplication.imageMax. Image tiles load through an SDCardImageLoader sized to
 * the screen and show a delete button. Pressing it removes the path, builds a new adapter over the
 * same list and installs it on PhotoMainActivity's static grid, so the tile count and add tile are
 * recomputed.
 */
package com.eltefen.jiazhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltefen.jiazhang.activity.PhotoMainActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.photoUpload.utils.MyApplication;
import com.eltefen.jiazhang.photoUpload.utils.SDCardImageLoader;
import com.eltefen.jiazhang.photoUpload.utils.ScreenUtils;

import java.util.ArrayList;

public class PhotoMainGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Number of tiles: the path count, plus one for the add tile when the list is below the limit.
	 */
	private int count;
	private SDCardImageLoader loader;
	private ArrayList<String> imagePathList = null;
	/**
	 * Set to the add tile's position whenever getView draws that tile, and keeps its starting
	 * value until then.
	 */
	private int selectImgPosition = 100;

	public PhotoMainGridViewAdapter(Context context,
			ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		count = imagePathList == null ? 0 : imagePathList.size();
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(),
				ScreenUtils.getScreenH());
		// With a limit of 9, 3 paths give a count of 4, while 9 paths stay at 9 with no add tile.
		if (count < MyApplication.imageMax) {
			count = count + 1;
		}
	}

	public int getSelectImgPosition() {
		return selectImgPosition;
	}

	@Override
	public int getCount() {
		return imagePathList == null ? 0 : count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_photo_main_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_gridView_item_photo);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.main_gridView_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 最后一张图加载默认图，并隐藏delete图
		if (position == count - 1 && count != MyApplication.imageMax) {
			selectImgPosition = position;
			holder.imageView.setImageResource(R.drawable.add_picture);
			holder.deleteView.setVisibility(View.GONE);
		} else {
			// This branch is reached when the count equals the limit. If the limit is 9 and 8
			// paths give a count of 9, position 8 lies past the list and falls to the inner else
			// as the add tile.
			if (position < imagePathList.size()) {

				String filePath = imagePathList.get(position);
				holder.imageView.setTag(filePath);
				loader.loadImage(4, filePath, holder.imageView);
				holder.deleteView.setVisibility(View.VISIBLE);
			} else {
				selectImgPosition = position;
				holder.imageView.setImageResource(R.drawable.add_picture);
				holder.deleteView.setVisibility(View.GONE);
			}

			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 移除该条数据，并刷新,同时清除相应的数据
					MyApplication.setSelectionMap(
							imagePathList.get(position), false, position);
					imagePathList.remove(position);
					// A fresh adapter is needed because count is computed only in the constructor,
					// so notifyDataSetChanged alone would keep the old tile count.
					PhotoMainActivity.adapter = new PhotoMainGridViewAdapter(context,
							imagePathList);
					PhotoMainActivity.mainGridView.setAdapter(PhotoMainActivity.adapter);

				}
			});

		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView deleteView;
	}

}
