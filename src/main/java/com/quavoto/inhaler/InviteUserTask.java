/*
 * Invites one user to the group on a background thread and shows a short toast only when the API
 * reports the invitation was sent. When activity.group is not loaded nothing is sent, and failures
 * or a false result show nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class InviteUserTask extends AsyncTask<Object, Void, Void> {
	   final GroupActivity activity;
	   boolean sent = false;
	   long userId;
	    
	   public InviteUserTask(GroupActivity activity, long id) {
			super();
			this.activity = activity;
			this.userId = id;
		}

	//this function is running in background
	   protected Void sendInvite(Object... params) {
		   try {
              // Uses the loaded group's gid rather than groupId; sent stays false when group is
              // null or the call throws.
              if (activity.group!=null) 
            	  sent = activity.vkApi.inviteFriend(activity.group.gid, userId);
		   } catch (Exception ex) {}
       	   return null;
	   }

	   //this function is running in main thread
	   protected void showResult(Void result) {
		   super.onPostExecute(result);
		   try {
			   if (sent) 
				 Toast.makeText(activity.context, activity.getString(R.string.invitation_sent), Toast.LENGTH_SHORT).show();
		   } catch (Exception ex) {}
	   }
	   
	   @Override
	   protected Void doInBackground(Object... params) {
	       return sendInvite(params);
	   }
	    
	   @Override
	   protected void onPostExecute(Void result) {
	       showResult(result);
	   }
	    
	   @Override
	   protected void onPreExecute() {
	      super.onPreExecute();
	   }
}
