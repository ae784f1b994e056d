/*
 * Shows a paged list of study records for the logged-in parent's class, fetched from the server
 * five rows per page and sorted by date, newest first. postSelect posts a request for the current
 * page. The Handler receives the outcome on the main thread, stops both loading indicators and
 * appends any returned rows to the list behind the adapter. Pull-to-refresh resets to page 1 and
 * clears the list before requesting. Reaching the list end asks for the next page unless an empty
 * page has already marked the end. The page counter, the end flag and the row list are shared by
 * these three paths.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.TodayStudyAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.LoadMoreListView;
import com.eltefen.jiazhang.view.LoadMoreListView.OnLoadMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class TodayStudyActivity extends BaseActivity implements OnClickListener, OnRefreshListener,OnLoadMore {
	private LinearLayout backLayout,optionLayout;
	private TextView titleTextView,optionTextView;
	private LoadMoreListView todaystudyListView;
	
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * The adapter holds this same list, so rows are only cleared or appended here and the adapter
	 * is then notified; replacing the list object would leave the adapter showing the old one.
	 */
	private ArrayList<HashMap<String, Object>> todaystudyList;
	private TodayStudyAdapter todayStudyAdapter;
	
	private SwipeRefreshLayout swipLayout;
	/**
	 * 1-based page index sent with every request; loadMore raises it before requesting, and a
	 * network failure lowers it again.
	 */
	private int page=1;
	/**
	 * Set once a page comes back with no rows; only onRefresh clears it.
	 */
	private boolean isLoadOver=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_todaystudy);
		
		todaystudyList=new ArrayList<HashMap<String,Object>>();
		backLayout=(LinearLayout) findViewById(R.id.backlayout);
		optionLayout=(LinearLayout) findViewById(R.id.optionlayout);
		titleTextView=(TextView) findViewById(R.id.title);
		optionTextView=(TextView) findViewById(R.id.option_textview);
		
		optionLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("今日所学");
		optionTextView.setText("添加");
		optionTextView.setVisibility(View.INVISIBLE);
		
		backLayout.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		
		swipLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
		swipLayout.setOnRefreshListener(this);
		todaystudyListView=(LoadMoreListView) findViewById(R.id.todaystudy_listview);
		todayStudyAdapter=new TodayStudyAdapter(this, todaystudyList);
		todaystudyListView.setFocusable(false);
		todaystudyListView.setLoadMoreListen(this);
		todaystudyListView.setAdapter(todayStudyAdapter);
		
		// Handles the outcome posted back by HttpUtils: what 0 is treated as a network error, and
		// 1 as a reply whose obj is JSON text. The three indicators are stopped before the switch
		// so they close on every outcome.
		handler=new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				swipLayout.setRefreshing(false);
				todaystudyListView.onLoadComplete();
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					// 加载更多失败时退回该页，下次重新请求
					if(page>1){
						page-=1;
					}
					break;
				case 1:
					String resultJson=msg.obj.toString();
					System.out.println(" 每日教学 resultJson:"+resultJson);
					Map<String,Object> map=JacksonUtils.Json2Map(resultJson);
					int messageId=Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 7340:
						// This is a substring test on the raw reply text, not a key lookup; any
						// reply without it is shown to the user as-is in a toast.
						if(resultJson.contains("data")){
							ArrayList<HashMap<String, Object>> dataList=(ArrayList<HashMap<String, Object>>) map.get("data");
							//返回空页表示已无更多数据
							if(dataList.size()==0){
								isLoadOver=true;
								// Returning here skips the adapter notification; the rows already
								// shown stay unchanged.
								return;
							}
							// Appending keeps earlier pages: after pages 1 and 2 the list holds up
							// to 10 rows.
							todaystudyList.addAll(dataList);
							todayStudyAdapter.notifyDataSetChanged();
						}else{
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
		postSelect();
	}
	
	public void postSelect(){
		// A new dialog is made for each request, and the handler dismisses whichever one is
		// current when the reply arrives.
		progressDialog=new ProgressDialog(this);
		HttpParams params=new HttpParams();
		params.put("messageId", "7340");
		// getLoginParent must hold user_id and classes_id; if either is absent, toString throws
		// here.
		params.put("user_id",getLoginParent().get("user_id").toString());
		params.put("classes_id", getLoginParent().get("classes_id").toString());
		params.put("sidx", "date");//排序字段
		params.put("sord", "desc");//排序方式
		params.put("page", page);//第几页
		params.put("rows", 5); //每页行数
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle",params,false,handler,this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Page and flag are reset and the list is cleared before requesting, so the page 1 reply
		// fills an empty list.
		page=1;
		isLoadOver=false;
		todaystudyList.clear();
		todayStudyAdapter.notifyDataSetChanged();
		postSelect();
	}

	@Override
	public void loadMore() {
		if(isLoadOver){
			// No request is made once the end is reached, but the footer still has to be closed
			// here because the handler will not run.
			todaystudyListView.onLoadComplete();
			ShowToast("没有更多内容了");
		}else{
			page+=1;
			postSelect();
		}
	}
}
