/*
 * Edits the user's daily target step count. The field is prefilled from the "targrtStep" intent
 * extra. On confirm, the text is posted unchanged to the user-info endpoint as "targetsteps". On
 * success, the response is parsed as a user record and saved through UserDB before the screen
 * closes. The clear icon is shown only while the field has text.
 */
package com.galnonor.bici.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.JsonUtil;
import com.lidroid.xutils.http.RequestParams;

public class UpdateTargetStepActivity extends BaseActivity {

	private TextView cancel_tv;
	private TextView sure_tv;
	private EditText target_step_et;
	private ImageView cancel_iv;
	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();
	private String targrtStep;
	private UserDB userDB;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_tv:
				finish();
				break;
			case R.id.sure_tv:
				// No check is made before sending, so empty or non-numeric text is posted as is.
				targrtStep = target_step_et.getText().toString();
				requestUpdateTargetStep();
				break;
			case R.id.cancel_iv:
				target_step_et.setText("");
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The icon hides once the field is empty, including after cancel_iv clears it.
			if (TextUtils.isEmpty(s)) {
				cancel_iv.setVisibility(View.GONE);
			} else {
				cancel_iv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {
		@Override
		public void onCallBackSuccess(String data) {
			// The response body is treated as the updated user JSON. The local user row is
			// replaced from it before closing, so other screens reading UserDB get the new target.
			UserModel userModel = JsonUtil.parseUser(data);
			userDB.updateUsersInfo(userModel);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_target_step_layout);
		initView();
		initData();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		sure_tv = (TextView) findViewById(R.id.sure_tv);
		target_step_et = (EditText) findViewById(R.id.target_step_et);
		cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
		target_step_et.addTextChangedListener(textWatcher);
		cancel_tv.setOnClickListener(clickListener);
		sure_tv.setOnClickListener(clickListener);
		cancel_iv.setOnClickListener(clickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		targrtStep = getIntent().getStringExtra("targrtStep");
		target_step_et.setText(targrtStep);
		// The "targrtStep" extra must be present, because length() is called on it to put the
		// cursor at the end.
		target_step_et.setSelection(targrtStep.length());
		// Created here and used only by the success callback.
		userDB = new UserDB(instance);
	}

	/**
	 * 请求更改目标步数
	 */
	private void requestUpdateTargetStep() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("targetsteps", targrtStep);
		httpUtils.post("https://api.example/user/updateinfo/", params, requestCallBack);
	}
}
