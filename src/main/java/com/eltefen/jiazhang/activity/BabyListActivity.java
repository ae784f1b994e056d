/*
 * Shows a paged list of baby posts for the logged-in parent, fetched five rows at a time from the
 * HTTP handler. Pull-to-refresh reloads from page 1, and reaching the list bottom requests the
 * next page. The Handler receives every server reply, including replies to requests the adapter
 * makes with the same handler, and dispatches on the reply's messageId: 4147 appends a page, 4130
 * and a new like reload the list, 8810 shows a toast. page, isLoadOver and babyList are shared
 * state; refreshList resets all three before postRequest, so the next reply lands on an empty
 * list.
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
import android.widget.LinearLayout;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.BabyList1Adapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 宝宝列表界面
 *
 */
public class BabyListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

	/**
	 * Page number sent with the next 4147 request; loadMore increments it and refreshList resets
	 * it to 1.
	 */
	private int page = 1;
	/**
	 * Set when a 4147 reply returns an empty data array; after that loadMore stops sending
	 * requests until a refresh clears it.
	 */
	private boolean isLoadOver = false;// 是否加载完成

	private ProgressDialog progressDialog;
	/**
	 * Backing list shared by reference with the adapter; pages are appended to it, so each change
	 * is followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> babyList;
	private BabyList1Adapter babyListAdapter;
	private Handler handler;
	private SwipeRefreshLayout swipLayout;
	private LoadMoreListView babyListView;
	private LinearLayout nodataLayout;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baby_list);

		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		// Device registration id, sent as usertoken in the 2125 request at the end of onCreate.
		String device_token = UmengRegistrar.getRegistrationId(this);

		babyList = new ArrayList<>();
		swipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipLayout.setOnRefreshListener(this);
		nodataLayout = (LinearLayout) this.findViewById(R.id.nodata_layout);
		babyListView = (LoadMoreListView) this.findViewById(R.id.baby_listview);
		babyListView.setFocusable(false);
		babyListView.setLoadMoreListen(this);
		// msg.what 0 means the request failed and 1 means msg.obj holds the JSON reply; both
		// indicators and the list footer are stopped first, whatever the outcome.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// postRequest assigns progressDialog before the first request goes out, so it is
				// set by the time any reply arrives.
				progressDialog.dismiss();
				swipLayout.setRefreshing(false);
				babyListView.onLoadComplete();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("萌宝resultJson：" + resultJson);
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					// messageId tells which request this reply answers; parseInt throws if it is
					// missing or not numeric.
					int messageId = Integer.parseInt(map.get("messageId")
							.toString());
					switch (messageId) {
					case 4147:// 获取宝宝列表
						// The test looks at the raw text, and the cast below assumes "data" holds
						// an array.
						if (resultJson.contains("data")) {
							ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) map
									.get("data");
							// 已加载完所有
							if (dataList.size() == 0) {
								isLoadOver = true;
							}
							babyList.addAll(dataList);
							// The list can only be empty after an append when page 1 itself came
							// back empty, so the placeholder appears only in that case.
							if (babyList.size() == 0) {
								nodataLayout.setVisibility(View.VISIBLE);
							} else {
								nodataLayout.setVisibility(View.GONE);
							}
							babyListAdapter.notifyDataSetChanged();

						} else {
							ShowToast(resultJson);
						}
						break;
					// 刷新页面
					case 4130:
						refreshList();
						break;
					case 8810: // 添加评论信息返回
						ShowToast("评论成功");
						break;
					case 8710:
						// Like replies carry data.type: "1" for a new like, which reloads the
						// list, and "2" when already liked.
						HashMap<String, Object> typeMap = (HashMap<String, Object>) map.get("data");
						if ("1".equals(typeMap.get("type").toString())) {
							ShowToast("点赞成功");
							refreshList();
						} else if ("2".equals(typeMap.get("type").toString())) {
							ShowToast("您已赞过");
						}
						break;
					default:
						break;
					}
				default:
					break;
				}

			}
		};

		// The adapter receives the handler, so replies to its own like and comment requests are
		// handled here.
		babyListAdapter = new BabyList1Adapter(BabyListActivity.this, babyList, handler);
		babyListView.setAdapter(babyListAdapter);

		postRequest();

		// Registers the device token with the server under message 2125; that reply reaches the
		// handler's default branch.
		HttpParams params = new HttpParams();
		params.put("equip", "1");
		params.put("messageId", "2125");
		params.put("user_id", this.getLoginParent().get("user_id").toString());
		params.put("usertoken", device_token);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false,
				handler, this);

	}

	// 获取宝宝列表
	public void postRequest() {
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "4147");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("student_id", getLoginParent().get("student_id").toString());
		// Each request asks for a fixed 5 rows at the current page.
		params.put("page", page);
		params.put("rows", 5);

		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false,
				handler, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (babyListAdapter != null) {
			babyListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更新该用户背景图片后刷新
		if (requestCode == 1 && resultCode == 2) {
			refreshList();
		}
		if (requestCode == 1 && resultCode == 3) {
			if (babyListAdapter != null) {
				babyListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 今日课程
		case R.id.jrzy_layout:
			intent = new Intent(this, TodayStudyActivity.class);
			startActivity(intent);
			break;
		// 公告
		case R.id.notify_imageview:
			intent = new Intent(this, NoticeActivity.class);
			startActivity(intent);
			break;
		// 修改背景图片
		case R.id.baby_imageview:
			intent = new Intent(this, UpdateBackgroundImageActivity.class);
			startActivityForResult(intent, 1);
			break;
		// 个人信息
		case R.id.baby_head_imageview:
			intent = new Intent(this, PersonalActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadMore() {
		// Past the last page, the footer is stopped and a toast is shown instead of a request
		// being sent.
		if (isLoadOver) {
			babyListView.onLoadComplete();
			ShowToast("没有更多内容了");
		} else {
			// The page is advanced before the request is sent; the reply is appended to the
			// existing rows.
			page++;
			postRequest();
		}

	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	public void refreshList() {
		// Everything is reset and the adapter told before the request, so the reply starts a fresh
		// list and the view never shows rows that were removed.
		isLoadOver = false;
		page = 1;
		babyList.clear();
		babyListAdapter.notifyDataSetChanged();
		postRequest();
	}

}
