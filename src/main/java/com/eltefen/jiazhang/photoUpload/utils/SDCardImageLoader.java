/*
 * Loads image files as thumbnails sized to a fraction of the screen. Each loadImage call starts a
 * new thread that decodes the file, then posts the bitmap to a handler on the main looper. The
 * caller must set the ImageView's tag to the file path before loading, because the posted step
 * sets the bitmap only if the tag still equals that path.
 */
package com.eltefen.jiazhang.photoUpload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在后台线程读出本地图片的缩略图,回到主线程显示。
 * 显示前核对ImageView的tag仍是该路径(列表复用的View可能已换了图片)。
 */
public class SDCardImageLoader {

	private int screenW;
	private int screenH;
	private Handler handler = new Handler(Looper.getMainLooper());

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * @param smallRate 缩略图为屏幕宽高的几分之一
	 */
	public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumbnail(filePath, screenW / smallRate, screenH / smallRate);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 按2的倍数缩小,使宽高不超过给定大小
	 */
	private Bitmap decodeThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit. For example, 4000x3000 into 540x960 gives
		// widths 2000, 1000, then 500, so the sample size is 8.
		while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
