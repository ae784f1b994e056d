// Stand-in for the KJFrame SDK's KJBitmap: a plain stand-in that fetches an image url with
// HttpURLConnection on a background thread, decodes it scaled down to about w x h and shows it on
// the main thread; like KJFrame's own memory cache, an url already shown is shown again at once (no disk cache).
// A view shows the picture of its latest display call only: a load for an older call that arrives
// later is dropped, callbacks included.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class KJBitmap {

	/** 已加载的图片，按 url（内存缓存） */
	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

	/** 每个 View 最近一次要显示的 url，各 KJBitmap 共用（列表行每次新建一个）；只在主线程读写 */
	private static final Map<View, String> latest = new WeakHashMap<View, String>();

	/** 先显示 loadingResId（ImageView 用 setImageResource，其它 View 用背景），再加载 url；已缓存的直接显示 */
	public void display(View view, String url, int loadingResId, int w, int h, BitmapCallBack callBack) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			latest.put(view, url);
			show(view, cached);
			callBack.onSuccess(cached);
			callBack.onFinish();
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(loadingResId);
		} else {
			view.setBackgroundResource(loadingResId);
		}
		callBack.onPreLoad();
		load(view, url, w, h, callBack);
	}

	/** 后台线程取图、解码；主线程显示后回调 onSuccess 或 onFailure，最后 onFinish；这个 View 已换了 url 时丢弃 */
	protected void load(final View view, final String url, final int w, final int h,
			final BitmapCallBack callBack) {
		latest.put(view, url);
		new Thread(() -> {
			try {
				final Bitmap bitmap = fetch(url, w, h);
				cache.put(url, bitmap);
				KJHttp.onMain(() -> {
					if (url.equals(latest.get(view))) {
						show(view, bitmap);
						callBack.onSuccess(bitmap);
						callBack.onFinish();
					}
				});
			} catch (Exception e) {
				KJHttp.onMain(() -> {
					if (url.equals(latest.get(view))) {
						callBack.onFailure(e);
						callBack.onFinish();
					}
				});
			}
		}).start();
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static Bitmap fetch(String url, int w, int h) throws IOException {
		byte[] data = KJHttp.readAll(new URL(url).openStream());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / w, opts.outHeight / h));
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			throw new IOException("不能解码图片: " + url);
		}
		return bitmap;
	}
}
