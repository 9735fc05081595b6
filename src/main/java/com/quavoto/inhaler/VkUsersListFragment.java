/*
 * Shows a paged list of users taken from one of several sources, chosen by boolean flags in the
 * fragment arguments: likers or sharers of an item, group members, poll voters, photo tags,
 * followers, suggestions or outgoing friend requests. onCreate reads those arguments.
 * onViewCreated sets the action bar title and starts LoadUsersTask unless a retained adapter
 * already exists, and the footer button runs LoadmoreTask to append the next page. Both tasks
 * share the api client, the OFFSET counter and the isLoadingMore flag, which makes a task skip its
 * fetch while another one is running. In group admin mode a long press opens a ban dialog for the
 * pressed user.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.FriendsReqObj;
import com.perm.kate.api.PhotoTag;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class VkUsersListFragment extends Fragment {
	public static final String TAGS = VkFriendsMainFragment.class.getSimpleName();
	public ContactsArrayAdapter vkadapter;
	ArrayList<User> users;
	Api api;

	View footer;
	ProgressBar progressBar;
	ProgressBar footerProgressBar;
	ListView contacts_listv;
	Button loadMoreButton;
	/**
	 * Set inside doInBackground of either task and cleared again in its onPostExecute; a task that
	 * finds it already set skips its whole fetch.
	 */
	boolean isLoadingMore = false;
	Boolean likes = true;
	Boolean tabletMode=false;
	Animation fadein;
	Animation fadeout;
	long poll_id, itemID, gid, answer_id, photo_id;
	String type;
	long uid;
	/**
	 * Count of users loaded so far; LoadmoreTask passes it as the offset of the next request and
	 * then adds the size of the returned page, so 300 loaded followers plus a page of 300 give
	 * 600.
	 */
	int OFFSET = 0;
	boolean mGroupAdminMode = false;
	public static VkUsersListFragment newInstance(Bundle args) {
		VkUsersListFragment pageFragment = new VkUsersListFragment();
		pageFragment.setArguments(args);
		return pageFragment;
	}
	boolean LOAD_LIKE_USERS = false; // likes or reposts
	boolean LOAD_GROUP_USERS = false; //group member list
	boolean LOAD_POLL_VOTERS =false; //poll voters
	boolean LOAD_PHOTO_TAGS=false; //photo tags
	boolean LOAD_FOLLOWERS = false; //users followers
	boolean LOAD_SUGGESTIONS=false;
	boolean LOAD_OUT_REQUESTS=false;

	TextView textView;
	Banner banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a stored access token api stays null, and the load tasks then throw inside their
		// try blocks and report failure.
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		// Keeps this instance, and with it vkadapter, banner and OFFSET, across configuration
		// changes, which is what lets onViewCreated reuse the adapter instead of reloading.
		setRetainInstance(true);
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		this.fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		Bundle args = getArguments();

		if (args != null) {
			gid = args.getLong("gid", 0);
			uid = args.getLong("uid", 0);
			itemID = args.getLong("itemID", 0);
			type = args.getString("type", null);
			// Read without a default, so a missing key gives false, and like mode then uses the
			// shared title and passes false to getLikeUsers.
			likes = args.getBoolean("likes");
			LOAD_GROUP_USERS=args.getBoolean("GET_GROUP_USERS",false);
			LOAD_LIKE_USERS =args.getBoolean("GET_LIKE_USERS",false);
			LOAD_POLL_VOTERS=args.getBoolean("LOAD_POLL_VOTERS",false);
			LOAD_PHOTO_TAGS=args.getBoolean("LOAD_PHOTO_TAGS",false);
			LOAD_SUGGESTIONS=args.getBoolean("LOAD_SUGGESTIONS",false);
			// photo_id and the poll ids are read only for their own modes and otherwise stay 0.
			if (LOAD_PHOTO_TAGS) photo_id=args.getLong("photo_id");
			if (LOAD_POLL_VOTERS){
				poll_id=args.getLong("poll_id",0);
				answer_id=args.getLong("answer_id",0);
			}
			LOAD_FOLLOWERS=args.getBoolean("LOAD_FOLLOWERS",false);
			LOAD_OUT_REQUESTS=args.getBoolean("LOAD_OUT_REQUESTS",false);
			mGroupAdminMode=args.getBoolean("as_admin",false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view=null;
		view=inflater.inflate(R.layout.vk_friends_page,null);

		// The footer holds the load-more button and its progress bar; it is attached to the list
		// in onViewCreated.
		footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
		footerProgressBar = (ProgressBar) footer.findViewById(R.id.loadMoreViewProgressBar);
		contacts_listv = (ListView) view.findViewById(R.id.lvContacts);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		loadMoreButton = (Button) footer.findViewById(R.id.loadMoreViewButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// executeOnExecutor does not exist below Honeycomb, so older devices use plain
				// execute.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					new LoadmoreTask().execute();
				else
					startMyTask(new LoadmoreTask());
			}
		});
		loadMoreButton.setVisibility(View.VISIBLE);
		// banner outlives the view because the instance is retained, so in admin mode the ban
		// dialog is shown again when the retained Banner's indicator is set.
		if (banner!=null){
			if (mGroupAdminMode){
				if (banner.indicator)
					banner.showDialog();
			}
		}
		textView=(TextView)view.findViewById(R.id.textView);
		return view;
	}


	/**
	 * Builds a new Banner for this group and user on every call, replacing any earlier one, and
	 * shows its dialog.
	 */
	public void showBan(long uid){
		banner=new Banner(getActivity(),uid,gid);
		banner.showDialog();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contacts_listv.addFooterView(footer);
		
		// Titles are set one flag at a time, so if several flags were passed the last matching one
		// wins.
		if (!tabletMode){
		if (LOAD_LIKE_USERS)
			if (likes)
				getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.whoLiked)); 
			else
				getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.whoShared)); 
		
		if (LOAD_GROUP_USERS) {
				getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.groupMembers));
		}
		
		if (LOAD_POLL_VOTERS){
			getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.voters)); 
		}

			if (LOAD_PHOTO_TAGS)
				getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.tags));

		if (LOAD_FOLLOWERS)
			getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.followers));

		if (LOAD_SUGGESTIONS)
			getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.suggestions));
		if (LOAD_OUT_REQUESTS)
			getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.out_requests));
		}
			// A retained adapter from an earlier view is reattached without a new request; only
			// the first view creation loads.
			if (vkadapter == null){
				new LoadUsersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
			}
			else		       	
		       	contacts_listv.setAdapter(vkadapter);


		// A long press offers banning only in admin mode. The own account is skipped both here and
		// in the dialog handler, and returning true consumes the press so the click listener does
		// not also open a profile.
		if (mGroupAdminMode){
			contacts_listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View itemView,
						int position, long id) {
					final User us=(User)contacts_listv.getItemAtPosition(position);
					if (us!=null && us.uid!=Account.user_id){
						AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
						String[] items={getActivity().getString(R.string.ban_user)};
						dialog.setItems(items,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								switch (which){
								case 0:
									if (us.uid!=Account.user_id){
										showBan(us.uid);
											}
									break;
								}
								
							}
						});
						
						dialog.show();
						
					}
					return true;
				}
			});
		}
		
		contacts_listv.setLongClickable(true);
		contacts_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer was added without data, so pressing it yields null here and no
				// profile opens.
				User us=(User) contacts_listv.getItemAtPosition(position);
				if (us!=null)
					helper.launchProfileActivity(getActivity(), us.uid);


			}
		});

	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void startMyTask(AsyncTask asyncTask) {
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

    /**
     * Loads the first page: it hides the list behind the main progress bar, fetches, then builds
     * the adapter for the chosen mode.
     */
    class LoadUsersTask extends AsyncTask<Void, Void, Void> {
    	boolean success=true;
    	ArrayList<Long>uids;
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
                  				// Modes that return ids fill uids here; the profile request
                  				// further down turns them into User objects.
                  				if (LOAD_LIKE_USERS) uids = api.getLikeUsers(type, itemID, uid, likes, 0);
                  				if (LOAD_GROUP_USERS) {
                  					// Group members come in pages of 300, and so do followers
                  					// below.
                  					uids = api.getGroupsMembers(gid, 300, 0, null);
                  					helper.WriteError(String.valueOf(uids.size()));
                  				}
                  				if (LOAD_POLL_VOTERS) uids = api.getPollVoters(poll_id, uid, answer_id,0, 0);
				  				if (LOAD_PHOTO_TAGS) {
									// Photo tags are reduced to the tagged user ids, one entry per
									// tag.
									ArrayList<PhotoTag> tags=api.getPhotoTags(photo_id,uid);
									uids = new ArrayList<Long>();
									for (int x=0;x<tags.size();x++){
										uids.add(tags.get(x).user_id);
									}
								}
				  				// Followers and suggestions come back as users, and outgoing
				  				// requests as ids resolved right away; every other mode resolves
				  				// the uids set above.
				  				if (LOAD_FOLLOWERS) users = api.getFollowersAsUsers(uid, 0, 300);
				  				else if (LOAD_SUGGESTIONS) users=api.executeGetSuggestions();
				                  else {
                                      if (LOAD_OUT_REQUESTS) {
                                          FriendsReqObj fro=api.getOutRequestsFriends();
                                          users=api.getProfiles(fro.uids,null,null,null,null,null);
                                      }else users= api.getProfiles(uids, null, null, null,null,null);
                                  }
				  				// The size of the first page becomes the starting offset for
				  				// LoadmoreTask.
				  				OFFSET = users.size();
                          	}				
                  			catch (Exception e){
                  				helper.WriteError("ne mogu poluchit "+ e.getMessage());
                  				success=false;
                  			}//catch
                          				              
                      }//!isloading
                      
                      return null;
              }
            
              @Override
              protected void onPostExecute(Void result) {
            	  super.onPostExecute(result);
            	  try {
            	  if (success) {
					  // Outgoing requests use their own adapter and hide the load-more button, so
					  // this mode never pages; the other modes share ContactsArrayAdapter, which
					  // shows mutual friends for suggestions.
					  if (!LOAD_OUT_REQUESTS) {
						     vkadapter = new ContactsArrayAdapter(getActivity(), users, false, false, false, null, false, false);
						  if (LOAD_SUGGESTIONS)
						  vkadapter.setShowMutual(true);
						  contacts_listv.setAdapter(vkadapter);
					  }
					  else {
						  VkFriendsRequestsAdapter adapter=new VkFriendsRequestsAdapter(getActivity(),users,true);
						  contacts_listv.setAdapter(adapter);
						  loadMoreButton.setVisibility(View.GONE);
					  }
				  }else{
					  // On failure the list gets no adapter and the empty-list text is shown
					  // instead.
					  textView.setText(getActivity().getString(R.string.empty_list));
                      textView.setVisibility(View.VISIBLE);
				  }
              contacts_listv.setVisibility(View.VISIBLE);
              contacts_listv.startAnimation(fadein);
              progressBar.setVisibility(View.GONE);
              isLoadingMore = false;
              }
              catch (Exception e){
              }
          }
          
    }
    
    /**
     * Fetches the next page starting at OFFSET and appends it to vkadapter, with the footer
     * spinner in place of the button meanwhile.
     */
    class LoadmoreTask extends AsyncTask<Void, Void, Void> {
    	boolean success=true;
    	ArrayList<Long>uids;
    	ArrayList<User>newUsers;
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
                  				// Each id-based mode repeats its first-page call with OFFSET in
                  				// place of 0.
                  				if (LOAD_LIKE_USERS) uids = api.getLikeUsers(type, itemID, uid, likes, OFFSET);
                  				if (LOAD_GROUP_USERS) uids = api.getGroupsMembers(gid, 300, OFFSET, null);
                  				if (LOAD_POLL_VOTERS) uids = api.getPollVoters(poll_id, uid, answer_id,0, OFFSET);
				  				if (LOAD_FOLLOWERS) newUsers= api.getFollowersAsUsers(uid, OFFSET, 300);
				  				else newUsers = api.getProfiles(uids, null, null, null,null,null);
               	                // OFFSET grows by the number returned, so an empty page leaves it
               	                // unchanged.
               	                OFFSET=OFFSET+newUsers.size();
                          	}				
                  			catch (Exception e){
                  				helper.WriteError("ne mogu poluchit "+ e.getMessage());
                  				success=false;
                  			}//catch
                          				              
                      }//!isloading
                      
                      return null;
              }
            
              @Override
              protected void onPostExecute(Void result) {
            	  super.onPostExecute(result);
            	  try {
            	  if (success) {
            		  // Users are added one by one to the existing adapter; when vkadapter is null
            		  // the fetched page is dropped.
            		  for (int i=0;i<newUsers.size();i++)	     {
            			  if (vkadapter!=null) {
                      vkadapter.add(newUsers.get(i));}
            	     }
            		  } else {
            	  
            	  // A failed page only shows a toast; users already loaded stay, and the button
            	  // returns for another try.
            	  Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
              }
              loadMoreButton.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
                isLoadingMore = false;
              }
              catch (Exception e){
              }
            	
           }
    }

}
