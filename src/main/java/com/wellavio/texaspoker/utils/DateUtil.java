/*
 * Static helpers that convert between date strings, Date objects, epoch milliseconds and localized
 * duration text. Several of them parse through strToDateLong(String), which tries three patterns
 * in turn and returns null on failure. Callers then turn that null into an empty string
 * (timeFormat) or 0 (getTimeFromString). The duration formatters fetch string resources through
 * the application context and pass the computed counts into them.
 */
package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	// 获取YYYY-MM-DD格式的当前日期
	public static String getCurrentDate() {
		Date d = new Date();
		@SuppressWarnings("unused")
		long t = d.getTime();
		// Date.getYear counts from 1900 and getMonth from 0, hence the offsets; month and day are
		// zero-padded to two digits.
		int year = d.getYear() + 1900;
		@SuppressWarnings("deprecation")
		int month = d.getMonth() + 1;
		@SuppressWarnings("deprecation")
		int date = d.getDate();
		return year + "-" + (month < 10 ? "0" + month : month) + "-"
				+ (date < 10 ? "0" + date : date);
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差天数
	 */
	public static int getGapDay(Date smdate, Date bdate) {
		// Both dates are cut to local midnight first, so only calendar days count: 23:59 on one
		// day to 00:01 on the next gives 1.
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		smdate = cal.getTime();

		Calendar caln = Calendar.getInstance();

		caln.setTime(bdate);
		caln.set(Calendar.HOUR_OF_DAY, 0);
		caln.set(Calendar.MINUTE, 0);
		caln.set(Calendar.SECOND, 0);
		caln.set(Calendar.MILLISECOND, 0);
		bdate = caln.getTime();

		long time1 = cal.getTimeInMillis();
		long time2 = caln.getTimeInMillis();
		// Math.round instead of truncation keeps a gap of 23 or 25 hours between two midnights at
		// one day; the result is negative when smdate is the later date.
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
		return (int) between_days;
	}
	
	/**
	 * 计算两个时间字符串之间的差值（date1 - date2，单位为毫秒）
	 * 
	 * @param date1
	 *            较大的时间
	 * @param date2
	 *            较小的时间
	 * @return 相差毫秒数
	 */
	public static long getGapSeconds(String date1, String date2)  {
		// Returns date1 minus date2 in milliseconds; an unparseable or empty string gives null
		// here, and Calendar.setTime then throws a NullPointerException.
		Date smdate = strToDateLong(date1);
		Date bdate = strToDateLong(date2);
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);

		Calendar caln = Calendar.getInstance();
		caln.setTime(bdate);

		long time1 = cal.getTimeInMillis();
		long time2 = caln.getTimeInMillis();
		long between_seconds = (time1 - time2);
		return between_seconds;
	}
	

	/**
	 * 将符合传入DateFormat的日期格式字符串转换为java.util.Date对象.
	 * 
	 * @param strDate
	 * @return Date
	 */
	public static Date strToDateLong(String strDate) {
		Date strtodate = null;
		// Null or empty input returns null without any parsing.
		if (strDate != null && !strDate.equals("")) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// One ParsePosition is reused: a failed parse leaves its index at 0, so each fallback
			// starts from the beginning. A date-only string fails the first two patterns and
			// matches the third, and text after a matched prefix is ignored.
			ParsePosition pos = new ParsePosition(0);
			strtodate = formatter.parse(strDate, pos);
			if (strtodate == null) {
				formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				strtodate = formatter.parse(strDate, pos);
			}
			if (strtodate == null) {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
				strtodate = formatter.parse(strDate, pos);
			}
		}
		return strtodate;
	}
	
	/**
	 * 将符合传入DateFormat的日期格式字符串转换为指定类型的字符串.
	 * 
	 * @param strDate
	 *            日期字符串.
	 * @param strFormat
	 *            目标类型.
	 * @return 根据传入类型的字符串.
	 */
	public static String strToDateLong(String strFormat,String strDate) {
		// Parses and re-formats with the same pattern, so the input comes back in strFormat's
		// layout, or as an empty string when it does not match.
		String timeFormat = "";
		if (strDate != null && !"".equals(strDate)) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					strFormat);
			ParsePosition pos = new ParsePosition(0);
			Date strtodate = formatter.parse(strDate, pos);
			timeFormat = strtodate == null ? "" : formatter.format(strtodate);
		}
		return timeFormat;
	}

	/**
	 * Accepts any of the three patterns strToDateLong knows and writes the date in dateFormat;
	 * unparseable input gives an empty string.
	 */
	public static String timeFormat(String strDate, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Date date = strToDateLong(strDate);
		String newStr = "";
		if (date != null) {
			newStr = formatter.format(date);
		}

		return newStr;
	}

	public static int getTwoDay(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		int day = 0;
		try {
			// Returns sj1 minus sj2 in whole days, rounded. Both strings must start with
			// yyyy-MM-dd; a ParseException leaves the result at 0, the same as for equal dates.
			Date date = myFormatter.parse(sj1);
			Date mydate = myFormatter.parse(sj2);
			day = (int) Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;
	}

	public static int getTwoTime(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int day = 0;
		try {
			Date date = myFormatter.parse(sj1);
			Date mydate = myFormatter.parse(sj2);
			// Gives sj1 minus sj2 in whole minutes; integer division truncates toward zero, so 90
			// seconds gives 1 and -90 seconds gives -1.
			day = (int) ((date.getTime() - mydate.getTime()) / (60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;
	}
	
	public static long getTimeFromString(String time) {
		Date date = strToDateLong(time);
		long ms = 0;
		// Null, empty or unparseable input maps to 0 epoch milliseconds.
		if (date != null) {
			ms = date.getTime();
		}
		return ms;
	}
	
	public static String getGapTime(int time) {
		String timeStr;
		// time is in seconds. Each branch takes the largest unit whose threshold time is below,
		// truncates, and counts a month as 30 days: 7199 is under a day, so gap = 7199 / 3600 = 1
		// hour, while 59 gives 0 minutes.
		if (time < 3600) {
			int gap = time / 60;
			timeStr = TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text2, gap);
		} else if (time < 24 * 3600) {
			int gap = time / 3600;
			timeStr = TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text3, gap);
		} else if (time < 30 * 24 * 3600) {
			int gap = time / (24 * 3600);
			timeStr = TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text4, gap);
		} else {
			int gap = time / (30 * 24 * 3600);
			timeStr = TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text5, gap);
		}
		return timeStr;
	}
	
	public static int getHourFromTime(long ms) {
		int hour = (int)(ms / 3600);
		return hour;
	}
	
    /** 
     * 格式化秒时间
     * @param seconds
     * @return
     */
    public static String formatLongToTimeStr(int seconds) { 
        int hour = 0; 
        int minute = 0; 
        int second = 0; 

        // Hours are not wrapped at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        hour = seconds / 3600; 
        minute = (int) (Math.floor(seconds / 60) % 60);
        second = (int) Math.floor(seconds % 60);

        return getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second); 
    }
    
    public static String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
    
	public static String getFormatedDateTime(long dateTimeStamp){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date(dateTimeStamp));
	}
    
	/**
	 * 格式化秒
	 * @return
	 */
	public static String prettySeconds(int seconds) {
		// Shows at most two units: the largest non-zero unit among days, hours, minutes and
		// seconds, plus the next smaller one only when it is non-zero. So 3661 gives hours 01 and
		// minutes 01 and drops the second, while 90061 gives one day and hours 01.
		String hours = "" , minutes = "" , strSeconds = "" , text = "";
		
		int second = seconds % 60;
		// For 0 seconds strSeconds stays empty, so the final branch formats text12 with an empty
		// string.
		if (seconds > 0) {
			strSeconds = getTwoLength(second);
		}
		
		int pretty = seconds / 60;
		int minute = pretty % 60;
		if (minute > 0) {
			minutes = getTwoLength(minute);
		}
		
		pretty = pretty / 60;
		int hour = pretty % 24;
		if (hour > 0) {
			hours = getTwoLength(hour);
		}
		
		int day = pretty / 24;
		
		if (day > 0) {
			text = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, day);
			if (hour > 0) {
				text += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, hours);
			}
		} else if (hour > 0) {
			text = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, hours);
			if (minute > 0) {
				text += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, minutes);
			}
		} else if (minute > 0) {
			text = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, minutes);
			if (second > 0) {
				text += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, strSeconds);
			}
		} else {
			text = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, strSeconds);
		}

		return text;
	}
    
	public static String formatTime(long millisecond)
	{
		int mi = 60;
		int hh = mi * mi;
		int dd = hh * 24;

		// Uses the same two-unit layout as prettySeconds, with 86400, 3600 and 60 as divisors, so
		// 90061 splits into day 1, hour 01, minute 01, second 01. Unlike prettySeconds, a zero
		// value still formats text12 with "00".
		long day = millisecond / dd;
		long hour = (millisecond - day * dd) / hh;
		long minute = (millisecond - day * dd - hour * hh) / mi;
		long second = (millisecond - day * dd - hour * hh - minute * mi);

		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;
		
		String strTimer;
		if (day > 0) {
			strTimer = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, day);
			if (hour > 0) {
				strTimer += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, strHour);
			}
		} else if (hour > 0) {
			strTimer = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, strHour);
			if (minute > 0) {
				strTimer += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, strMinute);
			}
		} else if (minute > 0) {
			strTimer = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, strMinute);
			if (second > 0) {
				strTimer += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, strSecond);
			}
		} else {
			strTimer = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, strSecond);
		}

		return strTimer;
	}

    /** 
     * 字符长度为2,不足2则补0
     * @param data
     * @return
     */
    private static String getTwoLength(final int data) { 
       // Pads 0 to 9 with a leading zero; values of 10 or more are returned as they are.
       return data < 10 ? "0" + data : "" + data; 
    }
	
}
