/*
 * Shows the parent's points: a header with avatar and name, the total score and a list of point
 * records. onCreate builds the Handler and then calls postJifen(), which opens a progress dialog
 * and posts messageId 9312 sorted by time, newest first. The Handler dismisses the dialog and, for
 * a reply whose messageId is 9312, fills the list and the total. The 规则 option opens
 * JifenGunZeActivity.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.JiFenAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class JiFenActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;

	private TextView optionTextview;

	private ImageView headImageView;

	private TextView nameTextView;

	private TextView allScoreTextView;

	private ListView jfmxListview; // 积分明细

	private ArrayList<HashMap<String, Object>> jifenReasonList;

	private TextView titleTextView;

	private LinearLayout optionLayout;

	private Handler handler;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifen);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		optionTextview = (TextView) findViewById(R.id.option_textview);
		optionLayout = (LinearLayout) findViewById(R.id.optionlayout);
		optionLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("我的积分");
		optionTextview.setText("规则");
		backLayout.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		headImageView = (ImageView) findViewById(R.id.head_imageview);
		nameTextView = (TextView) findViewById(R.id.name_textview);
		allScoreTextView = (TextView) findViewById(R.id.all_score_textview);
		jfmxListview = (ListView) findViewById(R.id.jfmx_listview);
		jfmxListview.setFocusable(false);
		if (getLoginParent().get("img") != null) {
			HttpUtils.displayImage(JiFenActivity.this, headImageView, "http://203.0.113.10:8080/startimg/bigImage/"
					+ getLoginParent().get("img").toString(), 200, 200);
		}
		// Falls back to an empty name when sname is missing.
		nameTextView.setText(getLoginParent().get("sname") == null ? "" : getLoginParent().get("sname").toString());
		// Created before postJifen() is called at the end of onCreate, because the request is
		// handed this Handler.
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
					// The reply's own messageId picks the action; replies with any other id are
					// ignored once the dialog closes.
					int messageId = Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {

					case 9312: // 积分查询
						// The data field is cast straight to a list of maps, and each map is one
						// record given to JiFenAdapter.
						jifenReasonList = (ArrayList<HashMap<String, Object>>) map.get("data");
						jfmxListview.setAdapter(new JiFenAdapter(JiFenActivity.this, jifenReasonList));
						// The total comes from the first row's remaining value, so it relies on
						// the newest-first order asked for in the request putting the latest
						// record first. An empty list shows 0.
						if (jifenReasonList.size() > 0) {
							String allScrore = jifenReasonList.get(0).get("remaining")
									.toString();
							allScoreTextView.setText(allScrore);
						} else {
							allScoreTextView.setText("0");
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
		postJifen();
	}

	/**
	 * @Title: postJifen
	 * @Description: 查询积分
	 */
	public void postJifen() {
		// The dialog must exist before the post, because the Handler dismisses it on every
		// message.
		progressDialog = ProgressDialog.show(this, "积分信息加载中...", "请稍等", false, true);
		HttpParams params = new HttpParams();
		params.put("messageId", "9312");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("sidx", "time");
		params.put("sord", "desc");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler,
				JiFenActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;

		case R.id.optionlayout:
			Intent guizeIntent = new Intent(this, JifenGunZeActivity.class);
			startActivity(guizeIntent);
			break;

		default:
			break;
		}
	}
}
