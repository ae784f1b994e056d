/*
 * Lists teachers for a single choice. Each row shows a head image, the name and a checkbox image,
 * which is checked only when the row's "user_id" equals the id given at construction. The
 * selection field is set only in the constructor, so showing a different choice takes a new
 * adapter.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectTeacherAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<HashMap<String, Object>> teacherList;
	/**
	 * Compared against each row's "user_id". If it is null, no row matches and every box shows
	 * unchecked.
	 */
	private String selectTeacherUserId;

	public SelectTeacherAdapter(Activity context,ArrayList<HashMap<String, Object>> teacherList,String selectTeacherUserId) {
		this.context = context;
		this.teacherList = teacherList;
		this.selectTeacherUserId = selectTeacherUserId;
	}

	@Override
	public int getCount() {
		return teacherList.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_select_teacher_item, null);

			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.head_imageview);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.selectImageView = (ImageView) convertView
					.findViewById(R.id.select_imageview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> teacher = teacherList.get(position);
		// Each map must hold a non-null "user_id", or the toString call throws.
		String userId = teacher.get("user_id").toString();
		String teacherName = teacher.get("teacher_name") == null ? "" : teacher.get("teacher_name").toString();

		// With no "img" value, the row shows the default head image.
		if (teacher.get("img") != null) {
			// Loads the remote image at a requested size of 100 by 100.
			HttpUtils.displayImage(context, holder.headImageView, teacher.get("img").toString(), 100, 100);
		} else {
			// Setting the default explicitly also clears any image left from the row this recycled
			// view showed before.
			holder.headImageView.setImageResource(R.drawable.head_imageview);
		}
		
		holder.nameTextView.setText(teacherName);

		// Both checkbox states are set because recycled views keep their previous image.
		if (userId.equals(selectTeacherUserId)) {
			holder.selectImageView.setImageResource(R.drawable.checkbox_checked);
		}
		else {
			holder.selectImageView.setImageResource(R.drawable.checkbox_normal);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		ImageView selectImageView;
	}
}
