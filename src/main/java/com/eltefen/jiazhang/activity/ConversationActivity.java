package com.eltefen.jiazhang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.Map;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = ConversationActivity.class.getSimpleName();
    private LinearLayout backLayout;
    private TextView titleTextView;

    private LinearLayout uploadLayout;
    private TextView uploadTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conversion);

        String title = "";
        if (getIntent().getData() != null) {
            title = getIntent().getData().getQueryParameter("title");
        }
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        uploadLayout = (LinearLayout) findViewById(R.id.optionlayout);
        uploadTextView = (TextView) findViewById(R.id.option_textview);

        titleTextView.setText(title);
        uploadTextView.setText("群成员");
        backLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);

        String groupName = getLoginParent().get("classes_name") == null ? "班级群" : getLoginParent().get("classes_name").toString();

        if (groupName.equals(title)) {
            uploadLayout.setVisibility(View.VISIBLE);
        } else {
            uploadLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backlayout:        //返回键
                this.finish();
                break;
            case R.id.optionlayout:        //群成员列表
                Intent intent = new Intent(ConversationActivity.this, ContactActivity.class);
                intent.putExtra("title", "群成员");
                startActivity(intent);
                break;
        }
    }

    public Map<String, Object> getLoginParent() {
        SharedPreferences sPreferences = getSharedPreferences("parent.xml", Context.MODE_PRIVATE);
        String parentJson = sPreferences.getString("parentJson", null);
        Map<String, Object> parentMap = JacksonUtils.Json2Map(parentJson);
        return parentMap;
    }

}
