/*
 * Holds chat state for the whole process in a lazily created singleton: the current user id, the
 * class group id, and a friend table keyed by the id as text. setUserInfoMap rebuilds that table
 * from the friend list JSON kept by SharePerferenceHelper.
 */
package com.eltefen.jiazhang.client;

import android.content.Context;

import com.eltefen.jiazhang.helper.SharePerferenceHelper;
import com.eltefen.jiazhang.model.Friend;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天用的全局信息：当前用户id、班级群id、班级好友
 */
public class DemoClient {

	private static DemoClient mDemoClient;
	private SharePerferenceHelper mSharePerferenceHelper;
	private String id;// 当前用户id
	private String classId;// 班级群id
	private HashMap<String, Friend> userInfoMap = new HashMap<String, Friend>();// 好友：id -> Friend

	private DemoClient(Context context) {
		mSharePerferenceHelper = new SharePerferenceHelper(context.getApplicationContext());
	}

	public static DemoClient getInstance(Context context) {
		// Created on the first call only, so the first caller's context is the one used and later
		// callers' contexts are ignored.
		if (mDemoClient == null) {
			mDemoClient = new DemoClient(context);
		}
		return mDemoClient;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public SharePerferenceHelper getSharePerferenceHelper() {
		return mSharePerferenceHelper;
	}

	/**
	 * 把setUserMapContent保存的好友列表(2145的返回：data为[{id, name, url}])读入好友表。
	 * 调用处都传false，该参数不影响读取。
	 */
	@SuppressWarnings("unchecked")
	public void setUserInfoMap(Context context, boolean isRefresh) {
		Map<String, Object> map = JacksonUtils.Json2Map(mSharePerferenceHelper.getUserMapContent());
		ArrayList<Map<String, Object>> friends = (ArrayList<Map<String, Object>>) map.get("data");
		// The table is cleared before it is filled, so a friend missing from the new list drops
		// out; if an id appears twice, the last entry wins.
		userInfoMap.clear();
		for (Map<String, Object> friendMap : friends) {
			Friend friend = new Friend();
			// Each entry needs id, name and url. A missing key throws on toString, and an id that
			// is not a number throws NumberFormatException.
			friend.setId(Integer.parseInt(friendMap.get("id").toString()));
			friend.setName(friendMap.get("name").toString());
			friend.setPhotoUrl(friendMap.get("url").toString());
			userInfoMap.put(friendMap.get("id").toString(), friend);
		}
	}
}
