/*
 * Routes an in-app link string by matching it against a fixed set of prefixes and parsing the ids
 * after each one. Walls and boards start activities directly. Albums and videos are looked up on
 * new threads with handlers built on this router. Other prefixes go to helper or Utils launchers,
 * and unmatched links go to helper.launchProperFragment.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;

public class LinkRouter {

	Activity activity;
	com.perm.kate.api.Api api;

	public LinkRouter(Activity activity) {
		this.activity = activity;
		api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
	}
	
	/**
	 * Starts AlbumInfoTask on a new thread, giving it this router and an ActivityLaunchHandler
	 * built on it.
	 */
	private void openAlbum(long ownerId, long albumId){
		ActivityLaunchHandler handler=new ActivityLaunchHandler(this);
		Thread thread = new Thread(new AlbumInfoTask(this, ownerId, albumId, handler));
		thread.start();
	}
	
	private void openVideo(String compoundId){
		NavigationHandler handler=new NavigationHandler(this);
		Thread thread = new Thread(new VideoLookupRunnable(this, compoundId, handler));
		thread.start();
	}
	
	/**
	 * Prefixes are checked in order, and anything unmatched goes to helper.launchProperFragment. A null url,
	 * activity or api returns without finishing. A parse error is logged, and the activity is not
	 * finished.
	 */
	public void openLink(String url){		
		try {
		if (url == null) return;
		if (activity == null) return;
		if (api == null) return;
		
		// For example, "wall-12_34" becomes "-12_34" with the underscore at 3, so owner_id is -12
		// and post_id is 34.
		if (url.startsWith("wall")){
			url = url.substring(4);
			int index = url.indexOf("_");
			// Requiring index > 0 rejects an empty owner part; without an underscore nothing
			// opens, but the activity is still finished below.
			if (index > 0){
				long owner_id = Long.parseLong(url.substring(0, index));
				long post_id = Long.parseLong(url.substring(index + 1, url.length()));
				Intent intent;
				if (helper.isTablet(Lounge.context))
					intent = new Intent(activity, FloatingActivity.class);
				else 
					intent = new Intent(activity, MainFragmentActivity.class);
				intent.putExtra("fragment", 4);
				intent.putExtra("owner_id", owner_id);
				intent.putExtra("post_id", post_id);
				intent.putExtra("get_post", true);
				activity.startActivity(intent);
			}
		}		
		
		else if (url.startsWith("board")){
			url = url.substring(5);
			long gid = Long.parseLong(url);
			Intent intent;
			if (!helper.isTablet(Lounge.context))
				intent = new Intent(activity, MainFragmentActivity.class);
			else 
				intent = new Intent(activity, FloatingActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_TOPICS);
			intent.putExtra("gid", gid);
			activity.startActivity(intent);
		} 
		
		else if (url.startsWith("album")){
			url = url.substring(5);
			int index = url.indexOf("_");
			if (index > 0){
				long owner_id = Long.parseLong(url.substring(0, index));
				long album_id = Long.parseLong(url.substring(index + 1, url.length()));
				openAlbum(owner_id, album_id);
			} 
		}
		
		else if (url.startsWith("video")){
			openVideo(url.substring(5));
		} 
		
	    else if (url.startsWith("id")){
			helper.launchProfileActivity(Lounge.context, Long.parseLong(url.substring(2)));
	    }
		
		else if (url.startsWith("public")){
			// "public" and "club" both open a group and differ only in prefix length, so "club5"
			// and "public5" both give 5.
			helper.launchGroupActivity(Lounge.context, Long.parseLong(url.substring(6)));
		}
		
		else if (url.startsWith("club")){
			helper.launchGroupActivity(Lounge.context, Long.parseLong(url.substring(4)));
		}
		
		else if (url.startsWith("topic")){
			url = url.substring(5);
			int index = url.indexOf("_");
			if (index > 0){
				long gid = Long.parseLong(url.substring(0, index));
				long tid = Long.parseLong(url.substring(index + 1, url.length()));
				// For example, "topic12_345" gives gid 12 and tid 345; the topic id comes first
				// and the group id is passed negated, as -12.
				Utils.openTopic(tid, -gid);
			}
		} else {
			helper.launchProperFragment(url, activity);
		}
		
		// Reached after every branch, including unmatched or underscore-less links, whenever no
		// exception was thrown.
		activity.finish();
		}
		catch (Exception e)
		{
			helper.WriteDebug("Error parsing link: " + e.getMessage());	
		}
	}

}
