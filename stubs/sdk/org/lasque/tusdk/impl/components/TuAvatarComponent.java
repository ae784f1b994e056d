// Stand-in for TuSDK's TuAvatarComponent (camera plus avatar cropper): a plain stand-in; there is
// no camera, the "taken" avatar is a plain solid 200x200 image.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.util.List;

public class TuAvatarComponent extends TuSdkComponent {

	private final ComponentOption componentOption = new ComponentOption();

	public TuAvatarComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}

	public ComponentOption componentOption() {
		return componentOption;
	}

	/** 没有相机界面，完成后无界面可关 */
	public TuAvatarComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		return this;
	}

	@Override
	protected Bitmap image() {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF8AB4D8);
		return bitmap;
	}

	public static class ComponentOption {
		private final CameraOption cameraOption = new CameraOption();

		public CameraOption cameraOption() {
			return cameraOption;
		}
	}

	public static class CameraOption {
		/** 没有相机，滤镜组不用 */
		public void setFilterGroup(List<String> filterGroup) {
		}
	}
}
