/*
 * Holds a name and key taken from a JSON object by parse. Because parse uses optString, a missing
 * name or key becomes an empty string rather than null.
 */
package com.quavoto.inhaler.LastfmApi;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

	String mName;
	String mKey;

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}


	public void setKey(String key) {
		mKey = key;
	}
	public String getKey() {
		return mKey;
	}


	public static Session parse(JSONObject object) throws NumberFormatException,JSONException {
		Session session = new Session();
		session.setName(object.optString("name"));
		session.setKey(object.optString("key"));
	    return session;
	}
}
