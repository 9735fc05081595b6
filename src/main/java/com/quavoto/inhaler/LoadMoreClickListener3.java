/*
 * Load-more button handler that starts a LoadMoreDialogsTask for the fragment, using execute()
 * before Honeycomb and the fragment's runTask otherwise.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;

class LoadMoreClickListener3 implements View.OnClickListener {
    final DialogsFragment fragment;

    LoadMoreClickListener3(DialogsFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View v) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new LoadMoreDialogsTask(fragment).execute();
        } else {
            fragment.runTask(new LoadMoreDialogsTask(fragment));
        }
    }
}
