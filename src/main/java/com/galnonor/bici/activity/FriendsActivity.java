/*
 * Hosts three FriendsFragment pages in a ViewPager, built with "1", "2" and "3" and tied to the
 * friends, attention and fans titles in that order. Tapping a title jumps the pager to that page.
 * Every page selection updates the highlighted title and refreshes that page's fragment. The
 * "position" extra picks the starting page.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.fragment.FriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 好友页面
 * 
 * @category FriendsActivity.java
 * 
 */
public class FriendsActivity extends BaseFragmentActivity {

	public static final String ADD_ATTENTION = "add_attention";
	public static final String CANCEL_ATTENTION = "cancel_attention";
	public static final int FRIENDSCOUNT_HANDLERID = 100;
	public static final int ATTENTIONCOUNT_HANDLERID = 101;
	public static final int FANSCOUNT_HANDLERID = 102;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_layout);
		initView();
		initData();
	}

	private TextView title_friends;
	private TextView title_attention;
	private TextView title_fans;
	private TextView title_center_tv;
	private ImageView title_left_iv;
	private ViewPager friends_vp;
	private RelativeLayout search_layout;
	private ViewPagerFragmentAdapter viewpagerAdapter;
	private FriendsFragment friendsFragment;
	private FriendsFragment attentionFragment;
	private FriendsFragment fansFragment;

	private void initView() {
		title_friends = (TextView) findViewById(R.id.title_friends);
		title_attention = (TextView) findViewById(R.id.title_attention);
		title_fans = (TextView) findViewById(R.id.title_fans);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		friends_vp = (ViewPager) findViewById(R.id.friends_vp);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);

		title_center_tv.setText(R.string.frineds_title);
		title_left_iv.setVisibility(View.VISIBLE);

		search_layout.setOnClickListener(clickListener);
		title_left_iv.setOnClickListener(clickListener);
		title_friends.setOnClickListener(clickListener);
		title_attention.setOnClickListener(clickListener);
		title_fans.setOnClickListener(clickListener);
		friends_vp.setOnPageChangeListener(onPageChangeListener);
		// With three pages, a limit of 2 keeps all three fragments alive wherever the pager sits,
		// so switching pages does not rebuild them.
		friends_vp.setOffscreenPageLimit(2);
	}

	private void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		friendsFragment = new FriendsFragment("1");
		attentionFragment = new FriendsFragment("2");
		fansFragment = new FriendsFragment("3");
		fragments.add(friendsFragment);
		fragments.add(attentionFragment);
		fragments.add(fansFragment);
		viewpagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
		friends_vp.setAdapter(viewpagerAdapter);
		int postion = getIntent().getIntExtra("position", 0);
		// Selecting page 0 on a fresh pager does not change the current item, so no page-selected
		// callback fires and the title has to be highlighted here. For 1 or 2, onPageSelected does
		// the highlighting and the refresh.
		if (postion == 0) {
			title_friends.setSelected(true);
		}
		friends_vp.setCurrentItem(postion);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are matched by view identity, not by id. The three title taps map to pages 0,
			// 1 and 2, the same order the fragments were added.
			if (v == title_left_iv) {
				finish();
			} else if (v == title_friends) {
				friends_vp.setCurrentItem(0);
			} else if (v == title_attention) {
				friends_vp.setCurrentItem(1);
			} else if (v == title_fans) {
				friends_vp.setCurrentItem(2);
			} else if (v == search_layout) {
				Intent intent = new Intent(instance, SearchFriendsActivity.class);
				startActivity(intent);
			} 
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Exactly one title is selected per position, and only the fragment that became
			// visible is refreshed. Positions outside 0 to 2 change nothing.
			if (position == 0) {
				title_friends.setSelected(true);
				title_attention.setSelected(false);
				title_fans.setSelected(false);
				friendsFragment.refreshData();
			} else if (position == 1) {
				title_friends.setSelected(false);
				title_attention.setSelected(true);
				title_fans.setSelected(false);
				attentionFragment.refreshData();
			} else if (position == 2) {
				title_friends.setSelected(false);
				title_attention.setSelected(false);
				title_fans.setSelected(true);
				fansFragment.refreshData();
			}
		}
	};
}
