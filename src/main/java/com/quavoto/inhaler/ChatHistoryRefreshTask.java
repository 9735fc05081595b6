/*
 * Fetches a page of one-to-one history for userId, resolves the authors of forwarded messages, and
 * prepends the page to the list while keeping the reader's place. onPreExecute resets messages to
 * an empty list, and doInBackground fills it. onPostExecute inserts the page only while loaded is
 * still true.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

import java.util.ArrayList;

class ChatHistoryRefreshTask extends AsyncTask<Void, Void, Void>{
	final ConversationFragment chatFragment;
	
	ArrayList<com.perm.kate.api.Message> messages;
	
	/**
	 * Stays null when no message has forwarded authors.
	 */
	ArrayList<User> users;
	
	boolean loaded = true;
	
	ChatHistoryRefreshTask(ConversationFragment chatFragment){
		this.chatFragment = chatFragment;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		try{
			// loading list of new messages
			messages = chatFragment.api.getMessagesHistory(chatFragment.userId, 0, 0, chatFragment.messageAdapter.getCount(), chatFragment.pageSize);
			
			//loading profiles
			ArrayList<Long>mids=new ArrayList<Long>();
			for(int i=0; i<messages.size(); i++){
				com.perm.kate.api.Message message = messages.get(i);
				if(message.fwd_messages!=null){
					mids.addAll(message.getForwardedUserIds());
				}				
			}    			
			if(mids.size()>0)
				users = chatFragment.api.getProfiles(mids, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig", null,null,null, true);
			
			for(int i=0; i<messages.size(); i++){
				com.perm.kate.api.Message message = messages.get(i);
				if(message.fwd_messages!=null)					
					message.setForwardedUsers(users);
				
				SmileysHelper.checkMessageForSmileys(chatFragment.hostActivity, message);
				
			}
			// Counted on the worker thread, before the adapter receives the messages.
			chatFragment.messageCount += messages.size();
			
		}
		catch(Exception ex){
			loaded = false;
			helper.WriteDebug("Can't get history. " + ex.getMessage());
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		chatFragment.loadMoreButton.setVisibility(View.GONE);
		chatFragment.loadMoreProgress.setVisibility(View.VISIBLE);
		messages = new ArrayList<com.perm.kate.api.Message>();
		
		// finish action mode
		if(chatFragment.actionMode!=null)
			chatFragment.actionMode.finish();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// show refreshed list
		if(loaded){
		try {	            	
			for(int i=0; i<messages.size(); i++){
            	// Inserting each message at index 0 reverses the page's order in the list.
            	chatFragment.messageAdapter.insert(messages.get(i),0);                        	    
        	}
			// Check loaded messages for unread. If there are any, schedule a refresh
			for(int i=0;i<messages.size();i++){
				if(!messages.get(i).read_state){
					chatFragment.scheduleRefresh();
					break;
				}
			}
			
			final int scale = (int) (40 * chatFragment.getResources().getDisplayMetrics().density + 0.5f);
			// scale converts 40 dp to pixels, e.g. density 2.0 gives 80; the list then places item
			// messages.size() + 1 that far from the top.
			chatFragment.messagesList.setSelectionFromTop(messages.size() + 1, scale);//first_position which were before refresh				                    			
			
        } catch (Exception ex) {
                helper.WriteDebug("Can't set history. " + ex.getMessage());
        }
		}
		// Restored whether or not loading succeeded, so a failed load can be retried.
		chatFragment.loadMoreButton.setVisibility(View.VISIBLE);
		chatFragment.loadMoreProgress.setVisibility(View.GONE);
	}
}
