/*
 * Lists the rules for earning points, one row per map. Rows are numbered from 1, and each one
 * reads as the remark followed by its points.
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

public class SignInListViewAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Each map must hold non-null "remark" and "dictvalue" entries.
	 */
	private ArrayList<HashMap<String, Object>> jfsmList;

	public SignInListViewAdapter(Activity context, ArrayList<HashMap<String, Object>> jfsmList) {
		this.context = context;
		this.jfsmList = jfsmList;
	}

	@Override
	public int getCount() {
		return jfsmList.size();
	}

	@Override
	public Object getItem(int position) {
		return jfsmList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_signin_listview_item, null);

			holder.seqnoTextview = (TextView) convertView.findViewById(R.id.jfsm_seqno_textview);
			holder.jfsmTextView = (TextView) convertView.findViewById(R.id.jfsm_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> jfsmMap = jfsmList.get(position);

		String remark = jfsmMap.get("remark").toString();
		String dictvalue = jfsmMap.get("dictvalue").toString();

		// Position 0 shows as "1".
		holder.seqnoTextview.setText(""+(position+1));
		// A remark "X" with a dictvalue of "5" shows as "X +5 积分". The value is shown as given,
		// with no sign check.
		holder.jfsmTextView.setText(remark + " +" + dictvalue + " 积分");

		return convertView;
	}

	class ViewHolder {
		TextView seqnoTextview;
		TextView jfsmTextView;
	}
}
