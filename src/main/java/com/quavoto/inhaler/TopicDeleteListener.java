package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.ad;

class TopicDeleteListener implements DialogInterface.OnClickListener {
    final TopicLongClickListener owner;
    final ad topic;
    final int position;

    TopicDeleteListener(TopicLongClickListener item, ad topic1, int position1) {
        owner = item;
        topic = topic1;
        position = position1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The one-item menu only yields which == 0; deletion still asks for confirmation through
        // confirmDelete.
        switch (which){
            case 0:
                owner.fragment.confirmDelete(topic.a, position);
                break;
        }
    }
}
