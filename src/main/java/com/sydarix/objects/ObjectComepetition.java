package com.sydarix.objects;

/**
 * A competition (tournament stage): its display name, id, country key and the name part of its
 * league download (nameDown).
 */
public class ObjectComepetition {

	private String name;
	private String id;
	private String cFK;
	private String nameDown;

	public ObjectComepetition() {
		super();
	}

	public ObjectComepetition(String name, String id, String nameDown) {
		super();
		this.name = name;
		this.id = id;
		this.nameDown = nameDown;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setcFK(String cFK) {
		this.cFK = cFK;
	}

	public String getNameDown() {
		return nameDown;
	}
}
