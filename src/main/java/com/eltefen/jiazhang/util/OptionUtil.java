/*
 * Shows toasts, alert dialogs and progress dialogs, keeping at most one of each alive through
 * static fields. Each new call cancels or dismisses the previous instance before creating its own.
 * The shorter showAlertDialog overloads fill in default button texts, a null negative listener and
 * cancelable true, then chain down to the full version.
 */
package com.eltefen.jiazhang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * @描述:一些常用操作的提取（比如Toast、AlertDialog、ProgressDialog、等）
 */

public class OptionUtil {
	
	private static Toast mToast;
	private static ProgressDialog mProgressDialog;
	/**自定义Dialog*/
	private static AlertDialog mAlertDialog;
	
	/**
	 * Description:	显示Toast
	 */
	public static final void toastMessage(final Activity activity, final String message, final int duration) {
		// Posting to the UI thread lets worker threads call this safely. Cancelling the old toast
		// first stops messages from queuing up behind each other.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				mToast = Toast.makeText(activity, message, duration);
				mToast.show();
		        
			}
		});
	}
	/**
	 * Description:	显示提示对话框
	 */
	public static void showAlertDialog(Context context,String msg, String title,DialogInterface.OnClickListener onclicklistener){
		showAlertDialog(context,"确定","取消", msg, title, onclicklistener, null);
	}
	/**
	 * Description:	显示提示对话框
	 */
	public static void showAlertDialog(Context context,String posiBtnText,String msg, String title,DialogInterface.OnClickListener onclicklistener){
		showAlertDialog(context,posiBtnText,"取消", msg, title, onclicklistener, null);
	}
	/**
	 * Description:	显示提示对话框
	 */
	public static void showAlertDialog(Context context,String posiBtnText,String negaBtnText,String msg, String title,DialogInterface.OnClickListener onclicklistener,DialogInterface.OnClickListener negativeListener){
		showAlertDialog(context,true,posiBtnText,negaBtnText, msg, title, onclicklistener, negativeListener);
	}
	/**
	 * Description:	显示提示对话框
	 */
	public static void showAlertDialog(Context context,boolean canCancle,String posiBtnText,String negaBtnText,String msg, String title,DialogInterface.OnClickListener onclicklistener,DialogInterface.OnClickListener negativeListener){
		// Only the last dialog is tracked, so a second call replaces the first on screen even if
		// the two came from different Contexts.
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(posiBtnText, onclicklistener);
		builder.setNegativeButton(negaBtnText, negativeListener);
		mAlertDialog = builder.create();
		mAlertDialog.setCancelable(canCancle);
		mAlertDialog.show();
		
		
	}
	
	/**
	 * Description:	显示进度框ProgressDialog
	 */
	public static void showProgressDialog(Context context,String title,String msg){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		// The back key cancels this dialog but taps outside it do not; the cancel listener does
		// nothing, so cancelling only hides it.
		mProgressDialog = ProgressDialog.show(context, title, msg);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);//点击空白处无效
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
			}
		});
	}
	
	/**
	 * Description:	取消进度框ProgressDialog
	 */
	public static void dimissProgressDialog(){
		// The field is not cleared, so a later show call dismisses this already dismissed dialog
		// again.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	
}
