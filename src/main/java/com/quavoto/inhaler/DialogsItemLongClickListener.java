/*
 * On a long press, shows a list dialog of the R.array.vk_delete_dialog entries for the pressed
 * row, and a DeleteDialogClickListener holding this listener and the row's Message handles the
 * choice.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Message;

class DialogsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DialogsFragment fragment;

    DialogsItemLongClickListener(DialogsFragment parent) {
        fragment = parent;
    }

    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        Message item = (Message) fragment.listView.getItemAtPosition(position);
        String[] s = fragment.getResources().getStringArray(R.array.vk_delete_dialog);
        AlertDialog.Builder adb = new AlertDialog.Builder(fragment.getActivity());
        adb.setItems(s, new DeleteDialogClickListener(this, item));
        AlertDialog ad = adb.create();
        ad.show();

        // Returning true consumes the long press, so no ordinary item click follows.
        return true;

    }
}
