/*
 * Lists schools from maps, one row per map, showing name, address and contact, with fallbacks for
 * absent entries. Rows reuse views through a ViewHolder stored in the tag, and getItem hands back
 * the row's map itself.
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

public class RecommendSchoolAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<HashMap<String, Object>> schoolList;

	public RecommendSchoolAdapter(Activity context,ArrayList<HashMap<String, Object>> schoolList) {
		this.context = context;
		this.schoolList = schoolList;
	}

	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a newly inflated row looks up its three text views. Recycled rows reuse them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_ystj_item, null);

			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.name_textview);
			holder.addressTextView = (TextView) convertView
					.findViewById(R.id.address_textview);
			holder.contactorTextView = (TextView) convertView
					.findViewById(R.id.contactor_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> schoolMap = schoolList.get(position);
		// An absent name shows as blank, while an absent address or contact shows the fallback
		// text "暂无". Each value then gets its label prefix below.
		String name = schoolMap.get("name") == null ? "" : schoolMap.get("name").toString();
		String address = schoolMap.get("address") == null ? "暂无" : schoolMap.get("address").toString();
		String contactor = schoolMap.get("contactor") == null ? "暂无" : schoolMap.get("contactor").toString();

		// All three views are set on every bind so that a recycled row drops the text of the
		// school it showed before.
		holder.nameTextView.setText(name);
		holder.addressTextView.setText("地址 : " + address);
		holder.contactorTextView.setText("联系人 : " + contactor);

		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
		TextView addressTextView;
		TextView contactorTextView;
	}
}
