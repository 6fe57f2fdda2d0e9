package com.sydarix.objects;

import java.util.HashMap;

/**
 * The team-data map: team id to name, Twitter account, news feed and video channel, plus the
 * store version of each app package. The maps start empty, so a missing map reads as empty.
 */
public class ObjectTeamNamesTwitterYoutube {

	private HashMap<String, String> mapNames = new HashMap<String, String>();
	private HashMap<String, String> mapTwitter = new HashMap<String, String>();
	private HashMap<String, String> mapNews = new HashMap<String, String>();
	private HashMap<String, String> mapYoutube = new HashMap<String, String>();
	private HashMap<String, Integer> mapAppVersions = new HashMap<String, Integer>();

	public ObjectTeamNamesTwitterYoutube() {
		super();
	}

	public HashMap<String, String> getMapNames() {
		return mapNames;
	}

	public HashMap<String, String> getMapTwitter() {
		return mapTwitter;
	}

	public HashMap<String, String> getMapNews() {
		return mapNews;
	}

	public HashMap<String, String> getMapYoutube() {
		return mapYoutube;
	}

	public HashMap<String, Integer> getMapAppVersions() {
		return mapAppVersions;
	}
}
