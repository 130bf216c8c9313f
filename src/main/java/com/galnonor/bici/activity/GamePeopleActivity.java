/*
 * Shows one game's details and its participant lists, and lets the user leave or share the game.
 * onCreate registers a close receiver and reads the game id and flag from the intent. It then
 * looks up the stored password for that game and posts both to the server. Only when that reply
 * arrives are gameInfo, the image pager and the two participant tabs built and the content layout
 * shown. Every button, including those inside dialogs opened here, goes through one click listener
 * that dispatches by view identity or id. Leaving the game posts a request, rewrites the local
 * game table from the reply and broadcasts a refresh before finishing.
 */
package com.galnonor.bici.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.GameImageAdapter;
import com.galnonor.bici.adapter.ViewPagerFragmentAdapter;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.db.GamePwdDB;
import com.galnonor.bici.fragment.GameFriendFragment;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.model.GamePwdModel;
import com.galnonor.bici.util.CommonParamUtil;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.ShareUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 比赛人员列表
 *
 */
public class GamePeopleActivity extends BaseFragmentActivity implements IWXAPIEventHandler,IWeiboHandler.Response{
	/**
	 * Broadcast action that closes this screen; it is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	public static final String CLOSEACTIVITY = "closeactivity";
	private TextView all_user_tv,my_friends_tv,title_right_tv,title_center_tv;
	private ViewPager user_viewpager,image_viewpager;
	private View all_user_line,my_friends_line;
	/**
	 * Set to this in onCreate so the anonymous listeners and callbacks can pass the activity as a
	 * context.
	 */
	private Activity instance;
	private DisplayMetrics dm = new DisplayMetrics();
	private GameImageAdapter gameImageAdapter;
	private LinearLayout content_layout;
	private ImageView title_left_iv,share_game_iv;
	private IntentFilter intentFilter = new IntentFilter();
	private MyBroadcastReciver broadcastReciver = new MyBroadcastReciver();
	/**
	 * gameId comes from the gameid intent extra; companyPassword is read from the local password
	 * table for that game and sent with the game request.
	 */
	private String gameId,companyPassword;
	private BiCiFinalHttp finalHttp;
	private GameInfo gameInfo;
	private GamePwdDB gamePwdDB;
	private ViewPagerFragmentAdapter gameUserFragmentAdapter;
	protected IWXAPI api;// 微信分享
	/**
	 * group_name and group_pwd come from the game reply and feed the team share texts; flag comes
	 * from the intent, and the value 1 hides the share button.
	 */
	private String group_name,group_pwd,flag;
	Dialog dialog;//分享对话框
	/**
	 * Shared by every share action and never cleared, so keys put by an earlier share, such as
	 * group_pwd, stay in it for later ones.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/** 微博分享接口实例 */
	protected  IWeiboShareAPI  mWeiboShareAPI = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamepeople);
		instance = this;
		registReceiver();
		initView();
		// initData must run before the request, because requestGameData needs gameId,
		// companyPassword and finalHttp from it.
		initData();
		requestGameData();
		// The WeChat API is used only from share clicks, so registering it after the request has
		// started is enough.
		regToWX();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void regToWX() {
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}
	
	public  boolean regToWeiBo() {
		// Creates a fresh share API on each call; callers share only when registration returns
		// true.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		return mWeiboShareAPI.registerApp();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		unregisterReceiver(broadcastReciver);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
		all_user_tv = (TextView) findViewById(R.id.all_user_tv);
		my_friends_tv = (TextView) findViewById(R.id.my_friends_tv);
		user_viewpager = (ViewPager) findViewById(R.id.user_viewpager);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		all_user_line = findViewById(R.id.all_user_line);
		my_friends_line = findViewById(R.id.my_friends_line);
		share_game_iv = (ImageView) findViewById(R.id.share_game_iv);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		
		//标题栏
		title_left_iv.setVisibility(View.VISIBLE);
		// Content stays hidden until the game reply has filled both pagers.
		content_layout.setVisibility(View.GONE);
		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_right_tv.setText(R.string.exit_game);
		title_center_tv.setText(R.string.game_details_title);
		//监听
		all_user_tv.setOnClickListener(clickListener);
		my_friends_tv.setOnClickListener(clickListener);
		title_left_iv.setOnClickListener(clickListener);
		title_right_tv.setOnClickListener(clickListener);
		share_game_iv.setOnClickListener(clickListener);
		
		//获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The image pager gets full width and a height of width/1.8 rounded half up; for example,
		// 1000 px wide gives 555.56, which becomes 556 px high.
		int screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth,new BigDecimal(screenWidth / 1.8).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
		image_viewpager.setLayoutParams(layoutParams);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		gameId = intent.getStringExtra("gameid");
		// flag is passed unchanged to GameImageAdapter and decides whether the share button is
		// shown.
		flag = intent.getStringExtra("flag");
		finalHttp = new BiCiFinalHttp();
		gamePwdDB = new GamePwdDB(instance);
		// 转义单引号，防止SQL注入
		String safeGameId = gameId == null ? null : gameId.replace("'", "''");
		GamePwdModel gamePwdModel = gamePwdDB.querySingleGamePwd("gameId='"+safeGameId+"'");
		companyPassword = gamePwdModel.getPassword();
	}
	
	/**
	 * 请求比赛信息
	 */
	private void requestGameData(){
		// Sends the id together with the stored password; ajaxCallBack handles the reply.
		AjaxParams params = new AjaxParams();
		params.put("gameid", gameId);
		params.put("password", companyPassword);
		finalHttp.post("http://api.cycling.example/game/getgame/",params,ajaxCallBack);
	}
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {
		
		@Override
		public void onCallBackSuccess(String t) {
			// JsonUtil returns a map holding the group name, group password and parsed GameInfo
			// under fixed keys.
			Map<String, Object> map = JsonUtil.parseSingleGame(t);
			group_name = (String) map.get("group_name");
			group_pwd = (String) map.get("group_pwd");
			gameInfo = (GameInfo) map.get("gameInfo");
			gameImageAdapter = new GameImageAdapter(instance, gameInfo);
			gameImageAdapter.setFlag(flag);
			if("1".equals(flag)){
				share_game_iv.setVisibility(View.GONE);
			}
			image_viewpager.setAdapter(gameImageAdapter);
			List<Fragment> fragments = new ArrayList<Fragment>();
			// numType 0 marks an individual game, whose tabs read friends and everyone and use
			// fragment kinds 1 and 2; otherwise the tabs read team members and all teams and use
			// kinds 1 and 3.
			if(gameInfo.getNumType() == 0){
				my_friends_tv.setText("我的好友");
				all_user_tv.setText("所有人");
				fragments.add(new GameFriendFragment(gameInfo,"1"));
				fragments.add(new GameFriendFragment(gameInfo,"2"));
			}else{
				my_friends_tv.setText("我的队员");
				all_user_tv.setText("所有队伍");
				fragments.add(new GameFriendFragment(gameInfo,"1"));
				fragments.add(new GameFriendFragment(gameInfo,"3"));
			}
			gameUserFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
			user_viewpager.setAdapter(gameUserFragmentAdapter);
			// Installed after the adapter so the tab underlines follow page swipes.
			user_viewpager.setOnPageChangeListener(onPageChangeListener);
			content_layout.setVisibility(View.VISIBLE);
			// The exit button is shown only for game types 0 and 1.
			int type = gameInfo.getType();
			if(type == 1 || type == 0){
				title_right_tv.setVisibility(View.VISIBLE);
			}else{
				title_right_tv.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * The same listener is handed to DialogUtil, so buttons inside the exit and share dialogs come
	 * back here and are matched by id after the direct view comparisons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==all_user_tv){
				user_viewpager.setCurrentItem(0);
			}else if(v==my_friends_tv){
				user_viewpager.setCurrentItem(1);
			}else if(v==title_left_iv){
				instance.finish();
			}else if(v==title_right_tv){
				// Confirming in this dialog reaches the exit_game_sure branch, which calls
				// exitGame.
				DialogUtil.showExitRemindDialog(instance,clickListener);
			}else if(v==share_game_iv){//分享比赛
				// The share dialog depends on the game kind: individual games pass only the game
				// name, while team games also pass the group name and password.
				if(gameInfo.getNumType() == 0){
					//个人比赛分享
					dialog = DialogUtil.getgameShareoneself(instance, clickListener,gameInfo.getName());
				}else{
					//团队比赛分享 
					map.put("group_name", group_name);
					map.put("group_pwd", group_pwd);
					map.put("game_name", gameInfo.getName());
					dialog = DialogUtil.getgameShareGroup(instance, clickListener,map);
				}
				
			}else if(v.getId() == R.id.exit_game_sure){//退出比赛
				exitGame();
			}else if(v.getId() == R.id.share_weixin_group){//微信分享到朋友圈
				map.put("game_name", gameInfo.getName());
				map.put("game_id", gameInfo.getGameid());
				// The last argument picks the WeChat target: true for the moments feed, false for
				// a single friend.
				ShareUtil.shareWebToWX(instance,api, map,true);
				dialog.dismiss();
			}else if(v.getId() == R.id.share_weixin){//微信分享给好友
				map.put("game_name", gameInfo.getName());
				map.put("game_id", gameInfo.getGameid());
				ShareUtil.shareWebToWX(instance,api, map,false);
				dialog.dismiss();
			}else if(v.getId()==R.id.share_sina){//微博分享
				// If registration fails, nothing is shared and the dialog stays open.
				if(regToWeiBo()){
					if(gameInfo.getNumType() == 0){
						map.put("game_name", gameInfo.getName());
						map.put("game_id", gameInfo.getGameid());
						ShareUtil.shareWebToWeiBo(instance, mWeiboShareAPI, map);
					}else {
						map.put("group_name", group_name);
						map.put("game_id", gameInfo.getGameid());
						map.put("game_name", gameInfo.getName());
						ShareUtil.shareWebToWeiBo(instance, mWeiboShareAPI, map);
					}
					dialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * 注册广播接收器 
	 */
	private void registReceiver() {
		intentFilter.addAction(CLOSEACTIVITY);
		registerReceiver(broadcastReciver, intentFilter);
	}
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action is ignored.
			if(CLOSEACTIVITY.equals(action)){
				finish();
			}
		}
	}
	/**
	 * ViewPager监听器
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Page 0 is the one all_user_tv selects, so its underline shows; every other page
			// shows my_friends_line instead.
			if(position == 0){
				all_user_line.setVisibility(View.VISIBLE);
				my_friends_line.setVisibility(View.INVISIBLE);
			}else{
				all_user_line.setVisibility(View.INVISIBLE);
				my_friends_line.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			
		}
	};
	/**
	 * 退出比赛
	 */
	private void exitGame(){
		AjaxParams params = new AjaxParams();
		params.put("gameid", gameId);
		// Operation code 3 is sent to leave the game; CommonParamUtil adds the shared request
		// parameters.
		params.put("operation", "3");
		CommonParamUtil.addCommonParam(params, instance);
		finalHttp.post("http://api.cycling.example/game/handlegame/", params,quiteAjaxCallBack);
	}
	private BiCiAjaxCallBack quiteAjaxCallBack = new BiCiAjaxCallBack() {
		
		@Override
		public void onCallBackSuccess(String t) {
			// The reply is parsed as the user's game list and written to the local game table
			// before the updategameinfo broadcast is sent and the screen closes.
			List<GameInfo> gameInfos = JsonUtil.parseMyGameInfo(t);
			GameDB gameDB = new GameDB(instance);
			gameDB.updateDataGameInfo(gameInfos);
			//更新比赛列表
			Intent intent = new Intent("updategameinfo");
			sendBroadcast(intent);
			finish();
		}
	};
	
	/**
	 * 微博分享返回
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
		// nothing.
		switch (baseResp.errCode) {
		case 0://成功
			BiCiApplication.showToast(R.string.weibosdk_toast_share_success);
			break;
		case 1://取消
			BiCiApplication.showToast(R.string.weibosdk_toast_share_canceled);
			break;
		case 2://失败
			BiCiApplication.showToast(getString(R.string.weibosdk_toast_share_failed)
					+ "Error Message: " + baseResp.errMsg);
			break;
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	/**
	 * 微信分享回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// Unlisted error codes fall to the unknown message, so a toast is always shown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.share_errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.share_errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.share_errcode_deny;
			break;
		default:
			result = R.string.share_errcode_unknown;
			break;
		}
		BiCiApplication.showToast(result);		
	}
}
