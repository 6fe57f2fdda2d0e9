package com.sydarix.objects;

/**
 * One player of a lineup: position group (type), name, shirt number and player id.
 */
public class ObjectLineup {

	private int type;
	private String name;
	private int shirt;
	private long pId;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getShirt() {
		return shirt;
	}

	public long getpId() {
		return pId;
	}
}
