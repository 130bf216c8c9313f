/*
 * Estimates cycling calories as weight × km × 1.036 and formats them with one decimal through the
 * shared fnum pattern. The TextView helpers chain setCalorie, showCalorie and setCalorieValue,
 * showing values above 1000 divided by 1000 and returning true so the caller can switch units.
 */
package com.galnonor.bici.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;

//计算卡路里
public class CalorieUtil {
	
	  /**
	   * "##0.0" always keeps one integer digit and exactly one decimal, so 12 becomes "12.0" and
	   * 0.5 stays "0.5".
	   */
	  public static DecimalFormat fnum = new DecimalFormat("##0.0");
	  
	  public static String setCalorie(String km, String weight) {
		    String calorie = "0.0";
		    if (!TextUtils.isEmpty(weight) && !TextUtils.isEmpty(km)) {
		      // Example: weight "60", km "20" gives 60 × 20 × 1.036 = 1243.2, formatted "1243.2";
		      // either input empty returns "0.0", and non-numeric text throws
		      // NumberFormatException.
		      float calorieFloat = Float.parseFloat(weight) * Float.parseFloat(km) * 1.036f;
		      calorie = fnum.format(calorieFloat);
		    }
		    return calorie;
		  }
		   
		  public static String setCalorieValue(TextView tv, String num) {
			  String realnum="0.0";
		    if (TextUtils.isEmpty(num)) {
		    	realnum="0.0";
		    } else {
		      float result = Float.parseFloat(num);
		      if (result > 1000) {
		        // Example: "1243.2" becomes 1.2432, shown as "1.2"; this branch leaves tv
		        // untouched, unlike the else branch.
		        realnum=fnum.format(result/1000);
		      } else {
		        tv.setText(fnum.format(result));
		        realnum=fnum.format(result);
		      }
		    }
		    return realnum;
		  }
		  
		  // 在tv上显示卡路里，超过1000时以千卡显示并返回true
		  public static boolean showCalorie(TextView tv, String num) {
		    // Sets the text in both branches, so the value over 1000 is displayed too.
		    tv.setText(setCalorieValue(tv, num));
		    return !TextUtils.isEmpty(num) && Float.parseFloat(num) > 1000;
		  }

		  public static boolean setCalorie(TextView tv, String km, String weight) {
		    return showCalorie(tv, setCalorie(km, weight));
		  }

		  public static String fnumData(String data){
			  // Throws NumberFormatException on empty or non-numeric text; no default is applied
			  // here.
			  float datas = Float.parseFloat(data);
			  return fnum.format(datas);
		  }
}
