/*
 * Fetches the recommended schools for the logged-in parent with one POST and lists them. When the
 * handler gets the response, it parses the JSON "data" array into schoolList and binds it to the
 * list. Tapping a row opens SchoolActivity with that school's map, and the search button opens
 * SearchSchoolActivity.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.RecommendSchoolAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 园所推荐
 * 
 * 点击"园所推荐"　响应的Acitivity
 */
public class RecommendSchoolActivity extends BaseActivity implements
		OnClickListener {

	private TextView titleTextView;
	private LinearLayout backLayout;

	private Button searchButton;
	private ListView yuansuoListview;
	/**
	 * Null until a successful response, and it backs the adapter, so a tapped row's position
	 * indexes straight into it.
	 */
	private ArrayList<HashMap<String, Object>> schoolList;
	private Handler handler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_recommend_school);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		searchButton = (Button) findViewById(R.id.search_button);
		titleTextView.setText("园所推荐");
		backLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		yuansuoListview = (ListView) findViewById(R.id.yuansuo_listview);
		yuansuoListview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								RecommendSchoolActivity.this,
								SchoolActivity.class);
						HashMap<String, Object> schoolMap = schoolList
								.get(position);
						// A HashMap is Serializable, so the whole school record travels as a
						// single extra.
						intent.putExtra("school", schoolMap);
						startActivity(intent);
					}
				});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				// Here 0 signals a network failure and 1 carries the response text in msg.obj.
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("园所推荐:" + resultJson);
					// Success is detected by the substring "data", and any other body is shown raw
					// as a toast.
					if (resultJson.contains("data")) {
						Map dataMap = JacksonUtils.Json2Map(resultJson);
						schoolList = (ArrayList<HashMap<String, Object>>) dataMap
								.get("data");
						// A fresh adapter is bound to each parsed list, and schoolList is assigned
						// first so that item clicks index the same data.
						yuansuoListview
								.setAdapter(new RecommendSchoolAdapter(
										RecommendSchoolActivity.this,
										schoolList));
					} else {
						ShowToast(resultJson);
					}
					break;

				default:
					break;
				}
			}

		};
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "2840");
		params.put("user_id", getLoginParent().get("user_id").toString());
		// The response is delivered asynchronously to handler, which fills the list.
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			Intent searchIntent = new Intent(this, SearchSchoolActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}

}
