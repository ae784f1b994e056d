/*
 * Collects a child's name, age and gender, a visit date and a phone number, and posts them as a
 * visit booking for the school passed in the "school" extra. onCreate wires the views and a
 * Handler. Tapping the date button opens a picker that writes the chosen date into that button's
 * text. Tapping the submit button runs yuyue, which validates the fields, shows a progress dialog
 * and posts the form. The Handler receives the outcome, dismisses the dialog, and either finishes
 * the screen on success or shows a toast.
 */
package com.eltefen.jiazhang.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

public class SchoolOrderVisitActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private TextView titleTextView;

	private Handler handler;
	private ProgressDialog progressDialog;

	EditText babyNameEdit;
	EditText babyAgeEdit;
	RadioGroup babySexRadiogroup;
	Button yuyueTimeEdit;
	EditText yuyuePhoneEdit;
	Button yuyueBtn;

	/**
	 * Starts as "1", the value the boy button sets, so a gender is sent even if the radio group is
	 * never touched.
	 */
	String babySex = "1";
	HashMap<String, Object> schoolMap;//园所信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school_ordervisit);
		
		//获取园所信息
		schoolMap = (HashMap<String, Object>) getIntent().getSerializableExtra("school");
		
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("园所预约");
		backLayout.setOnClickListener(this);
		
		babyNameEdit = (EditText) findViewById(R.id.baby_name_edit);
		babyAgeEdit = (EditText) findViewById(R.id.baby_age_edit);
		babySexRadiogroup = (RadioGroup) findViewById(R.id.baby_sex_radiogroup);
		yuyueTimeEdit = (Button) findViewById(R.id.yuyue_time_edit);
		yuyuePhoneEdit = (EditText) findViewById(R.id.yuyue_phone_edit);
		yuyueBtn = (Button) findViewById(R.id.yuyue_btn);
		
		yuyueTimeEdit.setOnClickListener(this);
		yuyueBtn.setOnClickListener(this);
		
		babySexRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known button ids change babySex; any other id keeps the last value.
				switch (checkedId) {
				case R.id.boy_radio_btn:
					babySex = "1";
					break;
				case R.id.girl_radio_btn:
					babySex = "2";
					break;
				default:
					break;
				}
			}
		});
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:// 连接出错
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("预约参观 resultJson:"+resultJson);
					// This is a substring test on the whole text, so the map is parsed only when
					// "data" appears somewhere; any other reply is shown as a toast exactly as
					// received.
					if (resultJson.contains("data")) {
						Map<String, Object> returnMap = JacksonUtils
								.Json2Map(resultJson);
						String type = returnMap.get("data").toString(); 
						// Only the exact string "o" counts as success; any other data value keeps
						// the form filled and asks the user to retry.
						if("o".equals(type)) {//预约成功
							ShowToast("预约成功");
							babyNameEdit.setText("");
							babyAgeEdit.setText("");
							yuyueTimeEdit.setText("");
							yuyuePhoneEdit.setText("");
							finish();
						} else {
							ShowToast("预约失败,请重试!");
						}
						
					} else {
						ShowToast(resultJson);
						
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void yuyue() {
		// All four inputs are trimmed, so an entry of only spaces counts as empty and blocks
		// submission.
		String babyName = babyNameEdit.getText().toString().trim();
		String babyAge = babyAgeEdit.getText().toString().trim();
		String yuyueTime = yuyueTimeEdit.getText().toString().trim();
		String yuyuePhone = yuyuePhoneEdit.getText().toString().trim();
		
		if("".equals(babyName) || "".equals(babyAge) || "".equals(yuyueTime) || "".equals(yuyuePhone) ) {
			ShowToast("预约信息不完整");
		} else {
			// Indeterminate is false and cancelable is true, so the user can dismiss the dialog
			// with back while the post is still pending.
			progressDialog = ProgressDialog.show(this, "预约信息提交中...", "请稍等", false,
					true);
			HttpParams params = new HttpParams();
			// The reply is not routed by messageId in this screen; status is always sent as "0",
			// and gender is whatever babySex holds at submit time.
			params.put("messageId", "9110");
			params.put("user_id", getLoginParent().get("user_id").toString());
			params.put("school_id", schoolMap.get("school_id").toString());
			params.put("name", babyName);
			params.put("age", babyAge);
			params.put("gender", babySex);
			params.put("time", yuyueTime);
			params.put("phone", yuyuePhone);
			params.put("status", "0");
			new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,
					false, handler, this);
		}
		
	}

	DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1; no zero padding is added, so
			// monthOfYear 8 and dayOfMonth 7 give text ending in "-9-7".
			yuyueTimeEdit.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
		}		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.yuyue_time_edit: {
		  	 // The picker opens on the current date each time, not on a date chosen earlier.
		  	 Calendar  cal = Calendar.getInstance(); 
		  	DatePickerDialog datePickerDialog =  new DatePickerDialog(SchoolOrderVisitActivity.this, date1,
		  	cal.get(Calendar.YEAR), 
		  	cal.get(Calendar.MONTH), 
		  	cal.get(Calendar.DAY_OF_MONTH) ); 
		  	  
		  	datePickerDialog.show(); 
		  	break;
		}
		case R.id.yuyue_btn:
			yuyue();
			break;
		}
	}
}
