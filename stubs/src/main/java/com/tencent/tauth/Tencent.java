// Stand-in for the QQ SDK (own code, not the vendor's).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final Context context;
	private final QQToken token = new QQToken();

	private Tencent(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The appId is ignored here, whereas the SDK's Tencent instance is bound to it for login and
	 * later calls.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public boolean isSessionValid() {
		return token.accessToken != null && System.currentTimeMillis() < token.expiresTime;
	}

	public void logout(Context context) {
		token.accessToken = null;
	}

	/**
	 * Logs in at once: hands the listener, on the main thread, a QQ identity made for this device
	 * (an openid kept in SharedPreferences, a fresh token valid for 90 days).
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences sp = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
		String openId = sp.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openId).commit();
		}
		String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		setOpenId(openId);
		setAccessToken(accessToken, "7776000");
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public QQToken getQQToken() {
		return token;
	}
}
