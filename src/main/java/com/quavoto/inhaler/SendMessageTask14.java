/*
 * Sends a private message with the current video attached. The worker thread builds the attachment
 * from owner_id and vid and calls sendMessage. onPostExecute shows the messagesent toast only if
 * no exception occurred.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask14 extends AsyncTask<Object, Void, Void> {
    String message;
    Long userId;
    /**
     * Cleared only by an exception, so any normal return from sendMessage counts as sent.
     */
    boolean succeeded = true;
    final VideoFragment f;

    SendMessageTask14(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void sendMessage(Object... params) {

        // params must hold the message text as a String, then the recipient as a Long.
        message = (String) params[0];
        userId = (Long) params[1];

        try {
            ArrayList<String> attachments = new ArrayList<String>();
            // e.g. owner_id 5 and vid 9 give "video5_9".
            String attachment = "video" + String.valueOf(f.video.owner_id) + "_" + String.valueOf(f.video.vid);
            attachments.add(attachment);
            f.api.sendMessage(userId, 0L, message, null, null, attachments, null,
                    null, null, null, null);
        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("Can't get wall messages. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);

        try {
            // A failed send shows nothing to the user; it is only logged in sendMessage.
            if (succeeded) {

                Toast.makeText(f.activity, f.activity.getString(R.string.messagesent), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            helper.WriteDebug("Can't set wall messages. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return sendMessage(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
