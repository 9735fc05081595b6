/*
 * Negative button of the community repost prompt from onActivityResult: cancels the dialog, so
 * nothing is posted to the chosen community.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class GroupCancelListener implements DialogInterface.OnClickListener {
     final SearchFragment2 fragment;

     GroupCancelListener(SearchFragment2 searchFragment) {
         this.fragment = searchFragment;
     }

     public void onClick(DialogInterface dialog, int which) {
         dialog.cancel();
     }
 }
