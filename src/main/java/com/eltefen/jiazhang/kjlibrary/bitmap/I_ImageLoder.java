/*
 * Fetches image bytes by URL, or a disk-cached Bitmap keyed by URL.
 */
package com.eltefen.jiazhang.kjlibrary.bitmap;

import android.graphics.Bitmap;

/**
 * 保证下载读缓存时与具体实现无关
 */
public interface I_ImageLoder {
	/**
	 * 获得图片
	 * 
	 */
	byte[] loadImage(String url);

	Bitmap getBitmapFromDisk(String urlAsKey);

}
