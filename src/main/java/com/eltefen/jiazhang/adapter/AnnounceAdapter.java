/*
 * Fills one announcement row per list entry and reuses row views through a ViewHolder kept in the
 * view's tag. getView reads the map at the position and sets the title, content, school name and
 * date. The constructor stores the caller's list itself, so the rows reflect that list's current
 * contents.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公告通知: one row per announcement map. Like AnnounceDetailActivity, each map must hold "title",
 * "content", "school_name" and "time" (milliseconds), or toString throws.
 */
public class AnnounceAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<HashMap<String, Object>> announceList;

	public AnnounceAdapter(Activity context, ArrayList<HashMap<String, Object>> announceList) {
		this.context = context;
		this.announceList = announceList;
	}

	@Override
	public int getCount() {
		return announceList.size();
	}

	@Override
	public Object getItem(int position) {
		return announceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated, and its four TextViews are looked up only once; reused rows take
		// them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_announce_item, null);

			holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Maps are read straight from the caller's list, so changes to it appear after
		// notifyDataSetChanged.
		HashMap<String, Object> announceMap = announceList.get(position);

		// Every field is set on each bind, so a recycled row never keeps text from another
		// announcement.
		holder.titleTextView.setText(announceMap.get("title").toString());
		holder.contentTextView.setText(announceMap.get("content").toString());
		holder.nameTextView.setText(announceMap.get("school_name").toString());
		// 只显示日期 yyyy-MM-dd
		holder.dateTextView.setText(DateUtils.longToDateTime(
				announceMap.get("time").toString()).substring(0, 10));

		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		TextView nameTextView;
		TextView dateTextView;
	}
}
