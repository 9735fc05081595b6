package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.bq;
import com.perm.kate.api.br;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadWallTask2 extends AsyncTask
{
	final GroupProfileFragment	owner;
	boolean						success;
	int							fixedPostCount;

	LoadWallTask2(final GroupProfileFragment groupprofilefragment)
	{
		owner = groupprofilefragment;
		success = true;
		fixedPostCount = 0;
	}

	protected Void loadWall(Void params[])
	{
		try
		{
			String filter = "all";
			// postFilter values 0 to 3 pick the filter name. Any other value keeps "all".
			switch(owner.postFilter)
			{
				default:
					break;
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
			JSONObject response = owner.api.d(owner.ownerId, filter);
			if(response != null)
			{
				JSONArray groupArray = response.optJSONArray("group");
				// Only the first group entry is used. An absent or empty array leaves owner.group
				// unchanged.
				if(groupArray != null && groupArray.length() > 0)
				{
					JSONObject groupObject = (JSONObject) groupArray.get(0);
					owner.group = Group.a(groupObject);
				}

				JSONObject wall = response.optJSONObject("wall");
				if(wall != null)
				{
					// Within wall, items, profiles and groups are required: getJSONArray throws
					// and fails the whole load. count defaults to 0.
					JSONArray items = wall.getJSONArray("items");
					ArrayList posts = new ArrayList();
					int itemCount = items.length();
					for(int k = 0; k < itemCount; k++)
					{
						JSONObject item = (JSONObject) items.get(k);
						bq post = bq.a(item);
						// Each post keeps its raw JSON alongside the parsed fields.
						post.C = item.toString();
						posts.add(post);
					}

					JSONArray profiles = wall.getJSONArray("profiles");
					ArrayList users = new ArrayList();
					int profileCount = profiles.length();
					for(int j = 0; j < profileCount; j++)
						users.add(User.a((JSONObject) profiles.get(j)));

					int totalCount = wall.optInt("count");
					JSONArray groups = wall.getJSONArray("groups");
					ArrayList groupList = new ArrayList();
					int groupCount = groups.length();
					for(int j = 0; j < groupCount; j++)
						groupList.add(Group.a((JSONObject) groups.get(j)));

					// apiClient is replaced only when the response has a wall.
					owner.apiClient = br.a(posts, users, groupList, totalCount);
				}

				JSONObject photos = response.optJSONObject("photos");
				if(photos != null)
				{
					JSONArray photoItems = photos.getJSONArray("items");
					owner.photos = owner.api.a(photoItems);
				}

				// the pinned post goes first and is not counted towards the paging offset
				JSONArray fixedPosts = response.optJSONArray("fixed_post");
				if(fixedPosts != null && fixedPosts.length() > 0)
				{
					JSONObject fixedObject = (JSONObject) fixedPosts.get(0);
					bq fixedPost = bq.a(fixedObject);
					fixedPost.C = fixedObject.toString();
					fixedPost.D = true;
					// Example: 20 wall posts plus a pinned post put 21 in the list, but the offset
					// grows by 20.
					fixedPostCount++;
					if(owner.apiClient != null && owner.apiClient.a != null)
						owner.apiClient.a.add(0, fixedPost);
				}
				// owner.group must be non-null here. Otherwise the exception is caught below and
				// the load counts as failed.
				owner.group.L = response.optInt("postponed_count", 0);
				owner.group.K = response.optInt("suggests_count", 0);
			}
		}
		catch(Exception exception)
		{
			success = false;
			Utils.log((new StringBuilder()).append("Can't get wall messages. ").append(exception.getMessage()).toString());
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
				owner.photoLayout.removeAllViews();
				owner.sideButtonsLayout.removeAllViews();
				owner.infoLayout.removeAllViews();
				try
				{
					// Keeps only the first child. Removing at index 1 shifts the rest down, so 4
					// children take three removals.
					if(owner.descriptionLayout.getChildCount() >= 2)
					{
						int i = 1;
						while(i < owner.descriptionLayout.getChildCount())
							owner.descriptionLayout.removeViewAt(i);
					}
				}
				catch(NullPointerException nullpointerexception)
				{
					Utils.log((new StringBuilder()).append("Error ").append(nullpointerexception.getMessage()).toString());
				}
				// Old views are cleared above before bindGroup and loadPhotos rebuild them.
				owner.bindGroup();
				owner.loadPhotos();
				// offset accumulates across loads and excludes the pinned post.
				owner.offset += owner.apiClient.a.size() - fixedPostCount;
				owner.totalCount = owner.apiClient.d;
				owner.loadedItems = owner.apiClient.b;
				owner.pendingItems = owner.apiClient.c;
				for(int j = 0; j < owner.apiClient.a.size(); j++)
				{
					// A negative author id marks a group post (F). Such posts match groups by
					// negated id, for example a = -42 matches a Group with a == 42. Positive ids
					// match profiles.
					if(((bq) owner.apiClient.a.get(j)).a < 0L)
						((bq) owner.apiClient.a.get(j)).F = true;
					for(int k = 0; k < owner.apiClient.b.size(); k++)
					{
						if(!((bq) owner.apiClient.a.get(j)).F && ((bq) owner.apiClient.a.get(j)).a == ((User) owner.apiClient.b.get(k)).a)
						{
							((bq) owner.apiClient.a.get(j)).s = ((User) owner.apiClient.b.get(k)).c;
							((bq) owner.apiClient.a.get(j)).t = ((User) owner.apiClient.b.get(k)).d;
							((bq) owner.apiClient.a.get(j)).w = ((User) owner.apiClient.b.get(k)).k;
							((bq) owner.apiClient.a.get(j)).G = ((User) owner.apiClient.b.get(k)).g;
						}
						// m is resolved to the user's "first last" name.
						if(((bq) owner.apiClient.a.get(j)).m == ((User) owner.apiClient.b.get(k)).a)
							((bq) owner.apiClient.a.get(j)).n = (new StringBuilder()).append(((User) owner.apiClient.b.get(k)).c).append(" ").append(((User) owner.apiClient.b
									.get(k)).d).toString();
						// A positive z is looked up among users. A negative z is looked up among
						// groups below.
						if(((bq) owner.apiClient.a.get(j)).z > 0L && ((bq) owner.apiClient.a.get(j)).z == ((User) owner.apiClient.b.get(k)).a)
						{
							((bq) owner.apiClient.a.get(j)).u = (new StringBuilder()).append(((User) owner.apiClient.b.get(k)).c).append(" ").append(((User) owner.apiClient.b
									.get(k)).d).toString();
							((bq) owner.apiClient.a.get(j)).x = ((User) owner.apiClient.b.get(k)).k;
						}
					}

					for(int k = 0; k < owner.apiClient.c.size(); k++)
					{
						if(((bq) owner.apiClient.a.get(j)).F && ((bq) owner.apiClient.a.get(j)).a == ((Group) owner.apiClient.c.get(k)).a * -1L)
						{
							((bq) owner.apiClient.a.get(j)).s = ((Group) owner.apiClient.c.get(k)).b_3;
							((bq) owner.apiClient.a.get(j)).w = ((Group) owner.apiClient.c.get(k)).c;
						}
						if(((bq) owner.apiClient.a.get(j)).z < 0L && ((bq) owner.apiClient.a.get(j)).z == ((Group) owner.apiClient.c.get(k)).a * -1L)
						{
							((bq) owner.apiClient.a.get(j)).v = ((Group) owner.apiClient.c.get(k)).b_3;
							((bq) owner.apiClient.a.get(j)).x = ((Group) owner.apiClient.c.get(k)).c;
						}
					}

				}

				owner.isLoading = false;
				// The adapter is rebuilt over apiClient.a. AddWallPostTask later removes rows
				// through it by position.
				owner.adapter = new WallPostAdapter2(owner.getActivity(), owner.apiClient.a, Long.valueOf(owner.ownerId), owner.isTablet.booleanValue(), owner.self);
				owner.listView.setAdapter(owner.adapter);
				owner.listView.setVisibility(0);
				Animation animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in_without_scale);
				owner.listView.startAnimation(animation);
			}
			// Progress bars are hidden whether or not the load succeeded.
			owner.footerProgressBar.setVisibility(8);
			owner.progressBar.setVisibility(8);
		}
		catch(Exception exception)
		{
			Utils.log((new StringBuilder()).append("Can't set wall messages. ").append(exception.getMessage()).toString());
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
		// The list stays hidden behind the fade_out until showWall succeeds.
		owner.isLoading = true;
		owner.listView.setVisibility(8);
		Animation animation = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_out);
		owner.listView.startAnimation(animation);
		owner.footerProgressBar.setVisibility(0);
		owner.progressBar.setVisibility(0);
	}
}
