/*
 * Collects the parent's name, phone, verification code and password, and finishes the registration
 * that RegistBabyActivity began. sendYzm posts messageId 2144 with the phone. A "yes" reply makes
 * the handler post messageId 500 for the same number, and that reply's code is stored in yzm and
 * starts a countdown on the button. regist checks the typed code against yzm on the device, then
 * posts messageId 400 as one JSON string. That string joins the baby extras from the intent with
 * the parent fields. Every reply goes through the single handler, which dismisses progressDialog
 * first and then branches on the reply's messageId.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class RegistActivity extends BaseActivity implements View.OnClickListener{
	private ProgressDialog progressDialog;
	
	private String role;
	private EditText jzNameEditText;
	private EditText jzPhoneEditText;
	private EditText jzYzmEditText;
	private EditText jzPasswordEditText;
	private Button yzmBtn;
	private Button registOkBtn;
	/**
	 * Created on the UI thread, so the runnables that TimerRunable posts run on the main thread,
	 * where yzmBtn may be changed.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Seconds left in the countdown. The background thread decrements it, the posted UI runnables
	 * read it, and it is set back to 60 after each run.
	 */
	int i = 60;
	private TextView titleTextView;
	private LinearLayout backLayout;

	private String jzName;
	private String jzPhone;
	private String jzPassword;
	/**
	 * Code taken from the 500 reply. It stays null until a reply arrives, so until then regist
	 * reports any non-empty input as incorrect, because equals(null) is false.
	 */
	private String yzm;
	/**
	 * Phone number captured by sendYzm. The 2144 branch reuses it, so the code is requested for
	 * the number that was checked even if the field is edited later.
	 */
	private String mobiles;
	private String jzYzm;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		// Either "mama" or "baba" as passed by RegistBabyActivity; regist maps it to the parent's
		// sex.
		role = getIntent().getStringExtra("role");
		backLayout = (LinearLayout)findViewById(R.id.backlayout);
		titleTextView = (TextView)findViewById(R.id.title);
		jzNameEditText = (EditText)findViewById(R.id.jz_name_edit);
		jzPhoneEditText = (EditText)findViewById(R.id.jz_phone_edit);
		jzYzmEditText = (EditText)findViewById(R.id.jz_yzm_edit);
		jzPasswordEditText = (EditText)findViewById(R.id.jz_setpwd_edit);
		yzmBtn = (Button) findViewById(R.id.yzm_btn);
		registOkBtn = (Button) findViewById(R.id.regist_ok_btn);
		titleTextView.setText("家长绑定");
		
		backLayout.setOnClickListener(this);
		yzmBtn.setOnClickListener(this);
		registOkBtn.setOnClickListener(this);
		
		// msg.what 0 is handled as a connection failure and 1 as a JSON reply carried in msg.obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before any branch, so the dialog is dismissed for failures and for every
				// reply type.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("resultJson：" + resultJson);
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					// The reply echoes the messageId of its request, which selects the branch
					// below.
					int messageId = Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 400:
						System.out.println("注册resultJson：" + resultJson);
						// Looks for the errorMsg key in the raw JSON text before data is read.
						if(resultJson.contains("errorMsg")){
							ShowToast(map.get("errorMsg").toString());
						}else{
							// Only the data value "o" counts as success. Any other value opens a
							// non-cancelable dialog whose button also leads to login.
							if("o".equals(map.get("data").toString())){
								ShowToast("注册成功");
								Intent logoutIntent = new Intent(RegistActivity.this, LoginActivity.class);
								// CLEAR_TOP removes the activities above an existing
								// LoginActivity, including this one, from the back stack.
								logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(logoutIntent);
							}else{
								AlertDialog.Builder builder = new AlertDialog.Builder(RegistActivity.this);
								builder.setCancelable(false);
								builder.setTitle("提示");
								builder.setMessage("该手机号已存在，请直接登录");
								builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										Intent logoutIntent = new Intent(RegistActivity.this, LoginActivity.class);
										logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(logoutIntent);
									}
								});
								builder.create().show();
							}
						}
						break;
					case 2144:
						// "no" marks the phone field and "yes" chains the code request. Any other
						// value leaves the screen unchanged.
						if("no".equals(map.get("data").toString())){
							jzPhoneEditText.setError("该号码已注册");
						}else if("yes".equals(map.get("data").toString())){
							// A fresh ProgressDialog that is never shown, so the 500 reply's
							// dismiss() call has an object to act on.
							progressDialog = new ProgressDialog(RegistActivity.this);
							HttpParams params = new HttpParams();
							params.put("messageId", "500");
							params.put("phone", mobiles);
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, RegistActivity.this);
						}
						break;	
					case 500:
						System.out.println("验证码resultJson：" + resultJson);
						// data is a nested object. Its code field becomes the value that regist
						// compares against, and the button stays disabled until the countdown
						// ends.
						Map<String, Object> yzmMap = (Map) map.get("data");
						yzm = yzmMap.get("code").toString();
						yzmBtn.setClickable(false);
						// The countdown runs on its own thread so its one-second sleeps don't
						// block the UI.
						new Thread(new TimerRunable()).start();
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
	
	// 发送验证码
	public void sendYzm(){
		// The trimmed number is checked for emptiness first and then for format. Only a number
		// that passes both is sent.
		mobiles = jzPhoneEditText.getText().toString().trim();
		if("".equals(mobiles)){
			jzPhoneEditText.setError("请填写有效手机号码");
		}else{
			if(isMobileNumber(mobiles)){
				progressDialog = new ProgressDialog(RegistActivity.this);
				HttpParams params = new HttpParams();
				params.put("messageId", "2144");
				params.put("phone", mobiles);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, RegistActivity.this);
			}else{
				jzPhoneEditText.setError("手机号码格式不正确");
			}
		}
	}
	
	// 家长注册
	public void regist(){
		jzName = jzNameEditText.getText().toString().trim();
		jzPhone = jzPhoneEditText.getText().toString().trim();
		jzYzm = jzYzmEditText.getText().toString().trim();
		jzPassword = jzPasswordEditText.getText().toString().trim();
		// Checks run in this order: code empty, code mismatch, then name, phone and password. Only
		// the first failing field gets an error. The phone is read from the field again here, not
		// from mobiles.
		if("".equals(jzYzm)){
			jzYzmEditText.setError("验证码不能为空");
		}else if(jzYzm.equals(yzm)){
			if("".equals(jzName)){
				jzNameEditText.setError("称呼不能为空");
			}else if("".equals(jzPhone)){
				jzPhoneEditText.setError("手机号码不能为空");
			}else if("".equals(jzPassword)){
				jzPasswordEditText.setError("密码不能为空");
			}else{
				String babyName = getIntent().getStringExtra("babyName");
				String babyBirthday = getIntent().getStringExtra("babyBirthday");
				String babySex = getIntent().getStringExtra("babySex");
				// Defaults to "1". "mama" gives "2", and any other role keeps "1".
				String jzSex = "1";
				if("mama".equals(role)){
					jzSex = "2";
				}else if("baba".equals(role)){
					jzSex = "1";
				}
				Map<String, Object> babyMap = new HashMap<String, Object>();
				babyMap.put("name", babyName);
				babyMap.put("birth", babyBirthday);
				babyMap.put("sex", babySex);
				Map<String, Object> jzMap = new HashMap<String, Object>();
				jzMap.put("name", jzName);
				jzMap.put("sex", jzSex);
				jzMap.put("user_name", jzPhone);
				jzMap.put("password", jzPassword);
				// parents is a list, but this form always adds exactly one entry.
				ArrayList<Map<String, Object>> parentsList = new ArrayList<Map<String, Object>>();
				parentsList.add(jzMap);
				Map<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("messageId", "400");
				requestMap.put("student", babyMap);
				requestMap.put("parents", parentsList);
				// The whole request is serialized into one JSON string and sent as the single
				// "json" parameter. The other requests send flat fields instead.
				String json = JacksonUtils.Object2Json(requestMap);
				// Unlike the other requests, this dialog is shown. It can be cancelled by the
				// user.
				progressDialog = ProgressDialog.show(RegistActivity.this, "注册中...", "请稍等", false, true);
				HttpParams params = new HttpParams();
				params.put("json", json);			
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
			}
		}else{
			jzYzmEditText.setError("验证码不正确");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yzm_btn:
			sendYzm();
			break;
		case R.id.regist_ok_btn:
			regist();
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}

	// 验证码倒计时
	class TimerRunable implements Runnable {
		public void run() {
			// Decrements before each UI post. Starting from 60, the button shows 59 down to 0, one
			// step per second, for about 60 seconds.
			while (i > 0) {
				i--;
				mHandler.post(new Runnable() {
					public void run() {
						yzmBtn.setText("" + i);
					}
				});
				try {
					// 线程暂停1秒，单位毫秒
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After the loop, the label and clickability are restored on the UI thread.
			mHandler.post(new Runnable() {
				public void run() {
					yzmBtn.setText(R.string.yzm);
					yzmBtn.setClickable(true);
				}
			});
			// 重置倒计时
			i = 60;
		}
	}
}
