package com.sydarix.objects;

/**
 * A team as kept in the favourite and notification maps (stored as JSON in the preferences) and
 * in the team lists. The three public flags say which pushes (goal, start, end) the user wants.
 */
public class ObjectTeam {

	private String name;
	private String id;

	public boolean isNotifGoal;
	public boolean isNotifStart;
	public boolean isNotifStop;

	public ObjectTeam() {
		super();
	}

	public ObjectTeam(String name, String id) {
		super();
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
