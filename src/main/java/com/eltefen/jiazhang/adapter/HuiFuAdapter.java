/*
 * Binds comment maps to rows holding an avatar, a "name: content" line and a short time, reusing
 * inflated rows through a ViewHolder held as the view's tag. A missing "img" gives the default
 * portrait, a missing name reads as 匿名 and missing content as empty text. "time" has no fallback,
 * so every map must hold it.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表(8841的data), 一行一条评论: "name", "img", "content", "time"。
 */
public class HuiFuAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<HashMap<String, Object>> pinglunList;

	public HuiFuAdapter(Activity context, ArrayList<HashMap<String, Object>> pinglunList) {
		this.context = context;
		this.pinglunList = pinglunList;
	}

	@Override
	public int getCount() {
		return pinglunList.size();
	}

	@Override
	public Object getItem(int position) {
		return pinglunList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_hiufu_item, null);

			holder.headImageView = (ImageView) convertView.findViewById(R.id.head_imageview);
			holder.nameContentTextView = (TextView) convertView.findViewById(R.id.name_content_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> pinglunMap = pinglunList.get(position);

		// Only a null "img" selects the default portrait; an empty "img" is still passed to the
		// loader with nothing after the image path.
		if (pinglunMap.get("img") != null) {
			HttpUtils.displayImage(context, holder.headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + pinglunMap.get("img").toString(), 100, 100);
		} else {
			holder.headImageView.setImageResource(R.drawable.head_imageview);
		}
		String name = pinglunMap.get("name") == null ? "匿名" : pinglunMap.get("name").toString();
		String content = pinglunMap.get("content") == null ? "" : pinglunMap.get("content").toString();
		// For example, name Mum and content Hello give the line "Mum: Hello"; with no name the
		// line becomes "匿名: Hello".
		holder.nameContentTextView.setText(name + ": " + content);
		// substring(5, 16) keeps characters 5 to 15 of the formatted time, which is eleven
		// characters, and drops the first five.
		holder.timeTextView.setText(DateUtils.longToDateTime(pinglunMap.get("time").toString()).substring(5, 16));

		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView nameContentTextView;
		TextView timeTextView;
	}
}
