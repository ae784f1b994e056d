/*
 * Shows one announcement, received from the list screen as a serialized map in the "announce"
 * extra. Its title, content, school name and date fill the text views, and the back area closes
 * the screen.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;

import java.util.HashMap;

public class AnnounceDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleTextView;
	private LinearLayout backLayout;
	private Handler handler;
	private ProgressDialog progressDialog;
	private TextView nameTextView;
	private TextView dateTextView;
	private TextView announceTitleTextView;
	private TextView contentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_announce_detail);

		// The extra must be present and hold title, content, school_name and time, since each
		// value is read with toString and none has a fallback.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> announceMap = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("announce");

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("公告详细");
		backLayout.setOnClickListener(this);

		announceTitleTextView = (TextView) findViewById(R.id.announce_title_textview);
		contentTextView = (TextView) findViewById(R.id.content_textview);
		nameTextView = (TextView) findViewById(R.id.name_textview);
		dateTextView = (TextView) findViewById(R.id.date_textview);

		announceTitleTextView.setText(announceMap.get("title").toString());
		contentTextView.setText(announceMap.get("content").toString());
		nameTextView.setText(announceMap.get("school_name").toString());
		// The time value is formatted by DateUtils.longToDateTime, and only the first ten
		// characters of the result are shown.
		dateTextView.setText(DateUtils.longToDateTime(
				announceMap.get("time").toString()).substring(0, 10));

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}

}
