/*
 * Adds the standard request fields (platform, channel key, device id, version code, IP, stored
 * user id, package and phone type) to outgoing parameter sets, either a plain Map or afinal's
 * AjaxParams. Device data comes from an EnvInfo fetched once with the first caller's context and
 * reused afterward. The user id is reread from the user_info preferences on every call and
 * defaults to an empty string.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnonor.bici.info.EnvInfo;

import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 从手机sdk获取,统一参数添加工具类
 */
public class CommonParamUtil {

    /**
     * Cached on first use; contexts passed in later calls are not used for environment data.
     */
    static EnvInfo env = null;

    public static void addCommonParam(Map<String, String> params, Context ctx) {
        if (env == null) {
            env = EnvInfo.getEnvInfo(ctx);
        }
        // Map.put replaces any value the caller has already set under these keys.
        params.put("platform", "android");
        params.put("source", env.getAppKey()); // 应用渠道号
        params.put("UDID", env.getImei()); // 设备标识
        params.put("currentVersion", String.valueOf(env.getVersionCode())); // 应用版本号
        params.put("ip", env.GetHostIp());
        SharedPreferences preferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        params.put("userid", preferences.getString("userid", ""));
        params.put("package", env.getPkgName());
        params.put("phoneType", env.getPhoneType());


    }
    /**
     * Identical to addCommonParam except that the stored user id goes under tarUserid, so no
     * userid key is added.
     */
    public static void finduserCommonParam(Map<String, String> params, Context ctx) {
        if (env == null) {
            env = EnvInfo.getEnvInfo(ctx);
        }
        params.put("platform", "android");
        params.put("source", env.getAppKey()); // 应用渠道号
        params.put("UDID", env.getImei()); // 设备标识
        params.put("currentVersion", String.valueOf(env.getVersionCode())); // 应用版本号
        params.put("ip", env.GetHostIp());
        SharedPreferences preferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        params.put("tarUserid", preferences.getString("userid", ""));
        params.put("package", env.getPkgName());
        params.put("phoneType", env.getPhoneType());


    }

    /**
     * Writes the same fields as the Map version, here into an AjaxParams object.
     */
    public static void addCommonParam(AjaxParams params, Context ctx) {
        if (env == null) {
            env = EnvInfo.getEnvInfo(ctx);
        }
        params.put("platform", "android");
        params.put("source", env.getAppKey()); // 应用渠道号
        params.put("UDID", env.getImei()); // 设备标识
        params.put("currentVersion", String.valueOf(env.getVersionCode())); // 应用版本号
        params.put("ip", env.GetHostIp());
        SharedPreferences preferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        params.put("userid", preferences.getString("userid", ""));
        params.put("package", env.getPkgName());
        params.put("phoneType", env.getPhoneType());


    }
}
