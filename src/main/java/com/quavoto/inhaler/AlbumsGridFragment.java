/*
 * Shows the cached albums in a grid, limited to the artist the parent library fragment names.
 * AlbumsLoadTask reads, sorts and filters the albums table on a worker thread, builds the adapter
 * and posts to AlbumsLoadHandler. The handler attaches the adapter and toggles the empty-state
 * notes. Loading starts when the view is built, on pull to refresh through the parent, and when a
 * broadcast with a true ready extra arrives.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.views.RoundedButton;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumsGridFragment extends Fragment {

	/**
	 * Main GridView, contains albums info.
	 */
	GridView gridView;

	/**
	 * Adapter for the album grid.
	 */
	AlbumListAdapter adapter;
	
	/**
	 * Empty text, displays when there's no album.
	 */
	TextView emptyText;
	
	/**
	 * Notes, hints and refresh button.
	 */
	LinearLayout noteLayout;
	
	/**
	 * Refresh button.
	 */
	RoundedButton refreshButton;
	
	/**
	 * Swipe refresh layout.
	 */
	SwipeRefreshLayout swipeRefresh;
	
	BroadcastReceiver readyReceiver;
	
	MusicCache cacheManager;

    /**
     * Keeps, in their original order, the albums whose artist name equals the given one ignoring
     * case. It is a whole-name match, not a substring test: "abba" keeps an album by "ABBA" but
     * not one by "ABBA Tribute". Null albums or a null artist give an empty list.
     */
    public static ArrayList filterByArtist(ArrayList albums,String artist){
    	ArrayList filtered=new ArrayList();
    	
    	if(albums!=null && artist!=null){
			for(int i=0;i<albums.size();i++){
				if(((Album)albums.get(i)).artist.name.toLowerCase().equals(artist.toLowerCase())){
					filtered.add(albums.get(i));
				}
			}
    	}
    	
    	return filtered;
    }
    
	/**
	 * The handler is created on the calling thread, so the result is delivered on that thread's
	 * looper. Every caller shown runs on the main thread, where the handler may touch views. Each
	 * call starts a new thread.
	 */
	public void loadAlbums(){
		AlbumsLoadHandler handler=new AlbumsLoadHandler(this);
		AlbumsLoadTask task=new AlbumsLoadTask(this,handler);
		Thread thread=new Thread(task);
		thread.start();
	}
	
	/**
	 * Read albums from the internal database.
    * @return Array list of albums.
	 */
	public ArrayList readAlbums(){
		// This list is returned on every path, so a failure gives callers an empty or partial list
		// rather than null.
		ArrayList albums=new ArrayList();
		
		try{
        	AlbumCacheHelper helper=new AlbumCacheHelper(getActivity());
        	SQLiteDatabase database=helper.getWritableDatabase();
        	helper.setupDatabase(database);
        	
        	Cursor cursor=database.query("albums",null,null,null,null,null,null);
        	
        	if(cursor.moveToFirst()){
        		int nameCol=cursor.getColumnIndex("name");
        		int imageCol=cursor.getColumnIndex("image");
        		int artistCol=cursor.getColumnIndex("artist");
        		
        		do{
        			// A row that throws while being read is dropped, and the loop goes on to the
        			// next row.
        			try{
        				Album album=new Album();
            			Artist artist=new Artist();
            			
            			album.name=cursor.getString(nameCol);
            			
            			// The one image column fills both the large and the small image fields.
            			album.image_large=cursor.getString(imageCol);
                        album.image_small=cursor.getString(imageCol);
                        
                        artist.name=cursor.getString(artistCol);
                        
                        album.artist=artist;
            			
            			albums.add(album);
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
        	
        	// The sort runs after the database is closed. Collections.sort is stable, so albums by
        	// the same artist keep their table order.
        	Collections.sort(albums,new AlbumArtistComparator(this));
		}
		catch(SQLiteCantOpenDatabaseException exception){
    		com.quavoto.inhaler.helper.WriteDebug("Read albums: Cant open SQLite DB");
    	}
		
        return albums;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		readyReceiver=new ReadyReceiver(this);
		
		// Listens for broadcasts with this action. ReadyReceiver reloads only when the intent's
		// ready extra is true.
		IntentFilter intf=new IntentFilter("BLABLABLA");
        getActivity().registerReceiver(readyReceiver,intf);
	}
	
	/**
	 * Inflate the fragment's view and start loading albums.
	 */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    	/**
    	 * Inflate the grid page layout.
    	 */
    	View root=inflater.inflate(R.layout.grid_view_page,null);
    	
    	/**
    	 * Swipable refresh layout.
    	 */
    	swipeRefresh=(SwipeRefreshLayout)root.findViewById(R.id.swipe_container);
		
		/**
		 * Pull to refresh reloads both pages.
		 */
		swipeRefresh.setOnRefreshListener(new AlbumsRefreshListener(this));
		
		swipeRefresh.setColorSchemeResources(AppConfig.loadingColors);
    	
    	/**
    	 * Notes/hints and refresh button.
    	 */
    	noteLayout=(LinearLayout)root.findViewById(R.id.note_layout);
    	// These views appear through noteLayout when the loaded grid is empty. The button asks the
    	// parent to confirm a full album resync.
    	emptyText=(TextView)root.findViewById(R.id.text);
    	refreshButton=(RoundedButton)root.findViewById(R.id.button);
    	emptyText.setText(getString(R.string.no_albums_found));
		refreshButton.setText(getString(R.string.refresh));
		refreshButton.setOnClickListener(new AlbumsRetryClickListener(this));
    	
    	gridView=(GridView)root.findViewById(R.id.lvContacts);
    	
        if(Lounge.mAllowLStyle){
	        gridView.setBackgroundColor(0xffffffff);
	        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
        }
    	
        cacheManager=new MusicCache(getActivity());
        
        gridView.setOnItemClickListener(new AlbumItemClickListener(this));
        
    	// For example, a 168 px action bar, a 144 px tab strip and 12 px for 4 dp give a topMargin
    	// of 324. If 22 dp converts to 66 px, topOffset is 390.
    	int side=com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 4.0F);
    	
        int topMargin=getResources().getDimensionPixelSize(R.dimen.actionbar_size)+getResources().getDimensionPixelSize(R.dimen.tabstrip_size)+side;
        
        int topOffset=topMargin+com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 22.0F);
        
    	/**
    	 * Offset the refresh indicator below the header.
    	 */
        if(!com.quavoto.inhaler.helper.isTablet(Lounge.context)){
    		swipeRefresh.setProgressViewOffset(false,0,topOffset);
    	}
    	else{
    		int swipeOffset=topMargin-com.quavoto.inhaler.helper.dipToPixels(Lounge.context, 40.0F);
    		swipeRefresh.setProgressViewOffset(true,swipeOffset,topOffset);
    	}
    	
        gridView.setPadding(side,topMargin,side,side);
    	gridView.setClipToPadding(false);
    	
        // This fragment must be a child of LibraryFragment whose scrollHelper already exists. The
        // last argument, 1, is this page's position; the music list passes 0.
        LibraryFragment parentFragment=(LibraryFragment)this.getParentFragment();
    	parentFragment.scrollHelper.attachList(gridView,swipeRefresh,true,topMargin,1);

        gridView.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
        
    	// This call comes last because the handler reads gridView, noteLayout and swipeRefresh,
    	// which are all assigned above.
    	loadAlbums();
        
    	return root;
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	getActivity().unregisterReceiver(readyReceiver);
    }
	
}
