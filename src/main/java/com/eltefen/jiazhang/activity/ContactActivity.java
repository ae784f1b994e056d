package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.ContactAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleTextView;
    private TextView teacherNodataTextView;
    private TextView parentsNodataTextView;
    private ListView teacherListView;
    private ListView parentsListView;

    private ProgressDialog progressDialog;
    private Handler handler;
    private ArrayList<HashMap<String, Object>> teacherList;
    private ArrayList<HashMap<String, Object>> parentsList;
    private ContactAdapter teacherContactAdapter;
    private ContactAdapter parentsContactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact);

        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(getIntent().getStringExtra("title"));
        backLayout.setOnClickListener(this);

        teacherNodataTextView = (TextView) findViewById(R.id.teacher_nodata);
        parentsNodataTextView = (TextView) findViewById(R.id.parents_nodata);

        teacherListView = (ListView) findViewById(R.id.teacher_listview);
        parentsListView = (ListView) findViewById(R.id.parents_listview);
        teacherListView.setFocusable(true);
        parentsListView.setFocusable(true);

        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, Object> contactMap = teacherList.get(position);
                Intent messageIntent = new Intent(ContactActivity.this, PersonalMessageActivity.class);
                messageIntent.putExtra("user_id", contactMap.get("id").toString());
                startActivity(messageIntent);
            }
        });

        parentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, Object> contactMap = parentsList.get(position);
                Intent messageIntent = new Intent(ContactActivity.this, PersonalMessageActivity.class);
                messageIntent.putExtra("user_id", contactMap.get("id").toString());
                startActivity(messageIntent);

            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                switch (msg.what) {
                    case 1:        //返回数据
                        String resultJson = msg.obj.toString();
                        System.out.println(" 通讯录 resultJson:" + resultJson);

                        if (resultJson.contains("data")) {
                            Map<String, Object> teacherAndParentsMap = (Map<String, Object>) JacksonUtils.Json2Map(resultJson).get("data");
                            parentsList = (ArrayList<HashMap<String, Object>>) teacherAndParentsMap.get("parents");
                            teacherList = (ArrayList<HashMap<String, Object>>) teacherAndParentsMap.get("teacher");
                            if (teacherList.size() == 0) {
                                teacherNodataTextView.setVisibility(View.VISIBLE);
                            } else {
                                teacherNodataTextView.setVisibility(View.GONE);
                            }
                            if (parentsList.size() == 0) {
                                parentsNodataTextView.setVisibility(View.VISIBLE);
                            } else {
                                parentsNodataTextView.setVisibility(View.GONE);
                            }

                            teacherContactAdapter = new ContactAdapter(ContactActivity.this, teacherList);
                            parentsContactAdapter = new ContactAdapter(ContactActivity.this, parentsList);
                            teacherListView.setAdapter(teacherContactAdapter);
                            parentsListView.setAdapter(parentsContactAdapter);
                        } else {
                            ShowToast(resultJson);
                        }
                        break;
                    case 0:        //网络连接错误
                        ShowToast("网络连接错误,请检查网络");
                        break;
                }
            }
        };
        progressDialog = ProgressDialog.show(this, "通讯录信息加载中...", "请稍等", false, true);
        progressDialog.show();
        HttpParams params = new HttpParams();
        params.put("messageId", "2142");
        params.put("user_id", getLoginParent().get("user_id").toString());
        new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
    }

    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                this.finish();
                break;
        }
    }

}
