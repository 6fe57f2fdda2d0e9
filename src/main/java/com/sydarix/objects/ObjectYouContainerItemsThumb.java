/*
 * Gson target mapping the two thumbnail URL keys.
 */
package com.sydarix.objects;

import com.google.gson.annotations.SerializedName;

public class ObjectYouContainerItemsThumb {
	@SerializedName("sqDefault")
	public String sqdefault;

	@SerializedName("hqDefault")
	public String hqdefault;

}
