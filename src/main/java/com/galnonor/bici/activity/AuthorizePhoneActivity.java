/*
 * Binds a phone number to the current user in three chained server calls: send an SMS code, verify
 * the code, then authorize the phone. When the last call succeeds, the number is written into the
 * locally stored user record and the activity finishes with result 101. Each call shows the
 * progress dialog when it starts and dismisses it in its receive callbacks. The number is read
 * only when the send button is tapped and is reused by the later calls.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.RegExpUtil;
import com.galnonor.bici.util.TimerUtil;
import com.galnonor.bici.util.ToastTools;
import com.lidroid.xutils.http.RequestParams;

/**
 * 手机绑定界面
 */
public class AuthorizePhoneActivity extends BaseActivity {

	private TextView title_center_tv;
	private TextView send_btn;
	private ImageView title_left_iv;
	private Button code_btn;
	private EditText phone_et, code_et;
	/**
	 * phone is set only when send is tapped with a number that passes RegExpUtil. checkCode and
	 * authorizePhoneToServer send this stored value, not whatever is in the field at that time.
	 */
	private String phone, code;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private ProgressDilogUtil progressBarUtil;
	private UserModel userModel;
	private UserDB userDB;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_phone_layout);
		initView();
		initData();
	}

	private void initView() {
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		phone_et = (EditText) findViewById(R.id.phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		send_btn = (TextView) findViewById(R.id.send_btn);
		code_btn = (Button) findViewById(R.id.code_btn);

		send_btn.setOnClickListener(clickListener);
		code_btn.setOnClickListener(clickListener);

		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.bind_phone_title);
		title_left_iv.setOnClickListener(clickListener);
	}

	private void initData() {
		progressBarUtil = new ProgressDilogUtil(instance);
		userDB = new UserDB(instance);
		// Loads the user record once here. The final callback updates this copy and writes it
		// back.
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == title_left_iv) {
				finish();
			} else if (v == send_btn) {
				phone = phone_et.getText().toString();
				// No request is sent unless the number matches.
				if(RegExpUtil.matchPhoneNumber(phone)){
					sendCode();
				}
			} else if (v == code_btn) {
				 code = code_et.getText().toString();
				 // An empty code shows a toast and sends no request.
				 if(TextUtils.isEmpty(code)){
					 ToastTools.showToast(R.string.no_verification_code);
				 } else {
					 checkCode();
				 }
				 
			}
		}
	};

	private void sendCode() {
		progressBarUtil.showDialig();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("sendtype", "1");
		httpUtils.post("https://api.cycling.example/phonemessage/", params, sendCodeAjaxCallBack);
	}

	private BiCiRequestCallBack<String> sendCodeAjaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			// Gives send_btn to TimerUtil with a 60000 ms total and a 1000 ms step. The timer
			// starts only after the send request receives success.
			TimerUtil time = new TimerUtil(60000L, 1000L, send_btn);
			time.start();
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onCallBackSuccess(String t) {

		}
	};

	private void checkCode() {
		progressBarUtil.showDialig();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("verify", code);
		httpUtils.post("https://api.cycling.example/verifymsg/", params, checkCodeAjaxCallBack);
	}

	private BiCiRequestCallBack<String> checkCodeAjaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onCallBackSuccess(String t) {
			// Verification success leads straight to the authorize request, which shows the
			// progress dialog again.
			authorizePhoneToServer();
		}
	};

	private void authorizePhoneToServer() {
		progressBarUtil.showDialig();
		RequestParams params = new RequestParams();
		params.addBodyParameter("authorizetype", "phone");
		params.addBodyParameter("phone", phone);
		httpUtils.post("https://api.cycling.example/user/authorize/", params, authorizePhoneToServerAjaxCallBack);
	}

	private BiCiRequestCallBack<String> authorizePhoneToServerAjaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String t) {
			// Saves the verified number into the cached record and the database, then closes with
			// result code 101 for the caller.
			userModel.setPhone(phone);
			userDB.updateUsersInfo(userModel);
			setResult(101);
			finish();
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
