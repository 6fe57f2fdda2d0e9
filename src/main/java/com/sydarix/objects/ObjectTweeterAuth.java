package com.sydarix.objects;

/**
 * Twitter's answer to the client-credentials token request.
 */
public class ObjectTweeterAuth {

	public String token_type;
	public String access_token;
}
