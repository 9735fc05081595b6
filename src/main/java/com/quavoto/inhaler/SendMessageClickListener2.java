/*
 * Positive button of the message compose dialog. It reads the typed text at click time and starts
 * SendMessageTask11 on the thread pool with that text, the wallTarget string ShareDialogListener
 * built before the chat picker opened, and the picked user and chat ids, either of which may be
 * zero.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendMessageClickListener2 implements DialogInterface.OnClickListener {
     final SearchFragment2 fragment;
     final EditText messageEdit;
     final long userId;
     final long chatId;

     SendMessageClickListener2(SearchFragment2 searchFragment, EditText messageEdit, long userId, long chatId){
         this.fragment = searchFragment;
         this.messageEdit = messageEdit;
         this.userId = userId;
         this.chatId = chatId;
     }

     public void onClick(DialogInterface dialog, int whichButton) {
              new SendMessageTask11(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messageEdit.getText().toString(), fragment.wallTarget, userId, chatId);
          }
     }
