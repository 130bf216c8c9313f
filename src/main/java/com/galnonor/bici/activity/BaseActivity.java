/*
 * Base for the app's activities. It keeps a self reference in instance for use inside anonymous
 * listeners, and it builds its ProgressDialogUtil lazily so the loading dialog is created only on
 * the first showDiaLog call.
 */
package com.galnonor.bici.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galnonor.bici.util.ProgressDialogUtil;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {

	protected Activity instance;

	private ProgressDialogUtil progressDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void showDiaLog() {
		if (progressDialogUtil == null) {
			progressDialogUtil = new ProgressDialogUtil(this);
		}
		progressDialogUtil.showDiaLog();
	}

	public void dismissDialog() {
		// The null check makes dismissDialog a no-op when showDiaLog was never called.
		if (progressDialogUtil != null) {
			progressDialogUtil.dismissDialog();
		}
	}
}
