/*
 * Image file helpers for upload: a recursive delete, a plain decode, and imageCompression.
 * imageCompression downsamples each image by powers of two until neither side is over 1280 px,
 * then writes it as a quality-80 JPEG into Constants.IMAGECOMPPATH.
 */
package com.eltefen.jiazhang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eltefen.jiazhang.base.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件工具类
 */
public class FileUtils {

	/** 压缩后图片的最大边长 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 删除目录及其中所有文件
	 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Recurses first so the directory is empty before it is deleted; for a plain file,
				// listFiles gives null and the file is simply deleted.
				deleteDir(file);
			}
		}
		dir.delete();
	}

	/**
	 * 从文件读出图片
	 */
	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片压缩成JPEG存到Constants.IMAGECOMPPATH,返回压缩后图片的路径(与传入顺序相同)
	 */
	public ArrayList<String> imageCompression(ArrayList<String> imagePathList) {
		File dir = new File(Constants.IMAGECOMPPATH);
		dir.mkdirs();
		ArrayList<String> compPathList = new ArrayList<String>();
		for (int i = 0; i < imagePathList.size(); i++) {
			String path = imagePathList.get(i);
			// 先读尺寸,按2的倍数缩小到最大边长以内
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			// For example, 3000x2000 halved is 1500 wide, still over 1280, so the sample size
			// becomes 4 and the result is about 750x500.
			while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// Time plus index keeps the names distinct within one call, even when the clock does
			// not move between images.
			File compFile = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(compFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap.recycle();
			compPathList.add(compFile.getPath());
		}
		return compPathList;
	}
}
