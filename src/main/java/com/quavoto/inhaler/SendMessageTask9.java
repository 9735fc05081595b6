/*
 * Sends one message in the background and shows a toast on the UI thread when it went through.
 * sendMessage unpacks the body, recipient, user id and chat id, and wraps the recipient in a
 * one-element list for the API call. It records a failure in sent, which showSendResult reads.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask9 extends AsyncTask<Object, Void, Void>
{
    final NewsFragment2 owner;
    Boolean sent;
    String body;
    String recipient;
    ArrayList recipients;
    Long userId;
    Long chatId;

    SendMessageTask9(NewsFragment2 fragment)
    {
        // Starts true, and only an exception from the send turns it false.
        sent = Boolean.valueOf(true);
        owner = fragment;
    }

    protected Void sendMessage(Object[] params)
    {
        // params must hold, in order, a String body, a String recipient and two Long ids. Any
        // other type throws here, before the try block.
        body = (String)params[0];
        recipient = (String)params[1];
        userId = (Long)params[2];
        chatId = (Long)params[3];
        try
        {
            recipients = new ArrayList();
            recipients.add(recipient);
            owner.apiClient.sendMessage(userId, chatId, body, null, null, recipients, null, null, null, null, null);
        } catch (Exception exception)
        {
            helper.WriteDebug((new StringBuilder()).append("Can't send message. ").append(exception.getMessage()).toString());
            sent = Boolean.valueOf(false);
        }
        return null;

    }

    protected void showSendResult(Void result)
    {
        // Runs on the UI thread. Only success shows a toast; a
        // failure is only logged.
        super.onPostExecute(result);
        try
        {
            if (sent.booleanValue())
            {
                Toast.makeText(owner.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        catch (Exception exception)
        {
            helper.WriteDebug("lol");
        }
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return sendMessage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showSendResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
