/*
 * Shows a group's banned users page by page, COUNT at a time, with a footer button that appends
 * the next page. LoadUsersTask builds the first page and the adapter, and LoadmoreTask appends to
 * that adapter. Both resolve the id of the admin who issued each ban to a name with a second
 * profile request. The two tasks share the isLoadingMore guard and the OFFSET counter. Because the
 * instance is retained, the adapter survives view recreation and is reattached instead of
 * reloaded.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class VkGroupBannedListFragment extends Fragment{
	public static final String TAGS = VkFriendsMainFragment.class.getSimpleName();

	/**
	 * Set in doInBackground and cleared in onPostExecute. A task that finds it already set skips
	 * the network request.
	 */
	boolean isLoadingMore = false;
	Button loadMoreButton;
	public ArrayAdapter<User> vkadapter;
	long uid;

	ListView contacts_listv;
	View footer;
	ProgressBar footerProgressBar, progressBar;
	String type;
	ArrayList<User> users;
	long itemID;
	Boolean likes = true;
	Boolean tabletMode = false;
	
	long gid;
	/**
	 * This is the index of the next banned user to request. It is advanced by the number of users
	 * each page returns.
	 */
	int OFFSET = 0;
	int COUNT = 200;
	Api api;
	public static VkGroupBannedListFragment newInstance(Bundle args) {
		
		 VkGroupBannedListFragment fragment = new VkGroupBannedListFragment();
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API client is created only when a token exists.
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		// With the instance retained, fields such as vkadapter, users and OFFSET outlive activity
		// recreation, which onViewCreated relies on.
		setRetainInstance(true);
		Bundle args=getArguments();
		if(args!=null)
		{
			// Missing keys fall back to 0 or null. likes becomes false when the bundle has no
			// "likes" entry, overriding its field default.
			gid = args.getLong("gid", 0);
			uid = args.getLong("uid", 0);
			itemID = args.getLong("itemID", 0);
			type = args.getString("type", null);
			likes = args.getBoolean("likes");
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vk_friends_page, null);
		
		footer = getActivity().getLayoutInflater().inflate(
				R.layout.loadmore_view, null);
		footerProgressBar = (ProgressBar) footer.findViewById(R.id.loadMoreViewProgressBar);

		contacts_listv = (ListView) view.findViewById(R.id.lvContacts);
		contacts_listv.setDividerHeight(helper.dipToPixels(getActivity(), 1));
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		loadMoreButton = (Button) footer.findViewById(R.id.loadMoreViewButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					new LoadmoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
		});
		loadMoreButton.setVisibility(View.VISIBLE);


		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The footer is attached before any setAdapter call on this list, which older platform
		// versions require.
		contacts_listv.addFooterView(footer);

		getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.black_list));

		// A null adapter means nothing has been loaded yet. Otherwise the retained adapter is put
		// on the newly inflated list.
		if (vkadapter == null)
			new LoadUsersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		else {
			contacts_listv.setAdapter(vkadapter);
		}
		contacts_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				User us = (User)contacts_listv.getItemAtPosition(position);

				helper.launchProfileActivity(getActivity(),us.uid);
			}
		});


	}

	
	class LoadUsersTask extends AsyncTask<Void, Void, Void> {

		boolean success = true;
		ArrayList<Long> uids;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			contacts_listv.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isLoadingMore) {
				isLoadingMore = true;
				try {
					// On the first run OFFSET is 0, so this asks for the first 200 bans of group
					// gid.
					users = api.getGroupBannedUsers(gid,COUNT, OFFSET, null,
							null);

					// One admin id is collected per banned user, so an admin who issued several
					// bans appears several times.
					ArrayList<Long> admins = new ArrayList<Long>();
					for (int a = 0; a < users.size(); a++) {
						admins.add(users.get(a).ban_admin);
					}
					ArrayList<User> admns = api.getProfiles(admins, null,
							"first_name,last_name", null, null, null);
					
					// resolve the names of the admins who issued each ban
					for (int a = 0; a < users.size(); a++) {
					for(int b=0;b<admns.size();b++)
					{
						if(users.get(a).ban_admin==admns.get(b).uid)
							users.get(a).ban_admin_name=admns.get(b).first_name+" "+admns.get(b).last_name;
					}
					}
					
					
					// The offset becomes the size of the first page, so 200 returned users make
					// the next page start at 200.
					OFFSET = users.size();
					
				} catch (Exception e) {
					success = false;
					helper.WriteError("ne mogu poluchit "+e.getMessage());
				}
			}
				return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
			if (success) {
					// The adapter wraps the users list directly and receives gid along with it.
					vkadapter = new BanListAdapter(getActivity(), users, gid);
					contacts_listv.setAdapter(vkadapter);
				
			} else {
				Toast.makeText(getActivity(), R.string.checkyourconnection,
						Toast.LENGTH_SHORT).show();
			}
			contacts_listv.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			isLoadingMore = false;
			} catch (Exception ex){}
		}
	}
	
	class LoadmoreTask extends AsyncTask<Void, Void, Void> {

		boolean success = true;
		ArrayList<Long> uids;
		ArrayList<User> newUsers;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadMoreButton.setVisibility(View.GONE);
			footerProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isLoadingMore) {
				isLoadingMore = true;
				try {
					newUsers = api.getGroupBannedUsers(gid,COUNT, OFFSET, null,
							null);
					ArrayList<Long> admins = new ArrayList<Long>();
					for (int a = 0; a < newUsers.size(); a++) {
						admins.add(newUsers.get(a).ban_admin);
					}
					ArrayList<User> admns = api.getProfiles(admins, null,
							"first_name,last_name", null, null, null);
					
					for (int a = 0; a < newUsers.size(); a++) {

						for(int b=0;b<admns.size();b++)
						{
							if(newUsers.get(a).ban_admin==admns.get(b).uid)
								newUsers.get(a).ban_admin_name=admns.get(b).first_name+" "+admns.get(b).last_name;
						}
					}
					// The offset grows by the page size just received, so 200 plus 150 gives 350.
					OFFSET = OFFSET+newUsers.size();
					
					
				} catch (Exception e) {
					success = false;
					helper.WriteError("ne mogu poluchit "+e.getMessage());
				}
			}
				return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
			if (success) {
				for(int a=0;a<newUsers.size();a++)
				{
					// Rows are added through the adapter so the list view is updated. If the first
					// load never produced an adapter, nothing is added.
					if (vkadapter!=null) vkadapter.add(newUsers.get(a));
				}
			} else {
				Toast.makeText(getActivity(), R.string.checkyourconnection,
						Toast.LENGTH_SHORT).show();
			}
			// The button returns on both success and failure, so the user can retry.
			loadMoreButton.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.GONE);
			isLoadingMore = false;
			} catch (Exception ex){}
		}
	}
	 
	
	


}
