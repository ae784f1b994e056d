/*
 * Shows a six-day sign-in progress grid and a list of points rules, and lets the user sign in by
 * tapping the header image. onCreate builds the day cells, then sends two requests, postSelect and
 * postJifenGunZe, which share one Handler. The Handler parses each reply and routes it by the
 * messageId field in the JSON. A sign-in reply of type "1" calls postSelect again, so the grid is
 * rebuilt with the new count. Because the Handler dismisses progressDialog for every reply, that
 * field must be assigned before any request goes out.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.SignInGridViewAdapter;
import com.eltefen.jiazhang.adapter.SignInListViewAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.model.SignInDay;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private Handler handler;
	private ProgressDialog progressDialog;

	private ImageView signinImageview;
	private GridView signGridView;

	private ListView signinListview;
	private ArrayList<String> jfsmList;
	
	/**
	 * Fixed day cells handed to the grid adapter together with a sign-in count; the same list is
	 * reused on each query.
	 */
	private ArrayList<SignInDay> signInDayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signin);

		signInDayList = new ArrayList<SignInDay>();
		// Six entries, each with a label, an empty second value and false; the count reaches the
		// adapter separately and is not written into these entries.
		signInDayList.add(new SignInDay("第一天", "", false));
		signInDayList.add(new SignInDay("第二天", "", false));
		signInDayList.add(new SignInDay("第三天", "", false));
		signInDayList.add(new SignInDay("第四天", "", false));
		signInDayList.add(new SignInDay("第五天", "", false));
		signInDayList.add(new SignInDay("第六天", "", false));
		
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.signin);
		backLayout.setOnClickListener(this);
		signinImageview = (ImageView) findViewById(R.id.signin_head_imageview);
		signinImageview.setOnClickListener(this);
		signGridView = (GridView) findViewById(R.id.signin_gridview);
		signGridView.setFocusable(false);
		signinListview = (ListView) findViewById(R.id.signin_listview);
		signinListview.setFocusable(false);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:// 连接出错
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("签到resultJson:"+resultJson);
					
					// Every what 1 reply is parsed, and its messageId is turned into an int for
					// routing.
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					int messageId = Integer.parseInt(map.get("messageId").toString());

					// The cases match the messageIds the three requests send: 1244 from
					// postJifenGunZe, 1410 from the header tap and 1441 from postSelect.
					switch (messageId) {
					case 1244:
						// 积分规则
						ArrayList<HashMap<String, Object>> jifenlist = (ArrayList<HashMap<String, Object>>) map.get("data");

						signinListview.setAdapter(new SignInListViewAdapter(SignInActivity.this, jifenlist));
						break;
					case 1410:
						// A reply without "data" anywhere in its text is shown raw as a toast.
						if (resultJson.contains("data")) {
							HashMap<String, Object> returnMap = (HashMap<String, Object>) map.get("data");
							String type = returnMap.get("type").toString();
							if ("1".equals(type)) {//签到成功
								ShowToast("恭喜您, 签到成功 !");
								// 签到查询
								postSelect();
							} else if ("2".equals(type)) {//已经签到过了
								ShowToast(" 今天您已经签到了 !");
							}

						} else {
							ShowToast(resultJson);

						}
						break;
					case 1441:
						// 签到查询
						ArrayList<HashMap<String, Object>> signinList = (ArrayList<HashMap<String, Object>>) map
								.get("data");
						// An empty list gives the grid a count of 0; otherwise the count is
						// signtimes from row 0 only, so signtimes 3 there yields 3.
						if(signinList.size()==0) {
							int signtimes = 0;
							signGridView.setAdapter(new SignInGridViewAdapter(SignInActivity.this, signInDayList, signtimes));
						} else {
							int signtimes = Integer.parseInt(signinList.get(0)
									.get("signtimes").toString());
							signGridView.setAdapter(new SignInGridViewAdapter(SignInActivity.this, signInDayList, signtimes));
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
		
		
		postSelect();
		postJifenGunZe();
	}

	/**
	 * Assigns progressDialog before posting because the Handler dismisses it on the reply;
	 * onCreate calls this before postJifenGunZe, which does not assign it. The request sends sidx
	 * signin_id and sord desc, and the handler relies on row 0 being the latest record.
	 */
	public void postSelect(){
		progressDialog = new ProgressDialog(SignInActivity.this);
		HttpParams params = new HttpParams();
		params.put("messageId", "1441");
		params.put("user_id", getLoginParent().get("user_id")
				.toString());
		params.put("sidx", "signin_id");
		params.put("sord","desc");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,
				false, handler,SignInActivity.this);
	}
	
	/**
	 * Sends messageId 1244 with type "8"; its reply fills the rules list. It relies on
	 * progressDialog already being set by postSelect, since the Handler dismisses it.
	 */
	public void postJifenGunZe(){
		HttpParams params = new HttpParams();
		params.put("messageId", "1244");
		params.put("user_id", getLoginParent().get("user_id")
				.toString());
		params.put("type", "8");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,
				false, handler,SignInActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signin_head_imageview:
			// 签到
			progressDialog = new ProgressDialog(SignInActivity.this);
			HttpParams params = new HttpParams();
			params.put("messageId", "1410");
			params.put("user_id", getLoginParent().get("user_id").toString());
			new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler,
					SignInActivity.this);
			break;

		case R.id.backlayout:
			// 返回
			finish();
			break;
		}
	}
}
