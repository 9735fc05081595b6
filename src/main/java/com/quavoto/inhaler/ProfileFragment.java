/*
 * Shows one user's profile screen: a header with name, avatar, status, info cards, side buttons
 * and photo thumbnails, above a wall list that loads page by page. onCreate reads the owner id and
 * names from the arguments and builds the API client. onCreateView inflates the layout, finds the
 * header views, wires their listeners, and registers an upload broadcast receiver and the
 * pull-to-refresh attacher. onViewCreated either starts loadProfile or, when a wall adapter
 * survives in a retained instance, refills the header from the profile, photos and friendStatus
 * fields. onActivityResult turns results from the chat, repost, photo selector and composer
 * screens into confirm dialogs or a reload, and onScrollStateChanged starts the next-page task
 * near the end of the list.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.DescriptionView;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ProfileFragment extends Fragment implements AbsListView.OnScrollListener, uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {
	/**
	 * Static, so one pool of five scheduled threads is created with the class and shared by every
	 * ProfileFragment instance.
	 */
	private static final ScheduledExecutorService threadPool=Executors.newScheduledThreadPool(5);
	
	com.perm.kate.api.Api vkApi;
	com.perm.kate.api.WallMessageObject apiWrapper;
	
	ListView listView;
	
	Button expandCollapseButton;
	Button chatButton;
	Button addButton;
	Button acceptButton;
	ViewGroup descLayout;
	
	/**
	 * Boxed id of the profile owner, read from the uid argument in onCreate. It stays null when
	 * the fragment has no arguments, and it is sent to the post composer and used to build the
	 * copied profile link.
	 */
	public Long ownerId;
	String firstName=null;
	String lastName=null;
	String photoMedium=null;
	Boolean online=false;
	
	View headerView;
	View footerView;
	ProgressBar footerProgressBar;
	TextView nameText;
	ImageView avatarView;
	View headerMoreLayout;
	View infoCard;
	ViewGroup photoLayout;
	ViewGroup photosLayout;
	TextView statusText;
	TextView lastSeenText;
	ProgressBar progressBar;
	ViewGroup headerButtonsLayout;
	ViewGroup sideBar;
	ViewGroup sideButtonsLayout;
	
	User profile;
	/**
	 * Singleton loader, shared with the InfiniteScrollListener set up in onCreateView and used for
	 * the avatar and the photo thumbnails.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	int loadedCount;
	long lastLoadTime;
	long lastRefreshTime;
	/**
	 * Checked before the next-page task starts and before the reloads that follow composer and
	 * refresh results, so those paths start nothing while it is true.
	 */
	Boolean loadingInProgress=false;
	/**
	 * Upper bound for paging in onScrollStateChanged: with the default 0 the list count is never
	 * below it, so no further page is requested.
	 */
	Integer totalCount=0;
	/**
	 * Set in onCreate when ownerId equals Account.user_id. It picks the tablet lock layout, hides
	 * the header buttons and the friend-related side buttons, and flips the status and
	 * remove-friend menu items.
	 */
	Boolean isOwnProfile=false;
	Boolean profileLoaded=false;
	boolean photosLoaded=false;
	/**
	 * Last known friendship state. onViewCreated passes it to updateFriendButtons when it rebuilds
	 * a retained instance, and that method reads friend_status, so the field must be non-null by
	 * then.
	 */
	com.perm.kate.api.AreFriendsObject friendStatus;
	String accessToken;
	int wallOffset=0;
	View stubLeft;
	String pendingText;

	
	/**
	 * Drawn in onCreate from helper.getRandomInt with bounds 0 and 999999, and sent as random_key
	 * with each composer request.
	 */
	int randomKey;
	
	Button moreButton;
	Animation slideDownAnimation;
	
	/**
	 * Read in onCreateView to restore the extra layout's visibility and the more button's icon.
	 * Because the instance is retained, the value carries over to the new view after a
	 * configuration change.
	 */
	boolean expanded;
	boolean loading;
	
	ArrayList wallPosts;
	ArrayList mediaList;
	/**
	 * Raw list; showPhotos casts each element to Photo.
	 */
	ArrayList photos;
	
	/**
	 * True when the inflated layout contains a side bar view. It decides whether the header sits
	 * in the side bar or is added as a list header.
	 */
	Boolean hasSideBar=false;
	
	/**
	 * Survives view recreation because the instance is retained. onViewCreated treats a non-null
	 * adapter as an already loaded profile and skips the network load.
	 */
	WallPostAdapter2 wallAdapter;
	FriendRequestTask3 profileLoader;
	long userIdBox;
	WallLoadTask4 loadMoreTask;
	
	MenuItem removeFriendMenu;
	MenuItem setStatusMenu;
	
	ProfileFragment self;
	ImageView onlineImage;
	
	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime holds
	 * exactly one registration.
	 */
	BroadcastReceiver uploadReceiver;
	ImageView secondaryPhoto;
	ViewGroup extraLayout;
    uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher pullToRefresh;
	
	
	/**
	 * Maps a relation code from 1 to 7 and a sex code to a localized phrase. Sex 1 picks the F
	 * string and any other sex picks the M string; code 6 has a single string, and any other code
	 * returns the empty string. For example (4, 1) gives marriedF and (4, 2) gives marriedM. Both
	 * arguments are unboxed, so a null throws, and the fragment must be attached because
	 * getActivity supplies the resources.
	 */
	public String getRelationshipText(Integer relationshipId, Integer sex){
		String relationship = "";
		switch (relationshipId) {
		case 1: // single
			relationship = (sex==1)?(getActivity().getResources().getString(R.string.singleF)):(getActivity().getResources().getString(R.string.singleM));
			break;
		case 2: // in relationship
			relationship = (sex==1)?(getActivity().getResources().getString(R.string.inRelationshipF)):(getActivity().getResources().getString(R.string.inRelationshipM));
			break;
		case 3: // engaged
			relationship = (sex==1)?(getActivity().getResources().getString(R.string.engagedF)):(getActivity().getResources().getString(R.string.engagedM));
			break;
		case 4: // married
			relationship = (sex==1)?(getActivity().getResources().getString(R.string.marriedF)):(getActivity().getResources().getString(R.string.marriedM));
			break;
		case 5: // complicated
			relationship = (sex==1)?(getActivity().getResources().getString(R.string.complicatedF)):(getActivity().getResources().getString(R.string.complicatedM));
			break;
		case 6: // actively searching
			relationship = getActivity().getResources().getString(R.string.inActiveSearch);
			break;
		case 7: // in love
			relationship = (sex==1)?(getActivity().getResources().getString(R.string.inLoveF)):(getActivity().getResources().getString(R.string.inLoveM));
		default:
			break;
		}
		return relationship;
	}
	
	public ProfileFragment() {
	}
	
	/**
	 * Host activity, stored in onCreateView. fillProfile takes the online label from it, and the
	 * name font is loaded from its assets.
	 */
	Context context;

	/**
	 * Opens the composer as fragment 3, inside FloatingActivity on tablets and
	 * MainFragmentActivity otherwise, passing ownerId and randomKey. Because the fragment itself
	 * starts the activity, the result comes back to this onActivityResult, where
	 * REQUEST_CODE_NEW_WALL_POST triggers a reload.
	 */
	void openPostComposer(){
		Intent i;
		if(helper.isTablet(Lounge.context))
			i=new Intent(getActivity(), FloatingActivity.class);
		else
			i=new Intent(getActivity(), MainFragmentActivity.class);
		i.putExtra("fragment", 3);
		i.putExtra("owner_id", ownerId);
		i.putExtra("random_key", randomKey);
		this.startActivityForResult(i, Const.REQUEST_CODE_NEW_WALL_POST);
	}
	
	/**
	 * Request codes for the chat picker and the repost picker. Being final constants lets
	 * onActivityResult use them as case labels.
	 */
	final int chatRequestCode=1000;
	final int repostRequestCode=2000;

	/**
	 * Index 0 selects all posts and 1 the owner's posts, matching the item order in
	 * showFilterDialog. Any other index keeps the current filter, and the profile is reloaded in
	 * every case.
	 */
	public void setFilter(int type){
		switch(type){
			case 0:
				filterType=Const.FILTER_MODE_ALL;
				break;
			case 1:
				filterType=Const.FILTER_MODE_OWNER;
				break;
		}
		loadProfile();
	}
	
	/**
	 * Runs the task on the shared parallel executor instead of the serial default.
	 * onScrollStateChanged calls this only on Honeycomb or newer, where executeOnExecutor exists;
	 * the null becomes the task's parameter array.
	 */
	@TargetApi(11)
	void executeAsync(AsyncTask task){
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	/**
	 * loadProfile only starts a background task and returns. So setRefreshComplete runs right
	 * after the load starts, and the pull indicator closes before any data arrives.
	 */
	@Override
	public void onRefreshStarted(View v) {
		loadProfile();
		pullToRefresh.setRefreshComplete();
	}
	
	/**
	 * The branches are keyed on friend_status values 0, 2 and 3. The add and accept buttons are only ever
	 * made visible here, never hidden. The removeFriendMenu item from onCreateOptionsMenu must
	 * already exist for these branches.
	 */
	public void updateFriendButtons(com.perm.kate.api.AreFriendsObject status) {
		if (status.friend_status == 0 ) {
				addButton.setVisibility(View.VISIBLE);
			if(!isOwnProfile)
				removeFriendMenu.setVisible(false);
		}
		else if(status.friend_status == 2) {
			acceptButton.setVisibility(View.VISIBLE);
			removeFriendMenu.setVisible(false);
		}
		else {
			// Values other than 0 and 2 reach this branch, and only 3 on someone else's profile
			// changes anything. Status 1, for example, leaves the buttons and the menu as they
			// were.
			if(status.friend_status == 3 && !isOwnProfile)
				removeFriendMenu.setVisible(true);
		}
	}
	
	/**
	 * Uses the Honeycomb clipboard API with a plain-text clip labelled Copied Text.
	 * onOptionsItemSelected calls it only when SDK_INT is at least Honeycomb.
	 */
	@TargetApi(11)
	void copyToClipboard(String text){
		ClipboardManager cl=(ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip=ClipData.newPlainText("Copied Text", text);
		cl.setPrimaryClip(clip);
	}
	
	/**
	 * Current wall filter. showFilterDialog reads it to preselect an item, and setFilter writes it
	 * before reloading.
	 */
	int filterType=Const.FILTER_MODE_ALL;
	boolean filterChanged=false;
	/**
	 * Shows a single-choice dialog with all posts at index 0 and the user's posts at index 1. The
	 * item matching filterType is preselected; a value matching neither mode preselects 0.
	 */
	public void showFilterDialog(){
		filterChanged=true;
		
		Resources resources=getActivity().getResources();
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		String[] sources={resources.getString(R.string.allposts),resources.getString(R.string.postsOfUser)};
		int selected=0;
		switch(filterType){
		case Const.FILTER_MODE_ALL:
			selected=0;
			break;
		case Const.FILTER_MODE_OWNER:
			selected=1;
			break;
		}
		builder.setSingleChoiceItems(sources, selected, new SelectOptionListener(this));
		builder.show();
	}
	
	/**
	 * Starts a fresh WallLoadTask3 on the parallel pool on every call, without consulting
	 * loadingInProgress. The onActivityResult reload branches check that flag first; setFilter and
	 * onRefreshStarted do not.
	 */
	public void loadProfile(){
		new WallLoadTask3(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	/**
	 * Fills the header from profile in this order: status, then info cards appended to descLayout
	 * (contacts, personal, activities, interests, music, movies, TV, books, games, quotes, about),
	 * then avatar, online state, name and side buttons. Each card with content makes infoCard
	 * visible. Views are appended, not replaced, so each call needs the fresh header views that
	 * onCreateView creates.
	 */
	public void fillProfile(){
		try{
			statusText.setText(com.perm.kate.api.Api.unescape(profile.status));
		
			// mobile_phone, home_phone and the later text fields are dereferenced with length(), so a null field lands
			// in the catch block and stops filling.
			if(profile.mobile_phone.length()>0 || profile.home_phone.length()>0 || profile.city>0 || profile.country>0){
				// The contacts card lists city, country, mobile phone and home phone in that
				// order, each only when present. City 0 with a mobile number, for example, gives a
				// card with the mobile row alone.
				DescriptionView contactInfo=new DescriptionView(getActivity(), getString(R.string.contacts));
				if(profile.city>0)
					contactInfo.addItem(getString(R.string.hometown), profile.cityName);
				if(profile.country>0)
					contactInfo.addItem(getString(R.string.country), profile.countryName);
				if(profile.mobile_phone.length()>0)
					contactInfo.addItem(getString(R.string.mobile), profile.mobile_phone);
				if(profile.home_phone.length()>0)
					contactInfo.addItem(getString(R.string.homenumber), profile.home_phone);
				descLayout.addView(contactInfo);
				infoCard.setVisibility(View.VISIBLE);
			}
			// A personal card appears when there is a birth date or a relation code above 0. A
			// relation code above 7 still adds a row, whose text starts with the empty string from
			// getRelationshipText.
			if(profile.birthdate!=null || profile.relation>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView personal=new DescriptionView(getActivity(), getString(R.string.personal));
				if(profile.birthdate!=null)
					personal.addItem(getString(R.string.birthdate), profile.birthdate);
				if(profile.relation>0){
					if(profile.relation_partner_first_name!=null){
						// The partner name is only appended when relation_partner_first_name is non-null. Only that case
						// makes the personal card clickable.
						personal.addItem(getString(R.string.relation), getRelationshipText(profile.relation,profile.sex)+" "+profile.relation_partner_first_name+" "+profile.relation_partner_last_name);
						personal.setOnClickListener(new UserInfoClickListener(this));
					}
					else
						personal.addItem(getString(R.string.relation), getRelationshipText(profile.relation,profile.sex));
				}
				descLayout.addView(personal);
			}
			// The remaining cards share one pattern: a non-empty text field gets a titled card
			// with a single untitled row.
			if(profile.activities.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView activities=new DescriptionView(getActivity(), getString(R.string.activities));
				activities.addItem(null, profile.activities);
				descLayout.addView(activities);
			}
			if(profile.interests.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView interests=new DescriptionView(getActivity(), getString(R.string.interests));
				interests.addItem(null, profile.interests);
				descLayout.addView(interests);
			}
			if(profile.music.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView music=new DescriptionView(getActivity(), getString(R.string.fav_music));
				music.addItem(null, profile.music);
				descLayout.addView(music);
			}
			if(profile.movies.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView movies=new DescriptionView(getActivity(), getString(R.string.fav_movies));
				movies.addItem(null, profile.movies);
				descLayout.addView(movies);
			}
			if(profile.tv.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView acrtors=new DescriptionView(getActivity(), getString(R.string.fav_tv));
				acrtors.addItem(null, profile.tv);
				descLayout.addView(acrtors);
			}
			if(profile.books.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView favBooks=new DescriptionView(getActivity(), getString(R.string.fav_books));
				favBooks.addItem(null, profile.books);
				descLayout.addView(favBooks);
			}
			if(profile.games.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView favGames=new DescriptionView(getActivity(), getString(R.string.fav_games));
				favGames.addItem(null, profile.games);
				descLayout.addView(favGames);
			}
			if(profile.quotes.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView favQuotes=new DescriptionView(getActivity(), getString(R.string.fav_quotes));
				favQuotes.addItem(null, profile.quotes);
				descLayout.addView(favQuotes);
			}
			if(profile.about.length()>0){
				infoCard.setVisibility(View.VISIBLE);
				DescriptionView about=new DescriptionView(getActivity(), getString(R.string.about_user));
				about.addItem(null, profile.about);
				descLayout.addView(about);
			}
			
			// The largest photo URL is loaded through the shared ImageLoader, and the result goes
			// to PhotoLoadListener2 rather than straight into a view.
			imageLoader.loadImage(profile.photo_max, new PhotoLoadListener2(this));
			
			// Online on mobile shows an app-specific icon chosen by helper, and online otherwise
			// hides the icon. Offline leaves the icon's visibility untouched and shows the last
			// seen label followed by the formatted last_seen date.
			if(profile.online){
				if(profile.online_mobile){
					onlineImage.setImageResource(helper.getOnlineImageResource(profile.online_app, true));
					onlineImage.setVisibility(View.VISIBLE);
				}
				else
					onlineImage.setVisibility(View.GONE);
				lastSeenText.setText(context.getString(R.string.online).toLowerCase());
			}else
				lastSeenText.setText(getActivity().getResources().getString(R.string.last_seen)+" "+helper.getDate(Lounge.context, profile.last_seen, true));
			avatarView.setOnClickListener(new PhotoClickListener3(this));
			nameText.setText(profile.first_name+" "+profile.last_name);
			// Each side button is inflated from profile_sidebutton_view, given a title and a
			// counter, and appended in this order: photos with the user; on other users' profiles
			// friends, mutual, albums, music, videos and groups; then followers on any profile.
			// For example, a stranger whose counts are all 0 except 5 followers gets an albums
			// button showing - and a followers button showing 5.
			if (profile.user_photos_count > 0){
				View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
				TextView titleView=(TextView)v.findViewById(R.id.title);
				TextView counterView=(TextView)v.findViewById(R.id.counter);
				titleView.setText(getActivity().getResources().getString(R.string.photos_with_user));
				counterView.setText(String.valueOf(profile.user_photos_count));
				v.setOnClickListener(new PhotosWithUserClickListener(this));
				sideButtonsLayout.addView(v);
			}
			if(!isOwnProfile){
				if(profile.friends_count>0){
					View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
					TextView titleView=(TextView)v.findViewById(R.id.title);
					TextView counterView=(TextView)v.findViewById(R.id.counter);
					titleView.setText(getActivity().getResources().getString(R.string.friends));
					counterView.setText(String.valueOf(profile.friends_count));
					v.setOnClickListener(new UserProfileClickListener(this));
					sideButtonsLayout.addView(v);
				}if (profile.mutual_count>0){
					View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
					TextView titleView=(TextView)v.findViewById(R.id.title);
					TextView counterView=(TextView)v.findViewById(R.id.counter);
					titleView.setText(getActivity().getResources().getString(R.string.mutual));
					counterView.setText(String.valueOf(profile.mutual_count));
					v.setOnClickListener(new MutualFriendsClickListener(this));
					sideButtonsLayout.addView(v);
				}
				// the albums button is always shown, "-" when there are none
				{
					View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
					TextView titleView=(TextView)v.findViewById(R.id.title);
					TextView counterView=(TextView)v.findViewById(R.id.counter);
					titleView.setText(getActivity().getResources().getString(R.string.albums));
					counterView.setText(profile.albums_count!=0?String.valueOf(profile.albums_count):"-");
					v.setOnClickListener(new UserDetailsClickListener(this));
					sideButtonsLayout.addView(v);
				}
				if(profile.audios_count>0){
					View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
					TextView titleView=(TextView)v.findViewById(R.id.title);
					TextView counterView=(TextView)v.findViewById(R.id.counter);
					titleView.setText(getActivity().getResources().getString(R.string.music));
					counterView.setText(String.valueOf(profile.audios_count));
					v.setOnClickListener(new UserDetailsClickListener(this));
					sideButtonsLayout.addView(v);
				}
				if (profile.videos_count>0) {
					View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
					TextView titleView=(TextView)v.findViewById(R.id.title);
					TextView counterView=(TextView)v.findViewById(R.id.counter);
					titleView.setText(getActivity().getResources().getString(R.string.videos));
					counterView.setText(String.valueOf(profile.videos_count));
					v.setOnClickListener(new UserFollowingClickListener(this));
					sideButtonsLayout.addView(v);
				}
				if (profile.groups_count>0) {
					View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
					TextView titleView=(TextView)v.findViewById(R.id.title);
					TextView counterView=(TextView)v.findViewById(R.id.counter);
					titleView.setText(getActivity().getResources().getString(R.string.groups));
					counterView.setText(String.valueOf(profile.groups_count));
					v.setOnClickListener(new UserGroupsClickListener(this));
					sideButtonsLayout.addView(v);
				}
			}
			if(profile.followers_count>0){
				View v=getActivity().getLayoutInflater().inflate(R.layout.profile_sidebutton_view, null);
				TextView titleView=(TextView)v.findViewById(R.id.title);
				TextView counterView=(TextView)v.findViewById(R.id.counter);
				titleView.setText(getActivity().getResources().getString(R.string.followers));
				counterView.setText(String.valueOf(profile.followers_count));
				v.setOnClickListener(new FollowersClickListener(this));
				sideButtonsLayout.addView(v);
			}
		}catch (Exception e) {}
	}
	
	/**
	 * Adds one thumbnail per element of photos to photoLayout, sized by helper and filled from
	 * src_small. Any exception, such as a null list or a non-Photo element, stops the loop and
	 * only writes a debug line, so thumbnails added before the failure stay.
	 */
	public void showPhotos(){
		try{
		ArrayList<String> urls=new ArrayList<String>();
		ArrayList<Long> pids=new ArrayList<Long>();
		ArrayList<Long> oids=new ArrayList<Long>();
		if(photos.size()>0)
			photosLayout.setVisibility(View.VISIBLE);
		int counter=0;
		for(int i=0;i<photos.size();++i){
			ImageView iv=new ImageView(getActivity());
			Photo p=(Photo)photos.get(i);
			
			// The thumbnail size comes from the photo's width and height values and an 80dp bound.
			Pair<Integer, Integer> d=helper.getResizedDimensions(p.width,p.height, 0, helper.dipToPixels(Lounge.context, 80.0F), false);
			iv.setLayoutParams(new LinearLayout.LayoutParams(d.first, d.second));
			// FIT_XY stretches the bitmap to exactly the computed width and height.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setAdjustViewBounds(true);
			// setPadding takes raw pixels, so this is 3 pixels per side on every screen density.
			iv.setPadding(3, 3, 3, 3);
			// Every listener gets the same urls, oids and pids list objects plus its own position
			// from counter: 0 for the first photo, 1 for the second.
			iv.setOnClickListener(new PhotoViewerClickListener2(this,urls,oids,pids,counter++));
			imageLoader.displayImage(p.src_small, iv);
			photoLayout.addView(iv);
			
		}
		}catch(Exception e){helper.WriteDebug("profile: "+e.getMessage());}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case chatRequestCode:
				// The chat picker can return a chat id, a user id or both, and a missing extra
				// reads as 0. The message dialog opens only when at least one is non-zero, and
				// both values go to InputDialogConfirmListener.
				if(resultCode==Activity.RESULT_OK && data!=null){
					long chatId=data.getLongExtra("chat_id", 0);
					long uid=data.getLongExtra("user_id", 0);
					if(chatId!=0 || uid!=0){
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.newmessage);
						LinearLayout ll=new LinearLayout(getActivity());
						ll.setOrientation(LinearLayout.VERTICAL);
						ll.setGravity(Gravity.CENTER_HORIZONTAL);
						final EditText et=new EditText(getActivity());
						
						ll.setPadding(20, 20, 20, 5);
						et.setHint(R.string.composemessage);
						ll.addView(et);
						builder.setView(ll);
						builder.setPositiveButton(R.string.send, new InputDialogConfirmListener(this,et,uid, chatId));
						builder.setNegativeButton(R.string.cancel, new CancelDialogListener12(this));
						builder.show();
					}
				}
				break;
			case repostRequestCode:
				if(resultCode==Activity.RESULT_OK  && data!=null){
					// A group id of 0, which is also what a missing extra gives, means no group
					// was picked, so no repost dialog opens.
					long groupId=data.getLongExtra("group_id", 0);
					helper.WriteDebug(String.valueOf(groupId));
					if(groupId!=0){
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.reposttitle);
						LinearLayout ll=new LinearLayout(getActivity());
						ll.setOrientation(LinearLayout.VERTICAL);
						ll.setGravity(Gravity.CENTER_HORIZONTAL);
						final EditText et=new EditText(getActivity());
						
						ll.setPadding(20, 20, 20, 5);
						et.setHint(R.string.composemessage);
						ll.addView(et);
						builder.setView(ll);
						builder.setPositiveButton(R.string.send, new TextInputConfirmListener(this,et, groupId));
						builder.setNegativeButton(R.string.cancel, new DismissDialogListener3(this));
						builder.show();
					}
				}
				break;
			case Const.REQUEST_CODE_NEW_WALL_POST: // post is added
			// The wall reloads after a new post only when no load is already running.
			if(resultCode==Activity.RESULT_OK && !loadingInProgress)
				loadProfile();
			break;
			case Const.REQUEST_CODE_REFRESH_NEWS:
				if(resultCode==Activity.RESULT_OK && !loadingInProgress)
					loadProfile();
				break;
			case Const.REQUEST_CODE_PHOTO_SELECTOR:
				if(data!=null){
					switch(resultCode){
						case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
							// Only the first selected item goes to the upload confirmation, and a
							// null list shows no dialog.
							ArrayList fileIds=data.getParcelableArrayListExtra("selected_bucket_items");
							if(fileIds!=null){
								Photo photo=new Photo();
								BucketItem theItem=(BucketItem) fileIds.get(0);
								AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
								dialog_builder.setMessage(getString(R.string.confirm_start_uploading));
								dialog_builder.setPositiveButton("OK", new SendFileToUploaderListener(this,theItem));
								dialog_builder.setNegativeButton(getString(R.string.cancel), new NoOpDialogListener4(this));
								dialog_builder.show();
							}
							break;
						case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
							try{
								Photo photo=new Photo();
								// A missing image_path makes Uri.parse throw, and any failure in
								// this block shows the cantloadimage toast instead of the dialog.
								// notifyChange tells content observers that the captured image's
								// URI changed.
								String imagePath = data.getStringExtra("image_path");
								Uri imageUri = Uri.parse(imagePath);
								getActivity().getContentResolver().notifyChange(imageUri, null);
								AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
								dialog_builder.setMessage(getString(R.string.confirm_start_uploading));
								dialog_builder.setPositiveButton("OK", new UploadPhotoClickListener2(this,imageUri));
								dialog_builder.setNegativeButton(getString(R.string.cancel), new NoOpClickListener3(this));
								dialog_builder.show();
							}catch(Exception e){
								Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
							}
							break;
					}
					// Runs for any result code whenever data is non-null, before the user has
					// answered the dialog.
					wallAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	
	Long uid;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Retaining the instance keeps profile, photos, friendStatus and wallAdapter across
		// configuration changes. onViewCreated relies on this to rebuild the screen without
		// reloading.
		setRetainInstance(true);
		Activity activity=getActivity();
		activity.invalidateOptionsMenu();
		
		randomKey=helper.getRandomInt(0, 999999);

		self=this;
		
		// Without arguments, ownerId stays null and isOwnProfile stays false. A missing uid key
		// reads as 0 through getLong.
		Bundle b = this.getArguments();
		if (b!=null){
			ownerId=b.getLong("uid");
			firstName=b.getString("first_name");
			lastName=b.getString("last_name");
			online=b.getBoolean("online");
			photoMedium=b.getString("photo_medium");
			isOwnProfile = (ownerId.longValue() == Account.user_id);
		}
		// vkApi is created only when an access token exists, so it stays null otherwise.
		if(Account.access_token!=null)
			vkApi=new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vkprofile, menu);
		super.onCreateOptionsMenu(menu, inflater);
		removeFriendMenu = menu.findItem(R.id.vkProfileRemoveFromFriendsMenu);
		setStatusMenu= menu.findItem(R.id.vkProfileSetStatusMenu);
		if (isOwnProfile){
			setStatusMenu.setVisible(true);
			removeFriendMenu.setVisible(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		// The lock layout is used only for the user's own profile on a tablet inside MainActivity.
		// Whichever layout is inflated decides hasSideBar below.
		if(isOwnProfile && helper.isTablet(Lounge.context) && getActivity() instanceof MainActivity)
			v=inflater.inflate(R.layout.vkprofilefrag_lock, null);
		else
			v=inflater.inflate(R.layout.vkprofilefrag, null);
		context=getActivity();
		sideBar=(ViewGroup) v.findViewById(R.id.vkProfileSideBar);
		hasSideBar=sideBar!=null;
		footerView = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.vkprofileheader, null);
		listView = (ListView)v.findViewById(R.id.vkProfileListView);
		slideDownAnimation=AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);
		
		// with a side bar the header goes there instead of into the list
		if(!hasSideBar)
			listView.addHeaderView(headerView, null, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		// Header and footer are added before any adapter is set, as older ListView versions
		// require. The empty ArrayAdapter holds the place until onViewCreated can attach
		// wallAdapter.
		listView.addFooterView(footerView, null, false);
		ArrayList<String> list=new ArrayList();
		listView.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,list.toArray()));		
		footerProgressBar = (ProgressBar)footerView.findViewById(R.id.vkProfileFooterProgressBar);
		headerMoreLayout=headerView.findViewById(R.id.vkProfileHeaderMoreLayout);
		photoLayout = (ViewGroup)headerView.findViewById(R.id.vkProfileHeaderPhotoLayout);
		photosLayout = (ViewGroup)headerView.findViewById(R.id.vkProfileHeaderPhotosLayout);
		nameText = (TextView)headerView.findViewById(R.id.vkProfileFirstName);
		infoCard = headerView.findViewById(R.id.vkProfileHeaderInfoCard);
		statusText = (TextView)headerView.findViewById(R.id.vkProfileStatus);
		avatarView = (ImageView)headerView.findViewById(R.id.vkProfileHeaderAvatar);
		chatButton = (Button)headerView.findViewById(R.id.vkProfileChatButton);
		addButton = (Button)headerView.findViewById(R.id.vkProfileAddButton);
		headerButtonsLayout=(ViewGroup)headerView.findViewById(R.id.vkProfileHeaderButtonsLayout);
		sideButtonsLayout=(ViewGroup)headerView.findViewById(R.id.profileSideButtonsLayout);
		lastSeenText=(TextView) headerView.findViewById(R.id.lastSeenTextView);
		stubLeft=v.findViewById(R.id.vkProfileStubLeft);
		onlineImage=(ImageView) headerView.findViewById(R.id.online_image);
		descLayout=(ViewGroup) headerView.findViewById(R.id.descLayout);
		
		secondaryPhoto=(ImageView) headerView.findViewById(R.id.secondaryProfilePhoto);
		// Multiplying by rgb(60, 60, 60) scales each color channel by 60/255, leaving about 24
		// percent of its value.
		secondaryPhoto.setColorFilter(Color.rgb(60, 60, 60), PorterDuff.Mode.MULTIPLY);
    
		extraLayout=(ViewGroup) headerView.findViewById(R.id.de);
		
		moreButton=(Button) headerView.findViewById(R.id.moreButton);
		moreButton.setOnClickListener(new ToggleClickListener2(this));
		
		if(expanded){
			extraLayout.setVisibility(View.VISIBLE);
			moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
		}else{
			extraLayout.setVisibility(View.GONE);
			moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
		}
		
		addButton.setOnClickListener(new SendRequestClickListener(this));
		expandCollapseButton=(Button) headerView.findViewById(R.id.vkProfileHeaderExpandCollapseButton);
		
		// The expand and collapse icons and the fade animations are created once per view and
		// handed to the toggle listener.
		final Drawable expand=getActivity().getResources().getDrawable(R.drawable.ic_action_expand);
		final Drawable collapse=getActivity().getResources().getDrawable(R.drawable.ic_action_collapse);
		final Animation fi=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		final Animation fo=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		expandCollapseButton.setOnClickListener(new ToggleAnimationClickListener(this, fo, expand, fi, collapse));
		
		chatButton.setOnClickListener(new OpenDialogClickListener(this));

		acceptButton = (Button)headerView.findViewById(R.id.vkProfileAcceptButton);
		acceptButton.setOnClickListener(new RefreshClickListener2(this));
		
	    Typeface nameFace=Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
	    
	    // In side-bar layouts the header lives in the side bar with its extra section always
	    // shown, so the expand/collapse button is hidden.
	    if(hasSideBar){
	    	sideBar.addView(headerView);
	    	headerMoreLayout.setVisibility(View.VISIBLE);
	    	expandCollapseButton.setVisibility(View.GONE);
	    }
	    setHasOptionsMenu(true);
		listView.setOnItemClickListener(new OpenPostClickListener2(this));
		
		listView.setOnItemLongClickListener(new PostLongClickListener2(this));
		// The listener registered on the list is this InfiniteScrollListener, built with this
		// fragment and the shared image loader, not the fragment itself.
		InfiniteScrollListener scrollListener=new InfiniteScrollListener(this, imageLoader, true, true);
		listView.setOnScrollListener(scrollListener);
		
		if(isOwnProfile)
			headerButtonsLayout.setVisibility(View.GONE);
		
		// Listens for the upload service's updateui action; onDestroyView unregisters it.
		uploadReceiver = new RefreshReceiver2(this);
		IntentFilter intentFilter = new IntentFilter("com.quavoto.inhaler.uploadservice.updateui");
		getActivity().registerReceiver(uploadReceiver, intentFilter);
	    
		// The attacher comes from whichever of the three host activity types is present. The list
		// is then registered with this fragment as its listener, which makes onRefreshStarted the
		// refresh callback.
		FragmentActivity activity=getActivity();
		if(activity instanceof MainActivity)
			pullToRefresh=((MainActivity)getActivity()).getPullToRefreshAttacher();
		else if(activity instanceof MainFragmentActivity)
			pullToRefresh=((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
		else if(activity instanceof FloatingActivity)
			pullToRefresh=((FloatingActivity)getActivity()).getPullToRefreshAttacher();
        pullToRefresh.addRefreshableView(listView,this);
        pullToRefresh.setEnabled(true);
		
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		getActivity().unregisterReceiver(uploadReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=true;
		switch (item.getItemId()) {
		case R.id.vkProfileAddPostMenu:
			openPostComposer();
			break;
		case R.id.vkProfileCopyLinkMenu:
			// The copied link is a fixed prefix followed by ownerId, so id 42 ends in id42. Older
			// platforms use the legacy text clipboard, newer ones go through copyToClipboard.
			String profileUrl="vk.com/id"+ownerId;
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				android.text.ClipboardManager cm=(android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(profileUrl);
			}
			else {
				copyToClipboard(profileUrl);
				helper.WriteDebug(profileUrl);
			}
			Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
			break;
		case R.id.vkProfileRemoveFromFriendsMenu:
			// Removal happens only after the user confirms in this dialog.
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.removethisuserfromfriends);
			builder.setPositiveButton(R.string.yes, new ReloadClickListener3(this));
			builder.setNegativeButton(R.string.cancel, new CancelDialogListener11(this));
			builder.show();
			break;
		case R.id.vkProfileSetStatusMenu:
			AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle(R.string.change_status);
			EditText et = new EditText(getActivity());
			et.setGravity(Gravity.TOP);
			et.setMinLines(3);
			adb.setPositiveButton("OK", new SubmitTextClickListener2(this,et));
			adb.setNegativeButton(R.string.cancel, new DismissDialogListener2(this));
			adb.setView(et);
			adb.show();
			handled=super.onOptionsItemSelected(item);
			break;
		case R.id.filterMenu:
			showFilterDialog();
			break;
		default:
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// loads the next page when the list stops near its end
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All three conditions must hold: scrolling has stopped, the list has fewer rows than
		// totalCount, and the last visible position is within the last three rows. getCount
		// includes header and footer rows. For example, with 23 rows and totalCount 50, a last
		// visible position of 20 passes because 20 >= 23 - 3.
		if(!(scrollState==SCROLL_STATE_IDLE) || !(listView.getCount() < totalCount) || !(listView.getLastVisiblePosition() >= listView.getCount() - 3))
				return;
		loadMoreTask=new WallLoadTask4(this);
		// Before Honeycomb the plain execute is used, because executeOnExecutor needs API 11. On
		// either path nothing starts while loadingInProgress is true.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			if(!loadingInProgress)
				loadMoreTask.execute();
		}
		else{
			if(!loadingInProgress)
				executeAsync(loadMoreTask);
		}
	}

	@Override
	public void onViewCreated(View v, Bundle b) {
		super.onViewCreated(v, b);
		// Without a wallAdapter this is the first view, so the profile is loaded. Otherwise the
		// retained fields refill the fresh header views and the saved adapter is reattached, with
		// no network call.
		if(wallAdapter==null)
			loadProfile();
		else{
			listView.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.GONE);
			fillProfile();
			showPhotos();
			updateFriendButtons(friendStatus);
			listView.setAdapter(wallAdapter);
		}
		
		// A new global layout listener is added for each view created.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
	}
	
}
