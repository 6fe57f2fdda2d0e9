package com.sydarix.objects;

/**
 * The author of a tweet, in Twitter's JSON (name, profile_image_url).
 */
public class ObjectTweetUser {

	private String name;
	private String profile_image_url;

	public String getName() {
		return name;
	}

	public String getProfileImageUrl() {
		return profile_image_url;
	}
}
