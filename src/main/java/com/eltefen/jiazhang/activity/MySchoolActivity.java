/*
 * Shows the logged-in parent's school text and lets the user switch it between the introduction
 * and the teaching-staff description. onCreate wires the views, builds the result handler, opens a
 * progress dialog and then posts the user and school ids from getLoginParent. A successful reply
 * fills schoolMap and shows its introduction. The two menu icons read from that same map. Until a
 * reply with at least one record arrives, the map is null and taps on the icons change nothing.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpParams;

public class MySchoolActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;//布局
	private ImageView menu1ImageView;//导航栏
	private ImageView menu2ImageView;
	private TextView contentTextview;//园所介绍内容
	private TextView titleTextView;//标题
	/**
	 * First school record from the last successful reply. It stays null when the request fails,
	 * the body lacks "data", or the list is empty.
	 */
	HashMap<String, Object> schoolMap;
	private ProgressDialog progressDialog;//等待框
	private Handler handler;//网络请求结果处理
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myschool);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("我的园所");
		backLayout.setOnClickListener(MySchoolActivity.this);
		menu1ImageView = (ImageView) findViewById(R.id.school_menu1_imageview);
		menu2ImageView = (ImageView) findViewById(R.id.school_menu2_imageview);
		contentTextview = (TextView) findViewById(R.id.content_textview);
		menu1ImageView.setOnClickListener(this);
		menu2ImageView.setOnClickListener(this);
		// Message what 0 means the request failed and what 1 carries the response body in obj. The
		// dialog is dismissed before either case, so it must already exist when any message
		// arrives.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();					
					System.out.println("学校信息 resultJson:" + resultJson);
					// The body is only tested for the substring "data". Any other body is shown to
					// the user verbatim as a toast.
					if (resultJson.contains("data")) {
						HashMap<String, Object> resultMap=(HashMap<String, Object>) JacksonUtils.Json2Map(resultJson);
						ArrayList<HashMap<String, Object>> schoolList=(ArrayList<HashMap<String, Object>>)resultMap.get("data");
						// 此处接收到一个list集合
						if(schoolList.size()>0){
							schoolMap=schoolList.get(0);
							// Shows the placeholder when the record has no introduction key or its
							// value is null.
							contentTextview.setText(schoolMap.get("introduction")==null?"暂无介绍":schoolMap.get("introduction").toString());
						}
					} else {
						ShowToast(resultJson);
					}
					break;
				default:
					break;

				}
			}

			
		};
		
		// The dialog is created before the post so the handler always has a dialog to dismiss.
		// Arguments: not indeterminate, cancelable by the user.
		progressDialog = ProgressDialog.show(MySchoolActivity.this,
				"园所信息加载中...", "请稍等", false, true);
		progressDialog.show();
		HttpParams params = new HttpParams();
		params.put("messageId", "2841");
		// Both ids are required in the stored parent map; calling toString on a missing key throws
		// here.
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("school_id", getLoginParent().get("school_id").toString());
		// The handler built above is passed to the request, and its handleMessage reads the what
		// 0/1 results.
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,
				false, handler, MySchoolActivity.this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.school_menu1_imageview://园所介绍
			// 园所信息尚未加载时不处理
			if (schoolMap != null) {
				contentTextview.setText(schoolMap.get("introduction")==null?"暂无介绍":schoolMap.get("introduction").toString());
			}
			break;
		case R.id.school_menu2_imageview://师资力量
			// Same lookup as the introduction, but for the teachermsg key, with its own
			// placeholder.
			if (schoolMap != null) {
				contentTextview.setText(schoolMap.get("teachermsg")==null?"暂无内容":schoolMap.get("teachermsg").toString());
			}
			break;
		}
		
	}

}
