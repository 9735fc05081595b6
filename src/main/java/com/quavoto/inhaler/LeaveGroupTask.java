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
        		
        		// Passed negated, matching the g.a == -groupId lookup in onLeft.
        		activity.vkApi.c(-activity.groupId);
            
		  } catch (Exception ex) {
			  success = false;
			  Utils.d("Can't leave community. "+ex.getMessage());
		  }
		  return null;
	}
	
	protected void onLeft(Void result) {
		super.onPostExecute(result);
		if (success) {
			try{	
				// Local state changes only after the call succeeded; a failure shows the
				// connection toast instead.
				activity.group.e=false;
        		activity.updateMembership();
        		Toast.makeText(activity.context, R.string.leftCommunity, Toast.LENGTH_SHORT).show();
        		// When group.d is set, the wall is emptied after leaving.
        		if (activity.group.d) {
        			activity.wallAdapter.clear();
        		}
        		if (activity.group.i.contains("group")||activity.group.i.contains("page"))
        			activity.joinView.setVisibility(View.VISIBLE);
        		boolean is_event = activity.group.i.contains("event");
        		if (is_event){
        			activity.eventView.setVisibility(View.VISIBLE);
        			activity.eventInfoView.setVisibility(View.VISIBLE); 
        		}
        		activity.membersLayout.setVisibility(View.VISIBLE);
        		// Removes the group from Session2.groups and rewrites the whole "groups" + userId
        		// table from what remains. break ends the loop right after the removal.
        		for (Group g:Session2.groups) {
        		      if ((g.a==activity.groupId*-1) ) {
        		    	  Utils.d("DELETED");
        		    	  Session2.groups.remove(g);

        		    	  ContentValues values = new ContentValues();
        		    	  final String tableName = "groups" + Session2.userId;
        		    	  GroupsDbHelper dbHelper = new GroupsDbHelper(activity.context, tableName);
        		    	  SQLiteDatabase db = dbHelper.getWritableDatabase();
        		    	  dbHelper.createTable(db);
                          if (Session2.groups!=null){
                          	// All rows are deleted and reinserted. values is reused, and each put
                          	// overwrites the previous row's columns.
                          	db.delete(tableName, null, null);
                              int members_count = Session2.groups.size();
                              for (int i=0;i<members_count;++i){
                                  Group friend=Session2.groups.get(i);
                                  values.put("gid", friend.a);
                                  values.put("name",friend.b_3);
                                  values.put("type", friend.i);
                                  values.put("photo", friend.k);
                                  values.put("members_count", friend.x);
                                  values.put("start_date", friend.o);

                                  db.insert(tableName, null, values);
                              }
                          }
                          dbHelper.close();	 
                          // Set only when the group was found in Session2.groups.
                          Lounge.groupsNotify = true;
        		    	  break;
        			  }
        		}
			} catch (Exception ex) {
				Utils.d("Can't remove user from friends. "+ex.getMessage());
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
