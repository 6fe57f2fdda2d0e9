package com.sydarix.germany.a.utils;

import java.util.Comparator;

import com.sydarix.objects.ObjectStringInt;

/**
 * Orders text/number pairs by number, highest first (the most frequent result first); equal
 * numbers by text, A to Z.
 */
public class CompStrInt implements Comparator<ObjectStringInt> {

	@Override
	public int compare(ObjectStringInt lhs, ObjectStringInt rhs) {
		int result = Integer.compare(rhs.getmInt(), lhs.getmInt());
		return result != 0 ? result : ComparatorCompetitionName.compareNames(lhs.getmString(), rhs.getmString());
	}
}
