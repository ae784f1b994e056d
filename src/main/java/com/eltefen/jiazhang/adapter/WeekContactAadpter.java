/*
 * Turns a list of WeekContact entries into list rows. Each recycled row view is inflated from
 * activity_weekcontant_item only once, and its name text and five icons are cached in a ViewHolder
 * stored as the view's tag. getView then fills the row from the WeekContact at that position: the
 * name, plus five icons, each set to that contact's selected or normal image id by comparing the
 * icon's index with the score.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.model.WeekContact;

import java.util.ArrayList;

/**
 * 周联系册: one row per item (吃饭, 喝水, ...): its name and five icons, the first score of them
 * filled and the rest empty (score 0 to 5).
 */
public class WeekContactAadpter extends BaseAdapter {

	private Activity context;
	/**
	 * Kept by reference, not copied: getCount and getView read it live, so changes the caller
	 * makes show up once the adapter is told its data changed.
	 */
	private ArrayList<WeekContact> weekContactList;

	public WeekContactAadpter(Activity context, ArrayList<WeekContact> weekContactList) {
		this.context = context;
		this.weekContactList = weekContactList;
	}

	@Override
	public int getCount() {
		return weekContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return weekContactList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_weekcontant_item, null);

			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
			holder.imageViews = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.imageview1),
					(ImageView) convertView.findViewById(R.id.imageview2),
					(ImageView) convertView.findViewById(R.id.imageview3),
					(ImageView) convertView.findViewById(R.id.imageview4),
					(ImageView) convertView.findViewById(R.id.imageview5) };

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from setTag, so the five findViewById
			// lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		WeekContact weekContact = weekContactList.get(position);
		holder.nameTextView.setText(weekContact.getName());

		// 例如 score 3: 前三个实心, 后两个空心
		for (int i = 0; i < holder.imageViews.length; i++) {
			// A score above 5 fills all five icons, and a score of 0 or below fills none.
			if (i < weekContact.getScore()) {
				holder.imageViews[i].setImageResource(weekContact.getImageIdSelected());
			} else {
				holder.imageViews[i].setImageResource(weekContact.getImageIdNormal());
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameTextView;
		ImageView[] imageViews;
	}
}
