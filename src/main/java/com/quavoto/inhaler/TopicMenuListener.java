package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.GroupTopic;

class TopicMenuListener implements DialogInterface.OnClickListener {
    final TopicLongClickListener owner;
    final GroupTopic topic;
    final int position;

    TopicMenuListener(TopicLongClickListener item, GroupTopic topic, int position) {
        owner = item;
        this.topic= topic;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the options index: 0 pin toggle, 1 open/close toggle, 2 delete. The boolean
        // sent is the new state, the opposite of the current is_fixed or is_closed.
        switch (which){
            case 0:
                new FixTopicTask(owner.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        topic.tid,position,(topic.is_fixed!=1));

                break;
            case 1:
                new ToggleTopicOpenTask(owner.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        topic.tid,position,(topic.is_closed!=1));
                break;
            case 2:
                owner.fragment.confirmDelete(topic.tid,position);
                break;
        }
    }
}
