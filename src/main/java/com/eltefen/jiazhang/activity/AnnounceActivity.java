/*
 * Lists announcements in pages of five, fetched by posting a request and handling the reply on a
 * Handler. onCreate wires the list, swipe-to-refresh and load-more callbacks, then fetches the
 * first page. onRefresh resets to page 1 and clears the list, while loadMore advances the page
 * unless the end was reached. The fields page, isLoadOver and announceList carry the paging state
 * between these callbacks and the handler, which appends each page, toggles the empty view and
 * stops the spinners. Tapping a row opens the detail screen with that row's map.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.AnnounceAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.LoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class AnnounceActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	private TextView titleTextView;
	private LinearLayout backLayout;
	private Handler handler;
	private ProgressDialog progressDialog;
	private AnnounceAdapter announceAdapter;
	private LoadMoreListView announceListview;
	private ArrayList<HashMap<String, Object>> announceList;
	private LinearLayout nodataLayout;
	private SwipeRefreshLayout swipLayout;
	/**
	 * 1-based page number sent with each request; raised by loadMore, reset by onRefresh and
	 * stepped back when a load fails.
	 */
	private int page = 1;
	/**
	 * Set once a page comes back empty; it blocks further load-more requests until a refresh
	 * clears it.
	 */
	private boolean isLoadOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_announce);

		announceList = new ArrayList<HashMap<String, Object>>();

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("公告通知");
		backLayout.setOnClickListener(this);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);

		swipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipLayout.setOnRefreshListener(this);

		announceListview = (LoadMoreListView) findViewById(R.id.announce_listview);
		announceAdapter = new AnnounceAdapter(this, announceList);
		announceListview.setFocusable(false);
		announceListview.setLoadMoreListen(this);
		announceListview.setAdapter(announceAdapter);

		announceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(AnnounceActivity.this,
						AnnounceDetailActivity.class);
				// The row map is passed as a Serializable extra; the detail screen casts it back
				// to a HashMap and reads its title, content, school name and time.
				intent.putExtra("announce", (Serializable) announceList
						.get(position));
				startActivity(intent);
			}
		});

		// Runs on the main thread for each reply: what 0 is a network failure, and what 1 carries
		// the response body in obj. Both paths first end the refresh spinner, the load-more footer
		// and the progress dialog.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				swipLayout.setRefreshing(false);
				announceListview.onLoadComplete();
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					// A failed load-more steps back, so the next one asks for the same page.
					if (page > 1) {
						page = page - 1;
					}
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println(" 公告通知 resultJson:" + resultJson);
					// A body without "data" is taken as an error text and shown as a toast as it
					// is.
					if (resultJson.contains("data")) {
						Map<String, Object> resultMap = JacksonUtils
								.Json2Map(resultJson);
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) resultMap
								.get("data");
						// An empty page marks the end of the list; otherwise its rows are
						// appended, so page 3 lands after pages 1 and 2.
						if (dataList.size() == 0) {
							isLoadOver = true;
						} else {
							announceList.addAll(dataList);
						}
						// The empty view is chosen from the whole list, not the last page, so an
						// empty page 2 after a full page 1 still shows the list.
						if (announceList.size() == 0) {
							nodataLayout.setVisibility(View.VISIBLE);
							announceListview.setVisibility(View.GONE);
						} else {
							nodataLayout.setVisibility(View.GONE);
							announceListview.setVisibility(View.VISIBLE);
							announceAdapter.notifyDataSetChanged();
						}
					} else {
						ShowToast(resultJson);
					}
					break;
				}
			}
		};
		postRequest();
	}

	/**
	 * Each call creates and shows a fresh cancelable progress dialog, which the handler dismisses.
	 * It then posts the paging and sort parameters: newest first by time, five rows of the current
	 * page. A logged-in parent whose map holds user_id and school_id is required.
	 */
	public void postRequest() {
		progressDialog = ProgressDialog.show(AnnounceActivity.this,
				"公告信息加载中...", "请稍等", false, true);
		progressDialog.show();
		HttpParams params = new HttpParams();
		params.put("messageId", "5640");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("school_id",getLoginParent().get("school_id").toString());
		params.put("sidx", "time");
		params.put("sord", "desc");
		params.put("page", page);
		params.put("rows", 5);

		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		isLoadOver = false;
		// Clearing before the request leaves the list empty while page 1 loads; the handler then
		// refills it.
		announceList.clear();
		announceAdapter.notifyDataSetChanged();
		postRequest();
	}

	@Override
	public void loadMore() {
		// When the end is already known no request is sent, so the footer is reset here because
		// the handler will not run to do it.
		if (isLoadOver) {
			announceListview.onLoadComplete();
			ShowToast("没有更多内容了");
		} else {
			page = page + 1;
			postRequest();
		}
	}
}
