/*
 * Hosts one conversation screen: a ConversationFragment in dialogFrag, an optional dialogs list in
 * a side pane, a left drawer that navigates to other screens, a right drawer with a searchable
 * friends list, and a mini player bar. Session data comes from static Lounge and Account fields,
 * which onCreate reloads when they are empty. The friends list and the blurred header are built on
 * worker threads and handed back to the UI through Handlers. Both broadcast receivers are
 * registered in onCreate and unregistered in onDestroy. onStart reapplies preferences, the
 * activity counter and the player state on each return to the foreground.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoto.views.CircularBitmapDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.perm.kate.api.Audio;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VkDialogActivity extends FragmentActivity {
	public static boolean needsReload;
	/**
	 * Created by setFrag on first creation, or looked up from the fragment manager after
	 * recreation; it can stay null, which onBackPressed checks.
	 */
	ConversationFragment vkDialogFragment;
	Activity context;
	BroadcastReceiver playerBroadcastReceiver, actionBroadcastReciever;
	View player;
	View playerControls;
	TextView title, artist;
	ImageView cover, playerShadow;
	ImageButton playPause, changeAccButton;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewGroup mLeftDrawerHeaderPlaceholder, mRightDrawer;
	private ListView mDrawerList, mRightList;
	private DrawerLayout mDrawerLayout;
	private ViewGroup mLeftDrawer;
	/**
	 * A copy of Account.vkFriends sorted online first, built on a worker thread; it stays null
	 * until that thread runs.
	 */
	ArrayList<User> mFriends;
	private EditText mRightDrawerEditText;
	ContactsArrayAdapter friendsAdapter;
	ImageView backgroundHeader;
	/**
	 * Written by the blur thread in setBlurredImage and read on the handler's thread once the
	 * worker signals.
	 */
	Bitmap mSidemenuBitmap;
	TextView lastName; 
	View lastView; 
	SidemenuAdapter sidemenuAdapter;
	ViewGroup customViewLayout;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// friendsAdapter is built on a background thread, so it is null until that finishes.
			// Typing before then throws and the exception is swallowed; the text is applied once the adapter is attached.
			try{
			friendsAdapter.getFilter().filter(s);
			}catch(Exception e){
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The next onCreate receives this bundle, and a non-null bundle makes it reuse the
		// restored dialog fragment instead of building a new one.
		outState.putBoolean("created",true);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the emoji keyboard if it is showing, and only a second press leaves
		// the activity.
		if (vkDialogFragment != null){
			if (vkDialogFragment.isEmojiVisible()){
				vkDialogFragment.toggleEmojiKeyboard();
			}else{
				super.onBackPressed();
			}
		}
		else{
			super.onBackPressed();
		}
	}


	/**
	 * The adapter is built once over Account.sidemenuList, and later calls only refresh it, so
	 * menu changes show only if that same list is changed in place.
	 */
	void initSideMenu(){
		if (sidemenuAdapter == null) {
			sidemenuAdapter = new SidemenuAdapter(this,Account.sidemenuList,mDrawerList);
			mDrawerList.setAdapter(sidemenuAdapter);
		} else {
			sidemenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
		}
		setContentView(R.layout.vk_dialog_activity);
		context = this;
		getActionBar().setIcon(R.drawable.ic_action_chat_2_1_light);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Bitmap actionBarBitmap = Lounge.mTheme.getActionBarBitmap();
		BitmapDrawable drawable = new BitmapDrawable(getResources(), actionBarBitmap);
		getActionBar().setBackgroundDrawable(drawable);
		customViewLayout = new FrameLayout(this);
		getActionBar().setCustomView(customViewLayout);
		if (Lounge.mAllowLStyle){
			getActionBar().setDisplayShowHomeEnabled(false);
		}
		View mActionBarShadow = findViewById(R.id.action_bar_shadow);
		if (Lounge.mAllowLStyle && mActionBarShadow != null){
			mActionBarShadow.setVisibility(View.VISIBLE);
		}
		// Reload session data when the activity is created without it
		if (Lounge.currentVkUserID==0){
			// Restore session state before any view below reads Account or Lounge fields.
			Lounge.restore(this);
		}
		if (Account.user_id==0){
			Account.init(this);
		}
		mRightDrawer = (ViewGroup)findViewById(R.id.rightDrawer);
		mRightList = (ListView)findViewById(R.id.right_drawer_list_view);
		mRightList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			User us = (User) mRightList
					.getItemAtPosition(position);
			// The profile opens 300 ms later, while closeDrawer below runs at once, so the drawer
			// starts closing before the new activity appears.
			Handler hand = new Handler();
			hand.postDelayed(new Runnable() {			
				@Override
				public void run() {
					helper.launchProfileActivity(context,us.uid);		
				}
			}, 300);
			
			mDrawerLayout.closeDrawer(mRightDrawer);
			}
			});
			mRightDrawerEditText = (EditText)findViewById(R.id.rightDrawerSearchEditText);
			mRightDrawerEditText.addTextChangedListener(textWatcher);
			// Created on the main thread in onCreate, so handleMessage runs there. It attaches the
			// adapter and reapplies any search text typed while the list was still loading.
			Handler h = new Handler() {
				public void handleMessage(Message msg){
					if (mFriends != null){
						mRightList.setAdapter(friendsAdapter);
						friendsAdapter.getFilter().filter(mRightDrawerEditText.getText());
					}
				}
			};
			// The copy, sort and adapter construction run off the main thread; the empty message
			// then hands the result to h.
			new Thread(new Runnable(){

				@Override
				public void run() {
					mFriends = new ArrayList<User>();
					mFriends.addAll(Account.vkFriends);
					// Online friends first
					Collections.sort(mFriends, new Comparator<User>() {
					       // Online users sort before offline ones, and Collections.sort is
					       // stable, so ties keep their Account.vkFriends order: [A off, B on, C
					       // on] becomes [B, C, A].
					       public int compare(User user, User other) {
					           boolean b1 = user.online;
					           boolean b2 = other.online;
					           if (b1 && !b2) return -1;

					           if (!b1 && b2) return 1;

					           return 0;
					       };
					   });
					friendsAdapter = new ContactsArrayAdapter(context,
							mFriends, false, false, false, null,true,false);
					h.sendEmptyMessage(0);
				}
				
			}).start();



		mDrawerLayout = (DrawerLayout) findViewById(R.id.dialog_drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.dialog_left_drawer);
		mLeftDrawer = (ViewGroup)findViewById(R.id.left);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right,
                GravityCompat.END);
				// The header is inflated with no parent and then added to the placeholder, whose
				// click listener below opens the user's own profile.
				View sideheader = this.getLayoutInflater().inflate(
				R.layout.side_menu_header, null);

		mLeftDrawerHeaderPlaceholder = (ViewGroup) findViewById(R.id.leftHeaderPlaceholder);
		mLeftDrawerHeaderPlaceholder.addView(sideheader);
		changeAccButton = (ImageButton) sideheader
				.findViewById(R.id.sideMenuHeaderButton);
		changeAccButton.setFocusable(false);
		TextView myName = (TextView) sideheader
				.findViewById(R.id.sidemenuheaderText);
		ImageView myAvatar = (ImageView) sideheader
				.findViewById(R.id.sidemenuheaderImage);
		backgroundHeader = (ImageView) sideheader.findViewById(R.id.headerBackground);
		// MULTIPLY darkens each channel by the given factor: a channel of 200 becomes about
		// 200*150/255 ≈ 117 in L style and about 200*75/255 ≈ 58 otherwise.
		if (Lounge.mAllowLStyle){	
			backgroundHeader.setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);
		}else{
			backgroundHeader.setColorFilter(Color.rgb(75, 75, 75), PorterDuff.Mode.MULTIPLY);
		}

		initSideMenu();
		mDrawerLayout.setDrawerListener(new DrawerListener() {

		    @Override
		    public void onDrawerSlide(View view, float slideOffset) {

		    }

		    @Override
		    public void onDrawerOpened(View view) {
		    	// Hides the soft keyboard whenever either drawer opens, so it does not cover the
		    	// drawer content.
		    	InputMethodManager imm = (InputMethodManager)getSystemService(
			    	      Context.INPUT_METHOD_SERVICE);
			    	View focus = getCurrentFocus();
			    	if (focus != null){
			    		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			    	}

		    }

		    @Override
		    public void onDrawerClosed(View view) {

		    }

		    @Override
		    public void onDrawerStateChanged(int newState) {

		    }
		});

		myName.setText(Account.first_name + " " + Account.last_name);
		lastName = (TextView)sideheader.findViewById(R.id.lastName);
		lastView = sideheader.findViewById(R.id.lastfmLayout);
		// The Last.fm row shows only when an account is linked and is hidden otherwise.
		if (Account.mLastFMAccount!=null){
			lastView.setVisibility(View.VISIBLE);
			lastName.setText(Account.mLastFMAccount.getUser().getName());
		}else{
			lastView.setVisibility(View.GONE);
		}
		
		imageLoader.loadImage(Account.photo, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap bitmap) {
				// On success the avatar is set and the header background is derived from the same
				// bitmap; any exception here is swallowed, so both steps fail silently.
				try {
					myAvatar.setImageDrawable(new CircularBitmapDrawable(bitmap));
					setBlurredImage(bitmap);
				} catch (Exception e) {

				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		mLeftDrawerHeaderPlaceholder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
helper.launchProfileActivity(context,Account.user_id);
			}
		});

		// Each type sets a fragmentCode for MainActivity, which is started with CLEAR_TOP. The
		// search, birthday, divider and upcoming_event items set search so that MainActivity is
		// skipped. A null item or an unknown type still starts MainActivity, with no fragmentCode.
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				SidemenuListItem smli = sidemenuAdapter.getItem(position);

				boolean search = false;
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				if (smli != null) {
					if (smli.type.equals("friends")) {
						intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
					} else {
						if (smli.type.equals("photos")) {
							intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_ALBUMS_LIST);
						} else {
							if (smli.type.equals("videos")) {
								intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VIDEOS);
							} else {
								if (smli.type.equals("music")) {
									intent.putExtra("fragmentCode",
											Account.mCurrentAudiosMode);
								} else {
									if (smli.type.equals("messages")) {
										intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_MESSAGES);
									} else {
										if (smli.type.equals("newsFeed")) {
											intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_NEWS);
										} else {
											if (smli.type.equals("feedback")) {
												intent.putExtra("fragmentCode",
														Const.FRAGMENT_CODE_VK_FEEDBACK);
											} else {
												if (smli.type.equals("groups")) {
													intent.putExtra(
															"fragmentCode", 15);
												} else {
													if (smli.type
															.equals("bookmarks")) {
														intent.putExtra(
																"fragmentCode",
																Const.FRAGMENT_CODE_VK_BOOKMARKS);
													} else {
														if (smli.type
																.equals("documents")) {
															intent.putExtra(
																	"fragmentCode",
																	Const.FRAGMENT_CODE_DOCUMENTS);
														} else {
															if (smli.type
																	.equals("search")) {
																// Only the search item also closes the left drawer;
																// birthday and upcoming_event launch their screens
																// with the drawer left open.
																search = true;
																Intent i = new Intent(
																		context,
																		MainFragmentActivity.class);
																i.putExtra(
																		"fragment",
																		Const.FRAGMENT_CODE_VKSEARCH);
																startActivity(i);
																mDrawerLayout
																		.closeDrawer(mLeftDrawer);
															} else {
																if (smli.type
																		.equals("birthday")) {
																	search = true;
helper.launchProfileActivity(context,smli.some_id);
																} else {
																	if (smli.type
																			.equals("divider")) {
																		search = true;
																	} else {
																		if (smli.type
																				.equals("upcoming_event")) {
																			search = true;
helper.launchGroupActivity(context,smli.some_id);
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Only the ordinary section items reach this launch.
				if (!search) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			}
		});

		changeAccButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FloatingActivity.class);
				intent.putExtra("fragment", 1000);
				// Request code 1000 is matched in onActivityResult, which switches to the chosen
				// account.
				startActivityForResult(intent, 1000);

			}
		});

		// A long press opens the section in MainFragmentActivity on top of this activity instead
		// of returning to MainActivity. The user id is passed as uid, or as user_id for music.
		mDrawerList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				SidemenuListItem smli = sidemenuAdapter.getItem(position);
				Intent intent = new Intent(context, MainFragmentActivity.class);
				if (smli != null) {
					if (smli.type.equals("friends")) {
						intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
						intent.putExtra("uid", Account.user_id);
					} else {
						if (smli.type.equals("photos")) {
							intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
							intent.putExtra("uid", Account.user_id);
						} else {
							if (smli.type.equals("videos")) {
								intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
								intent.putExtra("uid", Account.user_id);
							} else {
								if (smli.type.equals("music")) {
									intent.putExtra("fragment", Account.mCurrentAudiosMode);
									intent.putExtra("user_id", Account.user_id);
								} else {
									if (smli.type.equals("messages")) {
										intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
									} else {
										if (smli.type.equals("newsFeed")) {
											intent.putExtra("fragment", Const.FRAGMENT_CODE_NEWS);
										} else {
											if (smli.type.equals("feedback")) {
												intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
											} else {
												if (smli.type.equals("groups")) {
													intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
													intent.putExtra("uid", Account.user_id);
												} else {
													if (smli.type.equals("bookmarks")) {
														intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_BOOKMARKS);
													} else {
														if (smli.type.equals("documents")) {
															intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
															intent.putExtra("can_upload", true);
														} else {
															if (smli.type.equals("search")) {
																intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
															} else {
																if (smli.type.equals("birthday")) {
helper.launchProfileActivity(context,smli.some_id);
																	return true;
																} else {
																	if (smli.type.equals("divider")) {
																		// Returning false leaves a divider's long press
																		// unconsumed, so nothing is launched. A null item or
																		// an unknown type still starts MainFragmentActivity
																		// with no fragment extra.
																		return false;
																	} else {
																		if (smli.type.equals("upcoming_event")) {
helper.launchGroupActivity(context,smli.some_id);
																			return true;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				startActivity(intent);
				return true;
			}
		});


		// The side pane exists only in layouts that define vkDialogActivitySide. When it does, a
		// fresh dialogs list replaces whatever the pane held, even after recreation.
		if (findViewById(R.id.vkDialogActivitySide) != null
				) {
			FragmentTransaction fTrans = getSupportFragmentManager()
					.beginTransaction();

			VkDialogsFragment vkDialogsFragment = new VkDialogsFragment();
			fTrans.replace(R.id.vkDialogActivitySide, vkDialogsFragment);

			fTrans.commit();
			// commit only schedules the transaction, so this flag is set before the fragment is
			// attached and its lifecycle runs.
			vkDialogsFragment.isInDialogActivity  = true;
		}
		// Only the first creation builds the dialog fragment. On recreation the fragment manager
		// restores it, and vkDialogFragment is looked up from it.
		if (saved == null){
			// The launching intent's extras become the conversation fragment's arguments; they may
			// be null when the intent carries none.
			Bundle extras = getIntent().getExtras();
			setFrag(extras);
		} else {
			vkDialogFragment = (ConversationFragment) getSupportFragmentManager()
					.findFragmentById(R.id.dialogFrag);
		}
		
		playPause = (ImageButton) findViewById(R.id.play);
		playPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Playback is toggled by the service, and the icon is updated only when its
				// broadcast comes back to the receiver below.
				Intent in = new Intent(context,AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
				startService(in);
			}
		});
		title = (TextView)findViewById(R.id.title);
		artist = (TextView)findViewById(R.id.artist);
		cover = (ImageView) findViewById(R.id.cover);
		playerShadow = (ImageView)findViewById(R.id.playerShadow);
		player = findViewById(R.id.playerControls);
		playerControls = findViewById(R.id.controls);
		playerControls.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent(context,AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
				context.startService(in);
				
			}
		});


		final Drawable pauseDr = getResources().getDrawable(R.drawable.av_pause);
		final Drawable playDr = getResources().getDrawable(R.drawable.av_play);
		
		 // Both player actions come from the same broadcast and are told apart by the action
		 // extra. updateui first shows the bar, then sets the text and icon, and finally lets
		 // AudioPlaybackService.active decide visibility, which can hide the bar again. PREPAREUI
		 // shows the pause icon and metadata without changing visibility.
		 playerBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getStringExtra("action");
				if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")){
					player.setVisibility(View.VISIBLE);
                    playerShadow.setVisibility(View.VISIBLE);

					Audio audio = intent.getParcelableExtra("audio");
					boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
					title.setText(audio.title);
					artist.setText(audio.artist);
                    playPause.setImageDrawable(playerIsPlaying ? pauseDr : playDr);
                    if (AudioPlaybackService.active){
                    	player.setVisibility(View.VISIBLE);
						playerShadow.setVisibility(View.VISIBLE);
                    }else{
                    	player.setVisibility(View.GONE);
						playerShadow.setVisibility(View.GONE);
                    }
                    imageLoader.displayImage(audio.image_url, cover);
				}else{
					if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
						Audio audio = intent.getParcelableExtra("audio");

                        title.setText(audio.title);
						artist.setText(audio.artist);
                        playPause.setImageDrawable(pauseDr);

                        imageLoader.displayImage(audio.image_url, cover);
                    }
				}
			}
		 };
		 
		 IntentFilter ifl = new IntentFilter("com.quavoto.inhaler.music.broadcast");
    		// Registered in onCreate, not onStart, so the bar keeps updating while the activity is
    		// stopped, until onDestroy.
    		registerReceiver(playerBroadcastReceiver, ifl);

    		actionBroadcastReciever = new BroadcastReceiver(){
    			@Override
    			public void onReceive(Context context, Intent intent) {
    				String action = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");
    				// Only UPDATECOUNTERS is handled; any other action on this filter is ignored.
    				if (action.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")){
    					updateSideMenuCounters();
    				}
    			}
    		 };
    		 
    		 IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast");
    		 registerReceiver(actionBroadcastReciever, intFilt);
	}

	/**
	 * The handler is created on the calling thread, so setBlurredImage needs a thread with a
	 * Looper. The worker makes a blurred copy in L style and a monochrome copy otherwise, and
	 * passes it back through mSidemenuBitmap.
	 */
	private void setBlurredImage(final Bitmap bitmap) {
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				backgroundHeader.setImageBitmap(mSidemenuBitmap);
			}
		};

		final Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Lounge.mAllowLStyle){
					mSidemenuBitmap = Blur.fastblur(context, bitmap, Const.BLUR_RADIUS);
				}else{
					mSidemenuBitmap = helper.getMonochromeBitmap(bitmap);
				}
				h.sendEmptyMessage(0);
			}
			
		});
		t.start();

	}

	/**
	 * Does nothing until initSideMenu has created the adapter.
	 */
	public void updateSideMenuCounters(){
		if (sidemenuAdapter != null){
			sidemenuAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A new ConversationFragment replaces anything already in dialogFrag. Its arguments are set
	 * before the asynchronous commit runs, so they are in place when the fragment attaches.
	 */
	public void setFrag(Bundle extras){
		FragmentTransaction fTrans = getSupportFragmentManager()
				.beginTransaction();

				vkDialogFragment = new ConversationFragment();
		fTrans.replace(R.id.dialogFrag, vkDialogFragment);
		vkDialogFragment.setArguments(extras);
		fTrans.commit();		
	}
	
	@Override
	public void onStop(){
	    super.onStop();
	  	// Paired with the increment in onStart, so the count tracks how many activities are
	  	// currently started.
	  	Counter.ACTIVITIES_COUNT--;
		helper.saveBackgroundEnteringTime(this);
		helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
	    }

	    @Override
		public void onStart(){
			super.onStart();
			// Preferences are reread on every start, so the fullscreen and friends drawer settings
			// follow changes made while this screen was in the background.
			Prefs.getPrefs();
			if (Prefs.hideStatusbar){
			    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			}
			if (!Prefs.friendsList){
				// When the friends list preference is off, the right drawer is locked closed and
				// cannot be opened by swiping.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);				
			}else{
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
			}
	    	Counter.ACTIVITIES_COUNT++;
			helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
			Intent in = new Intent(context, LongPollService.class);
			startService(in);

    		// The account switch button appears only when more than one VK user is stored.
    		if (Lounge.vkUsers.size()>1){
				changeAccButton.setVisibility(View.VISIBLE);
    		}else{
				changeAccButton.setVisibility(View.GONE);
    		}
    		// The bar is made visible before the audio UI update is requested, and it is hidden
    		// whenever no playback service is active.
    		if (AudioPlaybackService.active){
              if (player.getVisibility()==View.GONE) {
            	  player.setVisibility(View.VISIBLE);
            	  playerShadow.setVisibility(View.VISIBLE);
              } 
                 helper.requestUpdateAudioUI(this);
            }  else {
            	player.setVisibility(View.GONE);
            	playerShadow.setVisibility(View.GONE);
            }
    		// The adapter already exists by now, so this only refreshes the menu from the current
    		// list.
    		if (Lounge.mSideMenuSettingsChanged){
    			initSideMenu();
    		}
	}


	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Unregistering both receivers matches their registration in onCreate; leaving either
		// registered would leak the activity.
		unregisterReceiver(playerBroadcastReceiver);
		unregisterReceiver(actionBroadcastReciever);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// On success, MainActivity is restarted with CLEAR_TOP for the account that was picked.
		// The id defaults to -1 when the result carries no user_id.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("user_id", data.getLongExtra("user_id", -1));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
