/*
 * Fetches the bookmarks payload in the background and parses its people, posts, photos, links and
 * videos sections into the shared Session2 fields. It then rebinds the host's tab adapters on the
 * UI thread. onPreExecute sets host.dataLoaded and starts every spinner that exists, and
 * onPostExecute clears both, so dataLoaded stays true while a load runs. Each section is parsed in
 * its own try block with an empty catch, so one malformed section does not stop the others. Posts
 * are joined with the profiles and groups lists so each item carries author names and photos, and
 * Session2.loaded becomes true only after a load whose request did not throw.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;
import com.perm.kate.api.Link;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Newsfeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WallLoadTask extends AsyncTask<Object, Void, Void> {
	/**
	 * Set false only when the request itself throws; a null payload returns early with it still
	 * true, so onPostExecute rebinds from whatever Session2 already holds.
	 */
	boolean success = true;
	final BookmarksFragment host;

	WallLoadTask(BookmarksFragment host) {
		this.host = host;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		host.dataLoaded = true;
		// Tabs whose views have not been created yet have a null refresh layout and are skipped.
		if (host.postsTab.refreshLayout != null) {host.postsTab.refreshLayout.setRefreshing(true);}
        if (host.photosTab.refreshLayout != null) {host.photosTab.refreshLayout.setRefreshing(true);}
        if (host.videosTab.refreshLayout != null) {host.videosTab.refreshLayout.setRefreshing(true);}
        if (host.usersTab.refreshLayout != null) {host.usersTab.refreshLayout.setRefreshing(true);}
        if (host.groupsTab.swipeRefresh != null) {host.groupsTab.swipeRefresh.setRefreshing(true);}
	}
	
	@Override
	protected Void doInBackground(Object... params2) {
		JSONObject wall = null;
		try {
			wall = host.api.executeGetBookmarks();
			if(wall==null)return null;
		} catch (Exception e) {
			success = false;
			helper.WriteDebug("Can't get wall messages. " + e.getMessage());
			return null;
		}
		
		try {
            JSONObject people = wall.optJSONObject("people");
            if (people != null) {
                // getJSONArray throws when items is missing, before Session2.users is replaced, so
                // the previous list survives; an entry that fails mid-loop leaves the new list
                // holding only the users before it.
                JSONArray array = people.getJSONArray("items");
				Session2.users = new ArrayList<User>();
                int len = array.length();
                for (int idx = 0; idx < len; idx++) {
                    JSONObject item = (JSONObject) array.get(idx);
					User user = User.parse(item);
					Session2.users.add(user);
				}
			}
		} catch (Exception e) {
		}
		
        try {
			JSONObject posts = wall.optJSONObject("posts");
            if (posts != null) {
                JSONArray items = posts.optJSONArray("items");
                JSONArray profiles = posts.optJSONArray("profiles");
                JSONArray groups = posts.optJSONArray("groups");
				Newsfeed result = new Newsfeed();
                if (items != null) {
                    result.items = new ArrayList<NewsItem>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject feed=(JSONObject) items.get(i);
                        NewsItem p= NewsItem.parse(feed, false);
                        // Keeps the raw JSON of each post beside its parsed fields.
                        p.unparsedJSON = feed.toString();
                        result.items.add(p);
                    }
                }
                if (profiles != null) {
                    result.profiles = new ArrayList<User>();
                    for (int i = 0; i < profiles.length(); i++) {
                        User user = User.parseFromNews((JSONObject) profiles.get(i));
                        result.profiles.add(user);
                    }
                }
                if (groups != null) {
                    result.groups = Group.parseGroups(groups);
                }

                // optString gives an empty string when next_from is absent.
                result.next_from = posts.optString("next_from");
				// Session2.wall is replaced only after every item, profile and group has parsed,
				// so a parse failure keeps the previous feed; the enrichment below then edits the
				// new one in place.
				Session2.wall = result;
				
				for(int n = 0; n < Session2.wall.items.size(); n++)
				{
					// posts from communities or with a negative source are owned by groups
					if(Session2.wall.items.get(n).source_id < 0 || Session2.wall.items.get(n).from_id < 0) {
						Session2.wall.items.get(n).isGroup = true;
					}
					
					// For posts not marked isGroup, a match on from_id wins. source_id is tried only while from_id is 0,
					// and that match also copies the user id into from_id.
					for(int m = 0; m < Session2.wall.profiles.size(); m++) {
						if (!Session2.wall.items.get(n).isGroup) {
							if (Session2.wall.items.get(n).from_id == Session2.wall.profiles.get(m).uid) { 
								Session2.wall.items.get(n).first_name = Session2.wall.profiles.get(m).first_name;
								Session2.wall.items.get(n).last_name = Session2.wall.profiles.get(m).last_name;
								Session2.wall.items.get(n).photo_medium_rec = Session2.wall.profiles.get(m).photo_100;
								Session2.wall.items.get(n).mainUserOnline = Session2.wall.profiles.get(m).online;
							} else if (Session2.wall.items.get(n).source_id == Session2.wall.profiles.get(m).uid && Session2.wall.items.get(n).from_id == 0) {
								// Worked case: from_id 0 and source_id 15 meet the profile with
								// uid 15, so from_id becomes 15 and this branch cannot fire again
								// for that item.
								Session2.wall.items.get(n).from_id = Session2.wall.profiles.get(m).uid;
								Session2.wall.items.get(n).first_name = Session2.wall.profiles.get(m).first_name;
								Session2.wall.items.get(n).last_name = Session2.wall.profiles.get(m).last_name;
								Session2.wall.items.get(n).photo_medium_rec = Session2.wall.profiles.get(m).photo_100;
								Session2.wall.items.get(n).mainUserOnline = Session2.wall.profiles.get(m).online;
							}
						}
						// The signer_id and copy_owner_id matches run whatever isGroup is, so signerName, copy_owner_name and copy_photo are filled for
						// group-owned posts too.
						if (Session2.wall.items.get(n).signer_id == Session2.wall.profiles.get(m).uid) {
							// Joined as first name, a space, then last name; a later profile with
							// the same uid overwrites it.
							Session2.wall.items.get(n).signerName = Session2.wall.profiles.get(m).first_name + " " + Session2.wall.profiles.get(m).last_name;
						}
						// Requiring copy_owner_id > 0 keeps zero from matching. Negative values are resolved
						// by the group loop below.
						if (Session2.wall.items.get(n).copy_owner_id > 0 && Session2.wall.items.get(n).copy_owner_id == Session2.wall.profiles.get(m).uid) {
							Session2.wall.items.get(n).copy_owner_name = Session2.wall.profiles.get(m).first_name + " " + Session2.wall.profiles.get(m).last_name;
							Session2.wall.items.get(n).copy_photo = Session2.wall.profiles.get(m).photo_100;
						}
					}
					// Runs for every item; the isGroup test inside leaves the author fields of
					// user posts untouched, while copy-owner matching applies to all items.
					for(int l=0; l < Session2.wall.groups.size(); l++) {
						// Group ids are compared against the negated value, so from_id = -42 matches a
						// group whose gid is 42.
						if((Session2.wall.items.get(n).isGroup) && Session2.wall.items.get(n).from_id == -Session2.wall.groups.get(l).gid) {
							// Only group posts take the group name here; last_name is left as it
							// was.
							Session2.wall.items.get(n).first_name = Session2.wall.groups.get(l).name;
							Session2.wall.items.get(n).photo_medium_rec = Session2.wall.groups.get(l).photo;
						}
						// Same sign rule: copy_owner_id = -7 matches the group with gid = 7 and fills group_name and copy_photo.
						if (Session2.wall.items.get(n).copy_owner_id < 0 && Session2.wall.items.get(n).copy_owner_id == -Session2.wall.groups.get(l).gid) {
							Session2.wall.items.get(n).group_name = Session2.wall.groups.get(l).name;
							Session2.wall.items.get(n).copy_photo = Session2.wall.groups.get(l).photo;
						}
					}
				}
			}
        } catch (Exception e) {
        }
		
		try {
			JSONObject photos = wall.optJSONObject("photos");
			if (photos != null) {
				JSONArray array = photos.getJSONArray("items");
				
				// Parsing is delegated to host.api.parsePhotos, and Session2.photos is replaced
				// only if that call returns.
				Session2.photos = host.api.parsePhotos(array);
			}
		} catch (Exception e) {}
		
		try {
			JSONObject links = wall.optJSONObject("links");
			if (links != null) {
                JSONArray array = links.getJSONArray("items");
				Session2.links = new ArrayList<Link>();
                int len = array.length();
				for (int idx = 0; idx < len; idx++) {
                    // Non-object entries are skipped here, while the people and videos loops cast
                    // every entry and stop at the first one that fails.
                    if (!(array.get(idx) instanceof JSONObject))
                        continue;
                    JSONObject item = (JSONObject) array.get(idx);
                    Link link = Link.parse(item);
					Session2.links.add(link);
				}
			}
		} catch (Exception e) {}
		
		try {
			JSONObject videos = wall.optJSONObject("videos");
			if (videos != null) {
				JSONArray array = videos.getJSONArray("items");
				// The new list is assigned before the loop, so an entry that fails to parse leaves
				// Session2.videos holding only the videos before it.
				Session2.videos = new ArrayList<Video>();
				int len = array.length();
				for (int idx = 0; idx < len; idx++) {
					JSONObject item = (JSONObject) array.get(idx);
					Video videoObj = Video.parse(item);
					Session2.videos.add(videoObj);
				}
			}
		} catch (Exception e) {}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Spinners stop and dataLoaded clears whether or not the request succeeded; only the
			// bindings below depend on success.
			host.dataLoaded = false;
			if (host.postsTab.refreshLayout != null) {host.postsTab.refreshLayout.setRefreshing(false);}
			if (host.photosTab.refreshLayout != null) {host.photosTab.refreshLayout.setRefreshing(false);}
			if (host.videosTab.refreshLayout != null) {host.videosTab.refreshLayout.setRefreshing(false);}
			if (host.usersTab.refreshLayout != null) {host.usersTab.refreshLayout.setRefreshing(false);}
			if (host.groupsTab.swipeRefresh != null) {host.groupsTab.swipeRefresh.setRefreshing(false);}
			if (success) {
				// Each section either creates and binds its tab's adapter on the first load or
				// refills the existing one: users go to postsTab, wall items to photosTab, photos
				// to the videosTab grid, links to usersTab and videos to groupsTab.
				if (Session2.users != null) {
					if (host.postsTab.adapter == null) {
						host.postsTab.adapter = new FriendsAdapter(host.getActivity(),Session2.users,false,false,false,null,false,false);
						host.postsTab.listView.setAdapter(host.postsTab.adapter);
					} else {
						// The copy is taken before clear() so the items survive even when the
						// adapter's backing list is this same Session2 list.
						ArrayList<User> users = new ArrayList<User>(Session2.users);
						host.postsTab.adapter.clear();
						host.postsTab.adapter.addAll(users);
					}
				}
				
				if (Session2.wall != null) {
					if (host.photosTab.adapter == null) {
						host.photosTab.adapter = new WallPostAdapter(host.getActivity(),Session2.wall.items, false, true, host.self);
						host.photosTab.listView.setAdapter(host.photosTab.adapter);
					} else {
						ArrayList<NewsItem> items = new ArrayList<NewsItem>(Session2.wall.items);
						host.photosTab.adapter.clear();
						host.photosTab.adapter.addAll(items);
					}
				}
				
				if (Session2.photos != null) {
					if (host.videosTab.adapter == null) {
						host.videosTab.adapter = new PhotoAdapter(host.getActivity(), Session2.photos, false, null);
						host.videosTab.gridView.setAdapter(host.videosTab.adapter);
					} else {
						ArrayList photos = new ArrayList(Session2.photos);
						host.videosTab.adapter.clear();
						host.videosTab.adapter.addAll(photos);
					}
				}
				
				if (Session2.links != null) {
					if (host.usersTab.adapter == null) {
						host.usersTab.adapter = new ContactsAdapter(host.getActivity(), Session2.links);
						host.usersTab.listView.setAdapter(host.usersTab.adapter);
					} else {
						ArrayList<Link> links = new ArrayList<Link>(Session2.links);
						host.usersTab.adapter.clear();
						host.usersTab.adapter.addAll(links);
					}
				}
				
				if (Session2.videos != null) {
					if (host.groupsTab.adapter == null) {
						host.groupsTab.adapter = new VideoListAdapter(host.getActivity(), Session2.videos);
						host.groupsTab.videosList.setAdapter(host.groupsTab.adapter);
					} else {
						ArrayList<Video> videos = new ArrayList<Video>(Session2.videos);
						host.groupsTab.adapter.clear();
						host.groupsTab.adapter.addAll(videos);
					}
				}
				
				// Set only here, so fragments whose views are created later build their adapters
				// straight from Session2 in onCreateView.
				Session2.loaded=true;
			}
		} catch (Exception e) {
			// Any exception logs and skips the rest of the block, including setting
			// Session2.loaded.
			helper.WriteDebug("Can't set wall messages. " + e.getMessage());
		}
	}
}
