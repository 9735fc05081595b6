/*
 * When a dialog is cancelled, clears the fragment's albumDialogPending flag, as
 * AlbumChoiceListener2 does after a pick.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissCancelListener2 implements DialogInterface.OnCancelListener {
  final MusicPlayerFragment fragment;

  DismissCancelListener2(MusicPlayerFragment parent) {
    fragment = parent;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    fragment.albumDialogPending = false;
  }
}
