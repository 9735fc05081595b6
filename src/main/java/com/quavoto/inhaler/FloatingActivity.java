/*
 * Shows one of many screens as a dimmed floating window whose size is a fraction of the display.
 * The integer extra "fragment" from the launching intent chooses which fragment fills
 * R.id.somefrag, what the action bar shows and how large the window is. onCreate either builds
 * that fragment on a first launch or re-binds the one the fragment manager restored, then applies
 * the theme bitmap and calls setActivityParams, which runs again on configuration changes. Back
 * presses go first to the post, comments or video fragment so it can close its emoji panel or edit
 * mode. onStart and onStop keep a shared activity counter balanced and start the long-poll
 * service.
 */
package com.quavoto.inhaler;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FloatingActivity extends FragmentActivity {
	
	WindowManager.LayoutParams params;
	ActionBar bar;
	/**
	 * References to the hosted fragment, set when setFragment creates one. After a recreation only
	 * the extended post, comments and video references are re-bound, because those are the only
	 * ones onBackPressed consults.
	 */
	AccountSwitcherFragment accountSwitcherFragment;
	VkFriendsMainFragment vkFriendsMainFragment;
	VkGroupsFragment vkGroupsFragment;
	VkAddWallPostFragment vkAddWallPostFragment;
	VkExtendedPostFragment vkExtendedPostFragment;
	VkSendShortMessageFragment vkSendShortMessageFragment;
	VkBannedListFragment vkBannedListFragment;
	VkGroupBannedListFragment vkGroupBannedListFragment;
	VkTopicsFragment vkTopicsFragment;
	VkCommentsFragment vkCommentsFragment;
	VkVideoFragment vkVideoFragment;
	VkProfileFragment vkProfileFragment;
	ArtistInfoGridFragment artistInfoGridFragment;
	ArtistInfoListFragment artistInfoListFragment;
	AlbumFragment albumFragment;
	/**
	 * Code of the hosted screen, read from the intent extra. It stays -1 when the intent carries
	 * no extras, and onConfigurationChanged then passes -1 to setActivityParams, where no case
	 * matches.
	 */
	int fragment = -1;
	VkUsersListFragment vkUsersListFragment;
	/**
	 * Holds the same code as fragment; onBackPressed switches on it to decide which fragment sees
	 * the back key first.
	 */
	int currFragment;
	FragmentTransaction fTrans;
	Bundle extras;
	/**
	 * Raw display size in pixels from the last setActivityParams call; the window size is derived
	 * from these two values.
	 */
	int width;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	int height;
	
	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		// Stores a fixed 1 under "fragment". onCreate takes the screen code from the intent
		// extras, not from this bundle.
		outState.putInt("fragment", 1);
		super.onSaveInstanceState(outState);
	}
	
	PullToRefreshAttacher getPullToRefreshAttacher() {
        return mPullToRefreshAttacher;
    }
	
	@Override
	public void onBackPressed(){
		// For these three codes, the first press closes the emoji panel, the next leaves edit
		// mode, and only a later press reaches the default handling. A null reference skips
		// straight to the default.
		switch (currFragment){
		case 4:
			if (vkExtendedPostFragment != null)
			{
				if (vkExtendedPostFragment.isEmojiShowing()) vkExtendedPostFragment.hideEmoji();
				else if (vkExtendedPostFragment.isEditMode()) vkExtendedPostFragment.exitEditMode();
				else super.onBackPressed();
			}
			else super.onBackPressed();
			break;
		case Const.FRAGMENT_CODE_COMMENTS:
			if (vkCommentsFragment != null)
			{
				if (vkCommentsFragment.isEmojiShowing()) vkCommentsFragment.hideEmoji();
				else if (vkCommentsFragment.isEditMode()) vkCommentsFragment.exitEditMode();
				else super.onBackPressed();
			}
			else super.onBackPressed();
			break;
		case Const.FRAGMENT_CODE_VKVIDEO:
			if (vkVideoFragment != null)
			{
				if (vkVideoFragment.isEmojiShowing()) vkVideoFragment.hideEmoji();
				else if (vkVideoFragment.isEditMode()) vkVideoFragment.exitEditMode();
				else super.onBackPressed();
			}
			else super.onBackPressed();
			break;
		default:
			super.onBackPressed();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws; the action
        // bar it enables is fetched a few lines below.
        requestWindowFeature( Window.FEATURE_ACTION_BAR);
        // Dims the content behind this window; the strength of 0.65 is set later in
        // setActivityParams.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.floating_activity);
		// The attacher is created before setFragment commits a fragment, so it already exists when
		// the hosted fragment can first reach it through getPullToRefreshAttacher.
		mPullToRefreshAttacher = PullToRefreshAttacher.get(FloatingActivity.this);
		bar = getActionBar();
    	bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        
        extras = getIntent().getExtras();
        // After a recreation the fragment manager restores the old fragment. setFragment is
        // skipped; restoreFragment reads the id again and picks up the restored fragment.
        if (savedInstanceState == null)
        	setFragment();
        else if (extras != null)
        	restoreFragment();
        
        // One theme bitmap backs both the pull-to-refresh header and the action bar, each through
        // its own BitmapDrawable.
        Bitmap bmp = Lounge.mTheme.getActionBarBitmap();
        
        ((DefaultHeaderTransformer) mPullToRefreshAttacher.getHeaderTransformer()).setProgressBarColor(Lounge.mTheme.mDarkenColor);
        ((DefaultHeaderTransformer) mPullToRefreshAttacher.getHeaderTransformer()).setContentLayoutBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
        BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
        getActionBar().setBackgroundDrawable(d);
        
        setActivityParams(extras.getInt("fragment"));
	}
	
	/**
	 * The size is recomputed from the current display on every call, so calling it again after
	 * rotation picks up the new width and height.
	 */
	public void setActivityParams(int fragment)
	{
		Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        
        // width and height are raw pixels and set the window size; the dp values below only choose
        // the tablet branch.
        width = size.x;
        height = size.y;
        
        params = getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;
        // Example: 1080 x 1920 px at density 3.0 gives 360 x 640 dp, so the smallest width is 360.
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        // The window gets width / widthFactor and height / heightFactor. coeff stays 1.0 for every
        // code, and only code 1000 sets stretch.
        Double widthFactor = 1.0;
        Double heightFactor = 1.1;
        Double coeff = 1.0;
        Boolean stretch = false;
        
        switch (fragment)
        {
        case Const.FRAGMENT_CODE_FRIENDS:
        	bar.setIcon(R.drawable.ic_action_persons);
        	bar.setTitle(R.string.friends);
        	break;
        case 4:
        	bar.setIcon(R.drawable.ic_action_view_as_list_white);
        	bar.setTitle(R.string.wallpost);
        	heightFactor = 1.1;
        	break;
        case 3:
        	bar.setIcon(R.drawable.content_edit);
        	bar.setTitle(R.string.newpost);
        	// A factor of 1.2 gives a shorter window: on a display 1920 px tall the height is 1600
        	// px instead of 1745.
        	heightFactor = 1.2;
        	break;
        case Const.FRAGMENT_CODE_COMMENTS:
        	bar.setIcon(R.drawable.ic_action_chat_white);
        	bar.setTitle(R.string.comments);
        	break;
        case 5:
        	bar.setIcon(R.drawable.content_edit);
        	bar.setTitle(R.string.newmessage);
        	heightFactor = 1.2;
        	break;
        case 6:
        	bar.setIcon(R.drawable.content_edit);
        	bar.setTitle(R.string.newmessage);
        	heightFactor = 1.2;
        	break;
        case Const.FRAGMENT_CODE_VKGROUPS:
        	bar.setIcon(R.drawable.social_group);
        	bar.setTitle(R.string.groups);
        	break;
        case Const.FRAGMENT_CODE_VK_BANNED:
        	bar.setIcon(R.drawable.ic_action_persons);
        	bar.setTitle(R.string.hiddenNews);
        	break;
        // No title is set for this code, so the action bar keeps the title it already had.
        case Const.FRAGMENT_CODE_GROUP_BANNED:
        	bar.setIcon(R.drawable.ic_action_persons);
        	break;
        case Const.FRAGMENT_CODE_TOPICS:
        	bar.setIcon(R.drawable.ic_action_view_as_list_white);
        	bar.setTitle(getResources().getString(R.string.topics));
        	break;
        case Const.FRAGMENT_CODE_VKUSERS_LIST:
        	bar.setIcon(R.drawable.ic_action_persons);
        	break;
        // Code 1000 hides the home and up elements and lets the window wrap its content in height
        // instead of taking a fixed fraction.
        case 1000:
        	bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setTitle(R.string.chooseAcc);
            stretch = true;
        	break;
        case Const.FRAGMENT_CODE_VKVIDEO:
        	bar.setIcon(R.drawable.device_access_video);
        	bar.setTitle(getResources().getString(R.string.video));
        	break;
        case Const.FRAGMENT_CODE_ARTIST_GRID:
        	bar.setIcon(R.drawable.ic_action_hardware_headphones);
        	break;
        case Const.FRAGMENT_CODE_ARTIST_LIST:
        	bar.setIcon(R.drawable.ic_action_hardware_headphones);
        	break;
        case Const.FRAGMENT_CODE_ALBUM_INFO:
        	bar.setIcon(R.drawable.ic_action_hardware_headphones);
        	break;
        case Const.FRAGMENT_CODE_RECOMMENDED_TRACKS:
        	bar.setIcon(R.drawable.ic_action_hardware_headphones);
    		break;
        case Const.FRAGMENT_CODE_POPULAR_TRACKS:
        	bar.setIcon(R.drawable.ic_action_hardware_headphones);
        	break;
        case Const.FRAGMENT_CODE_LYRICS:
        	bar.setIcon(R.drawable.ic_action_view_as_list_white);
        	heightFactor = 1.1;
        	break;
        case Const.FRAGMENT_CODE_GROUP_CREATOR:
        	bar.setTitle(getString(R.string.create_group));
        	break;
        case Const.FRAGMENT_CODE_GROUP_EDITOR:
        	bar.setTitle(getString(R.string.edit_group));
        	break;
        }
        // Runs after the switch for every code, so the home area and the icons chosen above stay
        // hidden.
        getActionBar().setDisplayShowHomeEnabled(false);

        // A tablet whose smallest width is exactly 720 dp takes the second branch.
        if (helper.isTablet(this))
        {
        	// Larger tablets and landscape use larger divisors, which makes the window a smaller
        	// share of the display. Example: a 1024 x 600 dp landscape tablet at density 1 gets
        	// 1024 / 1.4 = 731 px.
        	if (smallestWidth < 720)
        	{
        		if (helper.isLandscape(this))
        			widthFactor = 1.4;
        		else
        			widthFactor = 1.1;
        	}
        	else
        	if (smallestWidth >= 720)
        	{
        		if (helper.isLandscape(this))
        			widthFactor = 1.7;
        		else
        			widthFactor = 1.2;
        	}
        }
        else
        {
        	// Phones use 1.1 in either orientation, so a display 1080 px wide gives a window 981
        	// px wide.
        	widthFactor = 1.1;
        }
        
        // Computed in doubles; intValue below truncates, so 1920 / 1.1 = 1745.45 becomes 1745.
        Double w = width / widthFactor * coeff;
        Double h = height / heightFactor * coeff;
        
        params.width = w.intValue();
        if (!stretch)
        	params.height = h.intValue();
        else
        	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window itself stays fully opaque while FLAG_DIM_BEHIND darkens the content behind it
        // by 0.65.
        params.alpha = 1.0f;
        params.dimAmount = 0.65f;
        // The changed attributes take effect only once they are written back to the window.
        getWindow().setAttributes(params);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
        switch (item.getItemId()) {
        // The up arrow closes the floating window instead of navigating to a parent screen.
        case android.R.id.home:
        	finish();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
        super.onConfigurationChanged(newConfig);
        // Uses the field set by setFragment, or by restoreFragment after a recreation.
        setActivityParams(fragment);
	}
	
	/**
	 * Reads the code again and takes the fragment that the manager restored into R.id.somefrag,
	 * because the fields of the previous instance are gone. For any other fragment type the
	 * references stay null.
	 */
	private void restoreFragment()
	{
		fragment = extras.getInt("fragment");
		currFragment = fragment;
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.somefrag);
		if (f instanceof VkExtendedPostFragment) vkExtendedPostFragment = (VkExtendedPostFragment) f;
		else if (f instanceof VkCommentsFragment) vkCommentsFragment = (VkCommentsFragment) f;
		else if (f instanceof VkVideoFragment) vkVideoFragment = (VkVideoFragment) f;
	}
	
	/**
	 * Each known code creates its fragment and replaces whatever sits in R.id.somefrag. An unknown
	 * code leaves the container empty, and null extras add nothing, leaving fragment at -1.
	 */
	private void setFragment()
	{
		FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

		if (extras != null)
		{
			fragment = extras.getInt("fragment");
			currFragment = fragment;
			switch (fragment)
			{
			case Const.FRAGMENT_CODE_FRIENDS:
				vkFriendsMainFragment = new VkFriendsMainFragment();
				fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fTrans.replace(R.id.somefrag, vkFriendsMainFragment);
				// Arguments must be set before the fragment attaches. Because commit only
				// schedules the transaction, the fields assigned after it also land before the
				// fragment's lifecycle starts.
				vkFriendsMainFragment.setArguments(extras);
				fTrans.commit();
				// getLong returns 0 when "uid" is absent from the extras.
				vkFriendsMainFragment.user_id = extras.getLong("uid");
				vkFriendsMainFragment.tabletMode = true;
				break;
			case Const.FRAGMENT_CODE_VKUSERS_LIST:
				vkUsersListFragment = new VkUsersListFragment();
				fTrans.replace(R.id.somefrag, vkUsersListFragment);
				vkUsersListFragment.setArguments(extras);
				fTrans.commit();
				break;
			case 4:
				// This screen gets no arguments bundle; its data is copied into public fields
				// instead. A missing string key yields null and a missing boolean yields false
				// unless a default is given.
				vkExtendedPostFragment = new VkExtendedPostFragment();
				fTrans.replace(R.id.somefrag, vkExtendedPostFragment);
				fTrans.commit();
				vkExtendedPostFragment.owner_id = extras.getLong("owner_id");
				vkExtendedPostFragment.post_id = extras.getLong("post_id");
				vkExtendedPostFragment.copyOwnerId = extras.getLong("copy_owner_id");
				vkExtendedPostFragment.owner_name = extras.getString("owner_name");
				vkExtendedPostFragment.first_n = extras.getString("first_name");
				vkExtendedPostFragment.last_n = extras.getString("last_name");
				vkExtendedPostFragment.copy_owner_name = extras.getString("copy_owner_name");
				vkExtendedPostFragment.group_name = extras.getString("group_name");
				vkExtendedPostFragment.photo_medium_rec = extras.getString("photo_medium_rec");
				vkExtendedPostFragment.unparsed = extras.getString("unparsed");
				vkExtendedPostFragment.mypage = extras.getBoolean("mypage");
				vkExtendedPostFragment.forComment = extras.getBoolean("comment");
				vkExtendedPostFragment.fromNews = extras.getBoolean("from_news");
				vkExtendedPostFragment.needGetPost = extras.getBoolean("get_post", false);
				vkExtendedPostFragment.copy_photo = extras.getString("copy_photo");
				vkExtendedPostFragment.signerName = extras.getString("signer_name");
				vkExtendedPostFragment.mIamAdmin = extras.getBoolean("as_admin", false);
				vkExtendedPostFragment.group_id = extras.getLong("group_id");
				vkExtendedPostFragment.mypage = extras.getBoolean("mypage", false);
				break;
			case Const.FRAGMENT_CODE_VKGROUPS:
				vkGroupsFragment = new VkGroupsFragment();
				fTrans.replace(R.id.somefrag, vkGroupsFragment);
				vkGroupsFragment.setArguments(extras);
				fTrans.commit();
				break;
			case 3:
				vkAddWallPostFragment = new VkAddWallPostFragment();
				fTrans.replace(R.id.somefrag, vkAddWallPostFragment);
				vkAddWallPostFragment.setArguments(extras);
				fTrans.commit();
				break;
			case 5:
				vkSendShortMessageFragment = new VkSendShortMessageFragment();
				fTrans.replace(R.id.somefrag, vkSendShortMessageFragment);
				vkSendShortMessageFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_VK_BANNED:
				vkBannedListFragment = new VkBannedListFragment();
				fTrans.replace(R.id.somefrag, vkBannedListFragment);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_GROUP_BANNED:
				vkGroupBannedListFragment = new VkGroupBannedListFragment();
				fTrans.replace(R.id.somefrag, vkGroupBannedListFragment);
				vkGroupBannedListFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_TOPICS:
				vkTopicsFragment = new VkTopicsFragment();
				fTrans.replace(R.id.somefrag, vkTopicsFragment);
				vkTopicsFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_VKVIDEO:
				vkVideoFragment = new VkVideoFragment();
				fTrans.replace(R.id.somefrag, vkVideoFragment);
				vkVideoFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_COMMENTS:
				vkCommentsFragment = new VkCommentsFragment();
				fTrans.replace(R.id.somefrag, vkCommentsFragment);
				vkCommentsFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_ARTIST_GRID:
				artistInfoGridFragment = new ArtistInfoGridFragment();
				fTrans.replace(R.id.somefrag, artistInfoGridFragment);
				artistInfoGridFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_ALBUM_INFO:
				albumFragment = new AlbumFragment();
				fTrans.replace(R.id.somefrag, albumFragment);
				albumFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_ARTIST_LIST:
				artistInfoListFragment = new ArtistInfoListFragment();
				fTrans.replace(R.id.somefrag, artistInfoListFragment);
				artistInfoListFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_POPULAR_TRACKS:
				// This fragment and the ones in the following cases are held only in locals, so no
				// field keeps a reference to them.
				PopularTracksFragment popularTracksFragment = new PopularTracksFragment();
				fTrans.replace(R.id.somefrag, popularTracksFragment);
				popularTracksFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_RECOMMENDED_TRACKS:
				RecommendedTracksFragment recommendedTracksFragment = new RecommendedTracksFragment();
				fTrans.replace(R.id.somefrag, recommendedTracksFragment);
				recommendedTracksFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_POPULAR_BY_GENRE:
				TopByGenreFragment topByGenreFragment = new TopByGenreFragment();
				fTrans.replace(R.id.somefrag, topByGenreFragment);
				topByGenreFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_LYRICS:
				LyricsFragment lyricsFragment = new LyricsFragment();
				fTrans.replace(R.id.somefrag, lyricsFragment);
				lyricsFragment.setArguments(extras);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_GROUP_CREATOR:
				GroupCreatorFragment creator = new GroupCreatorFragment();
				fTrans.replace(R.id.somefrag, creator);
				fTrans.commit();
				break;
			case Const.FRAGMENT_CODE_GROUP_EDITOR:
				GroupEditorFragment editor = new GroupEditorFragment();
				fTrans.replace(R.id.somefrag, editor);
				editor.setArguments(extras);
				fTrans.commit();
				break;
			case 1000:
				// Pairs with the wrap-content height that setActivityParams chooses for code 1000.
				accountSwitcherFragment = new AccountSwitcherFragment();
				fTrans.replace(R.id.somefrag, accountSwitcherFragment);
				fTrans.commit();
				break;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    int action = event.getAction();

	    // ACTION_OUTSIDE arrives only when the window watches outside touches. Returning true
	    // consumes it here, so a tap outside the floating window does not go on to the default
	    // handling.
	    if (action == MotionEvent.ACTION_OUTSIDE) {
	        return true ;
	    }
	    return super.onTouchEvent(event);
	}
	
	public static boolean isTablet(Context context) {
	    // The size class is masked out of screenLayout, and the size constants grow with screen
	    // size, so both large and xlarge screens count as tablets.
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onStart() {    
        super.onStart();
        // Shared count of started activities. It goes up on every start and down in onStop, so the
        // two calls must stay paired.
        Counter.ACTIVITIES_COUNT++;
        helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
        Intent mServiceIntent = new Intent(this, LongPollService.class);
  	    
        // Called on every start. If the service is already running, it gets another start request
        // rather than a second instance.
        startService(mServiceIntent);
	}

	@Override
	public void onStop() { 
        super.onStop();
        Counter.ACTIVITIES_COUNT--;
        // Runs on every stop, whatever the counter value is after the decrement.
        helper.saveBackgroundEnteringTime(FloatingActivity.this);
        helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
	}

}
