/*
 * Shows the "more" menu, with entries to clear cached preferences, check for a new app version,
 * and open the about screen. The icons and titles arrays are indexed in parallel, and their order
 * matches the position cases in the item click listener. The version check posts a request whose
 * reply comes back to the Handler. The Handler compares the server's version code with the local
 * versionName and offers a dialog that opens the download URL. download enqueues an APK with the
 * system DownloadManager and keeps the download ID in preferences.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.FunctionAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 更多按钮
 */
public class FunctionActivity extends BaseActivity implements OnClickListener {
	private LinearLayout backLayout;// 后退view
	private TextView titleTextView;// 标题textview
	private ListView funcListview;// 功能listview
	private Handler handler;// handler
	private ProgressDialog progressDialog;// 进度条dialog
	/**
	 * Position 1 and 2 share the same icon; entry i pairs icons[i] with titles[i].
	 */
	private int[] icons = { R.drawable.personal_icon6,
			R.drawable.personal_icon7, R.drawable.personal_icon7 };// 功能icon
	private String[] titles = { "清空缓存", "版本更新", "关于" };// 功能标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_function);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("更多");
		backLayout.setOnClickListener(this);// 后退
		funcListview = (ListView) findViewById(R.id.function_listview);
		funcListview.setAdapter(new FunctionAdapter(this, icons, titles));
		funcListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 清空缓存
					SharedPreferences sharePerference = getSharedPreferences(
							"info", MODE_PRIVATE);
					// Clears only the "info" preference file. commit writes synchronously before
					// the toast confirms it.
					SharedPreferences.Editor editor = sharePerference.edit();
					editor.clear();
					editor.commit();
					ShowToast("缓存信息清理完成");
					break;
				case 1:
					// 版本更新
					progressDialog = new ProgressDialog(FunctionActivity.this);
					HttpParams params = new HttpParams();
					params.put("messageId", "1740");// 版本更新消息码
					// Assumes getLoginParent holds "user_id"; a missing entry throws on toString.
					params.put("user_id",
							getLoginParent().get("user_id").toString());
					params.put("type", "1");
					params.put("usertype", "1");
					new HttpUtils().post(
							"http://203.0.113.10:8080/start/httpHandle",
							params, false, handler, FunctionActivity.this);
					break;
				case 2:
					// 关于
					Intent aboutIntent = new Intent(FunctionActivity.this,
							AboutActivity.class);
					startActivity(aboutIntent);
					break;
				default:
					break;
				}
			}
		});

		// 初始化handler
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every reply, so the dialog must already exist, as set in case 1 of the
				// click listener.
				progressDialog.dismiss();// 销毁进度条
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println(" 版本更新 resultJson:" + resultJson);
					Map<String, Object> versionMap = JacksonUtils
							.Json2Map(resultJson);
					// The reply echoes a messageId, and only 1740 is acted on; any other value is
					// ignored with no toast.
					int messageId = Integer.parseInt(versionMap.get("messageId")
							.toString());
					switch (messageId) {
					case 1740:// 版本更新
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) versionMap
								.get("data");
						if (list.size() != 0) {
							// Only the first entry of "data" is read.
							HashMap<String, Object> map = list.get(0);
							final String code = map.get("code").toString();
							String apkURL = map.get("downloadurl").toString();
							// Takes the text after the last slash, e.g. ".../apk/app.apk" gives
							// "app.apk".
							String apkName = apkURL.substring(apkURL
									.lastIndexOf("/") + 1);
							// An exact string match: server "1.2" against local "1.2.0" counts as
							// a new version. If getAPPVersion failed it returns "", so any
							// non-empty code prompts an update.
							if (code.equals(getAPPVersion())) {
								ShowToast("该版本已是最新版本");// 本地版本和服务器端版本信息比较
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										FunctionActivity.this);
								builder.setTitle("版本更新");
								builder.setMessage("检测到新版本" + code
										+ "，请及时更新！");
								// The negative button carries the update action; it hands the URL
								// to whatever app handles ACTION_VIEW.
								builder.setNegativeButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// apkURL is read inside the anonymous listener, so
												// it must stay effectively final.
												Uri uri = Uri.parse(apkURL);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
										});

								builder.setPositiveButton("暂不更新",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								AlertDialog dialog = builder.create();
								dialog.show();
							}
						} else {
							ShowToast("暂无版本信息");
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	}

	// 获取App版本
	public String getAPPVersion() {
		// Stays "" if the package lookup fails.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			// Looks up a fixed package name rather than getPackageName(), so it reports that
			// package's versionName.
			PackageInfo pi = pm
					.getPackageInfo("com.eltefen.jiazhang.activity", PackageManager.GET_ACTIVITIES);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * The file is saved under the public "download" directory with the given name. The
	 * notification stays visible after completion.
	 */
	public void download(String apkURL, String name) {

		// 获取系统DownloadManager服务:
		DownloadManager downloadManager = (DownloadManager) this
				.getSystemService(DOWNLOAD_SERVICE);
		// 设置下载的路径:
		Uri uri = Uri.parse(apkURL);
		Request request = new Request(uri);// 创建请求对象
		// 设置下载的文件的保存位置
		request.setDestinationInExternalPublicDir(
				"download", name);
		request.setDescription("天性星球客户端下载");// 设置描述内容
		// 设置下载时及下载完成后在通知栏出现通知
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// 设置文件下载时的类型
		request.setMimeType("application/vnd.android.package-archive");
		// 允许媒体扫描器扫描该文件
		request.allowScanningByMediaScanner();
		// 设置是否会显示在下载器中
		request.setVisibleInDownloadsUi(true);

		// 把请求对象扔给队列，同时返回一个指向（颁发的）下载ID的标识符
		long refernece = downloadManager.enqueue(request);

		// 保存下载ID
		SharedPreferences preferences = getSharedPreferences(
				"downloadcomplete", MODE_PRIVATE);
		// The ID returned by enqueue is kept in "downloadcomplete" under "refernece", so code
		// elsewhere can match a finished download to this request.
		preferences.edit().putLong("refernece", refernece).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}

	}
}
