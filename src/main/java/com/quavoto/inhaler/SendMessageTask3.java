/*
 * Sends a sticker identified by messageType to the current user or chat, showing a placeholder
 * message at once and settling it when the call returns. onPreExecute adds and counts the
 * placeholder, and doInBackground calls sendSticker. onPostExecute either removes the placeholder
 * and undoes the count, or gives it the returned id and marks it sent.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class SendMessageTask3 extends AsyncTask<Object, Integer, String>{
    final ConversationFragment chatFragment;
    /**
     * Created with the task; the same instance is added to the adapter and later updated or
     * removed.
     */
    com.perm.kate.api.Message pendingMessage=new com.perm.kate.api.Message();
    int messageType;
    boolean sendSucceeded = true;
    long newMessageId;
    
    public SendMessageTask3(ConversationFragment chatFragment, int messageType){
            this.chatFragment = chatFragment;
            this.messageType = messageType;
    }
    
    @Override
    protected String doInBackground(Object... params) {
    	try {
    		// One-to-one sends pass userId with no chat; chats pass null and chatId.
    		if(!chatFragment.isChat)
    			newMessageId = chatFragment.api.sendSticker(chatFragment.userId, null, messageType);
    		else
    			newMessageId = chatFragment.api.sendSticker(null, chatFragment.chatId, messageType);
        } catch (Exception ex) {
                sendSucceeded = false;
                helper.WriteDebug("Can't send message. " + ex.getMessage());
        }
        
        return null;
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            
            // form a message
            try {
				// The placeholder keeps sent false until the send returns an id.
				pendingMessage.body = "";
				pendingMessage.is_out = true;
				pendingMessage.sent = false;
				pendingMessage.hasAttachments = true;
				// uid is userId for chat sends too.
				pendingMessage.uid = chatFragment.userId;
				// Seconds since the epoch, truncated: 5,999 ms gives 5.
				pendingMessage.date = System.currentTimeMillis()/1000;
							
				// display message
				chatFragment.messageAdapter.add(pendingMessage);
				chatFragment.refreshListItem(pendingMessage);
				chatFragment.onListChanged();
				// Counted only after the adapter calls return without throwing.
				chatFragment.messageCount += 1;
			} catch (Exception e) {
			}
    }
    
    @Override
    protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
	            if (!sendSucceeded) {
	            	// remove unsent message
	             	chatFragment.messageAdapter.remove(pendingMessage);
	             	chatFragment.messageCount -= 1;
	             	chatFragment.messageAdapter.notifyDataSetChanged();
	                Toast.makeText(chatFragment.attachedActivity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
	                
	                helper.WriteDebug("Can't add message to listView. ");
	            }
	            else{
	                pendingMessage.mid = newMessageId;
	                pendingMessage.sent = true;
	                chatFragment.refreshListItem(pendingMessage);
	            }
            }
            catch(Exception ex){
            }
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {            
    }

}
