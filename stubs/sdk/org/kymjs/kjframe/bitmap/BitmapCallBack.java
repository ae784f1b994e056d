// Stand-in for the KJFrame SDK's BitmapCallBack: a plain stand-in; KJBitmap calls it on the main thread.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {

	public void onPreLoad() {
	}

	public void onSuccess(Bitmap bitmap) {
	}

	public void onFailure(Exception e) {
	}

	public void onFinish() {
	}
}
