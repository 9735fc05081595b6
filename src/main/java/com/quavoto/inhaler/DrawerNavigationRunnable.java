/*
 * Runnable that, when run, passes its stored bundle to the parent listener's activity through
 * changeMainFragment with false as the second argument.
 */
package com.quavoto.inhaler;

import android.os.Bundle;

class DrawerNavigationRunnable implements Runnable {
	final DrawerItemClickListener3 parent;
	final Bundle bundle;

	DrawerNavigationRunnable(DrawerItemClickListener3 parent, Bundle bundle) {
		this.parent = parent;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		parent.activity.changeMainFragment(bundle, false);
	}
}
