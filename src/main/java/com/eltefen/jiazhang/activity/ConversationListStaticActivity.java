package com.eltefen.jiazhang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ConversationListStaticActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleTextView;

    private LinearLayout uploadLayout;
    private TextView uploadTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conversationlist);

        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        uploadLayout = (LinearLayout) findViewById(R.id.optionlayout);
        uploadTextView = (TextView) findViewById(R.id.option_textview);

        titleTextView.setText("私聊");
        uploadTextView.setText("好友");
        backLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        uploadLayout.setVisibility(View.VISIBLE);

        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build();

        fragment.setUri(uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backlayout:        //返回键
                this.finish();
                break;
            case R.id.optionlayout:        //好友列表
                Intent intent = new Intent(ConversationListStaticActivity.this, ContactActivity.class);
                intent.putExtra("title", "好友列表");
                ConversationListStaticActivity.this.startActivity(intent);
                break;
        }
    }
}
