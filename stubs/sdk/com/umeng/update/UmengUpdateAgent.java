// Stand-in for the Umeng update SDK's UmengUpdateAgent: a plain stand-in. No update server
// stands here: update() always reports status 1 (no update) to the listener on the main looper.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	/** 没有更新服务器，网络类型无关 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(1, null));
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setPositiveButton("确定", null).show();
	}
}
