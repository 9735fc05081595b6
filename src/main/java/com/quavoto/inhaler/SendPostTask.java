package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Sends a message through api.sendMessage with a one-entry recipient list and shows a toast only on success.
 */
class SendPostTask extends AsyncTask<Object, Void, Void> {
    final GroupActivity activity;
    ArrayList recipients;
    /**
     * Starts true and is cleared only in the catch, so success means api.sendMessage did not throw.
     */
    Boolean sent = true;
    String message, recipient;
    Long chatId, peerId;

    SendPostTask(GroupActivity groupActivity) {
        activity = groupActivity;
    }

    @Override
    protected Void doInBackground(Object... args) {
        // args order: String message, String recipient, Long chatId, Long peerId.
        message = (String) args[0];
        recipient = (String) args[1];
        chatId = (Long) args[2];
        peerId = (Long) args[3];
        try {
            recipients = new ArrayList();
            recipients.add(recipient);
            activity.api.sendMessage(chatId,
                    peerId, message,
                    null,
                    null,
                    recipients,
                    null, null,
                    null,
                    null,
                    null);
        } catch (Exception ex) {
            helper.WriteError("Can't send message. " + ex.getMessage());
            sent = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        try {
            if (sent)
                Toast.makeText(activity.context, R.string.messagesent,
                        Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            helper.WriteDebug("lol");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
