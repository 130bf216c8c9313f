/*
 * Reads the year, month and day from a time string and derives the weekday and the day distance
 * between two strings. All of them first reduce the input to its first eight digits.
 */
package com.galnonor.bici.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date parts of "yyyyMMdd" or "yyyy-MM-dd HH:mm:ss" strings (only the date counts).
 */
public class CalendrUtil {

	private static String date(String time) {
		// Stripping non-digits lets both formats share one path: a "yyyy-MM-dd HH:mm:ss" string
		// becomes 14 digits and is cut to the eight date digits. Fewer than eight digits makes the
		// substring calls below throw.
		String digits = time.replaceAll("\\D", "");
		return digits.length() > 8 ? digits.substring(0, 8) : digits;
	}

	public static int getYear(String time) {
		return Integer.parseInt(date(time).substring(0, 4));
	}

	public static int getMonth(String time) {
		return Integer.parseInt(date(time).substring(4, 6));
	}

	public static int getDay_of_month(String time) {
		return Integer.parseInt(date(time).substring(6, 8));
	}

	/** Day of the week, Monday 1 to Sunday 7. */
	public static int dayForWeek(String time) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first zeroes the time fields so only the date is set.
		calendar.clear();
		calendar.set(getYear(time), getMonth(time) - 1, getDay_of_month(time));
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; subtracting 1 puts Monday at 1, and
		// Sunday's 0 is then mapped to 7.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	/** Whole days from the start date to the end date. */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// With lenient parsing off, an impossible month or day throws ParseException instead of
		// rolling over.
		format.setLenient(false);
		long millis = format.parse(date(end)).getTime() - format.parse(date(start)).getTime();
		// Rounding absorbs days of 23 or 25 hours around clock changes. An end before the start
		// gives a negative count.
		return (int) Math.round(millis / 86400000.0);
	}
}
