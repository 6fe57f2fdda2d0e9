/*
 * A mutable key and value pair of strings. Unlike its sibling objects it is not Serializable.
 */
package com.sydarix.objects;

public class ObjectStringString {

	private String key;
	private String value;
	/**
	 * Leaves both key and value null until the setters are called.
	 */
	public ObjectStringString (){
		
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public ObjectStringString(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}
	
	
}
