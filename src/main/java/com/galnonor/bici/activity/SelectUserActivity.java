/*
 * Hosts two friend-list fragments in a ViewPager as tabs for choosing an opponent, with two title
 * buttons acting as tab headers. Selecting a page, by swipe or by button, refreshes that page's
 * fragment and marks the matching button selected, keeping buttons and pager in step. The left
 * title icon closes the screen and the right icon opens AddFriendsActivity.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.fragment.InviteOpponentFragment;
import com.galnonor.bici.fragment.RecommendInviteOpponentFragment;

import java.util.ArrayList;

/**
 * 发起挑战，选择谁参战
 * 
 */
public class SelectUserActivity extends BaseFragmentActivity {
	private ViewPager game_vp;
	private ImageView title_left_iv;
	private ImageView title_right_iv;
	private TextView title_center_tv;
	/**
	 * Page order matters: index 0 is the recommend fragment and index 1 the invite fragment,
	 * matching the checks in onPageSelected and the buttons' setCurrentItem calls.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private RecommendInviteOpponentFragment recommendInviteOpponentFragment;
	private InviteOpponentFragment inviteOpponentFragment;

	private Button title_left_btn;
	private Button title_right_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_layout);

		initView();
		initData();
	}

	private void initView() {
		this.title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		this.title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		this.title_center_tv = (TextView) findViewById(R.id.title_center_tv);

		this.game_vp = (ViewPager) findViewById(R.id.game_vp);

		this.title_left_btn = (Button) findViewById(R.id.title_left_btn);
		this.title_right_btn = (Button) findViewById(R.id.title_right_btn);

		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.add_friends);

		title_left_iv.setVisibility(View.VISIBLE);

		title_left_iv.setOnClickListener(clickListener);
		title_right_iv.setOnClickListener(clickListener);
		title_left_btn.setOnClickListener(clickListener);
		title_right_btn.setOnClickListener(clickListener);

		title_center_tv.setText(R.string.friends);
		
		this.game_vp.setOnPageChangeListener(pageChangeListener );
		
		// Marks the left button for page 0, the page shown first.
		title_left_btn.setSelected(true);
	}

	private void initData() {
		recommendInviteOpponentFragment = new RecommendInviteOpponentFragment();
		inviteOpponentFragment = new InviteOpponentFragment();

		fragments.add(recommendInviteOpponentFragment);
		fragments.add(inviteOpponentFragment);
		game_vp.setAdapter(new ViewPagerFragmentAdapter(
				getSupportFragmentManager(), fragments));

		// Page 0 is loaded here directly because it is shown first, before the user selects any
		// page.
		recommendInviteOpponentFragment.refreshData();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Any index other than 0 means the invite page, since only two fragments are added.
			if (arg0 == 0) {
				recommendInviteOpponentFragment.refreshData();

				title_left_btn.setSelected(true);
				title_right_btn.setSelected(false);
			} else {
				inviteOpponentFragment.refreshData();

				title_left_btn.setSelected(false);
				title_right_btn.setSelected(true);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				instance.finish();
				break;
			case R.id.title_left_btn: // 邀请战友显示的是推荐好友
				game_vp.setCurrentItem(0);
				break;
			case R.id.title_right_btn: // 邀请好友显示的是战队好友
				game_vp.setCurrentItem(1);
				break;
			// Opens the add-friends screen on top without finishing this one, so back returns
			// here.
			case R.id.title_right_iv:
				Intent intent = new Intent(instance, AddFriendsActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

}
