/*
 * Shows the signed-in user's incoming friend requests in a list whose data lives in the shared
 * Account.vkRequestsFriends, so it survives this fragment being rebuilt. On view creation it loads
 * once per Account.friendsReqLoaded flag, and pull-to-refresh always reloads. LoadFriends fetches
 * the request object, then the profiles for its uids, and copies each request's message onto the
 * matching profile. It then swaps in a fresh adapter. Tapping a row passes that user's id, names,
 * photo and online state to the parent VkFriendsMainFragment.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.FriendsReqObj;
import com.perm.kate.api.User;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFriendsRequestsPageFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
	Api api;
	public ArrayAdapter<User> adapter;
	public ListView contacts_listv;
	View footer;	
	PullToRefreshAttacher mPullToRefreshAttacher;
	

	public static VkFriendsRequestsPageFragment newInstance(Bundle args) {
		
		VkFriendsRequestsPageFragment fragment = new VkFriendsRequestsPageFragment();
		
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vk_friends_page, null);
		
		contacts_listv = (ListView) view.findViewById(R.id.lvContacts);
		footer = getActivity().getLayoutInflater().inflate(
				R.layout.loadmore_view, null);
		// The adapter needs a non-null backing list before the first load, so an empty shared list
		// is created here when none exists yet.
		if (Account.vkRequestsFriends==null) Account.vkRequestsFriends=new ArrayList<User>();
		adapter = new VkFriendsRequestsAdapter(getActivity(), Account.vkRequestsFriends,false);
		contacts_listv.setAdapter(adapter);
		Button loadMoreButton = (Button) footer.findViewById(R.id.loadMoreViewButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				return;
			}
		});

		
		api = new Api(Account.access_token, Const.API_ID);
		Activity parentActivity=getActivity();
		// The refresh attacher is taken from whichever of the three host activity types holds this
		// fragment, and the list is then registered with it so a pull calls onRefreshStarted.
		if(parentActivity instanceof MainActivity)
		{
			mPullToRefreshAttacher=((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if(parentActivity instanceof MainFragmentActivity)
		{
			mPullToRefreshAttacher=((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if(parentActivity instanceof FloatingActivity)
		{
			mPullToRefreshAttacher=((FloatingActivity)getActivity()).getPullToRefreshAttacher();
		}
		mPullToRefreshAttacher.addRefreshableView(contacts_listv, this);
		mPullToRefreshAttacher.setEnabled(true);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contacts_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The parent fragment is cast to VkFriendsMainFragment, so this fragment must be
				// nested inside one.
				User us = (User)contacts_listv.getItemAtPosition(position);
				((VkFriendsMainFragment)getParentFragment()).changeFragment(us.uid,us.first_name, us.last_name, us.photo_100,us.online);
			}
		});
		
		// The shared flag is set only after a successful load, so the automatic fetch happens once
		// per process, while a pull still reloads through onRefreshStarted.
		if(!Account.friendsReqLoaded) new LoadFriends().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);	

	}
	@Override
	public void onRefreshStarted(View view) {
		new LoadFriends().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a pool thread, so
	 * the network calls stay off the UI thread.
	 */
	class LoadFriends extends AsyncTask<Void, Void, Void>{

	    boolean success=true;
	    FriendsReqObj fro;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        mPullToRefreshAttacher.setRefreshing(true);
	        contacts_listv.setVisibility(View.GONE);
	    }
	    @Override
	    protected Void doInBackground(Void... params) {
	    	

		        try {
		            fro = api.getRequestsFriends();
		             // The profile request replaces the shared list object itself. The adapter
		             // built earlier still holds the old list until onPostExecute installs a new
		             // one.
		             Account.vkRequestsFriends=api.getProfiles(fro.uids,null, null,null,null,null);
		    }
	        catch (Exception e) {
	            // The flag is read in onPostExecute to choose between showing the data and showing
	            // a connection toast.
	            success=false;
	            helper.WriteError("ne mogu poluchit "+e.getMessage());
	        }

		    return null;
	    }
	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
			try {
		        if (success) {
		        	// Messages are paired by position: the profile at index 2 receives
		        	// fro.users.get(2).message, so both lists are walked in the same order.
		        	for(int a=0;a<Account.vkRequestsFriends.size();a++)
	        		{
		        		Account.vkRequestsFriends.get(a).message=fro.users.get(a).message;
	        		}					        	
		        		// A new adapter is needed because the old one still wraps the list object
		        		// that was replaced in doInBackground.
		        		adapter = new VkFriendsRequestsAdapter(getActivity(), Account.vkRequestsFriends,false);
		        		Account.friendsReqLoaded=true;

		        		contacts_listv.setAdapter(adapter);
			    		Animation fade = AnimationUtils.loadAnimation(getActivity(),
			    		        R.anim.fade_in);
			    		contacts_listv.startAnimation(fade);
					
		        }
		        else {
		            Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		        }
		        // The list is shown again and the refresh spinner is stopped on both success and
		        // failure.
		        contacts_listv.setVisibility(View.VISIBLE);
		        mPullToRefreshAttacher.setRefreshComplete();
			}
			catch (Exception ex){
			}
	    }
	}
	
}
