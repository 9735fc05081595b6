/*
 * Hosts a two-page pager with replies and comments, and sets up its tab strip, toolbar title and
 * header scroll controller when the view is created. It also shows a repost dialog and, after a
 * chat or group picker returns to onActivityResult, a compose dialog. The buttons of these dialogs
 * are listener objects that keep this fragment and start background tasks through its api.
 * feedFragment keeps the comments page so that a repost task can update its counters.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.List;
import java.util.Vector;

public class GroupsFragment extends Fragment {
	android.support.v4.view.ViewPager viewPager;
	
	PagerSlidingTabStrip tabStrip;
	/**
	 * Stays null when no access token existed at onCreate; the send and repost tasks call it.
	 */
	public com.perm.kate.api.Api api;
	GroupsPagerAdapter pagerAdapter;
	Boolean isRefreshing = false;
	Boolean isLoading = false;
	ActionBar actionBar;
	String ownerName;
	Toolbar toolbar;
	
	Context context;
	public boolean refreshRequested = false;
	Animation fadeOutAnimation;
	Animation fadeInAnimation;
	View rootView;
	protected HeaderScrollController tabController;

	FeedbackCommentsFragment feedFragment;
	/**
	 * peerId and userId become the repost's owner id and item id; the comment is read only when
	 * the repost button is pressed.
	 */
	public void showRepostDialog(long userId, long peerId, int position, boolean repostToComments) {
	     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle(R.string.reposttitle);

		    LinearLayout ll = new LinearLayout(getActivity());
		    ll.setOrientation(LinearLayout.VERTICAL);
		    ll.setGravity(Gravity.CENTER_HORIZONTAL);

		    final EditText editText = new EditText(getActivity());
		    ll.setPadding(20, 20, 20, 5);
		    editText.setHint(R.string.addcomment);
		    ll.addView(editText);
		    builder.setView(ll);


		    builder.setPositiveButton(R.string.repost, new RepostConfirmListener(this,editText,peerId,userId,position,repostToComments));
		    builder.setNegativeButton(R.string.cancel, new CancelRepostListener(this));
		    builder.show();

	}
	/**
	 * Request codes that let onActivityResult tell the chat picker result apart from the group
	 * picker result.
	 */
	final int requestChatCode = 1000;
	final int requestGroupCode = 2000;
	/**
	 * Read by the group-send listener when its dialog is confirmed, so they must describe the
	 * target post by then.
	 */
	long peerId, userId;
	int position;
	/**
	 * Starting from the fragment routes the result back to this fragment's onActivityResult; the
	 * second argument is used as the request code.
	 */
	public void launchForResult(Intent intent, int resultCode)
	{
		startActivityForResult(intent, resultCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    if(requestCode == requestChatCode){
	    if(resultCode == Activity.RESULT_OK && intent != null){
	    	
	    	// Both extras default to 0, and the dialog opens if either is non-zero: chat_id 0 with
	    	// user_id 42 sends to user 42 with peer 0.
	    	long chatId = intent.getLongExtra("chat_id",0);
			long recipientId = intent.getLongExtra("user_id",0);
	    	if (chatId!=0 || recipientId!=0){
	    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			    builder.setTitle(R.string.newmessage);

			    LinearLayout ll = new LinearLayout(getActivity());
			    ll.setOrientation(LinearLayout.VERTICAL);
			    ll.setGravity(Gravity.CENTER_HORIZONTAL);

			    final EditText editText = new EditText(getActivity());
			    ll.setPadding(20, 20, 20, 5);
			    editText.setHint(R.string.composemessage);
			    ll.addView(editText);
			    builder.setView(ll);


			    builder.setPositiveButton(R.string.send, new SendChatMessageListener(this,editText,recipientId,chatId));
			    builder.setNegativeButton(R.string.cancel, new CancelChatMessageListener(this));
			    builder.show();
	    	}
	    }
	    }
	    if(requestCode == requestGroupCode){
		    if(resultCode == Activity.RESULT_OK && intent != null){
		    	
		    	long groupId = intent.getLongExtra("group_id",0);
		    	helper.WriteError(String.valueOf(groupId));
		    	if (groupId!=0){
		    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				    builder.setTitle(R.string.reposttitle);

				    LinearLayout ll = new LinearLayout(getActivity());
				    ll.setOrientation(LinearLayout.VERTICAL);
				    ll.setGravity(Gravity.CENTER_HORIZONTAL);

				    final EditText editText = new EditText(getActivity());
				    ll.setPadding(20, 20, 20, 5);
				    editText.setHint(R.string.composemessage);
				    ll.addView(editText);
				    builder.setView(ll);


				    // The chosen group id is all this listener receives; the post itself comes
				    // from this fragment's fields at click time.
				    builder.setPositiveButton(R.string.send, new SendGroupMessageListener2(this,editText,groupId));
				    builder.setNegativeButton(R.string.cancel, new CancelGroupMessageListener2(this));
				    builder.show();
		    	}
		    }
		    }
	
	}


	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();
		Bundle arg = getArguments();
		if (arg != null) {
			refreshRequested = arg.getBoolean("refresh", false);
		}
		if (Account.access_token != null) {
			api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
			
		}
	
	}



	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vv; 
	       
		// Both layouts must contain the pager, tab strip, tabs layout and shadow ids looked up
		// below.
		if (Lounge.mAllowLStyle){vv= inflater.inflate(R.layout.groups_fragment_material, null);}else{vv= inflater.inflate(R.layout.vk_groups_fragment, null);}
		final View v=vv;
		
		context = getActivity();
		viewPager = (android.support.v4.view.ViewPager) v.findViewById(R.id.vkGroupsViewPager);
		tabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.vkGroupsTabStrip);
		// The host must be an AwesomeActivity, since its toolbar, action bar and header view are
		// used here.
		AwesomeActivity	act = (AwesomeActivity) getActivity();
		// Get toolbar
		toolbar = act.getToolbar();
		act.setToolbarMode(false);

		
		actionBar = act.getSupportActionBar();
		actionBar.setTitle(context.getResources().getString(R.string.feedback));
		final int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
		
		
		
		// HEADER SCROLL CONTROLLER
		
		final View tabsSection = v.findViewById(R.id.tabs_layout);
		final View tabsShadow = v.findViewById(R.id.tabs_shadow);
		// On Lollipop and later the tabs section casts its own shadow through elevation; earlier
		// versions show a separate shadow view instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tabsSection.setBackgroundColor(Color.WHITE);
			tabsSection.setElevation(7);
		} else {
			tabsShadow.setVisibility(View.VISIBLE);
		}
		// The controller gets the toolbar height in pixels, and then the tabs section and the
		// activity's header are registered as headers it manages.
		tabController = new HeaderScrollController(rootView, toolbarHeight);
		tabController.addHeader(tabsSection, false, tabsShadow);
		tabController.addHeader(((AwesomeActivity) getActivity()).getHeaderView(), false, null);
		helper.setTabStripStyle(tabStrip, true);
		
		setHasOptionsMenu(true);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		
		
		// The tab strip takes over the pager's page-change callbacks and forwards them to this
		// listener.
		tabStrip.setOnPageChangeListener(new GroupsPageChangeListener(this));
		// The adapter and its two fragments are built once and reused when the view is recreated,
		// so feedFragment keeps pointing at the same comments page.
		if (pagerAdapter == null){
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(getActivity(), NewsFragment.class.getName()));
		fragments.add(Fragment.instantiate(getActivity(), FeedbackCommentsFragment.class.getName()));
		pagerAdapter = new GroupsPagerAdapter(this,getChildFragmentManager(), fragments);
		feedFragment = (FeedbackCommentsFragment)pagerAdapter.getItem(1);
		}
		viewPager.setAdapter(pagerAdapter);
		// With two pages, a limit of 2 keeps both fragments alive when the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		// The strip reads its tabs from the pager's adapter, so it must be attached after
		// setAdapter.
		tabStrip.setViewPager(viewPager);
		 setHasOptionsMenu(true);
		return v;
	}
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		
	}
}
