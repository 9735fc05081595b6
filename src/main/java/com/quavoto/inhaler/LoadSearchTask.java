/*
 * Loads the result of api.getBanned on a background thread, then fills the people and groups pages
 * on the UI thread. The loading flag is set before the request and cleared afterwards;
 * GroupsPageFragment reads it to decide whether to show its spinner. On failure, success is set
 * false and a toast is shown instead of lists.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

public class LoadSearchTask  extends AsyncTask<Void, Void, Void> {
	final SearchFragment fragment;
	boolean success=true;

	
	public LoadSearchTask(SearchFragment fragment) {
				 this.fragment=fragment;		
		 
	}
	  

	
    @Override
	protected void onPreExecute() {
    	super.onPreExecute();
    	// Set on the UI thread before background work starts, so a groups page created meanwhile
    	// shows its spinner.
    	fragment.loading = true;
	}

	@Override
	protected Void doInBackground(Void... p) {
		try {
			  // Any failure marks success false and writes the error, so onPostExecute shows the
			  // connection toast.
			  fragment.searchResult=fragment.api.getBanned(true, (String) null);
				} catch (Exception ex) {
					success=false; 
					helper.WriteError("ne mogu poluchit "+ex.getMessage());
				}
				return null;
			}
	  
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
		fragment.loading = false;
		if(success){
			// Each page gets a new adapter only when its list came back non-null, then fades in.
			if (fragment.searchResult.profiles != null) {
                fragment.users = fragment.searchResult.profiles;
                fragment.peopleFragment.adapter = new FriendsAdapter(fragment.getActivity(), fragment.users, false, true, false, null, false, false);
                fragment.peopleFragment.listView.setAdapter(fragment.peopleFragment.adapter);
                fragment.peopleFragment.listView.setVisibility(View.VISIBLE);
                fragment.peopleFragment.listView.startAnimation(fragment.fadeIn);
            }

            if (fragment.searchResult.full_groups != null) {
                fragment.groups = fragment.searchResult.full_groups;
                fragment.groupsFragment.adapter =  new GroupListAdapter2(fragment.getActivity(), fragment.groups, true, false, fragment.groupsFragment.gridView);
                fragment.groupsFragment.gridView.setAdapter(fragment.groupsFragment.adapter);
                fragment.groupsFragment.gridView.setVisibility(View.VISIBLE);
                fragment.groupsFragment.gridView.startAnimation(fragment.fadeIn);
            }

            // When only groups came back, the pager jumps to the groups tab at index 1.
            if (fragment.searchResult.profiles == null && fragment.searchResult.full_groups != null) {
                fragment.viewPager.setCurrentItem(1);
            }

		} else {
			Toast.makeText(fragment.getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}
		// Both spinners are hidden after either the success or the failure branch.
		fragment.peopleFragment.progressBar.setVisibility(View.GONE);
		fragment.groupsFragment.progressBar.setVisibility(View.GONE);
		} catch (Exception ex) {}
	}

	


}
