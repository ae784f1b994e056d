/*
 * Shows one homework item passed in the "homework" extra: its date and course as a heading, the
 * date again, and the comment as HTML. The map must contain "createtime", "course" and "comment",
 * or toString on a missing value throws.
 */
package com.eltefen.jiazhang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.util.DateUtils;

import java.util.HashMap;

/**
 * 作业详情activity
 */
public class HomeworkDetailActivity extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private TextView homeworkTitleTextView;// 作业标题
	private TextView commentTextView;// 作业内容
	private TextView dateTextView;// 作业时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homework_detail);
		
		HashMap<String, Object> homeworkMap = (HashMap<String, Object>) getIntent().getSerializableExtra("homework");
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("今日作业");
		backLayout.setOnClickListener(this);

		homeworkTitleTextView = (TextView) findViewById(R.id.title_textview);
		commentTextView = (TextView) findViewById(R.id.content_textview);
		dateTextView = (TextView) findViewById(R.id.date_textview);
		// Keeps the first ten characters of the formatted time for both the heading and the date
		// line; a shorter result makes substring throw.
		String createtime = DateUtils.longToDateTime(homeworkMap.get("createtime").toString()).substring(0, 10);
		String title = homeworkMap.get("course").toString();
		homeworkTitleTextView.setText(createtime+"    "+title);
		dateTextView.setText("作业时间 :"+createtime);
		// Html.fromHtml interprets markup in the comment, so tags sent by the server are rendered,
		// not shown as text.
		commentTextView.setText(Html.fromHtml("作业内容:"+homeworkMap.get("comment").toString()));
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
