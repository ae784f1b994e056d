/*
 * Renders each tag map's "name" in a single text row, reusing rows through a ViewHolder stored in
 * the view's tag; getItem hands back the whole map.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标签列表(9742的data), 一行一个标签的"name"。
 */
public class TagAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Held by reference, so the caller must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<HashMap<String, Object>> tagList;

	public TagAdapter(Activity context, ArrayList<HashMap<String, Object>> tagList) {
		this.context = context;
		this.tagList = tagList;
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_tag_item, null);

			holder.tagTextView = (TextView) convertView.findViewById(R.id.tag_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// There is no null check, so every map must hold "name" or toString throws
		// NullPointerException; a value that is not a string shows its toString text.
		holder.tagTextView.setText(tagList.get(position).get("name").toString());

		return convertView;
	}

	class ViewHolder {
		TextView tagTextView;
	}
}
