// Stand-in for TuSDK's TuEditMultipleComponent (photo editor): a plain stand-in; the "edited" image
// is the given image unchanged.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuEditMultipleComponent extends TuSdkComponent {

	private Bitmap image;

	public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}

	public TuEditMultipleComponent setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	@Override
	protected Bitmap image() {
		return image;
	}
}
