/*
 * Binds each contact map to a recycled row showing a portrait, a name and a phone number. getView
 * inflates a row only once and keeps its three views in a ViewHolder stored as the view's tag, so
 * later calls on recycled rows only rebind data. The portrait is the server image path plus the
 * "img" name, or the default drawable when "img" is missing or empty. The phone text gets a click
 * listener that hands the number back to the owning ContactActivity.
 */
package com.eltefen.jiazhang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.ContactActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录: one row per contact map ("id", "name", "img", "phone"). Tapping the phone number calls it
 * through ContactActivity.callPhone; tapping the rest of the row is handled by the screen's list.
 */
public class ContactAdapter extends BaseAdapter {

	/**
	 * Typed as ContactActivity rather than a plain Context because the phone click calls its
	 * callPhone.
	 */
	private ContactActivity context;
	private ArrayList<HashMap<String, Object>> contactList;

	public ContactAdapter(ContactActivity context, ArrayList<HashMap<String, Object>> contactList) {
		this.context = context;
		this.contactList = contactList;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_contact_item, null);

			holder.headImageView = (ImageView) convertView.findViewById(R.id.head_imageview);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
			holder.phoneTextView = (TextView) convertView.findViewById(R.id.phone_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> contactMap = contactList.get(position);
		// Missing values become "" so the image branch and the click check below can compare with
		// an empty string instead of testing for null.
		String img = contactMap.get("img") == null ? "" : contactMap.get("img").toString();
		final String phone = contactMap.get("phone") == null ? "" : contactMap.get("phone").toString();

		// 没有头像时显示默认头像
		if ("".equals(img)) {
			holder.headImageView.setImageResource(R.drawable.head_imageview);
		} else {
			HttpUtils.displayImage(context, holder.headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + img, 100, 100);
		}
		holder.nameTextView.setText(contactMap.get("name") == null ? "" : contactMap.get("name").toString());
		holder.phoneTextView.setText(phone);

		// 点击电话号码拨打电话
		holder.phoneTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number, including a missing "phone", makes the tap do nothing.
				if (!"".equals(phone)) {
					context.callPhone(phone);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView phoneTextView;
	}
}
