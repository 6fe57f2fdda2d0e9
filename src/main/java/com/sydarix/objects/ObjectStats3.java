package com.sydarix.objects;

/**
 * A stat counter with three values (e.g. won, drawn, lost) under a stat id (pID).
 */
public class ObjectStats3 {

	private String pID;
	private int val1;
	private int val2;
	private int val3;

	public ObjectStats3(String pID, int val1, int val2, int val3) {
		super();
		this.pID = pID;
		this.val1 = val1;
		this.val2 = val2;
		this.val3 = val3;
	}

	public String getpID() {
		return pID;
	}

	public int getVal1() {
		return val1;
	}

	public void setVal1(int val1) {
		this.val1 = val1;
	}

	public int getVal2() {
		return val2;
	}

	public void setVal2(int val2) {
		this.val2 = val2;
	}

	public int getVal3() {
		return val3;
	}

	public void setVal3(int val3) {
		this.val3 = val3;
	}
}
