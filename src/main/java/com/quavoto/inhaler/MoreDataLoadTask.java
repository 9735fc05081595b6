/*
 * Fetches the next page of the current people list and appends it to the adapter the first load
 * built. Paging goes through fragment.offset: each request starts there and the offset moves
 * forward by the number of entries received. It shares the fragment's isBusy flag with
 * DataLoadTask, so at most one of the two fetches at a time.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;

import org.json.JSONObject;

// zagruzka dannih v fone
class MoreDataLoadTask extends AsyncTask<Void, Void, Void>{
	final UserListFragment fragment;

	boolean success = true;
	ArrayList ids;
	ArrayList loaded;

	MoreDataLoadTask(UserListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The load-more button is swapped for its own progress indicator instead of hiding the
		// whole list.
		fragment.loadMoreButton.setVisibility(View.GONE);
		fragment.loadMoreProgress.setVisibility(View.VISIBLE);

	}

	protected Void doLoad(Void... params) {
		if (!fragment.isBusy){
			fragment.isBusy = true;
		try{
			// Only the like, group-member, poll-voter and follower modes pass the offset here;
			// other modes reach the combined call with empty id lists.
			if (fragment.getLikeUsers)
				ids = fragment.api.getLikeUsers(fragment.type, fragment.itemId, fragment.uid, fragment.likes, fragment.offset);
			if (fragment.getGroupUsers)
				ids= fragment.api.getGroupsMembers(fragment.groupId, Integer.valueOf(300), Integer.valueOf(fragment.offset), null);
			if (fragment.loadPollVoters)
				ids = fragment.api.getPollVoters(fragment.pollId, fragment.uid, fragment.answerId, 0L, fragment.offset);


			ArrayList ulist = new ArrayList();
			ArrayList grouplist = new ArrayList();
			// otricatelnye id - eto gruppy
			if (ids != null){
				for (Long id: (ArrayList<Long>)ids){
					if (id<0)
						grouplist.add(-id);
					else
						ulist.add(id);
				}
			}

			if (fragment.loadFollowers){
				// Followers come in pages of 300 starting at the current offset.
				loaded = fragment.api.getFollowersAsUsers(Long.valueOf(fragment.uid), fragment.offset, 300);
			}else
				{
						// Users are added before groups here, the reverse of the first load's
						// order.
						loaded = new ArrayList();
						JSONObject resp = fragment.api.executeGetUsersAndGroups(ulist, grouplist);
						if (resp != null){
							if  (!resp.isNull("users")){
									ArrayList<User> users = User.parseUsers(resp.getJSONArray("users"));
									loaded.addAll(users);
								
								}
							if  (!resp.isNull("groups")){
									ArrayList<Group> groups = Group.parseGroups(resp.getJSONArray("groups"));
									for(int i=0; i<groups.size();i++){
										Group group = groups.get(i);
										User gUser = new User();
										gUser.first_name = group.name;
										gUser.last_name = "";
										gUser.photo_100 = group.photo;
										gUser.uid = -group.gid;
										loaded.add(gUser);
									}
								}
							}
					}

			// With offset 300 and 300 entries loaded, the next request starts at 600.
			fragment.offset+=loaded.size();

		}catch(Exception e){
			success = false;
			helper.WriteDebug("ne mogu poluchit "+ e.getMessage());
		}
		}
		return null;
	}
	protected void onLoaded(Void res) {
		super.onPostExecute(res);
		try{
			// Entries are appended only when an adapter exists; on failure nothing is added, but
			// the button is still restored.
			if (success)
				for (int i=0; i< loaded.size(); i++)
					if (fragment.adapter!=null)
						fragment.adapter.add(loaded.get(i));

			fragment.loadMoreButton.setVisibility(View.VISIBLE);
			fragment.loadMoreProgress.setVisibility(View.GONE);
			fragment.isBusy = false;
 }catch(Exception e){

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
