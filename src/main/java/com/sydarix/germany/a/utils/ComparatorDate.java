/*
 * Sorts RSS items by parsing each date string anew on every comparison, so no parsed value is kept
 * between calls.
 */
package com.sydarix.germany.a.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import com.sydarix.objects.ObjectRssItem;

/**
 * Orders RSS items by publication date, newest first; items whose date does not parse come last.
 */
public class ComparatorDate implements Comparator<ObjectRssItem> {

	/**
	 * English names let feed dates parse whatever the device locale is; the formatter keeps parse
	 * state, so one comparator must not sort on two threads at once.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

	@Override
	public int compare(ObjectRssItem lhs, ObjectRssItem rhs) {
		Date left = parse(lhs.getDate());
		Date right = parse(rhs.getDate());
		if (left == null || right == null) {
			// Null dates go after dated items, and two nulls tie.
			return left == null ? (right == null ? 0 : 1) : -1;
		}
		return right.compareTo(left);
	}

	private Date parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			return format.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
