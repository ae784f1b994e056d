/*
 * Logs a parent in and then opens the main tabs. onCreate starts an update check, fills in saved
 * login details from the parent.xml preferences and builds the Handler. login() checks the fields,
 * saves them to the same preferences and posts messageId 100. The Handler stores the returned
 * parent data, registers the user and class with DemoClient and opens MainTabActivity when a class
 * is bound. onCreate, login() and writeToSharedPreferences all read or write the same preferences
 * file.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.client.DemoClient;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private ImageView headImageview;
	private TextView registTextview; // 注册宝宝
	private Button loginBtn; // 登录按钮
	private EditText phoneEditText;
	private EditText passwordEditText;
	private Handler handler;
	private ProgressDialog progressDialog;
	/**
	 * True from onCreate until onDestroy. The update listener reads it to decide whether to show a
	 * toast when no update is found.
	 */
	private boolean isLive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		isLive = true;
		// Runs before the views are bound; the listener it registers acts only when the check
		// answers.
		initUmengUpdate();
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.login);
		backLayout.setOnClickListener(this);
		headImageview = (ImageView) findViewById(R.id.head_imageview);
		phoneEditText = (EditText) findViewById(R.id.phone_edittext);
		passwordEditText = (EditText) findViewById(R.id.pwd_edittext);
		loginBtn = (Button) findViewById(R.id.login_button);
		registTextview = (TextView) findViewById(R.id.regist_textview);
		loginBtn.setOnClickListener(this);
		registTextview.setOnClickListener(this);

		// The fields are filled in only when both username and password were saved by an earlier
		// login(); otherwise they stay empty.
		SharedPreferences shared = getSharedPreferences("parent.xml", Context.MODE_PRIVATE);
		String username = shared.getString("username", null);
		String password = shared.getString("password", null);
		String parentJson = shared.getString("parentJson", null);
		if (username != null && password != null) {
			phoneEditText.setText(username);
			passwordEditText.setText(password);
		}
		if (parentJson != null) {
			// The stored parentJson is parsed only to test for headimg; the image path itself is
			// read through getLoginParent().
			if (JacksonUtils.Json2Map(parentJson).get("headimg") != null) {
				HttpUtils.displayImage(
						LoginActivity.this,
						headImageview,
						"http://203.0.113.10:8080/startimg/bigImage/"
								+ getLoginParent().get("headimg").toString(), 100, 100);
			}
		}
		TuSdk.checkFilterManager(mFilterManagerDelegate);
		// Must exist before login() posts, because the request is given this Handler.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each reply first closes the dialog that login() opened.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();

					System.out.println("login resultJson:" + resultJson);

					// Chosen by a plain substring test on the raw text. A reply containing data is
					// treated as success; otherwise errorMsg is shown if present, or else the
					// whole reply.
					if (resultJson.contains("data")) {
						Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
						Map<String, Object> parentMap = (HashMap<String, Object>) map.get("data");
						// The parent data is saved even when no class is bound, so isLogin becomes
						// true before the classes_code check.
						writeToSharedPreferences(JacksonUtils.Object2Json(parentMap));
						// Without classes_code the user stays here with a toast. With it, user_id
						// and classes_code go to DemoClient, and MainTabActivity starts with
						// is_from_loginactivity set.
						if (parentMap.get("classes_code") != null) {
							DemoClient.getInstance(LoginActivity.this).setId(parentMap.get("user_id").toString());
							DemoClient.getInstance(LoginActivity.this).setClassId(parentMap.get("classes_code").toString());
							Intent mainIntent = new Intent(LoginActivity.this, MainTabActivity.class);
							mainIntent.putExtra("is_from_loginactivity", true);
							startActivity(mainIntent);
						} else {
							ShowToast("您没有绑定班级");
						}
					} else {
						if (resultJson.contains("errorMsg")) {
							Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
							ShowToast(map.get("errorMsg").toString());
						} else {
							ShowToast(resultJson);
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}

	public void login() {
		String phone = phoneEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		// The phone is checked first, so an empty phone hides a missing password. The login
		// details are written to preferences before the request, whatever its result.
		if (!"".equals(phone) && phone != null) {
			if (!"".equals(password) && password != null) {
				// 如果用户名和密码都不为空,往sp中存入用户名和密码
				SharedPreferences shared = getSharedPreferences("parent.xml", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("username", phone);
				editor.putString("password", password);
				editor.commit();

				// Kept in the field so the Handler can dismiss it.
				progressDialog = ProgressDialog.show(this, "用户登录中...", "请稍等", false, true);
				HttpParams params = new HttpParams();
				params.put("equip", "1"); // 操作设备
				params.put("identity", "parents");
				params.put("messageId", "100");
				params.put("user_name", phone);
				params.put("password", password);
				new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler,
						LoginActivity.this);
			} else {
				passwordEditText.setError("密码不能为空");
			}
		} else {
			phoneEditText.setError("用户名不能为空");
		}
	}

	/**
	 * @Title: initUmengUpdate
	 * @Description: 友盟升级
	 */
	public void initUmengUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi环境下也检查更新
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status 1 shows a toast only while isLive is false. Statuses other than 0, 1 and
				// 3 are ignored.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(LoginActivity.this, updateInfo);
					break;
				case 1: // has no update
					if (!isLive) {
						Toast.makeText(LoginActivity.this, "当前已是最新版", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3: // time out
					Toast.makeText(LoginActivity.this, "连接超时，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
		// Starts the check after the listener is registered, so the result reaches it.
		UmengUpdateAgent.update(this);
	}

	/**
	 * Overwrites parentJson on each successful reply and sets isLogin; the username and password
	 * keys written by login() are left as they are.
	 */
	public void writeToSharedPreferences(String parentJson) {
		SharedPreferences shared = getSharedPreferences("parent.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("parentJson", parentJson); // 登录用户信息存为json
		editor.putBoolean("isLogin", true); // 如果登录信息存在sp中,说明登录过.所以在这里存个true
		editor.commit();
	}

	// TuSdk 滤镜管理器初始化回调
	private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {

		/**
		 * 素材包管理类初始化完成时的委托方法
		 * 
		 * @param manager
		 *            素材包管理 类实例
		 */
		@Override
		public void onFilterManagerInited(FilterManager manager) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			login();
			break;
		case R.id.regist_textview:
			Intent registIntent = new Intent(this, RegistBabyActivity.class);
			startActivity(registIntent);
			break;
			
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the flag that the update listener checks.
		isLive = false;
	}
}
