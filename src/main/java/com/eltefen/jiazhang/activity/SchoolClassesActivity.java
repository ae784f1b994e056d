/*
 * Lists the classes of the school passed in the "school" extra and submits a binding request for
 * the chosen class. onCreate builds the handler and then calls postSelectClasses, which posts
 * messageId 1340. The reply's data becomes classesList and feeds the adapter. Tapping a row asks
 * for confirmation, then posts messageId 9410 with the logged-in parent's user_id and the school
 * and class ids. Each reply passes through the handler, which dismisses progressDialog and
 * branches on messageId.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.SchoolClassesAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class SchoolClassesActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private TextView titleTextView;
	private ListView classesListView;
	/**
	 * Null until the 1340 reply arrives. Rows exist only after the adapter is set from this same
	 * list, so click positions index into it directly.
	 */
	private ArrayList<HashMap<String, Object>> classesList;
	private ProgressDialog progressDialog;
	private Handler handler;
	private HashMap<String, Object> schoolMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school_classes);
		schoolMap = (HashMap<String, Object>) getIntent().getSerializableExtra("school");
		backLayout = (LinearLayout)findViewById(R.id.backlayout);
		titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setText("选择班级");
		
		backLayout.setOnClickListener(this);
		
		classesListView = (ListView) findViewById(R.id.classes_listview);
		classesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Declared final so the confirm button's listener can read the tapped class's
				// classes_id.
				final HashMap<String, Object> classesMap = classesList.get(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(SchoolClassesActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您确定向[" + schoolMap.get("name").toString() + " - " + classesMap.get("name").toString() + "]提交园所绑定申请吗?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An unshown dialog that gives the handler's dismiss() call an object for
						// the 9410 reply.
						progressDialog = new ProgressDialog(SchoolClassesActivity.this);
						HttpParams params = new HttpParams();
						params.put("messageId", "9410");
						params.put("user_id", getLoginParent().get("user_id").toString());
						params.put("school_id", schoolMap.get("school_id").toString());
						params.put("classes_id", classesMap.get("classes_id").toString());
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, SchoolClassesActivity.this);
					}
				});
				builder.create().show();
			}
		});

		// Must be assigned before postSelectClasses runs at the end of onCreate, because post
		// receives the handler field's current value.
		handler = new Handler() {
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
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					int messageId = Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 1340:
						// data is used as a list of class maps. Each 1340 reply replaces both the
						// list and the adapter.
						classesList = (ArrayList<HashMap<String, Object>>) map.get("data");
						SchoolClassesAdapter classesAdapter = new SchoolClassesAdapter(SchoolClassesActivity.this, classesList);
						classesListView.setAdapter(classesAdapter);
						break;
					case 9410:
						// Only the data value "o" counts as success and goes to ShowDialogFinish.
						// Any other reply is shown raw in a toast.
						if("o".equals(map.get("data").toString())){
							ShowDialogFinish("提示", "园所绑定申请已提交,请等待审核结果!");
						}else{
							ShowToast(resultJson);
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
		
		// Called last, after the list listener and the handler are in place.
		postSelectClasses();
	}
	
	/**
	 * Fetches the class list using the logged-in parent's user_id and the school_id from the
	 * intent map. The reply is handled in the 1340 branch.
	 */
	public void postSelectClasses(){
		progressDialog = new ProgressDialog(SchoolClassesActivity.this);
		HttpParams params = new HttpParams();
		params.put("messageId", "1340");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("school_id", schoolMap.get("school_id").toString());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, SchoolClassesActivity.this);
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
