/*
 * Loads a profile page (user, wall, photos and friend state) into ProfileActivity, showing a
 * cached copy first when one exists. On a reload, onPreExecute switches to a cached load when
 * CacheRegistry holds JSON for the user. fetchWall then renders that cached JSON, fetches fresh
 * JSON, replaces the cache entry and renders again. Each render goes through publishProgress to
 * updateWall on the main thread, which rebuilds the header and refills the posts adapter.
 * applyWall finally hides the progress indicators. parseWall writes its results straight into
 * activity fields, and activity.isLoaded stays true from onPreExecute until applyWall.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WallLoadTask5 extends AsyncTask<Void, Integer, Void> {
	final ProfileActivity activity;
	ArrayList wallItems = new ArrayList();
	boolean success=true;
	/**
	 * Set by parseWall when the response carries error_code 15, and read by applyWall to show the
	 * blacklist message.
	 */
	boolean blacklisted=false;
	/**
	 * onPreExecute turns this off and sets cached instead when a cache entry exists, so later only
	 * reload or cached is true.
	 */
	boolean reload=false;
	/**
	 * While true, fetchWall renders the cached JSON before the network call, and updateWall leaves
	 * the refresh spinner on. updateWall clears the flag after its first render.
	 */
	boolean cached = false;
	boolean animate;
	public WallLoadTask5(ProfileActivity a, boolean reload, boolean animate){
		activity = a;
		this.reload = reload;
		this.animate = animate;
	}


	/**
	 * Returns -1 when the JSON has error_code, after setting success to false, and returns 1
	 * otherwise, even if a later step threw and was swallowed. The user, wall, photos and
	 * are_friends sections are each optional. If a wall section is present, it must hold items,
	 * profiles and groups arrays.
	 */
	private synchronized int parseWall(JSONObject json) {
		try {

			if (json.has("error_code")){
				int errorCode = json.optInt("error_code");
				if (errorCode == 15) {
					blacklisted = true;
				} else {
					blacklisted = false;
				}
				success=false;
				return -1;
			}
			
			// Get user
			JSONArray userJson = json.optJSONArray("user");
			if (userJson!=null && userJson.length()>0){
				 JSONObject obj = (JSONObject) userJson.get(0);
				 activity.profileUser = User.parse(obj);
			}
			
			// Get wall
			 JSONObject wallObject = json.optJSONObject("wall");
			 if (wallObject != null){
			 	JSONArray wall = wallObject.getJSONArray("items");
			 	ArrayList arrayWallPosts=new ArrayList();
			 	int pos_count = wall.length();
				for(int i=0;i<pos_count;i++){
					JSONObject post_json = (JSONObject) wall.get(i);
					com.perm.kate.api.WallMessage p=com.perm.kate.api.WallMessage.parse(post_json);
					p.unparsedJSON = post_json.toString();
					arrayWallPosts.add(p);
				}
				JSONArray profiles = wallObject.getJSONArray("profiles");
				ArrayList profileArray = new ArrayList();
				int profile_count = profiles.length();
					for(int i=0;i<profile_count;i++){
						profileArray.add(User.parse((JSONObject) profiles.get(i)));
					}
		
				// optInt gives 0 when count is missing.
				int full_count = wallObject.optInt("count");
				JSONArray groups = wallObject.getJSONArray("groups");
				ArrayList groupsArray = new ArrayList();
				int group_count = groups.length();
				for(int i=0; i<group_count; i++){
					groupsArray.add(Group.parse((JSONObject) groups.get(i)));
				}
				activity.dataSource = com.perm.kate.api.WallMessageObject.set(arrayWallPosts, profileArray, groupsArray, full_count);
			 }			
			 
			 // Get photos
			 JSONObject photosObject = json.optJSONObject("photos");
			 if (photosObject != null){
				 JSONArray photosArray = photosObject.getJSONArray("items");
				 activity.photos = activity.apiClient.parsePhotos(photosArray);
			 }
	
			 // Get "are_friends"
			 JSONArray areFriendsArray = json.optJSONArray("are_friends");
			 if (areFriendsArray != null){
				 JSONObject f=areFriendsArray.getJSONObject(0);
				 activity.profileInfo = com.perm.kate.api.AreFriendsObject.parse(f);
			 }
		
			 // pendingCount becomes the number of posts held, and WallMoreTask uses it as the
			 // offset of the next page.
			 activity.pendingCount = activity.dataSource.wallMessages.size();
			
			 activity.zeroValue = activity.dataSource.totalMessagesCount;
			 activity.pendingItems = activity.dataSource.users;
			 activity.selectedItems = activity.dataSource.groups;
			 
			 // Fill out names
			 for (int i=0;i<activity.dataSource.wallMessages.size();i++){
				 com.perm.kate.api.WallMessage post = (com.perm.kate.api.WallMessage) activity.dataSource.wallMessages.get(i);
				 // A negative owner id sets isGroup, so the post is matched against groups instead of
				 // users. Group ids are compared negated: owner -5 matches a group whose gid is 5.
				 if (post.from_id<0){
					 post.isGroup=true;
				 }
				 for (int j=0;j<activity.dataSource.users.size();j++){
				 	User pr = (User)activity.dataSource.users.get(j);
					if (!post.isGroup && post.from_id==pr.uid){ 
						 post.first_name=pr.first_name; 
						 post.last_name=pr.last_name; 
						 post.photo_medium_rec=pr.photo_200;
						 post.mainUserOnline=pr.online;
					}
				    // post.copy_owner_id is matched the same way: positive values against user ids, negative
				    // values against negated group ids.
				    if ((post.copy_owner_id>0) && post.copy_owner_id==pr.uid){ 
				    	post.copy_owner_name=pr.first_name+" "+pr.last_name; 
				    	post.copy_photo=pr.photo_200;
				    }
				 }
				 for (int j=0;j<activity.dataSource.groups.size();j++){ 
				    Group gr = (Group)activity.dataSource.groups.get(j);
					if (post.isGroup && post.from_id==-gr.gid){ 
						post.first_name=gr.name;
						post.photo_medium_rec=gr.photo;
					}
					if ((post.copy_owner_id<0) && post.copy_owner_id==-gr.gid){ 
						post.group_name=gr.name;
						post.copy_photo=gr.photo;
					}
				 } 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 1;
	}
	
	protected Void fetchWall(Void... args){
		try {
			// postsFilter values 0 to 3 map to all, owner, suggests and postponed, and any other
			// value keeps all.
			String filter = "all";
			switch (activity.postsFilter){
				case 0: 
					filter = "all";
					break;
				case 1:
					filter = "owner";
					break;
				case 2:
					filter = "suggests";
					break;
				case 3:
					filter = "postponed";
					break;
			}
			
			// Show the cached wall first, then refresh it from the server
			boolean availableInCache = CacheRegistry.cacheMap.containsKey(activity.userId);
			// cached is true only after onPreExecute found an entry, and the cache is checked
			// again before that entry is read.
			if (cached && availableInCache){
				parseWall( (JSONObject)CacheRegistry.cacheMap.get(activity.userId));
				publishProgress(0);
			}
			JSONObject wallJson = activity.apiClient.executeGetUser(activity.userId, filter);

			// A null result leaves the cache and the page already shown unchanged.
			if (wallJson != null) {
				if (CacheRegistry.cacheMap.containsKey(activity.userId)){
					CacheRegistry.cacheMap.remove(activity.userId);
				}
				CacheRegistry.cacheMap.put(activity.userId, wallJson);
				int result = parseWall(wallJson);
				// An error response publishes nothing, so the header and list are not rebuilt, but
				// applyWall still runs.
				if (result != -1){
					publishProgress(0);	
				}
			}
		} catch (Exception e) {
			success=false;
			helper.WriteDebug("Can't get wall messages. "+e.getMessage());
		}
		return null;
	}

	/**
	 * Runs once after fetchWall, whether or not a render was published, and is the only place
	 * isLoaded goes back to false.
	 */
	protected void applyWall(Void result) {
		super.onPostExecute(result);
		try {
			activity.swipeRefresh.setRefreshing(false);
			activity.footerProgressBar.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);

		
			if (blacklisted){
				activity.messageText.setVisibility(View.VISIBLE);
				activity.messageText.setText(activity.context.getString(R.string.you_are_in_blacklist));
			}
			activity.isLoaded=false;	
			
		}catch(Exception e){
			helper.WriteDebug("Can't set wall messages. "+e.getMessage());
		}
	}

	/**
	 * Only state 0 does anything. It can run twice per task, first for cached data and then for
	 * fresh data, so each step clears what the previous run added.
	 */
	protected synchronized void updateWall(Integer... state){
		switch(state[0]){
		case 0: 
			try{

				if (activity.profileListView.getHeaderViewsCount() == 0) {
					activity.profileListView.addHeaderView(activity.profileHeaderView, null, false);
				}
				activity.photoLayout.removeAllViews();
				activity.sideButtonsLayout.removeAllViews();
				try {
					// Keeps only the first child of descriptionLayout by removing index 1 until
					// one view is left, so for example 4 children become 1.
					if (activity.descriptionLayout.getChildCount()>=2){
						while (1 < activity.descriptionLayout.getChildCount()){
							activity.descriptionLayout.removeViewAt(1);
						}
					}
				} catch(NullPointerException e){
					helper.WriteDebug("Error "+e.getMessage());
				}
				activity.fillProfile(reload||cached);
				activity.loadPhotos();
				activity.updateFriendButtons(activity.profileInfo);
				activity.bannerView.setVisibility(View.VISIBLE);
				// The write button is hidden only when success is false on a pass that is not
				// cached. The fade animation plays only on reload or cached passes when animate is
				// set.
				if (!success && !cached){
					activity.writeButton.setVisibility(View.GONE);
				} else {
					
						if (reload||cached){
							if (animate){
								Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.fade_in_without_scale);
								activity.bannerView.startAnimation(animation);
								new ListAnimator(activity.context, activity.profileListView).animateItemsWithDelay(70);
							}
						}

				}
				// After the cached render, the refresh spinner stays on until applyWall turns it
				// off. Clearing cached makes the fresh pass render as a normal one.
				if (cached){
					activity.swipeRefresh.setRefreshing(true);
				}
				cached=false;

				// The first render creates the adapter, and later renders replace its contents, so
				// the list keeps one adapter across the cached and fresh passes.
				if (activity.postsAdapter==null && activity.dataSource!=null && activity.dataSource.wallMessages!=null) {
					activity.postsAdapter = new WallPostAdapter2(activity.context, activity.dataSource.wallMessages, activity.userId, activity.hasSideBar, activity.context);
					activity.profileListView.setAdapter(activity.postsAdapter);
				} else {
					if (activity.dataSource!=null){
						ArrayList posts = new ArrayList(activity.dataSource.wallMessages);
						activity.postsAdapter.clear();
						activity.postsAdapter.addAll(posts);
						activity.postsAdapter.notifyDataSetChanged();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			break;	
		}
	}


@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Stays true until applyWall runs.
		activity.isLoaded=true;
		if (reload) {
			activity.profileListView.setVisibility(View.GONE);
			activity.bannerView.setVisibility(View.GONE);
			// When a cached copy exists, the list and banner stay hidden with no progress bars
			// until the cached render. Otherwise they fade out when animate is set, and both
			// progress bars show.
			boolean availableInCache = CacheRegistry.cacheMap.containsKey(activity.userId);
			if (availableInCache){
				reload = false;
				cached = true;
			} else {
				if (animate) {
					Animation fadeOut = AnimationUtils.loadAnimation(activity.context, R.anim.fade_out);
					activity.profileListView.startAnimation(fadeOut);
					activity.bannerView.startAnimation(fadeOut);
				}
				activity.footerProgressBar.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		return fetchWall(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyWall(result);
	}

	@Override
	protected void onProgressUpdate(Integer... state) {
		updateWall(state);
	}

}
