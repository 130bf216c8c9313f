/*
 * Saves, loads and resets a Sina Weibo OAuth2 token (uid, access token and expiry time) through
 * the shared preference helper on BiCiApplication. The Context argument is only checked for null;
 * all storage goes through prefrenceUtil, which must be ready before any call.
 */
package com.galnonor.bici.util;

import android.content.Context;

import com.galnonor.bici.BiCiApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    public static void writeAccessToken(Context context,
            Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }
        BiCiApplication.prefrenceUtil.put(KEY_UID, token.getUid());
        BiCiApplication.prefrenceUtil.put(KEY_ACCESS_TOKEN, token.getToken());
        BiCiApplication.prefrenceUtil.put(KEY_EXPIRES_IN, token.getExpiresTime());
    }

    /**
     * Returns null only for a null context; when nothing is stored it returns a token with an
     * empty uid, an empty token and an expiry of 0.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(BiCiApplication.prefrenceUtil.getString(KEY_UID, ""));
        token.setToken(BiCiApplication.prefrenceUtil.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(BiCiApplication.prefrenceUtil.getLong(KEY_EXPIRES_IN, 0L));
        return token;
    }

    /**
     * Overwrites the three keys with empty values instead of removing them.
     */
    public static void clear(Context context) {
        if (null == context) {
            return;
        }
        BiCiApplication.prefrenceUtil.put(KEY_UID, "");
        BiCiApplication.prefrenceUtil.put(KEY_ACCESS_TOKEN, "");
        BiCiApplication.prefrenceUtil.put(KEY_EXPIRES_IN, 0);
    }
}
