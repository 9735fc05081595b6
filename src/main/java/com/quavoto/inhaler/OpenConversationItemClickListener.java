/*
 * Row-tap handler that schedules marking the tapped message as read. Without waiting for that, it
 * starts MainFragmentActivity on the single-message fragment with the message's raw text, sender
 * names, photo and uid as extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Message;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

class OpenConversationItemClickListener implements AdapterView.OnItemClickListener {
    final DialogsFragment fragment;

    OpenConversationItemClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Message item = (Message) fragment.listView.getItemAtPosition(position);
        // The list holds only the clicked row's mid.
        ArrayList<Long> mAddresses = new ArrayList<>();
        mAddresses.add(item.mid);
        Runnable inner = new MarkDialogReadRunnable(this, mAddresses);
        // With a zero delay on the shared static executor, the API call runs off the UI thread as
        // soon as a worker is free, and the activity starts whatever its outcome.
        DialogsFragment.executor.schedule(inner, 0, TimeUnit.SECONDS);
        Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSINGLEMESSAGE);
        intent.putExtra("unparsedMessage", item.unparsed);
        intent.putExtra("first_name", item.first_name);
        intent.putExtra("last_name", item.last_name);
        intent.putExtra("photo", item.user_photo);
        intent.putExtra("uid", item.uid);
        fragment.getActivity().startActivity(intent);
    }
}
