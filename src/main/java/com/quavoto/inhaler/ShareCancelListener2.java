/*
 * Negative button of the repost dialog: cancels it, so no repost starts and the typed comment is
 * dropped.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ShareCancelListener2 implements DialogInterface.OnClickListener {

     final SearchFragment2 fragment;

     ShareCancelListener2(SearchFragment2 newsViewHolder) {
         this.fragment = newsViewHolder;
     }

     public void onClick(DialogInterface dialog, int which) {
         dialog.cancel();
     }
 }
