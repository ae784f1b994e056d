/*
 * Supplies the friend grid cells. Each cell is inflated only once, and its image and name views
 * are cached in a ViewHolder kept as the view's tag. Each bind sets the friend's name and then
 * either the default portrait or the server image built from the photo name.
 */
package com.eltefen.jiazhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.model.Friend;
import com.eltefen.jiazhang.util.HttpUtils;

import java.util.ArrayList;

/**
 * 好友雪格图: one cell per friend, photo and name. The photo url is an image name ("" when none).
 * A tap is handled by FriendsGridActivity (it opens the private chat).
 */
public class FriendsGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read by index on every call; the adapter stores the caller's list reference, so changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private ArrayList<Friend> friendList;

	public FriendsGridAdapter(Context context, ArrayList<Friend> friendList) {
		this.context = context;
		this.friendList = friendList;
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_friendsgrid_item, null);

			holder.headImageView = (ImageView) convertView.findViewById(R.id.head_imageview);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Friend friend = friendList.get(position);
		holder.nameTextView.setText(friend.getName());

		// 没有头像时显示默认头像
		if (friend.getPhotoUrl() == null || "".equals(friend.getPhotoUrl())) {
			holder.headImageView.setImageResource(R.drawable.head_imageview);
		} else {
			// The photo name is appended to the server image path; 100, 100 are the same size
			// arguments used for the other portrait rows.
			HttpUtils.displayImage(context, holder.headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + friend.getPhotoUrl(), 100, 100);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
	}
}
