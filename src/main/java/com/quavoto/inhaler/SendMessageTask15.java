/*
 * Sends a VK message with owner.pendingSendAudio as an attachment, as an AsyncTask with no
 * progress UI. finishSend shows a toast only when sending raised no exception.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask15 extends AsyncTask<Object, Void, Void> {
    Boolean success = true;
    Long userId;
    Long chatId;
    String messageText;
    final MusicPlayerFragment owner;

    SendMessageTask15(MusicPlayerFragment owner) {
        this.owner = owner;
    }


    /**
     * params must hold the message text, then the user id, then the chat id as Long values; the
     * casts accept null ids, which are passed on unchanged.
     */
    protected Void sendMessage(Object... params) {
        messageText = (String) params[0];
        userId = (Long) params[1];
        chatId = (Long) params[2];
        try {
            ArrayList<String> attachments = new ArrayList<String>();
            // The attachment is "audio" + owner_id + "_" + aid. For example, owner_id = 5 and aid = 42 give
            // "audio5_42".
            attachments.add("audio" + String.valueOf(owner.pendingSendAudio.owner_id) + "_" + String.valueOf(owner.pendingSendAudio.aid));
            // Only the two ids, the text and the attachment list are set; every other argument to
            // sendMessage is null.
            owner.vkApi.sendMessage(userId, chatId, messageText, null, null, attachments, null, null, null, null, null);
        } catch (Exception ex) {
            helper.WriteError("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void finishSend(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                Toast.makeText(owner.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            helper.WriteInfo("lol");
        }
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return sendMessage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishSend(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
