/*
 * Formats a number of seconds as a zero-padded "H:MM:SS" clock string.
 */
package com.galnonor.bici.util;

/**
 * 转化时间
 */
public class TimeUtil {
    //传入秒数，以(时:分:秒)的格式返回，天数折算进小时
	public static String parseTime(int second){
     long  day=second/ (24*60*60);  
     long  hour=(second % (24*60*60)/ (60*60)) ;
     long min=(second % (24*60*60)% (60*60)/60 );  
     long  sec=(second % (24*60*60)% (60*60)% 60 );
     // Whole days are folded back into the hours, so 90061 seconds gives day 1 and hour 1, which
     // becomes "25:01:01". Hours can exceed two digits.
     String hourStr=String.valueOf(hour + day*24);
     if(hourStr.length()<2){
       hourStr="0"+hourStr;
     }
	 String minStr=String.valueOf(min);
     if(minStr.length()<2){
       minStr="0"+min;
     }
	 String secStr=String.valueOf(sec);
     if(secStr.length()<2){
       secStr="0"+sec;
     }
     
     
     return hourStr+":"+minStr+":"+secStr;
	}
}
