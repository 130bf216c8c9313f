/*
 * Signs the user in by phone or email with an MD5-hashed password, or through QQ or Weibo
 * authorization, and posts either form to the same login endpoint. Every path ends in
 * requestCallBack, which stores the returned user in UserDB and preferences, broadcasts a history
 * refresh, sets result 201 and closes the screen. loginType is shared state: the QQ and Weibo
 * clicks set it to 3 or 4, requestOAuthLogin sends it as the operation code, and the success
 * callback reads it to decide whether to fetch Weibo friends. A receiver registered in onCreate
 * and unregistered in onDestroy fills in the credentials after a registration and logs in at once.
 */
package com.galnonor.bici.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.AuthorizeSinaToServerUtil;
import com.galnonor.bici.util.Isemail;
import com.galnonor.bici.util.Isephone;
import com.galnonor.bici.util.JsonUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.StrigToMD5;
import com.galnonor.bici.util.ToastTools;
import com.galnonor.bici.util.Util;
import com.galnonor.bici.util.AccessTokenKeeper;
import com.galnonor.bici.widget.LoginButton;
import com.lidroid.xutils.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * 登录界面
 ******************************************************************************/
public class LoginActivity extends BaseActivity {

	/**
	 * Broadcast action for a finished phone registration; the receiver fills the user name from
	 * the "phone" extra.
	 */
	public static final String REGIST_SUCCESS = "regist_success";

	/**
	 * Broadcast action for a finished email registration; the receiver fills the user name from
	 * the "email" extra.
	 */
	public static final String EREGIST_SUCCESS = "eregist_sess";

	private TextView title_center_tv; // 标题栏居中的TextView

	private TextView freght_pass; // 忘记密码的TextView

	private TextView disclaimer_tv; // 免责声明的TextView
	private Button regist; // 注册的Button
	private ImageView title_left_iv;

	// QQ登录
	private TextView qq; // qq登录的TextView
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/**
	 * Public and static, so it is reachable without this activity instance; each QQ profile
	 * request in updateUserInfo replaces it.
	 */
	public static UserInfo minfo;
	/**
	 * Set by initOpenidAndToken and read later in mHandler when the QQ profile arrives, so the
	 * token step must run before the profile step.
	 */
	private String openId;

	// #################################登录使用到的数据###################################
	private EditText user_name; // 用户名的输入框
	private EditText user_pass; // 用户密码的输入框

	private Button login; // 登录的按钮

	private String QQnickname;
	private String imageurl;

	private Intent intent; // 意图
	private ProgressDilogUtil progressBarUtil;
	private UserDB userDB;

	/**
	 * Trimmed name from the last password login; its format decides whether it is sent as a phone
	 * or an email field.
	 */
	private String name; // 用户登陆时候输入用户名（有可能是手机号，有可能是邮箱号）

	private final String mAppid = "YOUR_QQ_APP_ID";

	private Tencent mTencent;

	private Oauth2AccessToken mAccessToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		initData();
		// 注册广播接收器
		registReceiver();
		findView();
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		editor = sp.edit();
		// Creates the QQ SDK handles; onClickLogin dereferences mTencent, and onCreate finishes
		// before any click can be handled.
		initMode();

	}

	private void initMode() {
		// Both SDK handles use the same app id; mQQAuth is public static, so other classes can
		// reach it.
		mQQAuth = QQAuth.createInstance(mAppid, this);
		mTencent = Tencent.createInstance(mAppid, this);
	}

	private WeiboAuth mWeiboAuth;

	/**
	 * 登陆认证对应的listener。
	 */
	private AuthListener mLoginListener = new AuthListener();

	/**
	 * 界面初始化
	 */
	private void initView() {
		// 创建微博实例
		WeiboAuth.AuthInfo mAuthInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://web.example/", "all");
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		freght_pass = (TextView) findViewById(R.id.freght_pass);

		regist = (Button) findViewById(R.id.user_regist_id);
		qq = (TextView) findViewById(R.id.qq_id);
		disclaimer_tv = (TextView) findViewById(R.id.disclaimer_tv);
		// 注册
		regist.setOnClickListener(mOnClickListener);

		user_name = (EditText) this.findViewById(R.id.login_id_et);
		user_pass = (EditText) this.findViewById(R.id.login_password_et);
		login = (Button) findViewById(R.id.login_id);

		// The Weibo button gets the auth info built above and mLoginListener for the OAuth result,
		// while its external click listener records the button and sets loginType to 4.
		mLoginButton = (LoginButton) findViewById(R.id.login_button_default);
		mLoginButton.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		mLoginButton.setExternalOnClickListener(mButtonClickListener);

		// 设置监听
		login.setOnClickListener(clickListener);
		freght_pass.setOnClickListener(clickListener);
		disclaimer_tv.setOnClickListener(clickListener);
		qq.setOnClickListener(mOnClickListener);
		title_center_tv.setText(R.string.login);
		title_left_iv.setVisibility(View.VISIBLE);
		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_left_iv.setOnClickListener(clickListener);
		// 免责声明样式设置
		disclaimer_tv.setText(Html.fromHtml(disclaimer_tv.getText().toString()));

	}

	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		userDB = new UserDB(instance);
	}

	/**
	 * 广播接收器
	 */
	private LoginBroadcastReciver loginBroadcastReciver;
	private IntentFilter intentFilter;

	/**
	 * 注册广播接收者
	 */
	private void registReceiver() {
		// Both registration actions share one receiver, which stays registered until onDestroy
		// removes it.
		intentFilter = new IntentFilter();
		loginBroadcastReciver = new LoginBroadcastReciver();
		intentFilter.addAction(REGIST_SUCCESS);
		intentFilter.addAction(EREGIST_SUCCESS);
		registerReceiver(loginBroadcastReciver, intentFilter);
	}

	/**
	 * 广播接收器
	 * 
	 */
	private class LoginBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 邮箱注册成功之后
			if (EREGIST_SUCCESS.equals(action)) {
				user_name.setText(intent.getStringExtra("email"));
			}
			// 手机注册成功之后
			else if (REGIST_SUCCESS.equals(action)) {
				user_name.setText(intent.getStringExtra("phone"));
			}
			// The password extra is applied for either action, and requestLogin then runs without
			// the empty-field checks that the login button applies.
			user_pass.setText(intent.getStringExtra("password"));
			// 手动请求登录
			requestLogin();
		}
	}

	/**
	 * 控件点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				title_left_iv.setVisibility(View.VISIBLE);
				finish();
				break;
			case R.id.login_id:// 点击登陆按钮
				// Empty fields stop here with a toast and send nothing; the name is checked
				// untrimmed, so spaces alone pass this check and are only trimmed inside
				// requestLogin.
				if (user_name.getText().toString().length() <= 0) {
					Toast.makeText(instance, "请输入用户名~", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (user_pass.getText().toString().length() <= 0) {
					Toast.makeText(instance, "请输入密码~", Toast.LENGTH_SHORT).show();
					return;
				}
				requestLogin();
				break;
			case R.id.freght_pass:// 点击忘记密码
				intent = new Intent(instance, ForgetPwdActivity.class);
				startActivity(intent);
				break;

			case R.id.disclaimer_tv:// 点击免责声明
				intent = new Intent(instance, WebViewActivity.class);
				intent.putExtra("url", "https://api.example/html/legal.html");
				intent.putExtra("title", getString(R.string.disclaimer));
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 注册监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_regist_id:
				intent = new Intent(instance, RegistActivity.class);
				startActivity(intent);
				break;
			case R.id.qq_id:
				// 登录qq
				onClickLogin();
				// requestOAuthLogin reads loginType when it builds the request, so QQ logins are
				// sent with operation 3.
				loginType = 3;
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 封装的http工具类请求回调
	 */
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		// 请求成功
		@Override
		public void onCallBackSuccess(String data) {
			// The parsed user is written to UserDB, and today's step total and the user id go into
			// preferences.
			UserModel userModel = JsonUtil.parseUser(data);
			userDB.updateUsersInfo(userModel);
			PrefrenceUtil.put("todayAllStep", userModel.getSteps_today()); // 当天总步数存储到SP
			PrefrenceUtil.put("userid", userModel.getUser_id());
			// Only Weibo logins fetch the friend list, which reports back through mHandler; phone,
			// email and QQ logins skip it.
			if (loginType == 4) {
				AuthorizeSinaToServerUtil authorizeSinaToServerUtil = new AuthorizeSinaToServerUtil(
						mHandler);
				authorizeSinaToServerUtil.reuqestSinaFriends();
			}
			// The refresh_history broadcast and result code 201 tell other receivers and the
			// calling activity that a login happened, before this screen closes.
			Intent intent = new Intent("refresh_history");
			sendBroadcast(intent);
			setResult(201);
			finish();
		}

		@Override
		public void onReceiveSuccess() {
			// The dialog is closed on any reply or failure, pairing with the showDialig call in
			// each request method.
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}
	};

	private BiCiHttpUtils finalHttp = new BiCiHttpUtils();

	/**
	 * 请求登录
	 */
	private void requestLogin() {
		progressBarUtil.showDialig();
		// Only the hash of the password goes into the request body.
		String md5pass = StrigToMD5.Md5(user_pass.getText().toString()); // 获得加密后的密码
		name = user_name.getText().toString().trim(); // 用户名

		RequestParams params = new RequestParams();
		params.addBodyParameter("password", md5pass);
		// A name that passes the phone test is sent as operation 1 with a phone field; otherwise,
		// one that passes the email test is sent as operation 0 with an email field. Phone is
		// tested first, so a name passing both goes as a phone. Anything else closes the dialog,
		// shows a format error and sends nothing.
		if (Isephone.isPhone(name)) {
			params.addBodyParameter("operation", "1");
			params.addBodyParameter("phone", name);
		} else if (Isemail.isEmail(name)) {

			params.addBodyParameter("operation", "0");
			params.addBodyParameter("email", name);

		} else {
			progressBarUtil.dismissDialig();
			ToastTools.showToast(R.string.login_id_format_error);
			return;
		}
		finalHttp.post("https://api.example/user/login/", params, requestCallBack);
	}

	/**
	 * 请求登录
	 */
	private void requestOAuthLogin(String openId, String nickName, String imageurl) {
		progressBarUtil.showDialig();
		// The dialog is shown first and closed at once when the nickname or uid is empty, so no
		// request goes out in that case.
		if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(openId)) {
			progressBarUtil.dismissDialig();
			return;
		}
		RequestParams params = new RequestParams();
		// operation carries loginType, 3 for QQ or 4 for Weibo; the Weibo path passes an empty
		// imageurl.
		params.addBodyParameter("operation", String.valueOf(loginType));

		params.addBodyParameter("nickname", nickName);
		params.addBodyParameter("uid", openId);
		params.addBodyParameter("imageurl", imageurl);
		finalHttp.post("https://api.example/user/login/", params, requestCallBack);

	}

	public static QQAuth mQQAuth;

	/**
	 * Nothing resets it, so after a QQ or Weibo click it keeps that value during later password
	 * logins, which affects the loginType == 4 branch in requestCallBack.
	 */
	private int loginType; // 登录方式 0为普通登录，3为QQ登录，4为新浪登录

	/**
	 * 按钮的点击记录
	 */
	private Button mCurrentClickedButton;

	/**
	 * Receives Weibo OAuth results from the LoginButton.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session stores the uid, expiry, token and screen name in preferences and in
			// AccessTokenKeeper, then logs in with the Weibo uid as the server uid. An invalid one
			// only shows a toast, with any returned code appended.
			if (mAccessToken.isSessionValid()) {
				String nickname = getweiboString(values, "userName", "");
				updateTokenView(false);
				PrefrenceUtil.put("sina_uid", mAccessToken.getUid());
				PrefrenceUtil.put("expirestime", mAccessToken.getExpiresTime());
				PrefrenceUtil.put("token", mAccessToken.getToken());
				PrefrenceUtil.put("screen_name", nickname);

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);

				requestOAuthLogin(mAccessToken.getUid(), nickname, "");

			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		/**
		 * Returns the Bundle string, or defaultValue when the bundle or the key is missing; for
		 * example, a result without "userName" gives "", so requestOAuthLogin returns without a
		 * request.
		 */
		String getweiboString(Bundle bundle, String key, String defaultValue) {
			String str = defaultValue;
			if (bundle != null) {
				String value = bundle.getString(key);
				if (value != null) {
					str = value;
				}
			}
			return str;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// SDK errors are only toasted; no progress dialog has been shown on this path yet.
			Toast.makeText(instance, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {

		}

		/**
		 * 生成当前 Token 信息的描述文本。
		 * 
		 * @param hasExisted
		 *            配置文件中是否已存在 token 信息并且合法
		 */
		private void updateTokenView(boolean hasExisted) {
			// The expiry in milliseconds becomes a local yyyy/MM/dd HH:mm:ss string that a format
			// resource combines with the token; the existing-token notice is prefixed only when
			// hasExisted is true, and onComplete passes false.
			String date = new java.text.SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss")
					.format(new java.util.Date(mAccessToken.getExpiresTime()));
			String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
			String message = String.format(format, mAccessToken.getToken(),
					date);
			if (hasExisted) {
				message = getString(R.string.weibosdk_demo_token_has_existed)
						+ "\n" + message;
			}

		}
	}

	/**
	 * 按钮的点击监听器，记录当前点击的按钮并将登录方式设为新浪登录。
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Recording the Button lets onActivityResult route the authorization result back to
			// the LoginButton.
			if (v instanceof Button) {
				mCurrentClickedButton = (Button) v;
				
				loginType = 4;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the LoginButton only when it was the last button recorded; every
		// result still reaches the base class.
		if (mCurrentClickedButton != null) {
			if (mCurrentClickedButton instanceof LoginButton) {
				((LoginButton) mCurrentClickedButton).onActivityResult(
						requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * "立即登录控件"，用来跳转到认证界面。
	 */
	private LoginButton mLoginButton;

	private void findView() {

	}

	private void onClickLogin() {
		// An existing QQ session is logged out first, so each click starts a new authorization
		// with scope "all" that reports to loginListener.
		if (mTencent.isSessionValid()) {
			mTencent.logout(instance);
		}
		mTencent.login(this, "all", loginListener);
	}

	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			// The token and openid must be set before updateUserInfo, which checks isSessionValid
			// and uses the QQ token.
			initOpenidAndToken(values);
			updateUserInfo();

		}
	};

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法
	 * onComplete完成 onError错误 onCancel取消
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The SDK result is cast to JSONObject and passed to doComplete, which subclasses
			// override; the base version does nothing.
			doComplete((JSONObject) response);

		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors and cancels only toast and close Util's dialog; no login request follows.
			Util.toastMessage(LoginActivity.this, "onError: "
					+ e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(LoginActivity.this, "onCancel: ");
			Util.dismissDialog();
		}
	}

	/**
	 * 保存QQ授权返回的openid与token
	 * 
	 * @param jsonObject
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			openId = jsonObject.getString("openid");
			// The SDK session is set only when all three values are non-empty; a missing key makes
			// getString throw, and the catch leaves the session as it was.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取qq头像跟昵称
	 */
	private void updateUserInfo() {
		// Without a valid session no profile request is made, so the QQ path stops here silently.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					// The profile JSON is posted to mHandler as what 0, so the login request is
					// built on the main thread; the avatar is fetched on a separate thread and
					// posted as what 1.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					new Thread() {

						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							// The download runs only when "figureurl" exists, yet it reads
							// "figureurl_qq_2"; a JSONException leaves bitmap null, and that null
							// is still posted.
							if (json.has("figureurl")) {
								Bitmap bitmap = null;
								try {
									bitmap = Util.getbitmap(json
											.getString("figureurl_qq_2"));
								} catch (JSONException e) {
								}
								Message msg = new Message();
								msg.obj = bitmap;
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}

					}.start();
				}

				@Override
				public void onCancel() {

				}
			};
			minfo = new UserInfo(LoginActivity.this,
					mTencent.getQQToken());
			minfo.getUserInfo(listener);

		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is acted on: both nickname and figureurl_qq_2 must be present, they are
			// kept in fields, and they are sent with the stored openId. A response missing either
			// key sends nothing.
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname") && response.has("figureurl_qq_2")) {
					try {
						QQnickname = response.getString("nickname");
						imageurl = response.getString("figureurl_qq_2");
						requestOAuthLogin(openId, QQnickname, imageurl);

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not stay registered after
		// this activity is gone.
		unregisterReceiver(loginBroadcastReciver);
	}

}
