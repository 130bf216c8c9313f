/*
 * Shows the registration layout and switches its embedded TabFragment to phone registration. The
 * fragment must be declared in regist_layout, or the lookup returns null.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnonor.bici.R;
import com.galnonor.bici.fragment.TabFragment;

/**
 * 注册
 * 
 */
public class RegistActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);

		TabFragment tabFragment = (TabFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_tab);
		tabFragment.gotoPhone_regist_fragment();
	}
}
