/*
 * Shows three friend-finding pages in a ViewPager: Weibo friends, contacts and recommendations,
 * with a title button for each. A title button tap moves the pager to that page. A page change
 * highlights the matching button and, for the contacts and recommendation pages, asks the fragment
 * to refresh. It also builds a Weibo SsoHandler and passes every activity result to it. The screen
 * opens on the recommendation page and slides in and out from the right.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.fragment.ContactsFriendsFragment;
import com.galnonor.bici.fragment.RecommendFriendsFragment;
import com.galnonor.bici.fragment.SinaFriendsFragment;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加朋友界面
 */
public class AddFriendsActivity extends BaseFragmentActivity {

	private ViewPager addfriends_viewpager;
	private ViewPagerFragmentAdapter fragmentAdapter;
	private SsoHandler mSsoHandler;
	private ContactsFriendsFragment contactsFriendsFragment;
	private RecommendFriendsFragment recommendFriendsFragment;
	private SinaFriendsFragment sinaFriendsFragment;
	private TextView title_center_tv;
	private RelativeLayout search_layout;
	private ImageView title_left_iv;
	private Button title_sina_btn, title_contacts_btn, title_recommend_btn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry animation is set before the layout. onBackPressed and the title back arrow use
		// the reverse slide-out.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.base_stay_orig);
		setContentView(R.layout.activity_adddriends_layout);
		initView();
		// Only builds mSsoHandler and does not start an authorization. It must run before any
		// activity result arrives, because onActivityResult calls mSsoHandler directly.
		authorizeSina();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_right);
	}

	/**
	 * @Title: authorizeSina
	 * @Description: 授权新浪登录
	 */
	private void authorizeSina() {
		WeiboAuth mWeiboAuth = new WeiboAuth(instance, new WeiboAuth.AuthInfo(instance, "YOUR_SINA_APP_KEY", "http://www.cycling.example/",
				"all"));
		mSsoHandler = new SsoHandler(instance, mWeiboAuth);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the Weibo SSO handler so an SSO flow run through it can
		// finish.
		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == search_layout) {
				Intent intent = new Intent(instance, SearchFriendsActivity.class);
				startActivity(intent);
			} else if (v == title_left_iv) {
				finish();
				overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_right);
			} else if (v == title_sina_btn) {
				// Page indexes follow the order fragments are added in initData: 0 is Weibo, 1 is
				// contacts and 2 is recommendations.
				addfriends_viewpager.setCurrentItem(0);
			} else if (v == title_contacts_btn) {
				addfriends_viewpager.setCurrentItem(1);
			} else if (v == title_recommend_btn) {
				addfriends_viewpager.setCurrentItem(2);
			}
		}
	};

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		addfriends_viewpager = (ViewPager) findViewById(R.id.addfriends_viewpager);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_sina_btn = (Button) findViewById(R.id.title_sina_btn);
		title_contacts_btn = (Button) findViewById(R.id.title_contacts_btn);
		title_recommend_btn = (Button) findViewById(R.id.title_recommend_btn);

		title_center_tv.setText(R.string.add_friends_title);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
		search_layout.setOnClickListener(clickListener);
		title_sina_btn.setOnClickListener(clickListener);
		title_contacts_btn.setOnClickListener(clickListener);
		title_recommend_btn.setOnClickListener(clickListener);
		// A limit of 2 pages on each side keeps all three fragments alive, whichever page is
		// current.
		addfriends_viewpager.setOffscreenPageLimit(2);
	}

	private void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		sinaFriendsFragment = new SinaFriendsFragment();
		contactsFriendsFragment = new ContactsFriendsFragment();
		recommendFriendsFragment = new RecommendFriendsFragment();
		fragments.add(sinaFriendsFragment);
		fragments.add(contactsFriendsFragment);
		fragments.add(recommendFriendsFragment);
		fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
		addfriends_viewpager.setAdapter(fragmentAdapter);
		addfriends_viewpager.setOnPageChangeListener(onPageChangeListener);
		// The screen starts on the recommendation page, index 2.
		addfriends_viewpager.setCurrentItem(2);
	}

	/**
	 * Keeps exactly one title button selected. The contacts page runs changeState and the
	 * recommendation page runs onRefreshData every time they are selected. The Weibo page does no
	 * refresh.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				title_sina_btn.setSelected(true);
				title_contacts_btn.setSelected(false);
				title_recommend_btn.setSelected(false);
			} else if (position == 1) {
				title_sina_btn.setSelected(false);
				title_contacts_btn.setSelected(true);
				title_recommend_btn.setSelected(false);
				contactsFriendsFragment.changeState();
			} else if (position == 2) {
				title_sina_btn.setSelected(false);
				title_contacts_btn.setSelected(false);
				title_recommend_btn.setSelected(true);
				recommendFriendsFragment.onRefreshData();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
