/*
 * Lets a user set a new password, typed twice, for the phone number passed in the starting Intent.
 * The button handler checks that both entries match and are non-empty. requestResetPass then
 * checks both against RegExpUtil, MD5-hashes them and posts them with the phone number while a
 * progress dialog shows. On success, a package-scoped "regist_success" broadcast carries the phone
 * and the plain new password, and the screen closes.
 */
package com.galnonor.bici.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.util.ProgressDilogUtil;
import com.galnonor.bici.util.RegExpUtil;
import com.galnonor.bici.util.StrigToMD5;
import com.galnonor.bici.util.ToastTools;
import com.lidroid.xutils.http.RequestParams;

/**
 * 找回密码的输入两次密码界面
 * 
 */
public class ResetPassword extends BaseActivity {



	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();

	private String phone;

	private TextView title_center_tv;
	private String  oldpass;
	private String  newpass;
	private EditText  oldpassword_edittext;
	private EditText  newpassword_edittext;

	private TextView next_btn;
	private ImageView title_left_iv;
	private ProgressDilogUtil progressBarUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword_layout);
		
		// Read once here; it is sent in the request and echoed in the success broadcast, and is
		// null if the Intent had no "phone" extra.
		phone = this.getIntent().getStringExtra("phone");
		initView();
		progressBarUtil = new ProgressDilogUtil(instance);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		oldpassword_edittext = (EditText) findViewById(R.id.oldpassword_edittext);
		newpassword_edittext = (EditText) findViewById(R.id.newpassword_edittext);
		next_btn = (TextView) findViewById(R.id.next_btn);	
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		//显示左侧返回标题
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.freght_pass);
		next_btn.setText(R.string.register_btn_ok);
		next_btn.setOnClickListener(mOnClickListener);
		title_left_iv.setOnClickListener(mOnClickListener);
	}
	

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_iv:
				ResetPassword.this.finish();
				break;
				//添加修改密码网络请求
			case R.id.next_btn:
				 oldpass = oldpassword_edittext.getText().toString().trim();
				 newpass = newpassword_edittext.getText().toString().trim();
				// Equality is tested before emptiness, so two empty fields pass here and are then
				// caught by the empty checks below.
				if (!oldpass.equals(newpass)) {
					ToastTools.showToast(getString(R.string.newpwd_no_okpwd));
					return;
				}

				if (TextUtils.isEmpty(oldpass)) {
					ToastTools.showToast(getString(R.string.ped_isemputy));
					return;
				}
				if (TextUtils.isEmpty(newpass)) {
					ToastTools.showToast(getString(R.string.ok_ped_isemputy));
					return;
				}
				requestResetPass(oldpass,newpass);
				break;
			default:
				break;
			}
		}
	};
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String data) {

			Intent login = new Intent("regist_success");
			// Restricting the broadcast to this app's package keeps the phone and password from
			// reaching receivers in other apps.
			login.setPackage(getPackageName());
			login.putExtra("phone", phone);
			// newpass is the field set by the last button click, holding the plain text the user
			// typed.
			login.putExtra("password", newpass);
			sendBroadcast(login);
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
	private void requestResetPass(String oldpass, String newpass) {
		RequestParams requestparams = new RequestParams();
		// If either entry fails the pattern, no request is sent and no dialog or message is shown.
		if (!(RegExpUtil.matchPassword(oldpass)&&RegExpUtil.matchPassword(newpass))) {
			//判断正则表达式 和密码位数
			return;
		}
		String md5pwd1 = StrigToMD5.getMD5(oldpass);
		String md5pwd2 = StrigToMD5.getMD5(newpass);
		// Both parameters carry the hash of the same text, since the two entries were required to
		// be equal.
		requestparams.addBodyParameter("lastpassword", md5pwd1);
		requestparams.addBodyParameter("brandpassword", md5pwd2);
		requestparams.addBodyParameter("phone", phone);
		httpUtils.post("https://api.example/user/updatepwd/", requestparams,
				requestCallBack);
		// The dialog is dismissed by the callback on both success and failure.
		progressBarUtil.showDialig();
		
		
	}
	

}
