/*
 * Static helpers that build and show the app's custom dialogs: a one-button notice, a two-button
 * prompt whose confirm downloads a file to external storage on a background thread, a logout
 * prompt that wipes the user_info preferences, a height, weight and sex picker, and a spinning
 * progress dialog. Every AlertDialog-based helper follows the same order: create, show, then
 * replace the window's content with a custom layout and wire its buttons. The picker keeps its
 * choices in static fields, so they outlive one dialog and seed the next. It reads the stored user
 * id from preferences and the user record from UserDB, and reports its result by broadcast rather
 * than by a return value.
 */
package com.galnonor.bici.popupwindow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.MainTabActivity;
import com.galnonor.bici.adapter.GalleryAdapter;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.SelectNumber;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 全局弹出框工具类
 *
 */
public class MyDialog {
	/**
	 * Holds the Dialog most recently built by initDialog; each call replaces it.
	 */
	public static Dialog dialog;
	/**
	 * Animation fetched when an initDialog dialog is shown; the cancel listener stops whichever
	 * animation was stored last.
	 */
	static AnimationDrawable animation;
	// 系统信息SharedPreferences
	static SharedPreferences preferences = null;
	/**
	 * Editor for user_info, reassigned by show3Alert and showSelectNumber; show3Alert's exit
	 * button clears the preferences through it.
	 */
	static SharedPreferences.Editor editor = null;
	static ImageButton close;
    static ImageButton weixin;
    static ImageButton pyq,weibo;
    /**
     * User record loaded from UserDB in showSelectNumber, used only to fill in an empty height or
     * weight.
     */
    static UserModel userinfo;
    /**
     * Picker selections kept as strings; because they are static they carry the last choice across
     * dialog instances, and an empty value means nothing has been chosen yet.
     */
    static String selectnumw="",selectnumh="",selectsex="";
    private static String userid;
    private static UserDB userDB;//数据库
    private static String dbHeight;
    private static String dbWeight;

	/**
	 * Shows a one-button notice with the given title and message; the confirm button only cancels
	 * it.
	 */
	public static void show1Alert(final Activity activity,
			String title, String message) {

		final AlertDialog dlg = new AlertDialog.Builder(activity)
				.create();
		// show() must run before setContentView, because the AlertDialog installs its own layout
		// on first show and would replace a custom layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_confirm);
		Button confirm = (Button) window.findViewById(R.id.confirm);
		TextView text_title = (TextView) window.findViewById(R.id.title);
		TextView text_message = (TextView) window.findViewById(R.id.message);
		text_title.setText(title);
		text_message.setText(message);

		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * Shows a two-button prompt: confirm starts a background download of downloadUrl into
	 * updata.apk at the external storage root, and cancel closes the dialog.
	 */
	public static void show2Alert(final Activity activity, String title,
			final String downloadUrl, String message) {

		final AlertDialog dlg = new AlertDialog.Builder(activity)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_confirm2);
		Button confirm = (Button) window.findViewById(R.id.ok);
		TextView text_title = (TextView) window.findViewById(R.id.title);
		TextView text_message = (TextView) window.findViewById(R.id.message);
		text_title.setText("提示");
		text_message.setText(message);
		Button cancel = (Button) window.findViewById(R.id.cancel);

		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The download runs on a new thread because Android rejects network I/O on the
				// main thread.
				new Thread(new Runnable() {
					public void run() {
				try{
			    String state = Environment.getExternalStorageState();
			    
			    // Nothing is fetched unless external storage is mounted; any failure during the
			    // copy is printed and swallowed.
			    if(state.equals(Environment.MEDIA_MOUNTED)){
		         URL url = new URL(downloadUrl);
		         HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开一个 HTTP 连接
		         // The 5000 ms limit covers connecting only; no read timeout is set here.
		         conn.setConnectTimeout(5000);
		         InputStream inputStream = conn.getInputStream();
		         
		         // The file name is fixed, so each download overwrites the previous file.
		         File file = new File(Environment.getExternalStorageDirectory(),"updata.apk");
		         FileOutputStream fileOutputStream = new FileOutputStream(file);
		         BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		         byte[] buffer = new byte[1024];
		         int len = 0;
		         int length = 0;
		         // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
		         // stream.
		         while((len=bufferedInputStream.read(buffer)) != -1){
		          fileOutputStream.write(buffer, 0, len);
		          length = length + len;
		         }
		         fileOutputStream.close();
		         bufferedInputStream.close();
		         inputStream.close();
			    }
			   }catch(Exception e)
			   {
				   e.printStackTrace();
			   }
					}
				}).start();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();

			}
		});

	}

	/**
	 * Logout prompt: the button labelled 退出 clears every user_info preference and opens
	 * MainTabActivity, while the other button just closes the dialog.
	 */
	public static void show3Alert(final Context activity,
			String myname, String entname, String friend) {

		preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    	userid = preferences.getString("userid", "");
		editor = preferences.edit();
		final AlertDialog dlg = new AlertDialog.Builder(activity)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_confirm2);
		Button ok = (Button) window.findViewById(R.id.ok);
		TextView text_title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		text_title.setText("提示");
		message.setText(friend);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		
		ok.setText("退出");
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//清空所有数据
				editor.clear();
				// commit writes the cleared state synchronously, so the stored user id is gone
				// before MainTabActivity starts.
				editor.commit();
				Intent intent = new Intent(activity ,MainTabActivity.class);
				activity.startActivity(intent);
				dlg.cancel();
			}
		});

		cancel.setText("从新登陆");
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();

			}
		});

	}
	
	
	/**
	 * Height, weight and sex picker; the choices are sent in a setting_success broadcast when the
	 * confirm image is tapped, and the dialog closes on a touch outside it.
	 */
	public static void showSelectNumber (final Context activity) {

		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_confirm_select_number);
        
		
		ImageView select_btn_iv = (ImageView) window.findViewById(R.id.select_btn_iv);
		
		
		final TextView  sex_1_tv = (TextView) window.findViewById(R.id.sex_1_tv);
		
		final TextView sex_2_tv = (TextView) window.findViewById(R.id.sex_2_tv);
		
		
		Gallery height_gallery = (Gallery) window
				.findViewById(R.id.height_gallery);
		Gallery weight_gallery = (Gallery) window
				.findViewById(R.id.weight_gallery);
		final GalleryAdapter heightadapter = new GalleryAdapter(activity, 1);
		final GalleryAdapter weightadapter = new GalleryAdapter(activity, 2);
		height_gallery.setAdapter(heightadapter);
		weight_gallery.setAdapter(weightadapter);
		height_gallery.setSelection(160);
		weight_gallery.setSelection(50);
		
		
		
		preferences = activity
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userid = preferences.getString("userid", "");
		editor = preferences.edit();
		userDB = new UserDB(activity);
		//数据库查询用户信息
		userinfo = userDB.querySingleUsersInfo(userid);
		
		// Only empty selections are seeded from the database, so a value picked in an earlier
		// dialog takes priority over the stored profile.
		if(TextUtils.isEmpty(selectnumh)){
			selectnumh = userinfo.getHeights();
		}
		if(TextUtils.isEmpty(selectnumw)){
			selectnumw =userinfo.getWeights();
		}

		
		height_gallery
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View v,
							int index, long arg3) {
						// The gallery index maps straight into SelectNumber.getheight(), so the
						// gallery's item order must match that array; the adapter is given the
						// index so it can mark the chosen item.
						heightadapter.setSelectItem(index);
						selectnumh=String.valueOf(SelectNumber.getheight()[index]);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		
		weight_gallery
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View v,
							int index, long arg3) {
						// As with height, the index must line up with the SelectNumber.getweight()
						// array.
						weightadapter.setSelectItem(index);
						selectnumw=String.valueOf(SelectNumber.getweight()[index]);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		
		// 男生女生选择
				sex_1_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// sex_1_tv stands for 0 and sex_2_tv for 1; swapping both backgrounds
						// keeps exactly one of them shown as chosen.
						selectsex="0";
						sex_1_tv
								.setBackgroundResource(R.drawable.sex_hou);
						sex_2_tv
								.setBackgroundResource(R.drawable.sex_qian);
					}
				});
				sex_2_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectsex="1";
						sex_2_tv
								.setBackgroundResource(R.drawable.sex_hou);
						sex_1_tv
								.setBackgroundResource(R.drawable.sex_qian);
					}
				});
			
        
				select_btn_iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The broadcast uses action setting_success; extras are attached only
						// behind the non-empty checks below, so a receiver may get none of them.
						Intent setting_success = new Intent("setting_success");
						
						if(!TextUtils.isEmpty(selectnumh)){
							setting_success.putExtra("height", selectnumh);
						}
						if(!TextUtils.isEmpty(selectnumh)){
							setting_success.putExtra("weight", selectnumw);
						}
						if(!TextUtils.isEmpty(selectsex)){
							setting_success.putExtra("sex", selectsex);
						}
						// The dialog is dismissed after sending, and the chosen values stay in the
						// static fields for the next picker.
						activity.sendBroadcast(setting_success);
						dlg.dismiss();
					}
				});
				
	}
	
	/**
	 * Shows the dialog_bar_confirm layout using the same create, show, setContentView order as the
	 * other alerts.
	 */
	public static void showarbarAlert(final Activity activity,
			String title, String downloadUrl, String message) {

		final AlertDialog dlg = new AlertDialog.Builder(activity)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_bar_confirm);
	}

	/**
	 * 初始化弹出框(全局通用类) .(内部封装的是用Dialog) animation.isRunning()动画是否在执行
	 * animation.start(); 启动动画; AnimationDrawable animation = (AnimationDrawable)
	 * img.getBackground(); 取得动画 animation.stop(); 停止动画
	 */
	@SuppressLint("NewApi")
	@TargetApi(8)
	public static Dialog initDialog(Context context, Activity act,
			boolean isCancle) {
		// The view is inflated from context, but the Dialog is built on act, whose window hosts
		// it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_layout1, null);
		final ImageView img = (ImageView) view
				.findViewById(R.id.dialog_toast_img);
		// The background is an animation resource, so getBackground() later returns the
		// AnimationDrawable that onShow casts.
		img.setBackgroundResource(R.anim.progress_round); // 设置图片来源

		dialog = new Dialog(act, R.style.selectorDialog); // 创建对象
		dialog.setContentView(view); 					  // 加载布局
		dialog.setOnShowListener(new OnShowListener() {		// 实现show方法
			@Override
			public void onShow(DialogInterface dialog) {
				// The animation starts only once the dialog is visible, and the isRunning check
				// avoids restarting it if the dialog is shown again.
				animation = (AnimationDrawable) img.getBackground(); // 取得动画
				if (!animation.isRunning()) {					// 动画是否在执行
					animation.start();  					// 启动动画
				}
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {	//对话框取消时停止动画
				// Only cancel stops the animation; a plain dismiss() does not call this listener.
				if (animation.isRunning()) {
					animation.stop();
				}
			}
		});
		// When isCancle is false, the back key cannot cancel the dialog, so the listener above
		// runs only when code calls cancel().
		dialog.setCancelable(isCancle);
		return dialog;
	}



}
