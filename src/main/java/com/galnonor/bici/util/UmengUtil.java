package com.galnonor.bici.util;

import android.content.Context;
import android.os.Handler;

import com.umeng.fb.FeedbackAgent;

/**
 * 版本更新与意见反馈。友盟的更新服务无法使用，从不发现新版本；意见反馈由友盟的FeedbackAgent打开。
 */
public class UmengUtil {

	// 启动时静默检查更新
	public static void update() {
	}

	// 用户手动检查更新
	public static void forceUpdate() {
		ToastTools.showToast("当前已是最新版本");
	}

	// 有新版本时向handler发送消息0；没有新版本，不发送
	public static void checkUpdate(Handler handler) {
	}

	// 同步反馈回复
	public static void feedbackSync() {
	}

	// 打开意见反馈
	public static void startFeedback(Context context) {
		new FeedbackAgent(context).startFeedbackActivity();
	}
}
