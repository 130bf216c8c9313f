/*
 * Registers a new account by phone number. The code button asks the server to send a verification
 * SMS and starts a 60-second countdown that blocks the button. The register button checks phone,
 * password and nickname in that order, MD5-hashes the password and posts the form while a progress
 * dialog shows. On success it broadcasts "regist_success" within this app's own package, carrying
 * the phone and the plain password, then closes. The callback reads mphone and pwd after the
 * response arrives, so it reports the values from the latest submit.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;
import com.galnonor.bici.util.RegExpUtil;
import com.galnonor.bici.util.StrigToMD5;

import net.tsz.afinal.http.AjaxParams;

/**
 * 手机号注册
 * 
 */

public class PhoneNumRegist extends BaseActivity {
	private TextView title_center_tv;
	private EditText phone, code, pass, nickName;
	private Button mcode; // 获取验证码
	private Button regist; // 注册验证
	/**
	 * Inputs captured when a request is built; mphone and pwd are read again by ajaxCallBack, so
	 * they must stay set until the response returns.
	 */
	private String mphone, pwd, codes, nickname;
	private BiCiFinalHttp finalHttp = new BiCiFinalHttp();
	// 计时器
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonecode);
		initView();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		phone = (EditText) findViewById(R.id.user_phonenum_id);
		code = (EditText) findViewById(R.id.user_code_id);
		pass = (EditText) findViewById(R.id.user_pass_id);
		nickName = (EditText) findViewById(R.id.user_nickname_id);
		mcode = (Button) findViewById(R.id.user_butcode_id);
		regist = (Button) findViewById(R.id.regist);
		mcode.setOnClickListener(mOnClickListener);
		regist.setOnClickListener(mOnClickListener);
		title_center_tv.setText(R.string.regist_phone_title);
	}

	/**
	 * 获取验证码
	 */
	private void requestCode() {
		AjaxParams ajaxParams = new AjaxParams();
		// Trimmed before validation, so stray spaces around the number don't make it fail the
		// check.
		mphone = phone.getText().toString().trim();
		// 防止验证码短时间内被滥刷,只有当手机号正确的时候才控制验证码只能间隔1分钟刷一次
		if (RegExpUtil.matchPhoneNumber(mphone)) {
			// Total 60000 ms with a tick every 1000 ms, so the label counts down in whole seconds
			// from about 60. onTick keeps the button unclickable until onFinish re-enables it.
			time = new TimeCount(60000, 1000);
			time.start();
			ajaxParams.put("phone", mphone);
			finalHttp.post("https://api.cycle-app.example/sendmessage/", ajaxParams,
					codeAjaxCallBack);
		}
	}

	/**
	 * 手机号注册
	 * 
	 */
	private void requestPhoneRegist() {
		mphone = phone.getText().toString();
		// Each check silently stops the request when it fails. The verification code is sent as
		// typed and is not checked here.
		if (RegExpUtil.matchPhoneNumber(mphone)) {
			pwd = pass.getText().toString();
			if (RegExpUtil.matchPassword(pwd)) {
				nickname = nickName.getText().toString();
				if (RegExpUtil.matchNickname(nickname)) {
					codes = code.getText().toString();
					AjaxParams ajaxParams = new AjaxParams();
					// Only the MD5 digest goes to the server; the plain pwd is kept for the
					// success broadcast.
					String md5mpass = StrigToMD5.Md5(pwd);
					ajaxParams.put("operation", "1");
					ajaxParams.put("phone", mphone);
					ajaxParams.put("verify", codes);
					ajaxParams.put("password", md5mpass);
					ajaxParams.put("nickname", nickname);
					finalHttp.post("https://api.cycle-app.example/user/register/",
							ajaxParams, ajaxCallBack);
					// The dialog is closed by ajaxCallBack on failure or on receipt.
					showDiaLog();
				}
			}
		}
	}

	/**
	 * The send-code response is ignored; the countdown runs whatever the outcome.
	 */
	private BiCiAjaxCallBack codeAjaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackSuccess(String data) {
		}

	};
	private BiCiAjaxCallBack ajaxCallBack = new BiCiAjaxCallBack() {

		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}

		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}

		@Override
		public void onCallBackSuccess(String data) {
			BiCiApplication.showToast(R.string.regist_success);
			Intent intent = new Intent("regist_success");
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("phone", mphone);
			intent.putExtra("password", pwd);
			sendBroadcast(intent);
			finish();

		}

	};

	/**
	 * Inner (non-static) class so its callbacks can update mcode directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mcode.setText("从新获取");
			mcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			mcode.setClickable(false);
			mcode.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}

	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_butcode_id:
				requestCode();
				break;
			case R.id.regist:
				requestPhoneRegist();
				break;
			}
		}
	};

}
