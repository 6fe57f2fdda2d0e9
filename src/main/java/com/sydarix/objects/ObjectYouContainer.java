/*
 * Gson target for a paged listing; JSON keys map onto differently named fields, for example
 * "totalItems" into count.
 */
package com.sydarix.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjectYouContainer {
	@SerializedName("totalItems")
	public int count;

	@SerializedName("itemsPerPage")
	public int itemsPerPage;

	@SerializedName("startIndex")
	public int start;

	@SerializedName("items")
	public ArrayList<ObjectYouContainerItems> videos;

}
