package com.quavoto.inhaler;

import android.view.View;

class ForwardMessageClickListener implements View.OnClickListener {
    final DialogMessageAdapter adapter;
    final com.perm.kate.api.ai message;

    ForwardMessageClickListener(DialogMessageAdapter adapter, com.perm.kate.api.ai message) {
        this.message = message;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // IDs above 1000000000 go to openGroup with 1000000000 - b_3, which is negative. For
        // example, 1000000005 gives -5.
        if (message.b_3 > 1000000000L)
            Utils.openGroup(1000000000L - message.b_3);
        else
            Utils.openUser(message.b_3);
    }
}
