/*
 * Negative button of the message compose dialog opened after a chat was picked: cancels it, so the
 * shared post is not sent.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class MessageCancelListener implements DialogInterface.OnClickListener {
     final SearchFragment2 fragment;

     MessageCancelListener(SearchFragment2 searchFragment) {
         this.fragment = searchFragment;
     }

     public void onClick(DialogInterface dialog, int which) {
         dialog.cancel();
     }
 }
