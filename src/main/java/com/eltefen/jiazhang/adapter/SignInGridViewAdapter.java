/*
 * Draws a grid of sign-in days, with each cell showing its day and points from a SignInDay. A
 * background marks whether that day is already signed, and the first signtimes cells count as
 * signed.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.model.SignInDay;

import java.util.ArrayList;

public class SignInGridViewAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<SignInDay> signInDayList;
	/**
	 * Number of days signed so far, counted from position 0.
	 */
	private int signtimes;

	public SignInGridViewAdapter(Activity context, ArrayList<SignInDay> signInDayList, int signtimes) {
		this.context = context;
		this.signInDayList = signInDayList;
		this.signtimes = signtimes;
	}

	@Override
	public int getCount() {
		return signInDayList.size();
	}

	@Override
	public Object getItem(int position) {
		return signInDayList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_signin_gridview_item, null);

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.dayTextview = (TextView) convertView.findViewById(R.id.signin_day_textview);
			holder.jfTextView = (TextView) convertView.findViewById(R.id.signin_jf_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SignInDay signInDay = signInDayList.get(position);

		holder.dayTextview.setText(signInDay.getDay());
		holder.jfTextView.setText(signInDay.getJf());
		
		// With signtimes 3, cells 0, 1 and 2 get the signed background and cells from 3 onward get
		// the unsigned one. A value of 0 leaves every cell unsigned, and a value at or above the
		// size marks them all.
		if (position < signtimes) {
			holder.itemLayout.setBackgroundResource(R.drawable.signin_yes);
		}
		else {
			holder.itemLayout.setBackgroundResource(R.drawable.signin_no);
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout itemLayout;
		TextView dayTextview;
		TextView jfTextView;
	}
}
