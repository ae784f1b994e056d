/*
 * Shows a class timetable one weekday at a time. onCreate posts a single request for the logged-in
 * user's class. The Handler stores every returned row in allTimeTableList and shows week "1". Each
 * segmented button then calls initTimeTableList with a value from "1" to "7", which filters the
 * stored rows into timeTableList and installs a new adapter. Switching days makes no further
 * requests.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.TimeTableAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class TimeTableActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private Handler handler;
	private ProgressDialog progressDialog;

	private SegmentedRadioGroup radioGroup;//切换按钮
	
	/**
	 * Stays null until the reply arrives, and initTimeTableList treats null as no rows.
	 */
	private ArrayList<HashMap<String, Object>> allTimeTableList;//所有的课程表信息
	
	private ListView timeTableListView;
	/**
	 * A single list instance that initTimeTableList refills on every day switch.
	 */
	private ArrayList<HashMap<String, Object>> timeTableList;
	private TimeTableAdapter timeTableAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timetable);

		timeTableList = new ArrayList<HashMap<String, Object>>();
		getIntent().getStringExtra("title");

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("教学计划");
		backLayout.setOnClickListener(this);

		radioGroup = (SegmentedRadioGroup) findViewById(R.id.segment);
		timeTableListView = (ListView) findViewById(R.id.timetable_listview);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids map to week strings "1" to "7"; an unknown id keeps the current list.
				switch (checkedId) {
				case R.id.button_one://周一
					initTimeTableList("1");
					break;
				case R.id.button_two://周二
					initTimeTableList("2");
					break;
				case R.id.button_three://周三
					initTimeTableList("3");
					break;
				case R.id.button_four://周四
					initTimeTableList("4");
					break;
				case R.id.button_five://周五
					initTimeTableList("5");
					break;
				case R.id.button_six://周六
					initTimeTableList("6");
					break;
				case R.id.button_seven://周日
					initTimeTableList("7");
					break;
				default:
					break;
				}
			}
		});
		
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
					System.out.println("课程表 resultJson:"+resultJson);
					// A reply without "data" anywhere in its text is shown raw and leaves
					// allTimeTableList unchanged.
					if(resultJson.contains("data")) {
						Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
						
						// The cast assumes data is a list of maps, each with a week entry; week
						// "1" is shown right after storing.
						allTimeTableList = (ArrayList<HashMap<String, Object>>) map.get("data");
						
						//周一的课程表信息
						initTimeTableList("1");
					} else {
						ShowToast(resultJson);
					}
					break;
				default:
					break;
				}
			}
		};

		// Created before posting because the Handler dismisses it on every reply; being
		// cancelable, back closes it.
		progressDialog = ProgressDialog.show(this, "提示", "课程表信息加载中", false,
				true);
		HttpParams params = new HttpParams();
		params.put("messageId", "5140");
		params.put("user_id", getLoginParent().get("user_id").toString());
		// Both user_id and classes_id are read from getLoginParent() and must be present there.
		params.put("classes_id", getLoginParent().get("classes_id").toString());
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler,
				this);
	}

	//初始化不同星期的数据
	public void initTimeTableList(String week){
		// Clearing first means rows from the previous day never linger. Rows match on week as a
		// string, so 3 and "3" both select "3"; for week "2" and rows with weeks 1, 2, 2 and 5,
		// only the two week-2 rows remain.
		timeTableList.clear();
		// 课程表数据未加载时不筛选
		if (allTimeTableList != null) {
		Iterator<HashMap<String, Object>> iter = allTimeTableList.iterator();
		  while(iter.hasNext()){
			  HashMap<String, Object> kcMap = iter.next();
			  if(week.equals(kcMap.get("week").toString())){
				  timeTableList.add(kcMap);
			  }
		  }
		}

		// A new adapter over the same list is set on each call, so the view shows the filtered
		// rows at once.
		timeTableAdapter = new TimeTableAdapter(this, timeTableList);
		timeTableListView.setAdapter(timeTableAdapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backlayout:// 返回
			finish();
			break;
		}
	}

}
