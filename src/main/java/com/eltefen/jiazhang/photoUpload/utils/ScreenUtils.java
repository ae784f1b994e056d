/*
 * Caches the display's pixel width and height in static fields. initScreen must run once with an
 * activity first, because the getters return 0 until then.
 */
package com.eltefen.jiazhang.photoUpload.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高(像素),initScreen后可用
 */
public class ScreenUtils {

	private static int screenW;
	private static int screenH;

	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
