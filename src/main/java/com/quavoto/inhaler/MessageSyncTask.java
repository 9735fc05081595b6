/*
 * Sends the fragment's attachedMessageIds list through api.saveMessages and merges the returned
 * messages into the conversation list. onPreExecute raises pendingUpdates and takes the list.
 * doInBackground saves, runs smiley detection on each result and fetches profiles of forwarded
 * authors. onPostExecute lowers pendingUpdates, then updates every adapter item whose mid matches
 * a saved message, or appends the message when none does.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Sends the list held in messages, stores each returned message locally, then merges them into the
 * adapter by mid.
 */
class MessageSyncTask  extends AsyncTask<Void, Void, Void> {
    
    final ConversationFragment chatFragment;
    /**
     * Same list object as chatFragment.attachedMessageIds, taken in onPreExecute without copying.
     */
    ArrayList<com.perm.kate.api.Message> messages;
    /**
     * Stays null if saveMessages throws, which onPostExecute reports with a toast.
     */
    ArrayList<com.perm.kate.api.Message> savedMessages;
    /**
     * Null when no forwarded authors were found or the profile request failed; it is passed to
     * setForwardedUsers as it is.
     */
    ArrayList<User> users;
    
    MessageSyncTask(ConversationFragment chatFragment){
            this.chatFragment =chatFragment;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	try{
    		//save in vk
			savedMessages =  chatFragment.api.saveMessages(messages);
			
    		// retrieving users
			//loading profiles
			ArrayList<Long>mids=new ArrayList<Long>();
			for(int i=0; i<savedMessages.size(); i++){
				com.perm.kate.api.Message message = savedMessages.get(i);
				if(message.fwd_messages!=null){
					mids.addAll(message.getForwardedUserIds());
				}				
				SmileysHelper.checkMessageForSmileys(chatFragment.hostActivity, message);
			}	
			
			if(mids.size()>0)
				users = chatFragment.api.getProfiles(mids, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig", null,null,null, true);
				
    	}
    	catch (Exception ex) {
    		// A failure after saveMessages leaves savedMessages set, so the merge still runs, with
    		// users possibly null.
    		helper.WriteDebug("ne mogu zapisat v db " + ex.getMessage());
    	}
            
    	return null;
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            chatFragment.pendingUpdates += 1;
            messages =chatFragment.attachedMessageIds;
    }
    
    @Override
    protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
	            // Decremented before the null check, so the counter drops back on both paths.
	            chatFragment.pendingUpdates -= 1;        
	            if(savedMessages == null){
	            	Toast.makeText(chatFragment.hostActivity, "Unable to send messages", Toast.LENGTH_SHORT).show();
	            	return;
	            }
	            for(int i=0; i<savedMessages.size(); i++){
	            	com.perm.kate.api.Message mess = savedMessages.get(i);
	            	boolean found = false;
	                // There is no break, so every adapter item with the same mid is overwritten with
	                // the saved fields and marked sent = true.
	                for(int j=0; j<chatFragment.messageAdapter.getCount(); j++){
                    	com.perm.kate.api.Message message = (com.perm.kate.api.Message) chatFragment.messageAdapter.getItem(j);
                    	
	                    if(message.mid == mess.mid){
	                    	// updating unsent messages
	                        message.body = mess.body;
	                        message.date = mess.date;
	                        message.is_out = mess.is_out;
	                        message.uid = mess.uid;
	                        message.attachments = mess.attachments;
	                        message.hasAttachments = mess.hasAttachments;
	                        message.sent = true;
	                        message.fwd_messages=mess.fwd_messages;
	                        message.unparsed=mess.unparsed;
	                        if(mess.fwd_messages!=null)
	        					message.setForwardedUsers(users);//setting attache visible info + usernames in mult conversation
	                        message.hasSmileys=mess.hasSmileys;
	                        
	                        chatFragment.refreshListItem(message);
	                        found = true;
	                    }
	            	}
	                // adding new to the list
	                if(!found){
	                	if(mess.fwd_messages!=null)
	    					mess.setForwardedUsers(users);//setting attache visible info
	                	
	                	// The unmatched message is appended at the end, counted, and onListChanged
	                	// is called.
	                	chatFragment.messageAdapter.add(mess);
	                	chatFragment.messageCount  += 1;  	
	                    chatFragment.onListChanged();
	                }
	            }
            }
            catch(Exception ex){ex.printStackTrace();}
    }

}
