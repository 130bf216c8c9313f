/*
 * Hosts five activity tabs in a TabHost, driven by a row of five radio buttons instead of the
 * host's own tab widget. onCreate registers a broadcast receiver, builds one intent per tab, makes
 * this activity the checked-change listener of every button and then calls setupIntent to add the
 * tabs, so C_TAB is shown first. A checked button switches the host to its tag and restyles all
 * five buttons; the friend and personal buttons open the login screen instead while no user id is
 * stored in preferences. Broadcasts with the two action strings below switch tabs from other
 * screens, and pressing back twice within two seconds closes the activity.
 */
package com.galnonor.bici.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.UmengUtil;

import java.util.HashMap;

public class MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Broadcast action that makes the receiver below switch to A_TAB; CHAGE_GAME_TAB_C does the
	 * same for C_TAB. Both are registered in onCreate and unregistered in onDestroy.
	 */
	public static final String CHAGE_GAME_TAB_A = "chage_game_tab_a";
	public static final String CHAGE_GAME_TAB_C = "chage_game_tab_c";
	public Intent mAIntent;
	private TabHost tabHost;
	private TabHost mTabHost;
	private Intent mBIntent, mCIntent, mDIntent, mEIntent;
	private RadioButton button1, button2, button3, button4, button5;
	/**
	 * Time in milliseconds of the last back press that did not close the activity; it starts at 0,
	 * so the first press is always more than two seconds after it.
	 */
	private long backTime;
	private Intent intent;
	private UserModel info = null;
	private boolean flag = false;
	/**
	 * Last user id read from preferences when the friend or personal button is checked;
	 * getUpdateCode sends it, or an empty string while it is still null.
	 */
	String userid = null;
	/**
	 * Sent as currentVersion by getUpdateCode.
	 */
	public static String VERSION = "1.0.0";
	private PopupWindow mPopupWindow;
	private HashMap<String, String> map;
	private MyBroadcastReciver broadcastReciver= new MyBroadcastReciver();
	/**
	 * Read from the application's static field when this activity is constructed, so that field
	 * must be set before the activity is created.
	 */
	private PrefrenceUtil prefrenceUtil = BiCiApplication.prefrenceUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CHAGE_GAME_TAB_A);
		intentFilter.addAction(CHAGE_GAME_TAB_C);
		// The receiver stays registered for the whole life of the activity, until onDestroy.
		registerReceiver(broadcastReciver, intentFilter);
		System.out.println("SharedPreferences" + userid);
		mAIntent = new Intent(this, MyGameActivity.class);
		mBIntent = new Intent(this, FriendsActivity.class);
		mCIntent = new Intent(this, MyStepsActivity.class);
		mDIntent = new Intent(this, MyHomeActivity.class);
		mEIntent = new Intent(this, MySettingActivity.class);
		// Every button reports to onCheckedChanged, which uses mTabHost; that field is only
		// assigned in setupIntent, so checking a button from code before setupIntent runs would
		// dereference a null host.
		button1 = ((RadioButton) findViewById(R.id.radio_button0));
		this.button1.setOnCheckedChangeListener(this);
		this.button2 = ((RadioButton) findViewById(R.id.radio_button1));
		this.button2.setOnCheckedChangeListener(this);
		this.button3 = ((RadioButton) findViewById(R.id.radio_button2));
		this.button3.setOnCheckedChangeListener(this);
		this.button4 = ((RadioButton) findViewById(R.id.radio_button3));
		this.button4.setOnCheckedChangeListener(this);
		this.button5 = ((RadioButton) findViewById(R.id.radio_button4));
		this.button5.setOnCheckedChangeListener(this);
		// Must run after the buttons are found, because it colours button3 for the first tab.
		setupIntent();
		UmengUtil.feedbackSync();
		UmengUtil.update();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is swallowed so that destruction is not
			// interrupted.
			unregisterReceiver(broadcastReciver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Finishes the activity only for a dialog's positive button; every other button leaves it
	 * open.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the call for the button being unchecked is ignored.
		// Each branch sets the tab, then paints the chosen button with its selected background and
		// #1DAFEC text and the other four with normal backgrounds and #ff69696e text.
		if (isChecked)
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("A_TAB");
				button1.setBackgroundResource(R.drawable.tab_activity_selectedx);
				button2.setBackgroundResource(R.drawable.tab_friend_normalx);
				button3.setBackgroundResource(R.drawable.tab_walk_normal);
				button4.setBackgroundResource(R.drawable.tab_user_normal);
				button5.setBackgroundResource(R.drawable.tab_setting_normalx);
				button1.setTextColor(Color.parseColor("#1DAFEC"));
				button2.setTextColor(Color.parseColor("#ff69696e"));
				button3.setTextColor(Color.parseColor("#ff69696e"));
				button4.setTextColor(Color.parseColor("#ff69696e"));
				button5.setTextColor(Color.parseColor("#ff69696e"));
				break;
			case R.id.radio_button1:
				// The default "" makes a missing user id equal an empty one, and both count as
				// logged out.
				userid = prefrenceUtil.getString(
						"userid", "");
				if (userid != null && !"".equals(userid)) {
					mTabHost.setCurrentTabByTag("B_TAB");
					button1.setBackgroundResource(R.drawable.tab_activity_normalx);
					button2.setBackgroundResource(R.drawable.tab_friend_pressedx);
					button3.setBackgroundResource(R.drawable.tab_walk_normal);
					button4.setBackgroundResource(R.drawable.tab_user_normal);
					button5.setBackgroundResource(R.drawable.tab_setting_normalx);
					button1.setTextColor(Color.parseColor("#ff69696e"));
					button2.setTextColor(Color.parseColor("#1DAFEC"));
					button3.setTextColor(Color.parseColor("#ff69696e"));
					button4.setTextColor(Color.parseColor("#ff69696e"));
					button5.setTextColor(Color.parseColor("#ff69696e"));
				} else {
					// Without a user id the tab is not changed; the login screen opens and the
					// button is unchecked so it is not left checked over the tab still shown.
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					button2.setChecked(false);
				}
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				button1.setBackgroundResource(R.drawable.tab_activity_normalx);
				button2.setBackgroundResource(R.drawable.tab_friend_normalx);
				button3.setBackgroundResource(R.drawable.tab_walk_pressed);
				button4.setBackgroundResource(R.drawable.tab_user_normal);
				button5.setBackgroundResource(R.drawable.tab_setting_normalx);
				button1.setTextColor(Color.parseColor("#ff69696e"));
				button2.setTextColor(Color.parseColor("#ff69696e"));
				button3.setTextColor(Color.parseColor("#1DAFEC"));
				button4.setTextColor(Color.parseColor("#ff69696e"));
				button5.setTextColor(Color.parseColor("#ff69696e"));
				break;
			case R.id.radio_button3:
				// Same login check as the friend button, here guarding D_TAB.
				userid = prefrenceUtil.getString(
						"userid", "");
				if (userid != null && !"".equals(userid)) {
					mTabHost.setCurrentTabByTag("D_TAB");
					button1.setBackgroundResource(R.drawable.tab_activity_normalx);
					button2.setBackgroundResource(R.drawable.tab_friend_normalx);
					button3.setBackgroundResource(R.drawable.tab_walk_normal);
					button4.setBackgroundResource(R.drawable.tab_user_pressed);
					button5.setBackgroundResource(R.drawable.tab_setting_normalx);
					button1.setTextColor(Color.parseColor("#ff69696e"));
					button2.setTextColor(Color.parseColor("#ff69696e"));
					button3.setTextColor(Color.parseColor("#ff69696e"));
					button4.setTextColor(Color.parseColor("#1DAFEC"));
					button5.setTextColor(Color.parseColor("#ff69696e"));
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					button4.setChecked(false);
				}
				break;
			case R.id.radio_button4:
				mTabHost.setCurrentTabByTag("E_TAB");
				button1.setBackgroundResource(R.drawable.tab_activity_normalx);
				button2.setBackgroundResource(R.drawable.tab_friend_normalx);
				button3.setBackgroundResource(R.drawable.tab_walk_normal);
				button4.setBackgroundResource(R.drawable.tab_user_normal);
				button5.setBackgroundResource(R.drawable.tab_setting_pressed);
				button1.setTextColor(Color.parseColor("#ff69696e"));
				button2.setTextColor(Color.parseColor("#ff69696e"));
				button3.setTextColor(Color.parseColor("#ff69696e"));
				button4.setTextColor(Color.parseColor("#ff69696e"));
				button5.setTextColor(Color.parseColor("#1DAFEC"));
				break;
		}
	}

	/**
	 * 初始化的时候添加页面
	 */
	private void setupIntent() {
		// tabHost is the same host as mTabHost, so tabs added through either alias are the
		// same tabs.
		this.mTabHost = getTabHost();
		this.tabHost = this.mTabHost;
		// C_TAB is added first, so it is the tab the host shows at start, which is why button3
		// alone gets the selected text colour here.
		this.tabHost.addTab(buildTabSpec("C_TAB", R.string.steps,
				R.drawable.tab_activity_selectedx, this.mCIntent));
		button3.setTextColor(Color.parseColor("#1DAFEC"));

		// These tags are the ones onCheckedChanged and the receiver pass to setCurrentTabByTag, so
		// renaming one means changing all of those calls.
		this.tabHost.addTab(buildTabSpec("A_TAB", R.string.game,
				R.drawable.tab_friend_pressedx, this.mAIntent));

		this.tabHost.addTab(buildTabSpec("B_TAB", R.string.friend,
				R.drawable.tab_walk_pressed, this.mBIntent));

		this.tabHost.addTab(buildTabSpec("D_TAB", R.string.myself,
				R.drawable.tab_user_pressed, this.mDIntent));

		this.tabHost.addTab(buildTabSpec("E_TAB", R.string.setting,
				R.drawable.tab_setting_normalx, this.mEIntent));
	}

	/**
	 * 创建Tab
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		// Combines the tag, a label from a string resource, an icon drawable and the intent whose
		// activity becomes the tab content into one spec for addTab.
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: with backTime at 0, a press at 10,000 ms gives 10,000 > 2000, so the time
			// is recorded and false returned; a second press at 11,500 ms gives 1,500, so the
			// activity finishes and true is returned. Other keys go to the superclass.
			long time = System.currentTimeMillis();
			if (time - backTime > 2000) {
				backTime = time;
				flag=false;
			} else {
				finish();
				flag=true;
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getUpdateCode() {
		TelephonyManager mTelephonyMgr;
		// Reads the subscriber and device identifiers and collects them with fixed platform fields
		// into map as request parameters, with the device identifier sent as UDID.
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		String imei = mTelephonyMgr.getDeviceId();
		Log.i("IMSI", imsi);
		Log.i("IMEI", imei);
		map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("type", "");
		map.put("source", "91");
		map.put("UDID", imei);
		map.put("currentVersion", VERSION);
		map.put("ip", "0.0.0.0");
		// userid stays null until the friend or personal button has been checked once, and an
		// empty string is sent in that case.
		if (userid != null) {
			map.put("userid", userid);
		} else {
			map.put("userid", "");
		}
	}

	/**
	 * Receives the two actions registered in onCreate and moves to A_TAB or C_TAB with the same
	 * styling as onCheckedChanged.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(CHAGE_GAME_TAB_A)){
				mTabHost.setCurrentTabByTag("A_TAB");
				// If button1 was not already checked, setChecked also calls onCheckedChanged,
				// which repeats this tab switch and styling; the explicit calls cover the case
				// where it was already checked and no callback fires.
				button1.setChecked(true);
				button1.setBackgroundResource(R.drawable.tab_activity_selectedx);
				button2.setBackgroundResource(R.drawable.tab_friend_normalx);
				button3.setBackgroundResource(R.drawable.tab_walk_normal);
				button4.setBackgroundResource(R.drawable.tab_user_normal);
				button5.setBackgroundResource(R.drawable.tab_setting_normalx);
				button1.setTextColor(Color.parseColor("#1DAFEC"));
				button2.setTextColor(Color.parseColor("#ff69696e"));
				button3.setTextColor(Color.parseColor("#ff69696e"));
				button4.setTextColor(Color.parseColor("#ff69696e"));
				button5.setTextColor(Color.parseColor("#ff69696e"));
			}else if (CHAGE_GAME_TAB_C.equals(action)) {
				mTabHost.setCurrentTabByTag("C_TAB");
				button3.setChecked(true);
				button1.setBackgroundResource(R.drawable.tab_activity_normalx);
				button2.setBackgroundResource(R.drawable.tab_friend_normalx);
				button3.setBackgroundResource(R.drawable.tab_walk_pressed);
				button4.setBackgroundResource(R.drawable.tab_user_normal);
				button5.setBackgroundResource(R.drawable.tab_setting_normalx);
				button1.setTextColor(Color.parseColor("#ff69696e"));
				button2.setTextColor(Color.parseColor("#ff69696e"));
				button3.setTextColor(Color.parseColor("#1DAFEC"));
				button4.setTextColor(Color.parseColor("#ff69696e"));
				button5.setTextColor(Color.parseColor("#ff69696e"));
			}
		}
		
	}
	
}
