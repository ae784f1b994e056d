/*
 * Shows an array of drawable resource ids in a grid, one image cell per id, and reuses cells
 * through a ViewHolder kept in the view's tag.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltefen.jiazhang.activity.R;

/**
 * 可选的背景图片, 一格一张。
 */
public class BgImageAdapter extends BaseAdapter {

	private Activity context;
	private int[] bgImages;

	public BgImageAdapter(Activity context, int[] bgImages) {
		this.context = context;
		this.bgImages = bgImages;
	}

	@Override
	public int getCount() {
		return bgImages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id itself, boxed as an Integer, so getItemAtPosition gives the
		// chosen drawable id.
		return bgImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_update_bgimage_item, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, since a recycled cell may still show another image.
		holder.imageView.setImageResource(bgImages[position]);

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
