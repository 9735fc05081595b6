/*
 * Handles the message sent after a sync finishes (what == 0): it restores Account, refreshes user,
 * drawer and the visible news or notifications section, stamps the per-user online time, replays
 * any pending request or content refresh, then may prompt for an update. Other what values do
 * nothing, and any exception is swallowed and logged as "error".
 */
package com.quavoto.inhaler;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	   public void handleMessage(Message mes) {
	    	try{ //sync accomplished
	    		if (mes.what==0){
	    			//For final results after sync
	    			Account.restore(activity.context);	    			    
	    			activity.refreshUser();
	    			activity.refreshDrawer();
	    			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(activity.context).edit();
		     		// The key is "online_timestamp" followed by the user id, so user 42 gets
		     		// "online_timestamp42" and each account keeps its own time; it uses the id as
		     		// restored just above.
		     		e.putLong("online_timestamp"+String.valueOf(Account.user_id), System.currentTimeMillis() ).commit();	  
	    			if (Session2.currentSection==6){
	    				if (activity.newsFragment!=null) activity.newsFragment.adapter.notifyDataSetChanged();
	    			}
	    			else if (Session2.currentSection==9){
	    				if  (activity.notificationsFragment!=null)
	    					activity.notificationsFragment.refresh();
	    			}	
	    			
	    			
	    			if (activity.pendingRequest!=null) activity.handleRequest(activity.pendingRequest);
	    	    	
				    if (activity.menuAdapter!=null) activity.menuAdapter.notifyDataSetChanged();
				    
				    if (activity.refreshPending) activity.refreshContent();
				    
				    if (Lounge.unlockerInstalled) return;
				    if (activity.availableVersionId!=null){
				    
					    PackageManager manager = activity.getPackageManager();
						PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
					    // Prompts only when the installed versionCode is strictly lower: installed
					    // 12 with available 13 prompts, while 13 with 13 does not.
					    if (info.versionCode<activity.availableVersionCode)
					    {
					    	activity.promptUpdate(activity.availableVersionCode);
					    }				    
				    
				    }
				    else{
				    	helper.WriteInfo("AV ID = null");
				    }
	    		}
	    		else if (mes.what==1){
	    		}
	    	}
	    	catch(Exception ex){helper.WriteError("error");}
	    }
}
