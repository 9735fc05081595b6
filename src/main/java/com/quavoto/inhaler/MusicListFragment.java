/*
 * Lists the audio tracks stored in the local music table. loadTracks runs an AudioLoadTask4 on a
 * new thread, paired with an AudioListHandler created on the calling thread. It runs once when the
 * view is built and again on pull to refresh, which reloads both library pages through the parent.
 * The list's padding, refresh indicator offsets and header scrolling are sized against the
 * parent's action bar and tab strip.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.perm.kate.api.Audio;

import java.util.ArrayList;

/**
 * Audio tracks list fragment. This is the first page of LibraryFragment.
 */
public class MusicListFragment extends Fragment {
	
	/**
	 * Main ListView. Displays tracks info.
	 */
	ListView listView;
	
	/**
	 * Empty text, displays when there is no music track.
	 */
	TextView emptyText;
	
	/**
	 * Swipable refresh layout.
	 */
	SwipeRefreshLayout swipeRefresh;
	
	/**
	 * List adapter, contains audio track info.
	 */
	AudioAdapter adapter;
		
	MusicCache cacheManager;
    
	/**
	 * Read audio tracks info from sqlite database.
	 */
	public static ArrayList readTracks(Context context){
		// This list is returned on every path, so a failure yields an empty or partial list
		// instead of null.
		ArrayList tracks=new ArrayList();
    	
		// The outer catch covers opening, querying and closing. Any failure there returns whatever
		// tracks were gathered before it.
		try{
			AudioCacheDatabase helper=new AudioCacheDatabase(context);
	    	SQLiteDatabase database=helper.getWritableDatabase();
	    	helper.createTable(database);
	    	
	    	Cursor cursor=database.query("music",null,null,null,null,null,null);
	    	
	    	// Column indexes are looked up once, before the loop, and reused for every row.
	    	if(cursor.moveToFirst()){
	    		int idCol=cursor.getColumnIndex("id");
	    		int ownerIdCol=cursor.getColumnIndex("owner_id");
	    		int artistCol=cursor.getColumnIndex("artist");
	    		int titleCol=cursor.getColumnIndex("title");
	    		int durationCol=cursor.getColumnIndex("duration");
	    		int urlCol=cursor.getColumnIndex("url");
	    		int lyricsIdCol=cursor.getColumnIndex("lyrics_id");
	    		int albumIdCol=cursor.getColumnIndex("album_id");
	    		int genreIdCol=cursor.getColumnIndex("genre_id");
	    		int imageCol=cursor.getColumnIndex("image_url");
	    		int smallImageCol=cursor.getColumnIndex("small_image_url");
	    		int pathCol=cursor.getColumnIndex("path");
	    		
	    		do{
	    			// A row whose read throws is skipped, and the remaining rows are still
	    			// collected.
	    			try{
	    				Audio audio=new Audio();
	                    audio.aid=cursor.getLong(idCol);
	                    audio.owner_id=cursor.getLong(ownerIdCol);
	                    audio.artist=cursor.getString(artistCol);
	                    audio.title=cursor.getString(titleCol);
	                    audio.duration=cursor.getInt(durationCol);
	                    audio.url=cursor.getString(urlCol);
	                    audio.lyrics_id=cursor.getLong(lyricsIdCol);
	                    audio.album_id=cursor.getLong(albumIdCol);
	                    audio.genre_id=cursor.getInt(genreIdCol);
	                    audio.image_url=cursor.getString(imageCol);
	                    audio.small_image_url=cursor.getString(smallImageCol);
	                    audio.path=cursor.getString(pathCol);
	                    // cached is set on every track read from this cache.
	                    audio.cached=true;
	    				tracks.add(audio);
	    			}
	    			catch(Exception ex){
	    				
	    			}
	    			
	    		}while(cursor.moveToNext());
	    		cursor.close();
	    	}
	    	else{
	    		cursor.close();
	    	}
	    	
	    	helper.close();
		}
		catch(Exception ex){
			
		}
		
    	return tracks;
	}
	
	/**
	 * Load audio tracks on a background thread.
	 */
    public void loadTracks(){
    	// The handler is created on the calling thread, so results arrive on that thread's looper.
    	// onCreateView and the refresh listener both call this method on the main thread.
    	AudioListHandler handler=null;
    			
    	// An exception while creating the handler or starting the thread is swallowed, and no load
    	// happens.
    	try{
	    	handler=new AudioListHandler(this);
			AudioLoadTask4 task=new AudioLoadTask4(this,handler);
	    	
	    	Thread thread=new Thread(task);
	    	
	    	thread.start();
    	}
    	catch(Exception ex){
    		
    	}
    }
    
    /**
	 * Initialize the fragment and inflate its view.
	 */
    @Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle args){
    	View root=inflater.inflate(R.layout.vk_friends_page,null);
    	listView=(ListView)root.findViewById(R.id.lvContacts);
    	
    	/**
    	 * Set empty text, displays when there's no track.
    	 */
    	emptyText=(TextView)root.findViewById(R.id.textView);
    	emptyText.setText(getString(R.string.empty_list));

        /**
		 * Pull to refresh reloads both pages.
		 */
    	swipeRefresh=(SwipeRefreshLayout)root.findViewById(R.id.swipe_container);
    	swipeRefresh.setOnRefreshListener(new MusicRefreshListener(this));
    	swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
    	
    	/**
    	 * Get display size factors.
    	 */
        int sideP=getResources().getInteger(R.integer.side_card_padding_multiplier)*(getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3);
        // topP clears the action bar and the tab strip: 168 + 144 gives 312 px, and if 22 dp
        // converts to 66 px, the indicator ends at 378.
        int topP=getResources().getDimensionPixelSize(R.dimen.actionbar_size)+getResources().getDimensionPixelSize(R.dimen.tabstrip_size);
        int topOffset=topP+com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 22.0F);
        
    	/**
    	 * Offset the refresh indicator below the header.
    	 */
    	if(!com.quavoto.inhaler.helper.isTablet(Lounge.context)){
    		swipeRefresh.setProgressViewOffset(false,0,topOffset);
    	}
    	else{
    		// Tablets scale the indicator in from 40 dp above topP. With topP at 312 and 40 dp at
    		// 120 px, it starts at 192.
    		int swipeOffset=topP-com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 40.0F);
    		swipeRefresh.setProgressViewOffset(true,swipeOffset,topOffset);
    	}
    	
        // sideP is the multiplier times a third of the action bar height, using integer division.
        // A 168 px bar with multiplier 2 gives 112 px per side, and the bottom gets no padding.
        listView.setPadding(sideP,topP,sideP,0);
    	listView.setClipToPadding(false);
    	
    	/**
    	 * Attach this list to the header scroll helper.
    	 */
    	LibraryFragment parentFragment=(LibraryFragment)this.getParentFragment();
    	// The parent's scrollHelper must already exist. The last argument, 0, is this page's
    	// position; the album grid passes 1.
    	parentFragment.scrollHelper.attachList(listView,swipeRefresh,true,topP,0);
    	
    	cacheManager=new MusicCache(getActivity());
    	
        listView.setOnItemClickListener(new AudioItemClickListener5(this));
        
        /**
    	 * Set item long click listener.
    	 */
    	listView.setOnItemLongClickListener(new AudioItemLongClickListener3(this));
        
        // Loading starts only after the views and listeners above are set up.
        loadTracks();
        
        return root;
	}
	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
	    
		
	}
     
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
   
}
