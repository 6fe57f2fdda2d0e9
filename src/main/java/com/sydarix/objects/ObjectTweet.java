package com.sydarix.objects;

import java.util.ArrayList;

/**
 * One tweet in Twitter's JSON (text, created_at, user). listUrl is not sent; the app fills it
 * with the links found in the text.
 */
public class ObjectTweet {

	private String text;
	private String created_at;
	private ObjectTweetUser user;
	private ArrayList<String> listUrl;

	public String getText() {
		return text;
	}

	public String getDateCreated() {
		return created_at;
	}

	public ObjectTweetUser getUser() {
		return user;
	}

	public ArrayList<String> getListUrl() {
		return listUrl;
	}

	public void setListUrl(ArrayList<String> listUrl) {
		this.listUrl = listUrl;
	}
}
