// Stand-in for the Umeng update SDK's UmengUpdateListener: a plain stand-in.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: 0 有更新, 1 没有更新, 3 超时 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
