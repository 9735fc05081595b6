package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Loads an older page of a chat's history off the UI thread and inserts it above the current rows
 * once done.
 */
class ChatHistoryLoadTask extends AsyncTask<Void, Void, Void>
{
        final ConversationFragment chatFragment;    
        
        /**
         * Stays true unless doInBackground throws; onPostExecute inserts the page only when it is
         * true.
         */
        boolean loaded = true;
        
        ChatHistoryLoadTask(ConversationFragment chatFragment){
        	this.chatFragment = chatFragment;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	
                try{
                        
                        chatFragment.initialMessages = chatFragment.api.a(0L, chatFragment.chatId, 0L, chatFragment.messageAdapter.getCount(), chatFragment.pageSize);
                         
                        // Ids gathered here are fetched in one call below. An id missing from
                        // chatInfo.e is added once per message that carries it, so the list may
                        // hold repeats.
                        ArrayList<Long> newUsers=new ArrayList<Long>();
                        for(int i=0; i<chatFragment.initialMessages.size(); i++){                                  
                        	com.perm.kate.api.ai message = (com.perm.kate.api.ai) chatFragment.initialMessages.get(i);
                        	if(message.y!=null){
                        		newUsers.addAll(message.a());
                            }
                        	
                        	DialogStore.saveMessage(chatFragment.hostActivity, message);
                            
                            boolean skipUser = false;
                    		// Senders already in chatInfo.e are skipped, so only unknown ids are
                    		// requested.
                    		for(int j=0;j<chatFragment.chatInfo.e.size();j++){
                    			User u = (User) chatFragment.chatInfo.e.get(j);
                    			if(message.b_3==u.a){
                    				skipUser=true;
                    				break;
                    			}
                    		}
                    		if(!skipUser)
                    			newUsers.add(message.b_3);                        	
                        	
                        	// F is checked only when positive; 0 or less adds nothing.
                        	if(message.F>0){
                        		skipUser = false;
                        		for(int j=0;j<chatFragment.chatInfo.e.size();j++){
                        			User u = (User) chatFragment.chatInfo.e.get(j);
                        			if(message.F==u.a){
                        				skipUser=true;
                        				break;
                        			}
                        		}
                        		if(!skipUser)
                        			newUsers.add(message.F);
                        	}
                                
                        }
                        ArrayList<User> users = new ArrayList<User>();
    					// With no unknown ids the request is skipped and users stays an empty
    					// list, so the addAll below adds nothing.
    					if(newUsers.size()>0)
    						users = chatFragment.api.a(newUsers, null, "first_name,last_name,photo,photo_medium_rec,photo_50,photo_100,photo_200_orig", null,null,null, true);
    					
    					if(users.size()>0)
    						chatFragment.chatInfo.e.addAll(users);
    					
    					// Runs after chatInfo.e has been extended, so newly fetched profiles match
    					// too. Because of the else, F is not compared against a user that already
    					// matched b_3.
    					for(int i=0; i<chatFragment.initialMessages.size(); i++){ 
    						com.perm.kate.api.ai message = (com.perm.kate.api.ai) chatFragment.initialMessages.get(i); 						
    						
    						for(int j=0;j<chatFragment.chatInfo.e.size();j++){
    							User u = (User) chatFragment.chatInfo.e.get(j);
    							if(message.b_3==u.a){
    								message.o = u.c;
    								message.p = u.d;
    								message.m = u.i;
    							}
    							else if(message.F==u.a){
    								message.G = u.c;
    								message.H = u.d;
    							}
    						}
    					}
    					
	                     // A separate pass, so message.a receives the fully extended chatInfo.e.
	                     for(int i=0; i<chatFragment.initialMessages.size(); i++){                                  
	                        	com.perm.kate.api.ai message = (com.perm.kate.api.ai) chatFragment.initialMessages.get(i);
	                        	if(message.y!=null){
	                        		message.a(chatFragment.chatInfo.e);
	                            }                          	
	                        }
	                                     
                        // Counted only after every step above succeeded; an exception skips it.
                        chatFragment.messageCount += chatFragment.initialMessages.size();
                }
                catch(Exception ex){
                        loaded = false;
                        Utils.d("Can't get chat history. " + ex.getMessage());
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
                        // Each message goes in at position 0, so the page is reversed: [m1, m2,
                        // m3] shows as m3, m2, m1 above the existing rows.
                        for(int i=0; i<chatFragment.initialMessages.size(); i++){
                        	chatFragment.messageAdapter.insert(chatFragment.initialMessages.get(i),0);
                        }                                  
                } catch (Exception ex) {
                        Utils.d("Can't set history. " + ex.getMessage());
                }
                }
                // Restored whether or not loading succeeded.
                chatFragment.loadMoreButton.setVisibility(View.VISIBLE);
                chatFragment.loadMoreProgress.setVisibility(View.GONE);
        }
}
