/*
 * Hosts one screen at a time inside the R.id.somefrag container, chosen by an integer fragment
 * code, together with a left side-menu drawer, a right drawer listing friends and a mini player
 * bar. onCreate binds in-app billing. It then either reattaches to the fragment the manager
 * restored after a recreation, or calls setFragment with the intent extras and may turn a link in
 * the intent data into a second bundle for setFragment or FloatingActivity. After that it builds
 * both drawers, loads and sorts friends on a worker thread, and registers two broadcast receivers
 * that onDestroy unregisters. currFragment records the shown code and steers back handling, titles
 * and player-bar visibility, while session data comes from static Lounge, Account and Prefs state.
 */
package com.quavoto.inhaler;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quavoto.views.CircularBitmapDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.perm.kate.api.Audio;
import com.perm.kate.api.User;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MainFragmentActivity extends FragmentActivity {
	public static boolean needsReload, backgroundChanged;
	/**
	 * Code last read from the bundle given to setFragment, and -1 until then. setFragment copies
	 * it into currFragment after its switch, so the two match once any non-null bundle has been
	 * applied.
	 */
	int fragment = -1;
	public ViewGroup mainLayout;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ActionBar bar;
	MenuItem unlockPremiumMenu;
	IInAppBillingService mBillingService;
	// A start through a link comes here without MainActivity, so this screen asks billing too.
	ServiceConnection mBillingServiceConn = new ServiceConnection() {
		// onDestroy checks this field, so once the connection drops it no longer calls
		// unbindService.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBillingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The raw binder is wrapped into the typed billing interface.
			// MainActivity.GetPurchaseInfo then runs on the shared thread pool rather than the
			// default serial AsyncTask executor, so it does not queue behind other tasks; the
			// (Object[]) null cast passes a null parameter array instead of a one-element array.
			mBillingService = IInAppBillingService.Stub.asInterface(service);
			new MainActivity.GetPurchaseInfo(MainFragmentActivity.this, mBillingService).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
		}
	};
	public ViewGroup mLeftDrawerHeaderPlaceholder;
	public ViewGroup mRightDrawerHeaderPlaceholder;
	ImageView backgroundHeader;
	/**
	 * Code of the screen now shown, -1 before the first setFragment. It is saved under the
	 * "fragment" key for recreation, picks the branch in onBackPressed, and code 27 keeps the mini
	 * player bar out of both onStart and the player receiver.
	 */
	int currFragment = -1;
	private ViewGroup mLeftDrawer, mRightDrawer;
	ImageButton changeAccButton;
	TextView lastName;
	View lastView;
	private ListView mRightList;
	/**
	 * Sorted copy of Account.vkFriends built by the worker thread in onCreate. It and
	 * friendsAdapter stay null until that thread finishes, which is why the handler and the search
	 * watcher both guard against null.
	 */
	ArrayList<User> mFriends;
	ContactsArrayAdapter friendsAdapter;
	/**
	 * Set only for the four screens that have an emoji panel and an edit mode, so onBackPressed
	 * can ask them to close those first; setFragment or the recreation branch in onCreate assigns
	 * them.
	 */
	VkExtendedPostFragment vkExtendedPostFragment;
	VkCommentsFragment vkCommentsFragment;
	VkVideoFragment vkVideoFragment;
	VkTopicFragment vkTopicFragment;
	Context context;
	Activity activity;
	Typeface tf;
	Boolean tabletMode = false;
	/**
	 * Written by the worker thread in setBlurredImage and read by that method's handler; the
	 * message is sent only after the assignment, so the handler sees the new bitmap.
	 */
	Bitmap mSidemenuBitmap;
	View mActionBarShadow;
	SidemenuAdapter sidemenuAdapter;
	VkDialogsAdapter dialogsAdapter;
	/**
	 * Becomes true once onCreate has found the drawer views; onStart checks it before touching
	 * changeAccButton and the player bar.
	 */
	boolean allowShowSideBars = false;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private ListView mDrawerList;
	TextView title, artist;
	ImageView cover, playerShadow;
	ImageButton playPause;
	View playerControls, player;
	/**
	 * Extras of the starting intent, or null without any. setIcon reads "query" from here, and the
	 * drawer-lock check in onCreate reads "pick_photos", even when setFragment was given another
	 * bundle.
	 */
	Bundle extras;
	/*
	 * Drawer handling
	 */
	DrawerLayout mDrawerLayout;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key matches the intent extra name; onCreate reads it back only when
		// savedInstanceState is non-null.
		outState.putInt("fragment", currFragment);
		super.onSaveInstanceState(outState);
	}
    
    @Override
    public void onBackPressed() {
    	// On screens that can show an emoji panel or an edit mode, back first closes the emoji
    	// panel, then leaves edit mode, and only then leaves the screen. The fragment references
    	// are set by setFragment for codes 4, 14, 20 and 25, or by onCreate after a recreation.
    	switch (currFragment) {
			// Code 4 has no named constant here; setFragment builds VkExtendedPostFragment for it.
			case 4:
				if (vkExtendedPostFragment != null) {
					if (vkExtendedPostFragment.isEmojiShowing())
						vkExtendedPostFragment.hideEmoji();
					else if (vkExtendedPostFragment.isEditMode())
						vkExtendedPostFragment.exitEditMode();
					else
						super.onBackPressed();
				} else
					super.onBackPressed();
				break;
			case Const.FRAGMENT_CODE_VKVIDEO:
				if (vkVideoFragment != null) {
					if (vkVideoFragment.isEmojiShowing())
						vkVideoFragment.hideEmoji();
					else if (vkVideoFragment.isEditMode())
						vkVideoFragment.exitEditMode();
					else
						super.onBackPressed();
				} else
					super.onBackPressed();
				break;
				
			case Const.FRAGMENT_CODE_COMMENTS:
				if (vkCommentsFragment != null) {
					if (vkCommentsFragment.isEmojiShowing())
						vkCommentsFragment.hideEmoji();
					else if (vkCommentsFragment.isEditMode())
						vkCommentsFragment.exitEditMode();
					else
						super.onBackPressed();
				} else
					super.onBackPressed();
				break;
				
			case Const.FRAGMENT_CODE_VK_TOPIC:
				if (vkTopicFragment != null) {
					if (vkTopicFragment.isEmojiShowing())
						vkTopicFragment.hideEmoji();
					else if (vkTopicFragment.isEditMode())
						vkTopicFragment.exitEditMode();
					else
						super.onBackPressed();
				} else
					super.onBackPressed();
		break;
	
			default:
				super.onBackPressed();
				break;
			}
    }
	/**
	 * Hands fragments the attacher created in onCreate, so it returns null if called before
	 * onCreate.
	 */
	PullToRefreshAttacher getPullToRefreshAttacher() {
	       return mPullToRefreshAttacher;
	     }
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	      // Inflate the menu; this adds items to the action bar if it is present.
	      getMenuInflater().inflate(R.menu.fragment_activity, menu);
	      // Kept so onStart can re-evaluate visibility after the premium state changes. onStart
	      // null-checks it because the menu can be created after the first onStart.
	      unlockPremiumMenu = menu.findItem(R.id.unlock_premium);
	      unlockPremiumMenu.setVisible(!Lounge.isPremium);
	      return true;
	  }
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21, hence the check from 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
		activity = this;
		// The bind intent names its package explicitly because bindService rejects implicit
		// intents from API 21 on. Once connected, the ServiceConnection above starts the purchase
		// query.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mBillingServiceConn, Context.BIND_AUTO_CREATE);
		extras = getIntent().getExtras();
		// ft stays -1 without extras, while extras with no "fragment" key make getInt return 0.
		// The value decides both the window feature just below and the drawer lock further down.
		int ft = -1;
		if (extras != null)
			ft = extras.getInt("fragment");
		// requestWindowFeature only takes effect before setContentView, which is why the overlay
		// action bar for the player screen is requested at this point.
		if (ft == Const.FRAGMENT_CODE_VK_MUSIC_PLAYER && Lounge.mAllowLStyle) {
			requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);
			try {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					
					// The home icon's parent is looked up so that its first child's image can be
					// replaced with nav_close. Any exception from a missing view or an unexpected
					// child type is caught and ignored, and the default icon stays.
					ViewGroup home = (ViewGroup) findViewById(android.R.id.home).getParent();
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					}
					((ImageView)home.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.nav_close));
				}
			} catch (Exception e) {

			}
		}
		setContentView(R.layout.activity_fragment);
		mActionBarShadow = findViewById(R.id.action_bar_shadow);
		// The container whose content every setFragment transaction replaces.
		mainLayout = (FrameLayout) findViewById(R.id.somefrag);
		context = this;
		bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		// One attacher per activity. The theme colors applied next style its progress bar and
		// header background for every fragment that uses it.
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		Bitmap b = Lounge.mTheme.getActionBarBitmap();
		BitmapDrawable drawable = new BitmapDrawable(getResources(), b); // here b is your Bitmap
		getActionBar().setBackgroundDrawable(drawable);
		ColorDrawable b2 = new ColorDrawable(Lounge.mTheme.mAccentColor);
		((DefaultHeaderTransformer)mPullToRefreshAttacher.getHeaderTransformer()).setProgressBarColor(Lounge.mTheme.mDarkenColor);
		((DefaultHeaderTransformer)mPullToRefreshAttacher.getHeaderTransformer()).setContentLayoutBackgroundDrawable(b2);
		// A zero id is taken to mean that the static session was not loaded in this process, so it
		// is read back before any fragment or drawer uses it.
		if (Lounge.currentVkUserID == 0)
			Lounge.restore(this);
		if (Account.user_id == 0)
			Account.init(this);
		// After a recreation the fragment manager puts back the fragment that was showing. Only
		// the title, icon and fragment reference are restored here, because calling setFragment
		// again would stack a second, fresh fragment over it.
		if (savedInstanceState != null) {
			// Code restored from the saved bundle; setIcon reapplies the action bar title and icon
			// for it.
			currFragment = savedInstanceState.getInt("fragment");
			setIcon(currFragment);
			// findFragmentById returns the fragment the manager has already put back into
			// R.id.somefrag. Only the reference matching its type is set; the others stay null,
			// and their back branch falls through to super.
			android.support.v4.app.Fragment f = getSupportFragmentManager().findFragmentById(R.id.somefrag);
			if (f instanceof VkExtendedPostFragment) vkExtendedPostFragment = (VkExtendedPostFragment) f;
			else if (f instanceof VkVideoFragment) vkVideoFragment = (VkVideoFragment) f;
			else if (f instanceof VkCommentsFragment) vkCommentsFragment = (VkCommentsFragment) f;
			else if (f instanceof VkTopicFragment) vkTopicFragment = (VkTopicFragment) f;
		} else {
			// setFragment(null) does nothing, so a start that carries only a link shows no
			// fragment until the link below is handled.
			setFragment(extras);
			String url = getIntent().getDataString();
			if (url != null) {
				try {
					// The path loses its leading slash, so a link whose path is /albums123 gives s
					// = "albums123". The replace acts on the text "https" inside the path, not on
					// the scheme.
					String s = new URL(url).getPath().replace("https", "http").replaceFirst("/", "");
					helper.WriteError(s);
					List<NameValuePair> params;
					// Query parameters as name/value pairs; the branches below read "oid",
					// "section" or "id" from them.
					params = URLEncodedUtils.parse(new URI(url), "UTF-8");
					Bundle linkExtras = null;
					boolean canFloat = false;
					// startsWith lets "docs" match paths that carry a suffix. uid comes from the
					// first "oid" parameter and stays 0 when there is none, and only the
					// parameters before "oid" reach the log line.
					if (s.startsWith("docs")) {
						long uid = 0;
						for (NameValuePair param : params) {
							if (param.getName().equals("oid")) {
								uid = Long.parseLong(param.getValue());
								break;
							}
							helper.WriteError(param.getName() + " : " + param.getValue());
						}
						linkExtras = new Bundle();
	                    linkExtras.putInt("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
	                    linkExtras.putLong("uid", uid);
	                    canFloat = true;
					} else if (s.equals("im")) {
						linkExtras = new Bundle();
	                    linkExtras.putInt("fragment", Const.FRAGMENT_CODE_MESSAGES);
					} else if (s.equals("fave")) {
						linkExtras = new Bundle();
	                    linkExtras.putInt("fragment", Const.FRAGMENT_CODE_VK_BOOKMARKS);
					} else if (s.equals("feed")) {
						// Only the first "section" parameter counts. "notifications" or "comments"
						// chooses the feedback screen; any other value, or no section at all,
						// chooses the news feed.
						boolean feedback = false;
						for (NameValuePair param : params) {
							if (param.getName().equals("section")) {
								if (param.getValue().equals("notifications") || param.getValue().equals("comments"))
									feedback = true;
								break;
							}
						}
						linkExtras = new Bundle();
	                    linkExtras.putInt("fragment", feedback ? Const.FRAGMENT_CODE_VK_FEEDBACK : Const.FRAGMENT_CODE_NEWS);
					} else if (s.startsWith("friends")) {
						// A missing "id" parameter leaves uid at 0, which is passed on unchanged,
						// unlike the groups branch below.
						long uid = 0;
						linkExtras = new Bundle();
						for (NameValuePair param : params) {
							if (param.getName().equals("id")) {
								uid = Long.parseLong(param.getValue());
								break;
							}
						}
						linkExtras.putInt("fragment", Const.FRAGMENT_CODE_FRIENDS);
						linkExtras.putLong("uid", uid);
					} else if (s.startsWith("albums")) {
						linkExtras = new Bundle();
						// "albums", "audios" and "videos" each have six characters, so
						// substring(6) keeps what follows. "albums123" gives uid 123, and bare
						// "albums" gives the signed-in user's id. A suffix that is not a number
						// throws NumberFormatException, which the outer catch logs.
						String p = s.substring(6);
						Long uid = 0L;
						if (p.length() > 0)
							uid = Long.parseLong(p);
						else
							uid = Account.user_id;
						linkExtras.putInt("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
						linkExtras.putLong("uid", uid);
					} else if (s.startsWith("audios")) {
						linkExtras = new Bundle();
						String p = s.substring(6);
						Long uid = 0L;
						if (p.length() > 0)
							uid = Long.parseLong(p);
						else
							uid = Account.user_id;
						linkExtras.putInt("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
						// The music screen gets its id under "user_id", the same key the side-menu
						// long press uses for music, while the other screens get "uid".
						linkExtras.putLong("user_id", uid);
					} else if (s.startsWith("videos")) {
						linkExtras = new Bundle();
						String p = s.substring(6);
						Long uid = 0L;
						if (p.length() > 0)
							uid = Long.parseLong(p);
						else
							uid = Account.user_id;
						linkExtras.putInt("fragment", Const.FRAGMENT_CODE_VIDEOS);
						linkExtras.putLong("uid", uid);
					} else if (s.startsWith("groups")) {
						linkExtras = new Bundle();
						long uid = 0;
						for (NameValuePair param : params) {
							if (param.getName().equals("id")) {
								uid = Long.parseLong(param.getValue());
								break;
							}
						}
						// An absent or zero "id" falls back to the signed-in user's own groups.
						if (uid == 0)
							uid = Account.user_id;
						linkExtras.putInt("fragment", Const.FRAGMENT_CODE_VKGROUPS);
						linkExtras.putLong("uid", uid);
						canFloat = true;
					} else {
						// Paths not matched above are handed to helper.launchProperFragment, and
						// this activity finishes, leaving linkExtras null.
						helper.launchProperFragment(s, this);
						finish();
					}
					if (linkExtras != null) {
						// On tablets, only the docs and groups links open in FloatingActivity,
						// because only those two set canFloat; this activity then finishes. Every
						// other matched link replaces the fragment here.
						if (helper.isTablet(this) && canFloat) {
		            		Intent i = new Intent(this, FloatingActivity.class);
		            		i.putExtras(linkExtras);
		            		startActivity(i);
		            		finish();
		            	} else
		            		setFragment(linkExtras);
					}
				} catch (Exception e) {
					// Parse errors, such as a malformed URI or a non-numeric id, are only logged,
					// and the screen keeps whatever setFragment(extras) showed.
					helper.WriteError(e.getMessage());
				}
			}
		}
		tf = Typeface.createFromAsset(getAssets(), "fonts/ROBOTO-LIGHT.TTF");
			// The drawer setup below runs on every onCreate, including recreations and runs where
			// finish() was called above, because finish does not end onCreate.
			mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer_layout);
			allowShowSideBars = true;
			View header = getLayoutInflater().inflate(R.layout.side_menu_header, null);
			mDrawerList = (ListView) findViewById(R.id.activity_left_drawer);
			// One shadow per edge: the left side menu and the right friends drawer.
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START | Gravity.LEFT);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END | Gravity.RIGHT);
			mLeftDrawer = (ViewGroup) findViewById(R.id.left);
			mLeftDrawerHeaderPlaceholder = (ViewGroup) findViewById(R.id.leftHeaderPlaceholder);
			mRightDrawerHeaderPlaceholder = (ViewGroup) findViewById(R.id.rightHeaderPlaceholder);
			// The header is inflated without a parent and then added to the left placeholder;
			// clicking the placeholder opens the signed-in user's profile.
			mLeftDrawerHeaderPlaceholder.addView(header);
			mRightDrawer = (ViewGroup) findViewById(R.id.rightDrawer);
			mRightList = (ListView) findViewById(R.id.right_drawer_list_view);
			mRightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// The drawer starts closing at once and the profile opens 300 ms later
						// through a handler on the main thread, so the close begins before the new
						// screen appears.
						final User us = (User) mRightList
								.getItemAtPosition(position);
						Handler hand = new Handler();
						hand.postDelayed(new Runnable() {
							@Override
							public void run() {
								helper.launchProfileActivity(context, us.uid);
							}
						}, 300);
						mDrawerLayout.closeDrawer(mRightDrawer);			
				}
			});
			mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {

				}

				@Override
				public void onDrawerOpened(View drawerView) {
					// Hide the soft keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					View focus = getCurrentFocus();
					if (focus != null)
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}

				@Override
				public void onDrawerClosed(View drawerView) {
				}

				@Override
				public void onDrawerStateChanged(int newState) {

				}
			});
			mRightDrawerEditText = (EditText)findViewById(R.id.rightDrawerSearchEditText);
			mRightDrawerEditText.addTextChangedListener(textWatcher);
			// Created on the main thread, so handleMessage runs there and may touch the list. It
			// attaches the adapter and reapplies any search text typed while the friends were
			// loading.
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (mFriends != null) {
						mRightList.setAdapter(friendsAdapter);
						friendsAdapter.getFilter().filter(mRightDrawerEditText.getText());
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread sorts a copy, so the order of Account.vkFriends itself is left as
					// it was.
					mFriends = new ArrayList<User>();
					mFriends.addAll(Account.vkFriends);
					// Collections.sort is stable, so this comparator only moves online users ahead
					// and keeps the original order inside each group: [A offline, B online, C
					// offline, D online] becomes [B, D, A, C].
					Collections.sort(mFriends, new Comparator<User>() {
						@Override
						public int compare(User user, User t1) {
							boolean b1 = user.online;
							boolean b2 = t1.online;
							if (b1 && !b2) {
						         return -1;
						    } else if (!b1 && b2) {
						         return 1;
						    } else {
						         return 0;
						    }
						}
					});
					// The adapter is built on this worker thread but attached to the list only
					// inside the main-thread handler.
					friendsAdapter = new ContactsArrayAdapter(activity,
							mFriends, false, false, false, null, true,
							false);
					h.sendEmptyMessage(0);
				}
			}).start();
			changeAccButton = (ImageButton) header.findViewById(R.id.sideMenuHeaderButton);
			changeAccButton.setFocusable(false);
			TextView myName = (TextView) header.findViewById(R.id.sidemenuheaderText);
			ImageView myAvatar = (ImageView) header.findViewById(R.id.sidemenuheaderImage);
			
			backgroundHeader = (ImageView) header.findViewById(R.id.headerBackground);
			// A multiply filter darkens the header background by scaling each channel by 150/255
			// in L-style and by 75/255 otherwise, so a white pixel becomes gray 150 or gray 75.
			if (Lounge.mAllowLStyle)
				backgroundHeader.setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);
			else
				backgroundHeader.setColorFilter(Color.rgb(75, 75, 75), PorterDuff.Mode.MULTIPLY);
			// The first call creates the side-menu adapter; onStart calls it again to refresh the
			// list.
			initSideMenu();
			myName.setText(Account.first_name + " " + Account.last_name);
			lastName = (TextView)header.findViewById(R.id.lastName);
			lastView = header.findViewById(R.id.lastfmLayout);
			// The row with the account name appears only when Account.mLastFMAccount is set;
			// otherwise it is removed from layout with GONE.
			if (Account.mLastFMAccount != null) {
				lastView.setVisibility(View.VISIBLE);
				lastName.setText(Account.mLastFMAccount.getUser().getName());
			} else {
				lastView.setVisibility(View.GONE);
			}
			// The avatar loads asynchronously. On success it becomes a round drawable and feeds
			// the blurred header, and an exception there, like a failed load, leaves the header
			// unchanged.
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
						Bitmap loadedImage) {
					try {
						myAvatar.setImageDrawable(new CircularBitmapDrawable(loadedImage));
						setBlurredImage(loadedImage);
					} catch(Exception ex) {
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});	
			mLeftDrawerHeaderPlaceholder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					helper.launchProfileActivity(context, Account.user_id);
				}
			});
			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap maps the item type to a "fragmentCode" extra for MainActivity, with
					// music passing Account.mCurrentAudiosMode as its code. A null item or an
					// unknown type starts MainActivity without a code, while search, birthday,
					// divider and upcoming_event return early instead.
					SidemenuListItem smli = sidemenuAdapter.getItem(position);
               		boolean search = false;
               		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
               		if (smli != null) {
               			if (smli.type.equals("friends"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
               			else if (smli.type.equals("photos"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_ALBUMS_LIST);
               			else if (smli.type.equals("videos"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VIDEOS);
               			else if (smli.type.equals("music"))
               				intent.putExtra("fragmentCode", Account.mCurrentAudiosMode);
               			else if (smli.type.equals("messages"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_MESSAGES);
               			else if (smli.type.equals("newsFeed"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_NEWS);
               			else if (smli.type.equals("feedback"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VK_FEEDBACK);
               			else if (smli.type.equals("groups"))
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VKGROUPS);
               			else if (smli.type.equals("bookmarks")) {
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_VK_BOOKMARKS);
               			} else if (smli.type.equals("documents")) {
               				intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_DOCUMENTS);
               			} else if (smli.type.equals("search")) {
               				// Search opens a new MainFragmentActivity on top of this one and
               				// closes the drawer, instead of returning to MainActivity.
               				Intent i = new Intent(context, MainFragmentActivity.class);
               				i.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
               				startActivity(i);
               				mDrawerLayout.closeDrawer(mLeftDrawer);
               				return;
               			} else if (smli.type.equals("birthday")) {
               				helper.launchProfileActivity(context, smli.some_id);
               				return;
               			} else if (smli.type.equals("divider")) {
               				return;
               			} else if (smli.type.equals("upcoming_event")) {
               				helper.launchGroupActivity(context, smli.some_id);
               				return;
               			}
               		}
               		if (search == false) {
               			// CLEAR_TOP brings an existing MainActivity in this task forward and
               			// finishes every activity above it, this one included.
               			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               			startActivity(intent);
               		}
				}
			});
			// Request code 1000 matches the check in onActivityResult; the same number also goes
			// to FloatingActivity as its fragment code.
			changeAccButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, FloatingActivity.class);
					i.putExtra("fragment", 1000);
					startActivityForResult(i, 1000);
				}
			});
			mDrawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// A long press opens the section in a new MainFragmentActivity over this one,
					// passing the signed-in user's id where the screen takes one. Divider returns
					// false, so the press is not consumed. A null item or an unknown type starts
					// the activity with no extras, so its setFragment gets null and shows nothing.
					SidemenuListItem smli = sidemenuAdapter.getItem(position);
               		Intent intent = new Intent(context, MainFragmentActivity.class);
               		if (smli != null) {
               			if (smli.type.equals("friends")) {
           					intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
           					intent.putExtra("uid", Account.user_id);
               			} else if (smli.type.equals("photos")) {
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
               				intent.putExtra("uid", Account.user_id);
               			} else if (smli.type.equals("videos")) {
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
               				intent.putExtra("uid", Account.user_id);
               			} else if (smli.type.equals("music")) {
               				intent.putExtra("fragment", Account.mCurrentAudiosMode);
               				intent.putExtra("user_id", Account.user_id);
               			} else if (smli.type.equals("messages"))
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
               			else if (smli.type.equals("newsFeed"))
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_NEWS);
               			else if (smli.type.equals("feedback"))
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
               			else if (smli.type.equals("groups")) {
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
               				intent.putExtra("uid", Account.user_id);
               			} else if (smli.type.equals("bookmarks")) {
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_BOOKMARKS);
               			} else if (smli.type.equals("documents")) {
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
               				intent.putExtra("can_upload", true);
               			} else if (smli.type.equals("search")) {
               				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
               			} else if (smli.type.equals("birthday")) {
               				helper.launchProfileActivity(context, smli.some_id);
               				return true;
               			} else if (smli.type.equals("divider")) {
               				return false;
               			} else if (smli.type.equals("upcoming_event")) {
               				helper.launchGroupActivity(context, smli.some_id);
               				return true;
               			}
               		}
               			
               		startActivity(intent);
               		return true;
				}
			});
	    // The intro opens the right drawer only once, and only when friends exist. The flag is
	    // written synchronously with commit, so later starts skip it.
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    boolean displayedBefore = prefs.getBoolean("intro_secondary_drawer", false);
		if (!displayedBefore && Account.vkFriends.size() > 0) {
			mDrawerLayout.openDrawer(mRightDrawer);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("intro_secondary_drawer", true);
			editor.commit();
		} 
		// Picker screens lock both drawers closed. onStart later sets the right drawer's lock mode
		// again from Prefs.friendsList.
		if (ft == Const.FRAGMENT_CODE_PHOTO_PICKER || (ft == Const.FRAGMENT_CODE_PHOTO_ALBUM && extras.getBoolean("pick_photos", false)) || ft == Const.FRAGMENT_CODE_GALLERY_BUCKET)
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		playPause = (ImageButton)findViewById(R.id.play);
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button only sends PLAY_PAUSE to AudioPlaybackService; the icon changes when
				// the service broadcasts back to the receiver below.
				Intent in = new Intent(context, AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
				startService(in);
			}
		});
		title = (TextView)findViewById(R.id.title);
		artist = (TextView)findViewById(R.id.artist);
		cover = (ImageView)findViewById(R.id.cover);
		playerShadow = (ImageView)findViewById(R.id.playerShadow);
		player = findViewById(R.id.playerControls);
		playerControls = findViewById(R.id.controls);
		
		playerControls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, AudioPlaybackService.class);
				in.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
				context.startService(in);
			}
		});
		// Both icons are loaded once here and reused by every broadcast.
		final Drawable pauseDr = getResources().getDrawable(R.drawable.av_pause);
		final Drawable playDr = getResources().getDrawable(R.drawable.av_play);
		playerBroadcastReceiver = new BroadcastReceiver() {
			@Override
			  public void onReceive(Context context, Intent intent) {
				try {
					// The filter fixes the Intent action, so the kind of update travels in the
					// "action" extra. A missing extra or audio makes these calls throw, and the
					// catch drops that broadcast.
					String action = intent.getStringExtra("action");
					if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
						player.setVisibility(View.VISIBLE);
						playerShadow.setVisibility(View.VISIBLE);
						Audio audio = intent.getParcelableExtra("audio");
						boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
						title.setText(audio.title);
						artist.setText(audio.artist);
						playPause.setImageDrawable(playerIsPlaying ? pauseDr : playDr);
						// The bar was just made visible, then it is hidden again when the service
						// is inactive or fragment code 27 is shown, so this check decides the
						// final state.
						if (AudioPlaybackService.active && currFragment != 27) {
							player.setVisibility(View.VISIBLE);
							playerShadow.setVisibility(View.VISIBLE);
						} else {
							player.setVisibility(View.GONE);
							playerShadow.setVisibility(View.GONE);
						}
						imageLoader.displayImage(audio.image_url, cover);
					} else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
						// PREPAREUI always shows the pause icon and leaves the bar's visibility as
						// it is.
						Audio audio = intent.getParcelableExtra("audio");
						title.setText(audio.title);
						artist.setText(audio.artist);
						playPause.setImageDrawable(pauseDr);
						imageLoader.displayImage(audio.image_url, cover);
					}
					} catch (Exception e) {}
			  }
			};
			// Registered here and unregistered in onDestroy, so moving either call to another
			// lifecycle method means moving the other with it.
			IntentFilter ifl = new IntentFilter("com.quavoto.inhaler.music.broadcast");
			registerReceiver(playerBroadcastReceiver, ifl );
			actionBroadcastReciever = new BroadcastReceiver() {
				@Override
				  public void onReceive(Context context, Intent intent) {
					// Only UPDATECOUNTERS is handled; it redraws the side menu so its counters
					// reread their data.
					if (intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION").equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS"))
						updateSideMenuCounters();
				  }
				};
			IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.broadcast");
			registerReceiver(actionBroadcastReciever, intFilt);
	}
	/**
	 * Takes the avatar bitmap and builds a blurred copy in L-style, or a monochrome copy
	 * otherwise, on a worker thread; the handler then sets the result on the header background.
	 */
	private void setBlurredImage(final Bitmap bitmap) {
		// The handler binds to the looper of the thread that calls setBlurredImage, and the header
		// image is set on that thread; it ignores the message contents and reads mSidemenuBitmap.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				backgroundHeader.setImageBitmap(mSidemenuBitmap);
			}
		};
		Thread t = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            //"processing" part here. Save new image in new object.
	        		if (Lounge.mAllowLStyle)
	        			mSidemenuBitmap = Blur.fastblur(context, bitmap, Const.BLUR_RADIUS);
	        		else
	        			mSidemenuBitmap = helper.getMonochromeBitmap(bitmap);
	                // send message to handler
	                h.sendEmptyMessage(0);
	        }
		}); 
		t.start();
	}
	/**
	 * Shows the shadow only in L-style once the view exists; nothing in this class hides it again.
	 */
	public void showActionBarShadow() {
		if (Lounge.mAllowLStyle && mActionBarShadow != null)
			mActionBarShadow.setVisibility(View.VISIBLE);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to PremiumUnlocker first, whatever its request code.
        PremiumUnlocker.onPurchaseResult(this, requestCode, resultCode, data);
        // Request 1000 comes from changeAccButton. On RESULT_OK, MainActivity restarts with the
        // returned "user_id", or -1 if that extra is missing, and CLEAR_TOP finishes this
        // activity.
        if (requestCode == 1000) {
             if(resultCode == RESULT_OK){      
                 Intent i = new Intent(getApplicationContext(), MainActivity.class);
                 i.putExtra("user_id", data.getLongExtra("user_id", -1));
                 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(i);
             }
        }
    }
	/**
	 * Called by the counters broadcast; it does nothing until initSideMenu has created the
	 * adapter.
	 */
	public void updateSideMenuCounters() {
		if (sidemenuAdapter != null)
			sidemenuAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultFinal = true;
		switch (item.getItemId()) {
			// Home finishes this activity rather than navigating up to a parent.
			case android.R.id.home:{
				this.finish();
				break;
			}
			// The friends action toggles the right drawer, closing it when open and opening it
			// otherwise.
			case R.id.action_friendslist: {
				if (mDrawerLayout.isDrawerOpen(mRightDrawer))
					mDrawerLayout.closeDrawer(mRightDrawer);
				else
					mDrawerLayout.openDrawer(mRightDrawer);
				break;
			}
			case R.id.action_settings: {
				Intent settingsActivity = new Intent(context, Preferences.class);
				startActivity(settingsActivity);
				break;
			}
			// After the dialog is shown, execution continues into default, so the method returns
			// super.onOptionsItemSelected's result for this item.
			case R.id.unlock_premium: {
				PremiumUnlocker.showUnlockDialog(this);
			} default:
				resultFinal = super.onOptionsItemSelected(item);
		}
		return resultFinal;
	
	}
	/**
	 * Attached in onCreate to the right drawer's search box; each change refilters the friends
	 * list.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// friendsAdapter stays null until the background loader in onCreate finishes. Typing
			// before then throws and the exception is swallowed; the text is applied once the
			// adapter is attached.
			try {
				friendsAdapter.getFilter().filter(s);
			} catch (Exception e) {
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private EditText mRightDrawerEditText;
	BroadcastReceiver playerBroadcastReceiver, actionBroadcastReciever;
	
    /**
     * Picks the action bar icon and title for a fragment code. Codes not listed, and listed codes
     * that set no string, get an empty title. The icon is applied only outside L-style and only
     * when nonzero, so otherwise the previous icon stays.
     */
    public void setIcon(int fragmentCode) {
    	String srt = "";
    	int icon = 0;
    	switch (fragmentCode) {
    	case Const.FRAGMENT_CODE_FRIENDS: 
    		icon = R.drawable.ic_action_persons;
    		srt = getResources().getString(R.string.friends);
    		break;
    	case 2:	
    		icon = R.drawable.ic_action_person;
    		srt = getResources().getString(R.string.profile);
    		break;
    	case 3:
			icon = R.drawable.content_edit;
			srt = getResources().getString(R.string.newpost);
    		break;
    	case 5:
    		icon = R.drawable.content_edit;
			srt = getResources().getString(R.string.newmessage);
    		break;
    	case Const.FRAGMENT_CODE_MESSAGES:
    		icon = R.drawable.ic_action_chat_2_1_light;
    		srt = getResources().getString(R.string.dialogs);
    		break;
    	case Const.FRAGMENT_CODE_NEWS:
    		icon = R.drawable.ic_action_rss;
    		srt = getResources().getString(R.string.newsfeed);
    		break;
    	case Const.FRAGMENT_CODE_VKGROUPS:
    		icon = R.drawable.ic_action_group;
    		srt = getResources().getString(R.string.groups);
    		break;
    	case Const.FRAGMENT_CODE_VKCOMMUNITY:
    		icon = R.drawable.ic_action_group;
    		srt = getResources().getString(R.string.community);
    		break;
    	case Const.FRAGMENT_CODE_TOPICS:
    		icon = R.drawable.ic_action_view_as_list_white;
    		srt = getResources().getString(R.string.topics);
    		break;
    	case Const.FRAGMENT_CODE_ALBUMS_LIST:
    		icon = R.drawable.ic_action_picture;
    		srt = getResources().getString(R.string.albums);
    		break;
    	case Const.FRAGMENT_CODE_PHOTO_ALBUM:
    		icon = R.drawable.ic_action_picture;
    		break;
    	case Const.FRAGMENT_CODE_VIDEOS:
    		icon = R.drawable.device_access_video;
    		srt = getResources().getString(R.string.videos);
    		break;
    	case Const.FRAGMENT_CODE_VKSINGLEMESSAGE:
    		icon = R.drawable.ic_action_chat_2_1_light;
    		srt = getResources().getString(R.string.message);
    		break;
    	case Const.FRAGMENT_CODE_VKMESSAGESSEARCH:
    		icon = R.drawable.ic_action_search;
    		// The query comes from the activity's intent extras, not from the bundle given to
    		// setFragment. A query "cats" gives the searchResultsFor text followed by " 'cats'".
    		srt = getResources().getString(R.string.searchResultsFor) + " '" + extras.getString("query") + "'";
    		break;
    	case Const.FRAGMENT_CODE_VKVIDEO:
    		icon = R.drawable.device_access_video;
    		srt = getResources().getString(R.string.video);
    		break;
    	case Const.FRAGMENT_CODE_VK_TOPIC:
    		icon = R.drawable.ic_action_view_as_list_white;
    		break;
    	case Const.FRAGMENT_CODE_VK_MUSIC_MAIN:
    		icon = R.drawable.ic_action_hardware_headphones;
    		srt = getResources().getString(R.string.music);
    		break;
    	case Const.FRAGMENT_CODE_GROUP_BANNED:
    		icon = R.drawable.ic_action_persons;
    		break;
    	case Const.FRAGMENT_CODE_VK_PHOTO_UPLOAD:
    		icon = R.drawable.av_upload;
    		srt = getResources().getString(R.string.upload_photos);
    		break;
    	case Const.FRAGMENT_CODE_VK_BANNED:
    		icon = R.drawable.ic_action_persons;
    		srt = getResources().getString(R.string.hiddenNews);
    		break;
    	case Const.FRAGMENT_CODE_GALLERY_BUCKET:
    		icon = R.drawable.ic_action_picture;
    		break;
    	case Const.FRAGMENT_CODE_PHOTO_PICKER:
    		icon = R.drawable.ic_action_picture;
    		srt = getResources().getString(R.string.select_photo);
    		break;
    	case Const.FRAGMENT_CODE_DOCUMENTS:
    		srt = getResources().getString(R.string.documents);
        	icon = R.drawable.collections_cloud;
    		break;
    	case Const.FRAGMENT_CODE_COMMENTS:
    		icon = R.drawable.ic_action_chat_white;
    		srt = getResources().getString(R.string.comments);
    		break;
    	case Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT:
    		icon = R.drawable.ic_action_hardware_headphones;
    		srt = getResources().getString(R.string.music);
    		break;
    	case Const.FRAGMENT_CODE_IMPORTANT_AUDIO:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_ALBUM_INFO:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_ARTIST_LIST:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_ARTIST_GRID:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_ARTIST_INFO:
    		icon = R.drawable.ic_action_person;
    		break;
    	case Const.FRAGMENT_CODE_WIKI_PAGE:
    		icon = R.drawable.collections_cloud;
    		break;
    	case Const.FRAGMENT_CODE_RECOMMENDED_TRACKS:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_POPULAR_TRACKS:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_POPULAR_BY_GENRE:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_MUSIC_CACHE:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_CACHE_BY_ARTIST:
    		icon = R.drawable.ic_action_hardware_headphones;
    		break;
    	case Const.FRAGMENT_CODE_LYRICS:
    		icon = R.drawable.ic_action_view_as_list_white;
    		break;
    	case Const.FRAGMENT_CODE_VKUSERS_LIST:
    		icon = R.drawable.ic_action_persons;
    		break;
    	case Const.FRAGMENT_CODE_VK_BOOKMARKS:
			icon = R.drawable.ic_action_rating_important;
			srt = getResources().getString(R.string.bookmarks);
    		break;
    	case Const.FRAGMENT_CODE_VK_FEEDBACK:
			icon = R.drawable.ic_action_chat_white;
			srt = getResources().getString(R.string.feedback);
    		break;
    	// Code 4 sits near the end, but a switch matches by value, so the position of a case does
    	// not change the result.
    	case 4: 
		icon = R.drawable.ic_action_view_as_list_white;
		srt = getResources().getString(R.string.wallpost);
		break;
    	case Const.FRAGMENT_CODE_GROUP_CREATOR:
    		srt = getString(R.string.create_group);
    		break;
    	case Const.FRAGMENT_CODE_GROUP_EDITOR:
    		srt = getString(R.string.edit_group);
    		break;
    	}
    	if (!Lounge.mAllowLStyle) {
    		if (icon != 0)
    		bar.setIcon(icon);
    	}
    	// The title is set even when empty, which clears the previous one.
    	bar.setTitle(srt);
    }
	
	/**
	 * A null bundle does nothing, not even updating currFragment. Each case replaces the content
	 * of R.id.somefrag without adding to the back stack, so back leaves the activity unless
	 * onBackPressed handles it first. A code with no case commits nothing, yet still becomes
	 * currFragment and sets the title.
	 */
	public void setFragment(Bundle b) {
		FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
		if (b != null) {
	        fragment = b.getInt("fragment");
	        switch (fragment) {
	        	case Const.FRAGMENT_CODE_VKUSERS_LIST:
	        		VkUsersListFragment vkUsersListFragment = new VkUsersListFragment();
	        		fTrans.replace(R.id.somefrag, vkUsersListFragment);
	        		vkUsersListFragment.setArguments(b);
	        		fTrans.commit();
	        		showActionBarShadow();
	        		break;
	            case Const.FRAGMENT_CODE_FRIENDS:
		            VkFriendsMainFragment vkFriendsMainFragment = new VkFriendsMainFragment();
		            fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		            fTrans.replace(R.id.somefrag, vkFriendsMainFragment);
		            vkFriendsMainFragment.setArguments(b);
		            fTrans.commit();
		            // commit only schedules the transaction on the main thread, so user_id is set
		            // before the new fragment's lifecycle callbacks run.
		            long uid = b.getLong("uid");
		            vkFriendsMainFragment.user_id = uid;
		            break;
	            case 2:
		            VkProfileFragment vkProfileFragment = new VkProfileFragment();
		            fTrans.replace(R.id.somefrag, vkProfileFragment);
		            // The profile gets a new bundle holding only the keys copied below, not the
		            // whole incoming bundle.
		            Bundle bundle = new Bundle();
		            bundle.putLong("uid", b.getLong("uid"));
		            bundle.putString("first_name", b.getString("first_name"));
		            bundle.putString("last_name", b.getString("last_name"));
		            bundle.putBoolean("online", b.getBoolean("online"));
		            bundle.putString("photo_medium", b.getString("photo_medium"));
		            bundle.putBoolean("myProfile", b.getBoolean("false"));
		            vkProfileFragment.setArguments(bundle);
		            fTrans.commit();
		            showActionBarShadow();
		            break;
	            case 3:
		            VkAddWallPostFragment vkAddWallPostFragment = new VkAddWallPostFragment();
		            fTrans.replace(R.id.somefrag, vkAddWallPostFragment);
		            vkAddWallPostFragment.setArguments(b);
		            fTrans.commit();
		            showActionBarShadow();
		            break;
	            case 4:
		            vkExtendedPostFragment = new VkExtendedPostFragment();
		            fTrans.replace(R.id.somefrag, vkExtendedPostFragment);
		            // The fields below are set after commit; because commit is asynchronous, they
		            // are in place before the fragment's onCreate runs. They travel as plain
		            // fields rather than arguments.
		            fTrans.commit();
		            
		            vkExtendedPostFragment.owner_id = b.getLong("owner_id");
		            vkExtendedPostFragment.post_id = b.getLong("post_id");
		            vkExtendedPostFragment.copyOwnerId = b.getLong("copy_owner_id");
		            vkExtendedPostFragment.owner_name = b.getString("owner_name");
		            vkExtendedPostFragment.first_n = b.getString("first_name");
		            vkExtendedPostFragment.last_n = b.getString("last_name");
		            vkExtendedPostFragment.copy_owner_name = b.getString("copy_owner_name");
		            vkExtendedPostFragment.group_name = b.getString("group_name");
		            vkExtendedPostFragment.photo_medium_rec = b.getString("photo_medium_rec");
		            vkExtendedPostFragment.unparsed = b.getString("unparsed");
		            vkExtendedPostFragment.mypage = b.getBoolean("mypage", false);
		            vkExtendedPostFragment.forComment = b.getBoolean("comment", false);
		            vkExtendedPostFragment.fromNews = b.getBoolean("from_news");
		            vkExtendedPostFragment.needGetPost = b.getBoolean("get_post", false);
		            vkExtendedPostFragment.copy_photo = b.getString("copy_photo");
		            vkExtendedPostFragment.signerName = b.getString("signer_name");
		            vkExtendedPostFragment.mIamAdmin = b.getBoolean("as_admin", false);
		            vkExtendedPostFragment.group_id = b.getLong("group_id");
		            showActionBarShadow();
		            break;
	            case 5:
	            	VkSendShortMessageFragment vkSendShortMessageFragment = new VkSendShortMessageFragment();
	            	fTrans.replace(R.id.somefrag, vkSendShortMessageFragment);
	            	fTrans.commit();
	            	long oid = b.getLong("owner_id");
	            	vkSendShortMessageFragment.owner_id = oid;
	            	break;
	            case Const.FRAGMENT_CODE_MESSAGES:
	            	VkDialogsFragment vkDialogsFragment = new VkDialogsFragment();
	            	fTrans.replace(R.id.somefrag, vkDialogsFragment);
	            	vkDialogsFragment.setArguments(b);
	            	fTrans.commit();
	            	vkDialogsFragment.allowRefresh = true;
	            	// The dialogs screen shows the action bar shadow only when helper.isTablet is
	            	// false.
	            	if (!helper.isTablet(this))
	            		showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_DOCUMENTS:
	            	DocumentsFragment vkDocumentsFragment = new DocumentsFragment();
	            	fTrans.replace(R.id.somefrag, vkDocumentsFragment);
	            	vkDocumentsFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
		         case Const.FRAGMENT_CODE_NEWS:
		            VkNewsfeedFragment vkNewsfeedFragment = new VkNewsfeedFragment();
		            fTrans.replace(R.id.somefrag, vkNewsfeedFragment);
		            fTrans.commit();
		            showActionBarShadow();
			        break;
	            case Const.FRAGMENT_CODE_VKSEARCH:	            	
		            VkSearchFragment vkSearchFragment = new VkSearchFragment();
		            fTrans.replace(R.id.somefrag, vkSearchFragment);
		            Bundle a = new Bundle();
		            vkSearchFragment.setArguments(b);
		            fTrans.commit();
		            break;
	            case Const.FRAGMENT_CODE_VIDEOS:
		            VkVideosFragment vkVideosFragment = new VkVideosFragment();
		            fTrans.replace(R.id.somefrag, vkVideosFragment);
		            Bundle c = new Bundle();
		            vkVideosFragment.setArguments(b);
		            fTrans.commit();
		            showActionBarShadow();
		            break;
	            case Const.FRAGMENT_CODE_VKSINGLEMESSAGE:
		            VkSingleMessageFragment vkSingleMessageFragment = new VkSingleMessageFragment();
		            fTrans.replace(R.id.somefrag, vkSingleMessageFragment);
		            vkSingleMessageFragment.setArguments(b);
		            fTrans.commit();
		            showActionBarShadow();
		            break;
	            case Const.FRAGMENT_CODE_VKMESSAGESSEARCH:
	            	VkMessagesSearchFragment vkMessagesSearchFragment = new VkMessagesSearchFragment();
	            	fTrans.replace(R.id.somefrag, vkMessagesSearchFragment);
	            	Bundle d = new Bundle();
	            	// The messages search gets a fresh bundle with only the query.
	            	String query = b.getString("query");
	            	d.putString("query", query);
	            	vkMessagesSearchFragment.setArguments(d);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_VKVIDEO:
		            vkVideoFragment = new VkVideoFragment();
		            fTrans.replace(R.id.somefrag, vkVideoFragment);
		            vkVideoFragment.setArguments(b);
		            fTrans.commit();
		            showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_VKGROUPS:
	            	VkGroupsFragment vkGroupsFragment = new VkGroupsFragment();
	            	fTrans.replace(R.id.somefrag, vkGroupsFragment);
	            	vkGroupsFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_VKCOMMUNITY:
	            	VkGroupFragment vkGroupFragment = new VkGroupFragment();
	            	fTrans.replace(R.id.somefrag, vkGroupFragment);
	            	vkGroupFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_TOPICS:
	            	VkTopicsFragment vkTopicsFragment = new VkTopicsFragment();
	            	fTrans.replace(R.id.somefrag, vkTopicsFragment);
	            	vkTopicsFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_ALBUMS_LIST:
	            	VkPhotoAlbumsListFragment vkPhotoAlbumsListFragment = new VkPhotoAlbumsListFragment();
	            	fTrans.replace(R.id.somefrag, vkPhotoAlbumsListFragment);
	            	vkPhotoAlbumsListFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_PHOTO_ALBUM:
	            	VkPhotoAlbumFragment vkPhotoAlbumFragment = new VkPhotoAlbumFragment();
	            	fTrans.replace(R.id.somefrag, vkPhotoAlbumFragment);
	            	vkPhotoAlbumFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_COMMENTS:
		            vkCommentsFragment = new VkCommentsFragment();
		            fTrans.replace(R.id.somefrag, vkCommentsFragment);
		            vkCommentsFragment.setArguments(b);
		            fTrans.commit();
		            showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT:
	            	MusicFragment musicFragment = new MusicFragment();
	            	fTrans.replace(R.id.somefrag, musicFragment);
	            	musicFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_RECOMMENDED_TRACKS:
	            	RecommendedTracksFragment recommendedTracksFragment = new RecommendedTracksFragment();
	            	fTrans.replace(R.id.somefrag, recommendedTracksFragment);
	            	recommendedTracksFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_POPULAR_TRACKS:
	            	PopularTracksFragment popularTracksFragment = new PopularTracksFragment();
	            	fTrans.replace(R.id.somefrag, popularTracksFragment);
	            	popularTracksFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_POPULAR_BY_GENRE:
	            	TopByGenreFragment topByGenreFragment = new TopByGenreFragment();
	            	fTrans.replace(R.id.somefrag, topByGenreFragment);
	            	topByGenreFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_MUSIC_CACHE:
	            	CachedMusicFragment cachedMusicFragment = new CachedMusicFragment();
	            	fTrans.replace(R.id.somefrag, cachedMusicFragment);
	            	cachedMusicFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_CACHE_BY_ARTIST:
	            	CachedMusicByArtistFragment f = new CachedMusicByArtistFragment();
	            	fTrans.replace(R.id.somefrag, f);
	            	f.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_EXPLORE_MUSIC:
	            	ExploreMusicFragment exploreMusicFragment = new ExploreMusicFragment();
	            	fTrans.replace(R.id.somefrag, exploreMusicFragment);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_IMPORTANT_AUDIO:
	            	ImportantAudioFragment importantAudioFragment = new ImportantAudioFragment();
	            	fTrans.replace(R.id.somefrag, importantAudioFragment);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_ALBUM_INFO:
	            	AlbumFragment albumFragment = new AlbumFragment();
	            	fTrans.replace(R.id.somefrag, albumFragment);
	            	albumFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_ARTIST_LIST:
	            	ArtistInfoListFragment artistInfoListFragment = new ArtistInfoListFragment();
	            	fTrans.replace(R.id.somefrag, artistInfoListFragment);
	            	artistInfoListFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_ARTIST_GRID:
	            	ArtistInfoGridFragment artistInfoGridFragment = new ArtistInfoGridFragment();
	            	fTrans.replace(R.id.somefrag, artistInfoGridFragment);
	            	artistInfoGridFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_ARTIST_INFO:
	            	ArtistInfoFragment artistInfoFragment = new ArtistInfoFragment();
	            	fTrans.replace(R.id.somefrag, artistInfoFragment);
	            	artistInfoFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_WIKI_PAGE:
	            	WikiFragment wikiFragment = new WikiFragment();
	            	fTrans.replace(R.id.somefrag, wikiFragment);
	            	wikiFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_LYRICS:
	            	LyricsFragment lyricsFragment = new LyricsFragment();
	            	fTrans.replace(R.id.somefrag, lyricsFragment);
	            	lyricsFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_GALLERY_BUCKET:
	            	GalleryBucketFragment galleryBucketFragment = new GalleryBucketFragment();
	            	fTrans.replace(R.id.somefrag, galleryBucketFragment);
	            	galleryBucketFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_PHOTO_PICKER:
	            	PhotoSelectorFragment photoSelectorFragment = new PhotoSelectorFragment();
	            	fTrans.replace(R.id.somefrag, photoSelectorFragment);
	            	photoSelectorFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_GROUP_BANNED:
	            	VkGroupBannedListFragment vkGroupBannedListFragment = new VkGroupBannedListFragment();
	            	fTrans.replace(R.id.somefrag, vkGroupBannedListFragment);
	            	vkGroupBannedListFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_VK_MUSIC_PLAYER:
	            	// In L-style the player uses VkMusicPlayerFragment, matching the overlay
	            	// action bar requested in onCreate; otherwise it uses MusicPlayerHoloFragment
	            	// without the shadow.
	            	if (Lounge.mAllowLStyle) {
	            	VkMusicPlayerFragment vkMusicPlayerFragment = new VkMusicPlayerFragment();
	            	fTrans.replace(R.id.somefrag, vkMusicPlayerFragment);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	} else {
	            		MusicPlayerHoloFragment vkMusicPlayerFragment = new MusicPlayerHoloFragment();
		            	fTrans.replace(R.id.somefrag, vkMusicPlayerFragment);
		            	fTrans.commit();
	            	}
	            	break;
	            case Const.FRAGMENT_CODE_VK_MUSIC_MAIN:
	            	VkMusicMainPagerFragment vkMusicMainPagerFragment = new VkMusicMainPagerFragment();
	            	fTrans.replace(R.id.somefrag, vkMusicMainPagerFragment);
	            	vkMusicMainPagerFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_VK_TOPIC:
	            	vkTopicFragment = new VkTopicFragment();
	            	fTrans.replace(R.id.somefrag, vkTopicFragment);
	            	vkTopicFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_VK_BOOKMARKS:
	            	VkBookmarksFragment vkBookmarksFragment = new VkBookmarksFragment();
	            	fTrans.replace(R.id.somefrag, vkBookmarksFragment);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_VK_BANNED: 
	            	VkBannedListFragment vkBannedListFragment = new VkBannedListFragment();
	            	fTrans.replace(R.id.somefrag, vkBannedListFragment);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_VK_FEEDBACK:
	            	VkFeedbackFragment vkFeedbackFragment = new VkFeedbackFragment();
	            	fTrans.replace(R.id.somefrag, vkFeedbackFragment);
	            	vkFeedbackFragment.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_VK_PHOTO_UPLOAD:
	            	VkAddPhotoToAlbumFragment vkAddPhotoToAlbumFragment = new VkAddPhotoToAlbumFragment();
	            	fTrans.replace(R.id.somefrag, vkAddPhotoToAlbumFragment);
	            	vkAddPhotoToAlbumFragment.setArguments(b);
	            	fTrans.commit();
	            	showActionBarShadow();
	            	break;
	            case Const.FRAGMENT_CODE_GROUP_EDITOR:
	            	GroupEditorFragment editor = new GroupEditorFragment();
	            	fTrans.replace(R.id.somefrag, editor);
	            	editor.setArguments(b);
	            	fTrans.commit();
	            	break;
	            case Const.FRAGMENT_CODE_GROUP_CREATOR:
	            	GroupCreatorFragment fs = new GroupCreatorFragment();
	            	fTrans.replace(R.id.somefrag, fs);
	            	fTrans.commit();
	            	break;
	        }
	        // Set for every non-null bundle after the switch, whether or not a case matched.
	        currFragment = fragment;
	        setIcon(fragment);
		}
	}
	
    @Override
	public void onStart() {
		super.onStart();
		// Counter.ACTIVITIES_COUNT rises here and falls in onStop, so the increments and
		// decrements must stay paired across activities that share the counter.
		Counter.ACTIVITIES_COUNT++;
		helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
		Intent in = new Intent(this, LongPollService.class);
        // LongPollService is started on every onStart; repeated startService calls reach the
        // running service rather than creating a second instance.
        startService(in);
        if (unlockPremiumMenu != null)
        	unlockPremiumMenu.setVisible(!Lounge.isPremium);
        Prefs.getPrefs();
        // Preferences are reloaded on each start, so a change made in settings takes effect on
        // return: with friendsList off, the right drawer is locked closed, and otherwise it is
        // unlocked.
        if (!Prefs.friendsList)
        	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightDrawer);
        else
        	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightDrawer);
        // finish() does not return, so the rest of onStart still runs.
        if (Lounge.accountChanged)
        	finish();
        if (allowShowSideBars) {
	        // The account switch button appears only when more than one user is stored in
	        // Lounge.vkUsers.
	        if (Lounge.vkUsers.size() > 1)
	        	changeAccButton.setVisibility(View.VISIBLE);
	        else
	        	changeAccButton.setVisibility(View.GONE);
	        // Code 27 skips the player logic and leaves the bar as it was. Otherwise an active
	        // service shows the bar and asks for a fresh updateui broadcast, which the receiver
	        // from onCreate fills in.
	        if (currFragment != 27) {
		       	if (AudioPlaybackService.active) {
		       		if (player.getVisibility() == View.GONE) {
		       			player.setVisibility(View.VISIBLE);
		       			playerShadow.setVisibility(View.VISIBLE);
		       		}
		       		helper.requestUpdateAudioUI(this);
		       	} else {
		       		player.setVisibility(View.GONE);
		       		playerShadow.setVisibility(View.GONE);
		       	}
	        }
        }
        initSideMenu();
	}

	/**
	 * Creates the adapter over Account.sidemenuList once and afterwards only notifies it, so later
	 * changes to that shared list appear without rebuilding the adapter.
	 */
	void initSideMenu() {
		if (sidemenuAdapter != null)
       		sidemenuAdapter.notifyDataSetChanged();
       	else {
       		sidemenuAdapter = new SidemenuAdapter(activity, Account.sidemenuList, mDrawerList);
       		mDrawerList.setAdapter(sidemenuAdapter);
       	}
	}

	@Override
	public void onStop() {
		super.onStop();
		Counter.ACTIVITIES_COUNT--;
		helper.saveBackgroundEnteringTime(this);
		helper.WriteError(String.valueOf(Counter.ACTIVITIES_COUNT));
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in onCreate. Billing is unbound only while
        // mBillingService is set, which onServiceDisconnected clears.
        unregisterReceiver(actionBroadcastReciever);
    	unregisterReceiver(playerBroadcastReceiver);
    	if (mBillingService != null)
    		unbindService(mBillingServiceConn);
    }
}
