// Stand-in for the Weibo SDK (own code, not the vendor's).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private final Activity activity;

	/**
	 * The WeiboAuth argument is ignored here, unlike in the SDK's SsoHandler, which authorises
	 * with the app settings it carries.
	 */
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
	}

	/**
	 * Authorises at once: hands the listener, on the main thread, a Weibo identity made for this
	 * device (a uid kept in SharedPreferences, a fresh token valid for 30 days).
	 */
	public void authorize(final WeiboAuthListener listener) {
		SharedPreferences sp = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (UUID.randomUUID().getLeastSignificantBits() & 0x3fffffffL));
			sp.edit().putString("uid", uid).commit();
		}
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "2592000");
		values.putString("userName", "微博用户" + uid.substring(uid.length() - 4));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** authorize starts no activity for a result, so there is nothing to finish here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
