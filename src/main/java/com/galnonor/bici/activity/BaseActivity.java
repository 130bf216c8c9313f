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
		progressDialogUtil = new ProgressDialogUtil(this);
	}

	public void showDiaLog() {
		progressDialogUtil.showDiaLog();
	}

	public void dismissDialog() {
		progressDialogUtil.dismissDialog();
	}
}
