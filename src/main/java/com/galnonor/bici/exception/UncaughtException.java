/*
 * Handles an uncaught throwable by reporting it through MobclickAgent with the application
 * context, logging its full stack trace and then ending the process with exit status 0.
 */
package com.galnonor.bici.exception;

import android.util.Log;

import com.galnonor.bici.BiCiApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * UncaughtException说明 未捕获异常处理类
 * 
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 可以提交后台记录异常信息
		MobclickAgent.reportError(BiCiApplication.application, ex);
		Log.e("强制退出", Log.getStackTraceString(ex));
		System.exit(0);
	}

}
