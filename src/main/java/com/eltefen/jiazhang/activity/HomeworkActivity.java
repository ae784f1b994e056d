/*
 * Fetches the logged-in parent's homework list from the server and shows it. Tapping an item opens
 * HomeworkDetailActivity with that item's map. onCreate shows a progress dialog and posts the
 * request. The Handler receives what 0 on a network error or 1 with the JSON text, then stores the
 * "data" array in homeworkList and builds a new adapter from it.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.eltefen.jiazhang.adapter.HomeworkAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 今日作业页面
 */
public class HomeworkActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout backLayout;// 后退view
	private TextView titleTextView;// 标题textview
	private ListView homeworkListview;// 今日作业列表
	private Handler handler;
	private ProgressDialog progressDialog;
	/**
	 * Null until the first successful reply. Items can only be tapped after the adapter built from
	 * it exists, so the click listener never sees it null.
	 */
	private ArrayList<HashMap<String, Object>> homeworkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homework);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("我的作业");
		backLayout.setOnClickListener(HomeworkActivity.this);

		homeworkListview = (ListView) findViewById(R.id.homework_listview);
		homeworkListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeworkActivity.this,
						HomeworkDetailActivity.class);
				// The HashMap is passed as a Serializable extra, and HomeworkDetailActivity reads
				// it back under the same key.
				intent.putExtra("homework", homeworkList.get(position));
				startActivity(intent);
			}
		});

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
					System.out.println("今日作业 resultJson:" + resultJson);
					Map<String, Object> homeworkMap = JacksonUtils.Json2Map(resultJson);
					// A new adapter is set on each reply rather than updating an existing one. If
					// "data" is absent, the list becomes null and is given to the adapter as is.
					homeworkList = (ArrayList<HashMap<String, Object>>) homeworkMap.get("data");
					
					homeworkListview.setAdapter(new HomeworkAdapter(HomeworkActivity.this, homeworkList));
					break;
				default:
					break;
				}
			}
		};

		// The dialog is indeterminate and cancelable, and it is created before the post, so the
		// Handler's dismiss always has a dialog.
		progressDialog = ProgressDialog.show(this, "作业加载中...", "请稍等", false, true);
		HttpParams params = new HttpParams();
		params.put("messageId", "7542");// 为今日作业消息码
		// Requires "user_id" in getLoginParent; otherwise toString throws before the request is
		// sent.
		params.put("user_id", getLoginParent().get("user_id").toString());
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle",
				params, false, handler, HomeworkActivity.this);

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
