package com.sydarix.objects;

/**
 * A text with a number, e.g. a result and how often it occurred, or a minute and an incident
 * type.
 */
public class ObjectStringInt {

	private String mString;
	private int mInt;

	public ObjectStringInt(String mString, int mInt) {
		super();
		this.mString = mString;
		this.mInt = mInt;
	}

	public String getmString() {
		return mString;
	}

	public int getmInt() {
		return mInt;
	}
}
