/*
 * Shows the signed-in user's profile and serves as a hub to related screens. The profile is read
 * from UserDB using the "userid" kept in PrefrenceUtil. initData writes it into the views, in
 * onCreate and again on every onResume, so values changed on other screens appear on return. If
 * the stored userid is empty on resume, the screen closes itself. One click listener compares the
 * clicked view with the fields and starts the matching activity, passing a position to
 * FriendsActivity or the full avatar URL to ShowBigImageActivity.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.PrefrenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心
 *
 */

public class PersonalCenterActivity extends BaseActivity{

	private Button shop_list_btn;	//商店列表按钮
	private TextView title_center_tv;	//标题
	private TextView person_consume_tv;	//消费记录button
	private TextView person_cdkey_tv;	//游戏码
	private ImageView title_left_iv,title_right_iv;
	private RelativeLayout person_cdkey_layout,title_layout;
	private TextView friends_count_tv,attention_count_tv,fans_count_tv,person_seeting_tv;
	private UserDB userDB;
	private UserModel userModel;
	private LinearLayout friends_count_layout,attention_count_layout,fans_count_layout;
	private TextView current_balance_tv;
	private ImageView user_sex_iv;
	private ImageView user_head_portrait;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the slide-out to the left used by the back button and the title back icon.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.base_stay_orig);
		setContentView(R.layout.activity_personalcenter);
		
		initView();
		// Must be created before initData, which queries it; onResume also relies on it already
		// existing.
		userDB = new UserDB(instance);
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		String userid = PrefrenceUtil.getString("userid", "");
		// With no stored userid there is no profile to show, so the screen is closed instead of
		// querying UserDB.
		if(TextUtils.isEmpty(userid)){
			finish();
		}else{
			initData();
		}
	};
	
	
	private void initView() {
		current_balance_tv = (TextView) findViewById(R.id.current_balance_tv);
		person_cdkey_tv = (TextView) findViewById(R.id.person_cdkey_tv);
		friends_count_tv = (TextView) findViewById(R.id.friends_count_tv);
		attention_count_tv = (TextView) findViewById(R.id.attention_count_tv);
		fans_count_tv = (TextView) findViewById(R.id.fans_count_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		shop_list_btn = (Button) findViewById(R.id.shop_list_btn);
		person_consume_tv = (TextView) findViewById(R.id.person_consume_tv);
		person_cdkey_layout = (RelativeLayout) findViewById(R.id.person_cdkey_layout);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		user_head_portrait = (ImageView) findViewById(R.id.user_head_portrait);
		friends_count_layout = (LinearLayout) findViewById(R.id.friends_count_layout);
		attention_count_layout = (LinearLayout) findViewById(R.id.attention_count_layout);
		fans_count_layout = (LinearLayout) findViewById(R.id.fans_count_layout);
		person_seeting_tv = (TextView) findViewById(R.id.person_seeting_tv);
		user_sex_iv = (ImageView) findViewById(R.id.user_sex_iv);
		
		title_layout.setBackgroundColor(getResources().getColor(R.color.white));
		title_left_iv.setVisibility(View.VISIBLE);
		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.add_friends);
		title_left_iv.setOnClickListener(clickListener);
		title_right_iv.setOnClickListener(clickListener);
		shop_list_btn.setOnClickListener(clickListener);
		person_consume_tv.setOnClickListener(clickListener);
		person_cdkey_layout.setOnClickListener(clickListener);
		
		friends_count_layout.setOnClickListener(clickListener);
		attention_count_layout.setOnClickListener(clickListener);
		fans_count_layout.setOnClickListener(clickListener);
		person_seeting_tv.setOnClickListener(clickListener);
		user_head_portrait.setOnClickListener(clickListener);
	}
	
	private void initData(){
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
		// The shown balance adds the locally stored "add_Step" count to the stored remainder. For
		// example, remainder 100 and add_Step 20 show "120"; add_Step counts as 0 when not stored.
		current_balance_tv.setText(""+(userModel.getRemainder()+PrefrenceUtil.getInt("add_Step", 0)));
		friends_count_tv.setText(""+userModel.getFriends_number());
		attention_count_tv.setText(""+userModel.getFollow_number());
		fans_count_tv.setText(""+userModel.getFens_number());
		title_center_tv.setText(userModel.getNickname());
		person_cdkey_tv.setText(""+userModel.getUsergamecode());
		
		// The stored avatar is a path relative to the API host, so it is joined onto the base
		// address before loading.
		imageLoader.displayImage("https://api.example/"+userModel.getAvatar(), user_head_portrait);
		int sex = userModel.getSex();
		// Sex 0 and 1 pick the two icons; any other value leaves whatever icon the view already
		// shows.
		if(sex==0){
			user_sex_iv.setImageResource(R.drawable.men);
		}else if(sex==1){
			user_sex_iv.setImageResource(R.drawable.women);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent is built per click and is only filled in by the branch that matches the
			// clicked view.
			Intent intent = new Intent();
			if(v==title_left_iv){
				PersonalCenterActivity.this.instance.finish();
				overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_left);
			}else if(v== person_seeting_tv){
				
				intent.setClass(PersonalCenterActivity.this.instance,SettingActivity.class);
				startActivity(intent);
			}else if(v==shop_list_btn){
				
				intent.setClass(PersonalCenterActivity.this.instance,ShopListActivity.class);
				startActivity(intent);
				
			}else if(v==person_consume_tv){
				intent.setClass(PersonalCenterActivity.this.instance,PayListActivity.class);
				startActivity(intent);
			}else if(v==person_cdkey_layout){
				intent.setClass(PersonalCenterActivity.this.instance,ConsumptionActivity.class);
				startActivity(intent);
			}else if(v ==friends_count_layout){
				
				intent.setClass(PersonalCenterActivity.this.instance,FriendsActivity.class);
				// The friends, attention and fans counters send positions 0, 1 and 2 respectively,
				// so FriendsActivity knows which counter was tapped.
				intent.putExtra("position", 0);
				startActivity(intent);
				
			}else if(v == attention_count_layout){
				intent.setClass(PersonalCenterActivity.this.instance,FriendsActivity.class);
				intent.putExtra("position", 1);
				startActivity(intent);
			}else if(v == fans_count_layout){
				intent.setClass(PersonalCenterActivity.this.instance,FriendsActivity.class);
				intent.putExtra("position", 2);
				startActivity(intent);
			}else if(v==title_right_iv){
				//添加好友
				intent.setClass(PersonalCenterActivity.this.instance, AddFriendsActivity.class);
				startActivity(intent);
			}else if(v == user_head_portrait){
				
				String avatar = userModel.getAvatar();
				// With no avatar set there is no image to enlarge, so the tap does nothing.
				if(!TextUtils.isEmpty(avatar)){
					intent.setClass(PersonalCenterActivity.this.instance, ShowBigImageActivity.class);
					intent.putExtra("imageUrl", "https://api.example/"+avatar);
					startActivity(intent);
				}
				
			}
			
		}
		
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after the default back handling so the closing screen slides out to the left, as
		// it does from the title back icon.
		overridePendingTransition(R.anim.base_stay_orig, R.anim.slide_out_to_left);
	}
}
