/*
 * Gson target for a search response; the JSON "statuses" array fills the list, which stays null
 * when that key is missing.
 */
package com.sydarix.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjectTweetSearch {

	@SerializedName("statuses")
	private ArrayList<ObjectTweet> statuses;

	public ArrayList<ObjectTweet> getStatuses() {
		return statuses;
	}

	public void setStatuses(ArrayList<ObjectTweet> statuses) {
		this.statuses = statuses;
	}
	
	
	
	
}
