// Stand-in for TuSDK's TuSdk entry class: a plain stand-in; no licence key, nothing to load.
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {

	private static final FilterManager filterManager = new FilterManager();

	/** 滤镜管理器已就绪：直接回调 */
	public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
		delegate.onFilterManagerInited(filterManager);
	}
}
