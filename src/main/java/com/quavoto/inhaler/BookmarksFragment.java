/*
 * Hosts a five-page tabbed pager of child fragments under the activity's toolbar, and runs the
 * flow for sharing a post. onCreateView builds the pager once and hooks tab changes to a
 * HeaderScrollController. onViewCreated starts the first background load unless
 * Session2.skipInitialLoad is set. Sharing goes from showShareDialog to ShareOptionListener, which
 * either opens the repost dialog or starts a picker activity. onActivityResult then shows a
 * compose dialog whose send listener reads the pending fields or wallTag stored here before the
 * picker started.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BookmarksFragment extends Fragment {
    ActionBar actionBar;
    Toolbar toolbar;
    protected HeaderScrollController toolbarHelper;
    Context context;
    WallPagerAdapter pagerAdapter;
    /**
     * Built in onCreate only when Account.access_token is non-null; otherwise it stays null.
     */
    public com.perm.kate.api.Api api;
    Animation fadeOutAnimation, fadeInAnimation;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
	PeopleFragment postsTab;
	NewsfeedFragment photosTab;
	PhotosFragment videosTab;
	LinksFragment usersTab;
	VideosFragment groupsTab;
	BookmarksFragment self;
	/**
	 * Set by ShareOptionListener before the message picker starts, as "wall" + ownerId + "_" +
	 * postId, and read by SendMessageListener once a chat or user is picked.
	 */
	String wallTag;
	/**
	 * Post to forward to a community, stored together with pendingPosition by ShareOptionListener
	 * before the group picker starts and read back by SendGroupMessageListener after the result.
	 */
	long pendingPostId, pendingOwnerId;
	int pendingPosition;
	Boolean pendingRefresh = false;
	public Boolean showHints = false;
	ArrayList items = new ArrayList();
	final int indexPosts = 0;
	final int indexPhotos = 1;
	final int indexGroups = 3;
	final int indexUsers = 4;

	/**
	 * Request codes that onActivityResult switches on: 1000 for the chat or user picker, 2000 for
	 * the group picker.
	 */
	final int requestChat = 1000, requestGroup = 2000;
	boolean dataLoaded = false; 
	public void loadData()
	{
		// THREAD_POOL_EXECUTOR lets WallLoadTask run in parallel with other AsyncTasks instead of
		// queuing behind them on the serial default executor.
		new WallLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	public void showShareDialog(long postId, long ownerId, int position)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(getString(R.string.share_post));
	    // Label order matters, because ShareOptionListener maps index 0 to the wall repost, 1 to
	    // the community picker and 2 to the message picker.
	    String[] labels = new String[]{getString(R.string.on_my_wall),
                    getString(R.string.to_my_community),
                    getString(R.string.send_via_message)};
	    builder.setItems(labels, new ShareOptionListener(this, postId, ownerId, position));
	    builder.show();
	}
	public void showRepostDialog(long postId, long ownerId, int position, boolean isPhotoAlbum)
	{
		// Passed unchanged to LikeTask as its fifth argument; ShareOptionListener always sends
		// false here.
		final boolean asCopy = isPhotoAlbum;
	    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
	    alert.setTitle(R.string.reposttitle);

	    LinearLayout linearLayout = new LinearLayout(getActivity());
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    final EditText input = new EditText(getActivity());
	    int padSide = 20;
	    int padBottom = 5;
	    linearLayout.setPadding(padSide,padSide, padSide, padBottom);
	    input.setHint(R.string.addcomment);
	    linearLayout.addView(input);
	    alert.setView(linearLayout);

	    alert.setPositiveButton(R.string.repost,new RepostClickListener(this, input, ownerId, postId, position, asCopy));
	    alert.setNegativeButton(R.string.cancel,new CancelDialogListener(this));
	    alert.show();
	}
	public void startPickerForResult(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode);
	}
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code matches no case, and only the base class handles it.
		switch(requestCode)
		{
		  case requestChat:
			  if(resultCode==android.app.Activity.RESULT_OK && data!=null)
			  {
				  long chatId=data.getLongExtra("chat_id", 0);
				  long userId=data.getLongExtra("user_id", 0);
				  // Either id alone is enough: chat_id 0 with user_id 42 still opens the dialog,
				  // and only when both are missing (read as 0) is it skipped.
				  if(chatId!=0 || userId!=0)
				  {
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					    alert.setTitle(R.string.newmessage);

					    LinearLayout linearLayout = new LinearLayout(getActivity());
					    linearLayout.setOrientation(LinearLayout.VERTICAL);
					    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					    final EditText input = new EditText(getActivity());
					    int padSide = 20;
					    int padBottom = 5;
					    linearLayout.setPadding(padSide,padSide, padSide, padBottom);
					    input.setHint(R.string.composemessage);
					    linearLayout.addView(input);
					    alert.setView(linearLayout);

					    alert.setPositiveButton(R.string.send,new SendMessageListener(this, input, userId, chatId));
					    alert.setNegativeButton(R.string.cancel,new CancelMessageListener(this));
					    alert.show();				  
				  }
			  }
			  break;
		  case requestGroup:
			  if(resultCode==android.app.Activity.RESULT_OK && data!=null)
			  {
				  long groupId=data.getLongExtra("group_id", 0);
				  helper.WriteDebug(String.valueOf(groupId));
				  if(groupId!=0)
				  {
				    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				    alert.setTitle(R.string.reposttitle);

				    LinearLayout linearLayout = new LinearLayout(getActivity());
				    linearLayout.setOrientation(LinearLayout.VERTICAL);
				    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				    final EditText input = new EditText(getActivity());
				    int padSide = 20;
				    int padBottom = 5;
				    linearLayout.setPadding(padSide,padSide, padSide, padBottom);
				    input.setHint(R.string.composemessage);
				    linearLayout.addView(input);
				    alert.setView(linearLayout);

				    // The listener sends the pending post fields stored on this fragment, not
				    // anything read from this result.
				    alert.setPositiveButton(R.string.send,new SendGroupMessageListener(this, input, groupId));
				    alert.setNegativeButton(R.string.cancel,new CancelGroupMessageListener(this));
				    alert.show();				  
				  }
			  }			  
			  break;
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bookmarks menu is added in onCreateOptionsMenu once setHasOptionsMenu(true) has run
        // in onCreateView.
        getActivity().invalidateOptionsMenu();
        if(Account.access_token!=null)
        	api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        self = this;
    }
    
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
	    inflater.inflate(R.menu.vk_bookmarks, menu);
	    super.onCreateOptionsMenu(menu, inflater);
   }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		// Both layouts must contain the pager, tab strip, tabs_layout and tabs_shadow ids looked
		// up below.
		if(Lounge.mAllowLStyle)
			v = inflater.inflate(R.layout.groups_fragment_material, null);
		else
			v = inflater.inflate(R.layout.vk_groups_fragment, null);

		context = getActivity();

        viewPager = (ViewPager)v.findViewById(R.id.vkGroupsViewPager);
        tabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.vkGroupsTabStrip);

        // The host must be an AwesomeActivity, or this cast throws ClassCastException.
        AwesomeActivity ca = (AwesomeActivity) getActivity();
		toolbar = ca.getToolbar();
        ca.setToolbarShadow(false);
        actionBar=ca.getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.bookmarks));
       
        int actionBarSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        View tabsLayout = v.findViewById(R.id.tabs_layout);
        View tabsShadow = v.findViewById(R.id.tabs_shadow);
        
        // From Lollipop on, the tabs get a white background and an elevation of 7 pixels; older
        // versions show the separate tabs_shadow view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            tabsLayout.setBackgroundColor(Color.WHITE);
            tabsLayout.setElevation(7);
        }
        else
        	tabsShadow.setVisibility(View.VISIBLE);
        // Built before the page listener is attached below, so TabPageChangeListener finds
        // toolbarHelper already set.
        toolbarHelper = new HeaderScrollController(null, actionBarSize);
        toolbarHelper.addHeader(tabsLayout, false, tabsShadow);
        toolbarHelper.addHeader(((AwesomeActivity)getActivity()).getToolbarContainer(), false,  null);
	    helper.setTabStripStyle(tabStrip, false);

        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
	    
		setHasOptionsMenu(true);
		
	    fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),
	        R.anim.fade_out);
	    fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
	        R.anim.fade_in);
	    
	    // Created once per fragment instance, so a recreated view reuses the same adapter and
	    // child fragments instead of instantiating new ones.
	    if(pagerAdapter == null)
	    {
	    	List<Fragment> fragments = new Vector<Fragment>();	
	    	// List order fixes the page indices (0 People, 1 Newsfeed, 2 Photos, 3 Videos, 4
	    	// Links), and the casts below depend on it.
	    	fragments.add(Fragment.instantiate(getActivity(), PeopleFragment.class.getName()));	    	
        	fragments.add(Fragment.instantiate(getActivity(),  NewsfeedFragment.class.getName()));
        	fragments.add(Fragment.instantiate(getActivity(), PhotosFragment.class.getName()));
        	fragments.add(Fragment.instantiate(getActivity(), VideosFragment.class.getName()));
        	fragments.add(Fragment.instantiate(getActivity(), LinksFragment.class.getName()));
        	pagerAdapter = new WallPagerAdapter(this, getChildFragmentManager(), fragments);
        
	    }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 covers the four neighbours any page has, so all five pages are kept alive
        // together.
        viewPager.setOffscreenPageLimit(5);    	    
        tabStrip.setViewPager(viewPager);
	    
	    // Each cast must match the class at that index of the list above, or it throws
	    // ClassCastException.
	    postsTab = (PeopleFragment)pagerAdapter.getItem(0);
		photosTab = (NewsfeedFragment) pagerAdapter.getItem(1);
		videosTab = (PhotosFragment) pagerAdapter.getItem(2);
		usersTab = (LinksFragment) pagerAdapter.getItem(4);
		groupsTab = (VideosFragment) pagerAdapter.getItem(3);
	    
	    return v;
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}	

	@Override
    public void onViewCreated (View view, Bundle savedInstanceState)
	{
        super.onViewCreated(view, savedInstanceState);
        // With the flag set, the view appears without WallLoadTask being started.
        if(Session2.skipInitialLoad)
        	return;
        loadData();
    }
}
