/*
 * Handles a tap on a conversation row in one of three modes taken from the fragment. In pickUser
 * mode it starts a new dialog with the row's target. In select mode it returns the row's id to the
 * calling activity and finishes it. Otherwise it opens the conversation through
 * openDialogActivity.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Message;

class DialogsItemClickListener implements AdapterView.OnItemClickListener {
    final DialogsFragment fragment;

    DialogsItemClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Message item = (Message) fragment.listView.getItemAtPosition(position);
        if (fragment.pickUser) {
            // Exactly one id is passed. A positive chat_id passes null and chat_id; otherwise uid and null.
            fragment.startDialog(item.chat_id > 0 ? null : item.uid, item.chat_id > 0 ? item.chat_id : null,
                    item.first_name, item.last_name, item.user_photo, item.title);
        } else {
            if (!fragment.select) {
                fragment.openDialogActivity(item, false, v);
            } else { //return selected id as result
                Intent ret = new Intent();
                // A positive chat_id is returned under "chat_id"; otherwise the uid goes under
                // "user_id", so the caller receives exactly one of the two keys.
                if (item.chat_id > 0)
                    ret.putExtra("chat_id", item.chat_id);
                else
                    ret.putExtra("user_id", item.uid);

                fragment.getActivity().setResult(Activity.RESULT_OK, ret);
                fragment.getActivity().finish();
            }
        }
    }
}
