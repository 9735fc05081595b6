package com.quavoto.inhaler.LastfmApi;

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
	
}
