/*
 * Shows one class name per row, reusing inflated rows through a ViewHolder held in the view's tag.
 * getItem returns the whole class map, so a click handler can read any of its keys.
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
 * 选择班级: one row per class map, showing its "name". A tap is read back by the screen through
 * the list's item click (the position into its own list).
 */
public class SchoolClassesAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Positions here match the screen's list because the adapter reads the caller's list directly.
	 */
	private ArrayList<HashMap<String, Object>> classesList;

	public SchoolClassesAdapter(Activity context, ArrayList<HashMap<String, Object>> classesList) {
		this.context = context;
		this.classesList = classesList;
	}

	@Override
	public int getCount() {
		return classesList.size();
	}

	@Override
	public Object getItem(int position) {
		return classesList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_school_classes_item, null);

			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> classesMap = classesList.get(position);
		// There is no fallback here, unlike the recipe rows: a map without "name" throws
		// NullPointerException on toString.
		holder.nameTextView.setText(classesMap.get("name").toString());

		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
	}
}
