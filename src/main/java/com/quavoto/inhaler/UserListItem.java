/*
 * Public holder pairing a user with a count and a Last.fm account record.
 */
package com.quavoto.inhaler;

import com.quavoto.inhaler.LastfmApi.LastfmAccount;
import com.perm.kate.api.User;

public class UserListItem {
	
	public User user;
	public int count;
	public LastfmAccount info;

}
