/*
 * Hosts the bottom tab bar and shows a badge with the combined unread chat count. Each tab button
 * press launches that tab's screen as its own Activity. onCreate wires the buttons and opens the
 * first tab once, and onResume refreshes the badge each time this screen returns to the front. The
 * RadioGroup only keeps the visual checked state, because navigation is driven by per-button click
 * listeners rather than checked-change events.
 */
package com.eltefen.jiazhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 主界面底部导航栏
 *
 * 登录后和随手记上传后打开。每个选项卡的界面作为单独的Activity启动（点按对应按钮时，
 * 已选中的按钮也一样），打开时选中并打开第一个选项卡"宝宝"。
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup radioGroup;
	private View totalUnreadView;
	private TextView totalUnreadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_tab);

		radioGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		totalUnreadView = findViewById(R.id.total_unread_view);
		totalUnreadCount = (TextView) findViewById(R.id.total_unread_count);

		// Listeners go on each child instead of a checked-change listener on the group, so
		// pressing an already checked button still fires and reopens its tab.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
		// check() only sets the visual state, so openTab is called directly because no listener
		// reacts to check().
		radioGroup.check(R.id.main_tab_baby_radio);
		openTab(R.id.main_tab_baby_radio);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUnReadView();
	}

	@Override
	public void onClick(View v) {
		openTab(v.getId());
	}

	private void openTab(int checkedId) {
		Class<?> tab = null;
		switch (checkedId) {
		case R.id.main_tab_baby_radio:
			tab = BabyListActivity.class;
			break;
		case R.id.main_tab_classes_radio:
			tab = ClassesListActivity.class;
			break;
		case R.id.main_tab_camera_radio:
			tab = PhotoWallActivity.class;
			break;
		case R.id.main_tab_conversation_radio:
			tab = Conversation1Activity.class;
			break;
		case R.id.main_tab_personal_radio:
			tab = PersonalActivity.class;
			break;
		// An id outside these five cases starts nothing.
		default:
			return;
		}
		// The Intent is a plain one with no flags added here.
		startActivity(new Intent(this, tab));
	}

	/**
	 * 显示群聊和单聊的未读消息总数
	 */
	public void setUnReadView() {
		RongIMClient rongClient = RongIM.getInstance().getRongIMClient();
		// Group and private counts are summed, e.g. 2 group plus 3 private shows "5"; a total of 0
		// hides the badge.
		int total = rongClient.getUnreadCount(Conversation.ConversationType.GROUP)
				+ rongClient.getUnreadCount(Conversation.ConversationType.PRIVATE);
		if (total > 0) {
			totalUnreadView.setVisibility(View.VISIBLE);
			totalUnreadCount.setText(String.valueOf(total));
		} else {
			totalUnreadView.setVisibility(View.GONE);
		}
	}
}
