/*
 * Fills a grid with remote images, one cell per full address. Cells are reused through a
 * ViewHolder kept as the view's tag, and each address is handed to HttpUtils.displayImage.
 */
package com.eltefen.jiazhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.HttpUtils;

/**
 * 网络图片九宫格, imageUrls为完整的图片地址。
 */
public class PhotoGridViewAdapter extends BaseAdapter {

	private Context context;
	private String[] imageUrls;

	public PhotoGridViewAdapter(Context context, String[] imageUrls) {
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
			convertView = View.inflate(context, R.layout.photo_gridview_item, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The address is used exactly as given, with no server image path added in front as the
		// portrait adapters do, and with larger 200 by 200 size arguments.
		HttpUtils.displayImage(context, holder.imageView, imageUrls[position], 200, 200);

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
