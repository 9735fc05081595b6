package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;
import com.perm.kate.api.bq;
import com.perm.kate.api.br;
import com.perm.kate.api.c;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WallLoadTask3 extends AsyncTask
{
	ArrayList items;
	boolean success;
	final ProfileFragment fragment;

	WallLoadTask3(ProfileFragment profileFragment1)
	{
		fragment = profileFragment1;
		items = new ArrayList();
		success = true;
	}

	protected Void loadWall(Void avoid[])
	{
		try
		{
			// filterType 0 to 3 map to these names; any other value keeps "all".
			String filter = "all";
			switch (fragment.filterType)
			{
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
			// Each section of the response is optional. A missing key leaves that fragment field
			// unchanged.
			JSONObject jsonobject = fragment.vkApi.e(fragment.ownerId.longValue(), filter);
			if (jsonobject != null)
			{
				JSONArray array = jsonobject.optJSONArray("user");
				if (array != null && array.length() > 0)
				{
					// Only the first "user" entry is used.
					JSONObject j = (JSONObject) array.get(0);
					fragment.profile = com.perm.kate.api.User.a(j);
				}

				JSONObject user = jsonobject.optJSONObject("wall");
				if (user != null)
				{
					// Once "wall" is present, "items", "profiles" and "groups" are required.
					// getJSONArray throws otherwise, and fields set earlier keep their new values.
					JSONArray array1 = user.getJSONArray("items");
					ArrayList al = new ArrayList();
					int len = array1.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject jo = (JSONObject) array1.get(i);
						bq post = bq.a(jo);
						post.C = jo.toString();
						al.add(post);
					}

					JSONArray _u = user.getJSONArray("profiles");
					ArrayList us = new ArrayList();
					len = _u.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject jo = (JSONObject) _u.get(i);
						us.add(com.perm.kate.api.User.a(jo));
					}
					// optInt yields 0 when "count" is absent.
					int count = user.optInt("count");

					JSONArray groups = user.getJSONArray("groups");
					ArrayList gs = new ArrayList();
					len = groups.length();
					for (int i = 0; i < len; i++)
					{
						JSONObject jo = (JSONObject) groups.get(i);
						gs.add(Group.a(jo));
					}

					fragment.apiWrapper = br.a(
							al, us, gs, count);
				}

				JSONObject v = jsonobject.optJSONObject("photos");
				if (v != null)
				{
					JSONArray p = v.getJSONArray("items");
					ArrayList pp = fragment.vkApi.a(p);
					fragment.photos = pp;
				}

				JSONArray fs = jsonobject.optJSONArray("are_friends");
				if (null != fs)
				{
					// Only the first element of "are_friends" is read.
					JSONObject fsjno = fs.getJSONObject(0);
					c tmp = c.a(fsjno);
					fragment.friendStatus = tmp;
				}
			}

		}
		catch (Exception exception)
		{
			success = false;
			Utils.log((new StringBuilder("Can't get wall messages. "))
					.append(exception.getMessage()).toString());
		}
		return null;
	}

	protected void showWall(Void void1)
	{
		super.onPostExecute(void1);
		try
		{		

			// Nothing is rebuilt on failure, but the loading flag and progress bars below are
			// still reset.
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
							// The index stays 1 because each removal shifts the next child into
							// slot 1. With 4 children, three removals leave one.
							fragment.descLayout.removeViewAt(i);
						}
				}
				catch (NullPointerException e)
				{
					Utils.log("Error " + e.getMessage());
				}

				fragment.fillProfile();
				fragment.showPhotos();
				// The offset grows by the posts in this page. Example: offset 0 with 20 posts
				// gives 20.
				fragment.wallOffset += fragment.apiWrapper.a.size();
				fragment.totalCount = fragment.apiWrapper.d;
				fragment.wallPosts = fragment.apiWrapper.b;
				fragment.mediaList = fragment.apiWrapper.c;
				for (int i = 0; i < fragment.apiWrapper.a.size(); i++)
				{
					// A negative a sets F. Posts with F are matched against groups by a ==
					// -group.a, so a = -42 matches group 42.
					if (((bq) fragment.apiWrapper.a.get(i)).a < 0)
						((bq) fragment.apiWrapper.a.get(i)).F = true;

					for (int j = 0; j < fragment.apiWrapper.b.size(); j++)
					{
						// User fields are copied only for posts without F.
						if (!((bq) fragment.apiWrapper.a.get(i)).F && ((bq) fragment.apiWrapper.a.get(i)).a == ((User) fragment.apiWrapper.b
								.get(j)).a)
						{
							((bq) fragment.apiWrapper.a.get(i)).s = ((User) fragment.apiWrapper.b
									.get(j)).c;
							((bq) fragment.apiWrapper.a.get(i)).t = ((User) fragment.apiWrapper.b
									.get(j)).d;
							((bq) fragment.apiWrapper.a.get(i)).w = ((User) fragment.apiWrapper.b
									.get(j)).k;
							((bq) fragment.apiWrapper.a.get(i)).G = ((User) fragment.apiWrapper.b
									.get(j)).g;
						}
						// A positive z is matched against users. A negative z is matched against
						// groups below with the same sign rule.
						if (((bq) fragment.apiWrapper.a.get(i)).z > 0
								&& ((bq) fragment.apiWrapper.a.get(i)).z == ((User) fragment.apiWrapper.b
										.get(j)).a)
						{
							((bq) fragment.apiWrapper.a.get(i)).u = ((User) fragment.apiWrapper.b
									.get(j)).c
									+ " "
									+ ((User) fragment.apiWrapper.b.get(j)).d;
							((bq) fragment.apiWrapper.a.get(i)).x = ((User) fragment.apiWrapper.b
									.get(j)).k;
						}
					}

					for (int j = 0; j < fragment.apiWrapper.c.size(); j++)
					{
						if (((bq) fragment.apiWrapper.a.get(i)).F
								&& ((bq) fragment.apiWrapper.a.get(i)).a == ((Group) fragment.apiWrapper.c
										.get(j)).a * -1L)
						{
							((bq) fragment.apiWrapper.a.get(i)).s = ((Group) fragment.apiWrapper.c
									.get(j)).b_3;
							((bq) fragment.apiWrapper.a.get(i)).w = ((Group) fragment.apiWrapper.c
									.get(j)).c;
						}

						if (((bq) fragment.apiWrapper.a.get(i)).z < 0
								&& ((bq) fragment.apiWrapper.a.get(i)).z == ((Group) fragment.apiWrapper.c
										.get(j)).a * -1L)
						{
							((bq) fragment.apiWrapper.a.get(i)).v = ((Group) fragment.apiWrapper.c
									.get(j)).b_3;
							((bq) fragment.apiWrapper.a.get(i)).x = ((Group) fragment.apiWrapper.c
									.get(j)).c;
						}

					}
				}
				
				fragment.updateFriendButtons(fragment.friendStatus);
				
				// A new adapter is built from this page's posts on every successful load.
				fragment.wallAdapter = new WallPostAdapter2(fragment.getActivity(), 
						fragment.apiWrapper.a, fragment.ownerId, fragment.hasSideBar.booleanValue(), fragment.self);
				fragment.listView.setAdapter(fragment.wallAdapter);
				fragment.listView.setVisibility(View.VISIBLE);

				Utils.log("ADAPTER SET");

				
				Animation animationListview = AnimationUtils.loadAnimation(
						fragment.getActivity(), R.anim.fade_in_without_scale);
				fragment.listView.startAnimation(animationListview);
			}
			fragment.loadingInProgress = false;
			fragment.footerProgressBar.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.GONE);
		}
		catch (Exception exception)
		{
			Utils.log((new StringBuilder("Can't set wall messages. "))
					.append(exception.getMessage()).toString());
		}
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		return loadWall((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		showWall((Void) obj);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Set before the request starts and cleared only in showWall.
		fragment.loadingInProgress = true;
		fragment.listView.setVisibility(View.GONE);
		Animation animationListview = AnimationUtils.loadAnimation(fragment.getActivity(),
				R.anim.fade_out);
		fragment.listView.startAnimation(animationListview);
		fragment.footerProgressBar.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}
}
