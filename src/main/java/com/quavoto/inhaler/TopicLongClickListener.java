/*
 * Builds the long-press menu for a topic. It looks up the pressed topic, labels the options from
 * its current pinned and closed flags, and hands the chosen index to TopicMenuListener or
 * TopicDeleteListener. Those listeners start the matching task or ask the fragment to confirm the
 * deletion.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.GroupTopic;

/**
 * Admins get pin, open/close and delete options. A non-admin whose Account.user_id equals topic.created_by
 * gets delete only. Anyone else gets no menu, yet the press is still consumed.
 */
class TopicLongClickListener implements AdapterView.OnItemLongClickListener {
    final TopicsFragment fragment;

    TopicLongClickListener(TopicsFragment item) {
        fragment = item;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final GroupTopic topic = (GroupTopic) fragment.topicsList.getItemAtPosition(position);

        if (fragment.isAdmin)
        {
            // Option order must stay pin, open/close, delete, because TopicMenuListener switches
            // on the index; labels follow state, e.g. is_fixed 1 shows the unfix text.
            String[] options = new String[3];
            if(topic.is_fixed ==1)
                options[0] = fragment.context.getResources().getString(R.string.unfix_topic);
            else
                options[0] = fragment.context.getResources().getString(R.string.fix_topic);
            if (topic.is_closed == 1)
                options[1] = fragment.context.getResources().getString(R.string.open_topic);
            else
                options[1] = fragment.context.getResources().getString(R.string.close_topic);
            options[2] = fragment.context.getResources().getString(R.string.delete);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

            builder.setItems(options, new TopicMenuListener(this, topic, position)
            );
            AlertDialog alert = builder.create();
            alert.show();
        }
        else if (topic.created_by == Account.user_id) {
            String[] options = new String[1];
            options[0] = fragment.context.getResources().getString(R.string.delete);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

            builder.setItems(options, new TopicDeleteListener(this,topic,position));
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Returning true marks the long press as handled, so no ordinary item click follows it.
        return true;
    }
}
