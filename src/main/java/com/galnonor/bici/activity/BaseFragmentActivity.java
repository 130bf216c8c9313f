/*
 * FragmentActivity counterpart of BaseActivity: onCreate stores the activity in instance for
 * subclasses and their inner listeners, without the progress dialog helpers.
 */
package com.galnonor.bici.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment的Activity的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
}
