/*
 * Turns homework maps into rows with a header line and an HTML body, reusing inflated rows through
 * a ViewHolder kept in the view's tag. The header joins the first ten characters of the formatted
 * creation time to the course name. The comment is rendered with Html.fromHtml, so its markup
 * shows as styled text.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 今日作业: one row per homework map. Like HomeworkDetailActivity, each map must hold "course",
 * "comment" and "createtime" (milliseconds).
 */
public class HomeworkAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<HashMap<String, Object>> homeworkList;

	public HomeworkAdapter(Activity context, ArrayList<HashMap<String, Object>> homeworkList) {
		this.context = context;
		this.homeworkList = homeworkList;
	}

	@Override
	public int getCount() {
		return homeworkList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworkList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_homework_item, null);

			holder.timeNameTextView = (TextView) convertView.findViewById(R.id.time_name_textview);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> homeworkMap = homeworkList.get(position);
		// longToDateTime receives the millisecond value as a string. substring(0, 10) keeps
		// characters 0 to 9 of the result and throws if the formatted text is shorter than ten
		// characters.
		String createtime = DateUtils.longToDateTime(homeworkMap.get("createtime").toString()).substring(0, 10);

		// 与作业详情页的标题相同: 日期 + 课程
		holder.timeNameTextView.setText(createtime + "    " + homeworkMap.get("course").toString());
		// The comment is treated as HTML, so tags inside it are interpreted rather than shown as
		// text.
		holder.contentTextView.setText(Html.fromHtml(homeworkMap.get("comment").toString()));

		return convertView;
	}

	class ViewHolder {
		TextView timeNameTextView;
		TextView contentTextView;
	}
}
