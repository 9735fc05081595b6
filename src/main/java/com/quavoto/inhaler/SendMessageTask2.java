/*
 * Sends one text message on a background thread, with owner.pendingMessages passed along in the
 * same API call, then shows a short "sent" toast on the UI thread if no exception occurred.
 * Failures are only logged.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class SendMessageTask2 extends AsyncTask<Object,Integer,String> {
    final ConversationFragment owner;
    /**
     * Copied from params at the start of sendMessage and used only for that call and its log line.
     */
    long userId, chatId;

    boolean success = true;

    SendMessageTask2(ConversationFragment owner) {
        this.owner = owner;
    }

    /**
     * params must hold Long, Long, String in that order; the casts sit outside the try, so a wrong
     * type is not caught here.
     */
    protected String sendMessage(Object... params){
        userId = (long)((Long)params[0]);
        chatId = (long)((Long)params[1]);
        String message = (String)params[2];
        helper.WriteError("uid=" + userId + " ci=" + chatId);
        try {
            // pendingMessages is read from the background thread while the request is built.
            owner.api.sendMessage(Long.valueOf(userId), Long.valueOf(chatId), message, null, null, null, owner.pendingMessages, null, null, null, null);
        }catch (Exception ex){
            success=false;
            helper.WriteError("Can't send message. "+ex.getMessage());
        }
        return null;
    }

    protected void onMessageSent(String result){
        super.onPostExecute(result);

        try {
            if (success){
                // On failure nothing is shown to the user; the error was only logged.
                Toast.makeText(owner.attachedActivity, owner.attachedActivity.getString(R.string.messagesent), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){}
    }

    @Override
    protected String doInBackground(Object... params) {
        return sendMessage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onMessageSent(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
