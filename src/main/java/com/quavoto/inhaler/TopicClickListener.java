/*
 * Opens the tapped topic in a new MainFragmentActivity, passing the topic fragment code, the
 * topic's group, id, closed flag and title, and the fragment's admin flag as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.GroupTopic;

class TopicClickListener implements AdapterView.OnItemClickListener {
    final TopicsFragment fragment;

    TopicClickListener(TopicsFragment item) {
        fragment = item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Looks up the row through the ListView so the position matches its rows; the footer was
        // added as non-selectable.
        GroupTopic topic = (GroupTopic)fragment.topicsList.getItemAtPosition(position);

        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_TOPIC);
        intent.putExtra("group_id", topic.gid);
        intent.putExtra("topic_id", topic.tid);
        intent.putExtra("is_closed", topic.is_closed);
        intent.putExtra("is_admin", fragment.isAdmin);
        intent.putExtra("topic_title", topic.title);
        fragment.startActivity(intent);

    }
}
