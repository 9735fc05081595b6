/*
 * Loads a profile screen in one request and renders it: onPreExecute hides the list and shows
 * progress, loadWall calls executeGetUser off the UI thread and stores the profile, a wall page,
 * photos and friend status on the fragment, and showWall rebuilds the header views, joins each
 * post to its author and repost source, and installs a fresh adapter. The background step writes
 * fragment fields directly and the UI step reads them back, with success and wallLoaded carrying
 * the outcome between the two.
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
import com.perm.kate.api.AreFriendsObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WallLoadTask3 extends AsyncTask
{
	ArrayList items;
	/**
	 * success starts true and only an exception in loadWall clears it; wallLoaded is set only when
	 * the wall section parsed completely.
	 */
	boolean success;
	boolean wallLoaded;
	final ProfileFragment fragment;

	WallLoadTask3(ProfileFragment fragment)
	{
		this.fragment = fragment;
		items = new ArrayList();
		success = true;
	}

	protected Void loadWall(Void params[])
	{
		try
		{
			String filter = "all";
			// Filter modes outside the four cases keep the default "all".
			switch (fragment.filterType)
			{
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
			// Each response section is optional and applied only if present, so a missing section
			// leaves the fragment's previous value in place.
			JSONObject response = fragment.vkApi.executeGetUser(fragment.ownerId.longValue(), filter);
			if (response != null)
			{
				JSONArray array = response.optJSONArray("user");
				if (array != null && array.length() > 0)
				{
					JSONObject j = (JSONObject) array.get(0);
					// Only the first user object is used.
					fragment.profile = com.perm.kate.api.User.parse(j);
				}

				JSONObject user = response.optJSONObject("wall");
				if (user != null)
				{
					// getJSONArray throws if items, profiles or groups is absent, which ends the
					// load with success false and wallLoaded unset.
					JSONArray wallItems = user.getJSONArray("items");
					ArrayList al = new ArrayList();
					int len = wallItems.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject jo = (JSONObject) wallItems.get(i);
						WallMessage post = WallMessage.parse(jo);
						post.unparsedJSON = jo.toString();
						al.add(post);
					}

					JSONArray _u = user.getJSONArray("profiles");
					ArrayList us = new ArrayList();
					len = _u.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject jo = (JSONObject) _u.get(i);
						us.add(com.perm.kate.api.User.parse(jo));
					}
					// A missing count yields 0.
					int count = user.optInt("count");

					JSONArray groups = user.getJSONArray("groups");
					ArrayList gs = new ArrayList();
					len = groups.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject jo = (JSONObject) groups.get(i);
						gs.add(Group.parse(jo));
					}

					fragment.apiWrapper = WallMessageObject.set(
							al, us, gs, count);
					// Set only after apiWrapper has been replaced, so showWall reads a complete
					// page when this flag is true.
					wallLoaded = true;
				}

				JSONObject v = response.optJSONObject("photos");
				if (v != null)
				{
					JSONArray p = v.getJSONArray("items");
					ArrayList pp = fragment.vkApi.parsePhotos(p);
					fragment.photos = pp;
				}

				JSONArray fs = response.optJSONArray("are_friends");
				if (null != fs)
				{
					// Only the first element of are_friends is read.
					JSONObject fsjno = fs.getJSONObject(0);
					AreFriendsObject tmp = AreFriendsObject.parse(fsjno);
					fragment.friendStatus = tmp;
				}
			}

		}
		catch (Exception exception)
		{
			// Sections assigned before the failure stay on the fragment; for example a parsed
			// profile remains even if the wall section then throws.
			success = false;
			helper.WriteDebug((new StringBuilder("Can't get wall messages. "))
					.append(exception.getMessage()).toString());
		}
		return null;
	}

	protected void showWall(Void result)
	{
		super.onPostExecute(result);
		try
		{		

			// On failure nothing is redrawn; only the loading flag and progress bars below are
			// reset.
			if (success)
			{
				fragment.photoLayout.removeAllViews();				
				fragment.sideButtonsLayout.removeAllViews();
				
				try
				{
					// keep only the first child
					if (fragment.descLayout.getChildCount() >= 2)
						for (int i = 1; i < fragment.descLayout.getChildCount();)
						{
							// The index stays 1 because each removal shifts later children down:
							// with four children, three removals leave one.
							fragment.descLayout.removeViewAt(i);
						}
				}
				catch (NullPointerException e)
				{
					helper.WriteDebug("Error " + e.getMessage());
				}

				// These run on every successful load, whether or not the wall section arrived.
				fragment.fillProfile();
				fragment.showPhotos();
				if (wallLoaded)
				{
				// wallOffset grows by this page's size, for example from 20 to 40 for a 20-post
				// page.
				fragment.wallOffset += fragment.apiWrapper.wallMessages.size();
				fragment.totalCount = fragment.apiWrapper.totalMessagesCount;
				fragment.wallPosts = fragment.apiWrapper.users;
				fragment.mediaList = fragment.apiWrapper.groups;
				// Each post scans all users and all groups, so the cost is posts times (users plus
				// groups); when a list repeats an id, the last match wins.
				for (int i = 0; i < fragment.apiWrapper.wallMessages.size(); i++)
				{
					// A negative from_id sets isGroup. Posts with isGroup are matched against groups by from_id ==
					// -group.gid, so from_id = -42 matches group 42.
					if (fragment.apiWrapper.wallMessages.get(i).from_id < 0)
						fragment.apiWrapper.wallMessages.get(i).isGroup = true;

					for (int j = 0; j < fragment.apiWrapper.users.size(); j++)
					{
						// User fields are copied only for posts without isGroup.
						if (!fragment.apiWrapper.wallMessages.get(i).isGroup && fragment.apiWrapper.wallMessages.get(i).from_id == (fragment.apiWrapper.users
								.get(j)).uid)
						{
							fragment.apiWrapper.wallMessages.get(i).first_name = (fragment.apiWrapper.users
									.get(j)).first_name;
							fragment.apiWrapper.wallMessages.get(i).last_name = (fragment.apiWrapper.users
									.get(j)).last_name;
							fragment.apiWrapper.wallMessages.get(i).photo_medium_rec = (fragment.apiWrapper.users
									.get(j)).photo_200;
							fragment.apiWrapper.wallMessages.get(i).mainUserOnline = (fragment.apiWrapper.users
									.get(j)).online;
						}
						// A positive copy_owner_id is matched against users. A negative copy_owner_id is matched against
						// groups below with the same sign rule.
						if (fragment.apiWrapper.wallMessages.get(i).copy_owner_id > 0
								&& fragment.apiWrapper.wallMessages.get(i).copy_owner_id == (fragment.apiWrapper.users
										.get(j)).uid)
						{
							fragment.apiWrapper.wallMessages.get(i).copy_owner_name = (fragment.apiWrapper.users
									.get(j)).first_name
									+ " "
									+ fragment.apiWrapper.users.get(j).last_name;
							fragment.apiWrapper.wallMessages.get(i).copy_photo = (fragment.apiWrapper.users
									.get(j)).photo_200;
						}
					}

					for (int j = 0; j < fragment.apiWrapper.groups.size(); j++)
					{
						if (fragment.apiWrapper.wallMessages.get(i).isGroup
								&& fragment.apiWrapper.wallMessages.get(i).from_id == (fragment.apiWrapper.groups
										.get(j)).gid * -1L)
						{
							// Group authors get only a name in first_name and a photo; last_name
							// and mainUserOnline keep their parsed values.
							fragment.apiWrapper.wallMessages.get(i).first_name = (fragment.apiWrapper.groups
									.get(j)).name;
							fragment.apiWrapper.wallMessages.get(i).photo_medium_rec = (fragment.apiWrapper.groups
									.get(j)).photo;
						}

						if (fragment.apiWrapper.wallMessages.get(i).copy_owner_id < 0
								&& fragment.apiWrapper.wallMessages.get(i).copy_owner_id == (fragment.apiWrapper.groups
										.get(j)).gid * -1L)
						{
							fragment.apiWrapper.wallMessages.get(i).group_name = (fragment.apiWrapper.groups
									.get(j)).name;
							fragment.apiWrapper.wallMessages.get(i).copy_photo = (fragment.apiWrapper.groups
									.get(j)).photo;
						}

					}
				}
				
				}
				// If the response had no are_friends, this passes whatever friendStatus the
				// fragment already held.
				fragment.updateFriendButtons(fragment.friendStatus);
				
				// A new adapter is built from this page's posts on every successful load that
				// includes the wall.
				if (wallLoaded)
				{
					fragment.wallAdapter = new WallPostAdapter2(fragment.getActivity(), 
							fragment.apiWrapper.wallMessages, fragment.ownerId, fragment.hasSideBar.booleanValue(), fragment.self);
					fragment.listView.setAdapter(fragment.wallAdapter);
				}
				// Made visible even when wallLoaded is false, in which case the previous adapter
				// stays attached.
				fragment.listView.setVisibility(View.VISIBLE);

				helper.WriteDebug("ADAPTER SET");

				
				Animation animationListview = AnimationUtils.loadAnimation(
						fragment.getActivity(), R.anim.fade_in_without_scale);
				fragment.listView.startAnimation(animationListview);
			}
			// These resets sit inside the try, so they run only when nothing above them threw.
			fragment.loadingInProgress = false;
			fragment.footerProgressBar.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.GONE);
		}
		catch (Exception exception)
		{
			helper.WriteDebug((new StringBuilder("Can't set wall messages. "))
					.append(exception.getMessage()).toString());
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
		// Set before the request starts; showWall clears it when rendering finishes.
		fragment.loadingInProgress = true;
		fragment.listView.setVisibility(View.GONE);
		Animation animationListview = AnimationUtils.loadAnimation(fragment.getActivity(),
				R.anim.fade_out);
		fragment.listView.startAnimation(animationListview);
		fragment.footerProgressBar.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}
}
