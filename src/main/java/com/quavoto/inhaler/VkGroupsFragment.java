/*
 * Shows a profile's VK communities in swipeable tabs: groups and pages in one, events in another,
 * and a third tab of invitations for the user's own profile outside pick mode when
 * Account.groupsCount is positive. onCreate reads the "uid" and "pick" arguments and builds the
 * Api. onCreateView creates the pager and keeps references to its child pages, and onViewCreated
 * decides whether a GetGroups fetch is needed. GetGroups loads the list in the background, splits
 * it by type with extractGroups and fills each child's adapter; for the own profile it also copies
 * the list into SQLite. The search field filters both tabs locally, and the switcher toggles list
 * or grid layout and stores that choice in shared preferences.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The parent registers itself as the pull-to-refresh listener for both grid tabs, so pulling on
 * either of them runs refresh() here.
 */
public class VkGroupsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
	PagerAdapter pagerAdapter;
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	MenuItem mSwitcherMenuItem;
	
	Context context;
	GroupsFragment groupsFragment;
	EventsFragment eventsFragment;
	
	InvitationsFragment invitationsFragment;
	Animation fadeout;
	Animation fadein;
	
	Boolean tabletMode = false;
	/**
	 * Set to true in onCreate only when the requested uid equals Account.user_id, and never set
	 * back to false. It decides whether fetched data goes into the shared Account.groups cache or
	 * into the local groups list.
	 */
	public Boolean myProfile = false;

	/**
	 * Taken from the "uid" argument. It stays 0 when no arguments are supplied.
	 */
	long uid;
		
	public Api api;
	
	PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * Holds the fetch result for other profiles and for pick mode. Own-profile results go to
	 * Account.groups instead.
	 */
	ArrayList<Group> groups = new ArrayList<Group>();
	/**
	 * Mirrors the "groups_view_as_list" preference. It is read in onCreateView and written back by
	 * switchView.
	 */
	boolean mViewAsList = false;
	
	/**
	 * Taken from the "pick" argument. When true, tapping a group returns its id as the activity
	 * result instead of opening it, and the fetch passes "moder" as its last argument.
	 */
	boolean mPick = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The material layout is used when Lounge.mAllowLStyle is set; the older layout is used
		// otherwise.
		View v = inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment, null);
		
		context = getActivity();
		
        pager = (ViewPager)v.findViewById(R.id.vkGroupsViewPager);
        tabs = (PagerSlidingTabStrip)v.findViewById(R.id.vkGroupsTabStrip);
        
        if(Lounge.mAllowLStyle){
			// Stays 0 when the theme does not resolve actionBarSize, which makes the side margins
			// below zero as well.
			int actionBarHeight = 0;
			TypedValue tv = new TypedValue();
		    if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
			    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		    }
			
	        View topBar = v.findViewById(R.id.top_bar);
	        // Inside FloatingActivity the top bar keeps its own background and the tab strip gets
	        // the regular style (the else branch).
	        boolean invalid = getActivity() instanceof FloatingActivity;
	        if(topBar != null && !invalid){
	        	topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
	        	helper.setTabStripTransparentStyle(tabs, getActivity());
	        
		        RelativeLayout contentView = (RelativeLayout)v.findViewById(R.id.content_layout);
		        if(contentView != null){
		        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        	// The side margin is the action bar height times an integer resource, for
		        	// example 56 px × 2 = 112 px on each side.
		        	int margs = actionBarHeight * getResources().getInteger(R.integer.side_card_padding_multiplier);
		        	params.setMargins(margs, 0, margs, 0);
		        	contentView.setLayoutParams(params);
		        	// Only devices on API 19 and below get the drawable shadow background.
		        	if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)
		        		contentView.setBackgroundResource(R.drawable.content_background_material_shadow);
		        }
	        }else{	
	        	helper.setTabStripStyle(tabs, context, true);
	        }
	        
	        View shadow = v.findViewById(R.id.shadow);
	        if(Lounge.mShowShadows && shadow != null)
	        	shadow.setVisibility(View.VISIBLE);
		}
		else{
			// In the non-material style only the tab indicator and tab background take theme
			// colors.
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
        	tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}
        
		setHasOptionsMenu(true);
		
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		
			// Because setRetainInstance(true) keeps this fragment across configuration changes, an
			// existing adapter and its child fragments are reused when the view is re-created,
			// instead of new pages being instantiated.
			if (pagerAdapter == null) {
				List<Fragment> fragments = new Vector<Fragment>();
			    fragments.add(Fragment.instantiate(getActivity(), VkGroupsFragment.GroupsFragment.class.getName()));
			    fragments.add(Fragment.instantiate(getActivity(), VkGroupsFragment.EventsFragment.class.getName()));
			    // A third tab is added only here. With it, the strip stops stretching tabs to fill
			    // the whole width.
			    if(myProfile && !mPick && Account.groupsCount > 0) {
			    	fragments.add(Fragment.instantiate(getActivity(), VkGroupsFragment.InvitationsFragment.class.getName()));
			    	tabs.setShouldExpand(false);
			    }
				
				pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
			}
			pager.setAdapter(pagerAdapter);
			// Pages are kept alive up to 4 positions away, which covers every tab (at most 3).
			// This keeps both grids' views available while GetGroups fills them.
			pager.setOffscreenPageLimit(4);		
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());	    
		    mViewAsList = prefs.getBoolean("groups_view_as_list", false);
			
			tabs.setViewPager(pager);
			
			// getItem returns the stored instances, so these references point to the same
			// fragments the pager displays.
			groupsFragment = (GroupsFragment)pagerAdapter.getItem(0);	
			eventsFragment = (EventsFragment)pagerAdapter.getItem(1);
			// This condition must match the one that added the third page; with only two pages,
			// getItem(2) would throw.
			if(myProfile && !mPick && Account.groupsCount > 0)
				invitationsFragment = (InvitationsFragment)pagerAdapter.getItem(2);
			
			// The host must be one of these three activities. Otherwise the attacher stays null
			// and setEnabled below throws.
			Activity parentActivity = getActivity();
	        if (parentActivity instanceof MainActivity)
	            mPullToRefreshAttacher = ((MainActivity) getActivity())
	                    .getPullToRefreshAttacher();
	        else if (parentActivity instanceof MainFragmentActivity)
	            mPullToRefreshAttacher = ((MainFragmentActivity) getActivity())
	                    .getPullToRefreshAttacher();
	        else if (parentActivity instanceof FloatingActivity)
	            mPullToRefreshAttacher = ((FloatingActivity) getActivity())
	                    .getPullToRefreshAttacher();
			
			mPullToRefreshAttacher.setEnabled(true);
		return v;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt)
	{
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.create_group:
			// Tablets open the group creator in FloatingActivity and phones in
			// MainFragmentActivity. Both receive the screen through the "fragment" extra.
			if(helper.isTablet(getActivity()))
				intent = new Intent(getActivity(), FloatingActivity.class);
			else
				intent = new Intent(getActivity(), MainFragmentActivity.class);
			
			intent.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_CREATOR);
			startActivity(intent);
			break;
		case R.id.swither:
			
			// Toggles the mode first so that switchView stores and applies the new value.
			mViewAsList = !mViewAsList;
			switchView();
			
			break;
		default:
			break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Updates the menu title, commits the preference synchronously, then re-lays out both grid
	 * tabs. The invitations tab is not affected. A child whose view does not exist yet ignores the
	 * call inside setListMode.
	 */
	public void switchView(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());	
		setSwitcherIcon();
    	prefs.edit().putBoolean("groups_view_as_list", mViewAsList).commit();   
    	
		if(groupsFragment != null){
			groupsFragment.setListMode(mViewAsList);
    	}
		
		if(eventsFragment != null){
			eventsFragment.setListMode(mViewAsList);
    	}
	}
	
	/**
	 * Only the title changes, and it names the mode the next tap switches to: in grid mode it
	 * reads "view as list". The method does nothing before the menu is created.
	 */
	void setSwitcherIcon(){
		if(mSwitcherMenuItem != null){
			if(!mViewAsList)
				mSwitcherMenuItem.setTitle(getString(R.string.view_as_list));
			else
				mSwitcherMenuItem.setTitle(getString(R.string.view_as_grid));
		}
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.vk_groups, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		// The search item's action view is an EditText. Every keystroke goes through textWatcher,
		// which filters both tabs locally.
		final EditText searchEditText = (EditText) menu.findItem(R.id.vkVideosSearchMenu).getActionView();
		searchEditText.addTextChangedListener(textWatcher);
		final MenuItem searchItem = menu.findItem(R.id.vkVideosSearchMenu);
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener(){
		    @Override
		    public boolean onMenuItemActionCollapse(MenuItem item) {
		        // Clearing the text on collapse triggers the watcher with an empty string, which
		        // resets both filters.
		        searchEditText.getText().clear();
		        return true;
		    }
		    @Override
		    public boolean onMenuItemActionExpand(MenuItem item) {
		        searchEditText.requestFocus();
		        return true;
		    }
		});
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search action opens a global search in
                // MainFragmentActivity with the query and the groups tab code. The field is then
                // cleared and collapsed, which also resets the local filter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
        			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
        			intent.putExtra("query", searchEditText.getText().toString());
        			intent.putExtra("tabCode", Const.TAB_CODE_GROUPS);
        			getActivity().startActivity(intent);
        			searchEditText.getText().clear();
        			searchItem.collapseActionView();
        			return true;
                }
                // Other editor actions are not consumed, so the default handling still runs.
                return false;
            }
        });
        mSwitcherMenuItem = menu.findItem(R.id.swither);
        // The switcher is hidden in the material style because both children force list mode
        // there.
        mSwitcherMenuItem.setVisible(!Lounge.mAllowLStyle);
        setSwitcherIcon();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The own profile outside pick mode fetches only when the cache is empty, otherwise the children build from
		// Account.groups. Other profiles and pick mode fetch whenever either tab still lacks an adapter.
		if(myProfile && !mPick){
			if(Account.groups.size() == 0)
				new GetGroups().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		}
		else{
			// Both adapters are null until GetGroups or the children's onCreateView creates them,
			// so either being missing triggers a fetch.
			if(groupsFragment.adapter == null || eventsFragment.adapter == null)
				new GetGroups().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		}
	}
	
    /**
     * Unlike onViewCreated, refresh always fetches, whatever the cache or the adapters hold.
     */
    public void refresh(){
    	new GetGroups().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);   
    }
    
    @Override
    public void onRefreshStarted(View view) {
    	refresh();
    }
    
    /**
     * Returns a new list that keeps input order and leaves the input untouched. Types starting
     * with "event" go to the events list; types starting with "group" or "page" go to the groups
     * list; any other type appears in neither. For types [group, event, page], needEvents=false
     * gives items 0 and 2, and needEvents=true gives item 1. A null type throws.
     */
    public ArrayList<Group> extractGroups(ArrayList<Group> groups, boolean needEvents){
    	ArrayList<Group> grps = new ArrayList<Group>();
    	
    	if(needEvents){
	    	for(int i=0; i < groups.size(); i++){
				if(groups.get(i).type.startsWith("event")){
					grps.add(groups.get(i));
				}
		    }
    	}
    	else{
    		for(int i=0; i < groups.size(); i++){
				if(groups.get(i).type.startsWith("group") || groups.get(i).type.startsWith("page")){
					grps.add(groups.get(i));
				}
		    }
    	}
    	
    	return grps;
    }
    
    /**
     * Fetches on a pool thread and applies the result on the UI thread. The success flag carries
     * the outcome between the two steps.
     */
    class GetGroups extends AsyncTask<Void, Void, Void> {

		boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the shared pull-to-refresh indicator while the request runs.
			mPullToRefreshAttacher.setRefreshing(true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// For the own profile the result replaces the static Account.groups, which the
				// children also read when their views are built. Otherwise it replaces this
				// fragment's groups list.
				if(myProfile && !mPick)
					Account.groups = api.getGroups(uid, null, null, null);
				else
					groups = api.getGroups(uid, null, null, mPick ? "moder" : null);
			} catch (Exception e) {
				// A failure, including a null api when no access token existed, leaves both lists
				// unchanged. onPostExecute then skips the adapter update.
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					if(myProfile && !mPick){
						// The first result creates an adapter and attaches it. Later results clear
						// and refill that same adapter, so it stays attached to the grid and keeps
						// its listMode.
						if(groupsFragment.adapter == null){
							groupsFragment.adapter = new VkGroupsAdapter(getActivity(), extractGroups(Account.groups, false), false, true, groupsFragment.listView);
							groupsFragment.listView.setAdapter(groupsFragment.adapter);
						}
						else{
							groupsFragment.adapter.clear();
							groupsFragment.adapter.addAll(extractGroups(Account.groups, false));
						}
						
						if(eventsFragment.adapter == null){
							eventsFragment.adapter = new VkGroupsAdapter(getActivity(), extractGroups(Account.groups, true), false, true, eventsFragment.listView);
							eventsFragment.listView.setAdapter(eventsFragment.adapter);
						}
						else{
							eventsFragment.adapter.clear();
							eventsFragment.adapter.addAll(extractGroups(Account.groups, true));
						}
						
						// The refreshed flag and the database copy apply only to own-profile data.
						Account.groupsRefreshed = true;
						new WriteToDBTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
					}
					else{
						if(groupsFragment.adapter == null){
							groupsFragment.adapter = new VkGroupsAdapter(getActivity(), extractGroups(groups, false), false, false, groupsFragment.listView);
							groupsFragment.listView.setAdapter(groupsFragment.adapter);
						}
						else{
							groupsFragment.adapter.clear();
							groupsFragment.adapter.addAll(extractGroups(groups, false));
						}
						
						if(eventsFragment.adapter == null){
							eventsFragment.adapter = new VkGroupsAdapter(getActivity(), extractGroups(groups, true), false, false, eventsFragment.listView);
							eventsFragment.listView.setAdapter(eventsFragment.adapter);
						}
						else{
							eventsFragment.adapter.clear();
							eventsFragment.adapter.addAll(extractGroups(groups, true));
						}
					}
				}
				
				// Runs after both success and failure. However, an exception while filling the
				// adapters jumps to the catch and skips it, leaving the indicator spinning.
				mPullToRefreshAttacher.setRefreshComplete(); 
			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}
	}
	 
	/**
	 * Copies Account.groups into a SQLite table named "groups" followed by the user id, on a pool
	 * thread.
	 */
	class WriteToDBTask extends AsyncTask<Void, Void, Void> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	 	 
			
		}
		 
		@Override
		protected Void doInBackground(Void... params) {
			try {			
				ContentValues cv = new ContentValues();
		        // table name
		        String uid = "groups" + String.valueOf(Account.user_id);
		       
		        VkGroupsDBHelper vkGroupsDBHelper = new VkGroupsDBHelper(context, uid);
		        SQLiteDatabase db = vkGroupsDBHelper.getWritableDatabase();
		        vkGroupsDBHelper.cr(db);
		        
		        if(Account.groups != null){
		        	// All rows are deleted before inserting, so the table mirrors the latest list
		        	// instead of accumulating duplicates. If Account.groups is null, the table is
		        	// left as it was.
		        	db.delete(uid, null, null);
		        	for(int i = 0; i < Account.groups.size(); i++){
		        		Group group = Account.groups.get(i);
		    	        // One ContentValues is reused for every row; each put overwrites the same
		    	        // six keys before the insert.
		    	        cv.put("gid", group.gid);
		    	        cv.put("name", group.name);
		    	        cv.put("type", group.type);
		    	        cv.put("photo", group.photo_big);
		    	        cv.put("members_count", group.members_count);
		    	        cv.put("start_date", group.start_date);
		    	        db.insert(uid, null, cv);
		        	}
		        }
		        
		        vkGroupsDBHelper.close();		
			} catch (Exception e) {
				// Any database error is only logged.
				helper.WriteError("ne mogu zapisat v db " + e.getMessage());
			}
			return null;
		}
		 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Asks the host activity to rebuild its options menu so that this fragment's items get
		// added.
		getActivity().invalidateOptionsMenu();
		Bundle bundle=this.getArguments();
		if(bundle!=null) {
			// A missing "uid" reads as 0 and a missing "pick" as false.
			uid = bundle.getLong("uid");
			mPick = bundle.getBoolean("pick", false);
		}
		// Retaining the instance keeps pagerAdapter, groups and api across configuration changes.
		// The pagerAdapter null check in onCreateView depends on this.
		setRetainInstance(true);
		
		if(uid == Account.user_id)
			myProfile = true;
		
		// Without a token, api stays null, and each fetch then fails inside GetGroups' try block.
		if(Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
	}
	
	/**
	 * Filters each adapter that exists with the current text. Adapters not yet created are
	 * skipped, any exception is ignored, and the invitations tab is never filtered.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				if(groupsFragment.adapter != null)
					groupsFragment.adapter.getFilter().filter(s);
				if(eventsFragment.adapter != null)
					eventsFragment.adapter.getFilter().filter(s);
			} catch (Exception ex){}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * A grid page of groups and pages. It reads the parent's fields through getParentFragment, so
	 * it must be hosted as a child of VkGroupsFragment.
	 */
	public static class GroupsFragment extends Fragment {

		GridView listView;
		VkGroupsAdapter adapter;
		
		ArrayList<Group> groups = new ArrayList<Group>();
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		
		public static GroupsFragment newInstance(Bundle args){
			GroupsFragment fragment = new GroupsFragment();            
            return fragment;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.grid_view_page, null);
			
			listView = (GridView)v.findViewById(R.id.lvContacts);
				
			// For the own profile with a filled cache, the adapter is built right away from
			// Account.groups. This also replaces an adapter kept from an earlier view. In the
			// other cases the existing adapter is reattached, or GetGroups creates one later.
			if(((VkGroupsFragment)getParentFragment()).myProfile  && !((VkGroupsFragment)getParentFragment()).mPick){
				if(Account.groups.size() > 0){
					adapter = new VkGroupsAdapter(getActivity(), ((VkGroupsFragment)getParentFragment()).extractGroups(Account.groups, false), false, true, listView);
				}
			}
			
			if(adapter != null)
				listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In pick mode the host finishes with RESULT_OK and "group_id". Otherwise the
					// group screen opens.
					Group gr = (Group)listView.getItemAtPosition(position);
					if(!((VkGroupsFragment)getParentFragment()).mPick)
						helper.launchGroupActivity(getActivity(), gr.gid);
					else{
						Intent intent = new Intent();
						intent.putExtra("group_id", gr.gid);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();	
					}
				}
			});
			
			// The material style always uses list mode and ignores the stored preference.
			if(Lounge.mAllowLStyle)
				setListMode(true);
			else{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				boolean viewAsList = prefs.getBoolean("groups_view_as_list", false);
				setListMode(viewAsList);
			}
	
		    // Image loading is paused during touch scrolls and flings and resumed when scrolling
		    // becomes idle. Because onScroll is overridden empty, nothing is passed on to another
		    // scroll listener.
		    PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
		    	@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				}
				
		    	@Override
	        	public void onScrollStateChanged(AbsListView view, int scrollState) {
	        		 switch (scrollState) {
		         		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		         			imageLoader.resume();
		                 break;
		                 case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		                	 imageLoader.pause();
		                 break;
		                 case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		                	 imageLoader.pause();
		                 break;
	        		 }
	        	 }
	        };
		    
		    listView.setOnScrollListener(listener);
			((VkGroupsFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, (VkGroupsFragment)getParentFragment());
			
			return v;
		}
		
		/**
		 * List mode uses one column on white; grid mode takes its column count and background from
		 * resources. Setting the adapter again makes the GridView rebuild its item views for the
		 * new mode. Before the view exists the call does nothing.
		 */
		public void setListMode(boolean listMode){
			if(listView != null){
				int backgroundColor;
				int colNums;
				
				if (!listMode) {
					backgroundColor = getResources().getColor(R.color.list_grid_view_background);
					colNums = getResources().getInteger(R.integer.groups_col_num);
				} else {
					backgroundColor = Color.WHITE;
					colNums = 1;
				}

				listView.setNumColumns(colNums);
				listView.setBackgroundColor(backgroundColor);
				if(adapter != null){
					adapter.listMode = listMode;
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}
			}
		}
		
	}
	
	/**
	 * The events page works like GroupsFragment but is filled with extractGroups(..., true). Its
	 * layout mode is applied after the scroll listener and refresh view are registered.
	 */
	public static class EventsFragment extends Fragment {

		GridView listView;
		VkGroupsAdapter adapter;
		
		ArrayList<Group> groups = new ArrayList<Group>();
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		
		public static GroupsFragment newInstance(Bundle args){
			GroupsFragment fragment = new GroupsFragment();
           
            return fragment;
		}
		
		/**
		 * Same behaviour as GroupsFragment.setListMode: one white column for lists, the resource
		 * column count and background for grids, then the adapter is reattached to rebuild its
		 * views.
		 */
		public void setListMode(boolean listMode){		
			if(listView != null){
				int backgroundColor;
				int colNums;
				
				if (!listMode) {
					backgroundColor = getResources().getColor(R.color.list_grid_view_background);
					colNums = getResources().getInteger(R.integer.groups_col_num);
				} else {
					backgroundColor = Color.WHITE;
					colNums = 1;
				}

				listView.setNumColumns(colNums);
				listView.setBackgroundColor(backgroundColor);
				if(adapter != null){
					adapter.listMode = listMode;
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.grid_view_page, null);
			
			listView = (GridView)v.findViewById(R.id.lvContacts);
					
			// The cache path mirrors GroupsFragment, but this page takes the event entries.
			if(((VkGroupsFragment)getParentFragment()).myProfile  && !((VkGroupsFragment)getParentFragment()).mPick){
				if(Account.groups.size() > 0){
					adapter = new VkGroupsAdapter(getActivity(), ((VkGroupsFragment)getParentFragment()).extractGroups(Account.groups, true), false, true, listView);
				}
			}
			
			if(adapter != null)
				listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In pick mode a tap finishes the host with the chosen id; otherwise it opens
					// the group.
					Group gr = (Group)listView.getItemAtPosition(position);
					if(!((VkGroupsFragment)getParentFragment()).mPick)
						helper.launchGroupActivity(getActivity(), gr.gid);
					else{
						Intent intent = new Intent();
						intent.putExtra("group_id", gr.gid);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();	
					}
				}
			});
		    
		    PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
		    	@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				}
				
		    	@Override
	        	public void onScrollStateChanged(AbsListView view, int scrollState) {
	        		 switch (scrollState) {
		         		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		         			imageLoader.resume();
		                 break;
		                 case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		                	 imageLoader.pause();
		                 break;
		                 case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		                	 imageLoader.pause();
		                 break;
	        		 }
	        	 }
	        };
		    
		    listView.setOnScrollListener(listener);
			((VkGroupsFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, (VkGroupsFragment)getParentFragment());
			
			if(Lounge.mAllowLStyle)
				setListMode(true);
			else{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				boolean viewAsList = prefs.getBoolean("groups_view_as_list", false);
				setListMode(viewAsList);
			}
			return v;
		}
		
	}

	/**
	 * The invitations list has its own Api, fetch task and refresh listener. It keeps its data in
	 * the static Account.invitesGroups.
	 */
	public static class InvitationsFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
			Api api;
			ListView listView;
			ProgressBar pb;
			VkGroupsInvitationsAdapter adapter;
		
			GetInvitations getInvitations;
			
			public static GroupsFragment newInstance(Bundle args){
				GroupsFragment fragment = new GroupsFragment();            
	            return fragment;
			}
			
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				View v = inflater.inflate(R.layout.vk_friends_page, null);
				
				listView = (ListView)v.findViewById(R.id.lvContacts);
		        pb = (ProgressBar)v.findViewById(R.id.progressBar);
		
				if(Account.access_token != null)
					api = new Api(Account.access_token, Const.API_ID);
					
				// An existing adapter is reattached. If there is no adapter and the cache is
				// empty, a fetch starts. Otherwise an adapter is built from the cache.
				if(adapter != null)
					listView.setAdapter(adapter);
				else if(Account.invitesGroups.size() == 0) {
					refresh();
				}
				else{
					adapter = new VkGroupsInvitationsAdapter(getActivity(), Account.invitesGroups);
					listView.setAdapter(adapter);
				}

				// Invitations always open the group screen; pick mode never applies because this
				// tab only exists outside pick mode.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Group gr = (Group)listView.getItemAtPosition(position);
						helper.launchGroupActivity(getActivity(), gr.gid);
					}
				});
				
				((VkGroupsFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, this);
				
				return v;
			}
			
		    @Override
		    public void onRefreshStarted(View view) {
		    	refresh();
		    }
			
		    /**
		     * Starts a new fetch on each call and keeps the latest task in getInvitations.
		     */
		    void refresh(){
		    	getInvitations = new GetInvitations();
		    	getInvitations.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		    }

		    class GetInvitations extends AsyncTask<Void, Void, Void> {

				boolean success = true;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
		
					((VkGroupsFragment)getParentFragment()).mPullToRefreshAttacher.setRefreshing(false);
					pb.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The fetched list replaces the static cache only when the call succeeds.
						Account.invitesGroups = api.getGroupsInvites(0, 300);						
					} catch (Exception e) {
						success = false;
						helper.WriteError("Can't get group invites. " + e.getMessage());
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
		
					try {
						// On failure the previous adapter stays in place, but the list is shown
						// again and the progress bar is hidden.
						if(success){
							adapter = new VkGroupsInvitationsAdapter(getActivity(), Account.invitesGroups);
							listView.setAdapter(adapter);
						}
						
						listView.setVisibility(View.VISIBLE);
						pb.setVisibility(View.GONE);
						
					} catch (Exception e) {
						helper.WriteError("Can't set group invites. " + e.getMessage());
					}
					
				}
			}
			
			
		}
	  
	

		  
		  /**
		   * The page list is fixed at construction, and getItem returns the stored instances. As
		   * an inner class it uses the outer fragment's activity for titles.
		   */
		  public class PagerAdapter extends FragmentPagerAdapter {
			  
		        private List<Fragment> fragments;
		 
		        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		            super(fm);
		            this.fragments = fragments;
		        }
		 
		        @Override
		        public int getCount() {
		            return this.fragments.size();
		        }
		        @Override
		        public Fragment getItem(int position) {
		            return this.fragments.get(position);
		        }
		        
			    @Override
			    public String getPageTitle(int position) {
			    	String s = null;
			    	// Titles are uppercased string resources. Any position without a case returns
			    	// null.
			    	switch (position) {
			         case 0:
			        	 s = getActivity().getResources().getString(R.string.groups).toUpperCase();	 
			         break;
			         case 1:
			        	 s = getActivity().getResources().getString(R.string.events).toUpperCase();
			         break;
			         case 2:
			        	 s = getActivity().getResources().getString(R.string.invites).toUpperCase();
			         break;
			         case 3:
			        	 s = getActivity().getResources().getString(R.string.videos).toUpperCase();
		         }
			    	return s;
				}
		    }

}
