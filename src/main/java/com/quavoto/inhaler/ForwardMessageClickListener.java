/*
 * Opens the author's page when a row's left avatar is tapped, keeping the message of the row it
 * was built for.
 */
package com.quavoto.inhaler;

import android.view.View;

class ForwardMessageClickListener implements View.OnClickListener {
    final DialogMessageAdapter adapter;
    final com.perm.kate.api.Message message;

    ForwardMessageClickListener(DialogMessageAdapter adapter, com.perm.kate.api.Message message) {
        this.message = message;
        this.adapter = adapter;
    }

    /**
     * The test is strict, so uid 1000000000 itself opens a profile.
     */
    @Override
    public void onClick(View v) {
        // IDs above 1000000000 go to launchGroupActivity with uid - 1000000000. For
        // example, 1000000005 gives 5.
        if (message.uid > 1000000000L)
            helper.launchGroupActivity(Lounge.context, message.uid - 1000000000L);
        else
            helper.launchProfileActivity(Lounge.context, message.uid);
    }
}
