/*
 * Shows and hides a centred loading dialog whose image spins while it is visible. The constructor
 * builds the dialog once, stretching it to the display width and preparing a linearly interpolated
 * animation. After that, showDialig and dismissDialig can be called repeatedly on the same dialog:
 * showing attaches the animation to the image, and dismissing clears it before closing the dialog.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galnonor.bici.R;

/**
 * 显示进度条的工具类
 */
public class ProgressDilogUtil {
	private ImageView progressbar_iv;
	private Dialog dialog;
	/**
	 * The activity is kept so that show and dismiss can check whether it is finishing before
	 * touching the dialog.
	 */
	private Activity activity;
	private Animation animation;

	public ProgressDilogUtil(Activity context) {
		this.activity = context;
		//初始化dialog
		dialog = new Dialog(context, R.style.loadingDialogTheme);// 设置Dialog的样式
		View view = View
				.inflate(context, R.layout.show_public_progressbar_layout,
						null);// 加载布局
		// 获取进度图片
		progressbar_iv = (ImageView) view.findViewById(R.id.progressbar_iv);
		 //初始化动画效果资源
		animation= AnimationUtils.loadAnimation(context,R.drawable.progress_large);
		//初始化动画插入值
		LinearInterpolator lin=new LinearInterpolator();
		// A linear interpolator keeps the rotation speed even, so repeated cycles join without
		// easing at each turn.
		animation.setInterpolator(lin);
		dialog.setContentView(view);
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// 设置相关位置
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// Making the window as wide as the screen, with centre gravity, lets the layout position
		// the spinner inside the full width.
		lp.width = display.getWidth();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

	// 显示Dialog
	public void showDialig() {
		// A second call while the dialog is visible does nothing, and no dialog is shown for an
		// activity that is already finishing.
		if (!dialog.isShowing() && !activity.isFinishing()) {
			progressbar_iv.setAnimation(animation);
			dialog.show();
		}
	}

	// 隐藏Dialog
	public void dismissDialig() {
		// The dialog is also dismissed when the activity is finishing. Any exception from dismiss
		// is printed and swallowed, so the caller never sees it.
		if (dialog.isShowing() || activity.isFinishing()) {
			progressbar_iv.clearAnimation();
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
