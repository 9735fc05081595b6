/*
 * Receives the LastfmAccount after a successful session task; the account can be null.
 */
package com.quavoto.inhaler;

import com.quavoto.inhaler.LastfmApi.LastfmAccount;

public interface OnAccountSetListener {
	void onAccountSet(LastfmAccount account);
}
