/*
 * Estimates distance walked from height and step count, returning kilometres with one decimal
 * place.
 */
package com.galnonor.bici.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 根据身高估算步长，计算步数对应的公里数
 */
public class kmUtil {
    private static DecimalFormat fnum = new DecimalFormat("##0.0");

    public static String getKm(String height, int step) {
        // The step length is estimated as half of the height minus a height-dependent fraction.
        // For example, a height of 170 gives (170 - 170/14)/2 ≈ 78.93.
        float mlong = 0;
        try {
            float h = Float.parseFloat(height);
            if (h > 175) {
                mlong = (h - (h / 7 / 3)) / 2;
            } else if (h >= 160 && h <= 175) {
                mlong = (h - (h / 7 / 2)) / 2;
            } else {
                mlong = (h - (h / 7 / 3) * 2) / 2;
            }
        } catch (Exception e) {
            // A height that cannot be parsed, including null, gives "0.0".
            return fnum.format(0);
        }
        // 得出公里数
        float km = step * mlong / 1000 / 100;
        return fnum.format(km);
    }

    public static String getKmString(String km) {
    	
        return TextUtils.isEmpty(km) ? "0.0" : fnum.format(Float.parseFloat(km));
    }
}
