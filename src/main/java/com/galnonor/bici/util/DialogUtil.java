/*
 * Builds the app's pop-up dialogs from layout resources, almost all stretched to the full display
 * width and pinned to the bottom of the screen. Some methods show the dialog themselves, while
 * others return it unshown for the caller to show and dismiss. Most button clicks go to a caller's
 * listener, which must tell the buttons apart by view id. The number and text pickers instead
 * write the chosen value back into a given TextView. The remind, exit and share dialogs reuse
 * showPublicDialog or the private getShareDialog and then adjust what it built.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.activity.UserInfoActivity;
import com.galnonor.bici.adapter.StrericWheelAdapter;
import com.galnonor.bici.adapter.TelAdapter;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.wheel.Wheel;
import com.galnonor.bici.widget.WheelView;

import java.util.Map;

/**
 * Dialog的工具类
 * 
 * 
 */
public class DialogUtil {
	/**
	 * These four fields are computed once, when the class is first initialised by any call into
	 * it. They hold the user id saved at that moment and are not reloaded if it changes later.
	 * Building the database helper and running the query also happen at that point.
	 */
	static String userid=PrefrenceUtil.getString("userid", "");
	static UserDB db = new UserDB(BiCiApplication.application);
	static UserModel userModel=db.querySingleUsersInfo(userid);
	static String url=userModel.getAvatar();
	/**
	 * 接打电话
	 * 
	 * @param context
	 * @param tel
	 * @return
	 */
	public static Dialog showTelDialog(Activity context,String tel) {
		// Declared final so the cancel listener can dismiss it; the adapter also receives this
		// dialog.
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View view = View.inflate(context, R.layout.tel_dialog_layout, null);
		ListView tel_listview = (ListView) view.findViewById(R.id.tel_listview);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		// SplitString breaks the tel string into an array, and that array feeds the list adapter.
		String[]splitstr=SplitString.splitstr(tel);
		TelAdapter adapter=new TelAdapter(splitstr, context,dialog);
		tel_listview.setAdapter(adapter);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The full display width and bottom gravity make this a bottom sheet. Unlike most builders
		// here, it sets no window animation, and it shows the dialog before returning it.
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
	/**
	 * 更改头像
	 * 
	 * @param context
	 * @param listener
	 * @return
	 */
	public static Dialog getheadPortrait(Activity context,
			View.OnClickListener listener) {
		// Returned without being shown. All three buttons, cancel included, go to the one
		// listener, and nothing here dismisses the dialog, so the caller must.
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.change_head_portrait_layout,
				null);
		Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
		Button photo_btn = (Button) view.findViewById(R.id.photo_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		camera_btn.setOnClickListener(listener);
		photo_btn.setOnClickListener(listener);
		cancel_btn.setOnClickListener(listener);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		// Writing the edited params back applies the full width and bottom gravity; the same
		// sizing block recurs in the builders below.
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 展示通用信息dialog
	 * 
	 * @param context
	 * @param showtext
	 * @param listener
	 * @return
	 */
	public static Dialog showPublicDialog(Activity context, String showtext,
			View.OnClickListener listener) {
		// Returned unshown. A null listener leaves both buttons without handlers, which
		// showRemindDialod and showExitRemindDialog rely on before attaching their own.
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.show_public_dialog_layout,
				null);
		TextView show_text_tv = (TextView) view.findViewById(R.id.show_text_tv);
		TextView sure_btn_tv = (TextView) view.findViewById(R.id.sure_btn_tv);
		TextView cancel_btn_tv = (TextView) view
				.findViewById(R.id.cancel_btn_tv);
		show_text_tv.setText(showtext);
		sure_btn_tv.setOnClickListener(listener);
		cancel_btn_tv.setOnClickListener(listener);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 选择性别
	 * 
	 * @param context
	 * @param listener
	 */
	public static Dialog selectSex(Activity context, View.OnClickListener listener) {
		// The women, man and cancel views all go to one listener, which identifies them by id. The
		// dialog is shown here, and the listener can dismiss it through the returned reference.
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context,
				R.layout.show_select_sex_dialog_layout, null);
		TextView select_women_tv = (TextView) view
				.findViewById(R.id.select_women_tv);
		TextView select_man_tv = (TextView) view.findViewById(R.id.select_man_tv);
		TextView show_text_tv = (TextView) view.findViewById(R.id.show_text_tv);
		TextView cancel_btn_tv = (TextView) view
				.findViewById(R.id.cancel_btn_tv);
		show_text_tv.setText(context.getString(R.string.setting_sex));
		select_women_tv.setOnClickListener(listener);
		select_man_tv.setOnClickListener(listener);
		cancel_btn_tv.setOnClickListener(listener);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * 选择数字 1=出生日期，2=身高，3=体重
	 */
	public static void selectNumbers(final Activity activity, final TextView textView,final int type) {
		View view = LayoutInflater.from(activity).inflate(R.layout.number_picker, null);
		final WheelView yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
		final WheelView monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
		final WheelView dayWheel = (WheelView) view.findViewById(R.id.daywheel);
		TextView setting_title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView setting_but_tv = (TextView) view.findViewById(R.id.setting_but_tv);
		// The TextView's current text seeds the wheels, so it must be in the format the confirm
		// button writes: year-month-day for type 1, whole.fraction for types 2 and 3.
		String testheight=textView.getText().toString();
		final Dialog dialog = new Dialog(activity, R.style.ConsumptionDialogTheme);
		dialog.setContentView(view);
		// All three wheels wrap around; the day wheel is configured even in the cases that hide it
		// later.
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		if (type == 1) {
			setting_title_tv.setText(activity.getString(R.string.setting_biirthday));
			yearWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.yearContent));
			monthWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.monthContent));
			dayWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.dayContent));
			// Empty text falls back to fixed starting indices instead of parsing.
			if(TextUtils.isEmpty(testheight)){
				yearWheel.setCurrentItem(44);
				monthWheel.setCurrentItem(0);
				dayWheel.setCurrentItem(0);
			}else{
				// Month and day text is 1-based while wheel indices are 0-based, hence the minus
				// one; for example "2000-3-7" puts the month wheel at index 2 and the day wheel at
				// index 6. Text without two '-' separators, or with non-numeric parts, throws
				// here.
				String[]splitstr=testheight.split("-");
			   yearWheel.setCurrentItem(Integer.parseInt(splitstr[0]));
			   monthWheel.setCurrentItem(Integer.parseInt(splitstr[1])-1);
			   dayWheel.setCurrentItem(Integer.parseInt(splitstr[2])-1);
			}
		} else if (type == 2) {
			setting_title_tv.setText(activity.getString(R.string.setting_hight));
			yearWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.intContenth));
			monthWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.doubleContenth));
			if(TextUtils.isEmpty(testheight)){
				yearWheel.setCurrentItem(159);
				monthWheel.setCurrentItem(1);
			}else{
				testheight.split(".");
				// For "170.5", doublecutfrom gives 170, so the first wheel goes to index 169.
				// doublecutto gives 5, which is used directly as the index on the fraction wheel.
				yearWheel.setCurrentItem(DoubletoInt.doublecutfrom(testheight)-1);
				monthWheel.setCurrentItem(DoubletoInt.doublecutto(testheight));
			}
			// Height and weight use only the first two wheels.
			dayWheel.setVisibility(View.GONE);
		} else if (type == 3) {
			setting_title_tv.setText(activity.getString(R.string.setting_weight));
			yearWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.intContentw));
			monthWheel.setAdapter(new StrericWheelAdapter(UserInfoActivity.doubleContentw));
			if(TextUtils.isEmpty(testheight)){
				yearWheel.setCurrentItem(59);
				monthWheel.setCurrentItem(1);
			}else{
                // Parsed the same way as height; for example "60.3" selects index 59 and index 3.
                yearWheel.setCurrentItem(DoubletoInt.doublecutfrom(testheight)-1);
                monthWheel.setCurrentItem(DoubletoInt.doublecutto(testheight));
			}
			dayWheel.setVisibility(View.GONE);
		}
		setting_but_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds the output from the wheels' current values, in the same format that is
				// parsed above. For a type other than 1 to 3 nothing is appended, so the TextView
				// is set to empty text.
				StringBuffer sb=new StringBuffer();
				if(type == 1){
					sb.append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue()).append("-").append(dayWheel.getCurrentItemValue());
				}else if(type == 2){
					sb.append(yearWheel.getCurrentItemValue()).append(".").append(monthWheel.getCurrentItemValue());
				}else if(type == 3){
					sb.append(yearWheel.getCurrentItemValue()).append(".").append(monthWheel.getCurrentItemValue());
				}
				textView.setText(sb); 
				dialog.dismiss();
			}
		});

		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

	}

	/**
	 * 补充文本内容 type= 1 为昵称 2 =签名
	 */
	public static void selectTextContent(Activity activity, final TextView content,int type) {
		View view = LayoutInflater.from(activity).inflate(R.layout.select_text_content, null);
		final EditText get_content = (EditText) view.findViewById(R.id.get_content);
		final Dialog dialog = new Dialog(activity, R.style.ConsumptionDialogTheme);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		TextView btn_tv = (TextView) view.findViewById(R.id.btn_tv);
        // Pre-fills the editor with the existing text and puts the cursor after its last
        // character.
        String contentstr=content.getText().toString();
        get_content.setText(contentstr);
        get_content.setSelection(contentstr.length());
		// Any type other than 1 or 2 keeps the layout's own title.
		if (type == 1) {
			title_tv.setText(activity.getString(R.string.setting_nickname));
		} else if (type == 2) {
			title_tv.setText(activity.getString(R.string.setting_title));
		}
		btn_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String ed=get_content.getText().toString();
				// Empty input is ignored and the dialog stays open, so this dialog can never clear
				// the target TextView.
				if(!TextUtils.isEmpty(ed)){
				  content.setText(ed);
				  dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * 消费提示dialog 使用
	 * 
	 * @param context
	 * @param listener
	 * @return
	 */
	public static Dialog consumptionDialog(Activity context, View.OnClickListener listener) {
		// Returned unshown; confirm and cancel both go to the listener, which must dismiss the
		// dialog itself.
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.dialog_consumption_layout, null);
		view.findViewById(R.id.sure_btn).setOnClickListener(listener);
		view.findViewById(R.id.cancel_btn).setOnClickListener(listener);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	public static Dialog getBuyDialog(Activity context, String totle_step,
			String need_step, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View
				.inflate(context, R.layout.dialog_buy_layout, null);
		// Only ok_btn gets the listener; both step strings are displayed exactly as given.
		view.findViewById(R.id.ok_btn).setOnClickListener(listener);
		TextView totle_step_tv = (TextView) view.findViewById(R.id.totle_step_tv);
		TextView need_step_tv = (TextView) view.findViewById(R.id.need_step_tv);
		totle_step_tv.setText(totle_step);
		need_step_tv.setText(need_step);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 购买成功弹出dialog
	 * 
	 * @param context
	 * @param code
	 * @return
	 */
	public static Dialog getBuySuccessDialog(Activity context, String code) {
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.dialog_buysuccess_layout, null);
		// Displays the given code and wires no buttons; the caller shows it and decides when to
		// dismiss it.
		TextView code_tv = (TextView) view.findViewById(R.id.code_tv);
		code_tv.setText(code);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 退出登录Dialog
	 * 
	 * @param context
	 * @param content
	 * @param listener
	 * @return
	 */
	public static Dialog logoutDialog(Activity context, int content, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.dialog_logout_layout, null);
		view.findViewById(R.id.sure_btn).setOnClickListener(listener);
		view.findViewById(R.id.cancel_btn).setOnClickListener(listener);
		TextView contnet_tv = (TextView) view.findViewById(R.id.content_tv);
		// content is an int, so setText treats it as a string resource id rather than printing the
		// number.
		contnet_tv.setText(content);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 设置每日目标步数
	 * 
	 * @param context
	 * @param onWheelClickListener
	 * @return
	 */
	public static Dialog selectTigectDialog(final Activity context,
			WheelView.OnWheelClickListener onWheelClickListener) {
		// Eight fixed targets; num[2], "10000", is passed to the wheel as its starting value.
		String[]num={"6000","8000","10000","12000","14000","16000","18000","20000"};
		final Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.dialog_setting_day_tiger_layout, null);
		WheelView wheelview = (WheelView) view.findViewById(R.id.wheel);
		Button well_btn = (Button) view.findViewById(R.id.well_btn);
		Button finish_btn = (Button) view.findViewById(R.id.finish_btn);
	    Wheel w1=new Wheel(num, "", num[2], R.color.ca7, R.color.ca2, R.color.ca7, R.dimen.da1, R.dimen.da2, R.dimen.da2);
	    Wheel[]ws=new Wheel[1];
	    ws[0]=w1;
	    wheelview.setWheels(ws, well_btn);
	    // Choices are reported through the caller's OnWheelClickListener on the wheel view;
	    // finish_btn only dismisses.
	    wheelview.setOnclickListener(onWheelClickListener);
		finish_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                      dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 分享应用
	 * 
	 * @param context
	 * @param listener
	 * @return
	 */
	public static Dialog getShareAppDialog(Activity context, View.OnClickListener listener) {
		// No window animation is set here, unlike most of the other bottom dialogs. All three
		// share buttons go to one listener, and the dialog is returned unshown.
		Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.dialog_share_app_layout, null);
		Button weixin_group_btn = (Button) view.findViewById(R.id.weixin_group_btn);
		Button weixin_btn = (Button) view.findViewById(R.id.weixin_btn);
		Button sina_btn = (Button) view.findViewById(R.id.sina_btn);
		dialog.setContentView(view);
		weixin_group_btn.setOnClickListener(listener);
		weixin_btn.setOnClickListener(listener);
		sina_btn.setOnClickListener(listener);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	/**
	 * 验证游戏密码
	 * @param activity
	 * @param listener
	 * @return
	 */ 
	public static Dialog verifyGamePass(Activity activity, View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.verify_gamepass, null);
		// Shown before it is returned; only verify_ok_btn is wired, so the listener closes the
		// dialog through the returned reference.
		Dialog dialog = new Dialog(activity, R.style.ConsumptionDialogTheme);
		Button verify_ok_btn = (Button) view.findViewById(R.id.verify_ok_btn);
		verify_ok_btn.setOnClickListener(listener);
		dialog.setContentView(view);
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
	

	/**
	 * 分享步数，返回后由调用者show；分享按钮为share_weixin_group、share_weixin、share_sina
	 */
	public static Dialog showShareDialog(Activity context, String step, String kmCalorie,
			View.OnClickListener listener) {
		// The step text fills game_name_tv and kmCalorie fills team_name_tv; team_password_tv gets
		// null, which a TextView shows as empty.
		return getShareDialog(context, listener, step, kmCalorie, null);
	}

	/**
	 * 分享个人活动，显示后返回
	 */
	public static Dialog getgameShareoneself(Activity context, View.OnClickListener listener, String gameName) {
		// Only the game name is filled; the team name and password get null, so they show empty.
		Dialog dialog = getShareDialog(context, listener, gameName, null, null);
		dialog.show();
		return dialog;
	}

	/**
	 * 分享团队活动，map含game_name、group_name、group_pwd，显示后返回
	 */
	public static Dialog getgameShareGroup(Activity context, View.OnClickListener listener, Map<String, String> map) {
		// Keys missing from the map yield null and so leave those fields empty.
		Dialog dialog = getShareDialog(context, listener, map.get("game_name"), map.get("group_name"),
				map.get("group_pwd"));
		dialog.show();
		return dialog;
	}

	private static Dialog getShareDialog(Activity context, View.OnClickListener listener, String gameName,
			String teamName, String teamPassword) {
		final Dialog dialog = new Dialog(context, R.style.ConsumptionDialogTheme);
		View view = View.inflate(context, R.layout.activity_sharegame_layout, null);
		// Shared by the three share methods: the image is always hidden and the three labels take
		// the given strings. The back icon title_left_iv dismisses the dialog without calling the
		// listener.
		view.findViewById(R.id.share_game_image_iv).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.game_name_tv)).setText(gameName);
		((TextView) view.findViewById(R.id.team_name_tv)).setText(teamName);
		((TextView) view.findViewById(R.id.team_password_tv)).setText(teamPassword);
		view.findViewById(R.id.share_weixin_group).setOnClickListener(listener);
		view.findViewById(R.id.share_weixin).setOnClickListener(listener);
		view.findViewById(R.id.share_sina).setOnClickListener(listener);
		view.findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.DialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * 提醒，只有确定按钮
	 */
	public static void showRemindDialod(Activity context, String text) {
		// showPublicDialog with a null listener leaves both buttons unhandled. Here the cancel
		// button is hidden, and confirm is rewired to dismiss only.
		final Dialog dialog = showPublicDialog(context, text, null);
		dialog.findViewById(R.id.cancel_btn_tv).setVisibility(View.GONE);
		dialog.findViewById(R.id.sure_btn_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 退出活动确认；确定按钮的id为exit_game_sure，点击后关闭并交给listener
	 */
	public static void showExitRemindDialog(Activity context, final View.OnClickListener listener) {
		final Dialog dialog = showPublicDialog(context, "确定要退出该活动吗？", null);
		View sure_btn_tv = dialog.findViewById(R.id.sure_btn_tv);
		// The confirm view's id is changed to exit_game_sure so one shared listener can tell it
		// from cancel. The caller's listener therefore receives a view carrying this new id, not
		// sure_btn_tv.
		sure_btn_tv.setId(R.id.exit_game_sure);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss first; only confirm reaches the caller's listener.
				dialog.dismiss();
				if (v.getId() == R.id.exit_game_sure) {
					listener.onClick(v);
				}
			}
		};
		sure_btn_tv.setOnClickListener(clickListener);
		dialog.findViewById(R.id.cancel_btn_tv).setOnClickListener(clickListener);
		dialog.show();
	}

	/**
	 * 输入密码，确定后以what、obj=密码发给handler
	 */
	public static void showAlertzuyuan(String title, String message, String okText, Activity context,
			final Handler handler, final int what) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown, which would otherwise replace the custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_duizhang);
		// 允许弹窗中的输入框弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText anhao = (EditText) window.findViewById(R.id.anhao_id);
		// Requests the soft keyboard for the password field as soon as the dialog opens.
		SoftInputUtil.showInputMethod(context, anhao);
		((TextView) window.findViewById(R.id.title)).setText(title);
		((TextView) window.findViewById(R.id.guize_id)).setText(message);
		window.findViewById(R.id.duiname_id).setVisibility(View.GONE);
		Button ok = (Button) window.findViewById(R.id.ok);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = anhao.getText().toString();
				// An empty password only shows a toast and leaves the dialog open. Otherwise the
				// message is sent before cancel(), so the handler still receives it even though
				// the dialog closes right after.
				if (TextUtils.isEmpty(pwd)) {
					BiCiApplication.showToast(R.string.passeord_not_empty);
				} else {
					handler.obtainMessage(what, pwd).sendToTarget();
					dlg.cancel();
				}
			}
		});
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
