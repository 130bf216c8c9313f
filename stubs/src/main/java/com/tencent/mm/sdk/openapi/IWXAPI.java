// Stand-in for the WeChat SDK (own code, not the vendor's).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * This is a class here, while in the WeChat SDK IWXAPI is an interface that WXAPIFactory
 * implements.
 */
public class IWXAPI {
	/** The last request sent, kept for tests to read. */
	public static BaseReq last;
	private static Application tracked;
	private static Activity resumed;

	IWXAPI(Context context) {
		// WeChat hands its result back to the app's screen on top; keep track of which that is.
		Application app = (Application) context.getApplicationContext();
		if (app != tracked) {
			tracked = app;
			resumed = null;
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity a) {
					resumed = a;
				}

				public void onActivityPaused(Activity a) {
					if (resumed == a) {
						resumed = null;
					}
				}

				public void onActivityCreated(Activity a, Bundle b) {
				}

				public void onActivityStarted(Activity a) {
				}

				public void onActivityStopped(Activity a) {
				}

				public void onActivitySaveInstanceState(Activity a, Bundle b) {
				}

				public void onActivityDestroyed(Activity a) {
				}
			});
		}
	}

	/**
	 * This always answers true, whereas the SDK's registerApp can answer false, for instance when
	 * WeChat is not installed.
	 */
	public boolean registerApp(String appId) {
		return true;
	}

	/**
	 * This always answers true, whereas the SDK checks whether the WeChat app is present on the
	 * device.
	 */
	public boolean isWXAppInstalled() {
		return true;
	}

	/** Keeps the request and reports it done (ERR_OK) to the resumed screen if it is a handler. */
	public boolean sendReq(BaseReq req) {
		last = req;
		if (resumed instanceof IWXAPIEventHandler) {
			final IWXAPIEventHandler handler = (IWXAPIEventHandler) resumed;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// A handler overrides one generation's onResp; the other is a no-op default.
					handler.onResp(new BaseResp());
					handler.onResp(new com.tencent.mm.sdk.modelbase.BaseResp());
				}
			});
		}
		return true;
	}
}
