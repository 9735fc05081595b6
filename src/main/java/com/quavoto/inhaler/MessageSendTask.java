/*
 * Sends one text message to a single recipient in the background and shows a short toast on
 * success. Arguments arrive as text, user id string, chat id and owner id. Failures are only
 * logged, and the user sees no message.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class MessageSendTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    String text;
    String userId;
    Long chatId;
    Long ownerId;
    ArrayList recipients;
    /**
     * Starts true and turns false only when the send call throws.
     */
    Boolean success = true;

    MessageSendTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Casts fail with ClassCastException on the background thread if the arguments come in another
     * order or type.
     */
    protected Void sendMessage(Object... args) {
        text = (String) args[0];
        userId = (String) args[1];
        chatId = (Long) args[2];
        ownerId = (Long) args[3];
        try {
            recipients = new ArrayList<String>();
            // The send call takes recipients as a list, so the single user id is wrapped in one.
            recipients.add(userId);
            fragment.api.sendMessage(chatId, ownerId, text, null, null, recipients, null, null, null, null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showSendResult(Void result) {
        super.onPostExecute(result);
        // Any exception while showing the toast, such as from a detached fragment, is caught and
        // logged.
        try {
            if (success) {
                Toast.makeText(fragment.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendMessage(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showSendResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
