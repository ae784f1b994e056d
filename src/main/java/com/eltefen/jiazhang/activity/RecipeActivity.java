/*
 * Loads every recipe entry for the parent's school in one POST, then filters the entries on the
 * device by the weekday chosen in a segmented radio group. onCreate wires the segments, shows a
 * progress dialog and sends the request. The handler then runs on the main thread, dismisses the
 * dialog, parses the JSON "data" array into allRecipeList and shows the day whose segment is
 * currently checked. Segment changes call initRecipeList, which does nothing until a successful
 * response has arrived.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.RecipeAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 营养食谱
 * 
 * 点击"营养食谱"　响应的Acitivity
 */
public class RecipeActivity extends BaseActivity implements OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;

	private SegmentedRadioGroup radioGroup;
	private ListView recipeListView;
	/**
	 * Null until a response containing "data" is parsed. recipeList is a reused buffer holding the
	 * entries for one day.
	 */
	private ArrayList<HashMap<String, Object>> allRecipeList;
	private ArrayList<HashMap<String, Object>> recipeList;
	private RecipeAdapter recipeAdapter;
	private Handler handler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_recipe);
		// Created before any callback can reach initRecipeList, so the clear() there never sees
		// null.
		recipeList = new ArrayList<HashMap<String, Object>>();

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("营养食谱");
		backLayout.setOnClickListener(this);

		radioGroup = (SegmentedRadioGroup) findViewById(R.id.segment);
		recipeListView = (ListView) findViewById(R.id.recipe_listview);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The seven buttons map to the week strings "1" to "7", which are matched
						// against each entry's "week" value.
						switch (checkedId) {
						case R.id.button_one:
							initRecipeList("1");
							break;
						case R.id.button_two:
							initRecipeList("2");
							break;
						case R.id.button_three:
							initRecipeList("3");
							break;
						case R.id.button_four:
							initRecipeList("4");
							break;
						case R.id.button_five:
							initRecipeList("5");
							break;
						case R.id.button_six:
							initRecipeList("6");
							break;
						case R.id.button_seven:
							initRecipeList("7");
							break;
						default:
							break;
						}
					}
				});

		// What 0 means is network failure, and 1 means the response text is in msg.obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before the switch, so the dialog closes on errors as well as on
				// success.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println(resultJson);
					// A plain substring test decides success; any other body is shown to the user
					// as a toast.
					if (resultJson.contains("data")) {
						Map dataMap = JacksonUtils.Json2Map(resultJson);
						allRecipeList = (ArrayList<HashMap<String, Object>>) dataMap
								.get("data");
						// Week number is the checked button's child index plus one, e.g. the third
						// segment gives index 2 and the string "3", so segments must be laid out
						// in weekday order.
						if (allRecipeList.size() > 0) {
							// 显示当前选中的星期
							initRecipeList(String.valueOf(radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId())) + 1));
						}
					} else {
						ShowToast(resultJson);
					}
					break;

				default:
					break;
				}
			}
		};
		// The last argument makes the dialog cancelable, so the user can dismiss it before the
		// response arrives.
		progressDialog = ProgressDialog.show(this, "提示", "营养食谱信息加载中",
				false, true);
		HttpParams params = new HttpParams();
		params.put("messageId", "5242");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("shool_id", getLoginParent().get("school_id").toString());
		// Returns immediately; the result arrives later as a message to handler.
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}

	public void initRecipeList(String week) {
		// recipes are not loaded yet (still loading or request failed)
		if (allRecipeList == null) {
			return;
		}
		// Cleared first so that switching days replaces the shown entries instead of appending to
		// them.
		recipeList.clear();
		Iterator<HashMap<String, Object>> iter = allRecipeList.iterator();
		while (iter.hasNext()) {
			HashMap<String, Object> kcMap = iter.next();
			// Comparing through toString matches whether the parser produced the week as a number
			// or as a string.
			if (week.equals(kcMap.get("week").toString())) {
				recipeList.add(kcMap);
			}
		}
		// A new adapter is created for each filter, so the list always shows the current contents
		// of recipeList.
		recipeAdapter = new RecipeAdapter(this, recipeList);
		recipeListView.setAdapter(recipeAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}

}
