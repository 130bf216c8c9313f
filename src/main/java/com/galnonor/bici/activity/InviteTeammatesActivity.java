/*
 * An Android screen for picking friends to invite into a game and posting that choice to the
 * server. A ViewPager holds two pages, a recommended list and a full list, which report taps
 * through OnCallBackReFriendsModel. That method toggles the user in one shared selection map, then
 * hands the same map to the horizontal strip and both pages so all three show the same choices.
 * Tapping a chip in the strip removes that friend the same way. The OK button sends every selected
 * user id with the game id, and a successful reply closes the screen.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.SelectFriendsAdapter;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.fragment.InviteTeamFragment;
import com.galnonor.bici.fragment.RecommendInviteTeamFragment;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.interfaces.OnSelectFriendsListener;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.widget.HorizontalListView;
import com.galnonor.bici.widget.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteTeammatesActivity extends BaseFragmentActivity implements OnSelectFriendsListener{
	private ImageView title_left_iv,title_right_iv;
	private TextView title_center_tv;
	private Button title_left_btn,title_right_btn,ok_btn;
	private ViewPager game_vp;
	private HorizontalListView friends_hlv;
	private SelectFriendsAdapter selectFriendsAdapter;
	private BiCiHttpUtils httpUtils=new BiCiHttpUtils();
	/**
	 * Selected friends keyed by user id, so each friend appears at most once and a second tap
	 * deselects instead of duplicating.
	 */
	private HashMap<String,FriendsModel> hashMap=new HashMap<String, FriendsModel>();
	private RecommendInviteTeamFragment recommendInviteTeamFragment;
	private InviteTeamFragment inviteTeamFragment;
	private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
	private String gameId;
	private XListView xListView;
	/**
	 * Read from the launching intent; any user id present here cannot be toggled in
	 * OnCallBackReFriendsModel.
	 */
	private HashMap<String,Integer> userStateMap;
	
	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Page 0 is the recommended fragment and page 1 the full one, matching the order
			// initData adds them; each switch reloads the page now shown and moves the highlight
			// between the two title buttons.
			if (position==0) {
				recommendInviteTeamFragment.refreshData();
				title_left_btn.setSelected(true);
				title_right_btn.setSelected(false);
			}else {
				inviteTeamFragment.refreshData();
				title_left_btn.setSelected(false);
				title_right_btn.setSelected(true);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_teammates_layout);
		// initView must run first, because initData attaches adapters to the views found there.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}
	
	public void refreshData() {
		if(xListView != null)
			xListView.starRefresh();
	}
	
	private void initView() {
		ok_btn=(Button) findViewById(R.id.ok_btn);
		title_left_iv=(ImageView) findViewById(R.id.title_left_iv);
		title_right_iv=(ImageView) findViewById(R.id.title_right_iv);
		title_center_tv=(TextView) findViewById(R.id.title_center_tv);
		friends_hlv=(HorizontalListView) findViewById(R.id.friends_hlv);
		title_left_btn=(Button) findViewById(R.id.title_left_btn);
		title_right_btn=(Button) findViewById(R.id.title_right_btn);
		game_vp=(ViewPager) findViewById(R.id.game_vp);
		
		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.add_friends);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
		title_right_iv.setOnClickListener(clickListener);
		friends_hlv.setOnItemClickListener(selelctItemClickListener);
		title_center_tv.setText(R.string.friends);
		ok_btn.setOnClickListener(clickListener);
		title_left_btn.setOnClickListener(clickListener);
		title_right_btn.setOnClickListener(clickListener);
		game_vp.setOnPageChangeListener(pageChangeListener);
		title_left_btn.setSelected(true);
	}

	private void initData() {
		gameId=getIntent().getStringExtra("gameId");
		userStateMap=(HashMap<String, Integer>) getIntent().getSerializableExtra("userStateMap");
		// The pager id, page index and a fresh fragment go to ViewPagerFragmentAdapter.restored,
		// and the fragment it returns is the one this activity keeps and calls.
		recommendInviteTeamFragment=ViewPagerFragmentAdapter.restored(getSupportFragmentManager(),R.id.game_vp,0,new RecommendInviteTeamFragment(this,userStateMap));
		inviteTeamFragment=ViewPagerFragmentAdapter.restored(getSupportFragmentManager(),R.id.game_vp,1,new InviteTeamFragment(this,userStateMap));
		fragments.add(recommendInviteTeamFragment);
		fragments.add(inviteTeamFragment);
		selectFriendsAdapter=new SelectFriendsAdapter(instance);
		friends_hlv.setAdapter(selectFriendsAdapter);
		game_vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),fragments));
	}
	
	private void requestInvitFriends() {
		JSONArray array=new JSONArray();
		try {
			// For two selected friends with ids 12 and 40 this builds
			// [{"userid":"12"},{"userid":"40"}]; HashMap order is not fixed, so the array may not
			// follow tap order, and an empty selection still sends "[]".
			for(Map.Entry<String, FriendsModel> entry:hashMap.entrySet()){
				JSONObject object=new JSONObject();
				object.put("userid", entry.getValue().getUser_id());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		// "bfid" carries the game id taken from the launching intent.
		params.addBodyParameter("bfid", gameId);
		params.addBodyParameter("userjson", array.toString());
		httpUtils.post("http://api.cycling-app.example/game/invitesuser/", params, requestCallBack);
	}
	
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				instance.finish();
				break;
			case R.id.title_right_iv:
				// When the user comes back from adding friends, onResume runs again and calls
				// refreshData.
				Intent intent=new Intent(instance, AddFriendsActivity.class);
				startActivity(intent);
				break;
			case R.id.ok_btn:
				requestInvitFriends();
				break;
			case R.id.title_left_btn:
				game_vp.setCurrentItem(0);
				break;
			case R.id.title_right_btn:
				game_vp.setCurrentItem(1);
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener selelctItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FriendsModel friendsModel=(FriendsModel) parent.getItemAtPosition(position);
			String userId=friendsModel.getUser_id();
			// Chips in the strip are already selected, so this path only removes, then pushes the
			// shrunken map to the strip and both pages.
			if(hashMap.containsKey(userId)){
				hashMap.remove(userId);
				selectFriendsAdapter.setData(hashMap);
				inviteTeamFragment.setSelectMap(hashMap);
				recommendInviteTeamFragment.setSelectMap(hashMap);
			}
		}
	};


	@Override
	public void OnCallBackReFriendsModel(FriendsModel friendsModel) {
		String userId=friendsModel.getUser_id();
		// Users listed in userStateMap are skipped entirely, so a tap on them changes nothing.
		if(!userStateMap.containsKey(userId)){
			if(hashMap.containsKey(userId))
				hashMap.remove(userId);
			else
				hashMap.put(userId, friendsModel);
			// The same map object goes to the strip and both fragments, which keeps all three
			// views in step after every toggle.
			selectFriendsAdapter.setData(hashMap);
			inviteTeamFragment.setSelectMap(hashMap);
			recommendInviteTeamFragment.setSelectMap(hashMap);
		}
	}
	
	private BiCiRequestCallBack<String> requestCallBack=new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String t) {
			// Only the success case is handled here, and it closes the screen once the invitations
			// are accepted by the server.
			finish();
		}
	};
}
