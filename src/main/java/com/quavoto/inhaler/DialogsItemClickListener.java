package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.ai;

class DialogsItemClickListener implements AdapterView.OnItemClickListener {
    final DialogsFragment fragment;

    DialogsItemClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    /**
     * The outcome depends on the fragment flags: pickUser starts a dialog, select returns the
     * chosen id to the caller, and otherwise the row's dialog is opened.
     */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        ai item = (ai) fragment.listView.getItemAtPosition(position);
        if (fragment.pickUser) {
            // Exactly one id is passed. A positive k passes null and k; otherwise b_3 and null.
            fragment.startDialog(item.k > 0 ? null : item.b_3, item.k > 0 ? item.k : null,
                    item.o, item.p, item.m, item.e_3);
        } else {
            if (!fragment.select) {
                fragment.openDialogActivity(item, false, v);
            } else { //return selected id as result
                // Only one extra is set, chat_id or user_id, so the receiver has to check both
                // keys.
                Intent ret = new Intent();
                if (item.k > 0)
                    ret.putExtra("chat_id", item.k);
                else
                    ret.putExtra("user_id", item.b_3);

                // The result has to be set before finish(), or the caller gets nothing.
                fragment.getActivity().setResult(Activity.RESULT_OK, ret);
                fragment.getActivity().finish();
            }
        }
    }
}
