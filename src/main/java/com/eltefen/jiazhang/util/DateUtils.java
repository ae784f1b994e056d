/*
 * Date helpers that work on text: millisecond strings to a date-time, the current date and time,
 * and a child's age in years and months from two yyyy-MM-dd dates.
 */
package com.eltefen.jiazhang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 毫秒数(文本)转成"yyyy-MM-dd HH:mm:ss"
	 */
	public static String longToDateTime(String millis) {
		// Formats in the device's default time zone; a string that is not a number throws
		// NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 当前日期"yyyy-MM-dd"
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间的毫秒数(文本)
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 宝宝年龄："N岁M个月"，两个日期都是"yyyy-MM-dd"
	 */
	public static String getBabyAge(String birth, String now) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar birthCal = Calendar.getInstance();
		birthCal.setTime(format.parse(birth));
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(format.parse(now));
		// Counts whole calendar months. For example, born on the 20th of May and now the 10th of
		// March two years on: 2*12 + (2 - 4) = 22, then 21 after the day check, which shows as
		// 1岁9个月.
		int months = (nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR)) * 12
				+ nowCal.get(Calendar.MONTH) - birthCal.get(Calendar.MONTH);
		// 还没到当月的生日,不满这个月
		if (nowCal.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return months / 12 + "岁" + months % 12 + "个月";
	}
}
