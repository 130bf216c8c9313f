// Stand-in for XG push: records registration only (own code, not the vendor's).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	/** Whether this device is registered, and under which account (null for none). */
	public static boolean registered;
	public static String account;

	public static void registerPush(Context context) {
		registerPush(context, null);
	}

	public static void registerPush(Context context, String account) {
		registered = true;
		XGPushManager.account = account;
	}

	public static void unregisterPush(Context context) {
		registered = false;
		account = null;
	}
}
