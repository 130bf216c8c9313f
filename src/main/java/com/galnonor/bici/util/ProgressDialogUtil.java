/*
 * Wraps one ProgressDialog for an activity. It is cancellable with the back key but not by
 * touching outside, and it is shown only when the activity is not finishing.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Progress管理类
 * 
 */
public class ProgressDialogUtil {

	private ProgressDialog progressDialog;

	private Activity context;
	

	public ProgressDialogUtil(Activity context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载中...");
		// 允许通过返回键取消
		progressDialog.setCancelable( true );
		// 点击区域外不关闭progressdialog
		progressDialog.setCanceledOnTouchOutside( false );
	}

	public void showDiaLog() {
		// Checking isShowing first keeps repeated calls from stacking shows.
		if (!context.isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissDialog() {
		// Dismissed even while the activity is finishing, so its window does not leak.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public boolean isShowing(){
		return progressDialog.isShowing();
	}
}
