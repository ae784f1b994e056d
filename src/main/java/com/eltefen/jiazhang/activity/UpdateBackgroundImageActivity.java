/*
 * Lets the user pick one of six bundled drawables as a background. Tapping a grid cell saves that
 * drawable's resource id in the "parent.xml" preferences under selectImageRes. It also hands the
 * id back to the caller with result code 3, then closes.
 */
package com.eltefen.jiazhang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.BgImageAdapter;

public class UpdateBackgroundImageActivity extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private GridView bgImageGridView;
	private BgImageAdapter bgImageAdapter;
	
	/**
	 * The adapter gets this same array, so grid position n always maps to bgImages[n].
	 */
	private int[] bgImages={R.drawable.bg_image1,R.drawable.bg_image2,R.drawable.bg_image3,R.drawable.bg_image4,R.drawable.bg_image5,R.drawable.bg_image6};
	private int selectPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_bgimage);
		backLayout=(LinearLayout) findViewById(R.id.backlayout);
		
		titleTextView=(TextView) findViewById(R.id.title);
		titleTextView.setText("更换背景");
		backLayout.setOnClickListener(this);
		
		bgImageGridView=(GridView) findViewById(R.id.image_gridView);
		bgImageAdapter=new BgImageAdapter(this, bgImages);
		bgImageGridView.setAdapter(bgImageAdapter);
		bgImageGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//保存所选背景并返回给上一页
				SharedPreferences shared = getSharedPreferences("parent.xml",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				// The stored value is the drawable resource id itself, not the grid position.
				editor.putInt("selectImageRes", bgImages[position]);
				// commit writes synchronously, so the value is saved before finish returns control
				// to the previous screen.
				editor.commit();
				
				Intent intent=new Intent(UpdateBackgroundImageActivity.this,BabyListActivity.class);
				intent.putExtra("selectImageRes", bgImages[position]);
				// The caller must check for result code 3. The class named on the intent does not
				// route the result; it goes to whichever activity started this one for a result.
				setResult(3, intent);
				finish();
			}
		});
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
