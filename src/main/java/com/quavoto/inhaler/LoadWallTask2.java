/*
 * Loads a group's profile, wall, photos and pinned post in one request and rebuilds the fragment's
 * wall list from them. onPreExecute hides the list and shows spinners; loadWall on the worker
 * thread maps owner.postFilter to a filter string, parses the JSON into owner.group,
 * owner.apiClient and owner.photos, and puts a pinned post at the head of the wall; showWall on
 * the UI thread clears the layouts, rebinds the header, fills author and repost names, and
 * installs a new adapter. The success and fixedPostCount fields pass state from the worker step to
 * the UI step.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadWallTask2 extends AsyncTask
{
	final GroupProfileFragment	owner;
	/**
	 * Set false on any exception in loadWall; showWall then skips all rebuilding but still hides
	 * both progress bars.
	 */
	boolean						success;
	/**
	 * Either 0 or 1, since only the first fixed_post entry is used; showWall subtracts it from the
	 * offset increase.
	 */
	int							fixedPostCount;

	LoadWallTask2(final GroupProfileFragment owner)
	{
		this.owner = owner;
		success = true;
		fixedPostCount = 0;
	}

	protected Void loadWall(Void params[])
	{
		try
		{
			// Defaults to "all", so an unrecognised postFilter value behaves like FILTER_MODE_ALL.
			String filter = "all";
			switch(owner.postFilter)
			{
				default:
					break;
				case Const.FILTER_MODE_ALL:
					filter = "all";
					break;
				case Const.FILTER_MODE_OWNER:
					filter = "owner";
					break;
				case Const.FILTER_MODE_SUGGESTED:
					filter = "suggests";
					break;
				case Const.FILTER_MODE_POSTPONED:
					filter = "postponed";
					break;
			}
			JSONObject response = owner.api.executeGetGroup(owner.ownerId, filter);
			if(response != null)
			{
				JSONArray groupArray = response.optJSONArray("group");
				// Only the first group entry is parsed; an absent or empty array leaves
				// owner.group as it was.
				if(groupArray != null && groupArray.length() > 0)
				{
					JSONObject groupObject = (JSONObject) groupArray.get(0);
					owner.group = Group.parse(groupObject);
				}

				JSONObject wall = response.optJSONObject("wall");
				if(wall != null)
				{
					// Unlike the optional lookups, getJSONArray throws on a missing key, so a wall
					// object without items, profiles or groups ends the whole load with success
					// false.
					JSONArray items = wall.getJSONArray("items");
					ArrayList posts = new ArrayList();
					int itemCount = items.length();
					for(int k = 0; k < itemCount; k++)
					{
						JSONObject item = (JSONObject) items.get(k);
						WallMessage post = WallMessage.parse(item);
						post.unparsedJSON = item.toString();
						posts.add(post);
					}

					JSONArray profiles = wall.getJSONArray("profiles");
					ArrayList users = new ArrayList();
					int profileCount = profiles.length();
					for(int j = 0; j < profileCount; j++)
						users.add(User.parse((JSONObject) profiles.get(j)));

					// optInt yields 0 when count is missing; this is the total reported by the
					// response, not the number of items parsed here.
					int totalCount = wall.optInt("count");
					JSONArray groups = wall.getJSONArray("groups");
					ArrayList groupList = new ArrayList();
					int groupCount = groups.length();
					for(int j = 0; j < groupCount; j++)
						groupList.add(Group.parse((JSONObject) groups.get(j)));

					owner.apiClient = WallMessageObject.set(posts, users, groupList, totalCount);
				}

				JSONObject photos = response.optJSONObject("photos");
				if(photos != null)
				{
					JSONArray photoItems = photos.getJSONArray("items");
					// owner.photos is replaced only when a photos object is present; otherwise the
					// previous list stays.
					owner.photos = owner.api.parsePhotos(photoItems);
				}

				// the pinned post goes first and is not counted towards the paging offset
				JSONArray fixedPosts = response.optJSONArray("fixed_post");
				if(fixedPosts != null && fixedPosts.length() > 0)
				{
					JSONObject fixedObject = (JSONObject) fixedPosts.get(0);
					WallMessage fixedPost = WallMessage.parse(fixedObject);
					fixedPost.unparsedJSON = fixedObject.toString();
					fixedPost.fixed = true;
					fixedPostCount++;
					if(owner.apiClient != null && owner.apiClient.wallMessages != null)
						owner.apiClient.wallMessages.add(0, fixedPost);
				}
				// Missing counts fall back to 0 through optInt, whatever filter was requested.
				owner.group.postponedCount = response.optInt("postponed_count", 0);
				owner.group.suggestsCount = response.optInt("suggests_count", 0);
			}
		}
		catch(Exception exception)
		{
			success = false;
			helper.WriteDebug((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
		}
		return null;
	}

	protected void showWall(Void result)
	{
		super.onPostExecute(result);
		try
		{
			if(success)
			{
				// The three header layouts are emptied before bindGroup refills them, so repeated
				// loads don't stack views.
				owner.photoLayout.removeAllViews();
				owner.sideButtonsLayout.removeAllViews();
				owner.infoLayout.removeAllViews();
				try
				{
					if(owner.descriptionLayout.getChildCount() >= 2)
					{
						// Every child after the first is removed: removing at index 1 shifts the
						// next child into it, so i never advances. For example, with 4 children
						// the loop removes three times and leaves only child 0.
						int i = 1;
						while(i < owner.descriptionLayout.getChildCount())
							owner.descriptionLayout.removeViewAt(i);
					}
				}
				catch(NullPointerException nullpointerexception)
				{
					helper.WriteDebug((new StringBuilder()).append("Error ").append(nullpointerexception.getMessage()).toString());
				}
				// bindGroup and loadPhotos run after loadWall replaced owner.group and
				// owner.photos, so they see the new data.
				owner.bindGroup();
				owner.loadPhotos();
				// The pinned post sits in wallMessages but is not a page item; for example, 21
				// messages with one pinned post advance offset by 20.
				owner.offset += owner.apiClient.wallMessages.size() - fixedPostCount;
				owner.totalCount = owner.apiClient.totalMessagesCount;
				// These fields point at the same lists as apiClient.users and apiClient.groups;
				// the assignment copies only the references.
				owner.loadedItems = owner.apiClient.users;
				owner.pendingItems = owner.apiClient.groups;
				for(int j = 0; j < owner.apiClient.wallMessages.size(); j++)
				{
					// A negative author id marks a group post (isGroup). Such posts match groups by
					// negated id, for example from_id = -42 matches a Group with gid == 42. Positive ids
					// match profiles.
					if(owner.apiClient.wallMessages.get(j).from_id < 0L)
						owner.apiClient.wallMessages.get(j).isGroup = true;
					for(int k = 0; k < owner.apiClient.users.size(); k++)
					{
						// A user match sets the author's name, photo and online flag; group posts
						// are skipped here and resolved in the group loop below.
						if(!owner.apiClient.wallMessages.get(j).isGroup && owner.apiClient.wallMessages.get(j).from_id == owner.apiClient.users.get(k).uid)
						{
							owner.apiClient.wallMessages.get(j).first_name = owner.apiClient.users.get(k).first_name;
							owner.apiClient.wallMessages.get(j).last_name = owner.apiClient.users.get(k).last_name;
							owner.apiClient.wallMessages.get(j).photo_medium_rec = owner.apiClient.users.get(k).photo_200;
							owner.apiClient.wallMessages.get(j).mainUserOnline = owner.apiClient.users.get(k).online;
						}
						// signer_id is resolved to the user's "first last" name.
						if(owner.apiClient.wallMessages.get(j).signer_id == owner.apiClient.users.get(k).uid)
							owner.apiClient.wallMessages.get(j).signerName = (new StringBuilder()).append(owner.apiClient.users.get(k).first_name).append(" ").append((owner.apiClient.users
									.get(k)).last_name).toString();
						// A positive copy_owner_id is looked up among users. A negative copy_owner_id is looked up among
						// groups below.
						if(owner.apiClient.wallMessages.get(j).copy_owner_id > 0L && owner.apiClient.wallMessages.get(j).copy_owner_id == owner.apiClient.users.get(k).uid)
						{
							owner.apiClient.wallMessages.get(j).copy_owner_name = (new StringBuilder()).append(owner.apiClient.users.get(k).first_name).append(" ").append((owner.apiClient.users
									.get(k)).last_name).toString();
							owner.apiClient.wallMessages.get(j).copy_photo = owner.apiClient.users.get(k).photo_200;
						}
					}

					for(int k = 0; k < owner.apiClient.groups.size(); k++)
					{
						// Group authors get the group name in first_name and the group photo;
						// last_name is left as parsed.
						if(owner.apiClient.wallMessages.get(j).isGroup && owner.apiClient.wallMessages.get(j).from_id == owner.apiClient.groups.get(k).gid * -1L)
						{
							owner.apiClient.wallMessages.get(j).first_name = owner.apiClient.groups.get(k).name;
							owner.apiClient.wallMessages.get(j).photo_medium_rec = owner.apiClient.groups.get(k).photo;
						}
						// Reposts from groups store the name in group_name rather than
						// copy_owner_name.
						if(owner.apiClient.wallMessages.get(j).copy_owner_id < 0L && owner.apiClient.wallMessages.get(j).copy_owner_id == owner.apiClient.groups.get(k).gid * -1L)
						{
							owner.apiClient.wallMessages.get(j).group_name = owner.apiClient.groups.get(k).name;
							owner.apiClient.wallMessages.get(j).copy_photo = owner.apiClient.groups.get(k).photo;
						}
					}

				}

				// isLoading, raised in onPreExecute, is cleared only on this success path.
				owner.isLoading = false;
				// The adapter is rebuilt over apiClient.wallMessages. AddWallPostTask later removes rows
				// through it by position.
				owner.adapter = new WallPostAdapter2(owner.getActivity(), owner.apiClient.wallMessages, Long.valueOf(owner.ownerId), owner.isTablet.booleanValue(), owner.self);
				owner.listView.setAdapter(owner.adapter);
				owner.listView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in_without_scale);
				owner.listView.startAnimation(animation);
			}
			owner.footerProgressBar.setVisibility(View.GONE);
			owner.progressBar.setVisibility(View.GONE);
		}
		catch(Exception exception)
		{
			helper.WriteDebug((new StringBuilder()).append("Can't set wall messages. ").append(exception.getMessage()).toString());
		}
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadWall((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showWall((Void) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		owner.isLoading = true;
		owner.listView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_out);
		// The list is hidden and faded out here and faded back in by showWall once a new adapter
		// is set.
		owner.listView.startAnimation(animation);
		owner.footerProgressBar.setVisibility(View.VISIBLE);
		owner.progressBar.setVisibility(View.VISIBLE);
	}
}
