/*
 * Shows the student's weekly contact records one week at a time, with seven daily-life ratings,
 * the teacher's note and an editable parent note that can be saved back. onCreate requests all
 * records at once with messageId 5741, and the handler stores them in allWeekContactList. The
 * arrows then move selectPosition through that list without further requests, with
 * changeSelectedPosition keeping arrow visibility in range and initWeekContact redrawing the page
 * for the chosen entry. Saving the parent note sends the shown record's contact_id with messageId
 * 5721 through the same handler.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.WeekContactAadpter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.model.WeekContact;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class WeekContactActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private ProgressDialog progressDialog;
	private ImageView leftImageView;
	private TextView weekTextView;
	private ImageView rightImageView;
	private ListView weekcontantListview;
	private ArrayList<WeekContact> oneWeekList;

	/**
	 * Index of the shown week in allWeekContactList; 0 is the first entry the server returns, and
	 * the left arrow moves to higher indexes.
	 */
	private int selectPosition = 0; // 选中周位置
	/**
	 * Null until the 5741 reply arrives; the save button checks for that.
	 */
	private ArrayList<Map<String, Object>> allWeekContactList; // 所有周联系簿
	private EditText teacherEditText;
	private EditText jiazhangEditText;
	private Button updateJzsayBtn;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weekcontact);

		oneWeekList = new ArrayList<WeekContact>();

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("周联系册");
		backLayout.setOnClickListener(this);

		leftImageView = (ImageView) findViewById(R.id.left_imageview);
		weekTextView = (TextView) findViewById(R.id.week_textview);
		rightImageView = (ImageView) findViewById(R.id.right_imageview);
		weekcontantListview = (ListView) findViewById(R.id.honghuabang_listview);
		weekcontantListview.setFocusable(false);// 使list不获焦

		leftImageView.setOnClickListener(this);
		rightImageView.setOnClickListener(this);

		teacherEditText = (EditText) findViewById(R.id.teacher_edittext);
		jiazhangEditText = (EditText) findViewById(R.id.jiazhang_edittext);

		updateJzsayBtn = (Button) findViewById(R.id.update_jzsay_btn);
		updateJzsayBtn.setOnClickListener(this);

		// Handles both the load reply and the save reply; what 0 is treated as a network failure
		// and what 1 carries the response text in obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismisses whichever dialog onCreate or the save button showed last, for every
				// reply.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("周联系册 resultJson:" + resultJson);
					// A reply without "data" is shown raw as a toast and is not parsed.
					if (resultJson.contains("data")) {
						Map<String, Object> map = JacksonUtils
								.Json2Map(resultJson);
						int messageId = Integer.parseInt(map.get(
								"messageId").toString());
						switch (messageId) {
						case 5741:
							allWeekContactList = (ArrayList<Map<String, Object>>) map
									.get("data");

							// With one week neither arrow shows; with more, only the left one,
							// since the page starts at index 0 where nothing lies to the right.
							if (allWeekContactList.size() == 1) {
								leftImageView.setVisibility(View.INVISIBLE);
								rightImageView.setVisibility(View.INVISIBLE);
							} else if (allWeekContactList.size() > 1) {
								leftImageView.setVisibility(View.VISIBLE);
								rightImageView.setVisibility(View.INVISIBLE);
							}
							// An empty list ends on a notice instead of a page.
							if (allWeekContactList.size() > 0) {
								Map<String, Object> selectMap = allWeekContactList
										.get(selectPosition);
								initWeekContact(selectMap);
							} else {
								ShowDialogFinish("提示", "暂无周联系册信息");
							}

							break;
						case 5721:
							// Only "o" counts as success; nothing is reloaded afterwards, so the
							// edited note stays as typed.
							if ("o".equals(map.get("data").toString())) {
								ShowToast("信息提交成功");
							} else {
								ShowToast(resultJson);
							}
							break;
						default:
							break;
						}
					} else {
						ShowToast(resultJson);
					}
					break;
				}
			}
		};

		// Loading starts only after the handler exists, because the reply is routed to it.
		progressDialog = ProgressDialog.show(WeekContactActivity.this,
				"周联系册加载中...", "请稍等", false, true);
		HttpParams params = new HttpParams();
		params.put("messageId", "5741");
		params.put("user_id",
				getLoginParent().get("user_id").toString());
		// Records are requested for the student tied to the logged-in parent.
		params.put("student_id", getLoginParent().get("student_id").toString());
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	/** 初始化周联系册数据 */
	public void initWeekContact(Map<String, Object> selectMap) {

		// Each of the seven fields must be present with an integer value; a missing one makes
		// toString or parseInt throw.
		int washroom = Integer.parseInt(selectMap.get("washroom").toString());
		int mood = Integer.parseInt(selectMap.get("mood").toString());
		int sport = Integer.parseInt(selectMap.get("sport").toString());
		int study = Integer.parseInt(selectMap.get("study").toString());
		int sleep = Integer.parseInt(selectMap.get("sleep").toString());
		int eat = Integer.parseInt(selectMap.get("eat").toString());
		int drink = Integer.parseInt(selectMap.get("drink").toString());
		// Cleared and refilled on each call so the rows always belong to the shown week; rows
		// follow a fixed order that differs from the parsing order above.
		oneWeekList.clear();
		// Each row pairs a label with a filled and an empty drawable and this week's value for the
		// item, which WeekContactAadpter renders.
		oneWeekList.add(new WeekContact("吃饭",
				R.drawable.weekcontact_eat_filled,
				R.drawable.weekcontact_eat_empty, eat));

		oneWeekList.add(new WeekContact("喝水",
				R.drawable.weekcontact_drink_filled,
				R.drawable.weekcontact_drink_empty, drink));

		oneWeekList.add(new WeekContact("睡觉",
				R.drawable.weekcontact_sleep_filled,
				R.drawable.weekcontact_sleep_empty, sleep));

		oneWeekList.add(new WeekContact("便便",
				R.drawable.weekcontact_toilet_filled,
				R.drawable.weekcontact_toilet_empty, washroom));
		oneWeekList.add(new WeekContact("运动",
				R.drawable.weekcontact_sport_filled,
				R.drawable.weekcontact_sport_empty, sport));
		oneWeekList.add(new WeekContact("学习",
				R.drawable.weekcontact_learn_filled,
				R.drawable.weekcontact_learn_empty, study));
		oneWeekList.add(new WeekContact("情绪",
				R.drawable.weekcontact_mood_filled,
				R.drawable.weekcontact_mood_empty, mood));
		// A new adapter is created for each week instead of notifying the old one.
		weekcontantListview.setAdapter(new WeekContactAadpter(
				WeekContactActivity.this, oneWeekList));
		// Missing text fields show as empty rather than as "null".
		weekTextView.setText(selectMap.get("week") == null ? "" : selectMap
				.get("week").toString());
		teacherEditText.setText(selectMap.get("teachersay") == null ? ""
				: selectMap.get("teachersay").toString());
		jiazhangEditText.setText(selectMap.get("parentssay") == null ? ""
				: selectMap.get("parentssay").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			// 返回
			this.finish();
			break;
		case R.id.left_imageview:// 上页
			// The index changes and the arrows update before the entry is read; because the arrows
			// are hidden at the ends, the index stays in range.
			selectPosition++;
			changeSelectedPosition(selectPosition);
			Map<String, Object> selectMap = allWeekContactList
					.get(selectPosition);
			initWeekContact(selectMap);

			break;
		case R.id.right_imageview:// 下页
			// Mirrors the left arrow, moving one entry toward index 0.
			selectPosition--;
			changeSelectedPosition(selectPosition);
			Map<String, Object> selectMap1 = allWeekContactList
					.get(selectPosition);
			initWeekContact(selectMap1);
			break;
		case R.id.update_jzsay_btn:
			// 周联系册未加载成功时没有可保存的记录
			if (allWeekContactList == null) {
				ShowToast("暂无周联系册信息");
				break;
			}
			// The record saved is the one currently shown.
			String contact_id = allWeekContactList.get(selectPosition)
					.get("contact_id").toString();
			progressDialog = ProgressDialog.show(WeekContactActivity.this,
					"周联系册信息保存中...", "请稍等", false, true);
			progressDialog.show();
			HttpParams params = new HttpParams();
			params.put("messageId", "5721");
			params.put("user_id",
					getLoginParent().get("user_id").toString());
			params.put("contact_id", contact_id);
			// Only the parent's note is sent; edits in the teacher field are not.
			params.put("parentssay", jiazhangEditText.getText().toString()
					.trim());
			new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
			break;
		default:
			break;
		}
	}

	/**
	 * 上下切换周 1,改变下页图片 2,改变上页图片
	 * 
	 * @param newPostion
	 */
	public void changeSelectedPosition(int newPostion) {
		// Example with four weeks: position 0 shows only left, 1 and 2 show both, and 3 shows only
		// right. With two weeks, position 1 fails the first test and matches the last one.
		if (newPostion > 0 && newPostion < allWeekContactList.size() - 1) {
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		} else if (newPostion == 0) {// 第一周只能上页
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.INVISIBLE);
		} else if (newPostion == allWeekContactList.size() - 1) {// 最后一周只能下页
			leftImageView.setVisibility(View.INVISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		}
	}
}
