/*
 * Settings screen. onCreate builds its helpers (user and game databases, bitmap loader,
 * environment info) before binding views and click handlers. onResume reads the stored "userid"
 * preference each time the screen shows. When it is set, the user header is filled with the avatar
 * and nickname from the user database; otherwise the header is hidden. A single click listener
 * dispatches each row to another screen, a feedback or update call, the app-store page, or a
 * logout confirmation dialog.
 */
package com.galnonor.bici.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.db.GameDB;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.info.EnvInfo;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.LogoutUtil;
import com.galnonor.bici.util.UmengUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * @describe 我的设置
 */
public class MySettingActivity extends BaseActivity {
	private TextView title_center_tv;
	private RelativeLayout setting_personal_data_layout;
	private RelativeLayout setting_feedback_layout;
	private RelativeLayout setting_update_layout;
	private RelativeLayout setting_help_layout;
	private RelativeLayout setting_about_layout;
	private RelativeLayout good_comment_layout;
	private RelativeLayout setting_account_layout;
	private LinearLayout setting_userinfo_layout;
	private Button logout_btn;
	private ImageView user_headimg_id;
	private TextView user_nickname_tv;
	private TextView version_tv;
	
	private LinearLayout user_layout;

	private UserDB userDB;
	private GameDB gameDB;
	/**
	 * Static, so this value and userid are shared by every instance of the screen; both are
	 * overwritten on each onResume, and userid also on a personal-data click.
	 */
	private static UserModel usersInfo = null;
	private static String userid;
	private FinalBitmap finalBitmap;
	private EnvInfo envInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysetting);
		// initData must run first because initView reads envInfo for the version text, and envInfo
		// would still be null otherwise.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty default means a missing key is treated like a logged-out state and hides the
		// user section.
		userid = BiCiApplication.prefrenceUtil.getString("userid", "");
		if (userid != null && !"".equals(userid)) {
			user_layout.setVisibility(View.VISIBLE);
			// Queried again on every resume so profile changes made on other screens show up when
			// the user returns here.
			usersInfo = userDB.querySingleUsersInfo(userid);
			String imageUrl = usersInfo.getAvatar();
			// The avatar is only requested when a path is stored, and the relative path is
			// appended to a fixed base address; with no path, the image view keeps its current
			// content.
			if (!TextUtils.isEmpty(imageUrl)) {
				finalBitmap.display(user_headimg_id, "https://api.example/" + imageUrl);
			}
			user_nickname_tv.setText(usersInfo.getNickname());
		} else {
			user_layout.setVisibility(View.GONE);
		}
	}

	private void initView() {
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		setting_personal_data_layout = (RelativeLayout) findViewById(R.id.setting_personal_data_layout);
		setting_feedback_layout = (RelativeLayout) findViewById(R.id.setting_feedback_layout);
		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);
		setting_help_layout = (RelativeLayout) findViewById(R.id.setting_help_layout);
		setting_about_layout = (RelativeLayout) findViewById(R.id.setting_about_layout);
		good_comment_layout = (RelativeLayout) findViewById(R.id.good_comment_layout);
		setting_account_layout = (RelativeLayout) findViewById(R.id.setting_account_layout);
		setting_userinfo_layout = (LinearLayout) findViewById(R.id.setting_userinfo_layout);
		logout_btn = (Button) findViewById(R.id.logout_btn);
		user_headimg_id = (ImageView) findViewById(R.id.user_headimg_id);
		user_nickname_tv = (TextView) findViewById(R.id.user_nickname_tv);
		version_tv = (TextView) findViewById(R.id.version_tv);
		user_layout = (LinearLayout) findViewById(R.id.user_layout);

		title_center_tv.setText(R.string.setting_title);

		setting_personal_data_layout.setOnClickListener(onClickListener);
		setting_feedback_layout.setOnClickListener(onClickListener);
		setting_update_layout.setOnClickListener(onClickListener);
		setting_help_layout.setOnClickListener(onClickListener);
		setting_about_layout.setOnClickListener(onClickListener);
		good_comment_layout.setOnClickListener(onClickListener);
		setting_account_layout.setOnClickListener(onClickListener);
		logout_btn.setOnClickListener(onClickListener);
		
		version_tv.setText(envInfo.getVersionName());
	}

	private void initData() {
		userDB = new UserDB(this);
		gameDB = new GameDB(instance);
		finalBitmap = FinalBitmap.create(instance);
		envInfo = EnvInfo.getEnvInfo(instance);
	}

	/**
	 * Rows are matched by comparing the clicked view to the fields bound in initView, so those
	 * fields must be assigned before any click arrives; a view matching none of them does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == setting_personal_data_layout) {// 个人资料

				// Re-read at click time so the current login state decides the target: an empty id
				// opens the login screen, any other id opens profile editing.
				userid = BiCiApplication.prefrenceUtil.getString("userid", "");
				Intent intent = new Intent();
				if (TextUtils.isEmpty(userid)) {
					intent.setClass(instance, LoginActivity.class);
				} else {
					intent.setClass(instance, MyHomeUpDateActivity.class);
				}
				startActivity(intent);
			} else if (v == setting_account_layout) {// 账号信息
				Intent intent = new Intent(instance, AccountActivity.class);
				startActivity(intent);
			} else if (v == setting_feedback_layout) {// 意见反馈
				UmengUtil.startFeedback(instance);
			} else if (v == setting_update_layout) {// 检测版本
				UmengUtil.forceUpdate();
			} else if (v == setting_help_layout) {// 帮助
				Intent intent = new Intent(instance, HelpAcitvity.class);
				// The help and about rows open the same screen and differ only in this "flag"
				// extra: "1" here, "2" for about.
				intent.putExtra("flag", "1");
				startActivity(intent);
			} else if (v == setting_about_layout) {// 关于
				Intent intent = new Intent(instance, HelpAcitvity.class);
				intent.putExtra("flag", "2");
				startActivity(intent);
			} else if (v == logout_btn) {// 退出登录
				showexitAlert(MySettingActivity.this, "提示", "","你要退出登录吗~");
			} else if (v == good_comment_layout) {
				// Launching a market: URI throws when no installed app handles it; the catch turns
				// that into a toast instead of a crash.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					BiCiApplication.showToast(R.string.not_app_market);
				}
			}

		}
	};

	/**
	 * Shows a confirmation dialog with a custom layout, a fixed title and messages as the body;
	 * confirming runs the logout steps.
	 */
	public void showexitAlert(Activity activity, String heading,
			String subheading, String messages) {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
				activity).create();
		// The dialog is shown before its window content is replaced, because the builder's own
		// layout is installed when the dialog first shows and would overwrite an earlier
		// setContentView.
		dlg.show();
		android.view.Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_confirm2);
		Button ok = (Button) window.findViewById(R.id.ok);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("提示");
		message.setText(messages);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
				// The header is hidden at once, since onResume will not run again while this
				// screen stays visible; logout and the game-table wipe follow.
				user_layout.setVisibility(View.GONE);
				LogoutUtil.logout();
				gameDB.clearTable();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

}
