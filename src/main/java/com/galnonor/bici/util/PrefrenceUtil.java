/*
 * Keeps one shared static SharedPreferences handle and offers typed getters and put overloads that
 * read and write single keys.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the "user_info" store; made once by BiCiApplication.
 */
public class PrefrenceUtil {

	/**
	 * This field is static but set by the constructor, so every static method throws
	 * NullPointerException until an instance has been created.
	 */
	private static SharedPreferences preferences;

	public PrefrenceUtil(Context context) {
		preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void put(String key, String value) {
		// apply writes to disk in the background; the new value is visible to getters at once.
		preferences.edit().putString(key, value).apply();
	}

	public static void put(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public static void put(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public static void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
