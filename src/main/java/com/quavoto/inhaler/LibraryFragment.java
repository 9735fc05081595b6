/*
 * Hosts the library screen: a two-page pager holding the cached track list and the album grid, a
 * tab strip, and headers managed by a scroll controller. onCreate reads the optional artist filter
 * that the album page applies. onCreateView builds the pager and the scroll helper, which both
 * child pages reach through getParentFragment. An album resync goes through a confirmation dialog
 * whose OK button starts the uploader service, and refreshAll reloads both pages.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.List;
import java.util.Vector;

public class LibraryFragment extends Fragment {
	
	ActionBar actionBar;
	
	Toolbar toolbar;
	
	/**
	 * ViewPager, contains two fragments in itself.
	 */
	ViewPager viewPager;
	
	/**
	 * Tab strip.
	 */
	PagerSlidingTabStrip tabStrip;

	/**
	 * Fragment instance, first page of this.
	 */
	MusicListFragment musicFragment;
	
	/**
	 * Fragment instance, second page of this.
	 */
	AlbumsGridFragment albumsFragment;
	
	/**
	 * Header scroll helper.
	 */
	protected HeaderScrollController scrollHelper;
	
	/**
	 * Current context.
	 */
	Context context;
	
	/**
	 * Animation object for fading out.
	 */
	Animation fadeOutAnimation;
	
	/**
	 * Animation object for fading in.
	 */
	Animation fadeInAnimation;
	
	/**
	 * Artist filter, read from the "artist" argument.
	 */
	public String artistName;
	
	/**
	 * Opened from the sync menu item and from the album page's refresh button. OK starts the album
	 * sync service; cancel only dismisses the dialog.
	 */
	public void confirmRefresh(){
		AlertDialog.Builder performBuilder=new AlertDialog.Builder(this.getActivity());
	    performBuilder.setTitle(this.getString(R.string.refresh_albums_cache));
	    performBuilder.setMessage(this.getString(R.string.albums_syncing_warning));
	    performBuilder.setPositiveButton("OK",new StartSyncClickListener(this));
	    performBuilder.setNegativeButton(this.getString(R.string.cancel),new CancelClickListener11(this));
	    performBuilder.show();
	}
	
	/**
	 * Called by the pull to refresh of both pages. It requires onCreateView to have set both page
	 * fields.
	 */
	public void refreshAll(){
		musicFragment.loadTracks();
		albumsFragment.loadAlbums();
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
        getActivity().invalidateOptionsMenu();
        
        cacheManager=new MusicCache(getActivity());
        
        // The API client is built only when a token exists; otherwise api stays null.
        if(Account.access_token!=null){
        	api=new com.perm.kate.api.Api(Account.access_token,Const.API_ID);
        }
        
        Session2.currentScreen=42;
                
        // Without arguments, artistName stays null, so the album page's filter yields no albums
        // and the title is null.
        Bundle b=getArguments();
        
        /**
         * The albums page shows only albums of the artist given in the "artist" argument.
         */
        if(b!=null){
        	artistName=b.getString("artist","");
        }
	}
	
	boolean loaded=true;
	
	public com.perm.kate.api.Api api;
	
	MusicCache cacheManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		/**
		 * Select the layout for the current theme.
		 */
		int layoutId=Lounge.mAllowLStyle?R.layout.groups_fragment_material:R.layout.vk_groups_fragment;
		
		View root=inflater.inflate(layoutId,null);
		
		context=(Context)getActivity();
		
		viewPager=(ViewPager)root.findViewById(R.id.vkGroupsViewPager);
		tabStrip=(PagerSlidingTabStrip)root.findViewById(R.id.vkGroupsTabStrip);
		
		AwesomeActivity activity=(AwesomeActivity)getActivity();
		
		toolbar=activity.getToolbar();
		activity.setDefaultHeaderEnabled(false);
		
		actionBar=activity.getSupportActionBar();
		
    	View topBar=root.findViewById(R.id.top_bar);
        int actionBarHeight=getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        
        View tabsLayout=root.findViewById(R.id.tabs_layout);
        View tabsShadow=root.findViewById(R.id.tabs_shadow);
        
        // Lollipop and later draw the tab bar's shadow with elevation. Older versions show a
        // separate shadow view instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            tabsLayout.setBackgroundColor(0xffffffff);
            tabsLayout.setElevation(7.0f);
        }
        else{
        	tabsShadow.setVisibility(View.VISIBLE);
        }
        
    	// The helper must exist before the pages build their views, because each page's
    	// onCreateView attaches its list to it through getParentFragment.
    	scrollHelper=new HeaderScrollController(topBar,actionBarHeight);
        
    	scrollHelper.addHeaderWithFlags(tabsLayout,false,tabsShadow,true,true);

        scrollHelper.addHeader(((AwesomeActivity)getActivity()).getHeaderView(),false,null);
        
        helper.setTabStripStyle(tabStrip,true);
        
        setHasOptionsMenu(true);
        
        fadeOutAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out);
		fadeInAnimation=AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
        
        
		
		// The adapter is kept across view recreation, so the page fragments are instantiated only
		// the first time.
		if(pagerAdapter==null){
	        List fragments=new Vector();
	        
	        fragments.add(Fragment.instantiate(getActivity(),MusicListFragment.class.getName()));
	        fragments.add(Fragment.instantiate(getActivity(),AlbumsGridFragment.class.getName()));
	        
	        pagerAdapter=new MusicPagerAdapter(this,this.getChildFragmentManager(),fragments);
		}
		
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers both pages, so both stay alive and neither is rebuilt when the other
        // tab is selected.
        viewPager.setOffscreenPageLimit(4);
        
        // These casts require position 0 to hold the music list and position 1 the album grid, the
        // order in which the list above was built.
        musicFragment=(MusicListFragment)pagerAdapter.getItem(0);
        albumsFragment=(AlbumsGridFragment)pagerAdapter.getItem(1);
        
        /**
         * Mark the pages as loaded.
         */
        loaded=true;
        
        tabStrip.setViewPager(viewPager);
        // Page changes are observed through the tab strip, which forwards them to
        // FragmentPageListener.
        tabStrip.setOnPageChangeListener(new FragmentPageListener(this));
        
		return root;
	}
	
	MusicPagerAdapter pagerAdapter;
	
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			// The sync item only opens the confirmation. The call still falls through to the
			// superclass.
			case(R.id.sync):{
				confirmRefresh();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
		
		((AwesomeActivity)getActivity()).getSupportActionBar().setTitle(artistName);
		
	}
	
}
