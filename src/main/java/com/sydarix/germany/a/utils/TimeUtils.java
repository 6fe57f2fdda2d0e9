package com.sydarix.germany.a.utils;

/**
 * Texts for a duration given in milliseconds.
 */
public class TimeUtils {

	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long YEAR = 31556952000L; // 365.2425 days

	public TimeUtils() {
	}

	/**
	 * The age in its largest whole unit, e.g. "1 minute", "2 hours", "3 days".
	 */
	public static String millisToLongDHMS(long duration) {
		if (duration >= DAY)
			return plural(duration / DAY, "day");
		if (duration >= HOUR)
			return plural(duration / HOUR, "hour");
		if (duration >= MINUTE)
			return plural(duration / MINUTE, "minute");
		return plural(duration / SECOND, "second");
	}

	/**
	 * Whole years, e.g. "27 years".
	 */
	public static String millisToLongDHMSPlayerYears(long duration) {
		return plural(duration / YEAR, "year");
	}

	private static String plural(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s");
	}
}
