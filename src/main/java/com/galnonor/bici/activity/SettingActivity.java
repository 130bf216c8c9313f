/*
 * Shows the settings screen. On create it binds the views, shows the app version, opens the user
 * table and asks for an update check. On every resume it reloads the signed-in user from that
 * table to draw the avatar and a sex / height / weight line. One click listener serves both the
 * screen's own views and the buttons of the logout and share dialogs built by DialogUtil, telling
 * them apart first by view identity and then by view id. The notification switch and the stored
 * user id are read from PrefrenceUtil preferences.
 */
package com.galnonor.bici.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnonor.bici.R;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.BitmapToFile;
import com.galnonor.bici.util.DialogUtil;
import com.galnonor.bici.util.EnvInfo;
import com.galnonor.bici.util.LogoutUtil;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ShareUtil;
import com.galnonor.bici.util.ToastTools;
import com.galnonor.bici.util.UmengUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**    
 * 设置界面
 */ 
public class SettingActivity extends BaseActivity {
	private RelativeLayout setting_update_layout;
	private TextView setting_feedback_tv;
	private TextView setting_comment_tv;
	private TextView setting_help_tv;
	private TextView setting_about_tv;
	private ImageView title_left_iv;
	private TextView title_center_tv;
	private RelativeLayout user_info_layout;
	private ImageView head_portrait_iv;
	private TextView user_info_tv;
	private EnvInfo envInfo;
	private TextView version_tv;
	private ImageView update_new_iv;
	private TextView setting_share_tv;
	private TextView setting_bind_account_tv;
	private Button logout_btn;
	private ToggleButton setting_notification_btn;
	/**
	 * Built by the logout branch of the click listener; the confirm and cancel branches dismiss
	 * it, so they rely on a logout click having created it first.
	 */
	private Dialog showPublicDialog;
	private Dialog shareDialog;
	/**
	 * Created in initData during onCreate, which the lifecycle runs before the first onResume, so
	 * the query in onResume always finds it set.
	 */
	private UserDB userDB;
	/**
	 * Replaced on each resume; the avatar click reads it, so it reflects the user as loaded at the
	 * last resume.
	 */
	private UserModel userModel;

	/**
	 * 消息处理器
	 */
	private Handler handler = new Handler() {
		// Only message code 0 is acted on, and it reveals the new-version marker; every other code
		// is ignored. This handler is passed to UmengUtil.checkUpdate in onCreate.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//有新版本提示
				update_new_iv.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);

		initView();
		initData();
		// Runs after initView, so update_new_iv is already bound when the handler makes it
		// visible.
		UmengUtil.checkUpdate(handler);//手动获取版本更新提示
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume rather than once, so profile changes saved on other screens
		// show when the user comes back; with no stored id the lookup key is an empty string.
		userModel = userDB.querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
		String iconUrl = userModel.getAvatar();
		//判断用户是否设置了头像
		if(TextUtils.isEmpty(iconUrl)){
			head_portrait_iv.setImageResource(R.drawable.default_user_icon);//用户没设置头像
		}else{
			// The stored avatar value is a relative path that is appended to the server base
			// address before loading.
			ImageLoader.getInstance().displayImage("https://app.example/"+iconUrl, head_portrait_iv);//用户有设置头像
		}
		
		//显示用户性别、身高、体重
		String sex = null;
		// Sex code 0 gives the men string, 1 gives the women string, and any other value leaves
		// the sex part empty.
		int int_sex = userModel.getSex();
		//判断用户是否设置了性别
		if (int_sex == 0) {
			sex = getResources().getString(R.string.men);
		}else if(int_sex == 1){
			sex = getResources().getString(R.string.women);
		}else{
			sex = "";
		}
		
		String weight = userModel.getWeights();//体重
		String height = userModel.getHeights();//身高
		
		//根据用户是否设置了性别、体重、身高，显示用户的状态
		if (TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)) {
			user_info_tv.setText(sex+" / "+"0.0"+"cm / "+userModel.getWeights()+"kg");
		}else if (TextUtils.isEmpty(weight) && !TextUtils.isEmpty(height)) {
			user_info_tv.setText(sex+" / "+userModel.getHeights()+"cm / "+"0.0"+"kg");
		}else if (TextUtils.isEmpty(height) && TextUtils.isEmpty(weight)) {
			user_info_tv.setText(sex+" / "+"0.0"+"cm / "+"0.0"+"kg");
		}else{
			user_info_tv.setText(sex+" / "+userModel.getHeights()+"cm / "+userModel.getWeights()+"kg");
		}
	}
	
	
	
	/**
	 * 初始化UI
	 */
	private void initView() {
		user_info_layout = (RelativeLayout) findViewById(R.id.user_info_layout);//个人信息布局
		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);//检查更新设置布局
		setting_feedback_tv = (TextView) findViewById(R.id.setting_feedback_tv);//意见反馈
		setting_comment_tv = (TextView) findViewById(R.id.setting_comment_tv);//给我们好评
		setting_help_tv = (TextView) findViewById(R.id.setting_help_tv);//自行车保养
		setting_about_tv = (TextView) findViewById(R.id.setting_about_tv);//关于我们
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);//返回按钮
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);//标题文字
		head_portrait_iv = (ImageView) findViewById(R.id.head_portrait_iv);//左侧栏骑友头像
		user_info_tv = (TextView) findViewById(R.id.user_info_tv);//骑友信息
		version_tv = (TextView) findViewById(R.id.version_tv);//当前版本号
		setting_bind_account_tv = (TextView) findViewById(R.id.setting_bind_account_tv);//账号绑定
		setting_share_tv = (TextView) findViewById(R.id.setting_share_tv);//分享界面
		logout_btn = (Button) findViewById(R.id.logout_btn);//退出登陆按钮
		update_new_iv = (ImageView) findViewById(R.id.update_new_iv);//用户检查更新的更新提示
		setting_notification_btn = (ToggleButton) findViewById(R.id.setting_notification_btn);//设置消息推送提醒

		title_left_iv.setVisibility(View.VISIBLE);//返回按钮
		title_center_tv.setText(R.string.setting_title);//标题文字
		
		// Every clickable view shares one listener, which branches on the view that was clicked.
		user_info_layout.setOnClickListener(onClickListener);
		setting_update_layout.setOnClickListener(onClickListener);
		setting_feedback_tv.setOnClickListener(onClickListener);
		setting_comment_tv.setOnClickListener(onClickListener);
		setting_help_tv.setOnClickListener(onClickListener);
		setting_about_tv.setOnClickListener(onClickListener);
		title_left_iv.setOnClickListener(onClickListener);
		setting_share_tv.setOnClickListener(onClickListener);
		logout_btn.setOnClickListener(onClickListener);
		setting_bind_account_tv.setOnClickListener(onClickListener);
		head_portrait_iv.setOnClickListener(onClickListener);
		setting_notification_btn.setOnClickListener(onClickListener);
		
		//是否显示了通知开关
		boolean show_notification = PrefrenceUtil.getBoolean("show_notification", true);
		if (show_notification) {
			setting_notification_btn.setChecked(true);
		}else{
			setting_notification_btn.setChecked(false);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		//获取所有环境变量
		envInfo = EnvInfo.getEnvInfo(instance);
		// Shows the version name from EnvInfo with a "V" prefix.
		version_tv.setText("V"+envInfo.getVersionName());
		
		//初始化数据表
		userDB = new UserDB(instance);
	}

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Refilled from preferences on each click on the user info area, so nothing carries over
		// between clicks.
		private String userid;

		public void onClick(View v) {
			if (v == setting_bind_account_tv) {//account
				Intent intent = new Intent(instance, AccountActivity.class);
				startActivity(intent);
			} else if (v == user_info_layout) {//左侧骑友信息
				userid = PrefrenceUtil.getString("userid","");
				Intent intent = new Intent();
				// No stored user id means nobody is signed in, so the click opens login instead of
				// the profile screen.
				if(TextUtils.isEmpty(userid)){
					intent.setClass(instance, LoginActivity.class);
				}else{
					intent.setClass(instance, UserInfoActivity.class);
				}
				startActivity(intent);
			}else if (v == setting_feedback_tv) {//意见反馈
				UmengUtil.startFeedback(instance);//开始意见反馈
			} else if(v == setting_update_layout) {//检查更新
				UmengUtil.forceUpdate();//强制更新
			} else if (v == setting_help_tv) {//使用指南
				Intent intent = new Intent(instance,WebViewActivity.class);
				intent.putExtra("url", "https://app.example/html/help.html");
				intent.putExtra("title", getString(R.string.setting_help));
				startActivity(intent);
			}  else if (v == setting_about_tv) {//关于我们
				Intent intent = new Intent(instance,WebViewActivity.class);
				intent.putExtra("url", "https://app.example/html/appabout.html");
				intent.putExtra("title", getString(R.string.setting_about));
				startActivity(intent);
			} else if (v == setting_comment_tv) {//跳转到应用市场给应用评分
				// startActivity throws when no installed app handles the market URI, and the catch
				// turns that into a toast.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					ToastTools.showToast(R.string.not_app_market);// 您机器上没有安装应用商店
				}
			} else if (v == title_left_iv) {//返回按钮
				instance.finish();
			}else if (v == setting_share_tv) {//分享分享
				//展示分享到ＳＮＳ的对话框
				shareDialog = DialogUtil.getShareAppDialog(instance, onClickListener);
				//分享的内容
				String contnet = getString(R.string.share_app_content);
				//要分享的图片
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				//图片转换成文件
				String path = BitmapToFile.saveMyBitmap(bitmap);
				//调用分享的方法
				ShareUtil.shareMsg(instance, getString(R.string.app_name),getString(R.string.app_name), contnet, path);
			}else if (v == logout_btn) {//退出登录按钮
				showPublicDialog = DialogUtil.showPublicDialog(instance, getString(R.string.makesuer_logout), onClickListener);
				showPublicDialog.show();
			}else if (v.getId() == R.id.sure_btn_tv) {//确定退出登录
				// Logs out, closes this screen and opens MainActivity, then dismisses the confirm
				// dialog.
				LogoutUtil.logout();//登出
				finish();
				Intent intent = new Intent(instance,MainActivity.class);
				startActivity(intent);
				showPublicDialog.dismiss();
			}else if (v.getId() == R.id.cancel_btn_tv) {//不退出登录
				showPublicDialog.dismiss();
			} else if (v.getId() == R.id.weixin_group_btn) {//微信
				// Each share-target button and the cancel button dismiss shareDialog, which the
				// share branch must have created first.
				shareDialog.dismiss();
			} else if (v.getId() == R.id.weixin_btn) {//朋友圈
				shareDialog.dismiss();
			} else if (v.getId() == R.id.sina_btn) {//新浪
				shareDialog.dismiss();
			}  else if (v.getId() == R.id.cancel_btn) {//取消
				shareDialog.dismiss();
			} else if (v == head_portrait_iv) {//头像
				// With no avatar set, the click does nothing; otherwise the full image address is
				// handed to ShowBigImageActivity.
				String avatar = userModel.getAvatar();

				//判断用户是否设置了头像
				if (!TextUtils.isEmpty(avatar)) {
					Intent intent = new Intent(instance,ShowBigImageActivity.class);
					intent.putExtra("imageUrl", "https://app.example/"+avatar);
					startActivity(intent);
				}
			} else if (v == setting_notification_btn) {//通知开关
				//是否显示了通知开关
				boolean show_notification = PrefrenceUtil.getBoolean("show_notification", true);
				if (show_notification) {
					PrefrenceUtil.put("show_notification", false);
					setting_notification_btn.setChecked(false);
				}else{
					PrefrenceUtil.put("show_notification", true);
					setting_notification_btn.setChecked(true);
				}
				
				//发送设置通知的广播
				Intent intent = new Intent("notification_broadcast_id");
				sendBroadcast(intent);
			}
		}
	};
}
