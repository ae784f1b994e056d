/*
 * Declares a logging driver with five levels: v, d, i, w and e. Each level has two overloads, one
 * taking a tag and message and one also taking a Throwable, and every method returns an int.
 */
package com.eltefen.jiazhang.viewpager.photoview.log;

/**
 * 日志输出驱动接口，分别定义了v、d、i、w、e的重载方法
 *
 */
public interface Logger {

	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	public int d(String tag, String msg);
	
	public int d(String tag, String msg, Throwable tr);
	
	public int i(String tag, String msg);
	
	public int i(String tag, String msg, Throwable tr);
	
	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);
	
	public int e(String tag, String msg);
	
	public int e(String tag, String msg, Throwable tr);
}
