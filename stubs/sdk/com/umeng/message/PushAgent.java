// Stand-in for the Umeng push SDK's PushAgent: a plain stand-in (no push service here).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	/** 没有推送服务，什么也不做 */
	public void enable() {
	}
}
