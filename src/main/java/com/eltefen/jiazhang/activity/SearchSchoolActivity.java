/*
 * Loads the full school list from the server once, then filters it locally by name or address as
 * the user types. onCreate sends request 2840 with the logged-in user id. The handler stores the
 * returned "data" list in schoolList and calls search, which builds searchList and a new list
 * adapter from it. Typing, the search button and the server reply all go through search, and item
 * taps read searchList, so taps always index the list currently shown.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.RecommendSchoolAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 园所搜索
 *
 * 园所推荐界面点"搜索"打开：按输入的文字筛选园所名称或地址
 */
public class SearchSchoolActivity extends BaseActivity implements OnClickListener {

	private TextView titleTextView;
	private LinearLayout backLayout;

	private EditText searchEditText;
	private Button searchButton;
	private ListView yuansuoListview;
	private ArrayList<HashMap<String, Object>> schoolList;//全部园所
	private ArrayList<HashMap<String, Object>> searchList;//搜索结果
	private Handler handler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_search_school);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("园所搜索");
		backLayout.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.search_memo);
		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		// Filters on every edit; before the server reply arrives, schoolList is null and search
		// returns at once.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search();
			}
		});

		yuansuoListview = (ListView) findViewById(R.id.yuansuo_listview);
		yuansuoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchSchoolActivity.this, SchoolActivity.class);
				// Positions index searchList, which is the list the current adapter was built
				// from.
				HashMap<String, Object> schoolMap = searchList.get(position);
				intent.putExtra("school", schoolMap);
				startActivity(intent);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed for every message, whether it reports success or failure.
				progressDialog.dismiss();
				switch (msg.what) {
				// Message 0 is shown as a network error, and message 1 carries the response body
				// in obj.
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("园所搜索:" + resultJson);
					// Only a body containing "data" is parsed, and any other body is shown to the
					// user as is.
					if (resultJson.contains("data")) {
						Map dataMap = JacksonUtils.Json2Map(resultJson);
						schoolList = (ArrayList<HashMap<String, Object>>) dataMap.get("data");
						// Applies whatever text is already typed to the freshly loaded list.
						search();
					} else {
						ShowToast(resultJson);
					}
					break;

				default:
					break;
				}
			}
		};
		// Created before the request is sent, because the handler dismisses it on any reply.
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "2840");
		params.put("user_id", getLoginParent().get("user_id").toString());
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	//名称或地址包含输入文字的园所
	private void search() {
		// There is nothing to filter until the server list has loaded.
		if (schoolList == null) {
			return;
		}
		// The text is trimmed. An empty string is contained in every string, so blank input lists
		// every school.
		String text = searchEditText.getText().toString().trim();
		searchList = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> schoolMap : schoolList) {
			// A missing name or address counts as empty, so that field matches only blank input.
			String name = schoolMap.get("name") == null ? "" : schoolMap.get("name").toString();
			String address = schoolMap.get("address") == null ? "" : schoolMap.get("address").toString();
			if (name.contains(text) || address.contains(text)) {
				searchList.add(schoolMap);
			}
		}
		// A new adapter is built each time from the new searchList.
		yuansuoListview.setAdapter(new RecommendSchoolAdapter(SearchSchoolActivity.this, searchList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			search();
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}

}
