/*
 * Row-tap handler that packs the tapped Message's uid, names, photo, title and, for chats, chat_id
 * into a Bundle and hands it to the hosting activity's setFrag. The cast to VkDialogActivity
 * throws if the fragment is hosted by any other activity.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Message;

class OpenChatItemClickListener implements AdapterView.OnItemClickListener {
    final DialogsFragment fragment;

    OpenChatItemClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Message item = (Message) fragment.listView.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // uid is put on every tap, chats included.
        bundle.putLong("user_id", item.uid);
        bundle.putString("first_name", item.first_name);
        bundle.putString("last_name", item.last_name);
        bundle.putString("user_photo", item.user_photo);
        // chat_id is present only for a positive chat_id, so readers of the bundle must handle a missing
        // key.
        if (item.chat_id > 0)
            bundle.putLong("chat_id", item.chat_id);
        bundle.putString("title", item.title);
        ((VkDialogActivity) fragment.getActivity()).setFrag(bundle);
    }
}
