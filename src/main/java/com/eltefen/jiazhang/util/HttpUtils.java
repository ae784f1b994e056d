/*
 * Wraps KJHttp so an Activity can send GET or POST requests and receive the result as a Message on
 * its own Handler. On success `what` is 1 and `obj` holds the response text; on failure `what` is
 * 0 and `obj` holds an error string. Each public method hands off to a private worker inside a
 * try/catch that only prints exceptions, so callers never see a thrown error. Every worker first
 * checks connectivity. When offline it shows a long Toast and finishes the calling Activity
 * instead of sending anything. A static helper also loads images through the application-wide
 * kjBitmap, with a fallback head drawable.
 */
package com.eltefen.jiazhang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseApplication;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 使用KJLibrary的KJHttp进行一次封装，方便使用
 */
public class HttpUtils {
	/**
	 * @param url
	 *            请求的url地址
	 * @param mHandler
	 *            用来接收回调信息的handler
	 * @param context
	 *            当前的Activity上下文，即this
	 */
	public void get(String url, Handler mHandler, Activity context) {
		// Any exception from the worker, such as one from a null handler, is printed and
		// swallowed, so the caller gets neither a Message nor an error.
		try {
			httpGet(url, mHandler, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            请求的参数
	 * @param useCache
	 *            是否使用缓存
	 * @param mHandler
	 *            用来接收回调信息的handler
	 * @param context
	 *            当前的Activity上下文，即this
	 */
	public void get(String url, HttpParams params, boolean useCache,
			Handler mHandler, Activity context) {
		try {
			httpGet(url, params, useCache, mHandler, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            请求的参数
	 * @param useCache
	 *            是否使用缓存
	 * @param mHandler
	 *            用来接收回调信息的handler
	 * @param context
	 *            当前的Activity上下文，即this
	 */
	public void post(String url, HttpParams params, boolean useCache,
			Handler mHandler, Activity context) {
		try {
			httpPost(url, params, useCache, mHandler, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param url
	 *            请求的url地址
	 * @param mHandler
	 *            用来接收回调信息的handler
	 * @param context
	 *            当前的Activity上下文，即this
	 */
	private void httpGet(String url, Handler mHandler, Activity context) {
		// When offline, no request is made and no Message reaches the handler; finishing the
		// context closes the Activity that asked.
		if (!isConnected(context)) {
			Toast.makeText(context, "无法访问网络，请检查网络设置", Toast.LENGTH_LONG)
					.show();
			context.finish();
		} else {
			// The Message is obtained before the request starts and captured by the callback,
			// which fills `what` and `obj` and sends this same instance.
			final Message message = mHandler.obtainMessage();
			KJHttp kjh = new KJHttp();
			HttpCallBack callBack = new HttpCallBack() {
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					message.what = 0;
					// An int plus a String concatenates, so error 404 with message "Not Found"
					// yields the `obj` "404Not Found".
					message.obj = errorNo + strMsg;
					mHandler.sendMessage(message);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					message.what = 1;
					message.obj = t;
					mHandler.sendMessage(message);
				}
			};
			kjh.get(url, callBack);
		}
	}

	/**
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            请求的参数
	 * @param useCache
	 *            是否使用缓存
	 * @param mHandler
	 *            用来接收回调信息的handler
	 * @param context
	 *            当前的Activity上下文，即this
	 */
	private void httpGet(String url, HttpParams params, boolean useCache,
			Handler mHandler, Activity context) {
		if (!isConnected(context)) {
			Toast.makeText(context, "无法访问网络，请检查网络设置", Toast.LENGTH_LONG)
					.show();
			context.finish();
		} else {
			// This follows the same flow as the parameterless GET, except that `params` and
			// `useCache` are passed on to KJHttp.
			final Message message = mHandler.obtainMessage();
			KJHttp kjh = new KJHttp();
			HttpCallBack callBack = new HttpCallBack() {
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					message.what = 0;
					message.obj = errorNo + strMsg;
					mHandler.sendMessage(message);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					message.what = 1;
					message.obj = t;
					mHandler.sendMessage(message);
				}
			};
			kjh.get(url, params, useCache, callBack);
		}
	}

	/**
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            请求的参数
	 * @param useCache
	 *            是否使用缓存
	 * @param mHandler
	 *            用来接收回调信息的handler
	 * @param context
	 *            当前的Activity上下文，即this
	 */
	private void httpPost(String url, HttpParams params, boolean useCache,
			final Handler mHandler, Activity context) {
		if (!isConnected(context)) {
			Toast.makeText(context, "无法访问网络，请检查网络设置", Toast.LENGTH_LONG)
					.show();
			context.finish();
		} else {
			KJHttp kjh = new KJHttp();
			HttpCallBack callBack = new HttpCallBack() {
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// Unlike the GET paths, POST obtains a fresh Message inside each callback and
					// puts only `strMsg` in `obj`, without the error number.
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.obj = strMsg.toString();
					mHandler.sendMessage(msg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					System.out.println("mHandler:" + mHandler);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = t;
					mHandler.sendMessage(msg);
				}
			};
			kjh.post(url, params, useCache, callBack);
		}
	}

	/**
	 * 用来判断网络连接着不
	 */
	public static boolean isConnected(Context context) {
		// Returns true only when the connectivity service exists, there is an active network and
		// that network reports itself available; every other case falls through to false.
		boolean isConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
			if (networkinfo != null) {
				if (networkinfo.isAvailable()) {
					isConnected = true;
				}
			}
		}
		return isConnected;
	}

	public static void displayImage(final Context mContext,
			final ImageView imageView, String url, int wdith, int height) {
		// Loads `url` into `imageView` at the given width and height, with head_imageview as the
		// default drawable. On failure the exception is printed and the same drawable is set
		// explicitly, so a failed load ends on that image.
		BaseApplication.kjBitmap.display(imageView, url,
				R.drawable.head_imageview, wdith, height,
				new BitmapCallBack() {
					@Override
					public void onSuccess(Bitmap bitmap) {
						super.onSuccess(bitmap);
					}

					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						System.out.println("Exception:" + e);
						imageView.setImageResource(R.drawable.head_imageview);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onPreLoad() {
						super.onPreLoad();
					}
				});
	}
}
