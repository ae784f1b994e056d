/*
 * Loads and shows one user's profile and opens a private chat with that user. onCreate reads
 * user_id from the intent, binds the views, builds the Handler and only then calls postSelect,
 * because the request hands that handler to HttpUtils, which delivers the reply to it as a
 * Message. The handler fills the avatar, name and phone from the reply's "data" object and keeps
 * that object in contactMap. The send button later reads contactMap for the chat title.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class PersonalMessageActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout backLayout;
	private TextView titleTextView;
	private ProgressDialog progressDialog;
	private Handler handler;

	private String userId;
	
	private ImageView headImageview;
	private TextView nameTextview;
	private TextView phoneTextview;
	private Button sendMessageButton;
	
	/**
	 * The "data" object from the last reply with id 2141 that contained "data". It stays null
	 * until then, and the chat button handles that null.
	 */
	private HashMap<String, Object>  contactMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_message);
		userId = getIntent().getStringExtra("user_id");
		
		backLayout = (LinearLayout)findViewById(R.id.backlayout);
		titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setText("详细资料");
		backLayout.setOnClickListener(this);
		headImageview = (ImageView)findViewById(R.id.head_imageview);
		nameTextview = (TextView)findViewById(R.id.name_textview);
		phoneTextview = (TextView)findViewById(R.id.phone_textview);
		sendMessageButton = (Button)findViewById(R.id.send_message_button);
		sendMessageButton.setOnClickListener(this);
		
		
		// A message with what 0 means the request failed; what 1 carries the reply text in obj.
		// The progress dialog is dismissed first, so postSelect must create it before any message
		// can arrive.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
					case 0:
						ShowToast("网络连接错误,请检查网络");
					break;
					case 1:
						String resultJson= msg.obj.toString();
						System.out.println("个人资料 resultJson"+resultJson);
						Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
						// The reply's own messageId picks the branch. Only 2141, the id postSelect
						// sends, is acted on; any other id is ignored.
						int messageId = Integer.parseInt(map.get("messageId").toString());
						switch (messageId) {
							case 2141:
								// This tests the raw JSON text rather than the map key. A reply
								// without the word "data" is shown as a toast as it stands.
								if(resultJson.contains("data")) {
									contactMap = (HashMap<String, Object>) map.get("data");
									if(contactMap.get("img") != null) {
										HttpUtils.displayImage(PersonalMessageActivity.this, headImageview, "http://203.0.113.1:8080/startimg/bigImage/"+contactMap.get("img").toString(), 100,100);
									}
									nameTextview.setText(contactMap.get("name") == null ? "" : contactMap.get("name").toString());
									// A missing phonevisible counts as "0". With "1" the parent's
									// phone is shown, with "0" the placeholder text is shown, and
									// any other value leaves the phone view unchanged.
									String phonevisible = contactMap.get("phonevisible") == null ? "0" :contactMap.get("phonevisible").toString();
									if("1".equals(phonevisible)) {
										phoneTextview.setText(contactMap.get("parents_phone") == null ? "" : contactMap.get("parents_phone").toString());
									}else if("0".equals(phonevisible)) {
										phoneTextview.setText("未开放");
									}
								}else {
									ShowToast(resultJson);
								}
							break;
							default:
							break;
						}
						break;
					}
			};
		};
		postSelect();
	}
	
	public void postSelect() {
		// The last argument makes the dialog cancelable, so the user can dismiss it before the
		// reply arrives.
		progressDialog = ProgressDialog.show(this, "个人信息加载中...", "请稍等", false, true);
		progressDialog.show();
		
    	 HttpParams params = new HttpParams();
    	 params.put("messageId", "2141");
    	 params.put("user_id", userId);
    	 
    	 HttpUtils httpUtils = new HttpUtils();
    	 httpUtils.post("http://203.0.113.1:8080/start/httpHandle", params, false, handler, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backlayout:
				finish();
			break;
			// The chat target is the intent's user_id. The title is the contact's name, or "匿名"
			// when the profile has not loaded yet or has no name.
			case R.id.send_message_button:
				//启动融云聊天界面
				RongIM.getInstance().startPrivateChat(this, userId, contactMap == null || contactMap.get("name") == null ? "匿名":  contactMap.get("name").toString());
			break;
		default:
			break;
		}
	}
}
