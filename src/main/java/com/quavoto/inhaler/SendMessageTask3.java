package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Shows a placeholder message right away and sends with messageType. Afterwards it either gives
 * the placeholder the returned id or removes it.
 */
class SendMessageTask3 extends AsyncTask<Object, Integer, String>{
    final ConversationFragment chatFragment;
    com.perm.kate.api.ai pendingMessage=new com.perm.kate.api.ai();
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
    		// isChat decides whether userId or chatId is passed; the other argument is null.
    		if(!chatFragment.isChat)
    			newMessageId = chatFragment.api.b(chatFragment.userId, null, messageType);
    		else
    			newMessageId = chatFragment.api.b(null, chatFragment.chatId, messageType);
        } catch (Exception ex) {
                sendSucceeded = false;
                Utils.d("Can't send message. " + ex.getMessage());
        }
        
        return null;
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            
            // form a message
            try {
				// The placeholder keeps r false until the send returns an id.
				pendingMessage.f = "";
				pendingMessage.h = true;
				pendingMessage.r = false;
				pendingMessage.q = true;
				pendingMessage.b_3 = chatFragment.userId;
				// Seconds, not milliseconds: 1234567 ms becomes 1234.
				pendingMessage.a = System.currentTimeMillis()/1000;
							
				// display message
				chatFragment.messageAdapter.add(pendingMessage);
				chatFragment.refreshListItem(pendingMessage);
				chatFragment.onListChanged();
				// On failure, onPostExecute undoes this with a matching decrement.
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
	                
	                Utils.d("Can't add message to listView. ");
	            }
	            else{
	                pendingMessage.d = newMessageId;
	                pendingMessage.r = true;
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
