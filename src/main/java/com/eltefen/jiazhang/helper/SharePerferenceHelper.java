/*
 * Stores a login token and a users-map string in the private "info" preferences file. Each setter
 * writes with commit(), so it blocks until the value is saved. Saving the users-map content also
 * stores the current epoch milliseconds as its last update time. Getters fall back to an empty
 * string, or 0 for the time, when nothing has been saved.
 */
package com.eltefen.jiazhang.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerferenceHelper {
	private final String INFO = "info";
	private final String TOKEN = "Token";
	private final String USERS_MAP_CONTENT = "users_map_content";
	private final String USERS_INFO_LAST_UPDATE_TIME = "users_info_last_update_time";
	private Context mContext;
	private SharedPreferences mSharedPreferences;

	public SharePerferenceHelper(Context context) {
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(
				INFO, Context.MODE_PRIVATE);
	}
	public void setToken(String token) {
		mSharedPreferences.edit().putString(TOKEN, token).commit();
	}

	public String getToken() {
		return mSharedPreferences.getString(TOKEN, "");
	}

	
	public String getUserMapContent() {
		return mSharedPreferences.getString(USERS_MAP_CONTENT, "");
	}
	
	public void setUserMapContent(String content) {
		mSharedPreferences.edit().putString(USERS_MAP_CONTENT, content).commit();
		setUsersInfoLastUpdatetime(System.currentTimeMillis());
	}
	
	public long getUsersInfoLastUpdatetime() {
		return mSharedPreferences.getLong(USERS_INFO_LAST_UPDATE_TIME, 0);
	}
	/**
	 * Private, so the time only changes as a side effect of setUserMapContent.
	 */
	private void setUsersInfoLastUpdatetime(long time) {
		mSharedPreferences.edit().putLong(USERS_INFO_LAST_UPDATE_TIME, time).commit();
	}
	
	
	
}
