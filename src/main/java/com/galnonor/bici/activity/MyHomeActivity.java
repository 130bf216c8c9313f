/*
 * Shows a user's profile page: nickname, age, height, weight, friend, follow and fan counts, game
 * and prize counts, best daily steps, totals for steps, distance and calories, and the avatar.
 * Without a "tarUserid" extra it shows the signed-in user, reloaded from UserDB on every onResume.
 * With one, it posts that id to the finduser endpoint and fills the views from the parsed reply.
 * Both paths end in initUserData, which also reveals the content that initView hid. The follow
 * button sends addfriend requests with operation 1 or 2, and each success broadcasts the change
 * with the returned FriendsModel.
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

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.CalorieUtil;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.kmUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的主页
 * 
 */
public class MyHomeActivity extends BaseActivity {

	private TextView title_center_tv;
	private ImageView user_portrait_iv;
	private ImageView title_left_iv;
	private TextView user_name_tv;
	private TextView user_age_tv;
	private TextView user_hight_tv;
	private TextView user_weith_tv;
	private TextView count_step_tv;
	private TextView count_kcal_tv;
	private TextView text_kcal;
	private TextView personal_center_friend_count;
	private TextView personal_center_attention_count;
	private TextView personal_center_fans_count;
	private TextView game_count_tv;
	private TextView game_gift_count_tv;
	private TextView day_step_most_tv;
	private TextView history_tv;
	private RelativeLayout game_count_layout;
	private RelativeLayout game_gift_count_layout;
	private BiCiFinalHttp finalHttp;
	private UserModel usersInfo;
	private UserDB userDB;
	private FinalBitmap finalBitmap;
	private Button attnum_but;
	/**
	 * Follow state of the loaded user: 0 makes the button offer to follow, and any other value
	 * makes it offer to unfollow. It is flipped locally after each successful request.
	 */
	private int is_Att;
	/**
	 * Id of the profile being viewed, taken from the launching intent. Empty or null means the
	 * signed-in user's own page, and every branch in this class keys off that difference.
	 */
	private String tarUserid;
	/**
	 * Preferences helper held by the application; its "userid" entry is the signed-in user's id,
	 * read wherever the own id is needed.
	 */
	PrefrenceUtil prefrenceUtil = BiCiApplication.prefrenceUtil;

	/**
	 * Hidden in initView and shown only once initUserData has bound a user, so a half-filled
	 * profile is not displayed; it is hidden again when the remote request fails.
	 */
	private LinearLayout content_layout;

	private LinearLayout go_history_layout;
	private ImageView go_history_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself);
		// The order matters: initData creates userDB before onResume reads from it, and
		// initTarUser sets tarUserid before onResume decides which profile to show, because
		// onResume always runs after onCreate.
		initView();
		initData();
		initTarUser();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		user_portrait_iv = (ImageView) findViewById(R.id.user_portrait_iv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		user_age_tv = (TextView) findViewById(R.id.user_age_tv);
		user_hight_tv = (TextView) findViewById(R.id.user_hight_tv);
		user_weith_tv = (TextView) findViewById(R.id.user_weith_tv);
		count_step_tv = (TextView) findViewById(R.id.count_step_tv);
		count_kcal_tv = (TextView) findViewById(R.id.count_kcal_tv);
		text_kcal = (TextView) findViewById(R.id.text_kcal);
		personal_center_friend_count = (TextView) findViewById(R.id.personal_center_friend_count);
		personal_center_attention_count = (TextView) findViewById(R.id.personal_center_attention_count);
		personal_center_fans_count = (TextView) findViewById(R.id.personal_center_fans_count);
		game_count_tv = (TextView) findViewById(R.id.game_count_tv);
		game_gift_count_tv = (TextView) findViewById(R.id.game_gift_count_tv);
		day_step_most_tv = (TextView) findViewById(R.id.day_step_most_tv);
		history_tv = (TextView) findViewById(R.id.history_tv);
		game_count_layout = (RelativeLayout) findViewById(R.id.game_count_layout);
		game_gift_count_layout = (RelativeLayout) findViewById(R.id.game_gift_count_layout);
		attnum_but = (Button) findViewById(R.id.attnum_but);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		go_history_layout = (LinearLayout) findViewById(R.id.go_history_layout);
		go_history_iv = (ImageView) findViewById(R.id.go_history_iv);

		game_count_layout.setOnClickListener(clickListener);
		game_gift_count_layout.setOnClickListener(clickListener);
		user_portrait_iv.setOnClickListener(clickListener);
		go_history_layout.setOnClickListener(clickListener);
		content_layout.setVisibility(View.GONE);
	}

	/**
	 * 查看自己的主页时，每次回到界面都从数据库刷新当前用户信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only the own profile is reloaded here, so changes saved to the database show on return;
		// another user's profile comes from the single network request started in initTarUser.
		if (TextUtils.isEmpty(tarUserid)) {
			String userId = prefrenceUtil.getString("userid", "");
			usersInfo = userDB.querySingleUsersInfo(userId);
			// The follow button has no use on one's own page.
			attnum_but.setVisibility(View.GONE);
			initUserData();
		}
	}

	/**
	 * 查看他人主页时显示返回按钮，隐藏历史入口，并请求该用户信息
	 */
	private void initTarUser() {
		tarUserid = getIntent().getStringExtra("tarUserid");
		if (!TextUtils.isEmpty(tarUserid)) {
			title_left_iv.setVisibility(View.VISIBLE);
			go_history_iv.setVisibility(View.GONE);
			// HistoryStepActivity is started without any user id, so on another user's page the
			// entry is disabled by clearing its listener, not only by hiding its arrow.
			go_history_layout.setOnClickListener(null);
			title_left_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			requestMyHomeData();
		}
	}

	private void initData() {
		finalHttp = new BiCiFinalHttp();
		userDB = new UserDB(instance);
		finalBitmap = FinalBitmap.create(instance);
	}

	private void initUserData() {
		user_name_tv.setText(usersInfo.getNickname());
		// For another user the title shows their nickname; if that id equals the signed-in user's,
		// the follow button is hidden just as on the own page.
		if (!TextUtils.isEmpty(tarUserid)) {
			title_center_tv.setText(usersInfo.getNickname());
			if (prefrenceUtil.getString("userid", "").equals(tarUserid)) {
				attnum_but.setVisibility(View.GONE);
			}
		} else {
			title_center_tv.setText("个人中心");
		}
		user_age_tv.setText(getString(R.string.personal_center_age) + usersInfo.getAge());
		String height = usersInfo.getHeights();
		// A missing height or weight is shown as 0, so an empty height gives the height label
		// followed by "0cm".
		if (TextUtils.isEmpty(height)) {
			height = "0";
		}
		user_hight_tv.setText(getString(R.string.personal_center_height) + height + "cm");
		String weight = usersInfo.getWeights();
		if (TextUtils.isEmpty(weight)) {
			weight = "0";
		}

		user_weith_tv.setText(getString(R.string.personal_center_weight) + weight + "kg");
		// Appending "" turns each value into text before setText, so a number is shown as digits
		// and not taken as a string resource id by setText(int).
		personal_center_friend_count.setText(usersInfo.getFriends_number() + "");
		personal_center_attention_count.setText(usersInfo.getFollow_number() + "");
		personal_center_fans_count.setText(usersInfo.getFens_number() + "");
		game_count_tv.setText(usersInfo.getUsergame() + "");
		game_gift_count_tv.setText(usersInfo.getUsergamecode() + "");
		day_step_most_tv.setText(usersInfo.getMaxsteps() + "");
		history_tv.setText(usersInfo.getSteps_all() + "");
		String kcal = usersInfo.getCalorie_all();// 卡路里
		String km = usersInfo.getKm_all();// 多少公里
		count_step_tv.setText(kmUtil.getKmString(km));

		// showCalorie is given count_kcal_tv and the calorie total; its boolean result picks the
		// unit label, true for the thousand-kcal string and false for plain kcal.
		if (CalorieUtil.showCalorie(count_kcal_tv, kcal)) {
			text_kcal.setText(getString(R.string.thousand_kcal));
		} else {
			text_kcal.setText(getString(R.string.kcal));
		}

		String iamgeUrl = usersInfo.getAvatar();
		// The avatar field is a path relative to the API host; when it is empty nothing is loaded
		// and the image view keeps what it had.
		if (!TextUtils.isEmpty(iamgeUrl)) {
			finalBitmap.display(user_portrait_iv, "http://api.pedalapp.example/" + iamgeUrl);
		}

		is_Att = usersInfo.getIs_att();

		attnum_but.setOnClickListener(clickListener);
		// The label follows is_Att, so the same button offers follow when it is 0 and unfollow
		// otherwise.
		if (is_Att == 0) {
			attnum_but.setText(getString(R.string.friends_attention));
		} else {
			attnum_but.setText(getString(R.string.friends_cancel_follow));
		}

		content_layout.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The game and prize lists always receive a concrete id: the signed-in user's on the
			// own page, otherwise the viewed user's.
			if (v == game_count_layout) {
				Intent intent = new Intent(instance, MyParticipateGameActivity.class);
				if (TextUtils.isEmpty(tarUserid)) {
					intent.putExtra("tarUserid", prefrenceUtil.getString("userid", ""));
				} else {
					intent.putExtra("tarUserid", tarUserid);
				}
				startActivity(intent);
			} else if (v == game_gift_count_layout) {
				Intent intent = new Intent(instance, MyJiangPinActivity.class);
				if (TextUtils.isEmpty(tarUserid)) {
					intent.putExtra("tarUserid", prefrenceUtil.getString("userid", ""));
				} else {
					intent.putExtra("tarUserid", tarUserid);
				}
				startActivity(intent);
			} else if (v == user_portrait_iv) {
				Intent intent = new Intent(instance, ImageActivity.class);
				// Passes the stored relative avatar path, without the host prefix used for display
				// in initUserData.
				intent.putExtra("url", usersInfo.getAvatar());
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				startActivity(intent);

			} else if (v == attnum_but) {

				// is_Att chooses the request, and each successful reply flips it, so repeated taps
				// alternate between follow and unfollow.
				if (is_Att == 0) {
					requestAttention();
				} else {
					requestUnAttention();
				}
			} else if (v == go_history_layout) {
				Intent intent = new Intent(instance, HistoryStepActivity.class);
				startActivity(intent);
			}
		}
	};

	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackSuccess(String t) {
			// Replaces usersInfo with the parsed remote user and binds it, which also makes the
			// content visible.
			usersInfo = JsonUtil.parseUser(t);
			initUserData();
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
			content_layout.setVisibility(View.GONE);
		}
	};

	private void requestMyHomeData() {
		showDiaLog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("tarUserid", tarUserid);
		finalHttp.post("http://api.pedalapp.example/user/finduser/", ajaxParams, ajaxCallBack);
	}

	private BiCiAjaxCallBack attentionAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackSuccess(String t) {
			// Broadcasts "add_attention" carrying the parsed FriendsModel, then marks the user as
			// followed so the next tap sends an unfollow.
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);

			Intent intent = new Intent();
			intent.setAction("add_attention");
			intent.putExtra("friendsModel", friendsModel);
			sendBroadcast(intent);
			is_Att = 1;
			attnum_but.setText(R.string.friends_cancel_follow);
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}
	};

	private BiCiAjaxCallBack unAttentionAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackSuccess(String t) {
			// Mirrors the follow callback: broadcasts "cancel_attention" with the parsed
			// FriendsModel and resets is_Att to 0 so the next tap follows again.
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(t);

			Intent intent = new Intent();
			intent.setAction("cancel_attention");
			intent.putExtra("friendsModel", friendsModel);
			sendBroadcast(intent);
			attnum_but.setText(getString(R.string.friends_attention));
			is_Att = 0;
		}

		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}
	};

	private void requestAttention() {
		showDiaLog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("tarUserid", tarUserid);
		// Operation "1" on the addfriend endpoint follows; requestUnAttention posts to the same
		// endpoint with "2" to unfollow.
		ajaxParams.put("operation", "1");
		finalHttp.post("http://api.pedalapp.example/user/addfriend/", ajaxParams, attentionAjaxCallBack);
	}

	private void requestUnAttention() {
		showDiaLog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("tarUserid", tarUserid);
		ajaxParams.put("operation", "2");
		finalHttp.post("http://api.pedalapp.example/user/addfriend/", ajaxParams, unAttentionAjaxCallBack);
	}
}
