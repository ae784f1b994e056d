// Stand-in for TuSDK's FilterManager (its filter package manager): a plain stand-in with no filters.
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

	public interface FilterManagerDelegate {
		void onFilterManagerInited(FilterManager manager);
	}
}
