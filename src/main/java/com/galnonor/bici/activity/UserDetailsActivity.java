/*
 * Shows another user's profile, identified by the "tarUserid" intent extra, and lets the viewer
 * follow or unfollow them. onCreate binds the views, reads the target id, then posts a profile
 * request. Its callback parses the reply into userModel, fills the counts, balance, avatar, sex
 * icon and follow button, and reveals content_layout. The follow button posts to a second endpoint
 * with an operation chosen from the shared attention field, and that callback updates attention
 * and broadcasts the resulting FriendsModel. Both requests show the progress dialog before posting
 * and dismiss it in onReceiveSuccess or onReceiveFailure.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserDetailsActivity extends BaseActivity {

	private TextView title_center_tv;
	private ImageView title_left_iv;
	private TextView friends_count_tv;
	private TextView attention_count_tv;
	private TextView fans_count_tv;
	private TextView current_balance_tv;
	private TextView day_highest_tv;
	private TextView history_totle_step_tv;
	private TextView title_right_tv;

	private Button attention_btn;
	private ImageView user_head_portrait;
	private ImageView user_sex_iv;

	private LinearLayout content_layout;
	private TextView user_details_join_game_count;
	private TextView user_details_conversion_game_count;

	/**
	 * Null until the profile callback runs; the avatar and title-right click handlers read it.
	 */
	private UserModel userModel;
	private String tarUserid;
	/**
	 * Follow state reported by the server: 0 shows the attention label, any other value the
	 * unattention label. Both callbacks set it, and the click handler reads it to pick the
	 * operation.
	 */
	private int attention;

	private ProgressDilogUtil progressBarUtil;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details_layout);
		initView();
		initData();
		// Must run after initData, because the request sends tarUserid and uses progressBarUtil,
		// both set there.
		requestUserData();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		friends_count_tv = (TextView) findViewById(R.id.friends_count_tv);
		attention_count_tv = (TextView) findViewById(R.id.attention_count_tv);
		fans_count_tv = (TextView) findViewById(R.id.fans_count_tv);
		current_balance_tv = (TextView) findViewById(R.id.current_balance_tv);
		user_details_join_game_count = (TextView) findViewById(R.id.user_details_join_game_count);
		user_details_conversion_game_count = (TextView) findViewById(R.id.user_details_conversion_game_count);

		day_highest_tv = (TextView) findViewById(R.id.day_highest_tv);
		history_totle_step_tv = (TextView) findViewById(R.id.history_totle_step_tv);

		user_head_portrait = (ImageView) findViewById(R.id.user_head_portrait);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		attention_btn = (Button) findViewById(R.id.attention_btn);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		user_sex_iv = (ImageView) findViewById(R.id.user_sex_iv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);

		attention_btn.setOnClickListener(clickListener);
		title_left_iv.setOnClickListener(clickListener);
		user_head_portrait.setOnClickListener(clickListener);
		title_right_tv.setOnClickListener(clickListener);

		title_left_iv.setVisibility(View.VISIBLE);
	}

	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		// Sent unchanged as "taruserid" in both the profile request and the follow request.
		tarUserid = getIntent().getStringExtra("tarUserid");
	}

	private void requestUserData() {
		progressBarUtil.showDialig();
		RequestParams requestparams = new RequestParams();
		requestparams.addBodyParameter("taruserid", tarUserid);
		httpUtils.post("http://app-server.example/user/finduserattr/", requestparams, requestCallBack);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == title_left_iv) {
				finish();
			} else if (v == attention_btn) {
				// Operation "1" when attention is 0, "2" otherwise. Both callbacks keep the button
				// label in step with attention, so the request matches the label the user tapped.
				if (attention == 0) {
					requestAttention("1");
				} else {
					requestAttention("2");
				}
			} else if (v == user_head_portrait) {
				// The avatar is a relative path, so the full-size viewer gets the same server
				// prefix as the thumbnail.
				String avatar = userModel.getAvatar();
				if (!TextUtils.isEmpty(avatar)) {
					Intent intent = new Intent(instance, ShowBigImageActivity.class);
					intent.putExtra("imageUrl", "http://app-server.example/" + avatar);
					startActivity(intent);
				}
			} else if (v == title_right_tv) {
				//创建游戏
				Intent intent = new Intent(instance, CreatGameActivity.class);
				// Passes the whole loaded profile to the game-creation screen.
				intent.putExtra("userModel", userModel);
				startActivity(intent);
			}
		};
	};

	/** 获取个人信息结果回调 **/
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			// Numeric fields below are turned into text by prefixing "".
			userModel = JsonUtil.parseUser(data);
			title_center_tv.setText(userModel.getNickname());
			friends_count_tv.setText("" + userModel.getFriends_number());
			attention_count_tv.setText("" + userModel.getFollow_number());
			fans_count_tv.setText("" + userModel.getFens_number());
			/** 历史总步数 **/
			history_totle_step_tv.setText("" + userModel.getSteps_all());
			// 头像
			String avatar = userModel.getAvatar();
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage("http://app-server.example/" + avatar, user_head_portrait);
			}
			attention = userModel.getIs_att();
			if (attention == 0) {
				attention_btn.setText(R.string.attention);
			} else {
				attention_btn.setText(R.string.unattention);
			}
			/** 参与的游戏 */
			user_details_join_game_count.setText("" + userModel.getUsergame());
			/** 活动兑换的条数 */
			user_details_conversion_game_count.setText("" + userModel.getUsergamecode());
			// On the user's own profile, the locally stored "add_Step" preference is added to the
			// server balance. For example, a server value of 500 and add_Step of 120 show 620.
			// Other users see only the server value.
			int remainder = userModel.getRemainder();
			if (PrefrenceUtil.getString("userid", "").equals(tarUserid)) {
				remainder += PrefrenceUtil.getInt("add_Step", 0);
			}
			/** 当前余额 **/
			current_balance_tv.setText(remainder + "");
			int maxsteps = userModel.getMaxsteps();
			/** 当日最高步数 **/
			day_highest_tv.setText("" + maxsteps);

			// Made visible only here, after a successful parse.
			content_layout.setVisibility(View.VISIBLE);
			/** 性别 **/
			int sex = userModel.getSex();
			// 0 selects the men icon and 1 the women icon; any other value leaves the image
			// unchanged.
			if (sex == 0) {
				user_sex_iv.setImageResource(R.drawable.men);
			} else if (sex == 1) {
				user_sex_iv.setImageResource(R.drawable.women);
			}
			// The title-right action is hidden when the stored "userid" equals the returned user
			// id, so game creation is offered only on other users' profiles.
			if (PrefrenceUtil.getString("userid", "").equals(userModel.getUser_id())) {
				title_right_tv.setVisibility(View.INVISIBLE);
			} else {
				title_right_tv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceiveSuccess() {
			// The dialog is dismissed in both receive hooks rather than in onCallBackSuccess, so
			// it also closes when the request fails.
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}
	};

	/**
	 * One endpoint handles both follow and unfollow; the "operation" body parameter selects which.
	 */
	private void requestAttention(String operation) {
		progressBarUtil.showDialig();
		RequestParams requestparams = new RequestParams();
		requestparams.addBodyParameter("operation", operation);
		requestparams.addBodyParameter("taruserid", tarUserid);
		httpUtils.post("http://app-server.example/user/handlefriend/", requestparams, requestAttentionCallBack);
	}

	private BiCiRequestCallBack<String> requestAttentionCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {
			FriendsModel friendsModel = JsonUtil.parseAttentionUserData(data);
			// The state is taken from the server reply rather than toggled locally, so the label
			// reflects what the server recorded.
			attention = friendsModel.getIs_att();
			if (attention == 0) {
				attention_btn.setText(R.string.attention);
			} else {
				attention_btn.setText(R.string.unattention);
			}
			// Announces the change under action "add_attention" with the FriendsModel as an extra,
			// for any receiver registered for that action.
			Intent intent = new Intent();
			intent.setAction("add_attention");
			intent.putExtra("friendsModel", friendsModel);
			sendBroadcast(intent);
		}

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}
	};
}
