/*
 * Holds a user profile read from a JSON object. parse copies scalar fields through the setters,
 * sorts the image list into per-size fields, and reads the registration time from a nested object.
 * Missing keys fall back to the optString, optInt and optLong defaults, so absent strings become
 * empty and absent numbers become 0.
 */
package com.quavoto.inhaler.LastfmApi;

import com.quavoto.inhaler.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

	private String mName;
	private String mRealName;
	private String mURL;
	/**
	 * parse does not set mImage; only setImage fills it. parse stores images in the per-size
	 * public fields instead.
	 */
	private String mImage;
	public String image_small;
	public String image_medium;
	public String image_large;
	public String image_extralarge;
	public String image_mega;
	private String mCountry;
	/**
	 * This is a boxed Long, but parse always supplies a value: 0 when id is missing.
	 */
	private Long mId;
	private String mGender;
	private int mAge;
	private int mSubscriber;	
	private int mPlayCount;
	private int mPlaylists;
	private int mBootstrap;
	private long mRegisterTime;
	
	public Long getID() {
		return mId;
	}
	
	public void setID(Long id) {
		mId = id;
	}	

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String realname) {
		mRealName = realname;
	}
	
	public String getURL() {
		return mURL;
	}
	
	public void setURL(String url) {
		mURL = url;
	}
	
	public String getImage() {
		return mImage;
	}
	
	public void setImage(String image) {
		mImage = image;
	}
	
	public String getCountry() {
		return mCountry;
	}
	
	public void setCountry(String country) {
		mCountry = country;
	}

	public int getAge() {
		return mAge;
	}
	
	public void setAge(int age) {
		mAge = age;
	}
	
	public String getGender() {
		return mGender;
	}
	
	public void setGender(String gender) {
		mGender = gender;
	}
	
	public int getSubscriber() {
		return mSubscriber;
	}
	
	public void setSubscriber(int subscriber) {
		mSubscriber = subscriber;
	}
	
	public int getPlayCount() {
		return mPlayCount;
	}
	
	public void setPlayCount(int playcount) {
		mPlayCount = playcount;
	}
	
	public int getPlaylists() {
		return mPlaylists;
	}
	
	public void setPlaylists(int playlists) {
		mPlaylists = playlists;
	}
	
	public int getBootstrap() {
		return mBootstrap;
	}
	
	public void setBootstrap(int bootstrap) {
		mBootstrap = bootstrap;
	}
	
	public long getRegistrationTime() {
		return mRegisterTime;
	}
	
	public void setRegistrationTime(long registrationTime) {
		mRegisterTime = registrationTime;
	}
	
public static User parse(JSONObject object) throws NumberFormatException,JSONException {
	User user = new User();
	user.setName(object.optString("name"));
	user.setRealName(object.optString("realname"));
	user.setURL(object.optString("url"));
	user.setID(object.optLong("id"));
	user.setCountry(object.optString("country"));
	user.setAge(object.optInt("age"));
	user.setGender(object.optString("gender"));
	user.setSubscriber(object.optInt("subscriber"));
	user.setPlayCount(object.optInt("playcount"));
	user.setPlaylists(object.optInt("playlists"));
	user.setBootstrap(object.optInt("bootstrap"));
	
	// The name and real name are handed to helper.WriteError after the scalar fields are set.
	// Nothing from these calls feeds into the returned User.
	helper.WriteError(user.getName());
	helper.WriteError(user.getRealName());
	
	if (object.has("image")) {
		JSONArray images = object.optJSONArray("image");
		if (images != null) {
		    int count = images.length();
		    for (int i = 0; i < count; i++) {
		    	// Images are handled as in Artist.parse. Each entry is cast to JSONObject, unknown
		    	// sizes are skipped, and a repeated size keeps the last URL.
		    	JSONObject item = (JSONObject) images.get(i);
		    	String url = item.optString("#text");
		    	String size = item.optString("size");
		    	if (size.equals("small"))
		    		user.image_small = url;
		    	else if (size.equals("medium"))
		    		user.image_medium = url;
		    	else if (size.equals("large"))
		    		user.image_large = url;
		    	else if (size.equals("extralarge"))
		    		user.image_extralarge = url;
		    	else if (size.equals("mega"))
		    		user.image_mega = url;
		    }
		}
	}
	
	// The registration time comes from the unixtime member of the registered object. It stays 0
	// when registered is absent.
	if (object.has("registered"))
	{
		JSONObject jsonreg = object.optJSONObject("registered");
		user.setRegistrationTime(jsonreg.optLong("unixtime"));
	}
    return user;
	}
}
