/*
 * Pull-to-refresh calls DialogsFragment.reload, which refetches dialogs or restarts the unread
 * loader depending on the current mode.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

	class RefreshListener2 implements OnRefreshListener {
		final DialogsFragment owner; 
	    
	    RefreshListener2(DialogsFragment owner) {
	    	this.owner = owner;
	    }
		
		public void onRefresh() {
			owner.reload();

		}
	}
