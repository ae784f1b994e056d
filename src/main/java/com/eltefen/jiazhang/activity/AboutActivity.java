/*
 * Shows a static about screen. The header title is set and the back area closes the activity. The
 * installed version name is read from the package manager and shown beside a fixed IP label.
 */
package com.eltefen.jiazhang.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {

	private TextView titleTextView;
	private LinearLayout backLayout;
	private TextView versionNameTextview;
	private TextView ipTextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("关于");
		backLayout.setOnClickListener(this);

		versionNameTextview = (TextView) findViewById(R.id.version_name_textview);
		ipTextview = (TextView) findViewById(R.id.ip_textview);
		versionNameTextview.setText(getAPPVersion());
		ipTextview.setText("IP: 120");

	}

	/**
	 * Looks up the version name of the package named by the literal, not by getPackageName(). If
	 * that package is not installed, the exception is printed and an empty string is returned, so
	 * the label shows blank.
	 */
	public String getAPPVersion() {
		String versionname = "";
		try {
			versionname = getPackageManager().getPackageInfo(
					"com.eltefen.jiazhang.activity", PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	@Override
	public void onClick(View arg0) {
		// Only the back area is handled; clicks from any other view fall through the switch and do
		// nothing.
		switch (arg0.getId()) {
		case R.id.backlayout:
			finish();
			break;
		}
	}
}
