package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Sends the list held in messages, stores each returned message locally, then merges them into the
 * adapter by d.
 */
class MessageSyncTask  extends AsyncTask<Void, Void, Void> {
    
    final ConversationFragment chatFragment;
    ArrayList<com.perm.kate.api.ai> messages;
    ArrayList<com.perm.kate.api.ai> savedMessages;
    ArrayList<User> users;
    
    MessageSyncTask(ConversationFragment chatFragment){
            this.chatFragment =chatFragment;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	try{
    		//save in vk
			savedMessages =  chatFragment.api.b(messages);
			
    		// retrieving users
			//loading profiles
			ArrayList<Long>mids=new ArrayList<Long>();
			for(int i=0; i<savedMessages.size(); i++){
				com.perm.kate.api.ai message = savedMessages.get(i);
				if(message.y!=null){
					mids.addAll(message.a());
				}				
				DialogStore.saveMessage(chatFragment.hostActivity, message);
			}	
			
			// users stays null when mids is empty.
			if(mids.size()>0)
				users = chatFragment.api.a(mids, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig", null,null,null, true);
				
    	}
    	catch (Exception ex) {
    		Utils.d("ne mogu zapisat v db " + ex.getMessage());
    	}
            
    	return null;
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            chatFragment.pendingUpdates += 1;
            // Takes the list reference itself, read on the UI thread before doInBackground starts.
            messages =chatFragment.attachedMessageIds;
    }
    
    @Override
    protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
	            // Decremented before anything that can throw, so each run undoes its onPreExecute
	            // increment even when savedMessages is null after a failed send.
	            chatFragment.pendingUpdates -= 1;        
	            for(int i=0; i<savedMessages.size(); i++){
	            	com.perm.kate.api.ai mess = savedMessages.get(i);
	            	boolean found = false;
	                // There is no break, so every adapter item with the same d is overwritten with
	                // the saved fields and marked r = true.
	                for(int j=0; j<chatFragment.messageAdapter.getCount(); j++){
                    	com.perm.kate.api.ai message = (com.perm.kate.api.ai) chatFragment.messageAdapter.getItem(j);
                    	
	                    if(message.d == mess.d){
	                    	// updating unsent messages
	                        message.f = mess.f;
	                        message.a = mess.a;
	                        message.h = mess.h;
	                        message.b_3 = mess.b_3;
	                        message.j = mess.j;
	                        message.q = mess.q;
	                        message.r = true;
	                        message.y=mess.y;
	                        message.s=mess.s;
	                        if(mess.y!=null)
	        					message.a(users);//setting attache visible info + usernames in mult conversation
	                        message.I=mess.I;
	                        
	                        chatFragment.refreshListItem(message);
	                        found = true;
	                    }
	            	}
	                // adding new to the list
	                if(!found){
	                	if(mess.y!=null)
	    					mess.a(users);//setting attache visible info
	                	
	                	chatFragment.messageAdapter.add(mess);
	                	chatFragment.messageCount  += 1;  	
	                    chatFragment.onListChanged();
	                }
	            }
            }
            catch(Exception ex){ex.printStackTrace();}
    }

}
