/*
 * Hands back the Bitmap through doSomething once loading succeeds.
 */
package com.eltefen.jiazhang.kjlibrary.bitmap;

import android.graphics.Bitmap;

/**
 * 图片加载成功后的回调
 * 
 */
public interface LoadBitmapCallback {
	void doSomething(Bitmap bitmap);
}
