/*
 * Shows a parent's messages to teachers as a paged, pull-to-refresh list and lets the parent write
 * a new one and pick a recipient teacher before sending. The list request in searchPost and the
 * send request in onClick post to the same endpoint with one shared handler, which tells the
 * replies apart by the messageId echoed back. Paging state lives in page and isLoadOver: onRefresh
 * resets both and clears the list, loadMore advances page, and an empty page marks the end. A
 * successful send clears the input and calls onRefresh so the new entry appears.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.SelectTeacherAdapter;
import com.eltefen.jiazhang.adapter.WarnAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.LoadMoreListView;
import com.eltefen.jiazhang.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/** 家长嘱托 */
public class WarnActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private ProgressDialog progressDialog;

	private MyEditText sendEdittext;
	private Button sendBtn;
	/**
	 * Chosen teacher's user_id; it stays set across openings of the recipient dialog so the
	 * earlier choice is preselected, and is cleared only after a successful send.
	 */
	private String selectTeacherUserId = null;

	private SwipeRefreshLayout swipLayout;
	private LoadMoreListView warnListview;
	private WarnAdapter warnAdapter;
	/**
	 * Backing list shared with warnAdapter; pages are appended in place, so the adapter must be
	 * notified after each change.
	 */
	private ArrayList<Map<String, Object>> warnList;

	/**
	 * 1-based page number sent with each list request; each page asks for up to 5 rows.
	 */
	private int page = 1;
	private boolean isLoadOver = false; // 下载是否完

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_warn);

		warnList = new ArrayList<Map<String, Object>>();

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("家长嘱托");
		backLayout.setOnClickListener(this);

		// 编辑发送Dialog
		sendEdittext = (MyEditText) findViewById(R.id.input_sms);
		sendBtn = (Button) findViewById(R.id.send_warn);
		sendBtn.setOnClickListener(this);

		// 刷新
		swipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

		warnListview = (LoadMoreListView) findViewById(R.id.warn_listview);
		warnAdapter = new WarnAdapter(this, warnList);

		swipLayout.setOnRefreshListener(this);
		warnListview.setLoadMoreListen(this);
		warnListview.setAdapter(warnAdapter);

		// Handles every reply for both requests; what 0 is treated as a network failure and what 1
		// carries the response text in obj.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The refresh spinner and load-more footer are stopped before branching, so they
				// end on failure as well as success.
				super.handleMessage(msg);
				// 刷新完成
				swipLayout.setRefreshing(false);
				// 加载更多完成
				warnListview.onLoadComplete();

				// progressDialog is the one most recently shown by searchPost or the send button,
				// so it must be set before any reply arrives.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println(" 家长嘱托 resultJson:" + resultJson);

					// The reply carries the messageId that was sent, so 5442 means a list page and
					// 5410 a send result.
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					int messageId = Integer
							.parseInt(map.get("messageId").toString());

					switch (messageId) {
					case 5442:
						// A reply without "data" is shown raw as a toast.
						if (resultJson.contains("data")) {
							ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) map
									.get("data");

							// An empty page marks the end: with 12 messages, pages 1 to 3 return
							// 5, 5 and 2 rows, and page 4 returns none and sets isLoadOver.
							if (dataList.size() == 0) {
								isLoadOver = true;
							} else {
								warnList.addAll(dataList);
								warnAdapter.notifyDataSetChanged();
							}

						} else {
							ShowToast(resultJson);
						}
						break;
					case 5410:
						// Only a data value of "o" counts as success; anything else is shown as
						// the raw JSON.
						if ("o".equals(map.get("data").toString())) {
							ShowToast("嘱托已发送");
							// 重置编辑框
							sendEdittext.setText("");
							selectTeacherUserId = null;
							// Reloads from page 1 so the sent message shows up in the list.
							onRefresh();
						} else {
							ShowToast(resultJson);
						}
						break;
					default:
						break;
					}
					break;
				}
			}
		};
		// 首次进入页面 查找数据
		searchPost();
	}

	// 请求列表数据
	public void searchPost() {

		// Cancelable with the back key; the handler dismisses it when the reply arrives.
		progressDialog = ProgressDialog.show(WarnActivity.this,
				"家长嘱托信息加载中...", "请稍等", false, true);

		HttpParams params = new HttpParams();
		params.put("messageId", "5442");
		params.put("user_id",
				getLoginParent().get("user_id").toString());
		// Newest messages first, so each appended page continues further back in time.
		params.put("sidx", "send_time");
		params.put("sord", "desc");
		params.put("page", page);
		params.put("rows", 5);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			// 返回
			this.finish();
			break;
		case R.id.send_warn:

			// Checked before the dialog opens and captured as final, so the send callback uses
			// exactly this text.
			final String sendContent = sendEdittext.getText().toString().trim();

			if ("".equals(sendContent) || sendContent == null) {
				sendEdittext.setError("嘱托内容不能为空");
				break;
			}
			// Recipients come from the logged-in parent record, not from a server request.
			final ArrayList<HashMap<String, Object>> teacherList = (ArrayList<HashMap<String, Object>>) getLoginParent()
					.get("teacherlist");
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout linearlayout = (LinearLayout) inflater.inflate(
					R.layout.activity_select_teacher, null);
			final ListView teacherListView = (ListView) linearlayout
					.findViewById(R.id.teacher_listview);
			// The adapter receives the current selection, so a teacher chosen in an earlier
			// attempt shows as selected.
			teacherListView.setAdapter(new SelectTeacherAdapter(
					WarnActivity.this, teacherList, selectTeacherUserId));
			teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, Object> teacherMap = teacherList
							.get(position);
					selectTeacherUserId = teacherMap.get("user_id")
							.toString();
					// A new adapter is set instead of notifying the old one, so the rows redraw
					// with the new selection.
					teacherListView.setAdapter(new SelectTeacherAdapter(
							WarnActivity.this, teacherList, selectTeacherUserId));
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so it closes only through its two buttons.
			builder.setCancelable(false);
			builder.setTitle("发送到");
			builder.setView(linearlayout);

			builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// With no teacher chosen nothing is sent; the dialog still closes, so
							// the user has to tap send again and pick a teacher.
							if (selectTeacherUserId == null) {
								ShowToast("请选择接收嘱托的老师");
							} else {

								progressDialog = ProgressDialog.show(
										WarnActivity.this, "家长嘱托信息发送中...",
										"请稍等", false, true);
								progressDialog.show();
								HttpParams params = new HttpParams();
								params.put("messageId", "5410");
								params.put("user_id", getLoginParent()
										.get("user_id").toString());
								// Send time comes from the device clock at the moment of sending.
								params.put("send_time",
										DateUtils.getCurrentTime());
								params.put(
										"send_userid",
										getLoginParent()
												.get("user_id")
												.toString());
								params.put("send_content", sendContent);
								params.put(
										"classes_id",
										getLoginParent()
												.get("classes_id")
												.toString());
								params.put("target_user_id", selectTeacherUserId);
								new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,
										false, handler, WarnActivity.this);
							}
						}
					});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.create().show();

			break;
		default:
			break;
		}
	}

	// 加载更多
	@Override
	public void loadMore() {
		// At the end no request is made, so the footer is stopped here because the handler will
		// not run.
		if (isLoadOver) {
            warnListview.onLoadComplete();
			ShowToast("没有更多内容了");
		} else {
			// page is advanced before the request so that the next page is fetched.
			page++;
			searchPost();
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Clearing before the request keeps page 1 from being appended a second time on top of old
		// rows.
		page = 1;
		isLoadOver = false;
		warnList.clear();
		warnAdapter.notifyDataSetChanged();
		searchPost();
	}
}
