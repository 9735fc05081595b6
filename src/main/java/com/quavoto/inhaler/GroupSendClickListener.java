/*
 * Positive button of the community repost prompt. It reads the typed text at click time and starts
 * LikeTask7 on the thread pool with the target post, owner and repost type that
 * ShareDialogListener stored on the fragment before the community picker opened, followed by true
 * and the picked group id.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class GroupSendClickListener implements DialogInterface.OnClickListener {
     final SearchFragment2 fragment;
     final EditText messageEdit;
     final long groupId;

     GroupSendClickListener(SearchFragment2 searchFragment, EditText messageEdit, long groupId){
         this.fragment = searchFragment;
         this.messageEdit = messageEdit;
         this.groupId = groupId;
     }

     public void onClick(DialogInterface dialog, int whichButton) {
              new LikeTask7(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.targetPostId, fragment.targetOwnerId, fragment.repostType, messageEdit.getText().toString(), true, groupId);
          }
     }
