package com.eltefen.jiazhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.client.DemoClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class Conversation1Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleTextView;
    private RelativeLayout groupchatLayout;
    private RelativeLayout personchatLayout;
    private RelativeLayout contactsLayout;
    private RelativeLayout entrustLayout;
    private RelativeLayout journalLayout;
    private RelativeLayout recipeLayout;

    private View mGroupUnreadView;
    private TextView mGroupUnreadCount;
    private View mPrivateUnreadView;
    private TextView mPrivateUnreadCount;
    private MainTabActivity mMainTabActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conversation1);

        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.main_tab_conversation);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.INVISIBLE);

        groupchatLayout = (RelativeLayout) findViewById(R.id.groupchat_layout);
        personchatLayout = (RelativeLayout) findViewById(R.id.personalchat_layout);
        contactsLayout = (RelativeLayout) findViewById(R.id.contacts_layout);
        entrustLayout = (RelativeLayout) findViewById(R.id.entrust_layout);
        journalLayout = (RelativeLayout) findViewById(R.id.journal_layout);
        recipeLayout = (RelativeLayout) findViewById(R.id.food_layout);
        mGroupUnreadView = findViewById(R.id.group_unread_view);
        mPrivateUnreadView = findViewById(R.id.personal_unread_view);
        mGroupUnreadCount = (TextView) findViewById(R.id.group_unread_count);
        mPrivateUnreadCount = (TextView) findViewById(R.id.personal_unread_count);

        groupchatLayout.setOnClickListener(this);
        personchatLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        entrustLayout.setOnClickListener(this);
        journalLayout.setOnClickListener(this);
        recipeLayout.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        setUnReadView();

        if (mMainTabActivity != null) {
            mMainTabActivity.setUnReadView();
        }
    }

    public void setUnReadView() {
        if (RongIM.getInstance() != null) {
            RongIMClient rongClient = RongIM.getInstance().getRongIMClient();
            if (rongClient != null) {
                //获取群组所有会话未读消息数
                int unGroupUnread = rongClient.getUnreadCount(Conversation.ConversationType.GROUP);
                //获取单聊所有会话未读消息数
                int unPrivateUnread = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE);

                setUnreadView(unGroupUnread, mGroupUnreadView, mGroupUnreadCount);
                setUnreadView(unPrivateUnread, mPrivateUnreadView, mPrivateUnreadCount);
            }
        }
    }

    private void setUnreadView(int unreadcount, View view, TextView countText) {
        if (unreadcount > 0) {
            view.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(unreadcount));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setMainTabActivity(MainTabActivity mainTabActivity) {
        this.mMainTabActivity = mainTabActivity;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personalchat_layout:
                Intent intent = new Intent(Conversation1Activity.this, ConversationListStaticActivity.class);
                this.startActivity(intent);
                break;
            case R.id.groupchat_layout:
                String groupName = getLoginParent().get("classes_name") == null ? "班级群" : getLoginParent().get("classes_name").toString();
                RongIM.getInstance().startGroupChat(this, DemoClient.getInstance(this).getClassId(), groupName);
                break;
            case R.id.contacts_layout:
                Intent contactsIntent = new Intent(Conversation1Activity.this, ContactActivity.class);
                contactsIntent.putExtra("title", "通讯录");
                this.startActivity(contactsIntent);
                break;
            case R.id.entrust_layout:

                Intent entrustIntent = new Intent(Conversation1Activity.this, WeekContactActivity.class);
                this.startActivity(entrustIntent);
                break;
            case R.id.journal_layout:

                Intent journalIntent = new Intent(Conversation1Activity.this, WarnActivity.class);
                this.startActivity(journalIntent);
                break;
            case R.id.food_layout:

                Intent recipeIntent = new Intent(Conversation1Activity.this, FoodActivity.class);
                this.startActivity(recipeIntent);
                break;
        }
    }
}
