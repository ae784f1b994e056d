/*
 * Creates the one shared KJBitmap when the application starts, so the static field can be used
 * only after onCreate has run.
 */
package com.eltefen.jiazhang.base;

import android.app.Application;

import org.kymjs.kjframe.KJBitmap;

public class BaseApplication extends Application {

	/** 全局图片加载(HttpUtils.displayImage) */
	public static KJBitmap kjBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		kjBitmap = new KJBitmap();
	}
}
