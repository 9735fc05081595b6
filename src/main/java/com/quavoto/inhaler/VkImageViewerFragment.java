/*
 * Shows a swipeable full-screen pager of photos built from parallel URL and id lists in the
 * fragment arguments. For the photo on screen it offers like, comments, tagged users, edit, move,
 * copy, delete, set-as-cover, wall post, send, download, share and copy-link actions. The first
 * time each Photo's page is instantiated it starts a GetPhotoInfo task, which merges counts,
 * caption, album and owner data into the shared photos list and refreshes the bottom bar and menu
 * if that photo is still current. Every remote action runs as an AsyncTask on the thread pool
 * executor, takes positional Object arguments and applies its result to photos and the views in
 * onPostExecute. selectPage rebuilds the labels, title and menu visibility for one index; tasks
 * that remove a photo report its position through the activity result, reset the pager to page 0,
 * and finish the activity once the list is empty.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.perm.kate.api.Album;
import com.perm.kate.api.Api;
import com.perm.kate.api.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VkImageViewerFragment extends Fragment {
	/**
	 * Fling thresholds used only by MyGestureDetector.onFling. Distances are in pixels and the
	 * velocity is in pixels per second: a vertical fling longer than 180 px, faster than 200 px/s
	 * and drifting no more than 250 px sideways closes the activity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 180;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	Context context;
	/**
	 * Owner id from the "uid" argument, or 0 when it is absent; MoveAddPhoto lists the albums of
	 * this owner.
	 */
	long mOwnerId;
	boolean myProfile=true;
	Api api;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list for the pager. getCount, every button handler and every task index into it by
	 * pager position, so removing an entry shifts the index of every later page.
	 */
	ArrayList<Photo> photos = new ArrayList<Photo>();
	ImageView currImageView;
	Bitmap shareBitmap;
	Button likesButton;
	Button commentsButton, confirmButton, removeButton;
	ArrayList<String> imagesURLs;
	TextView description;
	Button usersButton;
	/**
	 * Start page from the "position" argument, applied once in onViewCreated.
	 */
	int pos=0;
	MyViewPager pager;
	GalleryPagerAdapter pagerAdapter;
	/**
	 * Request code for the picker opened by the send-to-friend item; onActivityResult matches on
	 * it.
	 */
	int REQUEST_CODE_PICK_USER=1000;
	/**
	 * When true, edit, delete, move and cover are offered even for photos whose oid differs from
	 * Account.user_id.
	 */
	boolean mIsGroupAdmin;
	/**
	 * Menu items cached in onCreateOptionsMenu. They are null until the menu exists, and
	 * selectPage and GetPhotoInfo toggle them for each page.
	 */
	MenuItem goToAlbum, photoOwner, edit, moveToAlbum, deletePhoto, setAsCover;
	
	View linearLayout, confirmationLayout;
	/**
	 * Loaded once in onCreateView and reused by ShowHideControls on every toggle.
	 */
	Animation fadeIn, fadeOut, down_to_top; 
	/**
	 * Likes-button icons. like_marked is the heart passed through Lounge.mTheme.getColoredBitmap
	 * and marks a liked photo; like is the same resource left as is.
	 */
	Drawable like_marked, like;
	/**
	 * Set from the "showConfirmationControls" argument. When true, the tag confirm/dismiss bar is
	 * shown and hides and reappears together with the other controls.
	 */
	boolean showConfirmationControls=false;
	/**
	 * Lets only one add-like or remove-like request run at a time. AddLike and RemoveLike clear it
	 * in onPostExecute, whether or not the call succeeded.
	 */
	boolean likeInProgress=false;
	
    /**
     * Returns a fragment with no arguments. onCreate reads photos only from getArguments, so the
     * caller must attach the bundle before the fragment is created.
     */
    public static VkImageViewerFragment newInstance() {
    	VkImageViewerFragment galleryFragment = new VkImageViewerFragment();
    	return galleryFragment;
	}
    
	/**
	 * Builds one page per entry in photos. Pages are plain views that are matched by identity, and
	 * the adapter saves no state of its own.
	 */
	public class GalleryPagerAdapter extends PagerAdapter {
		private Activity activity;

		public GalleryPagerAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// The count follows photos directly, so after any removal notifyDataSetChanged must
			// run before the pager is used again, as the removal tasks do.
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			RelativeLayout imageLayout = new RelativeLayout(activity);
			imageLayout.setGravity(Gravity.CENTER);
			
			final PhotoView imageView = new PhotoView(activity);
			
			// A separate fade-in is created for each page so that pages loading at the same time
			// never share one Animation object.
			final Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(200);
			
			final ProgressBar spinner = new ProgressBar(activity);
			// Width and height are MATCH_PARENT, so the image fills the page.
			imageLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageLayout.addView(spinner);
			// Tagging the image view with its page index lets the share action find it with
			// findViewWithTag(pager.getCurrentItem()). Re-setting the adapter recreates pages, so
			// the tags follow the new indices.
			imageView.setTag(position);		
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			spinner.setLayoutParams(layoutParams);
			
			// The ids are read now so the task key matches this page even if photos changes later;
			// GetPhotoInfo looks the index up again when it finishes.
			long oid = photos.get(position).oid;
			long pid = photos.get(position).pid;
			
			// infoIsGetting ensures info is requested only once per Photo, even though the pager
			// destroys and recreates pages while swiping. Only onCreate sets it to false, so a
			// revisited page shows the values cached on its Photo.
			if(!photos.get(position).infoIsGetting){
				photos.get(position).infoIsGetting=true;
				new GetPhotoInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, position);
			}
		
			// A tap on the photo and a click on the page layout both toggle the controls.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
	            @Override
	            public void onPhotoTap(View view, float x, float y) {
	            	ShowHideControls();
	            }
	        });
			
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowHideControls();
				}
			});
			
			// Loads src with Lounge.fadeOptions. The spinner shows during loading, the image stays
			// GONE until the load completes, and then it fades in.
			imageLoader.displayImage(photos.get(position).src, imageView,
					Lounge.fadeOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failure type outside these cases leaves message null, and that
							// null is passed to helper.WriteError. On any failure only the spinner
							// is hidden, so the image view stays GONE.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							helper.WriteError(message);
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
							imageView.startAnimation(fadeIn);
						}
					});
			// The page is added to the container at full size and returned as the key object that
			// isViewFromObject compares by identity.
			view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageLayout;
		}

		/**
		 * Removes only the view that instantiateItem added; the Photo entry and its cached info
		 * stay in photos.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null saves no adapter state; the start page comes from pos in onViewCreated
		 * instead.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both icons decode the same white heart resource; only like_marked goes through the
		// theme's getColoredBitmap.
		like_marked = new BitmapDrawable(getResources(),
				Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_heart_white)));
		like = new BitmapDrawable(getResources(),
				(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_heart_white)));
		// Gesture detection
		gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
		// The detector routes flings and single taps to MyGestureDetector; the listener just
		// forwards each MotionEvent to it and returns the detector's answer.
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		// The arguments carry parallel lists. uids and pids, and tags when present, must be
		// index-aligned with imagesURLs and at least as long, and every entry must parse as a
		// long, or onCreate throws. Example: imagesURLs ["a","b"], uids ["5","5"], pids
		// ["10","11"] give two Photo objects with oid 5 and pid 10 and 11.
		Bundle args = getArguments();
		if(args!=null){
			imagesURLs = args.getStringArrayList("imagesURLs");
			showConfirmationControls = args.getBoolean("showConfirmationControls", false);
			ArrayList<String> uids=args.getStringArrayList("uids");
			ArrayList<String> pids=args.getStringArrayList("pids");
			ArrayList<String> tags=args.getStringArrayList("tags");
			// Without a "position" entry the pager starts at page 0.
			pos = args.getInt("position");
			
			for(int i=0;i<imagesURLs.size();i++){
				Photo photo = new Photo();
				photo.src=imagesURLs.get(i);
				photo.pid=Long.parseLong(pids.get(i));
				photo.oid=Long.parseLong(uids.get(i));
				// Without a tags list, tag_id keeps the value Photo starts with, and
				// confirm/dismiss then sends that value.
				if(tags!=null)photo.tag_id=Long.parseLong(tags.get(i));
				photo.infoIsGetting=false;
				photos.add(photo);
			}
			
			// Without these entries, admin defaults to false and the owner id to 0.
			mIsGroupAdmin = args.getBoolean("is_admin", false);
			mOwnerId = args.getLong("uid", 0);
		}
		
		// Without Account.access_token, api stays null. Every task's api call then throws inside
		// its try, so that task reports failure.
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout is inflated without a parent; the fragment manager attaches the returned
		// view.
		View v = inflater.inflate(R.layout.vk_photo_viewer_fragment, null);
		// Cached for later use by MoveAddPhoto's album dialog and by the send-to-friend intent.
		context=getActivity();
		
		pager=(MyViewPager) v.findViewById(R.id.photoPager);
		description=(TextView) v.findViewById(R.id.noteText);
		likesButton=(Button) v.findViewById(R.id.likesButton);
		commentsButton=(Button) v.findViewById(R.id.commentsButton); 
		confirmButton = (Button)v.findViewById(R.id.confirmButtom);
		removeButton = (Button) v.findViewById(R.id.dismissButton);
		usersButton=(Button) v.findViewById(R.id.usersButton);
		linearLayout=v.findViewById(R.id.linearLayout);
		confirmationLayout=v.findViewById(R.id.confirmationLayout);
		
		
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
		fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		down_to_top = AnimationUtils.loadAnimation(getActivity(), R.anim.down_to_top);
		
		// Opens comments for the current page. helper.isTablet chooses FloatingActivity or
		// MainFragmentActivity, and the "fragment" extra selects the screen. The caption and date
		// are the ones GetPhotoInfo merged, or Photo's initial values if it has not finished.
		commentsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				long oid = photos.get(pager.getCurrentItem()).oid;
				long pid = photos.get(pager.getCurrentItem()).pid;
				long date = photos.get(pager.getCurrentItem()).created;
				final String mess = photos.get(pager.getCurrentItem()).phototext;
				Intent intent;
				if (helper.isTablet(getActivity())) {
					intent = new Intent(getActivity(), FloatingActivity.class);
				}
				else {
					intent = new Intent(getActivity(), MainFragmentActivity.class);
				}
				intent.putExtra("fragment", Const.FRAGMENT_CODE_COMMENTS);
				intent.putExtra("owner_id", oid);
				intent.putExtra("photo_id", pid);
				intent.putExtra("message", mess);
				intent.putExtra("url", photos.get(pager.getCurrentItem()).src);
				intent.putExtra("date", date);
				getActivity().startActivity(intent);
			}
		});
		
		
		// Opens the tagged-users list only when the last merged tags_count is positive; with 0
		// tags the tap does nothing.
		usersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(photos.get(pager.getCurrentItem()).tags_count>0){
					Intent intent;
					if (helper.isTablet(getActivity())) {
						intent = new Intent(getActivity(), FloatingActivity.class);
					}
					else {
						intent = new Intent(getActivity(), MainFragmentActivity.class);
					}
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
					intent.putExtra("uid", photos.get(pager.getCurrentItem()).oid);
					intent.putExtra("photo_id", photos.get(pager.getCurrentItem()).pid);
					intent.putExtra("LOAD_PHOTO_TAGS", true); 
					startActivity(intent);
				}
			}
		});
		
		
		// The confirmation bar is made visible only when requested; otherwise it keeps the
		// visibility set in the layout.
		if(showConfirmationControls){
			confirmationLayout.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action targets the photo at pager.getCurrentItem() when the item is tapped. These
		// ids are captured as finals for the dialog callbacks, although some callbacks read the
		// current page again when they are confirmed.
		final long pid = photos.get(pager.getCurrentItem()).pid;
		final long oid = photos.get(pager.getCurrentItem()).oid;
		// user_id is filled by GetPhotoInfo and is used to choose the profile to open.
		final long usid = photos.get(pager.getCurrentItem()).user_id;
		switch (item.getItemId()) {
        case R.id.photoViewerEdit:{
			AlertDialog.Builder aa = new AlertDialog.Builder(getActivity());
		    aa.setTitle(getActivity().getResources().getString(R.string.edit_photo));
		    final EditText editText = new EditText(getActivity());
		    editText.setHint(getActivity().getResources().getString(R.string.description));
		    LinearLayout l = new LinearLayout(getActivity());
			l.setOrientation(LinearLayout.VERTICAL);
			l.setGravity(Gravity.CENTER_HORIZONTAL);
			l.setPadding(20, 20, 20, 5);
			l.addView(editText);
			
			// Prefills the dialog with the current caption when one is cached.
			if(photos.get(pager.getCurrentItem()).phototext!=null)editText.setText(photos.get(pager.getCurrentItem()).phototext);
			
		    aa.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					String caption = editText.getText().toString();
					// The page index goes along so EditPhoto can update that Photo, and update the
					// description only if the page is still on screen.
					new EditPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, pager.getCurrentItem(), caption);
				}
			});
		    aa.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
		    aa.setView(l);
		    aa.show();
    	}
	    break;
	    case R.id.photoViewerMoveToAlbum:{
	    	// Moving starts by fetching the album list. MoveAddPhoto then shows a picker and
	    	// starts MovePhotoToAlbum with the album the user chose.
	    	new MoveAddPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, pager.getCurrentItem(), ACTION_MOVE_PHOTO);
	    }
	    break;
	    
	    case R.id.photoViewerAddToAlbum:{
	    	AlertDialog.Builder baas = new AlertDialog.Builder(getActivity());
			   baas.setMessage(getActivity().getResources().getString(R.string.copy_photo_question));
			   baas.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// access_key is read from the Photo when OK is pressed; no code in this class
					// assigns it.
					new CopyPhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, photos.get(pager.getCurrentItem()).access_key);
				}
			  	});
			   baas.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			   });
			baas.show();
	    }
	    break;

	    case R.id.photoViewerPhotoOwner:{
	    	// A nonzero user_id takes precedence. Otherwise a positive oid opens a profile and a
	    	// zero or negative oid opens a group page; for example oid -42 with user_id 0 calls
	    	// launchGroupActivity with -42.
	    	if(usid!=0)helper.launchProfileActivity(getActivity(), usid);
	    	else if(oid>0)helper.launchProfileActivity(getActivity(), oid);
	    	else helper.launchGroupActivity(getActivity(), oid);
	    }
	    return true;
	    
	    case R.id.photoViewerGoToAlbum:{
	    	Intent ia;
				ia = new Intent(getActivity(), MainFragmentActivity.class);
			// The album id comes from GetPhotoInfo; until that task finishes, aid holds whatever
			// Photo starts with.
			ia.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
			ia.putExtra("uid", oid);
			ia.putExtra("aid", photos.get(pager.getCurrentItem()).aid);
			ia.putExtra("needGetAlbum", true);
			startActivity(ia);
	    }
	    break;
	    
	    case R.id.photoViewerPostOnWall:{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.newpost);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			final EditText input = new EditText(getActivity());
			layout.setPadding(20, 20, 20, 5);
			input.setHint(R.string.composemessage);
			layout.addView(input);
			builder.setView(layout);
			builder.setPositiveButton(R.string.post,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The attachment has the form photo<oid>_<pid>, so oid 5 and pid 10
							// give "photo5_10". PostToWall posts it to Account.user_id's wall.
							String attach = "photo" + String.valueOf(oid) + "_" + String.valueOf(pid);
							String message = input.getText().toString();
							new PostToWall().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, attach);						
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
	    }
	    return true;
	    
	    case R.id.photoViewerSendToFriend:{
	    	// The messages screen opens in select mode. The chosen user or chat comes back through
	    	// onActivityResult with REQUEST_CODE_PICK_USER.
	    	Intent intent = new Intent(context, MainFragmentActivity.class);
	    	intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
	    	intent.putExtra("select", true);
			startActivityForResult(intent, REQUEST_CODE_PICK_USER);    	
	    }
	    return true;
	    
	    case R.id.photoViewerDownload:{
	    	// Downloads src as is. FilenameUtils.getName keeps the last path segment, so
	    	// ".../x/abc.jpg" is saved as abc.jpg in the public Downloads directory, and that name
	    	// also serves as the request description.
	    	String url = photos.get(pager.getCurrentItem()).src;
	    	  DownloadManager.Request request = new DownloadManager.Request(
	    			    Uri.parse(url));
	    			String fileName = FilenameUtils.getName(url);
	    			request.setDescription(fileName);
	    			request.setTitle(getActivity().getResources().getString(R.string.photo));

	    			// Media scanning and the completion notification are requested only on API 11
	    			// and above.
	    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    			    request.allowScanningByMediaScanner();
	    			    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	    			}
	    			
	    			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

	    			DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
	    			manager.enqueue(request);  
	    			return true;
	    }
	    
	    case R.id.photoViewerShare:{
	    	
	    	try{
			// Share works from the bitmap already shown on the current page, found by its tag. If
			// the page has not loaded, the lookup, cast or getBitmap throws, and the outer catch
			// shows the wait-until-loaded toast.
			currImageView = (ImageView) pager.findViewWithTag(pager.getCurrentItem());		                
            shareBitmap = ((android.graphics.drawable.BitmapDrawable)currImageView.getDrawable()).getBitmap();
            
            String root = Const.getAppDir();   
            File myDir = new File(root);    
            // The copy is named after the last path segment of src and written into
            // Const.getAppDir(). An existing file with that name is deleted first, so each share
            // overwrites the previous copy.
            String fname = FilenameUtils.getName(photos.get(pager.getCurrentItem()).src);

            File file = new File(myDir, fname);
            if (file.exists()) file.delete();
            // A write failure here is printed, an error toast is shown and no share intent is
            // sent.
            FileOutputStream out = null;
            try {
                   out = new FileOutputStream(file);
                   // The bitmap is re-encoded as JPEG at quality 100, whatever format the source
                   // had.
                   shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                   out.flush();
                   out.close();

            } catch (Exception e) {
                   e.printStackTrace();
                   Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
                   return true;
            } finally {
                   if (out != null) try { out.close(); } catch (Exception ce) {}
            }
                      
           // The written path is logged through helper.WriteError before the chooser opens.
           helper.WriteError(file.getPath());
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The stream is a file Uri for the copy just written, sent with MIME type image/jpg.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("image/jpg");
            
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));	
    	}
    	catch(Exception e){
    		Toast.makeText(getActivity(), R.string.wait_until_image_loads, Toast.LENGTH_SHORT).show();
    	}
   return true;}
	    
	    case R.id.photoViewerDelete:{
		   AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		   b.setMessage(getActivity().getResources().getString(R.string.delete_selected_item));
		   b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The current page index is read when OK is pressed, so DeletePhoto can remove
				// that entry after the server call succeeds.
				new DeletePhoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, pager.getCurrentItem());
			}
		  	});
		   b.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		   });
		b.show();
	   }
	   break;
	    
	    case R.id.photoSetAsAlbumCover:{
	    	// The album id is captured before the dialog opens, together with oid and pid; only
	    	// the page index is read again when OK is pressed.
	    	final long aid = photos.get(pager.getCurrentItem()).aid;
	    	AlertDialog.Builder baa = new AlertDialog.Builder(getActivity());
			   baa.setMessage(getActivity().getResources().getString(R.string.set_as_cover_question));
			   baa.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					new SetAsCover().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, pager.getCurrentItem(), aid);
				}
			  	});
			   baa.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			   });
			baa.show();
	    }
	    break;
	    
	    case R.id.photoViewerCopyLink:{
	    	// Puts the photo's src URL on the clipboard as plain text.
	    	String text = photos.get(pager.getCurrentItem()).src;
	    	ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	    	ClipData clip = ClipData.newPlainText("Copied Text", text);
	    	clipboard.setPrimaryClip(clip);
	    	Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
		return true;}
				
		
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Caches the items that selectPage and GetPhotoInfo toggle, then calls selectPage at once
		// so the first menu already matches the current photo. pager is read here, so this relies
		// on onCreateView having run; setHasOptionsMenu is called only at the end of
		// onViewCreated.
		inflater.inflate(R.menu.vk_photo_viewer, menu);
		goToAlbum=menu.findItem(R.id.photoViewerGoToAlbum);
		photoOwner=menu.findItem(R.id.photoViewerPhotoOwner);
		edit = menu.findItem(R.id.photoViewerEdit);
		moveToAlbum = menu.findItem(R.id.photoViewerMoveToAlbum);
		deletePhoto = menu.findItem(R.id.photoViewerDelete);
		setAsCover = menu.findItem(R.id.photoSetAsAlbumCover);
		selectPage(pager.getCurrentItem());

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both ids default to 0. The message dialog opens only if the picker returned OK with a
		// nonzero user or chat id.
		if (requestCode == REQUEST_CODE_PICK_USER) {
			// The message dialog opens only if the picker returned a
			// user or a chat.
			if (resultCode == Activity.RESULT_OK && data != null) {
				final long chat_id = data.getLongExtra("chat_id", 0);
				final long user_id = data.getLongExtra("user_id", 0);
				if (chat_id != 0 || user_id != 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.newmessage);
				LinearLayout layout = new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				final EditText input = new EditText(getActivity());
				layout.setPadding(20, 20, 20, 5);
				input.setHint(R.string.composemessage);
				layout.addView(input);
				builder.setView(layout);
				builder.setPositiveButton(R.string.send,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The attachment is built from the page current when Send is
								// pressed, not from the page that was current when the picker
								// opened.
								String attach = "photo" + String.valueOf(photos.get(pager.getCurrentItem()).oid) + "_" + String.valueOf(photos.get(pager.getCurrentItem()).pid);
								String message = input.getText().toString();
								// Both ids are passed to SendMessage; which of them is used is
								// decided inside api.sendMessage.
								new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, attach, user_id, chat_id);
								
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.show();
				}
			}
		}

		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if(pagerAdapter==null);
		
		// A new adapter is created each time the view is created, so pages are rebuilt from photos
		// after a view re-creation.
		pagerAdapter = new GalleryPagerAdapter(getActivity());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(pos);
		// The title is set here by hand because the page-change listener is attached only later,
		// so setCurrentItem(pos) never reaches selectPage. N is one-based: position 2 of 5 photos
		// reads as "<photo> 3 <of> 5".
		String title = getActivity().getResources().getString(R.string.photo) + " " + String.valueOf(pager.getCurrentItem()+1) + " " + getActivity().getResources().getString(R.string.of) + " " + String.valueOf(photos.size()); 
		getActivity().getActionBar().setTitle(title);
		  
		// true tells the pager to draw pages in reverse order, so pages to the right lie
		// underneath. DepthPageTransformer pins the incoming right page in place beneath the
		// outgoing one.
		pager.setPageTransformer(true, new DepthPageTransformer());
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				selectPage(page);
			}
			
			@Override public void onPageScrolled(int page, float offset, int offsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		
		// likeInProgress drops repeated taps while a request runs. Whether to add or remove a like
		// is decided by user_likes on the Photo, which GetPhotoInfo fills and the like tasks flip.
		likesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				long oid = photos.get(pager.getCurrentItem()).oid;
				long pid = photos.get(pager.getCurrentItem()).pid;
				if(likeInProgress) return;
				likeInProgress=true;
				if(!photos.get(pager.getCurrentItem()).user_likes){
					new AddLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, pager.getCurrentItem());
				}
				else{
					new RemoveLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, pid, pager.getCurrentItem());
				}     
			}
		});
		
		likesButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// The likers list opens only when the cached like_count is positive.
				if(photos.get(pager.getCurrentItem()).like_count>0){
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
					intent.putExtra("uid", photos.get(pager.getCurrentItem()).oid);
					intent.putExtra("itemID", photos.get(pager.getCurrentItem()).pid);
					intent.putExtra("type", "photo");
					intent.putExtra("likes", true);
					intent.putExtra("GET_LIKE_USERS", true); 
					startActivity(intent);
				}
				return false;
			}
		});
		

		
		// Confirm and dismiss share ConfirmDismissTask; the third argument, true or false, selects
		// confirmPhotoTag or removePhotoTag.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				long pid = photos.get(pager.getCurrentItem()).pid;
				long tag = photos.get(pager.getCurrentItem()).tag_id;
				long oid = photos.get(pager.getCurrentItem()).oid;
				int position = pager.getCurrentItem();
				new ConfirmDismissTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag, pid, true, position, oid);
			}
		});
		
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				long pid = photos.get(pager.getCurrentItem()).pid;
				long tag = photos.get(pager.getCurrentItem()).tag_id;
				long oid = photos.get(pager.getCurrentItem()).oid;
				int position = pager.getCurrentItem();
				new ConfirmDismissTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag, pid, false, position, oid);
			}
		});
		
		// The options menu is requested only here, after the views and pager exist, which
		// onCreateOptionsMenu depends on.
		setHasOptionsMenu(true);
	}
	
	/**
	 * Arguments, in order, are tag id, photo id, accept flag, page index and owner id, all boxed.
	 * Success needs both no exception and an api result of exactly 1; any other outcome leaves the
	 * viewer unchanged and shows no message.
	 */
	class ConfirmDismissTask extends AsyncTask<Object, Void, Void> {
		
		long tag_id, photo_id, owner_id;
		Boolean success = true;
		int position, res;
		boolean accept_tag=false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			tag_id = (Long) params[0];
			photo_id = (Long) params[1];
			accept_tag = (Boolean) params[2];
			position = (Integer)params[3];
			owner_id = (Long) params[4];
			try {
				if(accept_tag)
					res = api.confirmPhotoTag(owner_id, photo_id, tag_id);
				else res = api.removePhotoTag(owner_id, photo_id, tag_id);
				
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// On success the removed position goes back to the calling activity as its result,
				// and the entry is dropped. Re-setting the adapter moves the pager to page 0,
				// which is why selectPage(0) follows; with no photos left the activity finishes.
				if (success && res == 1) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
					Intent data = new Intent();
					data.putExtra("position", position);
					getActivity().setResult(Activity.RESULT_OK, data);
					photos.remove(position);
					pagerAdapter.notifyDataSetChanged();
					if(photos.size()>0){
						pager.setAdapter(pagerAdapter);
						selectPage(0);
					}
					else getActivity().finish();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Arguments are owner id, photo id and access key. Success here means only that copyPhoto
	 * returned without throwing.
	 */
	class CopyPhoto extends AsyncTask<Object, Void, Void> {
		
		Boolean success = true;
		long owner_id;
		long photo_id;
		String access_key;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			access_key = (String) params[2];

			try {
				api.copyPhoto(owner_id, photo_id, access_key);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.photo_copied), Toast.LENGTH_SHORT).show();
				}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Arguments are owner id, photo id, page index and album id, in that order. Success is the
	 * boolean returned by setPhotoAsCover, or false when it throws; the only visible result is a
	 * toast.
	 */
	class SetAsCover extends AsyncTask<Object, Void, Void> {
		
		Boolean success = true;
		long owner_id, photo_id, album_id;
		int position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer) params[2];
			album_id = (Long) params[3];

			try {			
				success = api.setPhotoAsCover(owner_id, photo_id, album_id);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.set_as_cover_success), Toast.LENGTH_SHORT).show();
				}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Arguments are owner id, photo id, album id, page index and album title; the album id comes
	 * before the index, unlike in SetAsCover. Success is the boolean returned by movePhoto.
	 */
	class MovePhotoToAlbum extends AsyncTask<Object, Void, Void> {
		
		Boolean success = true;
		long owner_id, photo_id, album_id;
		String album_title;
		int position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			album_id = (Long) params[2];
			position = (Integer) params[3];
			album_title = (String) params[4];

			try {			
				success = api.movePhoto(owner_id, photo_id, album_id);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					Intent data = new Intent();
					data.putExtra("position", position);
					getActivity().setResult(Activity.RESULT_OK, data);
					// On success the photo leaves this viewer just as it does on delete, and the
					// toast names the target album in quotes.
					photos.remove(position);
					pagerAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.photo_moved_success) + " \"" + album_title + "\"", Toast.LENGTH_SHORT).show();
					if(photos.size()>0){
						pager.setAdapter(pagerAdapter);
						selectPage(0);
					}
					else getActivity().finish();
					
				}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				helper.WriteDebug("lol");
			}
		}
	}
	
	/**
	 * Action codes passed as MoveAddPhoto's fourth argument. They pick the dialog title and decide
	 * what choosing an album starts.
	 */
	final int ACTION_MOVE_PHOTO = 1, ACTION_ADD_PHOTO_TO_ALBUM=2;

	/**
	 * Shows a progress spinner, fetches mOwnerId's albums in the background, then lists their
	 * titles in a picker. Under ACTION_MOVE_PHOTO a pick starts MovePhotoToAlbum with the chosen
	 * album's id and title.
	 */
	class MoveAddPhoto extends AsyncTask<Object, Void, Void> {
		Boolean success = true;
		long owner_id, photo_id;
		int position, action;
		ArrayList<Album> albs;
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer) params[2];
			action = (Integer) params[3];

			try {
				albs = api.getAlbums(mOwnerId, null);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// If the fetch failed or returned null, no picker is shown; the progress dialog is
				// still cancelled below.
				if (success && albs!=null) {
					ArrayList<String> strings = new ArrayList<String>();
					for(int x=0; x<albs.size();x++){
						strings.add(albs.get(x).title);
					}
					String title=null;
					
					switch (action) {
					case ACTION_MOVE_PHOTO:
						title = getActivity().getResources().getString(R.string.move_to_album);
						break;
					case ACTION_ADD_PHOTO_TO_ALBUM:
						title = getActivity().getResources().getString(R.string.add_to_album);
						break;
					default:
						break;
					}
					
					// The picker uses the context cached in onCreateView. strings is built from
					// albs in the same order, so the which index maps straight back to albs.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(title).setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, strings),
				           new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	   
				            	   long aid = albs.get(which).aid;
				            	   String title = albs.get(which).title;
				            	   
				            	   switch (action) {
									case ACTION_MOVE_PHOTO:{
										new MovePhotoToAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, photo_id, aid, position, title);
										break;
									}
									case ACTION_ADD_PHOTO_TO_ALBUM:
										break;
				            	   
				            	   default:
									   break;
								   }
				           }
				    });
					builder.create();
					builder.show();
				}
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}
	}

	/**
	 * Arguments are owner id, photo id, page index and caption. On success the cached caption is
	 * replaced, and the description label changes only if the edited page is still on screen.
	 */
	class EditPhoto extends AsyncTask<Object, Void, Void> {
		Boolean success = true;
		long owner_id, photo_id;
		int position;
		String caption;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer) params[2];
			caption = (String) params[3];

			try {
				api.photoEdit(owner_id, photo_id, caption);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					photos.get(position).phototext = caption;
					if(position == pager.getCurrentItem()) description.setText(caption);
				}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}
	}

	
	/**
	 * Arguments are owner id, photo id and page index. It removes the photo the same way
	 * ConfirmDismissTask does, but success means only that deletePhoto did not throw.
	 */
	class DeletePhoto extends AsyncTask<Object, Void, Void> {
		Boolean success = true;
		long owner_id, photo_id;
		int position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer) params[2];

			try {
				api.deletePhoto(owner_id, photo_id);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					Intent data = new Intent();
					data.putExtra("position", position);
					getActivity().setResult(Activity.RESULT_OK, data);
					photos.remove(position);
					pagerAdapter.notifyDataSetChanged();
					if(photos.size()>0){
						pager.setAdapter(pagerAdapter);
						selectPage(0);
					}
					else getActivity().finish();
				}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}
	}
	
	/**
	 * Arguments are owner id, photo id and page index. likeInProgress is cleared before the result
	 * is checked, so the button accepts taps again even after a failure.
	 */
	class RemoveLike extends AsyncTask<Object, Void, Void> {

		Boolean success = true;
		long owner_id, photo_id;
		int position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer)params[2];

			try {
					api.deleteLike(owner_id, photo_id, "photo");
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				likeInProgress=false;
				if (success) {
					if(position == pager.getCurrentItem()){
						// The visible count is derived from the button's own text rather than
						// like_count; "7" becomes "6". If the text does not parse, the catch skips
						// the Photo update below as well.
						int count = Integer.parseInt(likesButton.getText().toString());
						count--;
						likesButton.setText(String.valueOf(count));
					likesButton.setCompoundDrawablesWithIntrinsicBounds(like, null, null, null);
					}
					// The Photo is updated even when the user has paged away, so selectPage shows
					// the new count and icon on return.
					photos.get(position).like_count--;
					photos.get(position).user_likes=false;
					}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}
	}
	
	/**
	 * Mirrors RemoveLike: arguments are owner id, photo id and page index. On success the button
	 * text goes up by one, for example "7" to "8", the marked heart is shown, and the Photo's
	 * count and flag are updated.
	 */
	class AddLike extends AsyncTask<Object, Void, Void> {

		Boolean success = true;
		long owner_id, photo_id;
		int position;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			owner_id = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer)params[2];

			try {
					api.addLike(owner_id, photo_id, "photo", null, null);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				likeInProgress=false;
				if (success) {
					if(position == pager.getCurrentItem()){
						int count = Integer.parseInt(likesButton.getText().toString());
						count++;
						likesButton.setText(String.valueOf(count));
					likesButton.setCompoundDrawablesWithIntrinsicBounds(like_marked, null, null, null);
					}
					photos.get(position).like_count++;
					photos.get(position).user_likes=true;
					}
				else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * position is the page's offset from centre in page widths: -1 is fully left, 0 centred, 1
	 * fully right. Pages at or left of centre move normally at full size. A page on the right is
	 * held in place by translating it by -position times its width while it fades and shrinks; at
	 * position 0.5 that gives alpha 0.5 and scale 0.75 + 0.25 * 0.5 = 0.875.
	 */
	public static class DepthPageTransformer implements ViewPager.PageTransformer {
	    private static float MIN_SCALE = 0.75f;

	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();

	        // Pages more than one width away are fully transparent.
	        if (position < -1) { 
	            view.setAlpha(0);

	        } else if (position <= 0) { 
	            view.setAlpha(1);
	            view.setTranslationX(0);
	            view.setScaleX(1);
	            view.setScaleY(1);

	        } else if (position <= 1) { 
	            view.setAlpha(1 - position);
	            view.setTranslationX(pageWidth * -position);
	            float scaleFactor = MIN_SCALE
	                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	        } else { 
	            view.setAlpha(0);
	        }
	    }
	}
 
	/**
	 * Arguments are the message and the attachment string. It posts to Account.user_id's wall with
	 * that single attachment and shows a toast only on success.
	 */
	class PostToWall extends AsyncTask<Object, Void, Void> {

		String message,photo_url;
		Boolean success = true;
		ArrayList<String> attach;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			message = (String) params[0];
			photo_url = (String) params[1];

			try {
				attach = new ArrayList<String>();
				attach.add(photo_url);
				api.createWallPost(Account.user_id, message, attach, null, null, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) Toast.makeText(getActivity(), R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				helper.WriteDebug("lol");
			}
		}
	}
	
	/**
	 * Arguments are the message, the attachment string, and the user and chat ids from
	 * onActivityResult as boxed Longs. It sends one message with that single attachment.
	 */
	class SendMessage extends AsyncTask<Object, Void, Void> {

		String message,photo_url;
		Boolean success = true;
		ArrayList<String> attach;
		Long uid, chat_id;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			message = (String) params[0];
			photo_url = (String) params[1];
			uid = (Long) params[2];
			chat_id = (Long) params[3]; 

			try {
				attach = new ArrayList<String>();
				attach.add(photo_url);
				api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't send message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}
	}
	
	/**
	 * Requests one photo by its "oid_pid" key and merges the returned fields into the matching
	 * entry in photos.
	 */
	class GetPhotoInfo extends AsyncTask<Object, Void, Void> {

		long oid, photo_id;
		int position;
		
		Boolean success = true;
		
		ArrayList<Photo> ph;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			oid = (Long) params[0];
			photo_id = (Long) params[1];
			position = (Integer) params[2];
			try {
				
				// The key joins owner and photo id with an underscore; oid 5 and pid 10 give
				// "5_10".
				String req = String.valueOf(oid)+"_"+String.valueOf(photo_id);
				ph = api.getPhotosById(req);
			} catch (Exception e) {
				helper.WriteError("Can't get GGGG. " + e.getMessage());
				success=false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Logs the current page and the requested position through helper.WriteError.
			helper.WriteError(String.valueOf(pager.getCurrentItem()) + " " +String.valueOf(position));
			try {
				// The index is looked up again by ids rather than taken from the position
				// argument, because removals may have shifted entries while the request ran. A
				// photo no longer in the list gives -1, and the get below throws into the catch.
				position = indexOfPhoto(oid, photo_id);
				Photo photo = photos.get(position);
				// When the request failed, ph is null, so this line throws and the view refresh
				// below is skipped.
				Photo newPhoto =ph.get(0);
				if(success){
					photo.comments_count=newPhoto.comments_count;
					photo.like_count=newPhoto.like_count;
					photo.user_likes = newPhoto.user_likes;
					photo.created=newPhoto.created;
					photo.phototext=newPhoto.phototext;
					photo.aid=newPhoto.aid;
					photo.tags_count=newPhoto.tags_count;
					photo.user_id=newPhoto.user_id;
				}
				// Views change only if this photo is the page on screen; otherwise selectPage
				// shows the merged values when the user reaches it.
				if(pager.getCurrentItem() == position){
					description.setText(photo.phototext);
					likesButton.setText(String.valueOf(photo.like_count));
					commentsButton.setText(String.valueOf(photo.comments_count));
					usersButton.setText(String.valueOf(photo.tags_count));
					
					if(photo.user_likes) likesButton.setCompoundDrawablesWithIntrinsicBounds(like_marked, null, null, null);
					else likesButton.setCompoundDrawablesWithIntrinsicBounds(like, null, null, null);
					
					// The album link is offered for a photo in an album whose owner is not
					// Account.user_id.
					if(newPhoto.aid>0 && newPhoto.oid!=Account.user_id) goToAlbum.setVisible(true);
					
					// Users who are neither the owner nor a group admin get only the owner link.
					// Owners and admins get edit and delete, plus move and cover when the photo
					// has a positive album id.
					if(newPhoto.oid!=Account.user_id && !mIsGroupAdmin){
						moveToAlbum.setVisible(false);
						edit.setVisible(false);
						deletePhoto.setVisible(false);
						photoOwner.setVisible(true);
						setAsCover.setVisible(false);
					}
					else{
						if(newPhoto.aid>0){
							moveToAlbum.setVisible(true);
							setAsCover.setVisible(true);
						}
						edit.setVisible(true);
						deletePhoto.setVisible(true);
						photoOwner.setVisible(false);
					}
				}
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}
	}
	
	/**
	 * Linear search by owner and photo id; returns the first matching index, or -1 when none
	 * matches.
	 */
	private int indexOfPhoto(long oid, long pid){
		for(int i=0;i<photos.size();i++){
			if(photos.get(i).oid==oid && photos.get(i).pid==pid) return i;
		}
		return -1;
	}
	
	/**
	 * Rebuilds every label, the title, the like icon and the menu visibility from photos[page].
	 * Any exception, such as menu items still null before onCreateOptionsMenu or an index out of
	 * range, stops the update at that point and is swallowed.
	 */
	void selectPage(int page){
		try{
		description.setText(photos.get(page).phototext);
		likesButton.setText(String.valueOf(photos.get(page).like_count));
		commentsButton.setText(String.valueOf(photos.get(page).comments_count));
		usersButton.setText(String.valueOf(photos.get(page).tags_count));
		// The title counts from pager.getCurrentItem() rather than from page; in every call here
		// the two match.
		String title = getActivity().getResources().getString(R.string.photo) + " " + String.valueOf(pager.getCurrentItem()+1) + " " 
		+ getActivity().getResources().getString(R.string.of) + " " + String.valueOf(photos.size()); 
		getActivity().getActionBar().setTitle(title);
		if(photos.get(page).user_likes) likesButton.setCompoundDrawablesWithIntrinsicBounds(like_marked, null, null, null);
		else likesButton.setCompoundDrawablesWithIntrinsicBounds(like, null, null, null);
		// The album link appears only for a photo with a positive aid owned by someone other than
		// Account.user_id.
		if(photos.get(page).aid>0 && photos.get(page).oid!=Account.user_id) goToAlbum.setVisible(true);
		else goToAlbum.setVisible(false);
		
		if(photos.get(page).oid!=Account.user_id && !mIsGroupAdmin){
			moveToAlbum.setVisible(false);
			edit.setVisible(false);
			deletePhoto.setVisible(false);
			photoOwner.setVisible(true);
			setAsCover.setVisible(false);
		}
		else{
			// For owners and admins, move and cover are shown only when the photo has a positive
			// album id.
			if(photos.get(page).aid>0){
				moveToAlbum.setVisible(true);
				setAsCover.setVisible(true);
			}
			else{
				moveToAlbum.setVisible(false);
				setAsCover.setVisible(false);
			}
			edit.setVisible(true);
			deletePhoto.setVisible(true);
			photoOwner.setVisible(false);
		}
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public void onStart() {
	super.onStart();
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Flings drifting more than 250 px sideways are ignored, so horizontal page swipes
				// never close the viewer. Example: a fling from (100,600) to (120,350) at -900
				// px/s has a drift of 20 and a rise of 250 > 180 at a speed above 200, so the
				// activity finishes.
				if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
					return false;
				// bottom to top
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
				// top to bottom
				else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
			} catch (Exception e) {
			}
			// Always returns false, so the fling is not consumed; an exception, such as a null
			// start event, is ignored.
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			ShowHideControls();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event; the view needs that to keep receiving the rest
			// of the gesture.
			return true;
		}
	}
	
	/**
	 * The action bar's current visibility decides the direction, so the bar, the bottom buttons,
	 * the description and the optional confirmation bar all switch together. Visibility is set
	 * first and the fade animation started afterwards.
	 */
	public void ShowHideControls(){
		if(getActivity().getActionBar().isShowing()){
			getActivity().getActionBar().hide();	
			linearLayout.setVisibility(View.GONE);
			linearLayout.startAnimation(fadeOut);
			if(showConfirmationControls){
				confirmationLayout.setVisibility(View.GONE);				
				confirmationLayout.startAnimation(fadeOut);
			}
			description.setVisibility(View.GONE);
			description.startAnimation(fadeOut);
		}
		else{
			getActivity().getActionBar().show();
			linearLayout.setVisibility(View.VISIBLE);
			linearLayout.startAnimation(fadeIn);
			description.setVisibility(View.VISIBLE);
			description.startAnimation(fadeIn);
			if(showConfirmationControls){
				confirmationLayout.setVisibility(View.VISIBLE);
				confirmationLayout.startAnimation(fadeIn);
			}
		}
	}
}
