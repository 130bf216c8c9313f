/*
 * Gathers identifiers and metadata about the device and the running app into one lazily built
 * shared instance, plus two static JSON objects meant for sending elsewhere. The first call to
 * getEnvInfo reads the package data, the channel meta-data, the telephony and Wi-Fi identifiers
 * and the locale. It puts placeholders in place of missing identifiers, then fills the device and
 * app JSON objects. Later calls reuse those results and ignore their context. The other methods
 * read the stored fields or JSON, except GetHostIp, which scans the network interfaces on each
 * call.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvInfo {
    /**
     * Single shared instance, created and filled only by the first getEnvInfo call.
     */
    private static EnvInfo info = null;

    private String appKey = null;

    private String imei = null;

    private String imsi = null;

    private String mac = null;

    private String pkgName = null;

    private int versionCode;

    private String versionName;

    private String phoneType;

    private String lang;

    /**
     * Static JSON objects shared by every caller. getEnvInfo fills them once, and getAppInfo adds
     * to appInfo on each call.
     */
    private static JSONObject deviceInfo = new JSONObject();
    private static JSONObject appInfo = new JSONObject();

    private EnvInfo() {
    }

    public static EnvInfo getEnvInfo(Context context) {
        // Every field is filled only inside this branch, so the context passed on later calls has
        // no effect.
        if (info == null) {
            info = new EnvInfo();
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.setVersionCode(pi.versionCode);
                info.setVersionName(pi.versionName);
                info.setPkgName(pi.packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing meta-data bundle throws on getString and yields "UNKNOWN". A bundle
            // without the key gives a null app key instead.
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                String appKey = bundle.getString("UMENG_CHANNEL");
                info.setAppKey(appKey);
            } catch (Exception e) {
                info.setAppKey("UNKNOWN");
            }

            // All three identifiers share one try, so if the device id read throws, the IMSI and
            // MAC stay unset and fall to the placeholders below.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                info.setImei(tm.getDeviceId());
                info.setImsi(tm.getSubscriberId());

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo winfo = wm.getConnectionInfo();
                String wadress = winfo.getMacAddress();
                info.setMac(wadress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These placeholders must be set before getUserId is used at the end of this method.
            // Otherwise a null would be concatenated as the text "null".
            if (info.getImei() == null) {
                info.setImei("imei");
            }
            if (info.getMac() == null) {
                info.setMac("mac");
            }
            if (info.getImsi() == null) {
                info.setImsi("imsi");
            }
            info.setLang(Locale.getDefault().getLanguage());
            info.setPhoneType(android.os.Build.MODEL);

            // The device JSON is filled from telephony and build data first, then the user id,
            // language and country are added to the same object.
            initDeviceInfo(context, deviceInfo);
            try {
                deviceInfo.put("userId", info.getUserId());
                deviceInfo.put("lang", info.getLang());
                deviceInfo.put("country", Locale.getDefault().getCountry());
            } catch (JSONException e) {

            }
            initAppInfo(context, appInfo);
        }
        return info;
    }

    /**
     * 返回userId
     */
    public String getUserId() {
        // Joins the three identifiers with underscores. With none available this yields
        // "imei_imsi_mac", the placeholders set in getEnvInfo.
        return imei + "_" + imsi + "_" + mac;
    }

    /**
     * Writes the current app key into the shared app JSON on every call, so a later setAppKey
     * shows up in the next result. The same object is returned each time, not a copy.
     */
    public JSONObject getAppInfo() {
        try {
            appInfo.put("appKey", getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Builds a new object on each call and returns null if a put fails.
     */
    public JSONObject getJsonUserId() {
        JSONObject userId = new JSONObject();
        try {
            userId.put("imei", imei);
            userId.put("imsi", imsi);
            userId.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
            userId = null;
        }
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Reads the model, operator, OS version, SIM and display values into the given object, using
     * "unknown" for null strings. The network type is stored as the raw integer from
     * TelephonyManager.
     */
    private static void initDeviceInfo(Context context, JSONObject deviceInfo) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String phoneType = android.os.Build.MODEL;
        if (phoneType == null) {
            phoneType = "unknown";
        }

        String operator = tm.getNetworkOperator();  //运营商id
        if (operator == null) {
            operator = "unknown";
        }

        String operatorName = tm.getNetworkOperatorName();  //运营商名称
        if (operatorName == null) {
            operatorName = "unknown";
        }

        String releaseVersion = android.os.Build.VERSION.RELEASE; //系统版本
        if (releaseVersion == null) {
            releaseVersion = "unknown";
        }

        String sdkVersion = android.os.Build.VERSION.SDK;
        if (sdkVersion == null) {
            sdkVersion = "unknown";
        }

        String simCountryIso = tm.getSimCountryIso();
        if (simCountryIso == null) {
            simCountryIso = "unknown";
        }


        int simState = tm.getSimState();
        // Any SIM state outside the UNKNOWN to READY range is stored as 0, the value of
        // SIM_STATE_UNKNOWN.
        if (simState < TelephonyManager.SIM_STATE_UNKNOWN || simState > TelephonyManager.SIM_STATE_READY) {
            simState = 0;
        }

        String display = android.os.Build.DISPLAY;
        if (display == null) {
            display = "unknown";
        }

        // One failing put skips every key after it, because all puts share this try.
        try {
            deviceInfo.put("phoneType", phoneType);
            deviceInfo.put("netType", tm.getNetworkType());
            deviceInfo.put("operator", operator);
            deviceInfo.put("operatorName", operatorName);
            deviceInfo.put("releaseVersion", releaseVersion);
            deviceInfo.put("sdkVersion", sdkVersion);
            deviceInfo.put("simCountryIso", simCountryIso);
            deviceInfo.put("simState", simState);
            deviceInfo.put("display", display);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the package lookup fails, no keys are added. Because org.json drops a key when put with a
     * null value, sharedUserId is absent when the app declares none.
     */
    private static void initAppInfo(Context context, JSONObject appInfo) {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.put("versionCode", packInfo.versionCode);
            appInfo.put("versionName", packInfo.versionName);
            appInfo.put("packageName", packInfo.packageName);
            appInfo.put("sharedUserId", packInfo.sharedUserId);
            appInfo.put("sharedUserLabel", packInfo.sharedUserLabel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first non-loopback IPv4 address found across all interfaces, trimmed. It returns
     * an empty string if none is found or if listing the interfaces throws SocketException.
     */
    public String GetHostIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        // Addresses whose text is the literal "null" are skipped so the search
                        // goes on to the next address.
                        if (inetAddress.getHostAddress().toString().equals("null")) continue;
                        if (inetAddress.getHostAddress() == null) continue;
                        return inetAddress.getHostAddress().toString().trim();
                    }
                }
            }
        } catch (SocketException e) {
        }

        return "";
    }


}
