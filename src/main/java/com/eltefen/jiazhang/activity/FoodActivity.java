/*
 * Shows a paged, pull-to-refresh list of food posts. onCreate wires the views, builds one Handler
 * for all server replies, gives that handler to the list adapter and requests the first page.
 * postRequest sends the current page; the handler appends each page to foodList, which the adapter
 * also reads, and toggles the empty view. loadMore and refreshList move the page counter and the
 * end-of-list flag before calling postRequest, and refreshList also runs after a like and after a
 * detail screen returns result code 2.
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
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.FoodAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/***
 * 美食美课 页面
 */
public class FoodActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private ProgressDialog progressDialog;
	private Handler handler;

	private SwipeRefreshLayout swipLayout;
	private LoadMoreListView foodListview;
	private FoodAdapter foodAdapter;
	/**
	 * One-based page number sent with each list request; loadMore increments it and refreshList
	 * resets it to 1.
	 */
	private int page =1;
	/**
	 * Set once a page comes back empty, so loadMore stops asking for further pages until
	 * refreshList clears it.
	 */
	private boolean isLoadOver=false;
	private LinearLayout nodataLayout;
	/**
	 * The same list instance is passed to FoodAdapter, so it must be changed in place (addAll,
	 * clear) and never reassigned, or the adapter would keep showing the old list.
	 */
	private ArrayList<HashMap<String,Object>> foodList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food);
		foodList = new ArrayList<HashMap<String,Object>>();
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("美食美课");
		backLayout.setOnClickListener(this);

		//美食列表初始化
		swipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		foodListview= (LoadMoreListView) findViewById(R.id.food_listview);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		swipLayout.setOnRefreshListener(this);
		foodListview.setLoadMoreListen(this);
		
		//美食列表请求结果响应
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both loading indicators and the dialog are cleared before the outcome is
				// checked, so they stop on success, failure and unknown replies alike.
				swipLayout.setRefreshing(false);
				foodListview.onLoadComplete();
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("美食美课 resultJson:"+resultJson);
					Map<String, Object> maps = JacksonUtils
							.Json2Map(resultJson);
					int messageId = Integer.parseInt(maps.get("messageId")
							.toString());
					switch (messageId) {
					case 6440:
						//返回数据
						if(resultJson.contains("data")){
							@SuppressWarnings("unchecked")
							ArrayList<HashMap<String,Object>> datas=(ArrayList<HashMap<String,Object>>)maps.get("data");
							// An empty page marks the end. For example, pages 1 and 2 return 5
							// items each and page 3 returns 0: isLoadOver becomes true and the
							// next loadMore only shows a toast.
							if(datas.size()==0){
								isLoadOver=true;
							}
							foodList.addAll(datas);
							if(foodList.size()==0){
								nodataLayout.setVisibility(View.VISIBLE);
								foodListview.setVisibility(View.GONE);
							}else{
								nodataLayout.setVisibility(View.GONE);
								foodListview.setVisibility(View.VISIBLE);
								foodAdapter.notifyDataSetChanged();
							}
						}else{
							ShowToast(resultJson);
						}
						break;
					case 8710:
						// The adapter receives this handler, so like (8710) and comment (8810)
						// replies arrive here even though this class never sends those requests.
						HashMap<String,Object> typemap=(HashMap<String, Object>) maps.get("data");
						if("1".equals(typemap.get("type").toString())){
							ShowToast("点赞成功");
							// A new like changes the counts shown, so the whole list is reloaded
							// from page 1.
							refreshList();
						}else if("2".equals(typemap.get("type").toString())){
							ShowToast("您已点过赞");
						}
						break;
					case 8810:
						ShowToast("评论成功");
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
		// The handler must already exist here because the adapter keeps the reference it is given.
		foodAdapter = new FoodAdapter(this,foodList,handler);
		foodListview.setAdapter(foodAdapter);
		postRequest();
	}
	
	/***
	 * 获取数据信息
	 */
	public void postRequest(){
		progressDialog = new ProgressDialog(this);
		HttpParams params=new HttpParams();
		params.put("messageId", "6440");
		params.put("user_id", getLoginParent().get("user_id").toString());
		params.put("classes_id", getLoginParent().get("classes_id").toString());
		params.put("sidx", "time");
		params.put("sord", "desc");
		// Five rows per page, sorted by time with the newest first, so page n covers items
		// 5(n-1)+1 to 5n.
		params.put("page", page);
		params.put("rows", 5);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen finishes with result code 2 only after a like or comment succeeded
		// there, and only that case triggers a reload.
		if(requestCode==1&&resultCode==2){
			refreshList();
		}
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

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void loadMore() {
		// Calls onLoadComplete itself, because no request is sent and the handler will not reset
		// the footer.
		if(isLoadOver){
			foodListview.onLoadComplete();
			ShowToast("没有更多内容了");
			return;
		}
		page++;
		postRequest();
	}

	/***
	 * 刷新列表
	 */
	public void refreshList(){
		// The list is cleared and the adapter notified before the request, so stale rows vanish at
		// once and page 1 is not appended to them.
		isLoadOver=false;
		page=1;
		foodList.clear();
		foodAdapter.notifyDataSetChanged();
		postRequest();
	}
}
