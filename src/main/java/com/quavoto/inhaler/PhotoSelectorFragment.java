/*
 * Lets the user pick photos for attachment from the device gallery and from online albums, then
 * hands the picks back to the host activity. onCreate restores the chosen photos, bucket items,
 * counts and limits from arguments and then from saved state, and onCreateView builds a tab pager
 * whose pages are the gallery, the user's own albums and, when a group id is set, that group's
 * albums. Pages open picking screens through startForResult or startBucketForResult, and
 * onActivityResult takes their replies, refreshes the per-album counters and the accept button,
 * and may finish at once. acceptSelections and the camera option both end the activity with a
 * result.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.views.MyViewPager;
import com.perm.kate.api.Album;
import com.perm.kate.api.Api;
import com.perm.kate.api.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PhotoSelectorFragment extends Fragment{
	/**
	 * Result codes set on the host activity: 344 carries the selected photo and bucket lists, 345
	 * carries the path of a camera image.
	 */
	public static final int RESULT_PHOTOS_SELECTED = 344;
	public static final int RESULT_IMAGE_CAPTURED = 345;

	MyViewPager pager;
	PagerAdapter pagerAdapter;
	public Api api;
	GalleryFragment galleryFragment;
	VkPhotoAlbumsListFragment myAlbums, groupAlbums;
	PagerSlidingTabStrip tabs;
	Context context;
	Animation fadeout, fadein;
	Boolean tabletMode=false;
	Boolean myProfile=false;
	Button acceptAttaches,cancelButton;
	/**
	 * Group id read from "group_id"; any nonzero value adds a third page of group albums, and zero
	 * keeps the pager at two pages.
	 */
	long gid=0;
	public int totalAttCount=0;
	/**
	 * Combined count of selected photos and bucket items, which drives the accept button label and
	 * its enabled state.
	 */
	public int selectedPhotosCount = 0;
	View bottomLayout;
	public boolean mIsGroupAdmin = false;
	/**
	 * Number put into the camera file name, restored from arguments or saved state.
	 */
	private int tempImagesCount=0;
	public ArrayList<Photo> selectedPhotos;
	public ArrayList<BucketItem> selectedBuckets;
	boolean mOnlyGallery = false;
	/**
	 * Defaults to 1000 only when no arguments arrive; with arguments that lack "attach_limit",
	 * onCreate sets 10.
	 */
	int mAttachLimit = 1000;
	/**
	 * Target file for the camera, kept in saved state so the capture result can still report it
	 * after the fragment is recreated.
	 */
	Uri outputFileUri;
	HeaderScrollController tabHelper;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.photo_selector_fragment, null);
		context=getActivity();
		pager=(MyViewPager)root.findViewById(R.id.vkGroupsViewPager);
		tabs=(PagerSlidingTabStrip)root.findViewById(R.id.vkGroupsTabStrip);
		bottomLayout=root.findViewById(R.id.bottomBar);
		acceptAttaches=(Button)root.findViewById(R.id.accept);
		acceptAttaches.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptSelections();
			}
		});
		cancelButton=(Button)root.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		});
		setHasOptionsMenu(true);
		fadeout=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		List<Fragment> fragments = new Vector<Fragment>();
		galleryFragment=new GalleryFragment();
		fragments.add(galleryFragment);
		if (!mOnlyGallery) {
			myAlbums=new VkPhotoAlbumsListFragment();
			fragments.add(myAlbums);
			if (gid!=0) {
				groupAlbums=new VkPhotoAlbumsListFragment();
				fragments.add(groupAlbums);
			}

		}
		FragmentManager fm=getChildFragmentManager();

		// After recreation the child fragment manager already holds the page fragments under
		// FragmentPagerAdapter's tags, so they are reused and the adapter hands out the attached
		// instances; a fresh one is made only when the tag is absent.
		galleryFragment=(GalleryFragment) fm.findFragmentByTag(makeFragmentName(pager.getId(),0));
		if (galleryFragment==null)
			galleryFragment=new GalleryFragment();
		myAlbums=(VkPhotoAlbumsListFragment) fm.findFragmentByTag(makeFragmentName(pager.getId(),1));
		if (myAlbums==null) {
			myAlbums=new VkPhotoAlbumsListFragment();
			// The own-albums page gets the current user id, album id 0, pick mode, the current
			// selection and the total attachment count.
			Bundle myArgs=new Bundle();
			myArgs.putBoolean("myPhotoTags",true);
			myArgs.putLong("uid",Account.user_id);
			myArgs.putLong("aid",0);
			myArgs.putBoolean("pick_photos", true);
			myArgs.putParcelableArrayList("selected_photos", selectedPhotos);
			myArgs.putInt("total_att_count", totalAttCount);
			myAlbums.setArguments(myArgs);
		}
		// The group page is built only for a nonzero gid; it passes the group id under "uid" and
		// adds the admin flag.
		if (gid!=0) {
			groupAlbums=(VkPhotoAlbumsListFragment) fm.findFragmentByTag(makeFragmentName(pager.getId(),2));
			if (groupAlbums==null) {
				groupAlbums=new VkPhotoAlbumsListFragment();
				Bundle groupArgs=new Bundle();
				groupArgs.putBoolean("myPhotoTags",true);
				groupArgs.putLong("uid",gid);
				groupArgs.putLong("aid",0);
				groupArgs.putBoolean("pick_photos", true);
				groupArgs.putParcelableArrayList("selected_photos", selectedPhotos);
				groupArgs.putInt("total_att_count", totalAttCount);
				groupArgs.putBoolean("is_admin", mIsGroupAdmin);
				groupAlbums.setArguments(groupArgs);
			}
		}
		pagerAdapter=new PagerAdapter(fm);
		if (!mOnlyGallery) {
			if (gid!=0) {}
		}
		else {
			// Gallery-only mode hides the tabs and blocks swiping, so the first page is the only
			// one the user reaches.
			tabs.setVisibility(View.GONE);
			pager.setSwipable(false);
		}
		updateCountersUI();
		pager.setAdapter(pagerAdapter);
		// A limit of 3 keeps every page (at most three) alive, so their adapters stay available to
		// checkSelections.
		pager.setOffscreenPageLimit(3);
		tabs.setViewPager(pager);
		if (Lounge.mAllowLStyle) {
			helper.setTabStripStyle(tabs, getActivity(), true);
			View shadow = root.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow != null)
					shadow.setVisibility(View.VISIBLE);
		}
		
		else {
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
	        tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}
		return root;
	}
	
	// Tag under which FragmentPagerAdapter stores its page fragments
	private static String makeFragmentName(int viewId, long id) {
	     // The id part is the page position because PagerAdapter keeps the default item id; for
	     // pager id 7 and position 2 this gives "android:switcher:7:2".
	     return "android:switcher:" + viewId + ":" + id;
	 }

	/**
	 * Sends the current selection state to a picking screen, whose reply arrives in
	 * onActivityResult under REQUEST_CODE_PICK_PHOTO.
	 */
	public void startForResult(Intent intent) {
		intent.putExtra("total_att_count", totalAttCount);
		intent.putExtra("selected_photos_count", selectedPhotosCount);
		intent.putParcelableArrayListExtra("selected_photos", selectedPhotos);
		intent.putExtra("attach_limit", mAttachLimit);
		startActivityForResult(intent, Const.REQUEST_CODE_PICK_PHOTO);
	}
	
	/**
	 * Like startForResult but for device gallery buckets; it also passes the gallery-only flag,
	 * and the reply comes under REQUEST_CODE_PICK_PHOTOS_OWN_GALLERY.
	 */
	public void startBucketForResult(Intent intent) {
		intent.putExtra("total_att_count", totalAttCount);
		intent.putExtra("selected_photos_count", selectedPhotosCount);
		intent.putParcelableArrayListExtra("selected_photos", selectedBuckets);
		intent.putExtra("attach_limit", mAttachLimit);
		intent.putExtra("only_gallery",mOnlyGallery);
		startActivityForResult(intent, Const.REQUEST_CODE_PICK_PHOTOS_OWN_GALLERY);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case Const.REQUEST_CODE_PICK_PHOTOS_OWN_GALLERY:
			if (data!=null && resultCode == Const.RESULT_CODE_OK) {
				selectedPhotosCount = data.getIntExtra("count", 0);
				// Only the bucket list is replaced here; selectedPhotos stays as it was, while the
				// count takes the reply's "count" value.
				selectedBuckets = data.getParcelableArrayListExtra("selected_photos");
				boolean accepted = data.getBooleanExtra("accepted", false);
				totalAttCount = data.getIntExtra("total_att_count", 0);
				if (accepted) {
					acceptSelections();
				}
				checkSelections();
				updateCountersUI();
			}
			else if (resultCode==Const.RESULT_CODE_CANCEL) getActivity().finish();
			break;
		case Const.REQUEST_CODE_PICK_PHOTO:
			if (data!=null && resultCode == Const.RESULT_CODE_OK) {
				selectedPhotosCount = data.getIntExtra("count", 0);
				selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
				boolean accepted = data.getBooleanExtra("accepted", false);
				totalAttCount = data.getIntExtra("total_att_count", 0);
				if (accepted) {
					acceptSelections();
				}
				checkSelections();
				updateCountersUI();
			}
			else if (resultCode==Const.RESULT_CODE_CANCEL) getActivity().finish();
			break;
		case Const.RESULT_IMAGE_CAPTURE:
			if (resultCode==Activity.RESULT_OK){
				Intent i=new Intent();
				i.putExtra("image_path", outputFileUri.toString());
				getActivity().setResult(RESULT_IMAGE_CAPTURED, i);
				getActivity().finish();
			}
			break;
		default:break;
		}
	}
	
	/**
	 * For example, a count of 3 shows the attachments label followed by " 3" and enables the
	 * button; a count of 0 shows the bare label and disables it, so an empty selection cannot be
	 * accepted.
	 */
	public void updateCountersUI(){
		if (selectedPhotosCount>0){
			acceptAttaches.setText(getActivity().getString(R.string.attachments)+" "+String.valueOf(selectedPhotosCount));
			acceptAttaches.setEnabled(true);
		}
		else{
			acceptAttaches.setText(getActivity().getString(R.string.attachments));
			acceptAttaches.setEnabled(false);
		}
	}
	
	/**
	 * Recounts selections on every album page and the gallery page that exists, skipping any list
	 * or fragment that is null, then refreshes the button.
	 */
	public void checkSelections(){
		if (selectedPhotos!=null){
			helper.WriteError("SELECTED PHOTOS ARE NOT NULL");
			if (myAlbums!=null){
				checkAdapters(myAlbums.adapter, null);
			}
			if (groupAlbums!=null){
				checkAdapters(groupAlbums.adapter, null);
			}
		}
		if (selectedBuckets!=null) {
			helper.WriteError("SELECTED BUCKETS ARE NOT NULL");
			if (galleryFragment!=null){
				helper.WriteError("CHECK BUCKETS");
				checkAdapters(null, galleryFragment.adapter);
			}
		}
		updateCountersUI();
	}
	
	/**
	 * Returns both lists under separate keys with RESULT_PHOTOS_SELECTED and closes the activity.
	 */
	public void acceptSelections(){
		Intent i=new Intent();
		i.putParcelableArrayListExtra("selected_photos", selectedPhotos);
		i.putParcelableArrayListExtra("selected_bucket_items", selectedBuckets);
		getActivity().setResult(RESULT_PHOTOS_SELECTED,i);
		getActivity().finish();
	}
	
	// The same counts as checkAdapters, for the album pages that use AlbumsAdapter and AlbumAdapter.
	public void updateSelectionCounts(ArrayAdapter albumsAdapter, ArrayAdapter bucketsAdapter){
		if (albumsAdapter!=null && selectedPhotos!=null){
			for (int i=0; i<albumsAdapter.getCount(); i++){
				Album album=(Album)albumsAdapter.getItem(i);
				album.selectedPhotosCount = 0;
				for (int j=0; j<selectedPhotos.size(); j++)
					if (album.aid == selectedPhotos.get(j).aid)
						album.selectedPhotosCount++;
			}
			albumsAdapter.notifyDataSetChanged();
		}
		if (bucketsAdapter!=null && selectedBuckets!=null) {
			for (int i=0; i<bucketsAdapter.getCount(); i++) {
				ImageEntry entry=(ImageEntry)bucketsAdapter.getItem(i);
				entry.state = 0;
				for (int j=0; j<selectedBuckets.size(); j++)
					if (entry.url.equals(selectedBuckets.get(j).bucketID))
						entry.state++;
			}
			bucketsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every count is reset to zero before counting, so removed selections drop out. Either adapter
	 * may be null, and checkSelections passes one at a time.
	 */
	public void checkAdapters(VkPhotoAlbumsListAdapter adapter, GalleryAdapter galleryAdapter){
		if (adapter!=null && selectedPhotos!=null){
			for (int i=0; i<adapter.getCount(); i++){
				adapter.getItem(i).selectedPhotosCount = 0;
				for (int j=0; j<selectedPhotos.size(); j++){
					if (adapter.getItem(i).aid == selectedPhotos.get(j).aid)
						adapter.getItem(i).selectedPhotosCount++;
				}
			}
			adapter.notifyDataSetChanged();
		}
		if (galleryAdapter!=null && selectedBuckets!=null) {
			for (int i=0; i<galleryAdapter.getCount(); i++) {
				galleryAdapter.getItem(i).selectedCount = 0;
				for (int j=0; j<selectedBuckets.size(); j++)
					if (galleryAdapter.getItem(i).bucketID.equals(selectedBuckets.get(j).bucketID)) {
						galleryAdapter.getItem(i).selectedCount++;
					}
			}
			galleryAdapter.notifyDataSetChanged();
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt){
		// Puts the text on the clipboard as a plain-text clip labelled "Copied Text"; these
		// clipboard classes need API 11.
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
		ClipData clip = ClipData.newPlainText("Copied Text",txt);
		clipboard.setPrimaryClip(clip);
	}
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("selected_photos",selectedPhotos);
        outState.putInt("selected_photos_count",selectedPhotosCount);
        outState.putInt("total_att_count",totalAttCount);
        outState.putParcelableArrayList("selected_bucket_items", selectedBuckets);
        outState.putBoolean("is_admin", mIsGroupAdmin);
        outState.putLong("group_id", gid);
        outState.putBoolean("only_gallery", mOnlyGallery);
        outState.putInt("attach_limit", mAttachLimit);
        outState.putInt("temp_images_count", tempImagesCount);
        if (outputFileUri!=null) outState.putString("output_uri", outputFileUri.toString());
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments=getArguments();
		if (arguments!=null){
			mOnlyGallery = arguments.getBoolean("only_gallery");
			mAttachLimit = arguments.getInt("attach_limit", 10);
			selectedPhotos = arguments.getParcelableArrayList("selected_photos");
			if (selectedPhotos!=null) 
				selectedPhotosCount = selectedPhotos.size();
			else 
				selectedPhotos = new ArrayList<Photo>();
			selectedBuckets = arguments.getParcelableArrayList("selected_bucket_items");
			if (selectedBuckets!=null) 
				selectedPhotosCount += selectedBuckets.size();
			else
				selectedBuckets = new ArrayList<BucketItem>();
			totalAttCount = arguments.getInt("total_att_count", 0);
			mIsGroupAdmin = arguments.getBoolean("is_admin", false);
			gid = arguments.getLong("group_id",0);
			tempImagesCount = arguments.getInt("temp_images_count", 0);
		}
		if (savedInstanceState!=null) {
			mOnlyGallery = savedInstanceState.getBoolean("only_gallery");
			mAttachLimit = savedInstanceState.getInt("attach_limit", 10);
			selectedPhotos = savedInstanceState.getParcelableArrayList("selected_photos");
			if (selectedPhotos!=null) 
				selectedPhotosCount = selectedPhotos.size();
			else 
				selectedPhotos = new ArrayList<Photo>();
			selectedBuckets = savedInstanceState.getParcelableArrayList("selected_bucket_items");
			if (selectedBuckets!=null) 
				selectedPhotosCount += selectedBuckets.size();
			else
				selectedBuckets = new ArrayList<BucketItem>();
			totalAttCount = savedInstanceState.getInt("total_att_count", 0);
			mIsGroupAdmin = savedInstanceState.getBoolean("is_admin", false);
			gid = savedInstanceState.getLong("group_id",0);
			tempImagesCount = savedInstanceState.getInt("temp_images_count", 0);
			String temp = savedInstanceState.getString("output_uri");
			if (temp!=null) {
				outputFileUri = Uri.parse(temp);
			}
		}
		if (Account.access_token!=null) api=new Api(Account.access_token, Const.API_ID);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
	    switch (item.getItemId()) {
	    // The camera writes to capture<n>.jpg in the app directory, where n is tempImagesCount,
	    // which is not incremented here. Its reply comes back under RESULT_IMAGE_CAPTURE. Without
	    // mounted external storage a toast is shown instead, and the item counts as handled in
	    // both cases.
	    case R.id.takePhoto:{
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    	    File photo = new File(Const.getAppDir(), "capture" + String.valueOf(tempImagesCount) + ".jpg" );
			    outputFileUri = Uri.fromFile(photo);
	    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	    		startActivityForResult(intent, Const.RESULT_IMAGE_CAPTURE);
    		}
    		else Toast.makeText(getActivity(), R.string.mediaNotMounted, Toast.LENGTH_SHORT).show();
    		res = true;
    		break;
    		}
	    default:
	    	res = super.onOptionsItemSelected(item);
	    	break;
	    }
	    return res;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.photo_selector, menu);
	}
	
	/**
	 * Pages are served in a fixed order: 0 is the gallery, 1 is the user's albums and 2 is the
	 * group albums, which exists only when gid is nonzero.
	 */
	public class PagerAdapter extends FragmentPagerAdapter{
		@Override
		public int getCount() {
			return gid!=0?3:2;
		}
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// The group page is checked first; positions 0 and 1 fall through to the switch.
			if (gid!=0 && position==2) f=groupAlbums;
			else
				switch (position){
					case 0:
						f=galleryFragment;
						break;
					case 1:
						f=myAlbums;
						break;
				}
			return f;
		}
		@Override
		public String getPageTitle(int position) {
			// Titles are the uppercased labels for the same three positions that getItem serves.
			String title = null;
			switch (position) {
				case 0:
					title = getActivity().getResources().getString(R.string.on_device).toUpperCase();
					break;
				case 1:
					title = getActivity().getResources().getString(R.string.my_albums).toUpperCase();
					break;
				case 2:
					title = getActivity().getResources().getString(R.string.group_albums).toUpperCase();
					break;
			}
				
			return title;
		}
	}
}
