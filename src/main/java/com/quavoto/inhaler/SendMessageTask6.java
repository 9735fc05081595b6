/*
 * Sends a message with one attachment through owner.api.sendMessage and shows a toast when it goes
 * through. doInBackground reads the text, attachment, user id and group id from the execute
 * arguments. onPostExecute reports success only. A failed call is passed to helper.WriteError, and
 * the user sees nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask6 extends AsyncTask<Object, Object, Void> {
    
    final GroupProfileFragment owner;
    
    SendMessageTask6(GroupProfileFragment owner) {
        super();
        this.owner = owner;
    }
    
    String message;
    String extra;
    Long userId;
    Long groupId;
    ArrayList<String> attachmentIds;
    /**
     * Starts true and is cleared only when sendMessage throws.
     */
    Boolean sent = true;

    /**
     * The arguments are a String message, a String attachment, a Long user id and a Long group id,
     * in that order.
     */
    protected Void doInBackground(Object... params) {
        message=(String)params[0];
        extra=(String) params[1];
        userId = (Long)params[2];
        groupId = (Long)params[3];            
        try {
            // The list holds exactly one element, extra, even when extra is null.
            attachmentIds = new ArrayList<String>();
            attachmentIds.add(extra);
            owner.api.sendMessage(userId, groupId, message, null, null, attachmentIds, null, null, null, null, null); 
        } catch (Exception ex) {
            helper.WriteError("Can't send message. " + ex.getMessage());
            sent = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try{
            if(sent){
                Toast toast = Toast.makeText(owner.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT);
                toast.show();
            }
        }catch(Exception ex){helper.WriteDebug("lol");}
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
