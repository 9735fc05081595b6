/*
 * Long-press handler for message rows. It looks up the pressed Message from the fragment's list
 * view and shows the R.array.vk_delete_dialog choices, passing the row to a
 * MessageActionClickListener. It returns true, which consumes the long press so no ordinary click
 * follows.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.perm.kate.api.Message;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DialogsFragment fragment;

    MessageItemLongClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        TextView t = (TextView) v.findViewById(R.id.vkExtendedPostCommentMessage);
        Message item = (Message) fragment.listView.getItemAtPosition(position);
        String[] s = fragment.getResources().getStringArray(R.array.vk_delete_dialog);
        AlertDialog.Builder adb = new AlertDialog.Builder(fragment.getActivity());
        adb.setItems(s, new MessageActionClickListener(this, item));
        AlertDialog ad = adb.create();
        ad.show();
        return true;
    }
}
