/*
 * Both update entry points register a listener with UmengUpdateAgent and react when it reports a
 * newer version or none.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.os.Handler;

import com.galnonor.bici.BiCiApplication;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

/**
 * 版本更新与意见反馈，交给友盟的更新服务和FeedbackAgent。
 */
public class UmengUtil {

	// 启动时静默检查更新
	public static void update() {
		askUpdate(false);
	}

	// 用户手动检查更新
	public static void forceUpdate() {
		askUpdate(true);
	}

	// 有新版本时提示；tellNewest时没有新版本也提示
	private static void askUpdate(final boolean tellNewest) {
		UmengUpdateAgent.update(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(String newerVersion) {
				// A null version means the service found nothing newer.
				if (newerVersion != null) {
					ToastTools.showToast("发现新版本" + newerVersion);
				} else if (tellNewest) {
					ToastTools.showToast("当前已是最新版本");
				}
			}
		});
	}

	// 有新版本时向handler发送消息0；没有新版本，不发送
	public static void checkUpdate(final Handler handler) {
		UmengUpdateAgent.update(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(String newerVersion) {
				if (newerVersion != null) {
					// Message 0 is sent only when a newer version exists.
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	// 同步反馈回复
	public static void feedbackSync() {
		// The application context lets the sync run without an activity.
		new FeedbackAgent(BiCiApplication.application).sync();
	}

	// 打开意见反馈
	public static void startFeedback(Context context) {
		new FeedbackAgent(context).startFeedbackActivity();
	}
}
