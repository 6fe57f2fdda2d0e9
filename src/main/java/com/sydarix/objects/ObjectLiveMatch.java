/*
 * Holds one live match as a Serializable bean: both teams' names, results and penalty values,
 * kick-off time, status strings, and numeric ids for the event, teams and related records. The
 * numeric fields are primitive long or int, so an instance that was never filled in reports 0 for
 * them and null for the strings. Access is through plain getters and setters only, with no derived
 * values.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectLiveMatch implements Serializable {

	/**
	 * An int literal widened to long; keeping it fixed keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 481619341 ;
	
	private String t1NM;
	private String t2NM;
	private String time;
	/**
	 * Primitive long, so an unset value reads as 0 rather than null.
	 */
	private long eID;
	private long ttID;
	private String ttNM;
	private String t1R;
	private String t2R;
	private long tID;
	private long t1ID;
	private long t2ID;
	private String t1Pen;
	/**
	 * The accessors follow this field's spelling exactly: getT2PEn and setT2PEn.
	 */
	private String t2PEn;
	private String sts;	
	/**
	 * Primitive int, so it defaults to 0 when never set.
	 */
	private int cFK;
	private String cNM;
	private String tsNm;
	private String stsG;
	private int tsID;
	
	public String getTsNm() {
		return tsNm;
	}

	public void setTsNm(String tsNm) {
		this.tsNm = tsNm;
	}

	public String getTtNM() {
		return ttNM;
	}

	public void settID(long tID) {
		this.tID = tID;
	}

	public int getTsID() {
		return tsID;
	}

	public void setTsID(int tsID) {
		this.tsID = tsID;
	}

	public String getTime() {
		return time;
	}

	public void setTtNM(String ttNM) {
		this.ttNM = ttNM;
	}

	/**
	 * Accessor names follow the field names literally, giving geteID, settID and similar forms.
	 */
	public long geteID() {
		return eID;
	}

	public void seteID(long eID) {
		this.eID = eID;
	}

	public int getcFK() {
		return cFK;
	}

	public void setcFK(int cFK) {
		this.cFK = cFK;
	}

	public String getcNM() {
		return cNM;
	}

	public void setcNM(String cNM) {
		this.cNM = cNM;
	}

	public long getTtID() {
		return ttID;
	}

	public void setTtID(long ttID) {
		this.ttID = ttID;
	}

	public void setT1NM(String t1nm) {
		t1NM = t1nm;
	}

	public String getT2NM() {
		return t2NM;
	}

	public void setT2NM(String t2nm) {
		t2NM = t2nm;
	}

	public String getT1R() {
		return t1R;
	}

	public void setT1R(String t1r) {
		t1R = t1r;
	}

	public String getT2R() {
		return t2R;
	}

	public void setT2R(String t2r) {
		t2R = t2r;
	}

	public String getSts() {
		return sts;
	}

	public long gettID() {
		return tID;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getT1NM() {
		return t1NM;
	}
	
	public String getT1Pen() {
		return t1Pen;
	}

	public void setT1Pen(String t1Pen) {
		this.t1Pen = t1Pen;
	}

	public String getT2PEn() {
		return t2PEn;
	}

	public void setT2PEn(String t2PEn) {
		this.t2PEn = t2PEn;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public long getT1ID() {
		return t1ID;
	}

	public void setT1ID(long t1id) {
		t1ID = t1id;
	}

	public long getT2ID() {
		return t2ID;
	}

	public void setT2ID(long t2id) {
		t2ID = t2id;
	}

	public String getStsG() {
		return stsG;
	}

	public void setStsG(String stsG) {
		this.stsG = stsG;
	}
}
