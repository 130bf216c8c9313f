/*
 * Starts password recovery from a single field that accepts either a phone number or an email
 * address. A phone number hands off to the Verifymsg screen with the number attached and closes
 * this page. An email address stays on this page and posts the address to the mail endpoint with a
 * progress dialog shown. Any other input only shows a format error.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.util.Isemail;
import com.galnonor.bici.util.Isephone;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.ToastTools;
import com.lidroid.xutils.http.RequestParams;

/**
 * 忘记密码页
 */
public class ForgetPwdActivity extends BaseActivity {

	private TextView title_center_tv;
	private EditText checkingType_edittext;
	private Button next_btn;
	private ImageView title_left_iv;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private ProgressDilogUtil progressBarUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
		initView();
		progressBarUtil = new ProgressDilogUtil(instance);
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		checkingType_edittext = (EditText) findViewById(R.id.checkingType_edittext);
		next_btn = (Button) findViewById(R.id.next_btn);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.freght_pass);
		next_btn.setOnClickListener(mOnClickListener);
		next_btn.setText(getString(R.string.register_btn_ok));
		title_left_iv.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;
			case R.id.next_btn:
				String userId = checkingType_edittext.getText().toString().trim();
				if (TextUtils.isEmpty(userId)) {
					ToastTools.showToast("邮箱或手机号不能为空");
					return;
				}

				// The phone test runs first, so input that passes both checks takes the phone
				// route.
				if (Isephone.isPhone(userId)) {
					Intent intent = new Intent(instance, Verifymsg.class);
					intent.putExtra("phone", userId);
					startActivity(intent);
					// This page is finished after the hand-off, so going back from Verifymsg skips
					// it.
					finish();
					return;
				} else if (Isemail.isEmail(userId)) {
					// 发送找回密码邮件
					requestSendmail(userId);
				}else {
					ToastTools.showToast(getString(R.string.login_id_format_error));
				}
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * 发送找回密码邮件*
	 */
	private void requestSendmail(String mail) {
		progressBarUtil.showDialig();
		RequestParams requestparams = new RequestParams();
		requestparams.addBodyParameter("mail", mail);
		httpUtils.post("https://api.example/mail/", requestparams, requestMailCallBack);
	}

	private BiCiRequestCallBack<String> requestMailCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String object) {
			ToastTools.showToast(getString(R.string.email_send_mail));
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
