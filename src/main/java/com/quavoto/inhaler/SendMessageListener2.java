/*
 * Handles Send in the message dialog that opens after a recipient is picked. It reads the typed
 * text and builds the attachment id of the photo now in the pager. It then starts MessageSendTask
 * on the thread pool with text, attachment id, user id and chat id, in that order; 0 marks
 * whichever id the picker did not return.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.perm.kate.api.Photo;

class SendMessageListener2 implements android.content.DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;
    final long chatId;
    final EditText textInput;
    final long userId;

    SendMessageListener2(PhotoViewerFragment fragment, EditText textInput, long userId, long chatId) {
        this.fragment = fragment;
        this.textInput = textInput;
        this.userId = userId;
        this.chatId = chatId;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Built from the page current when Send is pressed, not when the dialog opened. Example:
        // oid=7, pid=13, access_key null gives "photo7_13". With access_key="x" it becomes "photo7_13_x".
        String photoId_ = "photo" + String.valueOf(fragment.photos.get(fragment.photoPager.getCurrentItem()).oid) + "_" + String.valueOf(fragment.photos.get(fragment.photoPager.getCurrentItem()).pid);
        if (fragment.photos.get(fragment.photoPager.getCurrentItem()).access_key != null)
            photoId_ = photoId_ + "_" + fragment.photos.get(fragment.photoPager.getCurrentItem()).access_key;
        // Read at click time, so it holds whatever is in the field when Send is pressed; an empty
        // field gives an empty string.
        String message = textInput.getText().toString();
        new MessageSendTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
            message, photoId_, Long.valueOf(userId), Long.valueOf(chatId)
        });
    }
}
