// Stand-in for TuSDK's TuSdkComponent (base of its camera, cropper and editor components): a plain
// stand-in. showComponent() saves the component's image as a JPEG in the activity's cache folder
// and hands its path to the delegate.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class TuSdkComponent {

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	private final Activity activity;
	private final TuSdkComponentDelegate delegate;

	protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	/** 组件产出的图片 */
	protected abstract Bitmap image();

	public void showComponent() {
		TuSdkResult result = new TuSdkResult();
		result.imageSqlInfo = new TuSdkResult.ImageSqlInfo();
		try {
			File file = File.createTempFile("tusdk_", ".jpg", activity.getCacheDir());
			try (OutputStream out = new FileOutputStream(file)) {
				image().compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			result.imageSqlInfo.path = file.getPath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		delegate.onComponentFinished(result, null, new TuFragment());
	}
}
