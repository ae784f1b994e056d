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

import com.eltefen.jiazhang.adapter.ClassesList1Adapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class ClassesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    private Handler handler;
    private ProgressDialog progressDialog;
    private ArrayList<HashMap<String, Object>> classesList;
    private LoadMoreListView classesListView;
    private ClassesList1Adapter classesAdapter;
    private LinearLayout nodataLayout;
    private SwipeRefreshLayout swipLayout;
    private int page = 1;
    private boolean isLoadOver = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_classes_list);

        classesList = new ArrayList<HashMap<String, Object>>();
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        swipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipLayout.setOnRefreshListener(this);

        classesListView = (LoadMoreListView) findViewById(R.id.classes_listview);
        classesListView.setFocusable(false);
        classesListView.setLoadMoreListen(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                swipLayout.setRefreshing(false);
                classesListView.onLoadComplete();
                switch (msg.what) {
                    case 1:        //返回数据
                        String resultJson = msg.obj.toString();
                        System.out.println("萌班resultJson" + resultJson);
                        Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
                        int messageId = Integer.parseInt(map.get("messageId").toString());
                        switch (messageId) {
                            case 5342:
                                if (resultJson.contains("data")) {
                                    ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) map.get("data");
                                    if (dataList.size() == 0) {
                                        isLoadOver = true;
                                    } else {
                                        classesList.addAll(dataList);
                                    }
                                    if (classesList.size() == 0) {
                                        nodataLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        nodataLayout.setVisibility(View.GONE);
                                    }
                                    classesAdapter.notifyDataSetChanged();
                                } else {
                                    ShowToast(resultJson);
                                }
                                break;
                            case 8710:  //点赞
                                HashMap<String, Object> typeMap = (HashMap<String, Object>) map.get("data");
                                if ("1".equals(typeMap.get("type").toString())) {
                                    ShowToast("点赞成功");
                                    refreshList();
                                } else if ("2".equals(typeMap.get("type").toString())) {
                                    ShowToast("您已点过赞");
                                }

                                break;
                            case 8810:  //评论
                                ShowToast("评论成功");
                                break;
                        }

                        break;
                    case 0:        //网络连接错误
                        ShowToast("网络连接错误,请检查网络");
                        break;
                }
            }
        };
        classesAdapter = new ClassesList1Adapter(this, classesList, handler);
        classesListView.setAdapter(classesAdapter);
        postRequest();

    }

    public void postRequest() {
        progressDialog = ProgressDialog.show(this, "萌班信息加载中...", "请稍等", false, true);

        HttpParams params = new HttpParams();
        params.put("messageId", "5342");
        params.put("user_id", getLoginParent().get("user_id").toString());
        params.put("classes_id", getLoginParent().get("classes_id").toString());
        params.put("sidx", "time");
        params.put("sord", "desc");
        params.put("page", page);
        params.put("rows", 5);
        new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            refreshList();
        }
    }

    @Override
    public void loadMore() {
        if (isLoadOver) {
            classesListView.onLoadComplete();
            ShowToast("没有更多内容了");
        } else {
            page++;
            postRequest();
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    public void refreshList() {
        isLoadOver = false;
        page = 1;
        classesList.clear();
        classesAdapter.notifyDataSetChanged();
        postRequest();
    }

}
