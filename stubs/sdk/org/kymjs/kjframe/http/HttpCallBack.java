// Stand-in for the KJFrame SDK's HttpCallBack: a plain stand-in; KJHttp calls it on the main looper.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	public void onLoading(long count, long current) {
	}

	/** 2xx 时的响应体（UTF-8） */
	public void onSuccess(String t) {
	}

	/** 非 2xx 时为状态码和状态文字；连接失败时为 -1 和异常信息 */
	public void onFailure(int errorNo, String strMsg) {
	}
}
