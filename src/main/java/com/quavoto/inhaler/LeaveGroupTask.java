/*
 * Leaves the group through the API in the background. On success, the main thread marks the
 * activity's group as not joined and restores the join, event and members views by group type. It
 * then removes the group from Account.groups and rewrites the local groups table. A failed request
 * shows a check-your-connection toast instead. onLeft reads activity.group, so the group must
 * already be loaded.
 */
package com.quavoto.inhaler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.Group;

class LeaveGroupTask extends AsyncTask<Void, Void, Void> {
	   final GroupActivity activity;
	   boolean success = true;
	   
	   LeaveGroupTask(GroupActivity activity) {
            this.activity = activity;
	}
	
	
	protected Void leaveGroup(Void... params) {
		  try {
        		
        		// Passed negated, matching the g.gid == -groupId lookup in onLeft.
        		activity.vkApi.leaveGroup(-activity.groupId);
            
		  } catch (Exception ex) {
			  // Any exception from the request clears success, and onLeft then only shows the
			  // connection toast.
			  success = false;
			  helper.WriteDebug("Can't leave community. "+ex.getMessage());
		  }
		  return null;
	}
	
	protected void onLeft(Void result) {
		super.onPostExecute(result);
		if (success) {
			try{	
				activity.group.is_member=false;
        		activity.updateMembership();
        		Toast.makeText(activity.context, R.string.leftCommunity, Toast.LENGTH_SHORT).show();
        		// When group.is_closed is set, the wall is emptied after leaving.
        		if (activity.group.is_closed) {
        			activity.wallAdapter.clear();
        		}
        		// The type is matched by substring, so the join and event branches are
        		// independent, and one type string could satisfy both.
        		if (activity.group.type.contains("group")||activity.group.type.contains("page"))
        			activity.joinView.setVisibility(View.VISIBLE);
        		boolean is_event = activity.group.type.contains("event");
        		if (is_event){
        			activity.eventView.setVisibility(View.VISIBLE);
        			activity.eventInfoView.setVisibility(View.VISIBLE); 
        		}
        		activity.membersLayout.setVisibility(View.VISIBLE);
        		// Removes the group from Account.groups and rewrites the whole "groups" + Account.user_id
        		// table from what remains. break ends the loop right after the removal.
        		for (Group g:Account.groups) {
        		      // For example, groupId -42 matches the stored group with gid 42.
        		      if ((g.gid==activity.groupId*-1) ) {
        		    	  helper.WriteDebug("DELETED");
        		    	  Account.groups.remove(g);

        		    	  // One ContentValues is reused for every row; each put overwrites the
        		    	  // same six keys, so each insert writes the current group.
        		    	  ContentValues values = new ContentValues();
        		    	  final String tableName = "groups" + Account.user_id;
        		    	  GroupsDbHelper dbHelper = new GroupsDbHelper(activity.context, tableName);
        		    	  SQLiteDatabase db = dbHelper.getWritableDatabase();
        		    	  dbHelper.createTable(db);
                          if (Account.groups!=null){
                          	// The table is cleared and rebuilt from the remaining list rather than
                          	// having one row deleted; the photo column takes photo_big.
                          	db.delete(tableName, null, null);
                              int members_count = Account.groups.size();
                              for (int i=0;i<members_count;++i){
                                  Group friend=Account.groups.get(i);
                                  values.put("gid", friend.gid);
                                  values.put("name",friend.name);
                                  values.put("type", friend.type);
                                  values.put("photo", friend.photo_big);
                                  values.put("members_count", friend.members_count);
                                  values.put("start_date", friend.start_date);

                                  db.insert(tableName, null, values);
                              }
                          }
                          dbHelper.close();	 
                          // Set only when the group was found in Account.groups.
                          Lounge.mSideMenuSettingsChanged = true;
        		    	  break;
        			  }
        		}
			} catch (Exception ex) {
				// Any failure in the UI or database steps is only logged; the API leave has
				// already succeeded by this point.
				helper.WriteDebug("Can't remove user from friends. "+ex.getMessage());
			}
		} else {
			Toast.makeText(activity.context, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
	       return leaveGroup(params);
	}
	    
	@Override
	protected void onPostExecute(Void result) {
	       onLeft(result);
	}
	    
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}
	

}
