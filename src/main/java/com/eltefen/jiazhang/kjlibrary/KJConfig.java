/*
 * Holds constant keys: a preferences file name, broadcast action strings each prefixed with this
 * class's fully qualified name, a Wi-Fi-only flag key and a version number.
 */
package com.eltefen.jiazhang.kjlibrary;

/**
 * 设置文件名、广播标识等配置
 */

public final class KJConfig {

	public final static String SETTING_FILE = "kjframe_preference";
	public final static String RECEIVER_ERROR = KJConfig.class.getName()
			+ "org.kymjs.android.frame.error";
	public final static String RECEIVER_NOT_NET_WARN = KJConfig.class
			.getName() + "org.kymjs.android.frame.notnet";
	public final static String RECEIVER_MUSIC_CHANGE = KJConfig.class
			.getName() + "org.kymjs.android.frame.music_change";

	/*****
	 * 只在Wifi状态下才自动加载网络图片
	 **/
	public final static String ONLY_WIFI = "only_wifi";

	/*****
	 * 版本号
	 **/
	public final static int VERSION = 1;

	
}
