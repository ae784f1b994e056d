/*
 * Shows one study record passed in the "todaystudy" intent extra: its date, its content text and a
 * list of its images. When content is missing, the date plus a label is shown instead. The images
 * come from the comma-separated "url" value, which is split and handed to the adapter.
 */
package com.eltefen.jiazhang.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.TodayStudyDetailAdapter;
import com.eltefen.jiazhang.base.BaseActivity;

import java.util.HashMap;

public class TodayStudyDetailActivity extends BaseActivity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView,dateTextView,contentTextView;
	private ListView banshuListview;
	private HashMap<String, Object> todaystudyMap;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_todaystudy_detail);
		// The extra must be present and hold a "date" entry; otherwise the date lines below throw.
		todaystudyMap=(HashMap<String, Object>) getIntent().getSerializableExtra("todaystudy");
		backLayout=(LinearLayout) findViewById(R.id.backlayout);
		titleTextView=(TextView) findViewById(R.id.title);
		titleTextView.setText("今日所学详情");
		backLayout.setOnClickListener(this);
		
		dateTextView=(TextView) findViewById(R.id.date_textview);
		contentTextView=(TextView) findViewById(R.id.content_textview);
		banshuListview=(ListView) findViewById(R.id.banshu_listview);
		banshuListview.setFocusable(false);
		
		dateTextView.setText("教学日期: "+todaystudyMap.get("date").toString());
		// If content is null, the text becomes the date followed by the content label, for example
		// the date value then 教学内容.
		contentTextView.setText("教学内容: "+(todaystudyMap.get("content")==null?todaystudyMap.get("date").toString()+"教学内容":todaystudyMap.get("content").toString()));
		//图片地址以逗号分隔
		String urlString=todaystudyMap.get("url")==null?"":todaystudyMap.get("url").toString();
		// Splitting "a,b" gives two addresses, while an empty string gives a one-element array
		// holding "", so the adapter always gets at least one entry.
		String[] imageUrls=urlString.split(",");
		banshuListview.setAdapter(new TodayStudyDetailAdapter(this,imageUrls));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;

		}
	}
}
