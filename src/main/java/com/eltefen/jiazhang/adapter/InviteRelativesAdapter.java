/*
 * Lists relations, each with a checkbox image, reusing rows through a ViewHolder kept as the
 * view's tag. No check state is stored per row: each bind compares the relation's id with the
 * selectedId given at construction. That field has no setter, so changing the selection means
 * building a new adapter.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.model.Relatives;

import java.util.ArrayList;

/**
 * 邀请家属: one row per relation, the one whose id equals selectedId shown as checked.
 */
public class InviteRelativesAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<Relatives> relativesList;
	/**
	 * Compared with each relation's id. When no id matches, every row shows unchecked; if ids
	 * repeat, several rows show checked.
	 */
	private int selectedId;

	public InviteRelativesAdapter(Activity context, ArrayList<Relatives> relativesList, int selectedId) {
		this.context = context;
		this.relativesList = relativesList;
		this.selectedId = selectedId;
	}

	@Override
	public int getCount() {
		return relativesList.size();
	}

	@Override
	public Object getItem(int position) {
		return relativesList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_invite_relatives_item, null);

			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text);
			holder.selectImageView = (ImageView) convertView.findViewById(R.id.select_imageview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Relatives relatives = relativesList.get(position);
		holder.nameTextView.setText(relatives.getName());

		// Both branches set the drawable, so a recycled row never carries the previous relation's
		// check mark.
		if (relatives.getId() == selectedId) {
			holder.selectImageView.setImageResource(R.drawable.checkbox_checked);
		} else {
			holder.selectImageView.setImageResource(R.drawable.checkbox_normal);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
		ImageView selectImageView;
	}
}
