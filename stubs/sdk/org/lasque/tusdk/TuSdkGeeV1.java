// Stand-in for TuSDK's TuSdkGeeV1 component factory: a plain stand-in; no licence key.
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent.TuSdkComponentDelegate;

public class TuSdkGeeV1 {

	/** 头像组件（相机 + 裁切） */
	public static TuAvatarComponent avatarCommponent(Activity activity, TuSdkComponentDelegate delegate) {
		return new TuAvatarComponent(activity, delegate);
	}

	/** 多功能图片编辑组件 */
	public static TuEditMultipleComponent editMultipleCommponent(Activity activity, TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(activity, delegate);
	}
}
