package com.galnonor.bici.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.fragment.BFRankFragment;
import com.galnonor.bici.fragment.BFTeammateFragment;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameTeamModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.ToastTools;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Class: BFDetailsActivity
 * @Description: 我的BF和我的帮PK详情界面
 */
public class BFDetailsActivity extends BaseFragmentActivity {
	private ViewPager viewpager ;
	private TextView title_center_tv ;
	private ImageView title_left_iv ;
	
	private ImageView uavatar_iv ;
	private TextView uteam_name_tv ;
	private ImageView favatar_iv ;
	private TextView fteam_name_tv ;
	
	private TextView title_right_tv ;
	private TextView antistop_tv ;
	
	private TextView walk_tv ;
	private TextView red_dot_tv ;
	
	public static String team_name ;
	public static String game_name ;
	
	private LinearLayout content_layout ;
	
	private BFRankFragment rankFragment ;
	private BFTeammateFragment teammateFragment ;
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private LinearLayout tab_rank_layout ;
	private LinearLayout tab_team_layout ;
	private RelativeLayout talk_layout ;
	
	private LinearLayout tab_layout ;
	
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils() ;
	
	private String gameID ;
	
	private ProgressDilogUtil progressDilog ;
	private int location = -1 ;
	private HashMap<String,Object> map ;
	
	private UserDB userDB ;
	
	private String groupId ;

	private GameTeamModel uGameTeamModel ;
	private GameTeamModel fGameTeamModel ;
	private BFGameModel bfGameModel ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bf_details_layout);
		
		initView() ;
		initData() ;
	}

	private ArrayList<GameKankilModel> gameKankilModels = new ArrayList<GameKankilModel>() ;
	private void initLoginHX(){
		ToastTools.showToast(R.string.login_hx_loading);
		final String userId = PrefrenceUtil.getString("userid", "") ;
		if (!TextUtils.isEmpty(userId)) {
			EMChatManager.getInstance().login(userId, "YOUR_HX_PASSWORD", new EMCallBack() {
				
				@Override
				public void onSuccess() {
					PrefrenceUtil.put("hx_userid", userId) ;
					jumpHuanXin() ;
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
				
				@Override
				public void onError(int code, String message) {
					ToastTools.showToast(R.string.login_hx_faild);
				}
			});
		}
	}
	
	private void jumpHuanXin() {
		String userId = PrefrenceUtil.getString("userid","") ;
		UserModel userModel = userDB.querySingleUsersInfo(userId) ;
		
		gameKankilModels.clear() ;
		
		EMGroupManager.getInstance().loadAllGroups();
		EMChatManager.getInstance().loadAllConversations();
		
		EMChatManager.getInstance().updateCurrentUserNick(userModel.getNickname());
		Intent intent = new Intent(instance, ChatActivity.class);
		// 群聊
		intent.putExtra("chatType", 2);
		if (tab_team_layout.isSelected()) {
			if (location == 0) {
				gameKankilModels.addAll(uGameTeamModel.getUserarray());
				
				intent.putExtra("groupId", bfGameModel.getUgroupid());
				intent.putExtra("title", bfGameModel.getUgroupname());
				intent.putExtra("gameKankilModels", gameKankilModels);
				
			}else{
				gameKankilModels.addAll(fGameTeamModel.getUserarray());
				
				intent.putExtra("groupId", bfGameModel.getFgroupid());
				intent.putExtra("title", bfGameModel.getFgroupname());
				intent.putExtra("gameKankilModels", gameKankilModels);
			}
		}else{
			gameKankilModels.addAll(uGameTeamModel.getUserarray()) ;
			gameKankilModels.addAll(fGameTeamModel.getUserarray()) ;
			
			intent.putExtra("groupId", bfGameModel.getGroupid());
			intent.putExtra("title", bfGameModel.getName());
			intent.putExtra("gameKankilModels", gameKankilModels) ;
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (location == 0) {
			uteam_name_tv.setText(team_name);
		}else if (location == 1) {
			fteam_name_tv.setText(team_name);
		}
		title_center_tv.setText(game_name) ;
		
		initMsgCount() ;
		
		intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(messageBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			BFDetailsActivity.this.finish() ;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			unregisterReceiver(messageBroadcastReceiver) ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	private NewMessageBroadcastReceiver messageBroadcastReceiver = new NewMessageBroadcastReceiver();
	private IntentFilter intentFilter = new IntentFilter() ;

	/**
	 * 新消息广播接收者
	 * @ClassName NewMessageBroadcastReceiver.java
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			if (ChatActivity.activityInstance == null || 
					(message.getChatType() == EMMessage.ChatType.GroupChat ? 
							!message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()) : 
								!from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
				// 终止广播，不再向下传递
				abortBroadcast();
				
				initMsgCount() ;
			}
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent ;
			switch (v.getId()) {
			case R.id.title_left_iv:
				BFDetailsActivity.this.finish() ;
				break;
			case R.id.title_right_tv:
				intent = new Intent(instance,GameSettingActivity.class) ;
				intent.putExtra("fGameTeamModel", fGameTeamModel) ;
				intent.putExtra("uGameTeamModel", uGameTeamModel);
				intent.putExtra("location", location) ;
				intent.putExtra("bfGameModel", bfGameModel) ;
				startActivityForResult(intent, 100) ;
				break;
			case R.id.tab_rank_layout:
				viewpager.setCurrentItem(0) ;
				break;
			case R.id.tab_team_layout:
				viewpager.setCurrentItem(1) ;
				break;
			case R.id.talk_layout:
				String userId = PrefrenceUtil.getString("hx_userid", "") ;
				if (TextUtils.isEmpty(userId)) {
					initLoginHX() ;
				}else{
					jumpHuanXin() ;
				}
				break ;
			}
		}
	};

	private void initView() {
		title_center_tv = (TextView)this.findViewById(R.id.title_center_tv) ;
		title_left_iv = (ImageView)this.findViewById(R.id.title_left_iv) ;
		viewpager = (ViewPager)this.findViewById(R.id.viewpager) ;
		
		uavatar_iv = (ImageView)this.findViewById(R.id.uavatar_iv) ;
		favatar_iv = (ImageView)this.findViewById(R.id.favatar_iv) ;
		uteam_name_tv = (TextView)this.findViewById(R.id.uteam_name_tv) ;
		fteam_name_tv = (TextView)this.findViewById(R.id.fteam_name_tv) ;
		
		tab_rank_layout = (LinearLayout)this.findViewById(R.id.tab_rank_layout) ;
		tab_team_layout = (LinearLayout)this.findViewById(R.id.tab_team_layout) ;
		tab_layout = (LinearLayout)this.findViewById(R.id.tab_layout) ;
		
		talk_layout = (RelativeLayout)this.findViewById(R.id.talk_layout) ;
		content_layout = (LinearLayout)this.findViewById(R.id.content_layout) ;
		
		viewpager.setOnPageChangeListener(pageChangeListener) ;
		
		title_right_tv = (TextView)this.findViewById(R.id.title_right_tv) ;
		antistop_tv = (TextView)this.findViewById(R.id.antistop_tv) ;
		
		walk_tv = (TextView)this.findViewById(R.id.walk_tv) ;
		red_dot_tv = (TextView)this.findViewById(R.id.red_dot_tv) ;
		
		title_center_tv.setText(R.string.bf_detials_title);
		
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setOnClickListener(clickListener);
		
		talk_layout.setOnClickListener(clickListener);
		title_right_tv.setOnClickListener(clickListener);
		
		tab_rank_layout.setOnClickListener(clickListener);
		tab_team_layout.setOnClickListener(clickListener);
		
		tab_rank_layout.setSelected(true);
	}

	private void initData() {
		rankFragment = new BFRankFragment() ;
		teammateFragment = new BFTeammateFragment() ;
		
		fragments.add(rankFragment);
		fragments.add(teammateFragment);
		
		viewpager.setAdapter(new ViewPagerFragmentAdapter(this.getSupportFragmentManager(), fragments));
		
		progressDilog = new ProgressDilogUtil(instance) ;
		userDB = new UserDB(instance) ;
		
		Intent intent = getIntent() ;
		groupId = intent.getStringExtra("groupId") ;
		
		if (!TextUtils.isEmpty(groupId)) {
			requestHXBFDetails() ;
		}else{
			gameID = intent.getStringExtra("gameID") ;
			requestBFDetails() ;
		}
	}
	
	private void requestHXBFDetails() {
		progressDilog.showDialig();
		RequestParams params = new RequestParams() ;
		params.addBodyParameter("groupid", groupId);
		httpUtils.post("http://bfbc.app-host.example/game/bfbcforgroup/", params, requestCallBack) ;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				tab_team_layout.setSelected(false);
				tab_rank_layout.setSelected(true);
				
				walk_tv.setText(R.string.game_chat_room) ;
				
				initMsgCount() ;
			}else{
				tab_team_layout.setSelected(true);
				tab_rank_layout.setSelected(false);
				
				walk_tv.setText(R.string.team_chat_room) ;
				
				initMsgCount() ;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	private void initMsgCount() {
		if (bfGameModel != null) {
			EMConversation conversation = null ;
			try {
				if (tab_team_layout.isSelected()) {
					if (location == 0) {
						conversation = EMChatManager.getInstance().getConversation(bfGameModel.getUgroupid()) ;
					}else if(location == 1){
						conversation = EMChatManager.getInstance().getConversation(bfGameModel.getFgroupid()) ;
					}
				}else{
					conversation = EMChatManager.getInstance().getConversation(bfGameModel.getGroupid()) ;
				}
				
				int msgCount = conversation.getUnreadMsgCount() ;
				if (msgCount > 0) {
					red_dot_tv.setVisibility(View.VISIBLE) ;
					red_dot_tv.setText(msgCount+"") ;
					if (msgCount > 99) {
						red_dot_tv.setText("99") ;
					}
				}else{
					red_dot_tv.setVisibility(View.GONE) ;
				}
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		}
	}
	
	private void requestBFDetails() {
		progressDilog.showDialig();
		RequestParams params = new RequestParams() ;
		params.addBodyParameter("bfid", gameID);
		httpUtils.post("http://bfbc.app-host.example/game/bfbc/",params,requestCallBack) ;
	}
	
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String json) {
			updateData(json);
		}

		@Override
		public void onReceiveSuccess() {
			progressDilog.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressDilog.dismissDialig();
		}
	};
	
	private void updateData(String json) {
		content_layout.setVisibility(View.VISIBLE) ;
		map = JsonUtil.parseBFDetails(json) ;
		
		rankFragment.setData(map) ;
		teammateFragment.setData(map) ;
		
		uGameTeamModel = (GameTeamModel)map.get("uGameTeamModel") ;
		fGameTeamModel = (GameTeamModel)map.get("fGameTeamModel") ;
		
		String uTeamName = uGameTeamModel.getGroupname() ;
		String fTeamName = fGameTeamModel.getGroupname() ;
		
		if (uGameTeamModel.getType() == 1) {
			team_name = uTeamName ;
			
			location = 0 ;
			title_right_tv.setVisibility(View.VISIBLE) ;
		}else if (fGameTeamModel.getType() == 1) {
			team_name = fTeamName ;
			
			location = 1 ;
			title_right_tv.setVisibility(View.VISIBLE) ;
		}else{
			location = -1 ;
			
			talk_layout.setVisibility(View.GONE) ;
			title_right_tv.setVisibility(View.GONE) ;
			
			tab_layout.setVisibility(View.GONE) ;
			
			fragments.remove(teammateFragment) ;
			viewpager.setAdapter(new ViewPagerFragmentAdapter(BFDetailsActivity.this.getSupportFragmentManager(), fragments));
		}
		
		ImageLoader.getInstance().displayImage("http://bfbc.app-host.example/"+uGameTeamModel.getAvatar(),uavatar_iv) ;
		ImageLoader.getInstance().displayImage("http://bfbc.app-host.example/"+fGameTeamModel.getAvatar(),favatar_iv) ;
		
		uteam_name_tv.setText(uTeamName);
		fteam_name_tv.setText(fTeamName);
		
		bfGameModel = (BFGameModel)map.get("gameModel") ;
		
		if (bfGameModel.getType() == 3) {
			title_right_tv.setVisibility(View.GONE) ;
		}
		
		antistop_tv.setText(bfGameModel.getSummary());
		
		game_name = bfGameModel.getName() ;
		title_center_tv.setText(game_name) ;
		
		initMsgCount() ;
	}
}
