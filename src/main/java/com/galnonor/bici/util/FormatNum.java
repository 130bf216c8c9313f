/*
 * Turns a daily step count and a body weight into formatted distance and energy strings with one
 * decimal place.
 */
package com.galnonor.bici.util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FormatNum {
	private static DecimalFormat fnum = new DecimalFormat("##0.0");
	private static Map<String,String> map = new HashMap<String,String>();
	public static String formatnum(float data)
	{
		return fnum.format(data);
	}
	
	/**
	 * For 10000 steps at a weight of 60: km = 4.8 and kcal = 60*4.8*1.036 = 298.368, which formats
	 * as "4.8" and "298.4". Every call overwrites and returns the same shared map.
	 */
	public static Map<String,String> countAll(int dayAllStep,float weight)
	{
		float km = dayAllStep*0.48f/1000;
		float kcal = weight*km*1.036f;
		String formatKm = fnum.format(km);
		String formatKcal = fnum.format(kcal);
		map.put("formatKm", formatKm);
		map.put("formatKcal", formatKcal);
		return map;
	}
}
