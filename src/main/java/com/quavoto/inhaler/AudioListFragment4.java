/*
 * Fragment that shows audio tracks in a swipe-refreshable ListView, in one of two modes. The
 * default mode shows the recommended list kept in Account.recommendedAudios. When the "new"
 * argument is set, it shows a top-tracks list described by the "genre" and "title" arguments.
 * onCreate reads the arguments and builds the api client. onCreateView inflates the layout, wires
 * the refresh, tap and long-press listeners, sets paddings, and then either reuses tracks already
 * held or starts loadTracks. The fields are package-visible because those listener classes and the
 * load task read and call them directly.
 */
package com.quavoto.inhaler;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class AudioListFragment4 extends Fragment {
	
	AudioAdapter audioAdapter;
    com.perm.kate.api.Api api;
    ListView listView;
    TextView emptyView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeLayout;
    boolean isNewList = false;
    Integer genre;
    String title;
    boolean isPagerMode = false;
    ArrayList cachedTracks;
	
	public static AudioListFragment4 newInstance(Bundle extras) {
		AudioListFragment4 fragment = new AudioListFragment4();
		fragment.setArguments(extras);
		return fragment;
	}
	

    /**
     * Empty text shows when there is no adapter or the adapter has zero items, and is hidden
     * otherwise; any exception, such as a null emptyView before onCreateView, is swallowed so the
     * call does nothing.
     */
    public void updateEmptyView() {
    	try {
	    	if (audioAdapter != null) {
	    		if (audioAdapter.getCount() == 0) {
	    			emptyView.setVisibility(View.VISIBLE);; 
	    			emptyView.setText(getActivity().getResources().getString(R.string.empty_list));      	        	
	    		} else {
	    			emptyView.setVisibility(View.GONE);
	    		}
	    	}
	    	else {
	    		emptyView.setVisibility(View.VISIBLE);; 
	    		emptyView.setText(getActivity().getResources().getString(R.string.empty_list)); 
	    	}
    	}
    	catch (Exception ex) {    		
    	}
    }
                
    public void loadTracks() {
    	// THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of queuing
    	// behind them on the default serial executor.
    	new AudioLoadTask6(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
		// Without arguments isNewList stays false, so the fragment runs in recommended mode.
		if (args != null) {
			isNewList = args.getBoolean("new", false);
			if (isNewList) {
				isPagerMode = args.getBoolean("new_pager", false);
				// Only a standalone top-tracks list is retained across configuration changes, so
				// its cachedTracks survives recreation.
				if (isPagerMode == false)
					setRetainInstance(true);
				// getInt yields 0 when "genre" is absent.
				genre = args.getInt("genre");
				title = args.getString("title");
			}
		}
		api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, getActivity());
    }    
    
    private TextWatcher searchWatcher = new SearchWatcher(this);     
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_friends_page, null);
        listView = (ListView)v.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        emptyView = (TextView)v.findViewById(R.id.textView);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // Pull-to-refresh is enabled only in recommended mode.
        swipeLayout.setEnabled(!isNewList);
        swipeLayout.setOnRefreshListener(new RefreshListener10(this));
        swipeLayout.setColorSchemeResources(AppConfig.loadingColors);
		if (isNewList == false)
			swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener5(this));
        listView.setOnItemClickListener(new ItemClickListener7(this));  
        listView.setOnItemLongClickListener(new ItemLongClickListener4(this));
        
        // Side padding is actionbar_size / 3 times the multiplier, with integer division first;
        // for example, 56px / 3 = 18, and 18 × 2 = 36px.
        int statusBar = (getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3)
				* getResources().getInteger(R.integer.side_card_padding_multiplier);
		int tabsPaddingTop = getResources().getDimensionPixelSize(R.dimen.actionbar_size)
				+ getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
		// Recommended mode adds 8dp to both paddings and makes the list background transparent.
		if (isNewList == false) {
			statusBar += helper.dipToPixels(Lounge.context, 8);
			tabsPaddingTop += helper.dipToPixels(Lounge.context, 8);
			listView.setDrawSelectorOnTop(true);
			ViewGroup v2 = (ViewGroup) v.findViewById(R.id.ptr_layout);
			v2.setBackgroundColor(Color.TRANSPARENT);
		}
		int progressOffset = helper.dipToPixels(Lounge.context, 22);

		// Without L style the spinner is not scaled and ends 22dp below the top padding; with it,
		// the spinner is scaled, starts 40dp above tabsPaddingTop and ends at the same point.
		if (Lounge.mAllowLStyle == false) {
			swipeLayout.setProgressViewOffset(false, 0, progressOffset + tabsPaddingTop);			
		} else {
			swipeLayout.setProgressViewOffset(true, tabsPaddingTop - helper.dipToPixels(Lounge.context, 40), progressOffset + tabsPaddingTop);
		}

		listView.setPadding(statusBar, tabsPaddingTop, statusBar, 0);
		// Not clipping lets rows scroll into the top padding under the toolbar and tabs.
		listView.setClipToPadding(false);
		
		if (isNewList == false) {		
	        // An existing adapter is kept when the view is recreated, so no reload happens.
	        if (audioAdapter==null) {
	        	// Tracks already held in Account.recommendedAudios are reused; otherwise a load starts.
	        	if (Account.recommendedAudios.size() > 0) {
	        		audioAdapter = new AudioAdapter(getActivity(), Account.recommendedAudios, false);
	        		audioAdapter.setShadowed(true);
	        		updateEmptyView();
	        	}
	        	else
	        		loadTracks();
	        }	 
	        if (isPagerMode == false)
	        	((MusicMainFragment)getParentFragment()).toolbarHelper.attachList(listView, swipeLayout, true, tabsPaddingTop, 2);
		}
		else {
			if (title != null && isPagerMode == false) {
				AwesomeActivity awesomeActivity = (AwesomeActivity) getActivity();
				ActionBar actionBar = awesomeActivity.getSupportActionBar();
				actionBar.setTitle(getString(R.string.top_tracks) + " " + title);
			} else if (isPagerMode == false) {
				AwesomeActivity awesomeActivity = (AwesomeActivity) getActivity();
				ActionBar actionBar = awesomeActivity.getSupportActionBar();
				actionBar.setTitle(getString(R.string.top_tracks));
			}
			// cachedTracks is reused when present, and a new adapter is built only if none exists;
			// otherwise tracks are loaded.
			if (cachedTracks != null) {
				if (audioAdapter == null) {
					audioAdapter = new AudioAdapter(getActivity(), cachedTracks, false);
					updateEmptyView();
				}
			} else {
				loadTracks();
			}
			if (isPagerMode == true)
				((GenrePagerFragment) getParentFragment()).toolbarHelper.attachList(listView, swipeLayout, true, tabsPaddingTop, 0);
		}
        
        // While a load is running the adapter may still be null, so the empty text stays visible
        // until it finishes.
        if (audioAdapter != null)
        	listView.setAdapter(audioAdapter);
        
        updateEmptyView();
        
        setHasOptionsMenu(true);
        
        return v;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.upload:
            	// Upload acts only in recommended mode; every item still falls through to super.
            	if (isNewList == false)
            		((MusicTabsFragment) getParentFragment()).openGalleryPicker();
            	break;
        }            
        return super.onOptionsItemSelected(item);
    }
}
