/*
 * Handles the one-item delete menu shown to a topic's author: index 0, the only option, asks the
 * fragment to confirm deleting that topic at its list position.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.GroupTopic;

class TopicDeleteListener implements DialogInterface.OnClickListener {
    final TopicLongClickListener owner;
    final GroupTopic topic;
    final int position;

    TopicDeleteListener(TopicLongClickListener owner, GroupTopic topic, int position) {
        this.owner = owner;
        this.topic = topic;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which){
            case 0:
                owner.fragment.confirmDelete(topic.tid, position);
                break;
        }
    }
}
