/*
 * Positive button of the repost dialog. It keeps the ids, type and public flag given at
 * construction and reads the comment when clicked, so empty text gives an empty string. It then
 * starts LikeTask7 on the thread pool with these values and 0L in the last slot, where the
 * community path passes its group id.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class RepostClickListener3 implements DialogInterface.OnClickListener {
     final SearchFragment2 fragment;
     final EditText commentEdit;
     final long ownerId;
     final long postId;
     final int type;
     final boolean publicRepost;

     RepostClickListener3(SearchFragment2 searchFragment, EditText commentEdit, long ownerId, long postId, int type, boolean publicRepost) {
         this.fragment = searchFragment;
         this.commentEdit = commentEdit;
         this.ownerId = ownerId;
         this.postId = postId;
         this.type = type;
         this.publicRepost = publicRepost;
     }

     public void onClick(DialogInterface dialog, int whichButton) {
           String comment = commentEdit.getText().toString();
           new LikeTask7(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, postId, type, comment, publicRepost, 0L);
       }
 }
