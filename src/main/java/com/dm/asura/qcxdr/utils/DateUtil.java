/*
 * Converts between Unix times, Date, Timestamp and formatted strings, and builds a few display
 * strings from them. Most getStrTime_ helpers and getSection take a seconds-since-epoch string,
 * multiply it by 1000 and format with SimpleDateFormat in the default locale and time zone.
 * getTime yields the current time as such a seconds string, and nowDate and timeCompareToNow pass
 * it back through getStrTime_ymd_hms and stringToDate. isShowAppUpdate reads and writes a per-day
 * marker through SharedPreferenceUtil, using the current activity as context.
 */
package com.dm.asura.qcxdr.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.utils.ActivityTracker;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateUtil {
	/**
	 * Pattern that timeCompareToNow uses to reformat times twelve hours old or more.
	 */
	public static final String	MM_DD_HH_MM		= "MM-dd HH:mm";
	public static final String	YYYY_MM_DD_HH_MM_SS	= "yyyy-MM-dd HH:mm:ss";
	/**
	 * Day-only pattern used by isShowAppUpdate, so any two times on the same calendar day parse to
	 * the same Date.
	 */
	public static final String	YYYY_MM_DD		= "yyyy-MM-dd";

	/**
	 * 获取精确到分的时间
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime_ymd_hm(String cc_time) {
		String re_StrTime = "";
		// Empty input and the literal text "null" give an empty string; any other non-numeric text
		// makes Long.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(cc_time) && !"null".equals(cc_time)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// 例如：cc_time=1291778220
			long lcc_time = Long.valueOf(cc_time);
			// Seconds become milliseconds here; for example 60 becomes 60000 ms, one minute after
			// the epoch.
			re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		}
		return re_StrTime;
	}

	/**
	 * 获取精确到分和秒的时间
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime_ymd_hms(String cc_time) {
		// There is no empty check here, so a null or non-numeric string throws
		// NumberFormatException from Long.valueOf.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}
	
	/**
	 * 获取精确到分和秒的时间
	 * 
	 * @param timeMillis
	 * @return
	 */
	public static String getStrTime_ymd_hms(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(timeMillis);
		// This overload takes milliseconds directly, so no multiplication by 1000 is applied.
		return sdf.format(new Date(lcc_time));
	}

	/**
	 * 获取精确到日的时间
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime_ymd(String cc_time) {
		// Uses dots as separators rather than the dashes of YYYY_MM_DD.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 获取精确到年的时间，例如：2010
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime_y(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 获取精确到天的时间，例如：12-31
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime_md(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	public static String getStrTime_hm(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 获取精确到时分秒的时间
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getStrTime_hms(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 获取新闻详情Item处的时间
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getNewsDetailsDate(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	public static String getTime() {
		long currentTime = System.currentTimeMillis();
		// 设置日期显示模式
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// 获得当前时间
		Date d = new Date(currentTime);
		long i = d.getTime();
		// Keeps the first ten digits of the millisecond count, which equal whole seconds while
		// that count has 13 digits; for example 1000000000123 becomes "1000000000".
		return String.valueOf(i).substring(0, 10);
	}

	/**
	 * 获取精确到星期的时间
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getSection(String cc_time) {
		// EEEE prints the full weekday name in the default locale, after two spaces.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  EEEE");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	public static String getStringByTimestamp(Timestamp ts) {
		String tsStr = "";
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Output stops at seconds, so any fractional part of the Timestamp is not shown; on
			// failure the empty string is returned.
			tsStr = sdf.format(ts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tsStr;
	}

	/**
	 * 返回当前日期的时间戳
	 * 
	 * @param tsStr
	 * @return
	 */
	public static Timestamp getTimestampByString(String tsStr) {
		// The current time is the fallback when tsStr is null or not in the form yyyy-[m]m-[d]d
		// hh:mm:ss[.f...], because Timestamp.valueOf then throws.
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		try {
			ts = Timestamp.valueOf(tsStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * 字符串转日期
	 * 
	 * @param strTime
	 * @param formatType
	 *            (yyyy-MM-dd HH:mm:ss)
	 * @return
	 */
	public static Date stringToDate(String strTime, String formatType) {
		Date date = null;
		DateFormat sdf = new SimpleDateFormat(formatType);
		try {
			// Parse errors are printed and swallowed, so callers must treat a null return as
			// failure.
			date = sdf.parse(strTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 日期转字符串
	 * 
	 * @param data
	 * @param formatType
	 * @return
	 */
	public static String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}

	/**
	 * 当期时间(yyyy-MM-dd HH:mm:ss)
	 * 
	 * @return
	 */
	public static Date nowDate() {
		// Going through the seconds string truncates the current time to whole seconds, so the
		// returned Date has no millisecond part.
		return stringToDate(getStrTime_ymd_hms(getTime()), YYYY_MM_DD_HH_MM_SS);
	}

	public static boolean isShowAppUpdate() {
		boolean isShow = false;
		// With no tracked activity there is no context, so the method returns false and stores
		// nothing.
		Context context = ActivityTracker.getInstance().getCurrentActivity();
		if (context != null) {
			String lastTime = SharedPreferenceUtil.getInstance(context).getData(
					"APP_UPDATE_SHOW");
			String nowTime = DateUtil.dateToString(new Date(), YYYY_MM_DD);
			if (lastTime == null) {
				// No stored day yet means the prompt has not been shown before, so it is shown
				// now.
				isShow = true;
			} else {
				Date lastDate = DateUtil.stringToDate(lastTime, YYYY_MM_DD);
				Date nowDate = DateUtil.stringToDate(nowTime, YYYY_MM_DD);
				// If either the stored or the current day fails to parse, isShow stays false and
				// the stored value is left as it is.
				if (lastDate != null && nowDate != null) {
					long t = nowDate.getTime() - lastDate.getTime();
					// Both dates are midnight of their day, so zero means the marker was written
					// today; any other day, earlier or later, shows the prompt again.
					if (t == 0) {
						isShow = false;
					} else {
						isShow = true;
					}
				}
			}
			// Recording today only when showing makes the method return true at most once per day
			// for the stored marker.
			if (nowTime != null && isShow) {
				SharedPreferenceUtil.getInstance(context).setData(
						"APP_UPDATE_SHOW",
						nowTime);
			}
		}
		return isShow;
	}

	/**
	 * 时间进度
	 * 
	 * @param timeMs
	 * @return
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = 0;
		// Zero, negative values and values of a full day or more all give "00:00".
		if (timeMs > 0 && timeMs < 24 * 60 * 60 * 1000) {
			totalSeconds = timeMs / 1000;

			int seconds = totalSeconds % 60;
			int minutes = (totalSeconds / 60) % 60;
			// Example: 3725000 ms gives 3725 s, so seconds 5, minutes 2 and hours 1, printed
			// "1:02:05"; 59000 ms has no hours and prints "00:59".
			int hours = totalSeconds / 3600;

			StringBuilder mFormatBuilder = new StringBuilder();
			Formatter mFormatter = new Formatter(mFormatBuilder,
					Locale.getDefault());
			if (hours > 0) {
				return mFormatter.format("%d:%02d:%02d", hours, minutes,
						seconds).toString();
			} else {
				return mFormatter.format("%02d:%02d", minutes, seconds)
						.toString();
			}
		} else {
			return "00:00";
		}
	}

	public static long getSysTimeSecond() {
		// Returns milliseconds since the epoch, on the same scale as System.currentTimeMillis.
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * 字符串的日期转换成另一种格式的字符串的日期
	 * 
	 * @return
	 */
	public static String timeStringToTimeString(String timeString,
			String fromFormatter, String resultFormatter) {
		DateFormat sdf = new SimpleDateFormat(fromFormatter);
		Date date = null;
		try {
			date = sdf.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// For example, converting from YYYY_MM_DD_HH_MM_SS to MM_DD_HH_MM drops the year and the
		// seconds.
		SimpleDateFormat s = new SimpleDateFormat(resultFormatter);
		return s.format(date);
	}

	/**
	 * 将时间比较现在时间，返回处理后个时间
	 */
	public static String timeCompareToNow(Context context,String time) {
		// Both sides are parsed with second precision; if time does not parse, the method returns
		// null.
		Date timeDate = DateUtil.stringToDate(time, DateUtil.YYYY_MM_DD_HH_MM_SS);
		Date nowDate = DateUtil.stringToDate(DateUtil.getStrTime_ymd_hms(DateUtil.getTime()), DateUtil.YYYY_MM_DD_HH_MM_SS);
		if(context == null){
			// A null context is replaced by the application context so the string resources can
			// still be loaded.
			context = BaseApplication.getContext();
		}
		String result = null;
		if(nowDate != null && timeDate != null){
			long timeSecond = nowDate.getTime() - timeDate.getTime();
			// Times in the future give a negative difference and so also read as just now.
			if(timeSecond < 60 * 1000){
				result = context.getString(R.string.lb_just_now);
			}else if(timeSecond < 60 * 60 * 1000){
				// Minutes are truncated; 150000 ms gives "2".
				result = context.getString(R.string.lb_mini_before, String.valueOf(timeSecond / 1000 /60));
			}else if(timeSecond < 12 * 60 * 60 * 1000){
				// Hours are truncated as well; 7199999 ms is just under two hours and gives "1".
				result = context.getString(R.string.lb_hour_before, String.valueOf(timeSecond / 1000 /60 / 60));
			}else{
				// At twelve hours or more, the original text is reformatted to month, day, hour
				// and minute.
				result = DateUtil.timeStringToTimeString(time, DateUtil.YYYY_MM_DD_HH_MM_SS, DateUtil.MM_DD_HH_MM);
			}
		}
		return result;
	}

}
