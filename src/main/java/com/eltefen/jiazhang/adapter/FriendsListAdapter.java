package com.eltefen.jiazhang.adapter;

import android.content.Context;

import com.eltefen.jiazhang.letterlistview.LetterListBase;
import com.eltefen.jiazhang.model.Friend;

import io.rong.imkit.RongIM;

import java.util.HashMap;

/**
 * 好友列表: friends grouped under their names' first letters (item_friend rows of LetterListBase).
 * Tapping a friend opens the private chat with that friend, as FriendsGridActivity does.
 */
public class FriendsListAdapter extends LetterListBase<Friend> {

	public FriendsListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getId(int position) {
		return "" + list.get(position).getId();
	}

	@Override
	protected String getName(int position) {
		return list.get(position).getName();
	}

	/**
	 * The full image address, or "" when the friend has no picture (LetterListBase then shows the
	 * default portrait).
	 */
	@Override
	protected String getPhotoUrl(int position) {
		String photoUrl = list.get(position).getPhotoUrl();
		if (photoUrl == null || "".equals(photoUrl)) {
			return "";
		}
		return "http://203.0.113.10:8080/startimg/bigImage/" + photoUrl;
	}

	@Override
	protected HashMap<String, String> getLetterMap(int position) {
		return getLetterRowMap(position);
	}

	@Override
	protected void onItemclick(int position) {
		RongIM.getInstance().startPrivateChat(getContext(), getId(position), getName(position));
	}
}
