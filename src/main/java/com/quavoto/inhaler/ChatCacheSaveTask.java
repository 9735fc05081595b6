/*
 * Rewrites the on-disk cache of a one-to-one conversation, and the matching entry in
 * AppState.messageCache, from the messages now in the adapter. The SQLite table is named after the
 * user, e.g. c42 for userId 42. createTable is called on it, it is emptied on every run, and it is
 * refilled with up to the last 25 sent messages unless skipCache is set.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

class ChatCacheSaveTask extends AsyncTask<Void, Void, Void> {
    
    final ConversationFragment chatFragment;
    ConversationDbHelper cacheHelper;
    
    ChatCacheSaveTask(ConversationFragment chatFragment){
            this.chatFragment =chatFragment;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
            
            try{
                    // One ContentValues is reused; both keys are overwritten before each insert.
                    ContentValues cv = new ContentValues();
                    String tableName = "c" + String.valueOf(chatFragment.userId);
                    cacheHelper = new ConversationDbHelper(chatFragment.attachedActivity, tableName);
                    SQLiteDatabase db = cacheHelper.getWritableDatabase();
                    
                    cacheHelper.createTable(db);
                    ArrayList<com.perm.kate.api.Message> savedMessages = new ArrayList<com.perm.kate.api.Message>();
                    int count = 25;
                    
                    if(chatFragment.messageAdapter!=null){
                    	int total = chatFragment.messageAdapter.getCount();
                    	// count is the smaller of total and 25, e.g. 10 for a 10-item adapter.
                    	if(total <= 25)
                    		count = total;
                    	
						// clear the old cache
						db.delete(tableName, null, null);

						if (!chatFragment.skipCache) {
							if (AppState.messageCache.get(chatFragment.userId) != null)
								AppState.messageCache.remove(chatFragment.userId);

							// Walks backward from the last adapter item for count items; total 40
							// gives i from 39 down to 15, so savedMessages runs in reverse adapter
							// order.
							for (int i = (total - 1); (i != (total - count - 1)); i--) {
								com.perm.kate.api.Message st = (com.perm.kate.api.Message) chatFragment.messageAdapter
										.getItem(i);

								// Only rows with sent set are stored, so fewer than count may be
								// written.
								if (st.sent) {
									// Serialized once and kept in st.unparsed for later saves.
									if (st.unparsed == null || st.unparsed.length() == 0)
										st.unparsed = chatFragment.serializeMessage(st);

									savedMessages.add(st);
									cv.put("message", st.unparsed);
									cv.put("read", st.read_state ? 1 : 0);

									db.insert(tableName, null, cv);
								}
							}

							AppState.messageCache.put(chatFragment.userId, savedMessages);
						}
					}
					cacheHelper.close();
                    
            } catch (Exception ex) {
                    helper.WriteDebug("ne mogu zapisat v db " + ex.getMessage());
            } finally {
                    // Closes the helper on the failure path too.
                    if (cacheHelper != null)
                            cacheHelper.close();
            }
            
            return null;
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
    }
    
    @Override
    protected void onPostExecute(Void result) {
            super.onPostExecute(result);
    }
}
