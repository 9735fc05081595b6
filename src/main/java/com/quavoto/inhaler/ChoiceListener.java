/*
 * Item listener of a choice dialog that passes the chosen index to setPostsFilter, closes the
 * dialog and clears the activity's filterShown flag.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ChoiceListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;

    ChoiceListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is passed through unchanged, so the item order in the dialog must match what
        // setPostsFilter expects.
        activity.setPostsFilter(which);
        dialog.cancel();
        activity.filterShown = false;
    }
}
