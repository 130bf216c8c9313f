/*
 * Runs once when the app process starts. onCreate publishes this instance and a PrefrenceUtil
 * through static fields, installs UncaughtException as the default handler for uncaught
 * throwables, and initializes the EMChat and ImageLoader singletons before any screen uses them.
 */
package com.galnonor.bici;

import android.app.Application;

import com.easemob.chat.EMChat;
import com.galnonor.bici.exception.UncaughtException;
import com.galnonor.bici.util.PrefrenceUtil;
import com.galnonor.bici.util.ToastTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：全局context、偏好设置、图片加载
 */
public class BiCiApplication extends Application {

	/**
	 * Null until onCreate has run; after that it stays the single application object.
	 */
	public static BiCiApplication application;

	public static PrefrenceUtil prefrenceUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		prefrenceUtil = new PrefrenceUtil(this);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtException());
		EMChat.getInstance().init(this);
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Static shortcuts so callers need no Context of their own; both overloads delegate to
	 * ToastTools.
	 */
	public static void showToast(int resId) {
		ToastTools.showToast(resId);
	}

	public static void showToast(String text) {
		ToastTools.showToast(text);
	}
}
