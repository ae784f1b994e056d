// Stand-in for the KJFrame SDK's HttpParams: a plain stand-in, the request's fields and files in put order.
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

	/** 文字参数 */
	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	/** 文件参数：有文件时 KJHttp 以 multipart/form-data 发送 */
	public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, int value) {
		urlParams.put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}
}
