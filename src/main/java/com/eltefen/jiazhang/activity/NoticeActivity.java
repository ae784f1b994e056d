/*
 * Lists four reminder categories, each with an icon and a title, and opens the matching screen
 * when a row is tapped. An optional "type" extra marks one row. It sets that row's flag in types
 * to 1, in the array already handed to the adapter, and then notifies the adapter. Row positions,
 * array indices and the switch cases all use the same order.
 */
package com.eltefen.jiazhang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.NoticeAdapter;

public class NoticeActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout backLayout;//布局
	private TextView titleTextView;//标题
	
	private NoticeAdapter noticeAdapter;
	private ListView noticeListView;

	/**
	 * icons, titles and types are parallel arrays: row i uses index i of each, and position i in
	 * the click switch opens the screen for titles[i].
	 */
	private int[] icons={
			R.drawable.notify_menu_1,
			R.drawable.notify_menu_2,
			R.drawable.notify_menu_3,
			R.drawable.notify_menu_4
	};
	private String[] titles={"公告通知","家长嘱托","营养食谱","教学计划"};
	/**
	 * One flag per row, all 0 by default; only the row named by the launch extra is set to 1.
	 */
	private int[] types={0,0,0,0};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("系统提醒");
		backLayout.setOnClickListener(NoticeActivity.this);
		noticeListView = (ListView) findViewById(R.id.notice_listview);	
		noticeAdapter = new NoticeAdapter(this, icons, titles,types);
		noticeListView.setAdapter(noticeAdapter);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// The extra must be a decimal string from "1" to "4". For example, "3" sets types[2] =
			// 1 and marks the 营养食谱 row. A missing or non-numeric value makes parseInt throw, and a
			// number outside 1..4 indexes past the array.
			int type=Integer.parseInt(bundle.getString("type"));
			System.out.println("type:"+type);
			types[type-1]=1;
			noticeAdapter.notifyDataSetChanged();
		}else{
			System.out.println("bundle==null");
		}
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 3 follow the order of titles; any other position does nothing.
				switch (position) {
				case 0:
					//公告推送
					Intent intent0 = new Intent(NoticeActivity.this,
							AnnounceActivity.class);
					startActivity(intent0);
					break;
				case 1:
					//家长嘱托
					Intent intent1 = new Intent(NoticeActivity.this,
							WarnActivity.class);
					startActivity(intent1);
					break;
				case 2:
					//营养食谱
					Intent intent2 = new Intent(NoticeActivity.this,
							RecipeActivity.class);
					startActivity(intent2);
					break;
				case 3:
					//教学计划
					Intent intent3 = new Intent(NoticeActivity.this,
							TimeTableActivity.class);
					startActivity(intent3);
					break;
				}
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}
}
