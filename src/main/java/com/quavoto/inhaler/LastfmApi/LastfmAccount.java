package com.quavoto.inhaler.LastfmApi;

/** The Last.fm account as the login pages name it; its key is the session key. */
public class LastfmAccount extends Account {

	public void setKey(String key) {
		setSessionKey(key);
	}
}
