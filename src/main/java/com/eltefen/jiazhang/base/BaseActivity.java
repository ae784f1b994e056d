/*
 * Base screen for the app. It sends toasts and alert dialogs through OptionUtil and reads the
 * signed-in parent from the parent.xml shared preferences as a JSON map, which isBindSchool then
 * checks.
 */
package com.eltefen.jiazhang.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.util.OptionUtil;

import java.util.Map;

/**
 * 各界面的父类：提示、对话框、登录用户信息
 */
public class BaseActivity extends Activity {

	/**
	 * 显示Toast
	 */
	public void ShowToast(String msg) {
		OptionUtil.toastMessage(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示只有"确定"按钮的提示框
	 */
	public void ShowDialog(String title, String msg) {
		OptionUtil.showAlertDialog(this, true, "确定", null, msg, title, null, null);
	}

	/**
	 * 显示提示框,点"确定"后关闭当前界面
	 */
	public void ShowDialogFinish(String title, String msg) {
		OptionUtil.showAlertDialog(this, false, "确定", null, msg, title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null);
	}

	/**
	 * 登录用户信息：parent.xml中保存的parentJson
	 */
	public Map<String, Object> getLoginParent() {
		SharedPreferences shared = getSharedPreferences("parent.xml", Context.MODE_PRIVATE);
		// Null if no parent JSON has been stored yet.
		String parentJson = shared.getString("parentJson", null);
		return JacksonUtils.Json2Map(parentJson);
	}

	/**
	 * 是否已绑定园所(未绑定时school_id为"0")
	 */
	public boolean isBindSchool() {
		// String.valueOf turns a missing key into "null", which counts as bound; the number 0 or
		// the text "0" counts as unbound.
		return !"0".equals(String.valueOf(getLoginParent().get("school_id")));
	}

	/**
	 * 是否为大陆手机号码
	 */
	public boolean isMobileNumber(String mobiles) {
		// Needs eleven digits: a 1, then 3 to 9, then nine more digits. For example 13800000001
		// matches and 12800000001 does not; a null argument throws.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}
}
