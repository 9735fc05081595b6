/*
 * Dialog button that cancels the dialog instead of only dismissing it, so the dialog's cancel
 * listener runs as well.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissClickListener5 implements android.content.DialogInterface.OnClickListener {
  final MusicPlayerFragment fragment;

  DismissClickListener5(MusicPlayerFragment parent) {
    fragment = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    dialog.cancel();
  }
}
