/*
 * Converts dp to pixels and reads the screen height from the application's resources.
 */
package com.galnonor.bici.util;

import android.content.Context;

import com.galnonor.bici.BiCiApplication;

public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight() {
		return BiCiApplication.application.getResources().getDisplayMetrics().heightPixels;
	}
}
