/*
 * Extends the KJFrame KJBitmap with a display call. It first shows the loading bitmap, as the
 * image of an ImageView or as the background of any other view, then passes the url and the w by h
 * size to the library's load with an empty callback.
 */
package com.eltefen.jiazhang.kjlibrary.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 列表头像用的图片加载：先显示 loadingBitmap，取图和解码用 KJFrame 的 KJBitmap
 */
public class KJBitmap extends org.kymjs.kjframe.KJBitmap {

	public static KJBitmap create() {
		return new KJBitmap();
	}

	public void display(View view, String url, Bitmap loadingBitmap, int w, int h) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(loadingBitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), loadingBitmap));
		}
		// 加载失败时保留 loadingBitmap
		load(view, url, w, h, new org.kymjs.kjframe.bitmap.BitmapCallBack() {
		});
	}
}
