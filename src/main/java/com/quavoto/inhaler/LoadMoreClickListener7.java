/*
 * Load-more button handler that starts a MoreDataLoadTask for the user list. Before Honeycomb it
 * uses the default execute(); from Honeycomb on it uses the fragment's thread-pool executeTask.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;

class LoadMoreClickListener7 implements View.OnClickListener {
    final UserListFragment fragment;

    LoadMoreClickListener7(UserListFragment parent) {
        fragment = parent;
    }

    public void onClick(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            (new MoreDataLoadTask(fragment)).execute(new Void[0]);
        else
            fragment.executeTask(new MoreDataLoadTask(fragment));
    }
}
