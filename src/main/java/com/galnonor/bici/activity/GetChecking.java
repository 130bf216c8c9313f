/*
 * Checks the verification code for password recovery. The typed code is posted together with the
 * phone number from the "checkingType" extra. On a successful response ResetPassword opens with
 * that number and this screen closes.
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

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.http.BiCiAjaxCallBack;
import com.galnonor.bici.http.BiCiFinalHttp;

import net.tsz.afinal.http.AjaxParams;

public class GetChecking extends BaseActivity {
	
	private TextView title_center_tv;
	private EditText checkingType_edittext;
	/**
	 * Phone number passed in by the caller; sent as "phone" and forwarded to ResetPassword under
	 * the same key.
	 */
	private String checkingType;
	private Button next_btn;
	private BiCiFinalHttp finalHttp = new BiCiFinalHttp();
	private String code;
	private ImageView title_left_iv;
	/**
	 * Any successful response moves on to ResetPassword and finishes this screen; on failure only
	 * the loading dialog closes, so the user can try again.
	 */
	private BiCiAjaxCallBack ajaxCallBackCode = new BiCiAjaxCallBack() {
		
		@Override
		public void onCallBackSuccess(String resultStr) {
			Intent intent = new Intent(instance, ResetPassword.class);
			intent.putExtra("phone", checkingType);
			startActivity(intent);
			finish();
		}
		
		@Override
		public void onReceiveSuccess() {
			dismissDialog();
		}
		
		@Override
		public void onCallBackFailure() {
			dismissDialog();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checking_code_layout);	
		// Read before initView, so it is set before any click can send it.
		checkingType = getIntent().getStringExtra("checkingType");
		initView();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next_btn:
				// Trimmed first, so a code of only spaces counts as empty and shows the reminder
				// toast instead of being sent.
				code = checkingType_edittext.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {               	
                	requestCheckingCode();
				} else {
					BiCiApplication.showToast(R.string.note_checking);
				}
				break;
			case R.id.title_left_iv:
				finish();
				break;
			}			
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		checkingType_edittext = (EditText) findViewById(R.id.checkingType_edittext);
		next_btn = (Button) findViewById(R.id.next_btn);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		
		
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.get_checking);
		next_btn.setOnClickListener(mOnClickListener);
		next_btn.setText(R.string.but_next);
		title_left_iv.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Shows the loading dialog; ajaxCallBackCode closes it on either outcome.
	 */
	private void requestCheckingCode() {
		showDiaLog();		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("verify", code);
		ajaxParams.put("phone", checkingType);
		finalHttp.post("https://api.app.example/verify/", ajaxParams,
				ajaxCallBackCode);
	}

}
