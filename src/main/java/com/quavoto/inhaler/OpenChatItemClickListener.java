package com.quavoto.inhaler;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.ai;

class OpenChatItemClickListener implements AdapterView.OnItemClickListener {
    final DialogsFragment fragment;

    OpenChatItemClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    /**
     * The hosting activity must be a VkDialogActivity, or the cast throws ClassCastException.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        ai item = (ai) fragment.listView.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", item.b_3);
        bundle.putString("first_name", item.o);
        bundle.putString("last_name", item.p);
        bundle.putString("user_photo", item.m);
        // chat_id is present only for a positive k, so readers of the bundle must handle a missing
        // key.
        if (item.k > 0)
            bundle.putLong("chat_id", item.k);
        bundle.putString("title", item.e_3);
        ((VkDialogActivity) fragment.getActivity()).showDialogFragment(bundle);
    }
}
