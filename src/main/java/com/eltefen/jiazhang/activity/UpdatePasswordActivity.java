/*
 * Changes the parent's password after a phone verification step. sendYzm checks the phone number
 * and requests a code. The shared handler keeps the code from the reply, disables the code button
 * and starts a 60-second countdown thread. updatePassword compares the typed code with the kept
 * one, checks the phone and both password fields, then submits the new password with the logged-in
 * user id. Both requests share one Handler and one progress dialog field and are told apart by the
 * reply's messageId.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class UpdatePasswordActivity extends BaseActivity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private EditText bindPhoneEditText,yzmEditText,setPasswordEditText,resetPasswordEditText;
	private Button yzmBtn,updateBtn;
	private Handler handler;
	private ProgressDialog progressDialog;

	/**
	 * Created on the main thread, so the countdown thread posts its button updates through it
	 * rather than touching views directly.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Read by the posted UI runnables and reset to 60 after each countdown; the inner thread class
	 * shares it.
	 */
	int countdownSeconds=60;
	/**
	 * Stays empty until a code reply arrives; updatePassword rejects an empty typed code before
	 * comparing, so empty input never matches this initial value.
	 */
	private String sendYzm="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_password);
		backLayout=(LinearLayout) findViewById(R.id.backlayout);
		titleTextView=(TextView) findViewById(R.id.title);
		titleTextView.setText("修改密码");
		backLayout.setOnClickListener(this);
		
		bindPhoneEditText=(EditText) findViewById(R.id.bind_phone_edit);
		yzmEditText=(EditText) findViewById(R.id.yzm_edit);
		setPasswordEditText=(EditText) findViewById(R.id.jz_setpwd_edit);
		resetPasswordEditText=(EditText) findViewById(R.id.jz_resetpwd_edit);
		yzmBtn=(Button) findViewById(R.id.yzm_btn);
		updateBtn=(Button) findViewById(R.id.update_ok_btn);
		
		yzmBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		
		handler=new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed first so the dialog closes on every outcome, whichever request showed
				// it.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson=msg.obj.toString();
					Map<String,Object> map=JacksonUtils.Json2Map(resultJson);
					int messageId=Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 500:
						//保存下发的验证码并开始倒计时
						Map<String, Object> yzmMap=(Map<String, Object>) map.get("data");
						sendYzm=yzmMap.get("code").toString();
						yzmBtn.setClickable(false);
						// The countdown sleeps off the main thread; the button stays unclickable
						// until the thread posts its restore step.
						new Thread(new TimerRunable()).start();
						break;
					case 2120:
						//返回"o"表示修改成功
						if("o".equals(map.get("data").toString())){
							ShowToast("密码修改成功");
							finish();
						}else{
							ShowToast("密码修改失败,请重试！");
						}
						break;
					default:
						break;
					}
					break;
				}
			}		
		};
	}
	
	public void sendYzm(){
		String mobiles=bindPhoneEditText.getText().toString().trim();
		if("".equals(mobiles)){
			bindPhoneEditText.setError("请填写有效手机号码");
		}else if(isMobileNumber(mobiles)){
			progressDialog=ProgressDialog.show(this, "验证码发送中...", "请稍等", false, true);
			HttpParams params=new HttpParams();
			params.put("messageId","500");
			params.put("phone", mobiles);
			new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle",params,false,handler,this);
		}else{
			bindPhoneEditText.setError("手机号码格式不正确");
		}
	}
	
	public void updatePassword(){
		String bindPhone=bindPhoneEditText.getText().toString().trim();
		String yzm=yzmEditText.getText().toString().trim();
		String newPassword=setPasswordEditText.getText().toString().trim();
		String resetPassword=resetPasswordEditText.getText().toString().trim();
		// The code is checked before the phone and passwords. The empty test must come before the
		// equality test so that empty input cannot match the initial empty sendYzm.
		if("".equals(yzm)){
			yzmEditText.setError("验证码不能为空");
		}else if(yzm.equals(sendYzm)){
			if("".equals(bindPhone)){
				bindPhoneEditText.setError("手机号码不能为空");
			}else if(!isMobileNumber(bindPhone)){
				bindPhoneEditText.setError("手机号码格式不正确");
			}else if("".equals(newPassword)){
				setPasswordEditText.setError("密码不能为空");
			}else if("".equals(resetPassword)){
				resetPasswordEditText.setError("确认密码不能为空");
			}else if(!newPassword.equals(resetPassword)){
				resetPasswordEditText.setError("两次输入密码不一致");
			}else{
				progressDialog=ProgressDialog.show(this, "密码修改中...", "请稍等", false, true);
				HttpParams params=new HttpParams();
				params.put("messageId","2120");
				params.put("password", newPassword);
				// The request carries only the new password and the logged-in user id.
				params.put("user_id", getLoginParent().get("user_id").toString());
				new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle",params,false,handler,this);
			}
		}else{
			yzmEditText.setError("验证码不正确");
		}
		
	}
	
	//验证码按钮倒计时,结束后恢复可点击
	class TimerRunable implements Runnable{
		@Override
		public void run() {
			// The counter drops by one per pass and each pass sleeps one second, so the loop ends
			// after about 60 seconds.
			while(countdownSeconds>0){
				countdownSeconds--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						yzmBtn.setText(countdownSeconds+"");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread after the loop to restore the button's label and
					// make it clickable again.
					yzmBtn.setText(R.string.yzm);
					yzmBtn.setClickable(true);
				}
			});
			// Reset so the next code request starts a fresh 60-second countdown.
			countdownSeconds=60;
			return;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yzm_btn:
			sendYzm();
			break;
		case R.id.backlayout:
			finish();
			break;
		case R.id.update_ok_btn:
			updatePassword();
			break;
			
		}
	}
}
