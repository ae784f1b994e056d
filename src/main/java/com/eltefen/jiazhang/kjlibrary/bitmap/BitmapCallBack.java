package com.eltefen.jiazhang.kjlibrary.bitmap;

import android.view.View;

/**
 * 使用{@link KJBitmap}显示图片时的回调类
 */
public abstract class BitmapCallBack {

	/**
	 * 图片加载前运行，在此可对View做初始化等操作
	 * 
	 */
	public void imgLoading(View view) {
	}

	/**
	 * 图片加载成功时运行，在此处可以对view做一系列的UI操作
	 * 
	 */
	public void imgLoadSuccess(View view) {
	}

	/**
	 * 失败时运行
	 * 
	 */
	public void imgLoadFailure(String url, String msg) {
	}
}
