package com.sydarix.germany.a.utils;

import java.util.Comparator;

import com.sydarix.objects.ObjectComepetition;

/**
 * Orders competitions by name, A to Z, ignoring case; competitions without a name come last.
 */
public class ComparatorCompetitionName implements Comparator<ObjectComepetition> {

	@Override
	public int compare(ObjectComepetition lhs, ObjectComepetition rhs) {
		return compareNames(lhs.getName(), rhs.getName());
	}

	static int compareNames(String lhs, String rhs) {
		if (lhs == null || rhs == null) {
			return lhs == null ? (rhs == null ? 0 : 1) : -1;
		}
		return lhs.compareToIgnoreCase(rhs);
	}
}
