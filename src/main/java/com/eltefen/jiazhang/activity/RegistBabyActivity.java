/*
 * First registration step: collects the baby's name, a birthday picked from a date dialog and the
 * sex from a radio group. Pressing the mama or baba button validates the name and birthday. If
 * both are filled, it passes them with the sex and that button's role as extras to RegistActivity.
 * This activity is not finished, so Back from RegistActivity returns here.
 */
package com.eltefen.jiazhang.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;

import java.util.Calendar;

public class RegistBabyActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private TextView titleTextView;
	private EditText babyNameEditText;
	private Button babyBirthdayEditText;
	private RadioGroup babySexRadioGroup;
	private Button mamaBtn;
	private Button babaBtn;
	
	private String babyName;
	private String babyBirthday;
	
	private String babySex = "1";		// 1为男，2为女
	
	/**
	 * DatePicker months are 0-based, hence the +1. No zero-padding is added, so month index 2 and
	 * day 5 give "Y-3-5".
	 */
	DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int myyear, int mymonth, int myday) {
			babyBirthdayEditText.setText(myyear + "-" + (mymonth + 1) + "-" + myday);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_baby);
		backLayout = (LinearLayout)findViewById(R.id.backlayout);
		titleTextView = (TextView)findViewById(R.id.title);
		babyNameEditText = (EditText)findViewById(R.id.baby_name_edit);
		babyBirthdayEditText = (Button)findViewById(R.id.baby_birthday_edit);
		babySexRadioGroup = (RadioGroup)findViewById(R.id.baby_sex_radiogroup);
		mamaBtn = (Button) findViewById(R.id.mama_button);
		babaBtn = (Button) findViewById(R.id.baba_button);
		titleTextView.setText("创建孩子");
		
		backLayout.setOnClickListener(this);
		// The birthday field is a Button with no text input, so its value comes only from the date
		// picker.
		babyBirthdayEditText.setInputType(InputType.TYPE_NULL);
		babyBirthdayEditText.setOnClickListener(this);
		mamaBtn.setOnClickListener(this);
		babaBtn.setOnClickListener(this);
		
		// Fires only on a change of selection. If the user never touches the group, babySex keeps
		// its initial "1".
		babySexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radiogroup, int id) {
				switch (id) {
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
	}
	
	/**
	 * role comes from the button that was pressed and is passed through unchanged. The name is
	 * checked before the birthday, and only the first empty field gets an error.
	 */
	public void initBaby(String role){
		babyName = babyNameEditText.getText().toString().trim();
		babyBirthday = babyBirthdayEditText.getText().toString().trim();
		if("".equals(babyName) || babyName == null){
			babyNameEditText.setError("宝贝姓名不能为空");
		}else if("".equals(babyBirthday) || babyBirthday == null){
			babyBirthdayEditText.setError("宝贝生日不能为空");
		}else{
			Intent intent = new Intent(RegistBabyActivity.this, RegistActivity.class);
			intent.putExtra("babyName", babyName);
			intent.putExtra("babyBirthday", babyBirthday);
			intent.putExtra("babySex", babySex);
			intent.putExtra("role", role);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_birthday_edit:
			Calendar cal = Calendar.getInstance();
			// The picker opens on the current date from the device calendar.
			DatePickerDialog dlg = new DatePickerDialog(RegistBabyActivity.this, date1, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			dlg.show();
			break;
		case R.id.mama_button:
			initBaby("mama");
			break;
		case R.id.baba_button:
			initBaby("baba");
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}
}
