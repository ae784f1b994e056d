/*
 * Holds the external storage directory where FileUtils writes compressed images before upload.
 */
package com.eltefen.jiazhang.base;

import android.os.Environment;

public class Constants {

	/** 上传前压缩图片的存放目录 */
	public static final String IMAGECOMPPATH = Environment.getExternalStorageDirectory().getPath()
			+ "/jiazhang/imagecomp/";
}
