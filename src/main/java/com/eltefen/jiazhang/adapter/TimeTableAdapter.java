/*
 * Binds timetable maps to rows with a title and content. Each row is inflated only once, and its
 * two text views are cached in a ViewHolder stored as the view's tag, so scrolling only rebinds
 * text.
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
 * 教学计划: one row per timetable entry of the chosen week day: its "title" and its "content"
 * (a missing value shows as empty text).
 */
public class TimeTableAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Read on every getCount and getView call. The adapter holds the caller's list, so changing
	 * its contents needs notifyDataSetChanged to refresh the rows.
	 */
	private ArrayList<HashMap<String, Object>> timeTableList;

	public TimeTableAdapter(Activity context, ArrayList<HashMap<String, Object>> timeTableList) {
		this.context = context;
		this.timeTableList = timeTableList;
	}

	@Override
	public int getCount() {
		return timeTableList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeTableList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_timetable_item, null);

			holder.titleTextView = (TextView) convertView.findViewById(R.id.timetable_title);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.timetable_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> timeTableMap = timeTableList.get(position);
		// Missing keys become empty strings and both views are set on every bind, so a recycled
		// row cannot keep an earlier entry's text.
		holder.titleTextView.setText(timeTableMap.get("title") == null ? "" : timeTableMap.get("title").toString());
		holder.contentTextView.setText(timeTableMap.get("content") == null ? "" : timeTableMap.get("content").toString());

		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
	}
}
