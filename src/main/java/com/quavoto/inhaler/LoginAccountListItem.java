package com.quavoto.inhaler;

import com.perm.kate.api.User;

/**
 * One row of the account list: a VK user plus an optional linked Last.fm account.
 */
public class LoginAccountListItem {
	public User vkUser;
	public com.quavoto.inhaler.LastfmApi.Account lastFmAccount;

	// 0 - vk user
	public int type;
}
