// Stand-in for Umeng analytics: no-ops (own code, not the vendor's).
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void reportError(Context context, Throwable error) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	/** No online parameters are served: every key answers "" (no value). */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
