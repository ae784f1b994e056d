/*
 * Loads and lists the points rules. onCreate sets up the back button and the list, builds the
 * Handler, then calls postJifenGunZe(), which posts messageId 1244 with type 8. When a reply with
 * messageId 1244 arrives, its data list is shown through SignInListViewAdapter; a network failure
 * shows a toast.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.SignInListViewAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * @ClassName JifenGunZeActivity
 * @Description 积分规则
 */
public class JifenGunZeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;

	private ListView jfsmListview;

	private TextView titleTextView;

	private Handler handler;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifenguize);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("积分规则");
		backLayout.setOnClickListener(this);
		jfsmListview = (ListView) findViewById(R.id.signin_listview);
		jfsmListview.setFocusable(false);
		// Built before postJifenGunZe() runs so the request can be given this Handler. The Handler
		// dismisses progressDialog on every message.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("积分查询resultJson:" + resultJson);
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);

					// Only replies that echo messageId 1244 fill the list; others are ignored.
					int messageId = Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 1244: // 规则查询
						// Each map in data becomes one row of the rules list.
						ArrayList<HashMap<String,Object>> jifenGunZeList = (ArrayList<HashMap<String,Object>>) map.get("data");
						jfsmListview.setAdapter(new SignInListViewAdapter(JifenGunZeActivity.this, jifenGunZeList));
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
		postJifenGunZe();
	}

	/**
	 * @Title: postJifenGunZe
	 * @Description: 查询积分规则
	 */
	public void postJifenGunZe() {
		// The dialog is created but not shown here. It is assigned so that the Handler's dismiss
		// call has an instance to act on.
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "1244");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("type", "8");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler,
				JifenGunZeActivity.this);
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
