/*
 * Shows a school's details from the serializable HashMap extra "school". The first two menu images
 * swap the text area between the introduction and teachermsg entries. The other two open
 * SchoolClassesActivity or SchoolOrderVisitActivity and pass the same map on.
 */
package com.eltefen.jiazhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;

import java.util.HashMap;

public class SchoolActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private TextView titleTextView;
	private ImageView menu1ImageView;
	private ImageView menu2ImageView;
	private ImageView menu3ImageView;
	private ImageView menu4ImageView;
	private TextView contentTextview;
	HashMap<String, Object> schoolMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school);
		backLayout = (LinearLayout)findViewById(R.id.backlayout);
		titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setText("园所介绍");
		
		backLayout.setOnClickListener(this);

		// The extra must be present. Every later read, starting in this method, calls get on this
		// map.
		schoolMap = (HashMap<String, Object>) getIntent().getSerializableExtra("school");
		menu1ImageView = (ImageView)findViewById(R.id.school_menu1_imageview);
		menu2ImageView = (ImageView)findViewById(R.id.school_menu2_imageview);
		menu3ImageView = (ImageView)findViewById(R.id.school_menu3_imageview);
		menu4ImageView = (ImageView)findViewById(R.id.school_menu4_imageview);
		contentTextview = (TextView)findViewById(R.id.content_textview);
		
		menu1ImageView.setOnClickListener(this);
		menu2ImageView.setOnClickListener(this);
		menu3ImageView.setOnClickListener(this);
		menu4ImageView.setOnClickListener(this);
		// The introduction is shown on entry. A missing key shows a placeholder text instead of
		// calling toString on null.
		contentTextview.setText(schoolMap.get("introduction") == null ? "暂无介绍" : schoolMap.get("introduction").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.school_menu1_imageview:
			contentTextview.setText(schoolMap.get("introduction") == null ? "暂无介绍" : schoolMap.get("introduction").toString());
			break;
		case R.id.school_menu2_imageview:
			// Same null handling as the introduction, with its own placeholder text.
			contentTextview.setText(schoolMap.get("teachermsg") == null ? "暂无内容" : schoolMap.get("teachermsg").toString());
			break;
		case R.id.school_menu3_imageview:
			Intent intent3 = new Intent(SchoolActivity.this,SchoolClassesActivity.class);
			// The whole map is forwarded. SchoolClassesActivity reads its name and school_id
			// entries.
			intent3.putExtra("school", schoolMap);
			startActivity(intent3);
			break;
		case R.id.school_menu4_imageview:
			Intent intent4 = new Intent(SchoolActivity.this,SchoolOrderVisitActivity.class);
			intent4.putExtra("school", schoolMap);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
