package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Sends one message off the UI thread. params must be the typed text (String), the attachment
 * (String, e.g. "wall1_2"), userId (Long), chatId (Long), in that order; subject holds the text and
 * message the attachment.
 */
class SendMessageTask11 extends AsyncTask<Object, Void, Void> {

    String message;
    String subject;
    Boolean sent = true;
    Long userId;
    Long chatId;
    final SearchFragment2 parentFragment;
    ArrayList recipients;

    SendMessageTask11(SearchFragment2 fragment) {
        parentFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void sendMessage(Object... params) {
        // These casts sit outside the try, so a wrong type throws ClassCastException instead of
        // setting sent to false.
        subject = (String) params[0];
        message = (String) params[1];
        userId = (Long) params[2];
        chatId = (Long) params[3];
        try {
            recipients = new ArrayList();
            // The attachment is the only element of this list, which is passed as the sixth
            // argument of sendMessage; the typed text goes as the message body.
            recipients.add(message);
            parentFragment.api.sendMessage(userId, chatId, subject, null, null, recipients, null, null, null, null, null);
        }
        catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            sent = false;
        }
        return null;
    }

    /**
     * A toast appears only when sending succeeded. A failure is only logged.
     */
    protected void showSentToast(Void result) {
        super.onPostExecute(result);
        try {
            if (sent) Toast.makeText(parentFragment.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return sendMessage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showSentToast(result);
    }
}
