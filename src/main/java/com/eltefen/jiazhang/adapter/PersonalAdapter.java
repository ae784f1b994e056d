/*
 * Binds parallel icon and title arrays to menu rows, reusing inflated rows through a ViewHolder
 * stored in the view's tag; FunctionAdapter extends it unchanged.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;

/**
 * 个人中心的菜单, 一行一个图标和标题(icons与titles一一对应)。
 */
public class PersonalAdapter extends BaseAdapter {

	private Activity context;
	private int[] icons;
	private String[] titles;

	public PersonalAdapter(Activity context, int[] icons, String[] titles) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// The row count comes from icons alone, so titles must be at least as long or getView
		// throws ArrayIndexOutOfBoundsException.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title, not the icon, as the item, so a click handler reading getItem
		// receives a String.
		return titles[position];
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
			convertView = View.inflate(context, R.layout.activity_personal_item, null);

			holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon_imageview);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iconImageView.setImageResource(icons[position]);
		// The position indexes both arrays; for example, position 2 shows icons[2] beside
		// titles[2].
		holder.titleTextView.setText(titles[position]);

		return convertView;
	}

	class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView;
	}
}
