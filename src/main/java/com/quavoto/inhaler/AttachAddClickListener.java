/*
 * Turns confirmation of the poll dialog into a poll attachment. It can first drop earlier poll
 * attachments, then adds a new poll-typed Attach carrying the input text. attachCount is kept in
 * step with each removal and addition, the grid is shown, and hasPoll and pollShown are updated.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.perm.utils.Attach;

class AttachAddClickListener implements DialogInterface.OnClickListener {
    final AddWallPostFragment fragment;
    final boolean clearExisting;
    final EditText input;

    AttachAddClickListener(AddWallPostFragment fragment, boolean clearExisting, EditText input) {
        this.fragment = fragment;
        this.clearExisting = clearExisting;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // attach type 5 is the poll attachment
        if (clearExisting && fragment.attachAdapter != null) {
            // Walks backwards so a removal never shifts items not yet checked; for example, [poll,
            // photo, poll] loses index 2 first, then index 0.
            for (int i = fragment.attachAdapter.getCount() - 1; i >= 0; i--) {
                if (((Attach) fragment.attachAdapter.getItem(i)).type == Attach.TYPE_POLL) {
                    fragment.attachAdapter.remove(fragment.attachAdapter.getItem(i));
                    fragment.attachCount -= 1;
                }
            }
        }
        fragment.attachGrid.setVisibility(View.VISIBLE);
        fragment.hasPoll = true;
        Attach av = new Attach();
        av.type = Attach.TYPE_POLL;
        av.text = input.getText().toString();
        fragment.attachCount += 1;
        fragment.attachAdapter.add(av);
        fragment.attachAdapter.notifyDataSetChanged();
        fragment.pollShown = false;
    }
}
