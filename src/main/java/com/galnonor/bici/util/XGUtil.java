/*
 * Registers this device with Tencent XG push, binding the device IMEI as the account when one is
 * available, and unregisters it again.
 */
package com.galnonor.bici.util;

import android.text.TextUtils;

import com.galnonor.bici.BiCiApplication;
import com.tencent.android.tpush.XGPushManager;

public class XGUtil {

    // 注册信鸽推送
    public static void registerPush() {
        EnvInfo envInfo = EnvInfo.getEnvInfo(BiCiApplication.application);
        String imei = envInfo.getImei();
        // When no IMEI is available, the device registers without an account, so pushes aimed at
        // that account cannot reach it.
        if (TextUtils.isEmpty(imei)) {
            XGPushManager.registerPush(BiCiApplication.application);
        } else {
            XGPushManager.registerPush(BiCiApplication.application, imei);
        }
    }

    // 注销信鸽推送
    public static void unregisterPush() {
        XGPushManager.unregisterPush(BiCiApplication.application);
    }

}
