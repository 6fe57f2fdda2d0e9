package com.sydarix.germany.a.utils;

import java.util.Comparator;

import com.sydarix.objects.ObjectTeam;

/**
 * Orders teams by name, A to Z, ignoring case; teams without a name come last.
 */
public class ComparatorTeamName implements Comparator<ObjectTeam> {

	@Override
	public int compare(ObjectTeam lhs, ObjectTeam rhs) {
		return ComparatorCompetitionName.compareNames(lhs.getName(), rhs.getName());
	}
}
