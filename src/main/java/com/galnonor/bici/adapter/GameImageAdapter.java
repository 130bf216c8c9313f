/*
 * Pages through a game's labelled images and decides what a tap does from the class of the hosting
 * activity. In GamePeopleActivity a tap opens the game details unless flag is "1". In the
 * my-games, participated and prize activities, a company game (actType 1) with no saved password
 * first asks for one through a dialog. The dialog reports back through handler, which stores the
 * text in companyPassword and posts it with the game id. On success the password is saved to
 * GamePwdDB and the user is sent to the people or detail screen according to game type.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.activity.GamePeopleActivity;
import com.galnonor.bici.activity.GameXQActivity;
import com.galnonor.bici.activity.MyGameActivity;
import com.galnonor.bici.activity.MyJiangPinActivity;
import com.galnonor.bici.activity.MyParticipateGameActivity;
import com.galnonor.bici.db.GamePwdDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.model.GamePwdModel;
import com.galnonor.bici.model.ImageLabelModel;
import com.galnonor.bici.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class GameImageAdapter extends PagerAdapter{

	private List<ImageLabelModel> imageInfos = new ArrayList<ImageLabelModel>();
	private Activity context;
	private BiCiFinalHttp finalHttp = new BiCiFinalHttp();
	/**
	 * Set by handler before checkPasswrod runs and read again in the success callback, so the
	 * password that was posted is the one saved and forwarded.
	 */
	private String companyPassword; // 企业活动密码
	private GameInfo gameInfo;
	private String gameid;
	private GamePwdDB gamePwdDB;
	private String flag;
	
	public GameImageAdapter (Activity context,GameInfo gameInfo){
		this.context = context;
		imageInfos = gameInfo.getImageArray();
		this.gameInfo = gameInfo;
		gameid = gameInfo.getGameid();
		gamePwdDB = new GamePwdDB(context);
	}
	
	@Override
	public int getCount() {
		return imageInfos == null ? 0 : imageInfos.size();
	}

	/**
	 * Null or empty values are ignored, so once flag is set it cannot be cleared through this
	 * method.
	 */
	public void setFlag(String flag){
		if (!TextUtils.isEmpty(flag)) {
			this.flag = flag;
		}
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Each page gets a fresh view and FinalBitmap, since the pager does not recycle pages;
		// destroyItem removes the view when the page leaves.
		View view = View.inflate(context, R.layout.image_viewpager_item_layout, null);
		ImageView item_iv = (ImageView) view.findViewById(R.id.item_iv);
		TextView textView = (TextView) view.findViewById(R.id.image_introduce_tv);
		item_iv.setOnTouchListener(null);
		ImageLabelModel imageInfo = imageInfos.get(position);
		FinalBitmap finalBitmap = FinalBitmap.create(context);
		finalBitmap.display(item_iv, "http://api.fitness.example/" + imageInfo.getPath());
		textView.setText(imageInfo.getLabel());
		// The page must be added to the container before it is returned as its key.
		container.addView(view);
		
		if (context instanceof GamePeopleActivity) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"1".equals(flag)) {
						// 点击图片跳转到游戏详情界面时，把游戏ID穿到游戏详情界面。
						Intent intent = new Intent(context,GameXQActivity.class);
						intent.putExtra("gameid", gameid);
						context.startActivity(intent);
					}
				}
			});
		}else if(context instanceof MyGameActivity || context instanceof MyParticipateGameActivity 
				|| context instanceof MyJiangPinActivity){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 检查表中数据是否为空，为空拿密码报名，不为空直接跳转
					if (gameInfo.getActType() == 1 && !gamePwdDB.checkPasswordExist(gameInfo.getGameid())) {
						String msg = "请输入企业活动密码";
						String pwd = "";
						String enter = "确定";
						// COMPANYPASSWORD_HANDLERID tells handler which message carries the
						// entered password.
						DialogUtil.showAlertzuyuan(msg, pwd, enter, context, handler, COMPANYPASSWORD_HANDLERID);
					}else{
						int type = gameInfo.getType();
						// Types 0, 1 and 2 go to the participant screen with flag "2"; any other
						// type goes to the game details.
						if (type == 0 || type == 1 || type == 2) {
							Intent intent=new Intent(context,GamePeopleActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("gameid",gameInfo.getGameid());
							mBundle.putString("flag", "2");
							intent.putExtras(mBundle); 
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,GameXQActivity.class);
							Bundle mBundle = new Bundle();
							intent.putExtra("gameid", gameInfo.getGameid());
							intent.putExtra("flag", "2");
							intent.putExtras(mBundle); 
							context.startActivity(intent);
						}
					}
				}
			});
		}
		return view;
	}
	private static final int COMPANYPASSWORD_HANDLERID = 100;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is cast to String, so the dialog must send the password text as obj.
			case COMPANYPASSWORD_HANDLERID:
				companyPassword = (String) msg.obj;
				checkPasswrod();
				break;
			}
		};
	};
	
	private void checkPasswrod(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("password", companyPassword);
		ajaxParams.put("gameid",gameInfo.getGameid());
		finalHttp.post("http://api.fitness.example/game/getgame/", ajaxParams,checkPwdAjaxCallBack);
	}
	
	private BiCiAjaxCallBack checkPwdAjaxCallBack = new BiCiAjaxCallBack() {
		@Override
		public void onCallBackSuccess(String t) {
			
			// Stores the accepted password for this user and game, where the click listener's
			// existence check looks it up on later taps.
			GamePwdModel gamePwdModel = new GamePwdModel();
			gamePwdModel.setGameId(gameInfo.getGameid());
			gamePwdModel.setUserId(BiCiApplication.prefrenceUtil.getString("userid", ""));
			gamePwdModel.setPassword(companyPassword);
			
			gamePwdDB.insertGamePwd(gamePwdModel);
			
			int type = gameInfo.getType();
			// Uses the same type routing as the click listener, but passes companyPassword along
			// instead of flag.
			if(type==0 || type==1 || type==2){
				Intent intent=new Intent(context,GamePeopleActivity.class);
				intent.putExtra("gameid", gameInfo.getGameid());
				intent.putExtra("companyPassword", companyPassword);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context,GameXQActivity.class);
				intent.putExtra("gameid", gameInfo.getGameid());
				intent.putExtra("companyPassword", companyPassword);
				context.startActivity(intent);
			}
		}
	};
	
}
