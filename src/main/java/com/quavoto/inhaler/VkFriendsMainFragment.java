/*
 * Shows a tabbed friend list for a VK user, which is either the signed-in account or another user,
 * depending on whether user_id equals Account.user_id. RefreshFriendsTask fetches up to COUNT
 * friends in the background, then fills the child pages' adapters, resets offset and redraws the
 * tab titles. For the account's own list it also stores the result in Account and starts
 * WriteVkFriendsToDBTask. LoadmoreFriendsTask then pages onward from offset in batches of 300 and
 * appends to the same pages. onCreateView must run before onViewCreated and before any task,
 * because it sets myFriends, pager, tabs, vkapi and the pull-to-refresh attacher that they all
 * use.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.perm.kate.api.Api;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkFriendsMainFragment extends Fragment {
	
    public static final String TAG = VkFriendsMainFragment.class.getSimpleName();

	Context context;
	VkFriendsDBHelper vkFriendsDBHelper;
	public int owner_id;
	/**
	 * Whose friends are shown: onCreateView compares it with Account.user_id to set myFriends, and
	 * both tasks pass it to getFriends.
	 */
	public long user_id;
	Api vkapi;
	ViewPager pager;
	PagerAdapter adapter;
	VkFriendsAllPageFragment allfrag;
	VkFriendsOnlinePageFragment onlinefrag;
	ArrayList<Long> onlineusersLong = null;
	/**
	 * Shared guard across RefreshFriendsTask instances: set in doInBackground, cleared on failure
	 * or at the end of onPostExecute.
	 */
	boolean isRefreshing;
	boolean isLoadingMore = false;
	boolean needClear = true;
	RefreshFriendsTask rft;
	/**
	 * Each AsyncTask instance can run only once, so this is replaced by a fresh pending task after
	 * every finished load.
	 */
	LoadmoreFriendsTask lmft;
	ArrayList<User> usr;
	int friendsCount = -1;
	public boolean tabletMode = false;
	boolean allowRefresh = false;
	boolean myFriends = true;
	BroadcastReceiver br;
	/**
	 * Upper bound on friends requested by one refresh, always starting from index 0.
	 */
	Integer COUNT = 2000;
	/**
	 * These three counts feed the tab titles only when another user's list is shown; the account's
	 * own list reads its counts from Account.
	 */
	int allFriendsCount = 0;
	int onlineFriendsCount = 0;
	int mutualFriendsCount = 0;
	boolean switchToRequestsTab = false;
	boolean switchToMutualTab = false;

	ArrayList<User> notMyFriends;
	/**
	 * Set after a successful refresh of another user's list; the instance is retained, so this
	 * stops onViewCreated from fetching again when the view is rebuilt.
	 */
	boolean notMyFriendsRefreshed;
	/**
	 * Start index for the next load-more request, e.g. a refresh returning 2000 sets it to 2000,
	 * and a further batch of 300 raises it to 2300.
	 */
	int offset;
	ActionBar mActionBar;
	PullToRefreshAttacher mPullToRefreshAttacher;
	User me;
		
		public VkFriendsMainFragment newInstance() {

        return new VkFriendsMainFragment();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps adapter, child pages, counts and br alive across configuration changes,
		// which is why onViewCreated reuses a non-null adapter.
		setRetainInstance(true);
		getActivity().invalidateOptionsMenu();
		/* Set what tab must be displayed */
		Bundle args = getArguments();
		if (args != null) {
			// Both flags make onViewCreated select page 2, which is requests for the own list and
			// mutual for another user.
			switchToRequestsTab = args.getBoolean("requestsTab", false);
			switchToMutualTab = args.getBoolean("mutual", false);
		}
		mActionBar = getActivity().getActionBar();
	}
	
	@Override
	public void onDestroyView(){
	    super.onDestroyView();
	    pager = null;
	}
	
	
	@Override
	public void onDestroy(){
	    super.onDestroy();
	    // cancel(true) keeps onPostExecute from running, so a finished fetch does not touch pages
	    // of a destroyed fragment.
	    if (rft!=null) rft.cancel(true);
	    if (lmft!=null) lmft.cancel(true);
	    if (br!=null) {
	    	try {
	    	// unregisterReceiver throws when the receiver is not registered; that exception is
	    	// swallowed here.
	    	getActivity().getApplicationContext().unregisterReceiver(br);
	    	}
	    	catch (Exception e){}
	    }

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// myFriends decides which pages, menu items and data stores (Account fields or
		// notMyFriends) are used from here on.
		if (Account.user_id == user_id) myFriends = true;
		else myFriends = false;
		View v = inflater.inflate(!Lounge.mAllowLStyle ? R.layout.vkfriendsfrag:R.layout.friends_fragment_material, null);
		context = getActivity();
		pager = (ViewPager) v.findViewById(R.id.vkFriendsViewPager);
		// Without a token vkapi stays null; the tasks' getFriends calls then throw inside their
		// try blocks and end as a failure toast.
		if (Account.access_token!=null) vkapi = new Api(Account.access_token, Const.API_ID);
		 // initializeLoadMore only starts a task whose status is still PENDING, so a new one is
		 // prepared here.
		 lmft = new LoadmoreFriendsTask();
		 setHasOptionsMenu(true);

		tabs = (PagerSlidingTabStrip)v.findViewById(R.id.vkFriendsTabStrip);

		/* Get pull to refresh attacher */
		Activity parentActivity = getActivity();
		// The attacher comes from the host activity, so the host must be one of these three; every
		// refresh drives its spinner.
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
		}
		else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity)getActivity()).getPullToRefreshAttacher();
		}
		mPullToRefreshAttacher.setEnabled(true);
		if (Lounge.mAllowLStyle) {
			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			// actionBarHeight stays 0 when the theme does not resolve the attribute, which also
			// makes the side margins below 0.
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}
			View topBar = v.findViewById(R.id.top_bar);
			// Floating hosts skip the accent-coloured top bar and get the regular tab strip style
			// instead.
			boolean invalid = getActivity() instanceof FloatingActivity;

			if (topBar!=null && !(invalid)) {
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
				helper.setTabStripTransparentStyle(tabs, getActivity());
				
				RelativeLayout contentView = (RelativeLayout)v.findViewById(R.id.content_layout);

				if (contentView!=null){
					RelativeLayout.LayoutParams params;
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// Side margins scale with the action bar height, e.g. 56 px times a multiplier
					// of 2 gives 112 px on each side.
					int margs = actionBarHeight * getResources().getInteger(R.integer.side_card_padding_multiplier);
					params.setMargins(margs, 0, margs, 0);
					contentView.setLayoutParams(params);

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) contentView.setBackgroundResource(R.drawable.content_background_material_shadow);
				}
			}
			else {
				// The third argument is whether Account.friendsCount is zero, the same count that
				// decides whether a requests page exists.
				helper.setTabStripStyle(tabs, context, Account.friendsCount==0);
			}
			View shadow = v.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow!=null)
				shadow.setVisibility(View.VISIBLE);
		}
		else {
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}
		return v;
	}
	
	public void refresh() {

		// From Honeycomb on, execute() runs tasks one at a time, so startMyTask uses the thread
		// pool to keep the refresh from queueing behind other tasks.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
		    new RefreshFriendsTask().execute();
		}
		else {
			startMyTask(new RefreshFriendsTask());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item opens a user-list screen (floating on tablets, full screen otherwise) with a
		// flag choosing followers, outgoing requests or suggestions.
		switch (item.getItemId()) {
		case R.id.followers:
			Intent in;
			if (helper.isTablet(context))
				in = new Intent(context, FloatingActivity.class);
			else in = new Intent(context, MainFragmentActivity.class);
			in.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			in.putExtra("LOAD_FOLLOWERS", true);
			in.putExtra("uid", Account.user_id);
			startActivity(in);
			break;
		
		default:
			break;
		case R.id.out_requests:
					
					Intent i;
					if (helper.isTablet(context)) i = new Intent(context, FloatingActivity.class);
					else i = new Intent(context, MainFragmentActivity.class);
					i.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
					i.putExtra("LOAD_OUT_REQUESTS", true);
					startActivity(i);
				break;
		
				
			case R.id.suggestions:

				Intent intent;
				if (helper.isTablet(getActivity())) intent = new Intent(getActivity(), FloatingActivity.class);
				else intent = new Intent(getActivity(), MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
				intent.putExtra("uid", Account.user_id);
				intent.putExtra("LOAD_SUGGESTIONS", true);
				startActivity(intent);
				break;
				
				
		}
		return super.onOptionsItemSelected(item);
	}


	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vkfriends, menu);
		// The search item's action view is an EditText: typing filters the pages through
		// textWatcher, and the IME search action opens a global people search.
		final EditText searchEditText = (EditText)menu.findItem(R.id.vkFriendsSearchMenu).getActionView();
        searchEditText.addTextChangedListener(textWatcher);
        final MenuItem searchItem = menu.findItem(R.id.vkFriendsSearchMenu);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
		    @Override
		    public boolean onMenuItemActionCollapse(MenuItem item) {
		        // Clearing the text makes textWatcher filter with an empty string, which restores
		        // the full lists.
		        searchEditText.getText().clear();
		        return true; // Return true to collapse action view
		    }

		    @Override
		    public boolean onMenuItemActionExpand(MenuItem item) {
		        searchEditText.requestFocus();
		        return true; // Return true to expand action view
		    }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
					intent.putExtra("query", searchEditText.getText().toString());
					intent.putExtra("tabCode", Const.TAB_CODE_PEOPLE);
					getActivity().startActivity(intent);
					// Clearing before collapsing leaves the pages unfiltered when the user
					// returns.
					searchEditText.getText().clear();
					searchItem.collapseActionView();
					result = true;
				    }
				return result;
			}
        
        });

		MenuItem findFriends = menu.findItem(R.id.suggestions);
				MenuItem outRequests = menu.findItem(R.id.out_requests);
				MenuItem followers = menu.findItem(R.id.followers);

		// These own-list actions are only switched to visible here, for myFriends.
		if (myFriends) {
			findFriends.setVisible(true);
			outRequests.setVisible(true);
			followers.setVisible(true);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Built once per retained instance. Page indices are fixed: 0 is all, 1 is online, and 2
		// is mutual (another user) or requests (own list, only when Account.friendsCount is above
		// 0). Tasks, the receiver and getPageTitle rely on these indices.
		if (adapter == null) {

			List<Fragment> fragments = new Vector<Fragment>();
			fragments.add(Fragment.instantiate(getActivity(),
					VkFriendsAllPageFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(),
					VkFriendsOnlinePageFragment.class.getName()));
			if (!myFriends) fragments.add(Fragment.instantiate(getActivity(),
					VkFriendsMutualPageFragment.class.getName()));
			if (myFriends && Account.friendsCount>0) fragments.add(Fragment.instantiate(getActivity(),
					VkFriendsRequestsPageFragment.class.getName()));
			adapter = new PagerAdapter(getChildFragmentManager(), fragments);
		}
		pager.setAdapter(adapter);
		if (myFriends) {
				// ViewPager treats limits below 1 as 1. For another user, a limit of 2 keeps all
				// three pages alive so the mutual page's list exists when the refresh fills it.
				pager.setOffscreenPageLimit(0);
		}
		else pager.setOffscreenPageLimit(2);
		if (switchToRequestsTab) {
			// When no page 2 exists (own list without requests), ViewPager clamps the index to the
			// last page.
			pager.setCurrentItem(2);
		}
		if (switchToMutualTab) {
			pager.setCurrentItem(2);
		}
		// The strip is bound after the adapter and current item are set, so it reads the final
		// titles and selection.
		tabs.setViewPager(pager);
		if (!myFriends) {
			//Refresh not my friends, once the pager has laid out the pages whose views onPostExecute fills
			if (!notMyFriendsRefreshed) pager.post(new Runnable() { public void run() { new RefreshFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null); } });
		} else {
			//Refresh my friends
			if (!Account.friendsRefreshed && Prefs.refreshOnStartup)  new RefreshFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
		}
			if(myFriends) {
				// The receiver below uses these first two pages to redraw the lists and recount
				// them.
				allfrag = (VkFriendsAllPageFragment)adapter.getItem(0);
				onlinefrag = (VkFriendsOnlinePageFragment)adapter.getItem(1);
				// This is registered once per retained instance on the application context, so
				// onDestroy must unregister it there.
				if (br == null) {
					br = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							// result is parsed only to check that it is a JSON array; a parse
							// error is printed and otherwise ignored.
							int task = intent.getIntExtra("task", 0);
							int status = intent.getIntExtra("status", 0);
							String result = intent.getStringExtra("result");
							try {
								new JSONArray(result);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
							// Exceptions are swallowed so that the status check below still runs.
							try {
								if (allfrag.vkadapter!=null) {
									allfrag.vkadapter.notifyDataSetChanged();
									allFriendsCount = allfrag.vkadapter.getCount();
								}
								if (onlinefrag.vkkadapter!=null) {
									onlinefrag.vkkadapter.notifyDataSetChanged(); 
									onlineFriendsCount = onlinefrag.vkkadapter.getCount();
								}
									tabs.notifyDataSetChanged();
							}
							catch (Exception e) {
								
							}
							// Only a start status for TASK1_CODE writes a log line; every other
							// task and status pair does nothing.
							if (status == Const.STATUS_START) {
							switch (task) {
								case Const.TASK1_CODE:
									
									helper.WriteError("XYI startes");
								break;
								default:
								break;
							}
						}
						}
					};
					
					// The sender must broadcast this exact action string for the counts to
					// refresh.
					IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast.ACTION");
					try {
						getActivity().getApplicationContext().registerReceiver(br, intFilt);
					}
					catch (Exception e) {
						
					}
				}
			}
	}
	
   

@Override
public void onStart() {
	super.onStart();


	
	
}
	
	/**
	 * Copies the users whose online flag is set, keeping their order; an empty list gives an empty
	 * result. It is used for another user's list, while the own list uses
	 * Account.extractOnlineUsers.
	 */
	public ArrayList<User> extractOnlineUserss(ArrayList<User> usrs){
		ArrayList<User> onlineUsers = new ArrayList<User>();
	for (int i = 0; i < usrs.size(); i++) {
		User u = usrs.get(i);
		if (u.online){
		onlineUsers.add(u);
		}
		
	}
	return onlineUsers;
	}
	
	public void changeFragment(Long uid, String firstName, String lastName, String photoMedium, Boolean online){
			
		// Only uid is used; the name, photo and online arguments do not affect the launch.
		helper.launchProfileActivity(getActivity(), uid);
		
	}
	public void changeFragment(Long uid, String firstName, String lastName, String photoMedium, Boolean online, View view){
		Intent intent = null;
		// Material style targets ProfileActivity; otherwise MainFragmentActivity gets fragment
		// code 2 with the profile extras.
		intent = new Intent(getActivity(), Lounge.mAllowLStyle? ProfileActivity.class : MainFragmentActivity.class);
		intent.putExtra("fragment", 2);
		intent.putExtra("uid", uid);
		intent.putExtra("first_name", firstName);
		intent.putExtra("last_name", lastName);
		intent.putExtra("photo_medium", photoMedium);
		intent.putExtra("online", online);
		final ImageView image = (ImageView)view.findViewById(R.id.vkprofileimage);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					int centerX = (image.getLeft() + image.getRight()) / 2;
					int centerY = (image.getTop() + image.getBottom()) / 2;
					int finalRadius = image.getWidth();

				}
			}
		});
			
		
	}
	
	/**
	 * Appends the next batch of friends after offset to the all and online pages, and to the
	 * mutual page for another user.
	 */
	class LoadmoreFriendsTask extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// This keeps a second load from starting while one runs. onPostExecute clears the flag
			// when the load ends.
			if (!isLoadingMore) {
			    isLoadingMore = true;
			    try {
			    // The batch goes to Account.vkMoreFriends for onPostExecute to read. offset grows
			    // by the batch size, so an empty batch leaves it unchanged.
			    Account.vkMoreFriends = vkapi.getFriends(user_id, null, offset, 300, null, null, null);
				offset = offset + Account.vkMoreFriends.size();
			    }
			catch (Exception e) {
				// A failed fetch makes onPostExecute show a connection toast instead of appending.
				success = false;
				helper.WriteError("ne mogu poluchit " + e.getMessage());
			}
			}
			return null;
		}
	
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A fresh pending task is prepared before anything else, so a later initializeLoadMore
			// can start it even if the code below throws.
			lmft = new LoadmoreFriendsTask();
			isLoadingMore = false;
			try {
			if (success) {
				VkFriendsAllPageFragment allfrag = (VkFriendsAllPageFragment)adapter.getItem(0);
				VkFriendsOnlinePageFragment onlinefrag = (VkFriendsOnlinePageFragment)adapter.getItem(1);
				allfrag.addMoreUsers(Account.vkMoreFriends);
				onlinefrag.addMoreUsers(Account.vkMoreFriends);
				if (!myFriends) {
					VkFriendsMutualPageFragment mutualfrag = (VkFriendsMutualPageFragment)adapter.getItem(2);
					// The mutual page gets the signed-in user's friends together with the new
					// batch.
					mutualfrag.addMoreUsers(Account.vkFriends, Account.vkMoreFriends);
				}
			}
			else {
				Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
			}
			}
			catch (Exception e) {
		    	
		    }
		}
	}

	
	
	/**
	 * Holds a fixed list of child fragments; getItem returns the same instances that the tasks
	 * cast by position.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		

		private List<Fragment> fragments;

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public String getPageTitle(int position) {
			String s = null;
			switch (position) {
			case 0:
				if (!myFriends) s = String.valueOf(allFriendsCount) + " " + getResources().getString(R.string.allfriends).toUpperCase();
				else s = String.valueOf(Account.vkFriends.size()) + " " + getResources().getString(R.string.allfriends).toUpperCase();
				break;
			case 1:
				if (!myFriends) s = String.valueOf(onlineFriendsCount) + " " + getResources().getString(R.string.online).toUpperCase();
				else s = String.valueOf(Account.vkOnlineFriends.size()) + " " + getResources().getString(R.string.online).toUpperCase();
				break;
			case 2:
				if (!myFriends) s = String.valueOf(mutualFriendsCount) + " " + getResources().getString(R.string.mutual).toUpperCase();
				else if (Account.friendsCount>0) s = String.valueOf(Account.friendsCount) + " " + getResources().getString(R.string.requests).toUpperCase();
				break;

			}
			return s;
		}
	}
	
	/**
	 * Filters the all and online adapters on every change; the mutual page is not filtered.
	 * Exceptions, such as adapter still being null, are ignored.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                VkFriendsAllPageFragment allfrag = (VkFriendsAllPageFragment)adapter.getItem(0);
                VkFriendsOnlinePageFragment onlinefrag = (VkFriendsOnlinePageFragment)adapter.getItem(1);
                if (allfrag.vkadapter!=null) allfrag.vkadapter.getFilter().filter(s);
                if (onlinefrag.vkkadapter!=null) onlinefrag.vkkadapter.getFilter().filter(s);
            }
            catch (Exception e){
                // noops
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void afterTextChanged(Editable s) { }          
    };
    private PagerSlidingTabStrip tabs;
	
	/**
	 * Replaces the stored copy of the account's friend list with its first 600 entries.
	 */
	class WriteVkFriendsToDBTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	try {
        		ContentValues cv = new ContentValues();
        		// The same string names both the database helper and the table, e.g. user 42 gives
        		// "friends42".
        		String uid = "friends" + String.valueOf(Account.user_id);
    			vkFriendsDBHelper = new VkFriendsDBHelper(context, uid);
            	SQLiteDatabase db = vkFriendsDBHelper.getWritableDatabase();
            	vkFriendsDBHelper.cr(db);
            	if (Account.vkFriends != null) {

            		// All rows are deleted first so the table mirrors the current list rather than
            		// accumulating.
            		db.delete(uid, null, null);
            	// Stops at index 600, so at most 600 rows are written. cv is reused, and each put
            	// overwrites the same keys before the insert.
            	for (int i = 0; i < Account.vkFriends.size() && i!=600; i++) {
                	User usr = Account.vkFriends.get(i);
                	cv.put("uid", usr.uid);
        			cv.put("first_name", usr.first_name);
        			cv.put("last_name", usr.last_name);
        			cv.put("online", usr.online?1:0);
        			// The 100-pixel photo URL is stored under the photo_medium column.
        			cv.put("photo_medium", usr.photo_100);
        			cv.put("online_mobile", usr.online_mobile?1:0);
        			cv.put("online_app", usr.online_app);
        			db.insert(uid, null, cv);
            	}
            	}
        	vkFriendsDBHelper.close();
        	helper.WriteError("users after saving to db " + String.valueOf(Account.vkFriends.size()));
        	}
        	catch (Exception e) {
        		helper.WriteError("ne mogu zapisat v db " + e.getMessage());
        	}
			helper.WriteError(String.valueOf(Account.vkFriends.size()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
	}

	/**
	 * onPreExecute shows the spinner, doInBackground fetches the first COUNT friends, and
	 * onPostExecute fills every page and updates counts and offset.
	 */
	class RefreshFriendsTask extends AsyncTask<Void, Void, Void> {
	    boolean success = true;
	    boolean skipped = false;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        mPullToRefreshAttacher.setRefreshing(true);

	        // For another user the previous list is dropped on the UI thread before the fetch.
	        if (!myFriends) notMyFriends = new ArrayList<User>();
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	            // While one refresh runs, another one marks itself skipped; its onPostExecute then
	            // returns at once and leaves the spinner and flag to the running task.
	            if (!isRefreshing) {
	                try {
	                isRefreshing = true;
	                // The own list goes into Account.vkFriends, which onPostExecute, the database
	                // task and getPageTitle read.
	                if (myFriends) Account.vkFriends = vkapi.getFriends(user_id, null, 0, COUNT, null, null, null);	       
          
	                else {
	                	notMyFriends = vkapi.getFriends(user_id, null, 0, COUNT, null, null, null);
	                }
	                }
	                catch (Exception e) {
	                    isRefreshing = false;
	                    success = false;
	                	helper.WriteError("ne mogu poluchit " + e.getMessage());
	                }
	            }
	            else skipped = true;
	        
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // A skipped task must not reset isRefreshing, because the flag belongs to the task
	        // still running.
	        if (skipped) return;
	        try {
	        mPullToRefreshAttacher.setRefreshComplete();
	        

			final Animation fade = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

	        if (success) {
				VkFriendsAllPageFragment allfrag = (VkFriendsAllPageFragment)adapter.getItem(0);
				VkFriendsOnlinePageFragment onlinefrag = (VkFriendsOnlinePageFragment)adapter.getItem(1);

	        if (myFriends) {
	        		// The first refresh creates the adapter over a copy. Later refreshes replace
	        		// both the shown list and original, so filtering starts from the new data.
	        		if (allfrag.vkadapter==null) {
	            		ArrayList <User> tUsers = new ArrayList<User>(Account.vkFriends);
	                	allfrag.vkadapter = new ContactsArrayAdapter(getActivity(),
	                	tUsers, false, false, false, null, false, true);
	                	allfrag.contacts_listv.setAdapter(allfrag.vkadapter);
	                                	}
	                	else {
	                		allfrag.vkadapter.clear();
	                		allfrag.vkadapter.addAll(Account.vkFriends);;
	                		/* Set also original */
	                		allfrag.vkadapter.original.clear();
	                		allfrag.vkadapter.original.addAll(Account.vkFriends);
	                	}
	        			// The online list is derived from the full list and kept in Account, where
	        			// getPageTitle counts it.
	        			Account.vkOnlineFriends = Account.extractOnlineUsers(Account.vkFriends);
	        			onlinefrag.updateList(Account.vkOnlineFriends);
	        			// Load-more continues after what is already shown, e.g. 2000 loaded means
	        			// the next request starts at 2000.
	        			offset = Account.vkFriends.size();
	                	// The database write runs in the background, after Account.vkFriends holds
	                	// the new list.
	                	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
		        		    new WriteVkFriendsToDBTask().execute();
		        		}
		        		else {
		        			startMyTask(new WriteVkFriendsToDBTask());
		        		}
	        		}
	        		else {
	        			// Page 2 is always the mutual page here, because the adapter adds it
	        			// whenever myFriends is false.
	        			VkFriendsMutualPageFragment mutualfrag = (VkFriendsMutualPageFragment)adapter.getItem(2);
                		if (allfrag.vkadapter==null) {
                			allfrag.vkadapter = new ContactsArrayAdapter(getActivity(),
    	                	new ArrayList<User>(notMyFriends), false, false, false, null, false, true);
    	                	allfrag.contacts_listv.setAdapter(allfrag.vkadapter);
                		}
                		else {
                			allfrag.vkadapter.clear();
                		allfrag.vkadapter.addAll(notMyFriends);
                		allfrag.vkadapter.original.clear();
                		allfrag.vkadapter.original.addAll(notMyFriends);
                		
                		}
                		onlinefrag.updateList(extractOnlineUserss(notMyFriends));
                		offset = notMyFriends.size();
                		// Mutual friends are worked out from the signed-in user's friends and this
                		// user's friends.
                		mutualfrag.updateList(Account.vkFriends, notMyFriends);
	                	mutualfrag.contacts_listv.startAnimation(fade);
	                	// Counts are read after every page has been updated, so the
	                	// tabs.notifyDataSetChanged call below shows the new titles.
	                	mutualFriendsCount = mutualfrag.vkkadapter.getCount();
                		allFriendsCount = allfrag.vkadapter.getCount();
                		onlineFriendsCount = onlinefrag.vkkadapter.getCount();
	        			notMyFriendsRefreshed = true;
	        		}
	        		tabs.notifyDataSetChanged();

	                if (myFriends) {

	                	// Once this is set, onViewCreated no longer refreshes the own list
	                	// automatically.
	                	Account.friendsRefreshed = true;
	                }}
	        else {
	        	// Both network failures and a missing vkapi end here with the connection toast.
	        	Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
	        }}
	        catch (Exception e){
	        	
	        }
	        // This runs even when the page updates above threw, so later refreshes are not
	        // blocked.
	        isRefreshing = false;
	    }
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void startMyTask(AsyncTask asyncTask) {
	    // The thread pool lets these tasks run in parallel instead of on the serial executor that
	    // execute() uses from Honeycomb on.
	    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
	public void initializeLoadMore(int usersInListCount){
		// A RUNNING or FINISHED task is ignored, so repeated calls during one load start nothing;
		// LoadmoreFriendsTask.onPostExecute supplies the next pending task.
		if (lmft.getStatus() == AsyncTask.Status.PENDING){
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
        	    lmft.execute();
            }

            else {
	        	startMyTask(lmft);
	        }
		
	}
	}
	
	
	
};
