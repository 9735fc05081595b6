/*
 * Loads a further page of a group chat's history, fills in sender, action and forwarded-author
 * names, and places the page at the top of the conversation list. onPreExecute swaps the load-more
 * button for a progress view and ends any action mode. doInBackground fetches the page into
 * chatFragment.initialMessages, requests profiles for ids missing from chatInfo.users, appends
 * them there and copies names onto each message. onPostExecute inserts the page only if loading
 * succeeded and restores the button either way. chatInfo.users keeps growing across runs, so later
 * pages need fewer profile requests.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

import java.util.ArrayList;

class ChatHistoryLoadTask extends AsyncTask<Void, Void, Void>
{
        final ConversationFragment chatFragment;    
        
        /**
         * Cleared by any exception in doInBackground; onPostExecute then inserts nothing.
         */
        boolean loaded = true;
        
        ChatHistoryLoadTask(ConversationFragment chatFragment){
        	this.chatFragment = chatFragment;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	
                try{
                        
                        // The adapter's count and pageSize are passed along with chatId, so the
                        // page requested depends on how many messages are already shown; the
                        // result is kept on the fragment for onPostExecute.
                        chatFragment.initialMessages = chatFragment.api.getMessagesHistory(0L, chatFragment.chatId, 0L, chatFragment.messageAdapter.getCount(), chatFragment.pageSize);
                         
                        // Ids gathered here are fetched in one call below. An id missing from
                        // chatInfo.users is added once per message that carries it, so the list may
                        // hold repeats.
                        ArrayList<Long> newUsers=new ArrayList<Long>();
                        for(int i=0; i<chatFragment.initialMessages.size(); i++){                                  
                        	com.perm.kate.api.Message message = (com.perm.kate.api.Message) chatFragment.initialMessages.get(i);
                        	if(message.fwd_messages!=null){
                        		// Forwarded authors are added without the chatInfo.users check
                        		// that senders get below.
                        		newUsers.addAll(message.getForwardedUserIds());
                            }
                        	
                        	SmileysHelper.checkMessageForSmileys(chatFragment.hostActivity, message);
                            
                            boolean skipUser = false;
                    		// Senders already in chatInfo.users are skipped, so only unknown ids are
                    		// requested.
                    		for(int j=0;j<chatFragment.chatInfo.users.size();j++){
                    			User u = chatFragment.chatInfo.users.get(j);
                    			if(message.uid==u.uid){
                    				skipUser=true;
                    				break;
                    			}
                    		}
                    		if(!skipUser)
                    			newUsers.add(message.uid);                        	
                        	
                        	// action_mid is checked only when positive; 0 or less adds nothing.
                        	if(message.action_mid>0){
                        		skipUser = false;
                        		for(int j=0;j<chatFragment.chatInfo.users.size();j++){
                        			User u = chatFragment.chatInfo.users.get(j);
                        			if(message.action_mid==u.uid){
                        				skipUser=true;
                        				break;
                        			}
                        		}
                        		if(!skipUser)
                        			newUsers.add(message.action_mid);
                        	}
                                
                        }
                        ArrayList<User> users = new ArrayList<User>();
    					// getProfiles is skipped when no ids were collected, leaving users empty
    					// so nothing is appended.
    					if(newUsers.size()>0)
    						users = chatFragment.api.getProfiles(newUsers, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig", null,null,null, true);
    					
    					if(users.size()>0)
    						chatFragment.chatInfo.users.addAll(users);
    					
    					// Runs after chatInfo.users has been extended, so newly fetched profiles match
    					// too. Because of the else, action_mid is not compared against a user that already
    					// matched uid.
    					for(int i=0; i<chatFragment.initialMessages.size(); i++){ 
    						com.perm.kate.api.Message message = (com.perm.kate.api.Message) chatFragment.initialMessages.get(i); 						
    						
    						for(int j=0;j<chatFragment.chatInfo.users.size();j++){
    							User u = chatFragment.chatInfo.users.get(j);
    							if(message.uid==u.uid){
    								message.first_name = u.first_name;
    								message.last_name = u.last_name;
    								message.user_photo = u.photo_50;
    							}
    							else if(message.action_mid==u.uid){
    								message.action_first_name = u.first_name;
    								message.action_last_name = u.last_name;
    							}
    						}
    					}
    					
	                     // A separate pass, so message.setForwardedUsers receives the fully extended chatInfo.users.
	                     for(int i=0; i<chatFragment.initialMessages.size(); i++){                                  
	                        	com.perm.kate.api.Message message = (com.perm.kate.api.Message) chatFragment.initialMessages.get(i);
	                        	if(message.fwd_messages!=null){
	                        		message.setForwardedUsers(chatFragment.chatInfo.users);
	                            }                          	
	                        }
	                                     
                        // messageCount grows by the page size here on the worker thread, before
                        // the messages reach the adapter.
                        chatFragment.messageCount += chatFragment.initialMessages.size();
                }
                catch(Exception ex){
                        loaded = false;
                        helper.WriteDebug("Can't get chat history. " + ex.getMessage());
                }
                
                return null;
        }

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                chatFragment.loadMoreButton.setVisibility(View.GONE);
                chatFragment.loadMoreProgress.setVisibility(View.VISIBLE);
                if(chatFragment.actionMode!=null)
                	chatFragment.actionMode.finish();
        }
        @Override
        protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                
                if(loaded){
                try {
                        // Each message goes to index 0 in turn, so the page ends up reversed: [a,
                        // b, c] appears as c, b, a above the existing items.
                        for(int i=0; i<chatFragment.initialMessages.size(); i++){
                        	chatFragment.messageAdapter.insert(chatFragment.initialMessages.get(i),0);
                        }                                  
                } catch (Exception ex) {
                        helper.WriteDebug("Can't set history. " + ex.getMessage());
                }
                }
                // Runs whether or not loading succeeded, so another load can be started.
                chatFragment.loadMoreButton.setVisibility(View.VISIBLE);
                chatFragment.loadMoreProgress.setVisibility(View.GONE);
        }
}
