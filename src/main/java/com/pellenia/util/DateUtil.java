/*
 * Static helpers that read the current clock and convert between the compact yyyyMMddHHmmss form,
 * dashed forms such as yyyy-MM-dd HH:mm:ss, epoch milliseconds and Date objects. Each method
 * builds its own SimpleDateFormat, so no formatter state is shared between calls or threads. Most
 * string converters parse with one pattern and format with another. On a parse failure they print
 * the stack trace and return an empty string, null or 0 instead of throwing; getCompareDate lets
 * ParseException escape. Unless a zone is set explicitly, parsing and formatting use the device
 * default zone and locale.
 */
package com.pellenia.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateUtil {
	public static long getLongtime() {
		Date de = new Date();
		return de.getTime();
	}

	/**
	 * Adds num whole days of 86,400,000 ms each to the current time, so num = 2 gives now +
	 * 172,800,000 ms and a negative num goes back; the second Date only carries the computed sum.
	 */
	public static long getLongtime(int num) {
		Date de = new Date();
		long time = de.getTime() + 24 * 60 * 60 * 1000L * num;
		Date date = new Date();
		date.setTime(time);
		return date.getTime();
	}

	/**
	 * Hour of day 0-23 in the default time zone, read through the deprecated Date accessor.
	 */
	public static int getHourtime() {
		Date de = new Date();
		return de.getHours();
	}

	/**
	 * Formats the current instant with the given pattern in the default zone and locale; the
	 * fixed-pattern getters below all go through this helper.
	 */
	private static String getFormat(String format) {
		Date de = new Date();
		DateFormat df = new SimpleDateFormat(format);
		return df.format(de);
	}

	/**
	 * Formats the moment num days from now; the 1000L literal turns the product into long
	 * arithmetic, so a large num does not wrap around in int.
	 */
	public static String getFormat(String format, int num) {
		Date de = new Date();
		de.setTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000L * num);
		DateFormat df = new SimpleDateFormat(format);
		return df.format(de);
	}

	/**
	 * Same as the int overload: 24*60*60*1000 = 86,400,000 is computed in int, which fits, and the
	 * long num then widens the product to long.
	 */
	public static String getFormat(String format, long num) {
		Date de = new Date();
		de.setTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * num);
		DateFormat df = new SimpleDateFormat(format);
		return df.format(de);
	}

    public static String _getFormalTime(int num){
        return getFormat("yyyyMMddHHmmss", num);
    }

    public static String _getFormalTime(){
        return getFormat("yyyyMMddHHmmss");
    }

    /**
     * Round-trips the compact timestamp through a long and back into yyyy-MM-dd HH:mm:ss; the
     * four-digit year keeps the number at 14 digits, so no leading zero is lost and the output
     * matches getFormalTime.
     */
    public static String getRealTime(){
        long localTime = Long.parseLong(_getFormalTime());
        return getFormatDateByString(localTime + "");
    }

	public static String getFormalTime() {
		return getFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static String getFormaTimeByYMD() {
		return getFormat("yyyy-MM-dd");
	}

    /**
     * Turns MM-dd into MM月dd日 by replacing the single dash and appending the day character.
     */
    public static String getFormaTimeByMD(){
        return getFormat("MM-dd").replaceFirst("-","月")+"日";
    }

	/**
	 * The two leading spaces in the pattern are literal, so the result is two spaces followed by
	 * the abbreviated weekday name in the default locale.
	 */
	public static String getFormaTimeByWeek() {
		return getFormat("  EEE");
	}

	// 获取当前的小时数
	public static int getFormaTimeByHour() {
		return Integer.valueOf(getFormat("HH"));
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default zone and returns null when parsing fails;
	 * getNextDay and getNextDayByDate absorb that null in their own catch.
	 */
	public static Date setDateByString(String date) {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date newDate = null;
		try {
			newDate = simDateFormat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDate;
	}
	/**
	 * Reads a compact timestamp as UTC and re-renders it as yyyy-MM-dd HH:mm in the device zone,
	 * so a UTC+8 device shows eight hours later than the digits given; empty input or a parse
	 * error yields null.
	 */
	public static String getPurchaseDate(String date){
		String d = null;
		if (!TextUtils.isEmpty(date)){
			SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			simDateFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
			try {
				Date x = simDateFormat.parse(date);
				SimpleDateFormat simDateFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				simDateFormat_.setTimeZone(TimeZone.getDefault());
				d = simDateFormat_.format(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * 格式化时间 yyyyMMddHHmmss ---> yyyy-MM-dd HH:mm:ss
	 *
	 * @param date
	 * @return
	 */
	public static String getFormatDateByString(String date) {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String d = "";
		try {
			Date x = simDateFormat.parse(date);
			SimpleDateFormat simDateFormat_ = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			d = simDateFormat_.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	/**
	 * Same conversion as getYMDHHmmDateByString, compact timestamp to yyyy-MM-dd HH:mm, with an
	 * empty string on failure.
	 */
	public static String getFormatDateByString3(String date) {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String d = "";
		try {
			Date x = simDateFormat.parse(date);
			SimpleDateFormat simDateFormat_ = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			d = simDateFormat_.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
    /**
     * 格式化时间 yyyy-MM-dd ---> yyyyMMddHHmmss
     *
     * @param date
     * @return
     */
    public static String getFormatDateByString4(String date) {
        // Parsing only the date leaves the time at midnight, so the formatted result ends in
        // 000000.
        SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String d = "";
        try {
            Date x = simDateFormat.parse(date);
            SimpleDateFormat simDateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
            d = simDateFormat_.format(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
	/**
	 * 格式化时间 yyyyMMddHHmmss ---> yyyy-MM-dd HH:mm:ss
	 *
	 * @param date
	 * @return
	 */
	public static String getFormatDateByString2(String date) {
		// Unlike getFormatDateByString, empty or null input returns early without attempting a
		// parse or printing a stack trace.
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String d = "";
		try {
			Date x = simDateFormat.parse(date);
			SimpleDateFormat simDateFormat_ = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			d = simDateFormat_.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 格式化时间 yyyyMMdd ---> yyyy-MM-dd
	 *
	 * @param date
	 * @return
	 */
	public static String getFormatDateByString5(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMdd");
		String d = "";
		try {
			Date x = simDateFormat.parse(date);
			SimpleDateFormat simDateFormat_ = new SimpleDateFormat(
					"yyyy-MM-dd");
			d = simDateFormat_.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Relies on the deprecated Date(String) constructor, which accepts the textual forms
	 * understood by Date.parse; any failure leaves d null.
	 */
	public static String getDateByString(String date) {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d = null;
		try {
			Date x = new Date(date);
			d = simDateFormat.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

    /**
     * Formats epoch millis as MM-dd HH:mm, then swaps the dash for 月 and the single space for 日
     * plus a space, giving MM月dd日 HH:mm.
     */
    public static String getDateByString(long date) {
        SimpleDateFormat simDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String d = null;
        try {
            Date x = new Date(date);
            d = simDateFormat.format(x);
            d = d.replace("-","月");
            d = d.replace(" ","日 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Parses a compact timestamp to epoch millis in the default zone; only ParseException is
     * caught, and in that case 0 is returned.
     */
    public static long stringToLong(String time) {
        String timeFormat = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        Date date = null;
        long l = 0;
        try {
            date = sdf.parse(time);
            l = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    public static String getDateByString(long date, String format) {
        SimpleDateFormat simDateFormat = new SimpleDateFormat(format);
        String d = null;
        try {
            Date x = new Date(date);
            d = simDateFormat.format(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Shifts a yyyy-MM-dd HH:mm:ss string by delay days counted as fixed 86,400-second blocks, so
     * delay "3" adds 259,200 seconds; a null from setDateByString or a non-numeric delay lands in
     * the catch and yields an empty string.
     */
    public static String getNextDay(String nowdate, String delay) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = DateUtil.setDateByString(nowdate);
            long myTime = (d.getTime() / 1000) + Integer.parseInt(delay) * 24 * 60 * 60;
            d.setTime(myTime * 1000);
            String mdate = format.format(d);
            return mdate;
        } catch (Exception e) {
            return "";
        }

    }
	/**
	 * Same shift with an int delay, but the output keeps only yyyy-MM-dd; the input must still
	 * carry the full time part for setDateByString to parse it.
	 */
	public static String getNextDayByDate(String nowdate, int delay) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d = DateUtil.setDateByString(nowdate);
			long myTime = (d.getTime() / 1000) + delay * 24 * 60 * 60;
			d.setTime(myTime * 1000);
			String mdate = format.format(d);
			return mdate;
		} catch (Exception e) {
			return "";
		}

	}
	/**
	 * 格式化时间 yyyyMMddHHmmss ---> yyyy-MM-dd HH:mm
	 *
	 * @param date
	 * @return
	 */
	public static String getYMDHHmmDateByString(String date) {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String d = "";
		try {
			Date x = simDateFormat.parse(date);
			SimpleDateFormat simDateFormat_ = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			d = simDateFormat_.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 格式化时间 yyyyMMddHHmmss ---> HH:mm
	 *
	 * @param date
	 * @return
	 */
	public static String getHHmmDateByString(String date) {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String d = "";
		try {
			Date x = simDateFormat.parse(date);
			SimpleDateFormat simDateFormat_ = new SimpleDateFormat(
					"HH:mm");
			d = simDateFormat_.format(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 格式化时间（yyyyMMddHHmmss）
	 *
	 * @param date
	 * @return
	 */
	public static long parseDate(String date) {
		// Null short-circuits to 0, and any parse error also leaves time at 0, so a caller cannot
		// tell 0 apart from a failure.
		if (date == null)
			return 0;
		long time = 0;
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			time = simDateFormat.parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取往前第几天的日期
	 *
	 * @param gap
	 */
	public static String getDateBeforeToday(int gap) {
		// Calendar.add moves by calendar days and gap is added as given, so gap = -1 yields
		// yesterday and a positive gap a later day, formatted as yyyyMMdd.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, gap);
		Date date = calendar.getTime();
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMdd");
		return simDateFormat.format(date);
	}

	/**
	 * 获得当前日期
	 *
	 */
	public static String getDateToday() {
		Date date = new Date();
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMdd");
		return simDateFormat.format(date);
	}

	/**
	 * 计算日期相差天数
	 *
	 * */
	public static long getCompareDate(String startDate, String endDate) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		// Parsing in UTC keeps every day exactly 86,400,000 ms long, so the integer division
		// counts whole days. Two dates two days apart give 172,800,000 / 86,400,000 = 2, and an
		// end before the start gives a negative count.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date1 = formatter.parse(startDate);
		Date date2 = formatter.parse(endDate);
		long interval = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
		return interval;
	}


	public static void main(String[] args) {
		System.out.println(DateUtil.getTimeChange("20151212"));
	}


	/**
	 * 20151212093248
	 *
	 * @param time
	 * @return Dec 12,2015.
	 */
	public static String getTimeChange(String time) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
		Date date;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			return "";
		}
		// Only the date part reaches the output, in English as a three-letter month, day, comma,
		// four-digit year and a trailing period.
		SimpleDateFormat formatter1 = new SimpleDateFormat("MMM dd,yyyy.", Locale.ENGLISH);
		return formatter1.format(date);
	}

	/**
	 * @param fmt
	 *            时间格式 如：yyyy-MM-dd HH:mm:ss
	 * @param timeZone
	 *            时区 如:TimeZone.getTimeZone("GMT-5:00");
	 * @return
	 */
	public static String getFormatTimeByTZ(String fmt, TimeZone timeZone) {
		// The calendar only supplies the current instant; the zone set on the formatter decides
		// which fields are printed.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat formatter = new SimpleDateFormat(fmt);
		formatter.setTimeZone(timeZone);
		Date date = calendar.getTime();
		return formatter.format(date);
	}

	/**
	 * 返回指定日期的新的增量日期。
	 *
	 * @param date
	 *            指定日期
	 * @param amount
	 *            增量。正数表示正向增量，负数表示逆向增量。
	 * @return 指定日期的新的增量日期
	 */
	public static Date getDateAdd(Date date, int amount) {
		// Adding to DAY_OF_MONTH rolls over month and year boundaries and keeps the wall-clock
		// time across daylight-saving changes, unlike the fixed-millisecond arithmetic in
		// getLongtime.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.DAY_OF_MONTH, amount);
		return calendar.getTime();
	}

	/**
	 * 返回当前日期的新的增量日期的格式化字符串。
	 *
	 * @param amount
	 *            增量。正数表示正向增量，负数表示逆向增量。
	 * @param format
	 *            日期格式。
	 * @return 指定日期的新的增量日期
	 */
	public static String getFormatCurrentAdd(int amount, String format) {
		// Combines getDateAdd on the current time with getFormatDateTime, so amount = -7 with
		// pattern yyyyMMdd gives the date a week ago.
		Date date = getDateAdd(new Date(), amount);
		return getFormatDateTime(date, format);
	}

	/**
	 * 格式化日期为字符串
	 *
	 * @param date
	 *            日期
	 * @param format
	 *            日期格式
	 * @return 格式化后的字符串
	 */
	public static String getFormatDateTime(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

}
