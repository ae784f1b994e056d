/*
 * Renders a list of points-change records, one row per map, and reuses row views through a
 * ViewHolder kept in each view's tag. getView reads the row map's "time", "change", "action" and
 * "remaining" entries, writes the change with an explicit sign and trims the formatted time before
 * showing it.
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

import java.util.ArrayList;
import java.util.HashMap;

public class JiFenAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Each map must hold non-null "time", "change", "action" and "remaining" values, since getView
	 * calls toString on all four.
	 */
	private ArrayList<HashMap<String, Object>> jifenReasonList;

	public JiFenAdapter(Activity context,ArrayList<HashMap<String, Object>> jifenReasonList) {
		this.context = context;
		this.jifenReasonList = jifenReasonList;
	}

	@Override
	public int getCount() {
		return jifenReasonList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its five child views in the tag, while a
		// recycled row takes them back from the tag. Every field below is therefore set again on
		// each bind.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_jifen_item, null);

			holder.reasonTextView = (TextView) convertView.findViewById(R.id.reason_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);
			holder.tipImageView = (ImageView) convertView.findViewById(R.id.tip_imageview);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.score_textview);
			holder.currentScoreTextView = (TextView) convertView.findViewById(R.id.current_score_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> jifenReason = jifenReasonList.get(position);
		String time = DateUtils.longToDateTime(jifenReason.get("time").toString());
		// parseInt throws NumberFormatException if the value is not a plain integer.
		int change = Integer.parseInt(jifenReason.get("change").toString());
		
		// Zero counts as a gain, so 0 shows as "+ 0". A change of -3 is negated and shows as "-
		// 3".
		if(change >= 0) {
			holder.scoreTextView.setText("+ " + change);
		} 
		else {
			holder.scoreTextView.setText("- " + ( 0 - change));
		}
		
		holder.reasonTextView.setText(jifenReason.get("action").toString());
		// Keeps characters 5 to 15 of the formatted time. A string shorter than 16 characters
		// throws.
		holder.timeTextView.setText(time.substring(5, 16));
		holder.tipImageView.setVisibility(View.INVISIBLE);
		holder.currentScoreTextView.setText(jifenReason.get("remaining").toString());
		
		return convertView;
	}

	class ViewHolder {
		TextView reasonTextView;
		TextView timeTextView;
		ImageView tipImageView;
		TextView scoreTextView;
		TextView currentScoreTextView;
	}
}
