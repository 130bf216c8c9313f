/*
 * Posts toasts to the UI thread, keeps an empty dismissDialog, and downloads a bitmap over HTTP.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * QQ登录用到的工具方法
 */
public class Util {

	public static void toastMessage(final Activity activity, final String message) {
		// runOnUiThread lets this be called from a background callback, since toasts must be shown
		// from the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// Util不打开进度框，没有要关闭的
	public static void dismissDialog() {
	}

	// 下载图片，失败时返回null（在子线程调用）
	public static Bitmap getbitmap(String imageUri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
			InputStream is = conn.getInputStream();
			try {
				// decodeStream gives null for data it cannot decode, so null covers both bad
				// images and network failures.
				return BitmapFactory.decodeStream(is);
			} finally {
				// The finally block closes the stream and disconnects even when decoding throws.
				is.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
