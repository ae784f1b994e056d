/*
 * Shows a fixed menu built from three parallel arrays, and each row takes its icon, title and
 * unread marker from the same index. The row count comes from icons alone, so titles and types
 * must be at least as long as icons.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;

public class NoticeAdapter extends BaseAdapter {

	private Activity context;
	private int[] icons;
	private String[] titles;
	/**
	 * A 0 entry hides the row's unread marker, and any other value shows it.
	 */
	private int[] types;

	public NoticeAdapter(Activity context,int[] icons,String[] titles,int[] types) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		this.types = types;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row looks up its child views. A recycled row reuses them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_notice_item, null);

			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.head_imageview);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.title_textview);
			holder.unreadLayout = (RelativeLayout) convertView
					.findViewById(R.id.unread_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.headImageView.setImageResource(icons[position]);
		holder.titleTextView.setText(titles[position]);
		
		// Both branches set visibility because a recycled row may still carry the marker from the
		// row it showed before.
		if(types[position] == 0) {
			holder.unreadLayout.setVisibility(View.GONE);
		}
		else {
			holder.unreadLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView titleTextView;
		RelativeLayout unreadLayout;
	}
}
