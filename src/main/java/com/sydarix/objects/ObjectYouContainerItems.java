/*
 * Gson target for one listing item; duration is read as an int, thumbnail as a nested object, and
 * the other values as strings.
 */
package com.sydarix.objects;

import com.google.gson.annotations.SerializedName;

public class ObjectYouContainerItems {

	@SerializedName("id")
	public String id;

	@SerializedName("title")
	public String title;

	@SerializedName("description")
	public String desc;

	@SerializedName("duration")
	public int duration;

	@SerializedName("thumbnail")
	public ObjectYouContainerItemsThumb thumb;
	
	@SerializedName("uploaded")
	public String uploaded;

	@SerializedName("rating")
	public String rating;
	
	@SerializedName("viewCount")
	public String viewCount;
	
	@SerializedName("likeCount")
	public String likeCount;
	
}
