/*
 * Handles the long-press menu for a wall post. Choosing its only item opens a confirmation dialog.
 * Confirming passes the post and the adjusted position to ConfirmDeleteListener2, and Cancel goes
 * to CancelDeleteListener2.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.DialogInterface;

            class DeletePostDialogListener implements DialogInterface.OnClickListener {
                final PostLongClickListener2 parent;
                /**
                 * The raw list position of the long-pressed row, header rows included.
                 */
                final int position;
                final com.perm.kate.api.WallMessage post;

                DeletePostDialogListener(PostLongClickListener2 p, int pos, com.perm.kate.api.WallMessage pst) {
                    parent = p;
                    position = pos;
                    post = pst;
                }

                public void onClick(DialogInterface arg0, int which) {
                    // Header rows are subtracted to get the adapter index. For example, position 3
                    // with 2 headers gives 1.
                    int p = position - parent.fragment.listView.getHeaderViewsCount();
                    switch (which) {
                        // Only item 0, Delete, is handled. Any other index does nothing.
                        case 0:
                            AlertDialog.Builder alertOnDelete = new AlertDialog.Builder(parent.fragment.getActivity());
                            alertOnDelete.setMessage(parent.fragment.getActivity().getString(R.string.areYouSureRemovePost));
                            alertOnDelete.setPositiveButton(parent.fragment.getActivity().getResources().getString(R.string.delete),
                                    new ConfirmDeleteListener2(this, p));
                            alertOnDelete.setNegativeButton(parent.fragment.getActivity().getResources().getString(R.string.cancel),
                                    new CancelDeleteListener2(this));
                            alertOnDelete.show();
                            break;
                    }
                }
            }
