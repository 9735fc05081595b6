/*
 * Hosts a tabbed search screen: a search field placed in the action bar over a pager of five child
 * fragments, which read shared state such as pickMode and tabCode from this fragment. Arguments
 * read in onCreate give a pending query, a start tab and the pick or wall modes. onViewCreated
 * builds the bar, the pages and the tab strip, and performSearch, called from the button, the
 * keyboard and the audio page, runs SearchTask. Sharing is a round trip: ShareDialogListener
 * either opens a repost dialog or stores the target post in fields and starts a picker activity,
 * whose result arrives in onActivityResult and opens a compose dialog that sends it.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.views.MyViewPager;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Video;

import java.util.List;
import java.util.Vector;

public class SearchFragment2 extends Fragment {

	Context context;
	com.perm.kate.api.Api api;
	com.quavoto.inhaler.LastfmApi.LastfmClient lastfmApi;
	MyViewPager viewPager;
	MainPagerAdapter3 pagerAdapter;
	PeopleSearchFragment firstPage;
	GroupsFragment3 secondPage;
	AudioSearchFragment thirdPage;
	VideoSearchFragment fourthPage;
	NewsfeedFragment2 fifthPage;
	EditText searchEdit;
	ImageButton searchButton;
	Animation fadeInAnimation;

	/**
	 * Requested start tab from arguments; performSearch sets it to -1 when it starts a search, so
	 * the audio page does not repeat its jump.
	 */
	int tabCode;
	/**
	 * Query passed in arguments, copied into the field and cleared by the first search that runs.
	 */
	String pendingQuery = null;
    /**
     * Text of the field at the moment the latest search began.
     */
    String lastQuery;
    /**
     * Post type chosen for a community repost, stored with targetOwnerId and targetPostId before
     * the community picker opens and read back by GroupSendClickListener.
     */
    int repostType;
    public boolean keepAlive = false;
    public boolean pickMode = false;
    protected boolean wallSearch = false;
    protected long userId = 0;

    private PagerSlidingTabStrip tabStrip;
	/**
	 * Request codes for the chat and community pickers; because they are final with constant
	 * values, onActivityResult can switch on them.
	 */
	final int messageRequestCode = 1000;
	final int groupRequestCode = 2000;
    SearchFragment2 self;
    /**
     * Attachment string for the message path, built by ShareDialogListener and read by
     * SendMessageClickListener2.
     */
    String wallTarget;
    long targetOwnerId;
    long targetPostId;
    
    /**
     * Searches only when the field has text, the first page is showing, or a pending query exists;
     * for example, page 2 with an empty field and no pending query does nothing but clear focus.
     * The keyboard is hidden first, the pending query is copied into the field before lastQuery is
     * read, and both pendingQuery and tabCode are reset afterward so they apply only once.
     */
    public void performSearch() {
    	
    	int page = viewPager.getCurrentItem();
    	
    	if(searchEdit.getText().length() > 0 || page == 0 || pendingQuery != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        	
            if (pendingQuery != null) {
            	searchEdit.setText(pendingQuery);
            }

            lastQuery = searchEdit.getText().toString();
            // Runs SearchTask on the thread pool, so it need not wait behind other AsyncTasks on
            // the default serial executor.
            new SearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            pendingQuery = null;
            tabCode = -1;
    	}
        
    	searchEdit.clearFocus();
    }

    public void showShareDialog(long ownerId, long itemId, int type) {

        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle(getString(R.string.share_post));
        // The order of these three labels must match ShareDialogListener's cases 0, 1 and 2.
        String[] items = {getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};
        ad.setItems(items, new ShareDialogListener(this, ownerId, itemId, type));
        ad.show();
    }
    
    /**
     * Shows a comment field; the positive button hands the typed comment, the ids and the type to
     * RepostClickListener3, and isGroup becomes its public flag.
     */
    public void showRepostDialog(long ownerId, long itemId, int type, boolean isGroup) {

        AlertDialog.Builder repostDialog = new AlertDialog.Builder(getActivity());
        repostDialog.setTitle(R.string.reposttitle);

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText commentEdit = new EditText(getActivity());
        ll.setPadding(20, 20, 20, 5);
        commentEdit.setHint(R.string.addcomment);
        ll.addView(commentEdit);
        repostDialog.setView(ll);

        repostDialog.setPositiveButton(R.string.repost, new RepostClickListener3(this, commentEdit, itemId, ownerId, type, isGroup));
        repostDialog.setNegativeButton(R.string.cancel, new ShareCancelListener2(this));
        repostDialog.show();
    }
    
	/**
	 * Lets package listeners launch pickers through this fragment, so results come back to its
	 * onActivityResult.
	 */
	public void startForResult(Intent intent, int code) {
        startActivityForResult(intent, code);
	}
	
    /**
     * Pick mode exit: the audio is put in the result as a Parcelable, which requires Audio to
     * implement it, and the activity finishes with RESULT_OK.
     */
    public void returnAudio(Audio audio) {
    	Intent intent = new Intent();
     	intent.putExtra("audio", (Parcelable) audio);
    	getActivity().setResult(Activity.RESULT_OK, intent);
    	getActivity().finish();
    }

    /**
     * Same as returnAudio, under the key video.
     */
    public void returnVideo(Video video) {
    	Intent intent = new Intent();
     	intent.putExtra("video", (Parcelable) video);
    	getActivity().setResult(Activity.RESULT_OK, intent);
    	getActivity().finish();
    }
    
    /**
     * Handles the two picker results; any other code, a cancelled result or a missing intent does
     * nothing. A zero id stands for an absent extra, so the message dialog needs a non-zero chat
     * or user id and the community dialog needs a non-zero group id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode) {
        	case messageRequestCode:
        		if (resultCode == Activity.RESULT_OK && intent != null) {
        			long chatId = intent.getLongExtra("chat_id", 0);
            		// This local userId shadows the field of the same name within this branch.
            		long userId = intent.getLongExtra("user_id", 0);
            		if (chatId != 0 || userId != 0) {
	                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
	                    ad.setTitle(R.string.newmessage);
	
	                    LinearLayout ll = new LinearLayout(getActivity());
	                    ll.setOrientation(LinearLayout.VERTICAL);
	                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
	                    final EditText messageEdit = new EditText(getActivity());
	                    ll.setPadding(20, 20, 20, 5);
	                    messageEdit.setHint(R.string.composemessage);
	                    ll.addView(messageEdit);
	                    ad.setView(ll);
	                    ad.setPositiveButton(R.string.send, new SendMessageClickListener2(this, messageEdit, userId, chatId));
	                    ad.setNegativeButton(R.string.cancel, new MessageCancelListener(this));
	                    ad.show();
            		}
        		}
        		break;
        	case groupRequestCode:
        		if (resultCode == Activity.RESULT_OK && intent != null) {
        			long groupId = intent.getLongExtra("group_id", 0);
        			helper.WriteDebug(String.valueOf(groupId));

        			if (groupId != 0) {
	                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
	                    ad.setTitle(R.string.reposttitle);
	
	                    LinearLayout ll = new LinearLayout(getActivity());
	                    ll.setOrientation(LinearLayout.VERTICAL);
	                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
	                    final EditText commentEdit = new EditText(getActivity());
	                    ll.setPadding(20, 20, 20, 5);
	                    commentEdit.setHint(R.string.composemessage);
	                    ll.addView(commentEdit);
	                    ad.setView(ll);
	                    ad.setPositiveButton(R.string.send, new GroupSendClickListener(this, commentEdit, groupId));
	                    ad.setNegativeButton(R.string.cancel, new GroupCancelListener(this));
	                    ad.show();
        			}
        		}
        		break;
        }
    }

    
    /**
     * Retains the instance across configuration changes, so the query, mode and target fields
     * survive while the views are rebuilt. Without arguments every field keeps its default: no
     * pending query, tabCode 0, no pick or wall mode, and userId 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setRetainInstance(true);
        
        Bundle args = getArguments();
        if (args != null) {
            pendingQuery = args.getString("query");
            tabCode = args.getInt("tabCode");
            pickMode = args.getBoolean("pick", false);
            wallSearch = args.getBoolean("wall_search", false);
            userId = args.getLong("uid", 0);
        }
        
        self = this;
    }
    
    /**
     * Builds the API clients from the stored access token and keys, then styles the tab strip:
     * material style uses the shared helper and may show a shadow, otherwise theme colors are
     * applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vk_search_fragment, null);
        context = getActivity();

        viewPager = (MyViewPager) view.findViewById(R.id.vkSearchViewPager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.vkSearchTabStrip);
        api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        lastfmApi = new com.quavoto.inhaler.LastfmApi.LastfmClient(Const.LASTFM_API_KEY, getActivity(), null);
        
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

    	if (Lounge.mAllowLStyle) {
    		helper.setTabStripStyle(tabStrip, false);
    		
			View shadow = view.findViewById(R.id.shadow);
    		if (Lounge.mShowShadows && shadow != null) shadow.setVisibility(View.VISIBLE);
    	} else {
    		tabStrip.setIndicatorColor(Lounge.mTheme.mLightenColor);
            tabStrip.setTabBackgroundColor(Lounge.mTheme.mAccentColor);
    	}

        ((AwesomeActivity) getActivity()).getActionBarContainer().setPadding(0, 0, 0, 0);

        return view;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
	
	/**
	 * Replaces the action bar content with the search layout and wires its search field, search
	 * button and back button, then builds the five pages and the pager. The pages are created anew
	 * each time this view is built.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		AwesomeActivity activity = (AwesomeActivity) getActivity();
		
		ActionBar bar = activity.getSupportActionBar();
    	
        super.onViewCreated(view, savedInstanceState);
        bar.setTitle(getActivity().getResources().getString(R.string.search));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
 
        LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.search_layout_actionbar, null);
        
        searchButton = (ImageButton) v.findViewById(R.id.actionbarSearchImageButton);
        searchEdit = (EditText) v.findViewById(R.id.actionbarSearchEditText);
        
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        
        searchButton.setOnClickListener(new SearchClickListener2(this));
        
        ((ImageButton) v.findViewById(R.id.backButton)).setOnClickListener(new BackClickListener(this));

        bar.setCustomView(v);

		firstPage = new PeopleSearchFragment();
		secondPage = new GroupsFragment3();
		thirdPage = new AudioSearchFragment();
		fourthPage = new VideoSearchFragment();
		fifthPage = new NewsfeedFragment2();

		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(firstPage);
		fragments.add(secondPage);
		fragments.add(thirdPage);
		fragments.add(fourthPage);
		fragments.add(fifthPage);
		this.pagerAdapter = new MainPagerAdapter3(this, getChildFragmentManager(), fragments);

		this.viewPager.setAdapter(this.pagerAdapter);
		// With five pages and a limit of 4, every page stays within range of whichever page is
		// current, so none is destroyed when switching tabs.
		this.viewPager.setOffscreenPageLimit(4);
        tabStrip.setViewPager(viewPager);
        fifthPage.padForActionBar = wallSearch;
           
		
		// The keyboard is offered and the field focused only when no query came in the arguments.
		if (pendingQuery == null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.showSoftInputFromInputMethod(searchEdit.getWindowToken(), 0);
			searchEdit.requestFocus();
		}

		// Pick and wall modes lock the pager to its current page, hide the tabs, remove the
		// padding, hide the toolbar and make the bar and content backgrounds transparent.
		if (pickMode || wallSearch) {
			viewPager.setSwipable(false);
	        tabStrip.setVisibility(View.GONE);
	        ((ViewGroup) view.findViewById(R.id.main_layout)).setPadding(0, 0, 0, 0);
	        
	        ((AwesomeActivity) getActivity()).setToolbarVisible(false);
	        ((AwesomeActivity) getActivity()).getActionBarContainer().setBackgroundColor(0);
	        ((AwesomeActivity) getActivity()).getContentContainer().setBackgroundColor(0);
	        
		}
		
	}

}
