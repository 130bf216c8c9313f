/*
 * Runs a phone sign-up form: the user asks for an SMS code, then submits the code, nickname and
 * password. The click listener reads the fields and calls requestCode or requestPhoneRegist. Each
 * of these checks its input with RegExpUtil and does nothing at all when the check fails;
 * otherwise it posts the request and shows a progress dialog that either receive callback
 * dismisses. A successful sign-up broadcasts "regist_success" with the phone and the password as
 * typed, then closes the host activity. httpUtils and the click listeners are only set in
 * onActivityCreated, so the buttons work only after that point.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.RegExpUtil;
import com.galnonor.bici.util.StrigToMD5;
import com.galnonor.bici.util.TimerUtil;
import com.lidroid.xutils.http.RequestParams;

public class Phone_regist_fragment extends Fragment {

	private EditText input_phone_et;
	private EditText input_code_et;
	private EditText input_nickname_et;
	private EditText input_password_et;
	private TextView register_btn_ok;
	private TextView register_getcode_tv;
	private BiCiHttpUtils httpUtils;
	/**
	 * mphone and pwd keep the values from the last click, so the success callback can put them
	 * into the broadcast after the reply arrives.
	 */
	private String mphone;
	private String code_et;
	private String nickname;
	private String pwd;
	private Activity activity;
	private ProgressDilogUtil progressBarUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.phone_regist_layout, container, false);
		input_phone_et = (EditText) view.findViewById(R.id.input_phone_et);
		input_code_et = (EditText) view.findViewById(R.id.input_code_et);
		input_nickname_et = (EditText) view.findViewById(R.id.input_nickname_et);
		input_password_et = (EditText) view.findViewById(R.id.input_password_et);
		register_btn_ok = (TextView) view.findViewById(R.id.register_btn_ok);
		register_getcode_tv = (TextView) view
				.findViewById(R.id.register_getcode_tv);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		progressBarUtil = new ProgressDilogUtil(activity);
		// Without an activity, httpUtils is never created and the buttons get no listener, so
		// clicks are ignored.
		if (null != activity) {
			initdata();
			register_btn_ok.setOnClickListener(mOnClickListener);
			register_getcode_tv.setOnClickListener(mOnClickListener);
		}
	}

	void initdata() {
		this.httpUtils = new BiCiHttpUtils();
	}

	BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String data) {
			Intent intent = new Intent("regist_success");
			// Setting the package limits delivery of the broadcast to receivers inside this app.
			intent.setPackage(activity.getPackageName());
			intent.putExtra("phone", mphone);
			intent.putExtra("password", pwd);
			activity.sendBroadcast(intent);
			// Finishing the activity ends the sign-up screen once the broadcast has been sent.
			activity.finish();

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

	/**
	 * Only the receive hooks are overridden, so a successful code request gives no other feedback
	 * than the countdown.
	 */
	BiCiRequestCallBack<String> requestCodeCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onReceiveSuccess() {
			progressBarUtil.dismissDialig();
			// count down 60 seconds on the button before a new code may be requested
			TimerUtil time = new TimerUtil(60000L, 1000L, register_getcode_tv);
			time.start();

		}

		@Override
		public void onReceiveFailure() {

			progressBarUtil.dismissDialig();
		}
	};

	private void requestCode(String mphone) {
		RequestParams requestParams = new RequestParams();
		// An invalid number sends nothing, shows no dialog and gives the user no message.
		if (RegExpUtil.matchPhoneNumber(mphone)) {
			requestParams.addBodyParameter("phone", mphone);
			requestParams.addBodyParameter("sendtype", "1");
			httpUtils.post("https://api.example/phonemessage/", requestParams,
					requestCodeCallBack);
			progressBarUtil.showDialig();
		}
	}

	private void requestPhoneRegist(String code, String password,
			String nickname, String phone) {
		// Only phone, password and nickname are checked; the code is sent as typed, even when
		// empty.
		if (RegExpUtil.matchPhoneNumber(phone)
				&& RegExpUtil.matchPassword(password)
				&& RegExpUtil.matchNickname(nickname)) {

			RequestParams requestParams = new RequestParams();
			// The server receives the result of StrigToMD5.Md5 rather than the typed password,
			// while the broadcast on success carries the typed one.
			String md5mpass = StrigToMD5.Md5(password);
			requestParams.addBodyParameter("operation", "1");
			requestParams.addBodyParameter("verify", code);
			requestParams.addBodyParameter("password", md5mpass);
			requestParams.addBodyParameter("phone", phone);
			requestParams.addBodyParameter("nickname", nickname);
			httpUtils.post("https://api.example/user/register/", requestParams,
					requestCallBack);
			// The dialog stays up until onReceiveSuccess or onReceiveFailure dismisses it.
			progressBarUtil.showDialig();
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_btn_ok:
				// Only the phone is trimmed; the code, password and nickname are used exactly as
				// typed.
				mphone = input_phone_et.getText().toString().trim();
				code_et = input_code_et.getText().toString();
				pwd = input_password_et.getText().toString();
				nickname = input_nickname_et.getText().toString();
				requestPhoneRegist(code_et, pwd, nickname, mphone);
				break;
			case R.id.register_getcode_tv:
				mphone = input_phone_et.getText().toString().trim();
				requestCode(mphone);
				break;

			default:
				break;
			}
		}
	};

}
