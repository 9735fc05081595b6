/*
 * Loads a people list for UserListFragment in the background and shows it when done. The
 * fragment's mode flags choose the source: some calls return raw ids, where a negative id stands
 * for a group, and others return User objects directly. Raw ids are resolved in one combined
 * request, and each group is turned into a User with a negative uid. Reads and writes on fragment
 * fields (users, offset, isBusy, adapter) are how this task hands state to the fragment and to
 * MoreDataLoadTask.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

import org.json.JSONObject;

// zagruzka dannih v fone
class DataLoadTask extends AsyncTask<Void, Void, Void>{
	final UserListFragment fragment;

	boolean success = true;
	ArrayList result = new ArrayList();

	DataLoadTask(UserListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The list stays hidden behind the progress bar until onLoaded runs on the UI thread.
		fragment.listView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);

	}

	protected Void doLoad(Void... params) {
		// If another load holds the flag, nothing is fetched: result stays empty and success stays
		// true.
		if (!fragment.isBusy){
			fragment.isBusy = true;
		try{
			// These checks run one after another, so if several flags are set the last matching
			// call's result replaces the earlier ones.
			if (fragment.getLikeUsers)
				result = fragment.api.getLikeUsers(fragment.type, fragment.itemId, fragment.uid, fragment.likes, 0);
			if (fragment.getGroupUsers) {
				// First page: up to 300 members, starting at offset 0.
				result = fragment.api.getGroupsMembers(fragment.groupId, Integer.valueOf(300), Integer.valueOf(0), null);
				helper.WriteDebug(String.valueOf(result.size()));
			}
			if (fragment.loadPollVoters)
				result = fragment.api.getPollVoters(fragment.pollId, fragment.uid, fragment.answerId, 0L, 0);
			if (fragment.loadPhotoTags){
				ArrayList<com.perm.kate.api.PhotoTag> tags = fragment.api.getPhotoTags(Long.valueOf(fragment.photoId), fragment.uid);
				// Only the tagged users' ids are kept, so this mode feeds the same id-resolving
				// path as the others.
				result = new ArrayList();
				for (int i=0;i<tags.size(); i++)
					result.add(tags.get(i).user_id);
			}
			ArrayList ulist = new ArrayList();
			ArrayList grouplist = new ArrayList();
			// otricatelnye id - eto gruppy
			if (result != null){
				// Elements are taken as Long; an id of -42 goes to grouplist as 42.
				for (Long id: (ArrayList<Long>)result){
					if (id<0)
						grouplist.add(-id);
					else
						ulist.add(id);
				}
			}

			// These four modes get User objects directly and ignore ulist and grouplist.
			if (fragment.loadFollowers){
				fragment.users = fragment.api.getFollowersAsUsers(Long.valueOf(fragment.uid), 0, 300);
			}else
				if (fragment.loadSuggestions){
					fragment.users = fragment.api.executeGetSuggestions();
				}else
					if (fragment.loadOutRequests){
						com.perm.kate.api.FriendsReqObj lo =fragment.api.getOutRequestsFriends();
						fragment.users = fragment.api.getProfiles(lo.uids, null, null, null, null, null);
					}else
						if (fragment.loadBanList){
							fragment.users = fragment.api.getBannedUsers();
						}else{
							// Groups are added before users, so group entries appear at the top of
							// the list.
							fragment.users = new ArrayList();
							JSONObject resp = fragment.api.executeGetUsersAndGroups(ulist, grouplist);
							if (resp != null){
								if  (!resp.isNull("groups")){

										ArrayList<Group> groups = Group.parseGroups(resp.getJSONArray("groups"));
										for(int i=0; i<groups.size();i++){
											Group group = groups.get(i);
											User gUser = new User();
											gUser.first_name = group.name;
											gUser.last_name = "";
											gUser.photo_100 = group.photo;
											// Negating gid puts back the negative-id convention,
											// so group 42 shows as uid -42.
											gUser.uid = -group.gid;
											fragment.users.add(gUser);
										}

								}


								if  (!resp.isNull("users")){

										ArrayList<User> users = User.parseUsers(resp.getJSONArray("users"));
										fragment.users.addAll(users);

								}
							}
						}

			// The count shown becomes the starting offset for MoreDataLoadTask's next page.
			fragment.offset = fragment.users.size();

		}catch(Exception e){
			// With success false, onLoaded shows the empty-list text instead of building an
			// adapter.
			success = false;
			helper.WriteDebug("ne mogu poluchit "+ e.getMessage());
		}
		}
		return null;
	}
	protected void onLoaded(Void res) {
		super.onPostExecute(res);
		try{
			if (success){
				// Out-requests use UserListAdapter and hide the load-more button; every other mode
				// uses FriendsAdapter, with pick mode or ban-list modes switched on by flag.
				if (!fragment.loadOutRequests){
					fragment.adapter = new FriendsAdapter (fragment.getActivity(), fragment.users, false , false, false, null, false, false);
					if (fragment.loadSuggestions)
						fragment.adapter.setPickMode(true);
					if (fragment.loadBanList){
						fragment.adapter.setModes(true, true);
						fragment.adapter.setFragment(fragment.selfRef);
					}
					fragment.listView.setAdapter(fragment.adapter);
				}else{
					UserListAdapter adapter = new UserListAdapter(fragment.getActivity(), fragment.users, true);
					fragment.listView.setAdapter(adapter);
					fragment.loadMoreButton.setVisibility(View.GONE);
				}
			}else{
				fragment.emptyText.setText(fragment.getActivity().getString(R.string.empty_list));
				fragment.emptyText.setVisibility(View.VISIBLE);

			}
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.listView.startAnimation(fragment.fadeIn);
			fragment.progressBar.setVisibility(View.GONE);
			// Clearing the flag lets the next load, including a load-more, start.
			fragment.isBusy = false;
 }catch(Exception e){
 	e.printStackTrace();
  }
	    	        	
	}
	@Override
	protected Void doInBackground(Void... params) {
		return doLoad(params);

	}

	@Override
	protected void onPostExecute(Void result) {
		onLoaded(result);
	}

}
