// Stand-in for TuSDK's TuFragment (a component's last screen): a plain stand-in; no screen is shown,
// so there is nothing to dismiss.
package org.lasque.tusdk.impl.activity;

public class TuFragment {

	public void hubDismissRightNow() {
	}

	public void dismissActivityWithAnim() {
	}
}
