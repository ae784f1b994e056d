/*
 * Lets the user pick one tag from a server list and returns it to the calling screen, refusing a
 * tag that is already chosen. onCreate reads the chosen tags from the "selectTagList" extra,
 * registers the item listener and the Handler, then calls postSelectTag. The reply fills tagList
 * and the list adapter. A click looks up tagList at that position and checks its tag_id against
 * selectTagList; a new tag is handed back through setResult with code 2.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.TagAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 标签
 *
 */
public class TagActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private Handler handler;
	private ProgressDialog progressDialog;

	private ListView tagListView;//标签列表
	private ListView historyListView;//历史标签列表  暂不使用
	private ArrayList<HashMap<String, Object>> tagList;
	private TagAdapter tagAdapter;
	
	/**
	 * Must be supplied by the caller, and each entry needs a tag_id.
	 */
	private ArrayList<HashMap<String, Object>> selectTagList;//当前已经选则的标签,防止重复添加
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tag);

		selectTagList = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("selectTagList");
		
		tagListView = (ListView) findViewById(R.id.tag_listview);
		historyListView = (ListView) findViewById(R.id.history_listview);
		
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("选择标签");
		backLayout.setOnClickListener(this);
		
		tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks can only arrive after the reply has set tagList, because the adapter is
				// installed at the same moment.
				HashMap<String, Object> selectTag = tagList.get(position);
				//判断当前标签是否已经选择
				for (int i = 0; i < selectTagList.size(); i++) {
					String tagId = selectTagList.get(i).get("tag_id").toString();
					if(tagId.equals(selectTag.get("tag_id").toString())) {
						ShowToast("该标签已选择");
						return;
					}
				}
				
				//返回PhotoMainActivity
				Intent intent = new Intent(TagActivity.this,PhotoMainActivity.class);
				intent.putExtra("selectTag", selectTag);
				setResult(2, intent);
				finish();
			}
		});
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// postSelectTag assigns progressDialog before posting, so it exists when this
				// runs.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:// 连接出错
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("结果 resultJson:"+resultJson);
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					int messageId = Integer.parseInt(map.get("messageId").toString());

					switch (messageId) {
					case 9742:// 标签查询
						// Each 9742 reply replaces tagList and builds a new adapter; other
						// messageIds are ignored.
						tagList = (ArrayList<HashMap<String, Object>>) map.get("data");
						tagAdapter = new TagAdapter(TagActivity.this,tagList);
						tagListView.setAdapter(tagAdapter);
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
		
		postSelectTag();
	}
	
	public void postSelectTag() {
		progressDialog = new ProgressDialog(TagActivity.this);
		HttpParams params = new HttpParams();
		params.put("messageId", "9742");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("type", "1");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle",
				params, false, handler, TagActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:// 返回
			finish();
			break;
		}
	}
}
