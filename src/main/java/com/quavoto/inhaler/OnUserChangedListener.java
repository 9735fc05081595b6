/*
 * Callback that AdminSaveHandler calls with the edited user after a successful save.
 */
package com.quavoto.inhaler;

import com.perm.kate.api.User;

public interface OnUserChangedListener {
	public void onUserChanged(User user);
}
