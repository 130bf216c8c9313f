/*
 * Collects device and app details once and serves them to the rest of the program. The first
 * getEnvInfo call builds the single instance from the package manager, manifest meta-data,
 * telephony and Wi-Fi services. It replaces missing identifiers with placeholder strings and fills
 * the two static JSON objects. Later calls return the same instance untouched, whatever Context is
 * passed. Callers read fields through getters, composite ids through getUserId and getJsonUserId,
 * and the JSON through getAppInfo and getDeviceInfo.
 */
package com.galnonor.bici.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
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
	 * Filled once by initDeviceInfo plus the userId, lang and country keys; getDeviceInfo hands
	 * out this same shared object.
	 */
	private static JSONObject deviceInfo = new JSONObject();
	/**
	 * Filled once by initAppInfo; getAppInfo adds appKey to it on each call.
	 */
	private static JSONObject appInfo = new JSONObject();
	private String appKey = null;
	private String imei = null;
	private String imsi = null;
	private String mac = null;
	private String pkgName = null;
	private int versionCode;
	private String versionName;
	private String phoneType;// 手机型号
	private String lang;// 语言
	
	private static EnvInfo info = null;
	private EnvInfo(){
	}
	
	public static EnvInfo getEnvInfo(Context context){
		if(info == null) {
			info = new EnvInfo();
			try {
				// If this lookup fails, versionCode stays 0 and versionName and pkgName stay null.
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				info.setVersionCode(pkgInfo.versionCode);
				info.setVersionName(pkgInfo.versionName);
				info.setPkgName(pkgInfo.packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = appInfo.metaData;
				// A missing meta-data bundle throws and falls back to "UNKNOWN", while a bundle
				// without that key leaves appKey null.
				info.setAppKey(bundle.getString("UMENG_CHANNEL"));
			} catch (Exception e) {
				info.setAppKey("UNKNOWN");
			}
			
			try {
				// These four steps share one try, so the first one that throws skips the rest. The
				// null checks below then put placeholders into whatever was not set.
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				info.setImei(tm.getDeviceId());
				info.setImsi(tm.getSubscriberId());
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				info.setMac(wifiInfo.getMacAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(info.getImei() == null) {
				info.setImei("imei");
			}
			if(info.getMac() == null) {
				info.setMac("mac");
			}
			if(info.getImsi() == null) {
				info.setImsi("imsi");
			}
			info.setLang(Locale.getDefault().getLanguage());
			info.setPhoneType(Build.MODEL);
			initDeviceInfo(context, deviceInfo);
			
			try {
				// Must come after the placeholder fills so that the id never contains null.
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
	 * Joins imei, imsi and mac with underscores, e.g. "imei_imsi_mac" when none of them could be
	 * read.
	 */
	public String getUserId() {
		return new StringBuilder(String.valueOf(imei)).append("_")
				.append(imsi).append("_").append(mac).toString();
	}
	/**
	 * Writes appKey into the shared static object each time, replacing any earlier value, and
	 * returns that object rather than a copy.
	 */
	public JSONObject getAppInfo(){
		try {
			appInfo.put("appKey", getAppKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInfo;
	}
	
	public JSONObject getDeviceInfo(){
		return deviceInfo;
	}
	
	/**
	 * Builds a fresh object per call and returns null if a put fails.
	 */
	public JSONObject getJsonUserId(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
			jsonObject.put("imsi", imsi);
			jsonObject.put("mac", mac);
		} catch (JSONException e) {
			jsonObject = null;
			e.printStackTrace();
		}
		
		return jsonObject;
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
	 * Writes nine keys into the given object, putting "unknown" for any null string so that each
	 * key is present. netType is stored as the raw int from getNetworkType.
	 */
	private static void initDeviceInfo(Context context, JSONObject json) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneType = Build.MODEL;
		if (phoneType == null) {
			phoneType = "unknown";
		}

		String operator = telephonyManager.getNetworkOperator();
		if (operator == null) {
			operator = "unknown";
		}

		String operatorName = telephonyManager.getNetworkOperatorName();
		if (operatorName == null) {
			operatorName = "unknown";
		}

		String releaseVersion = Build.VERSION.RELEASE;
		if (releaseVersion == null) {
			releaseVersion = "unknown";
		}

		String sdkVersion = Build.VERSION.SDK;
		if (sdkVersion == null) {
			sdkVersion = "unknown";
		}

		String simCountryIso = telephonyManager.getSimCountryIso();
		if (simCountryIso == null) {
			simCountryIso = "unknown";
		}

		// A state outside the SIM_STATE_UNKNOWN to SIM_STATE_READY range is recorded as 0, the
		// same as SIM_STATE_UNKNOWN.
		int simState = telephonyManager.getSimState();
		if (simState < TelephonyManager.SIM_STATE_UNKNOWN
				|| simState > TelephonyManager.SIM_STATE_READY) {
			simState = 0;
		}

		String display = Build.DISPLAY;
		if (display == null) {
			display = "unknown";
		}

		try {
			json.put("phoneType", phoneType);
			json.put("netType", telephonyManager.getNetworkType());
			json.put("operator", operator);
			json.put("operatorName", operatorName);
			json.put("releaseVersion", releaseVersion);
			json.put("sdkVersion", sdkVersion);
			json.put("simCountryIso", simCountryIso);
			json.put("simState", simState);
			json.put("display", display);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed package lookup leaves these keys out. A failed put stops at that key, keeping the
	 * keys written before it.
	 */
	private static void initAppInfo(Context context, JSONObject json) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			json.put("versionCode", pkgInfo.versionCode);
			json.put("versionName", pkgInfo.versionName);
			json.put("packageName", pkgInfo.packageName);
			json.put("sharedUserId", pkgInfo.sharedUserId);
			json.put("sharedUserLabel", pkgInfo.sharedUserLabel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 返回第一个非回环的 IPv4 地址，找不到时返回空串
	public String GetHostIp() {
		try {
			// Interfaces and addresses are checked in the order NetworkInterface reports them, so
			// with several active, e.g. Wi-Fi and mobile, whichever comes first wins.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							// Skips an address whose text is the word null; any other IPv4 text is
							// returned trimmed.
							if (!(inetAddress.getHostAddress().toString()
									.equals("null")
									|| inetAddress.getHostAddress() == null)) {
								return inetAddress.getHostAddress().toString()
										.trim();
							}

						}
					}
				}
			}
		} catch (SocketException ex) {
		}

		// Also reached when listing the interfaces throws SocketException.
		return "";
	}
}
