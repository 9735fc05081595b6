/*
 * Pull-to-refresh handler that reloads the profile by calling loadProfile with both flags false.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {
    final ProfileActivity activity;

    SwipeRefreshListener3(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        activity.loadProfile(false, false);
    }
}
