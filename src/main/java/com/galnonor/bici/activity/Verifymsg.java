/*
 * Handles the SMS-code step of resetting a password. On creation it reads the phone number from
 * the launching intent and posts a code request right away, and the get-code button repeats that
 * request. The next button posts the typed code with the same phone number. A successful check
 * passes the phone to ResetPassword and closes this screen. Each post shows the shared progress
 * dialog, and both callbacks dismiss it on success and on failure.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.TimerUtil;
import com.lidroid.xutils.http.RequestParams;

public class Verifymsg extends BaseActivity {
	private TextView title_center_tv;
	private TextView next_btn;
	private EditText input_code_et;
	private Button forget_getcode_tv;
	private ImageView title_left_iv;
	private BiCiHttpUtils bicihttputils = new BiCiHttpUtils();
	private ProgressDilogUtil progressBarUtil;
	private String phone;

	/**
	 * After a code request succeeds, a TimerUtil is started on the get-code button with 60,000 ms
	 * in total and 1,000 ms steps.
	 */
	BiCiRequestCallBack<String> requestCodeCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onReceiveSuccess() {
			 TimerUtil time = new TimerUtil(60*1000, 1000, forget_getcode_tv);
			 time.start();
			progressBarUtil.dismissDialig();
		}

		@Override
		public void onReceiveFailure() {
			progressBarUtil.dismissDialig();
		}
	};

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
		// The phone number is forwarded so the next screen works on the same account, and finish
		// takes this screen off the back stack so Back does not return to it.
		public void onCallBackSuccess(String t) {
			Intent intent = new Intent(instance, ResetPassword.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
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

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;
			case R.id.forget_getcode_tv:
				requestCode(phone);
				break;
			case R.id.next_btn:
				String code = input_code_et.getText().toString().trim();
				requestVerfiyCode(code);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.checking_code_layout);
		phone = getIntent().getStringExtra("phone");
		initView();
		// The dialog has to exist before requestCode runs, because requestCode shows it right
		// after posting.
		progressBarUtil = new ProgressDilogUtil(instance);
		requestCode(phone);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		next_btn = (TextView) findViewById(R.id.next_btn);
		input_code_et = (EditText) findViewById(R.id.input_code_et);
		forget_getcode_tv = (Button) findViewById(R.id.forget_getcode_tv);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);

		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.freght_pass);
		next_btn.setOnClickListener(mOnClickListener);
		next_btn.setText(R.string.register_btn_ok);
		forget_getcode_tv.setOnClickListener(mOnClickListener);
		title_left_iv.setOnClickListener(mOnClickListener);
	}

	private void requestCode(String phone) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("phone", phone);
		requestParams.addBodyParameter("sendtype", "2");
		bicihttputils.post("https://api.stepgame.example/phonemessage/",requestParams, requestCodeCallBack);
		progressBarUtil.showDialig();
	}

	/**
	 * The phone number comes from the field, not from a parameter, so the code is always checked
	 * against the number this screen was opened with.
	 */
	private void requestVerfiyCode(String code) {
		RequestParams requestparams = new RequestParams();
		requestparams.addBodyParameter("verify", code);
		requestparams.addBodyParameter("phone", phone);
		bicihttputils.post("https://api.stepgame.example/verifymsg/", requestparams,
				requestCallBack);
		progressBarUtil.showDialig();
	}
}
