/*
 * Adds nothing to PersonalAdapter and only passes the icon and title arrays through, so both menus
 * share one row binding.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;

/**
 * "更多"页面的功能菜单, 一行一个图标和标题(icons与titles一一对应), 行布局与个人中心菜单相同。
 */
public class FunctionAdapter extends PersonalAdapter {

	public FunctionAdapter(Activity context, int[] icons, String[] titles) {
		super(context, icons, titles);
	}
}
