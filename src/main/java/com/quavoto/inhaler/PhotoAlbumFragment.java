/*
 * Shows one photo album as a grid and, in pick mode, lets the user select photos to return to the
 * calling activity. onCreate reads the album and mode from the arguments, onCreateView builds the
 * header, grid, buttons and listeners, and onViewCreated either starts loading (album details
 * first when needsAlbumFetch is set) or reattaches an existing adapter. Background tasks and the
 * helper listener classes work directly on this fragment's package-visible fields, so those fields
 * are the state they share. Selection changes keep selectedCount, totalAttachCount, selectedPhotos
 * and the activity result in step.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.FloatingActionButton;
import com.quavoto.views.NoDataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Photo;

import java.util.ArrayList;

public class PhotoAlbumFragment extends Fragment implements AbsListView.OnScrollListener {

	Context context;
	long ownerId;  //uid - user id, gid - group id
	long albumId;
	String albumTitle;
	String albumDescription;
	String coverUrl;
	ImageView coverView;
	TextView titleView;
	TextView subtitleView;
	ViewGroup topBar;
	
	Animation moveDownAnim;
	Animation moveUpAnim;
	Animation fadeOutAnim;
	Animation fadeInAnim;
	int pageIndex = 0;
	/**
	 * Current page of photos; mPhotos holds the loaded items and mCount the total, which the
	 * scroll listener compares to decide whether to request more.
	 */
	com.perm.kate.api.PhotoObject photoPage;
	PhotoAdapter adapter;
	GridView gridView;
	/**
	 * Read by the scroll listener; while set, no further page is requested.
	 */
	boolean loading;
	/**
	 * Created lazily by updateResultIntent or the accept button; carries the count, the selected
	 * photos, the total attachment count and, after accept, the accepted flag.
	 */
	Intent resultIntent;
	MenuItem reverseMenuItem;
	MenuItem addPhotoMenuItem;
	
	/**
	 * Swallows the first spinner callback, which fires for the initial setSelection(1) in
	 * onCreateView rather than for a user choice.
	 */
	boolean suppressSpinnerEvent = true;
	
	/**
	 * Set by the move-up and move-down animation listeners while an animation runs.
	 */
	boolean isAnimating = false;
	boolean isViewReady = false;
	
	NoDataView noDataView;
	
	View bottomBar;
	Button acceptButton, cancelButton;
	
	boolean showFab = false;
	FloatingActionButton fab;
	ActionBar actionBar;
	int attachLimit;
	
	Boolean pendingFlag = false;

	com.perm.kate.api.Api api;
	Boolean isOwnAlbum = false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	ProgressBar progressBar;
	
	int lastCount = 0;
	
	boolean needsAlbumFetch = false;
	/**
	 * These first tasks are never executed; they only give getStatus a non-running value so the
	 * first loadPhotos or album fetch creates a fresh task. A fresh instance is needed each time
	 * because an AsyncTask runs at most once.
	 */
	PhotosLoadTask photosTask = new PhotosLoadTask(this);
	AlbumLoadTask albumTask = new AlbumLoadTask(this);
	
	boolean reverseOrder = false;
	/**
	 * selectedCount starts from the argument value and totalAttachCount from total_att_count, read
	 * only in pick mode; both move together on every add or remove.
	 */
	int selectedCount = 0;
	public int totalAttachCount = 0;
	boolean allPhotos = false;
	boolean canUpload = false;
	boolean photosWithUser = false;
	/**
	 * Tagged-photos mode: no retained instance, no options menu, no album header load, and item
	 * clicks pass tag ids to the viewer.
	 */
	boolean myPhotoTags = false;
	boolean pickPhotos = false;
	boolean isAdmin = false;
	
	/**
	 * Parallel lists rebuilt on each item click and passed to the image viewer, one entry per
	 * photo of the current page.
	 */
	ArrayList imageUrls = new ArrayList();
	ArrayList<String> uidList = new ArrayList<String>();
	ArrayList<String> pidList = new ArrayList<String>();
	ArrayList<String> tagList = new ArrayList<String>();
	/**
	 * Can become null when the arguments hold no list, which is why the selection methods recreate
	 * it before use.
	 */
	ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	
	public PhotoAlbumFragment selfRef;
	
	/**
	 * Sets checked on every photo of the current page whose `pid` equals that of a selected photo, so
	 * earlier picks stay marked after a reload. Errors are only logged.
	 */
	public void matchSelectedPhotos()
	{
		try
		{
			if (selectedPhotos == null) selectedPhotos = new ArrayList<Photo>();
			// A null photoPage makes this throw, which ends in the logged catch with nothing
			// marked; each page photo stops at its first matching selection.
			for (int i = 0; i < photoPage.mPhotos.size(); i ++)
			{
				for (int j = 0; j < selectedPhotos.size(); j++)
				{
					if (photoPage.mPhotos.get(i).pid == selectedPhotos.get(j).pid)
					{
						photoPage.mPhotos.get(i).checked = true;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			helper.WriteDebug ("Error matching photos");
		}
	}
	
    public void addSelectedPhoto(Photo photo)
    {
    	// Both counters rise before the photo is added, and the button and result intent are
    	// refreshed so finishing the activity at any point returns the current selection.
    	selectedCount ++;
    	totalAttachCount ++;
    	if (selectedPhotos == null) selectedPhotos = new ArrayList<Photo>();
    	selectedPhotos.add(photo);
    	updateAttachButton();
    	updateResultIntent();
    }
    
    public void updateResultIntent()
    {
    	if (resultIntent == null) resultIntent = new Intent();
    	resultIntent.putExtra("count", selectedCount);
    	resultIntent.putParcelableArrayListExtra("selected_photos", selectedPhotos);
    	resultIntent.putExtra("total_att_count", totalAttachCount);
    	getActivity().setResult(Const.RESULT_CODE_OK, resultIntent);
    }
    
    /**
     * Removes only the first entry whose `pid` matches. A photo that is not in the list still
     * decrements both counters.
     */
    public void removeSelectedPhoto(Photo photo)
    {
    	selectedCount --;
    	totalAttachCount --;
    	updateAttachButton();
    	updateResultIntent();
    	if (selectedPhotos == null) selectedPhotos = new ArrayList<Photo>();
    	for (int i = 0; i < selectedPhotos.size(); i++)
    	{
    		if (selectedPhotos.get(i).pid == photo.pid)
    		{
    			selectedPhotos.remove(i);
    			break;
    		}
    	}
    }
    
    public void updateAttachButton()
    {
    	// Example: with selectedCount 3 the label reads the attachments string followed by " 3"
    	// and the button is enabled; at zero or below the bare label shows and the button is
    	// disabled.
    	if (selectedCount > 0)
    	{
    		acceptButton.setText(getActivity().getString(R.string.attachments) + " " + String.valueOf(selectedCount));
    		acceptButton.setEnabled(true);
    	}
    	else
    	{
    		acceptButton.setText(getActivity().getString(R.string.attachments));
    		acceptButton.setEnabled(false);
    	}
    }
	
	public void openAddPhoto()
	{
		Intent i = new Intent(getActivity(), MainFragmentActivity.class);
		i.putExtra("fragment", Const.FRAGMENT_CODE_VK_PHOTO_UPLOAD);
		i.putExtra("album_id", albumId);
		// A positive ownerId is sent as owner_id; zero or a negative id is sent as group_id.
		if (ownerId > 0)
		{ //if user album
			i.putExtra("owner_id", ownerId);
		}
		else
		{ //if group album
			i.putExtra("group_id", ownerId);
		}
		// A RESULT_OK reply is picked up by onActivityResult, which reloads the photos.
		startActivityForResult(i, Const.REQUEST_CODE_REFRESH);
	}
	
	public void loadPhotos()
	{
		// A running task is left alone, so repeated calls never start overlapping loads; a pending
		// or finished task is replaced by a new one.
		if (photosTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			photosTask = new PhotosLoadTask(this);
			photosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}
	
	public void loadAlbumInfo()
	{
		try
		{
			titleView.setText(albumTitle);
			// An empty or missing description hides the subtitle instead of showing a blank line.
			if (albumDescription != null && albumDescription.length() > 0)
			{
				subtitleView.setText(albumDescription);
				
			}
			else
			{
				subtitleView.setVisibility(View.GONE);
			}
			
	        // The cover loads asynchronously and AlbumCoverLoadListener sets it on coverView; any
	        // exception in this method is printed and the header stays as it is.
	        ImageLoader.getInstance().loadImage(coverUrl, new AlbumCoverLoadListener(this));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	 @Override
     public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
     {
             // The request code is not checked, so any RESULT_OK reply triggers a reload.
             if (resultCode == Activity.RESULT_OK)
             {
                     loadPhotos();
             }
             super.onActivityResult(requestCode, resultCode, data);
     }
	
	@Override
	    public void onAttach(Activity activity) {
	       super.onAttach(activity);
	   }
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	        
	        reverseOrder = prefs.getBoolean("photos_reverse_order", false);
	        
	        Bundle bundle = getArguments();
	        if (bundle!=null) 
	        { 
	        	ownerId = bundle.getLong("uid");
	        	albumId = bundle.getLong("aid");
	        	albumTitle = bundle.getString("title");
	        	albumDescription = bundle.getString("description");
	        	myPhotoTags = bundle.getBoolean("myPhotoTags", false);
	        	coverUrl = bundle.getString("cover");
	        	photosWithUser = bundle.getBoolean("photosWithUser", false);
	        	needsAlbumFetch = bundle.getBoolean("needGetAlbum", false);
	        	canUpload = bundle.getBoolean("can_upload", false);
	        	pickPhotos = bundle.getBoolean("pick_photos", false);
	        	// Marks the album as the signed-in user's own when the owner id equals the
	        	// account's user id.
	        	isOwnAlbum = ownerId == Account.user_id;
	        	isAdmin = bundle.getBoolean("is_admin", false);
	        	selectedCount = bundle.getInt("selected_photos_count", 0);
	        	// Only pick mode brings back the previous selection and the running attachment
	        	// total.
	        	if (pickPhotos)
	        	{
	        		selectedPhotos = bundle.getParcelableArrayList("selected_photos");
	        		totalAttachCount = bundle.getInt("total_att_count", 0);	        		
	        	}
	        	attachLimit = bundle.getInt("attach_limit", 1000);
	        	allPhotos = bundle.getBoolean("all_photos", false);
	        }

	        if (!myPhotoTags)
	        {
	        	// Retaining the instance keeps fields such as adapter across activity recreation,
	        	// which onViewCreated relies on to skip reloading.
	        	setRetainInstance(true);	        	
	        }
	         
	        if (Account.access_token != null)
	        {
	        	// Without an access token api stays null, and the album fetch in AlbumLoadTask
	        	// then fails into its catch.
	        	api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
	        }
	        // The add button appears only for an album that can take uploads or is the user's own,
	        // has a positive id, and is not being picked from.
	        if ((canUpload || isOwnAlbum) && albumId > 0 && !pickPhotos)
	        {
	        	showFab = true;
	        }
	 }
	 
	 @Override
	    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
	    {
		super.onCreateOptionsMenu(menu, inflater);
		// Tagged-photos mode gets no menu, so reverseMenuItem and addPhotoMenuItem stay null
		// there.
		if (!myPhotoTags)
		{
			inflater.inflate(R.menu.vk_photo_album,menu);
			reverseMenuItem = menu.findItem(R.id.reverse);
	        addPhotoMenuItem = menu.findItem(R.id.addPhoto);
	        if (reverseOrder)
	        {
	        	reverseMenuItem.setChecked(true);
	        }			
		}

	 }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                        Bundle savedInstanceState) {
	                
	        View v = inflater.inflate( R.layout.vk_photo_album_fragment, null);
	        
	        context=getActivity();
	        
	        noDataView = (NoDataView)v.findViewById(R.id.no_data_view);
	        noDataView.setOnActionClickListener(new RetryClickListener2(this));

	        SwipeRefreshLayout mSwipeContainer = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
			mSwipeContainer.setEnabled(false);
	            
	        selfRef = this;
	        
	        gridView = (GridView)v.findViewById(R.id.gridView);
	        coverView = (ImageView)v.findViewById(R.id.image_view);
	        coverView.setColorFilter(Color.rgb(210, 210, 210), PorterDuff.Mode.MULTIPLY);
	        titleView = (TextView)v.findViewById(R.id.title);
	        subtitleView = (TextView)v.findViewById(R.id.subtitle);
	        topBar = (ViewGroup)v.findViewById(R.id.top_bar);
	                
	        fab = (FloatingActionButton) v.findViewById(R.id.fab);
	        if (fab != null)
	        {
	        	fab.setOnClickListener(new AddPhotoClickListener(this));
	        	fab.setColor(Lounge.mTheme.mAccentColor);
	        }   
	        
	        Utils.init();

	        // translationSize goes to HeaderScrollController and scrollRange becomes the grid's
	        // top padding; both start at the action bar height.
	        int translationSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
	        int scrollRange =  getResources().getDimensionPixelSize(R.dimen.actionbar_size);
	        ViewGroup floatingActionBar = ((AwesomeActivity)getActivity()).getFloatingActionBar();
	        
	        // For a normal album the toolbar and floating bar start fully transparent over the
	        // cover, and PhotoListScrollListener raises the floating bar's alpha as the grid
	        // scrolls.
	        if (!photosWithUser)
	        {
	        	((AwesomeActivity)getActivity()).getFloatingActionBar().setBackgroundColor(Lounge.mTheme.mAccentColor);
	        	((AwesomeActivity)getActivity()).setToolbarShadowVisible(false);
	        	((AwesomeActivity)getActivity()).getToolbar().getBackground().setAlpha(0);
	        	((AwesomeActivity)getActivity()).getFloatingActionBar().getBackground().setAlpha(0);
	        	
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //if lollipop
	            { 
	            	translationSize += Utils.getStatusBarHeight();
	            } 
	            // Here the padding is the album header height plus 2dp instead of the action bar
	            // height.
	            scrollRange = getResources().getDimensionPixelSize(R.dimen.photo_album_top_padding) + helper.dipToPixels(Lounge.context, 2.0f);
	            floatingActionBar.setBackgroundColor(Lounge.mTheme.mAccentColor);	         	
	        }
	        else
	        {	
	        	// The photos-with-user view has no cover title; on Lollipop under
	        	// MainFragmentActivity the status bar height is added to both values and the
	        	// status bar is tinted.
	        	if (getActivity() instanceof MainFragmentActivity)
	        	{	
		            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //if lollipop
		            { 
			  	    	  int sbHeight = Utils.getStatusBarHeight();
			  	    	  translationSize += sbHeight;
			  	    	  scrollRange += sbHeight;
		  	    	   	  getActivity().getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor); 
		            } 
	        	}
	            titleView.setVisibility(View.GONE);
	        }
	        
	        // Example: a scrollRange of 150px gives 100px; the scroll listener fades the bar over
	        // those 100px, so 50px scrolled past the grid top gives x = 50 and alpha (255*50)/100
	        // = 127.
	        int gridTitlePadding = (int) (scrollRange / 1.5);
	        
	        HeaderScrollController scrollController = new HeaderScrollController(topBar, translationSize);
	        scrollController.setScrollRatio(1.0f);
	        // PhotoListScrollListener receives scrollRange as its top offset and gridTitlePadding
	        // as its fade distance.
	        scrollController.attachList(gridView, null, true, scrollRange, 0, new PhotoListScrollListener(this, scrollRange, floatingActionBar, gridTitlePadding), fab);
	        scrollController.addHeader(floatingActionBar, false, null);
	        
	        gridView.setPadding(0, scrollRange, 0, 0);
	        	        
	        if (showFab)
	        {
	        	fab.setVisibility(View.VISIBLE);
	        }
	        else 
	        {
	        	fab.setVisibility(View.GONE);
	        }
	        
	        isViewReady = true;
	        
			moveDownAnim = AnimationUtils.loadAnimation(context, R.anim.move_down_200);
			moveDownAnim.setAnimationListener(new MoveDownAnimationListener(this));
			
			moveUpAnim = AnimationUtils.loadAnimation(context, R.anim.move_up_200);
			moveUpAnim.setAnimationListener(new MoveUpAnimationListener(this));

	        
	        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);  
	        setHasOptionsMenu(true);
	        
			bottomBar = v.findViewById(R.id.bottomBar);
			acceptButton = (Button)v.findViewById(R.id.accept);
			acceptButton.setOnClickListener(new AcceptClickListener3(this));
			cancelButton = (Button)v.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new CancelClickListener6(this));
			
			// Outside pick mode taps open the viewer; in pick mode no item click listener is set
			// here and the bottom bar with accept and cancel buttons is shown instead.
			if (!pickPhotos)
			{
				gridView.setOnItemClickListener(new PhotoItemClickListener2(this));	
			
				if (photosWithUser)
				{
					AwesomeActivity activity = (AwesomeActivity)getActivity();
					actionBar = activity.getSupportActionBar();
					// Set before setSelection(1) below so the callback it causes is ignored by
					// SpinnerItemSelectedListener.
					suppressSpinnerEvent = true;
					activity.setToolbarShadowVisible(true);
				   
					if (isOwnAlbum)
					{
						Spinner spinner = activity.getNavigationSpinner();
						spinner.setVisibility(View.VISIBLE);
					
					    actionBar.setDisplayShowTitleEnabled(false);
					    
						String[] pagesTitles = getActivity().getResources().getStringArray(R.array.photos_navigation);

						StringSpinnerAdapter adapter;
						adapter = new StringSpinnerAdapter(getActivity(), pagesTitles, getActivity().getResources().getString(R.string.messages));
				    
						spinner.setAdapter(adapter);
						spinner.setSelection(1);
						spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));						
					}
					else
					{
				    	actionBar.setTitle(context.getResources().getString(R.string.photo_albums)); 
					}
					
					if (photosWithUser)
					{
						actionBar.setTitle(context.getResources().getString(R.string.photos_with_user));
					}
				}			
			}
			else
			{
				bottomBar.setVisibility(View.VISIBLE);
				// Reserves 48dp at the bottom so the last row can scroll above the bottom bar;
				// turning off clip-to-padding lets rows draw into that space.
				gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingBottom(), helper.dipToPixels(Lounge.context, 48.0f));
				gridView.setClipToPadding(false);
				updateAttachButton();
			}
			
			fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);	
	        
	        return v;
	    }
	 
	 @Override
	    public void onDestroy(){
	        super.onDestroy();     
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	       
		 switch (item.getItemId()) 
	        {
	            case R.id.reverse:
	            {
	            	 // While a load runs the tap is ignored but still consumed by returning true;
	            	 // otherwise the flag flips, is saved to preferences, and the photos reload.
	            	 if (photosTask.getStatus() != AsyncTask.Status.RUNNING)
	            	 {
	            		 item.setChecked(!item.isChecked());
	            		 reverseOrder = !reverseOrder;
	            		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	            		 prefs.edit().putBoolean("photos_reverse_order", reverseOrder).commit();
	            		 photosTask = new PhotosLoadTask(this);
	            		 photosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	            	 }
		             return true;
	            }
	            case R.id.addPhoto:
	            {
	            	openAddPhoto();

		            break;

		        }
	            
	            case R.id.copyLink:
	            {
		            // The link joins ownerId and albumId with an underscore; a non-positive owner
		            // id is written with its sign.
		            String link = "vk.com/album" + String.valueOf(ownerId) + "_" + String.valueOf(albumId);
		            
		            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		            android.content.ClipData clip = ClipData.newPlainText("Copied Text", link);
		            clipboard.setPrimaryClip(clip);
		            
		            Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
		            
		            break;

		        }
	            
        	}

	        // addPhoto and copyLink reach this line after handling, so the superclass decides
	        // their return value.
	        return super.onOptionsItemSelected(item);
	    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			
	}


	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {		
	    	if(scrollState == SCROLL_STATE_IDLE) {
	    		if (gridView.getCount() < lastCount)
	    		{
	    			if (gridView.getLastVisiblePosition() >= gridView.getCount() - 3)
	    			{
	    			}
	    		}
	        }
	    }

	@Override
	public void onStop(){
		super.onStop();
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
 	   super.onViewCreated(view, savedInstanceState);
	   // A null adapter means no photos were loaded for this instance yet; otherwise a retained
	   // instance is recreating its view and the existing adapter is reattached without a new
	   // request.
	   if (adapter == null)
	   {
		   // needsAlbumFetch first fetches album details, and AlbumLoadTask then starts the photo
		   // load itself.
		   if (needsAlbumFetch)
		   {
			   if (albumTask.getStatus() != AsyncTask.Status.RUNNING)
		       {
		          	albumTask = new AlbumLoadTask(this);
		        	albumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		       }
		   }
		   else
		   {
				loadPhotos();
		   }
	   }
	   else
	   {
	   		gridView.setAdapter(adapter);
	   		// An empty album shows the no-data view and hides the header bar.
	   		if (adapter.getCount() == 0)
	   		{
	   			noDataView.showEmpty();
	   			topBar.setVisibility(View.GONE);
	   		}
	   		else
	   		{
	   			topBar.setVisibility(View.VISIBLE);
	   		}
	   }
	   
		// Fills the header from the current fields, which AlbumLoadTask may update again once its
		// fetch finishes.
		if (!myPhotoTags)
		{
			loadAlbumInfo();
		}
	   

    }
    
}
