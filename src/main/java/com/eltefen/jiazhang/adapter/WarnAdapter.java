/*
 * Binds each request map to a row pairing the parent's message with the teacher's answer, reusing
 * rows through a ViewHolder kept as the view's tag. The parent half always shows its time, its
 * content and the login parent's portrait, read through context.getLoginParent(). The teacher half
 * is shown only when "from_content" is non-empty. Its portrait is found by matching
 * "target_user_id" against the "user_id" entries of the login map's teacherlist. Both portraits go
 * through showImage, which falls back to the default drawable for a null or empty address.
 */
package com.eltefen.jiazhang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 家长嘱托: one row per request the user sent ("send_time", "send_content", "target_user_id", as
 * WarnActivity posts them) and, once a teacher has answered, the reply ("from_time",
 * "from_content"; missing or empty when there is none). The parent's picture is the login user's
 * "img" (an image name), the teacher's the "img" of the login map's teacherlist entry for
 * target_user_id (a full address, as SelectTeacherAdapter uses it).
 */
public class WarnAdapter extends BaseAdapter {

	/**
	 * A BaseActivity rather than a plain Context because getView reads the login map through
	 * getLoginParent.
	 */
	private BaseActivity context;
	private ArrayList<Map<String, Object>> warnList;

	public WarnAdapter(BaseActivity context, ArrayList<Map<String, Object>> warnList) {
		this.context = context;
		this.warnList = warnList;
	}

	@Override
	public int getCount() {
		return warnList.size();
	}

	@Override
	public Object getItem(int position) {
		return warnList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_warn_item, null);

			holder.sendTimeTextView = (TextView) convertView.findViewById(R.id.send_time_textview);
			holder.parentsIconImageView = (ImageView) convertView.findViewById(R.id.parents_icon_imageview);
			holder.sendContentTextView = (TextView) convertView.findViewById(R.id.send_content_textview);
			holder.fromTimeTextView = (TextView) convertView.findViewById(R.id.from_time_textview);
			holder.fromLayout = (LinearLayout) convertView.findViewById(R.id.from_layout);
			holder.teacherIconImageView = (ImageView) convertView.findViewById(R.id.teacher_icon_imageview);
			holder.fromContentTextView = (TextView) convertView.findViewById(R.id.from_content_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> warnMap = warnList.get(position);

		// 家长的嘱托
		holder.sendTimeTextView.setText(DateUtils.longToDateTime(warnMap.get("send_time").toString()).substring(5, 16));
		// send_time and send_content have no fallback, so each map must hold them; the time shows
		// characters 5 to 15 of the formatted text.
		holder.sendContentTextView.setText(warnMap.get("send_content").toString());
		// The parent's img is a bare image name, so the server path is added in front here; a null
		// or empty name is passed on as null to get the default portrait.
		Object parentsImg = context.getLoginParent().get("img");
		showImage(holder.parentsIconImageView, parentsImg == null || "".equals(parentsImg.toString()) ? null
				: "http://203.0.113.10:8080/startimg/bigImage/" + parentsImg);

		// 老师的回复, 没有回复时隐藏
		String fromContent = warnMap.get("from_content") == null ? "" : warnMap.get("from_content").toString();
		// Each branch sets the visibility of both views, so a recycled row that showed a reply
		// hides it again when the new request has none.
		if ("".equals(fromContent)) {
			holder.fromTimeTextView.setVisibility(View.GONE);
			holder.fromLayout.setVisibility(View.GONE);
		} else {
			holder.fromTimeTextView.setVisibility(View.VISIBLE);
			holder.fromLayout.setVisibility(View.VISIBLE);
			// from_time is read only when a reply exists, and must then be present.
			holder.fromTimeTextView.setText(DateUtils.longToDateTime(warnMap.get("from_time").toString()).substring(5, 16));
			holder.fromContentTextView.setText(fromContent);

			// teacherlist 的 img 已是完整地址(同 SelectTeacherAdapter)
			Object teacherImg = null;
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> teacherList = (ArrayList<HashMap<String, Object>>) context
					.getLoginParent().get("teacherlist");
			// String.valueOf on both sides lets a numeric id match a string one; for example,
			// Integer 12 and "12" both give "12". A missing id becomes "null".
			String targetUserId = String.valueOf(warnMap.get("target_user_id"));
			// The loop does not stop at a match, so when several entries share a user_id the last
			// one's img is used. With no match, teacherImg stays null and the default portrait
			// shows.
			for (HashMap<String, Object> teacher : teacherList) {
				if (targetUserId.equals(String.valueOf(teacher.get("user_id")))) {
					teacherImg = teacher.get("img");
				}
			}
			showImage(holder.teacherIconImageView, teacherImg);
		}

		return convertView;
	}

	/** 没有图片地址时显示默认头像 */
	private void showImage(ImageView imageView, Object url) {
		// Checks the string form, so a null and an empty address both select the default drawable.
		if (url == null || "".equals(url.toString())) {
			imageView.setImageResource(R.drawable.head_imageview);
		} else {
			HttpUtils.displayImage(context, imageView, url.toString(), 100, 100);
		}
	}

	class ViewHolder {
		TextView sendTimeTextView;
		ImageView parentsIconImageView;
		TextView sendContentTextView;
		TextView fromTimeTextView;
		LinearLayout fromLayout;
		ImageView teacherIconImageView;
		TextView fromContentTextView;
	}
}
