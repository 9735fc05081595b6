/*
 * Holds one account's name, session key and User, plus its last-loaded top artists and recent
 * tracks, through plain getters and setters that store whatever they are given.
 */
package com.quavoto.inhaler.LastfmApi;

import java.util.ArrayList;

public class Account {

	private User mUser;
	private String sk;
	private String mName;
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setSessionKey(String sk){
		this.sk = sk;
	}
	
	public String getSessionKey(){
		return sk;
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	// The profile's top artists and recent tracks, as last loaded.
	private ArrayList<Artist> mTopArtists = new ArrayList<Artist>();
	/**
	 * Unlike the top-artist list, this stays null until setRecentTracks is called, so callers must
	 * check it before iterating.
	 */
	private ArrayList<Track> mRecentTracks;

	public ArrayList<Artist> getTopArtists() {
		return mTopArtists;
	}

	public void setTopArtists(ArrayList<Artist> artists) {
		mTopArtists = artists;
	}

	public ArrayList<Track> getRecentTracks() {
		return mRecentTracks;
	}

	public void setRecentTracks(ArrayList<Track> tracks) {
		mRecentTracks = tracks;
	}
	
}
