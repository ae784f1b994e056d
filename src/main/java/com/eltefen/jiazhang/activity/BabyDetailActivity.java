/*
 * Shows one post passed in as a map, with its images, author, time, like count and comment count.
 * It lets the user like the post, comment on it, open the author's page or view an image full
 * screen. Every network call posts to the same endpoint with the same Handler, and replies are
 * told apart by the messageId echoed in the JSON: 8710 for a like, 8810 for a saved comment, 8841
 * for the comment list. A saved comment triggers a fresh comment query, so the list and count
 * refresh. The flag field records a successful like or comment, and leaving the screen then sets
 * result code 2.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.HuiFuAdapter;
import com.eltefen.jiazhang.adapter.PhotoGridViewAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class BabyDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleTextView;
	private LinearLayout backLayout;
	private Handler handler;
	private ProgressDialog progressDialog;
	private MyGridView imagesGridView;
	/**
	 * Post data from the "map" extra. It must hold grow_id and time, while other keys fall back to
	 * defaults. Its "zan" count is updated in place after a successful like.
	 */
	private HashMap<String, Object> map;
	private ImageView headImageView;
	private TextView nameTextview;
	private TextView timeTextview;
	private TextView contentTextview;
	private TextView fromTextview;
	private LinearLayout zanLayout;
	private TextView zanSlTextview;
	private LinearLayout pinglunLayout;
	private TextView pinglunSlTextview;
	private ListView huifuListView;
	/**
	 * Image URLs from the "image_urls" extra; when the extra is absent the grid gets no adapter
	 * and stays empty.
	 */
	private String[] imageUrls;

	// 用于标记是否点赞或评论过
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_note_detail);

		map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
		imageUrls = getIntent().getStringArrayExtra("image_urls");

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("详情");
		backLayout.setOnClickListener(this);

		headImageView = (ImageView) findViewById(R.id.head_imageview);
		nameTextview = (TextView) findViewById(R.id.name_textview);
		timeTextview = (TextView) findViewById(R.id.time_textview);
		contentTextview = (TextView) findViewById(R.id.content_textview);
		fromTextview = (TextView) findViewById(R.id.from_textview);
		zanSlTextview = (TextView) findViewById(R.id.zan_sl_textview);
		pinglunSlTextview = (TextView) findViewById(R.id.pinglun_sl_textview);
		imagesGridView = (MyGridView) findViewById(R.id.photo_gridview);
		huifuListView = (ListView) findViewById(R.id.huifu_listview);
		zanLayout = (LinearLayout) findViewById(R.id.zan_layout);
		pinglunLayout = (LinearLayout) findViewById(R.id.pinglun_layout);

		headImageView.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		pinglunLayout.setOnClickListener(this);

		if (imageUrls != null) {
			imagesGridView.setAdapter(new PhotoGridViewAdapter(this, imageUrls));
			// Tapping a grid cell passes its position and the whole URL array, so the pager can
			// open at that image.
			imagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(BabyDetailActivity.this,
							PhotoGridViewViewPagerActivity.class);
					intent.putExtra("image_index", position);
					intent.putExtra("image_urls", imageUrls);
					startActivity(intent);
				}
			});
		}
		// The avatar loads only when an img name is present, at 100 by 100, from the big-image
		// path.
		if (map.get("img") != null) {
			HttpUtils.displayImage(
					this,
					headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/"
							+ map.get("img").toString(), 100, 100);
		}
		// Missing fields get defaults: the name becomes 匿名, the content and role name are empty,
		// and both counts show (0). The time has no default and must be present.
		nameTextview.setText(map.get("name") == null ? "匿名" : map.get("name")
				.toString());
		timeTextview.setText(DateUtils.longToDateTime(map.get("time")
				.toString()));
		contentTextview
				.setText(map.get("content") == null ? "" : map.get("content")
						.toString());
		fromTextview.setText("来自: "
				+ (map.get("role_name") == null ? "" : map.get("role_name")
						.toString()));
		zanSlTextview.setText("("
				+ (map.get("zan") == null ? "0" : map.get("zan").toString())
				+ ")");
		pinglunSlTextview.setText("("
				+ (map.get("count") == null ? "0" : map.get("count").toString())
				+ ")");

		// Each reply first dismisses the current progressDialog. Then what 0 shows a network
		// error, and what 1 is parsed and dispatched on its messageId.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				String resultJson;
				Map<String, Object> resultMap;
				int messageId;
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					resultJson = msg.obj.toString();
					resultMap = JacksonUtils.Json2Map(resultJson);
					// The messageId is concatenated with "" before parsing, so both a numeric and
					// a string JSON value work, e.g. 8841 or "8841".
					messageId = Integer.parseInt("" + resultMap.get("messageId"));
					switch (messageId) {
					case 8710:// 点赞返回
						System.out.println("点赞返回值:" + resultJson);
						@SuppressWarnings("unchecked")
						HashMap<String, Object> typeMap = (HashMap<String, Object>) resultMap
								.get("data");
						// type "1" means the like was recorded and "2" that this user had already
						// liked the post; any other value is ignored.
						if ("1".equals(typeMap.get("type").toString())) {
							ShowToast("点赞成功");
							flag = true;
							// A missing "zan" counts as 0. The string is incremented and stored
							// back, e.g. "4" becomes "5".
							map.put("zan", (map.get("zan") == null ? 0 : Integer.parseInt(map.get("zan")
									.toString())) + 1 + "");
							zanSlTextview.setText("("
									+ (map.get("zan") == null ? "0" : map.get(
											"zan").toString()) + ")");
						} else if ("2".equals(typeMap.get("type").toString())) {
							ShowToast("您已点过赞");
						}
						break;
					case 8810:// 回复返回
						ShowToast("评论成功");
						flag = true;
						selectPingLun("4100", map.get("grow_id").toString());
						break;
					case 8841:// 评论查询
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> pinglunList = (ArrayList<HashMap<String, Object>>) resultMap
								.get("data");
						// Both branches set the count from the returned list size, replacing the
						// count taken from the intent. The list is hidden when empty, and a new
						// adapter is set on every query.
						if (pinglunList.isEmpty()) {
							huifuListView.setVisibility(View.GONE);
							pinglunSlTextview.setText("(" + pinglunList.size()
									+ ")");
						} else {
							huifuListView.setVisibility(View.VISIBLE);
							pinglunSlTextview.setText("(" + pinglunList.size()
									+ ")");
						}
						huifuListView.setAdapter(new HuiFuAdapter(
								BabyDetailActivity.this, pinglunList));
						break;
					}
				}
			}
		};
		// The comments are queried once on open, so the count and rows come from the server rather
		// than from the intent's count.
		selectPingLun("4100", map.get("grow_id").toString());
	}

	/**
	 * 评论查询 mode : 模块ID topic_id ：该内容对应的ID
	 * */
	public void selectPingLun(String mode, String topic_id) {
		// A dialog is assigned but not shown, so the handler's dismiss call finds a dialog while
		// this query runs without a visible spinner.
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "8841");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("model", mode);
		params.put("topic_id", topic_id);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	/**
	 * 回复内容对话框
	 * */
	public void addPinglun(final String model, final String topic_id) {
		// Kept final so the button callback can find reason_edittext inside it after the dialog is
		// shown.
		final LinearLayout linearlayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.activity_huifu_item_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("回复内容");
		builder.setView(linearlayout);
		// The confirm action is attached as the negative button. Empty input sends nothing and
		// says so in a toast, since the dialog closes.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText editText = (EditText) linearlayout
						.findViewById(R.id.reason_edittext);
				final String huifuContent = editText.getText().toString();
				if (!"".equals(huifuContent)) {
					// The save dialog is shown and cancelable; the handler dismisses it when the
					// 8810 reply or a failure arrives.
					progressDialog = ProgressDialog.show(
							BabyDetailActivity.this, "评论保存中...", "请稍等", false,
							true);
					HttpParams params = new HttpParams();
					params.put("messageId", "8810");
					params.put("model", model);
					params.put("topic_id", topic_id);
					params.put("user_id", getLoginParent().get("user_id")
							.toString());
					params.put("content", huifuContent);

					new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false,
							handler, BabyDetailActivity.this);
				} else {
					ShowToast("评论内容不能为空");
				}
			}
		});
		builder.create().show();
	}

	public void addZan(String mode, String topic_id) {
		// Same request shape as the comment query but with messageId 8710; here too the dialog is
		// created without being shown. The handler raises the count only on type "1".
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "8710");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("model", mode);
		params.put("topic_id", topic_id);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.pinglun_layout:
			// Both the comment and the like use module "4100" with the post's grow_id as the
			// topic.
			addPinglun("4100", map.get("grow_id").toString());
			break;
		case R.id.zan_layout:
			addZan("4100", map.get("grow_id").toString());
			break;
		case R.id.head_imageview:
			Intent messageIntent = new Intent(this,
					PersonalMessageActivity.class);
			// The author page receives the post's user_id, so that key must be in the map.
			messageIntent.putExtra("user_id", map.get("user_id").toString());
			startActivity(messageIntent);
			break;
		case R.id.backlayout:
			// Result code 2 with an empty intent is set only after a successful like or comment;
			// otherwise the activity finishes with no result set.
			if (flag) {
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's first press goes through the same result logic as the back area; repeated
		// presses and other keys get the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			if (flag) {
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
			} else {
				finish();
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
