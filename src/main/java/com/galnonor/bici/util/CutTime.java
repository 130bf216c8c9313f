/*
 * Parses server timestamps in the "yyyy-MM-dd HH:mm:ss" pattern using the default time zone and
 * reformats them for display. formatTime is the shared parser behind cutTime and formatBirthday,
 * so both accept only full timestamps. On a parse failure msgtime and timetoyearmothday return
 * null, while getWeek returns 0.
 */
package com.galnonor.bici.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CutTime {
	// 截取前边时间
	public static String cutTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		Date logtodata = null;
		try {
			// Goes through epoch milliseconds from formatTime, then rebuilds a Date so only month
			// and day are printed.
			logtodata = new Date(formatTime(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(logtodata);
	}

	// Parse a timestamp string to milliseconds
	public static long formatTime(String time) throws ParseException {
		// A date-only string such as one in "yyyy-MM-dd" form lacks the time part and throws
		// ParseException here.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);
		return date.getTime();
	}

	// Cutting Birthday
	public static String formatBirthday(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date logtodata = null;
		try {
			// Even a birthday must arrive as a full timestamp, because parsing goes through
			// formatTime.
			logtodata = new Date(formatTime(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(logtodata);
	}

	// Hour and minute of a timestamp
	public static String msgtime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String newtime = null;
		try {
			Date date = sdf.parse(time);
			// Hours and minutes are not zero-padded, so 9:05 becomes "9:5".
			newtime = date.getHours() + ":" + date.getMinutes();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return newtime;
	}

	/*
	 * Formats two timestamps as a "yyyy/MM/dd -yyyy/MM/dd " date range
	 */
	public static String timetoyearmothday(String start, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfss = new SimpleDateFormat("yyyy/MM/dd ");
		String newtime = null;
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		try {
			Date start1 = sdf.parse(start);
			Date end2 = sdf.parse(end);
			calendar.setTime(start1);
			calendar2.setTime(end2);
			String startdate = sdfss.format(calendar.getTime());
			String enddate = sdfss.format(calendar2.getTime());
			newtime = startdate + "-" + enddate;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newtime;
	}

	public static String getStartTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		Calendar cal = Calendar.getInstance(); // 获得当前日期对象
		// The formatted result is discarded and has no effect on the returned value.
		formatter.format(curDate);
		cal.setTime(curDate); // 设置当前日期
		// Moves one day ahead, so the method returns tomorrow's date, not today's.
		cal.add(Calendar.DATE, 1);
		// Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded.
		return cal.get(Calendar.YEAR) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE);
	}

	/**
	 * String replace processing
	 * @param data  Need to modify the data
	 * @param starcontent  To replace the content
	 * @param endcontent   An alternative to content
	 * @return new data  After the modified data
	 */
	public static String stringReplace(String data, String starcontent,
			String endcontent) {
		// String.replace swaps every literal occurrence, with no regular-expression handling.
		return data.replace(starcontent, endcontent);
	}

	public static int getWeek(String sdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		int number = 0;
		try {
			c.setTime(sdf.parse(sdate));
			number = c.get(Calendar.DAY_OF_WEEK);
			// Turns Calendar's Sunday=1…Saturday=7 into Monday=1…Sunday=7: Sunday 1 becomes 7 and
			// Monday 2 becomes 1.
			if (number == 1) {
				number = 7;
			} else {
				number = number - 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return number;
	}

}
