/*
 * Shows one image per row from bare image names. Each name is prefixed with the server image path
 * and loaded with HttpUtils.displayImage, and rows are reused through a ViewHolder kept as the
 * view's tag.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.HttpUtils;

/**
 * 板书图片, 一行一张。imageUrls为图片名(不含地址); 没有图片时界面传入的是一个空名字, 该行不显示图片。
 */
public class TodayStudyDetailAdapter extends BaseAdapter {

	private Activity context;
	private String[] imageUrls;

	public TodayStudyDetailAdapter(Activity context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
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
			convertView = View.inflate(context, R.layout.activity_todaystudy_detail_item, null);

			holder.teachImageView = (ImageView) convertView.findViewById(R.id.teach_imageview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches: a recycled row that was hidden for an empty name
		// must become visible again when bound to a real one, and the reverse.
		if ("".equals(imageUrls[position])) {
			holder.teachImageView.setVisibility(View.GONE);
		} else {
			holder.teachImageView.setVisibility(View.VISIBLE);
			// Uses 600 by 600 size arguments, larger than the 100 used for portraits.
			HttpUtils.displayImage(context, holder.teachImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + imageUrls[position], 600, 600);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView teachImageView;
	}
}
