/*
 * Shows one class note or album post received in the "map" extra, with an optional image URL
 * array, and lets the user like it, comment on it and read its comments. tag_name picks the model
 * code sent with every request: "活动集" uses 6300 and anything else uses 5300, always with album_id
 * as topic_id. All replies reach one Handler keyed by messageId: 8841 fills the comment list and
 * count, 8810 reloads the comments after a post, and 8710 increments the local like count. Any
 * successful like or comment sets flag, and leaving through the back layout or the back key then
 * returns result code 2.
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

import com.eltefen.jiazhang.activity.R;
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

/**
 * 课程笔记详情
 * 
 */
@SuppressWarnings("rawtypes")
public class ClassesDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Post data from the caller's intent; after a like, its "zan" entry is rewritten here so the
	 * count stays current.
	 */
	private HashMap<String, Object> map;
	/**
	 * May be null; in that case the image grid gets no adapter and no click handler.
	 */
	private String[] imageUrls;
	private TextView nameTextview,zanSlTextview,pinglunSlTextview,titleTextView,fromTextview;
	private ImageView headImageView;
	private TextView timeTextview, contentTextview;
	private LinearLayout backLayout;
	private ProgressDialog progressDialog;
	private MyGridView imagesGridView;
	private ListView huifuListView;
	private Handler handler;
	/**
	 * True once a like or comment has succeeded during this visit; it decides whether result code
	 * 2 is set on exit.
	 */
	private boolean flag = false;
//	赞布局  评论布局
	private LinearLayout zanLayout, pinglunLayout;
	/**
	 * Falls back to "暂无" when absent, which selects the 5300 model everywhere.
	 */
	String tag_name ;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_note_detail);
		map = (HashMap) getIntent().getSerializableExtra("map");
		tag_name = map.get("tag_name")==null ? "暂无" : map.get("tag_name").toString();
		imageUrls = getIntent().getStringArrayExtra("image_urls");
		backLayout = (LinearLayout) this.findViewById(R.id.backlayout);
		titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText("详情");
		backLayout.setOnClickListener(this);
		headImageView = (ImageView) this.findViewById(R.id.head_imageview);
		nameTextview = (TextView) this.findViewById(R.id.name_textview);
		timeTextview = (TextView) this.findViewById(R.id.time_textview);
		contentTextview = (TextView) this.findViewById(R.id.content_textview);
		fromTextview = (TextView) this.findViewById(R.id.from_textview);
		zanSlTextview = (TextView) this.findViewById(R.id.zan_sl_textview);
		pinglunSlTextview = (TextView) this.findViewById(R.id.pinglun_sl_textview);
		imagesGridView = (MyGridView) this.findViewById(R.id.photo_gridview);
		huifuListView = (ListView) this.findViewById(R.id.huifu_listview);
		zanLayout = (LinearLayout) this.findViewById(R.id.zan_layout);
		pinglunLayout = (LinearLayout) this.findViewById(R.id.pinglun_layout);
		headImageView.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		pinglunLayout.setOnClickListener(this);
		if (imageUrls != null) {
			imagesGridView.setAdapter(new PhotoGridViewAdapter(
					ClassesDetailActivity.this, imageUrls));
			// Tapping a thumbnail opens the pager at the tapped index and passes the full URL
			// array.
			imagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(ClassesDetailActivity.this,
							PhotoGridViewViewPagerActivity.class);
					intent.putExtra("image_index", position);
					intent.putExtra("image_urls", imageUrls);
					startActivity(intent);
				}
			});
		}

		// user_img is a file name appended to the big-image path and loaded at 100 by 100.
		if (map.get("user_img") != null) {
			HttpUtils.displayImage(ClassesDetailActivity.this, headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + map.get("user_img").toString(), 100,
					100);
		}

		nameTextview.setText((map.get("user_name")==null ? "匿名" : map.get("user_name").toString()));
		// "time" has no null fallback, unlike the other fields; its text is handed to
		// longToDateTime.
		timeTextview.setText(DateUtils.longToDateTime(map.get("time").toString()));
		contentTextview.setText(map.get("content")==null ? "" : map.get("content").toString());
		// Counts are shown in parentheses, and a missing value shows as "(0)".
		zanSlTextview.setText("("+(map.get("zan")==null ? "0" : map.get("zan").toString())+")");
		pinglunSlTextview.setText("("+(map.get("count")==null ? "0" : map.get("count").toString())+")");
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every request method assigns progressDialog before posting, so it is set when a
				// reply arrives.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("eee:" + resultJson);
					Map<String, Object> resultMap = JacksonUtils
							.Json2Map(resultJson);
					// The value is joined to an empty string so that any stored type becomes text
					// before parseInt.
					int messageId = Integer.parseInt(""
							+ resultMap.get("messageId"));
					switch (messageId) {
					case 8710: // 点赞返回值
						System.out.println("点赞返回值:" + resultJson);
						HashMap<String, Object> typeMap = (HashMap<String, Object>) resultMap.get("data");
						if ("1".equals(typeMap.get("type").toString())) {
							ShowToast("点赞成功");
							flag = true;
//							点赞数加一
							map.put("zan", (map.get("zan")==null ? 0 : Integer.parseInt(map.get("zan").toString()))+1+"");
							zanSlTextview.setText("("+(map.get("zan")==null ? "0" : map.get("zan").toString())+")");
						} else if ("2".equals(typeMap.get("type").toString())) {
							ShowToast("您已点过赞");
						}
						break;
					case 8841://查询 评论返回值
						ArrayList<HashMap<String, Object>> pinglunList = (ArrayList<HashMap<String, Object>>) resultMap
								.get("data");
						// The label takes the size of the returned list, replacing the count from
						// the intent; an empty list hides the list view.
						if (pinglunList.isEmpty()) {
							huifuListView.setVisibility(View.GONE);
							pinglunSlTextview.setText("("+(pinglunList.size())+")");
						}else {
							huifuListView.setVisibility(View.VISIBLE);
							pinglunSlTextview.setText("("+(pinglunList.size())+")");
						}
						// A new adapter is built for each reply instead of updating an existing
						// one.
						huifuListView.setAdapter(new HuiFuAdapter(
								ClassesDetailActivity.this,pinglunList));
						break;
					case 8810: // 添加评论信息返回
						ShowToast("评论成功");
						flag = true;
						// After posting, the comments are queried again with the same model code,
						// which refreshes both the list and the count.
						if ("活动集".equals(tag_name)) {
//							刷新评论
							selectPingLun("6300",map.get("album_id").toString());
						}else {
//							刷新评论
							selectPingLun("5300",map.get("album_id").toString());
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
		
//		判断标签
		if ("活动集".equals(tag_name)) {
			selectPingLun("6300",map.get("album_id").toString());
		}else {
			selectPingLun("5300",map.get("album_id").toString());
		}

	}
	/**
	 * 查询评论信息
	 */
	public void selectPingLun(String mode,String topic_id) {
		// The reply comes back as messageId 8841 and fills the comment list.
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "8841");
		params.put("user_id", getLoginParent().get("user_id").toString());
		// The "model" parameter carries the 6300 or 5300 code chosen from tag_name.
		params.put("model", mode);
		params.put("topic_id", topic_id);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}
	/**
	 * 增加评论
	 */
	public void addPinglun(final String model,final String topic_id) {
		// The dialog layout is inflated without a parent; its EditText is looked up only when the
		// button is pressed.
		final LinearLayout linearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_huifu_item_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("回复内容");
		builder.setView(linearlayout);
		// The only button, labelled "确定", is attached as the negative button.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText editText = (EditText) linearlayout
						.findViewById(R.id.reason_edittext);
				String huifuContent = editText.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if (!"".equals(huifuContent)) {
					// 保存评论
					progressDialog = ProgressDialog.show(ClassesDetailActivity.this,
							"评论保存中...", "请稍等", false, true);
					HttpParams params = new HttpParams();
					params.put("messageId", "8810");
					params.put("model", model);
					params.put("topic_id", topic_id);
					params.put("user_id", getLoginParent().get("user_id")
							.toString());
					params.put("content", huifuContent);

					new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false,
							handler, ClassesDetailActivity.this);

				} else {
					ShowToast("评论内容不能为空");
				}
			}
		});
		builder.create().show();

	}
	
	/**
	 * 点赞
	 */
	public void addZan(String mode,String topic_id) {
		// The reply is 8710, with data.type "1" for a new like and "2" when the user has already
		// liked.
		progressDialog = new ProgressDialog(this);
		HttpParams params = new HttpParams();
		params.put("messageId", "8710");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("model", mode);
		params.put("topic_id", topic_id);

		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.pinglun_layout:// 评论
			if ("活动集".equals(tag_name)) {
				addPinglun("6300",map.get("album_id").toString());
			}else {
				addPinglun("5300",map.get("album_id").toString());
			}
			break;
		case R.id.zan_layout:// 赞
			if ("活动集".equals(tag_name)) {
				addZan("6300",map.get("album_id").toString());
			}else {
				addZan("5300",map.get("album_id").toString());
			}
			break;
		case R.id.head_imageview:// 头像点击
			intent = new Intent(this, PersonalMessageActivity.class);
			// Opening the poster's profile needs "user_id" in the map; it has no null fallback.
			intent.putExtra("user_id", map.get("user_id").toString());
			startActivity(intent);
			break;
		// 返回
		case R.id.backlayout:
			// Result code 2 is returned only when flag is set; otherwise the activity simply
			// finishes with no result set.
			if (flag) {
				intent = new Intent();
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

	// 返回键监听
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of the back key is handled here; super is skipped for it, and
		// repeat and up events still go through super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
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
