package com.sydarix.germany.a.utils;

import java.util.Comparator;

import com.sydarix.objects.ObjectLiveMatch;

/**
 * Orders live matches by the home team's name, then the away team's, A to Z, ignoring case.
 */
public class ComparatorLiveMatchName implements Comparator<ObjectLiveMatch> {

	@Override
	public int compare(ObjectLiveMatch lhs, ObjectLiveMatch rhs) {
		int result = ComparatorCompetitionName.compareNames(lhs.getT1NM(), rhs.getT1NM());
		return result != 0 ? result : ComparatorCompetitionName.compareNames(lhs.getT2NM(), rhs.getT2NM());
	}
}
