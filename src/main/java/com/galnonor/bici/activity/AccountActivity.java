/*
 * Shows whether the signed-in user has a phone number and a Weibo account bound, and lets them
 * bind or unbind each. Each resume reloads the user record from UserDB, keyed by the "userid"
 * preference, and chageState redraws both rows from it. One shared click listener serves the title
 * back arrow, both bind buttons and the confirm dialog's buttons. Confirming an unbind posts an
 * unauthorize request. Its callback clears the matching field, saves the record and redraws.
 * sina_state and phone_state decide what a button tap does, flag records which unbind the dialog
 * is confirming, and unbindType tells the callback which field to clear.
 */
package com.galnonor.bici.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 账号设置
 */
public class AccountActivity extends BaseActivity {

	private TextView phone_name_tv, sina_name_tv;
	private Button phone_bind_btn, sina_bind_btn;
	private TextView title_center_tv;
	private ImageView title_left_iv;
	private UserModel userModel;
	private UserDB userDB;
	private ImageView sina_icon_iv, phone_icon_iv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_layout);
		initView();
		initData();
	}

	protected void onResume() {
		super.onResume();
		// Redraw on every resume, so a binding finished in AuthorizeSinaActivity or
		// AuthorizePhoneActivity shows as soon as the user comes back. This relies on initData
		// having created userDB in onCreate.
		chageState();
	}

	private void initView() {
		phone_bind_btn = (Button) findViewById(R.id.phone_bind_btn);
		sina_bind_btn = (Button) findViewById(R.id.sina_bind_btn);

		sina_name_tv = (TextView) findViewById(R.id.sina_name_tv);
		phone_name_tv = (TextView) findViewById(R.id.phone_name_tv);

		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);

		sina_icon_iv = (ImageView) findViewById(R.id.sina_icon_iv);
		phone_icon_iv = (ImageView) findViewById(R.id.phone_icon_iv);

		title_left_iv.setImageResource(R.drawable.title_back_selector);
		title_left_iv.setVisibility(View.VISIBLE);
		title_center_tv.setText(R.string.account_title);
		title_left_iv.setOnClickListener(clickListener);

		sina_bind_btn.setOnClickListener(clickListener);
		phone_bind_btn.setOnClickListener(clickListener);
	}

	private void initData() {
		userDB = new UserDB(instance);
	}

	private String wb_open_id;
	private String screen_name;
	private String phone;
	/**
	 * 0 means a tap opens the matching binding screen; any other value means a tap opens the
	 * unbind confirmation dialog.
	 */
	private int sina_state, phone_state;

	/**
	 * Each row has three outcomes. An empty value gives a blue "bind" button. If the value is set
	 * and user_type is 4 (Weibo row) or 1 (phone row), the button shows the login-id text and
	 * loses its listener, so it cannot start an unbind. Otherwise it shows "already bound" and a
	 * tap offers to unbind.
	 */
	private void chageState() {
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
		wb_open_id = userModel.getWb_open_id();
		screen_name = userModel.getScreen_name();
		phone = userModel.getPhone();
		if (TextUtils.isEmpty(wb_open_id)) {
			sina_bind_btn.setText(R.string.account_btn_bind);
			// The listener is attached again because an earlier pass may have set it to null in
			// the login-id case.
			sina_bind_btn.setOnClickListener(clickListener);
			sina_state = 0;
			sina_bind_btn.setSelected(false);
			sina_name_tv.setSelected(false);
			sina_icon_iv.setSelected(false);
			sina_name_tv.setText(R.string.weibo);
			sina_bind_btn.setBackgroundResource(R.drawable.blue_button_radius_bg);
		} else {
			// A bound row drops the button background and marks the button, name and icon as
			// selected, so selector drawables can switch to their bound look.
			sina_bind_btn.setBackgroundDrawable(null);
			sina_name_tv.setSelected(true);
			sina_bind_btn.setSelected(true);
			sina_icon_iv.setSelected(true);
			if (userModel.getUser_type() == 4) {
				sina_bind_btn.setText(R.string.account_btn_login_id);
				sina_bind_btn.setOnClickListener(null);
			} else {
				sina_bind_btn.setText(R.string.account_btn_already_bind);
				sina_bind_btn.setOnClickListener(clickListener);
				sina_state = 1;
			}

			// A bound Weibo row shows the stored screen name, or the generic Weibo label if the
			// name is empty.
			if (!TextUtils.isEmpty(screen_name)) {
				sina_name_tv.setText(screen_name);
			} else {
				sina_name_tv.setText(R.string.weibo);
			}
		}

		if (TextUtils.isEmpty(phone)) {
			phone_bind_btn.setText(R.string.account_btn_bind);
			phone_bind_btn.setOnClickListener(clickListener);
			phone_state = 0;
			phone_bind_btn.setSelected(false);
			phone_name_tv.setSelected(false);
			phone_icon_iv.setSelected(false);
			phone_name_tv.setText(R.string.phonemuns);
			phone_bind_btn.setBackgroundResource(R.drawable.blue_button_radius_bg);
		} else {
			phone_bind_btn.setBackgroundDrawable(null);
			phone_name_tv.setSelected(true);
			phone_bind_btn.setSelected(true);
			phone_icon_iv.setSelected(true);
			if (userModel.getUser_type() == 1) {
				phone_bind_btn.setText(R.string.account_btn_login_id);
				phone_bind_btn.setOnClickListener(null);
			} else {
				phone_bind_btn.setOnClickListener(clickListener);
				phone_bind_btn.setText(R.string.account_btn_already_bind);
				phone_state = 1;
			}

			phone_name_tv.setText(phone);
		}
	}

	private BiCiHttpUtils httpUtils = new BiCiHttpUtils();

	/**
	 * DialogUtil receives this same listener, so the dialog's cancel and confirm buttons arrive
	 * here too and are told apart by view id rather than by field.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == sina_bind_btn) {
				if (sina_state == 0) {
					Intent intent = new Intent(instance, AuthorizeSinaActivity.class);
					startActivity(intent);
				} else {
					showPublicDialog = DialogUtil.showPublicDialog(instance, getString(R.string.exit_sina_bind), clickListener);
					showPublicDialog.show();
					// flag is read only when the confirm button is pressed. 2 marks a Weibo unbind
					// and 1 marks a phone unbind.
					flag = 2;
				}
			} else if (v == phone_bind_btn) {
				if (phone_state == 0) {
					Intent intent = new Intent(instance, AuthorizePhoneActivity.class);
					startActivity(intent);
				} else {
					showPublicDialog = DialogUtil.showPublicDialog(instance, getString(R.string.exit_phone_bind), clickListener);
					showPublicDialog.show();
					flag = 1;
				}
			} else if (v == title_left_iv) {
				instance.finish();
			} else if (v.getId() == R.id.cancel_btn_tv) {
				showPublicDialog.dismiss();
			} else if (v.getId() == R.id.sure_btn_tv) {
				// flag 1 unbinds the phone; any other value unbinds Weibo.
				if (flag == 1) {
					unauthorize("phone");
					// unbindType is what the success callback reads to decide which local field to
					// clear: 1 clears the phone, 0 clears Weibo.
					unbindType = 1;
				} else {
					unauthorize("weibo");
					unbindType = 0;
				}
				showPublicDialog.dismiss();
			}
		}
	};

	private Dialog showPublicDialog;
	/**
	 * The dialog is only shown from the two bind-button branches, and both set flag first, so its
	 * starting value of 1 is overwritten before confirm can be tapped.
	 */
	private int flag = 1;

	/**
	 * Sends unauthtype "phone" or "weibo" as a POST body parameter and hands the reply to
	 * unauthorizeAjaxCallBack.
	 */
	private void unauthorize(String unauthtype) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("unauthtype", unauthtype);
		httpUtils.post("http://api.cycling.example/user/unauthorize/", params, unauthorizeAjaxCallBack);
	}

	private int unbindType;

	private BiCiRequestCallBack<String> unauthorizeAjaxCallBack = new BiCiRequestCallBack<String>() {

		@Override
		public void onCallBackSuccess(String t) {
			// The cached userModel is cleared and written back to the database. chageState then
			// re-reads the record from UserDB, which turns the row back into a bind button and
			// sets its state to 0.
			if (unbindType == 0) {
				userModel.setWb_open_id("");
				userModel.setScreen_name("");
				userDB.updateUsersInfo(userModel);
				sina_name_tv.setText(R.string.weibo);
			} else {
				userModel.setPhone("");
				userDB.updateUsersInfo(userModel);
				phone_name_tv.setText(R.string.phonemuns);
			}
			chageState();
		}

		@Override
		public void onReceiveSuccess() {
		}
	};

}
