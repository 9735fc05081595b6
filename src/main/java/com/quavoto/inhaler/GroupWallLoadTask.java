/*
 * Loads a group page through one execute call and shows it: group info, wall posts with their
 * authors, photos, the pinned post and contacts. When a cached response exists, it is shown first.
 * On a refresh, onPreExecute switches to showingCache if CacheRegistry holds an entry for groupId.
 * loadWall then parses that cached JSON and publishes progress, fetches fresh JSON, replaces the
 * cache entry, and parses and publishes again. Each progress update runs updateWall on the main
 * thread, which rebuilds the header, copies author names and photos into the posts and swaps them
 * into the adapter. parseResponse writes straight into the activity's fields, so the fresh parse
 * overwrites the cached one.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.WallMessageObject;
import com.perm.kate.api.GroupContact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupWallLoadTask extends AsyncTask<Void, Integer, Void> {
	   final GroupActivity activity;
	   /**
	    * Cleared only when loadWall throws outside parseResponse; together with showingCache it
	    * gates the fade-in in updateWall.
	    */
	   boolean succeeded = true;
	   /**
	    * 1 while the wall list holds a prepended pinned post, otherwise 0.
	    */
	   int fixedPostCount = 0;
	   /**
	    * Set by parseResponse from execute_errors; finishLoad reads it to swap the join and event
	    * views for the blacklist text.
	    */
	   boolean inBlacklist = false;
	   /**
	    * onPreExecute turns this off when a cache entry exists, so in that mode the header and
	    * fade-in decisions rest on showingCache instead.
	    */
	   boolean refresh = false;
	   boolean animate;
	   /**
	    * True from onPreExecute until the first updateWall pass finishes, so only the cached parse
	    * gets the cache treatment and the fresh parse after it runs as a plain update.
	    */
	   boolean showingCache = false;
	    
	   public GroupWallLoadTask(GroupActivity activity, boolean refresh, boolean animate) {
	        this.activity = activity;
	        this.refresh = refresh;
	        this.animate = animate;
	    }
	   
	 //Разбирает ответ execute: и из кэша, и свежую стену
		private synchronized int parseResponse (JSONObject json_resp){
		    // Every exception is printed and swallowed and 1 is returned either way, so a
		    // half-parsed response keeps whatever fields were set before the failure.
		    try{
		            // execute_errors has its own try block, so a malformed errors array does not
		            // stop the rest of the response from being parsed.
		            if (json_resp.has("execute_errors")){
		                try{
		                    JSONArray json_errors = json_resp.optJSONArray("execute_errors");
		                    int errors_count = json_errors.length();
		                    for (int i=0;i<errors_count;++i){
		                        JSONObject each_error=json_errors.getJSONObject(i);
		                        int error_code=each_error.optInt("error_code");
		                        // Only code 15 is inspected; each such entry overwrites
		                        // inBlacklist, so the last code-15 error decides whether its
		                        // message contains "blacklist".
		                        if (error_code==15)
		                            inBlacklist=each_error.optString("error_msg","").contains("blacklist");
		                    }                    
		                }catch(Exception ex){
		                    ex.printStackTrace();
		                }
		            }
		            // getJSONObject throws when "response" is absent, which skips every section
		            // below and leaves the activity's fields untouched.
		            JSONObject json = json_resp.getJSONObject("response");
		            
		          //Parse group
		            JSONArray json_group = json.optJSONArray("group");
		            if (json_group!=null && json_group.length()>0){
		                JSONObject group_json = (JSONObject)json_group.get(0);
		                // Only the first element of the "group" array is used.
		                activity.group=Group.parse(group_json);              
		            }
		            // Парсим пост-группу
		            JSONObject wall_json = json.optJSONObject("wall");
		            if (wall_json != null){
		                // "items", "profiles" and "groups" are all read with getJSONArray, so a
		                // wall missing any of them throws before activity.wall is replaced.
		                JSONArray posts_json = wall_json.getJSONArray("items");
		                ArrayList<WallMessage> posts = new ArrayList<WallMessage>();
		                int len = posts_json.length();
		                for (int i = 0; i < len; i++) {
		                    JSONObject post_json = (JSONObject) posts_json.get(i);
		                    WallMessage post=WallMessage.parse(post_json);
		                    // The raw post JSON is kept in unparsedJSON.
		                    post.unparsedJSON=post_json.toString();
		                    posts.add(post);
		                }
		                // Парсим профили, которые прислал сервер в ответе
		                JSONArray profiles_json = wall_json.getJSONArray("profiles");
		                ArrayList<User> profiles = new ArrayList<User>();
		                len = profiles_json.length();		
		                for (int i = 0; i < len; i++) {
		                    JSONObject profile_json = (JSONObject) profiles_json.get(i);
		                    User user=User.parse(profile_json);
		                    profiles.add(user);
		                }

		                // optInt gives 0 when "count" is absent.
		                int count = wall_json.optInt("count");

		                // Парсим группы
		                JSONArray groups_json = wall_json.getJSONArray("groups");
		                ArrayList<Group> groups = new ArrayList<Group>();
		                len = groups_json.length();		
		                for (int i = 0; i < len; i++) {
		                    JSONObject group_json = (JSONObject) groups_json.get(i);
		                    Group group=Group.parse(group_json);
		                    groups.add(group);
		                }


		                activity.wall = WallMessageObject.set(posts, profiles, groups, count);		
		                // A new wall starts with no pinned post until the fixed_post section sets one.
		                fixedPostCount=0;
		                activity.fixedPostId=0;
		            }
		            // Парсим аттачи
		            JSONObject photos_json = json.optJSONObject("photos");
		            if (photos_json != null) {
		            	JSONArray items_json = photos_json.getJSONArray("items");
		            	// activity.photos is replaced only when the response has a "photos"
		            	// section; otherwise the previous list stays.
		            	activity.photos = activity.vkApi.parsePhotos(items_json);
		            }

		           // Парсим закрепленный пост
		            JSONArray fixed_json = json.optJSONArray("fixed_post");
		            // Must run after the wall section, which resets fixedPostCount and
		            // fixedPostId; in the reverse order the pinned post's id would be wiped.
		            if (fixed_json != null){
		            	if (fixed_json.length()>0){
		            	   JSONObject post_json = (JSONObject) fixed_json.get(0);

		            	   WallMessage post = WallMessage.parse(post_json);
		            	   post.unparsedJSON=post_json.toString();
		            	   // The pinned post is marked fixed=true and inserted at index 0.
		            	   // fixedPostCount=1 keeps it out of wallOffset.
		            	   post.fixed = true;

		            	   activity.fixedPostId=post.id;		            	
		            	   //Добавляем закрепленный пост в стену, но к офсету его прибавлять не надо
		            	   fixedPostCount=1;
		            	   if (activity.wall!=null && activity.wall.wallMessages!=null) {
		            		   // The pinned post may also appear among the regular items. For
		            		   // items [p9, p7, p5] with p7 pinned, the list becomes [p7(fixed),
		            		   // p9, p7, p5], and updateWall later drops the unfixed p7.
		            		   activity.wall.wallMessages.add(0,post);
		                    } 
		                }
		            }
		            
		            // optInt gives 0 for postponed_count and suggests_count when they are absent.
		            activity.group.postponedCount= json.optInt("postponed_count",0) ;
		            activity.group.suggestsCount= json.optInt("suggests_count",0) ; 
		            if (!json.isNull("contacts")){
		                JSONArray contacts=json.getJSONArray("contacts");
		                activity.group.contactUsers=User.parseUsers(contacts);
		                for (int i=0; i<activity.group.contactUsers.size(); i++){
		                    User user=activity.group.contactUsers.get(i);
		                    // Each contact takes desc from the first group.contacts entry whose uid equals its
		                    // uid; contacts without a match keep their about.
		                    for (int j=0; j<activity.group.contacts.size(); j++){
		                        GroupContact contact_group=activity.group.contacts.get(j);
		                        if (contact_group.uid==user.uid){
		                            user.about=contact_group.desc;
		                            break;
		                        }
		                    }
		                }
		            }
		    } catch(Exception ex) {
		        ex.printStackTrace();
		    }            
		    return 1;
		}
		
	   //  this function is running in background
	   protected Void loadWall(Void... params) {
		   try {
			   String filter = "all";
			   // wallFilter values 0 to 3 map to the API filter names; any other value keeps
			   // "all".
			   switch (activity.wallFilter){
			   case 0:
				   filter="all";
				   break;
			   case 1:
				   filter="owner";
				   break;
			   case 2:
				   filter="suggests";
				   break;
			   case 3:
				   filter="postponed";
				   break;
			   }

			   // The cached JSON is parsed and shown first only in cache mode; the fresh request
			   // below runs either way.
			   if (showingCache && CacheRegistry.cacheIndex.containsKey(activity.groupId)){
				   	parseResponse(CacheRegistry.cacheIndex.get(activity.groupId));
				   	publishProgress(0);
			   }
			   
			   JSONObject resp = activity.vkApi.executeGetGroup(activity.groupId, filter);
			   // A null response leaves both the cache and the shown wall as they were and
			   // publishes nothing, so only finishLoad follows.
			   if (resp != null){
				   // The fresh response replaces the cached one before it is parsed, so the next
				   // refresh of this group starts from it.
				   if (CacheRegistry.cacheIndex.containsKey(activity.groupId))
					   CacheRegistry.cacheIndex.remove(activity.groupId);
				   CacheRegistry.cacheIndex.put(activity.groupId, resp); 
		           int parseStatus=parseResponse(resp);
		           if (parseStatus==-1) 
		               return null;
				   publishProgress(0);
			   }
			   
			   
			   helper.WriteDebug("TESTSTSTSTST 1");
			   
		   } catch (Exception ex) {
			   // Only failures of the request or the cache access reach here, because parse errors
			   // are caught inside parseResponse.
			   succeeded = false;
			   helper.WriteDebug("Can't get wall messages. "+ex.getMessage());
		   }
       	   return null;
	   }

	   //this function is running in main thread
	   protected void finishLoad(Void result) {
		   super.onPostExecute(result);
		   // Runs after all progress updates. It always stops the refresh spinner, including the
		   // one updateWall turns on in cache mode, and hides the progress and empty views.
		   try {
			   // When blacklisted, the join, event-info and event views are hidden and the
			   // blacklist text is shown in their place.
			   if (inBlacklist){
				   activity.blacklistText.setVisibility(View.VISIBLE);
				   activity.blacklistText.setText(activity.context.getString(R.string.you_are_in_blacklist));
				   activity.joinView.setVisibility(View.GONE);
				   activity.eventInfoView.setVisibility(View.GONE);
				   activity.eventView.setVisibility(View.GONE);
			   }
			   activity.refreshLayout.setRefreshing(false);
			   activity.progressView.setVisibility(View.GONE);
			   activity.emptyView.setVisibility(View.GONE);
		   } catch (Exception ex) {
			   helper.WriteDebug("Can't set wall messages. "+ex.getMessage());
		   }
	   }
	   
	   protected synchronized void updateWall(Integer... pos){
		   // Only progress value 0 is handled; loadWall publishes 0 after each parse.
		   switch (pos[0]){
		   case 0: //Главная загрузка		   
			   // When no wall has been parsed, the pass ends without touching any view, and
			   // showingCache also stays set.
			   if (activity.wall==null) break;
			   //Добавляем в стену переданную нам шапку
			   if (activity.wallList.getHeaderViewsCount()==0)
				   activity.wallList.addHeaderView(activity.headerView,null,false);
			   //remove previous views
		      	activity.headerContainer.removeAllViews();
		      	activity.infoLayout.removeAllViews();
		      	activity.extraLayout.removeAllViews();
		      	//пытаемся удалить layout со спинером только если он уже добавлен
				try{
				  // Keeps child 0 of rootLayout and removes the later children from the end, so
				  // the remaining indices don't shift during the loop. With 3 children, index 2 is
				  // removed, then index 1.
				  if (activity.rootLayout.getChildCount()>=2) {
				      for (int i=activity.rootLayout.getChildCount()-1; i >=1; i--)
				          activity.rootLayout.removeViewAt(i);
				  }
				}catch (NullPointerException ex) {
				  helper.WriteDebug("Error "+ex.getMessage());}
				
				//Шабраем в шапку заглавные фото и прочую инфу
				activity.setupHeader(refresh||showingCache);
				//Расставляем обработчики для кнопок
				activity.setupViews();		        
				// Computed before duplicates are removed below. For server items [p9, p7, p5] with
				// p7 pinned, the list holds 4 posts, so wallOffset = 4 - 1 = 3, matching the three
				// regular items.
				activity.wallOffset = activity.wall.wallMessages.size()-fixedPostCount;
				activity.wallNextFrom = activity.wall.totalMessagesCount;
		        activity.wallProfiles = activity.wall.users;
		        activity.wallGroups = activity.wall.groups;
		        //Добавляем к постам ник и аватар команды
		        for (int i=0; i<activity.wall.wallMessages.size(); i++){
		            WallMessage post = activity.wall.wallMessages.get(i);
		            // Drops the unpinned copy of the pinned post; i-- re-checks the index that the
		            // next post has shifted into.
		            if (post.id==activity.fixedPostId && post.fixed==false){
		            	activity.wall.wallMessages.remove(post);
		            	i--;
		            	continue;
		            }
		            // A post with negative from_id is matched against groups by -group.gid; others are
		            // matched against profiles by user.uid.
		            if (post.from_id<0) post.isGroup=true;
		            // Every post scans all profiles; the signer and copy-owner names are matched
		            // whether or not the post is from a group.
		            for (int j=0; j<activity.wall.users.size(); j++){
		                User user = activity.wall.users.get(j);
		                if (post.isGroup==false && post.from_id==user.uid){
		                    post.first_name=user.first_name;
		                    post.last_name=user.last_name;
		                    post.photo_medium_rec=user.photo_200;
		                    post.mainUserOnline=user.online;
		                }
		                if (post.signer_id==user.uid)
		                    post.signerName=user.first_name+" "+user.last_name;
		                // copy_owner_id is matched by sign as well: positive against profiles, negative
		                // against groups.
		                if (post.copy_owner_id>0 && post.copy_owner_id==user.uid){
		                    post.copy_owner_name=user.first_name+" "+user.last_name;
		                    post.copy_photo=user.photo_200;
		                }
		            }
		            for (int j=0; j<activity.wall.groups.size(); j++){            	
		                Group group = activity.wall.groups.get(j);
		            	if (post.isGroup==true && post.from_id==group.gid*-1){
		                    post.first_name=group.name;
		                    post.photo_medium_rec=group.photo; 
		                }
		                // For example, copy_owner_id -42 matches the group with gid 42 and fills
		                // group_name rather than copy_owner_name.
		                if (post.copy_owner_id<0 && post.copy_owner_id==group.gid*-1){
		                    post.group_name=group.name;
		                    post.copy_photo=group.photo;
		                }
		            }
		        }
		        //Вставляем посты в стену
		        activity.isLoading=false;
		        //Пилим адаптер в главном потоке, его нельзя пилить в фоновом
		        if (activity.wallAdapter==null){
		        	// The adapter is built once from the wall list; later passes clear and refill
		        	// the same adapter, so the ListView keeps it.
		        	activity.wallAdapter = new WallPostAdapter2(this.activity.context,  this.activity.wall.wallMessages, this.activity.groupId, helper.isTablet(Lounge.context), this.activity.context);
		        	activity.wallList.setAdapter(activity.wallAdapter);
		        } else {
		        	activity.wallAdapter.clear();
		        	activity.wallAdapter.addAll(activity.wall.wallMessages);
		        	activity.wallAdapter.notifyDataSetChanged(); 
		        }
				//Если все пучком то показываем стену
				if ((succeeded || showingCache) && (refresh||showingCache)) {
					 	// After a cache pass, refresh and showingCache are both false for the
					 	// fresh pass, so that pass does not fade in again.
					 	if (animate) {
					 		Animation fade_in = AnimationUtils.loadAnimation(activity.context, R.anim.fade_in_without_scale);
					 		activity.contentView.setVisibility(View.VISIBLE);
					 		activity.contentView.startAnimation(fade_in);
					 		new ListAnimator(activity.context, activity.wallList).animateItemsWithDelay(70);;
					 	}
				 	} 
				if (showingCache){
					// In cache mode the pull-to-refresh spinner is turned on while the fresh
					// request is still running; finishLoad turns it off.
					activity.refreshLayout.setRefreshing(true);
				}
				// Cleared here so the fresh pass that follows is handled as a normal update.
				showingCache = false;
				break;
		   }
	   }
	   
	   
	   @Override
	   protected Void doInBackground(Void... params) {
	       return loadWall(params);
	   }
	   @Override
	   protected void onPostExecute(Void result) {
	       finishLoad(result);
	   }
	    
	   @Override
	   protected void onPreExecute() {
		  super.onPreExecute();
		  // isLoading is cleared in updateWall once the posts are in the adapter.
		  activity.isLoading = true;
		  // Loads that are not refreshes leave the current views as they are.
		  if (refresh) {
			  activity.wallList.setVisibility(View.GONE);
			  activity.contentView.setVisibility(View.GONE);
			  // With a cached response the content stays hidden until updateWall's fade-in;
			  // without one, the progress and empty views show during the load.
			  if (CacheRegistry.cacheIndex.containsKey(activity.groupId)) { 
				  	refresh = false; 
				  	showingCache = true;
				  }
			  else 
			   {
				  if (animate) {
					  Animation fade_out = AnimationUtils.loadAnimation(activity.context, R.anim.fade_out);
					  activity.contentView.startAnimation(fade_out);
					  activity.wallList.startAnimation(fade_out);
				  }
				  activity.progressView.setVisibility(View.VISIBLE);
				  activity.emptyView.setVisibility(View.VISIBLE);
			   }
		  }
	   }
	   
	   @Override
	    protected void onProgressUpdate(Integer... pos) {
	       updateWall(pos);
	    }
}
