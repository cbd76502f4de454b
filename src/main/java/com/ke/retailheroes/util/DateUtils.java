package com.ke.retailheroes.util;

import android.content.Context;
import android.content.res.Resources;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.util.os.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date utilities
 */
public class DateUtils {

	/**
	 * 24 * 60 * 60 = 86,400 seconds. The product is computed in int and widened to long.
	 */
	public static long SECONDS_IN_DAY = 24 * 60 * 60;
	/**
	 * Caches TimeZone objects by ID for the timezone-taking parse. TimeZone.getTimeZone returns
	 * GMT for an unrecognized ID, so such an ID is cached as GMT.
	 */
	private static HashMap<String, TimeZone> sTimeZones = new HashMap<String, TimeZone>();

	// region Public Methods

	/**
	 * Converts string to date specifying the format to use
	 */
	public static Date parse(String s, String format) throws ParseException {
		// A new formatter is built per call because SimpleDateFormat keeps mutable state. The
		// device locale decides how month and day names are read.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.parse(s);
	}

	/**
	 * Converts string to date specifying the format and the timezone to use
	 */
	public static Date parse(String s, String format, String timeZone) throws ParseException {
		// Locale.US keeps text fields independent of the device language.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		TimeZone tz = sTimeZones.get(timeZone);
		if (tz == null) {
			tz = TimeZone.getTimeZone(timeZone);
			sTimeZones.put(timeZone, tz);
		}
		sdf.setTimeZone(tz);
		return sdf.parse(s);
	}

	/**
	 * Converts date to string given a format
	 */
	public static String format(Date d, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(d);
	}

	public static String format_ddmmyy(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
		return sdf.format(d);
	}

	public static String format_ddmon(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("d MMM", Locale.US);
		return sdf.format(d);
	}

	public static String format_rfc3339(Date date) throws ParseException {
		// The 'Z' is a literal, so the zone is set to GMT to make it true. Milliseconds are always
		// written.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}

	public static Date parse_rfc3339(String date) throws ParseException {
		// Input must include the millisecond part and a literal Z. Without them this throws
		// ParseException.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.parse(date);
	}

	/**
	 * Formatted SQL Lite dates
	 *
	 * @return a string representation of a <code>java.util.Date</code> in
	 *         "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formattedSQLLiteDate(Date date, TimeZone tz) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sdf.setTimeZone(tz);
		return sdf.format(date);
	}

	/**
	 * @return a localized text telling how long ago the date was
	 */
	public static String formattedTimeSincePeriod(Date date) {
		return formattedTimeSincePeriod(date, false);
	}

	/**
	 * @return a localized text telling how long ago the date was; when shortMonthName is set,
	 *         times under a day are given as today or yesterday
	 */
	public static String formattedTimeSincePeriod(Date date, boolean shortMonthName) {

		if (date == null) {
			LogUtils.w("DateUtils", "Received null date to format");
			return "";
		}

		Date now = new Date();
		// Math.abs makes a future date read like a past one at the same distance. Example: 90 s
		// gives 1 minute, and 30 h gives 1 day.
		long durationSeconds = Math.abs((now.getTime() - date.getTime()) / 1000);

		// <1m
		if (durationSeconds < 60 && shortMonthName == false) {
			return Application.getInstance().getResources().getString(R.string.time_since_seconds);
		}

		// 1-59m
		long durationMinutes = durationSeconds / 60;
		if (durationMinutes < 60 && shortMonthName == false) {
			return Application.getInstance().getResources().getString(R.string.time_since_minutes, durationMinutes);
		}

		// 1-23h
		long durationHours = durationMinutes / 60;
		if (durationHours < 24) {

			// With shortMonthName set, anything under 24 h skips the seconds and minutes texts. It
			// becomes today when the day-of-year equals now's, and yesterday otherwise.
			if (shortMonthName) {
				Calendar c1 = Calendar.getInstance();
				c1.setTime(date);

				Calendar c2 = Calendar.getInstance();
				c2.setTime(now);

				boolean sameDay = c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
				if (sameDay) {
					return Application.getInstance().getResources().getString(R.string.time_since_today);
				} else {
					return Application.getInstance().getResources().getString(R.string.time_since_yesterday);
				}
			} else {
				return Application.getInstance().getResources().getString(R.string.time_since_hours, durationHours);
			}
		}

		// 1d to 6 days
		long durationDays = durationHours / 24;
		// 24 to 47 hours truncates to 1 day.
		if (durationDays <= 1) {
			// 1 day
			return Application.getInstance().getResources().getString(R.string.time_since_yesterday);
		}

		// 2 to 6 days shows the weekday name in the device locale.
		if (durationDays < 7) {
			// less than a week
			String dayName = format(date, "EEEE");
			return Application.getInstance().getResources().getString(R.string.time_since_last_week, dayName);
		}

		// More than 1 week
		return Application.getInstance().getResources().getString(R.string.time_since_long, format_ddmon(date));
	}

	/**
	 * Return the latest of the dates. Null dates are considered as
	 * oldest.
	 * 
	 * @return the last valid date of dates.
	 */
	public static Date laterDate(Date... dates) {
		// Sorts the passed array in place with nulls first. The last slot is then the latest date,
		// or null if every entry is null. With no arguments the index is -1 and this throws
		// ArrayIndexOutOfBoundsException.
		Arrays.sort(dates, new DateComparator());
		return dates[dates.length - 1];
	}

	public static String CurrentDateAsString() {
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
		return simpleDateFormat.format(c.getTime());
	}

	public static String CurrentYearAsString() {
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
		return simpleDateFormat.format(c.getTime());
	}

	public static Date addDays(Date d, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Calendar.DATE keeps the wall-clock time across DST changes. Negative days move back.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	public static String formatLongDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		return dateFormat.format(date);
	}

	public static String formatLongDate(String date) {
		// Expects yyyy-MM-dd in the first 10 characters; shorter input throws
		// StringIndexOutOfBoundsException. The month text, e.g. "03", is 1-based: index 2.
		String currentDate = date.substring(0, 10);
		String[] OnlyDate = currentDate.split("-");

		String LongDate = OnlyDate[2] + " " + Application.getInstance().getResources().getStringArray(R.array.calendar_months_abreviation)[Integer.parseInt(OnlyDate[1]) - 1]
				+ " " + OnlyDate[0];

		return LongDate;
	}

	// endregion

	// region Comparator

	/**
	 * DateComparator
	 * 
	 * Implementation and sorting of dates.
	 */
	private static class DateComparator implements Comparator<Date> {

		@Override
		public int compare(Date lhs, Date rhs) {
			if (lhs == null && rhs == null) {
				return 0;
			}

			// Null sorts before every date, and two nulls are equal.
			if (lhs == null) {
				return -1;
			}

			if (rhs == null) {
				return 1;
			}

			return lhs.compareTo(rhs);
		}
	}

	// endregion


	/**
	 * get duration formatted as "4:13"
	 * */
	public static String formatMinuteSeconds(int seconds) {
		int secs = seconds % 60;
		int min = seconds / 60;
		// 253 gives min 4 and secs 13. %2d pads minutes to width two with a space, so the result
		// is " 4:13".
		return String.format(Locale.US, "%2d:%02d", min, secs);
	}

	public static int daysBetween(Date first, Date second) {
		// 86,400,000 ms per day. The quotient truncates toward zero, so 47 hours gives 1, and a
		// second date before the first gives a negative count.
		return (int)((second.getTime() - first.getTime()) / 86400000l) ;
	}

	/**
	 * Get calendar days elapsed between startDate and endDate
	 * */
    public static int daysToDate(Date startDate,Date endDate){
        Calendar cal = Calendar.getInstance();
        long timeZoneOffset = cal.getTimeZone().getOffset(endDate.getTime());
        long offsetEndTimestamp = endDate.getTime() + timeZoneOffset;
        // Each timestamp is moved back to its local midnight by subtracting its local time-of-day,
        // so partial days are ignored. Example: 23:00 to 01:00 the next day gives 1.
        long diffEndTimestamp = endDate.getTime() - (offsetEndTimestamp % 86400000l);
        long diffStartHour = startDate.getTime() + cal.getTimeZone().getOffset(startDate.getTime());
        long difFromStartToEnd = diffEndTimestamp - (startDate.getTime() - (diffStartHour % 86400000l));
        return (int)Math.round(difFromStartToEnd / 86400000d);
    }

    /**
	 * Get text to show the user how much time has passed since the given
	 * date
	 */
	public static String getSinceDate(Date activationDate) {

		Date now = new Date();
		String sinceDate = "";
		int daysBetween = daysBetween(activationDate, now);

		// Months here are 30-day blocks, so 65 days gives 2.
		if (daysBetween >= 30) {
			Resources resources = Application.getInstance().getBaseContext().getResources();
			sinceDate = resources.getQuantityString(R.plurals.month_counter, daysBetween / 30, daysBetween / 30);

		} else {
			sinceDate = Application.getInstance().getBaseContext().getResources().getQuantityString(R.plurals.day_counter, daysBetween, daysBetween);
		}
		return sinceDate;
	}

	/**
	 * Return month name based on month number passed
	 */
	public static String returnMonthFromNumber(Context context, int month) {
		Resources resources = context.getResources();
		/** Returns a String Array of Months */
		String[] monthArray = resources.getStringArray(R.array.calendar_months_complete);
		// month is used as the array index exactly as given. A value outside the array throws.
		return monthArray[month];
	}
	
	/**
	 * Return month name abbreviated based on month number passed
	 */
	public static String returnMonthAbbreviatedFromNumber(Context context, int month) {
		Resources resources = context.getResources();
		/** Returns a String Array of Months Abreviations */
		String[] monthArray = resources.getStringArray(R.array.calendar_months_abreviation);
		return monthArray[month];
	}


	/**
	 * Get number of months between two dates.
	 *
	 * Must be based on real months, the smallest difference is of one month for dates like:
	 * (may 1, july 1) = 2 months
	 * (march 15, april 5) = 1 month
	 */
	public static int getMonthsBetweenDates(Date from, Date to){
		//If from is after to, just swap them
		if(from.getTime() > to.getTime()){
			// Swapping keeps the result non-negative.
			Date aux = to;
			to = from;
			from = aux;
		}

		Calendar calFrom = Calendar.getInstance();
		calFrom.setTime(from);

		Calendar calTo = Calendar.getInstance();
		calTo.setTime(to);


		int yearsBetween = calTo.get(Calendar.YEAR) - calFrom.get(Calendar.YEAR);
		int monthsBetween = calTo.get(Calendar.MONTH) - calFrom.get(Calendar.MONTH);

		// Only the year and month fields count; day of month is ignored. One year and two months
		// apart gives 2 + 12 = 14.
		return monthsBetween + (yearsBetween * 12);
	}


	/**
	 * Get text to show the user how many months have passed since the given
	 * date
	 */
	public static String unlockedBadgeSinceMonth(Date activationDate, Date errandDate) {
		String sinceDate = "";
		int monthsBetween = getMonthsBetweenDates(activationDate, errandDate);

		// For exactly one month no format arguments are passed, so that quantity's text is
		// returned as stored.
		if(monthsBetween == 1){
			Resources resources = Application.getInstance().getBaseContext().getResources();
			sinceDate = resources.getQuantityString(R.plurals.unlocked_badge_since_month, monthsBetween);
		} else {
			Resources resources = Application.getInstance().getBaseContext().getResources();
			sinceDate = resources.getQuantityString(R.plurals.unlocked_badge_since_month, monthsBetween, monthsBetween);
		}

		return sinceDate;
	}


}
