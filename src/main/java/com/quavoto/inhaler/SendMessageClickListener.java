/*
 * Send button handler: it reads the text field and starts UploadAttachmentsTask with ownerId,
 * photoId and the text, the order that task reads as params 0, 1 and 2.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class SendMessageClickListener implements View.OnClickListener {
    final ExtendedPostFragment owner;

    SendMessageClickListener(ExtendedPostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String message = owner.commentEditText.getText().toString();
        new UploadAttachmentsTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.ownerId, owner.photoId, message);
    }
}
