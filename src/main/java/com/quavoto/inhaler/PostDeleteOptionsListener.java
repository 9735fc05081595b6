/*
 * Handles the one-item menu built by ProfileItemLongClickListener. Choosing item 0 (delete) shows
 * a confirmation: its delete button runs PostDeleteConfirmListener and its cancel button runs
 * CancelDialogListener15. Before the position is handed on, it is changed from a list position,
 * which counts headers, into a data index.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.perm.kate.api.WallMessage;

class PostDeleteOptionsListener implements DialogInterface.OnClickListener {
    final ProfileItemLongClickListener owner;
    final int position;
    final WallMessage post;

    PostDeleteOptionsListener(ProfileItemLongClickListener profileItemLongClickListener, int itemPos, WallMessage wallPost) {
        owner = profileItemLongClickListener;
        position = itemPos;
        post = wallPost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Header views take up the first list positions. With 2 headers, a long click at position
        // 5 becomes index 3.
        int pos = position - owner.activity.mainListV.getHeaderViewsCount();
        switch (which) {
            case 0:
                AlertDialog.Builder bld = new AlertDialog.Builder(owner.activity.context);
                bld.setMessage(owner.activity.context.getString(R.string.areYouSureRemovePost));
                bld.setPositiveButton(owner.activity.context.getResources().getString(R.string.delete), new PostDeleteConfirmListener(this, pos));
                bld.setNegativeButton(owner.activity.context.getResources().getString(R.string.cancel), new CancelDialogListener15(this));
                bld.show();
                break;
        }
    }
}
