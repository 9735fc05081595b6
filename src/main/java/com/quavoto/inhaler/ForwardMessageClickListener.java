package com.quavoto.inhaler;

import android.view.View;

class ForwardMessageClickListener implements View.OnClickListener {
    final DialogMessageAdapter adapter;
    final com.perm.kate.api.Message message;

    ForwardMessageClickListener(DialogMessageAdapter adapter, com.perm.kate.api.Message message) {
        this.message = message;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // IDs above 1000000000 go to openGroup with 1000000000 - b_3, which is negative. For
        // example, 1000000005 gives -5.
        if (message.uid > 1000000000L)
            helper.launchGroupActivity(Lounge.context, 1000000000L - message.uid);
        else
            helper.launchProfileActivity(Lounge.context, message.uid);
    }
}
