/*
 * Shows the user's bookmarks in four tabbed pages (people, posts, photos, links) and lets a post
 * be reposted or sent in a message. onCreate builds the Api client from the stored token.
 * onCreateView builds the pager with its four child fragments and takes the pull-to-refresh
 * attacher from the host activity. onViewCreated starts GetBookmarks unless Account.bookmarksGet
 * is already set. GetBookmarks parses the response into static Account fields and then fills each
 * page's adapter on the UI thread. Sharing runs shareItem, then a picker activity, then
 * onActivityResult, and ends in RepostMessage or SendMessage; fields carry the post's ids across
 * that round trip.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Group;
import com.perm.kate.api.Link;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Newsfeed;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkBookmarksFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {
	/**
	 * Set to this in onCreate so that inner tasks and listeners, where this means something else,
	 * can hand the outer fragment to VkNewsfeedAdapter.
	 */
	public VkBookmarksFragment mFragment;
	/**
	 * Null when no access token existed at onCreate; any task that calls it then fails inside its
	 * try block.
	 */
	public Api api;
	/**
	 * Attachment string built in shareItem, read later in onActivityResult once a message
	 * recipient has been picked.
	 */
	String stringToSend;
	PagerAdapter pagerAdapter;
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	VkBookmarksFragment.PeopleFragment peopleFragment;
	VkBookmarksFragment.PostsFragment postsFragment;
	VkBookmarksFragment.PhotosFragment photosFragment;
	LinksFragment linksFragment;
	PullToRefreshAttacher mPullToRefreshAttacher;
	Boolean tabletMode = false;
	public Boolean myProfile = false;
	/**
	 * These three fields hold the post being shared while the group picker is open, because that
	 * picker's result carries only a group_id.
	 */
	long mPostIDShare;
	long mOwnerIDShare;
	int mPositionShare;
	ArrayList<Group> groups = new ArrayList<Group>();
	Animation fadeout;
	Animation fadein;
	Context context;

	final int TYPE_PEOPLE = 0;
	final int TYPE_POSTS = 1;
	final int TYPE_PHOTOS = 3;
	final int TYPE_LINKS = 4;
	
	final int REQUEST_CODE_PICK_USER = 1000;
	final int REQUEST_CODE_PICK_GROUP = 2000;

	
	/**
	 * Offers three targets for a post: repost to the user's own wall now, pick a community and
	 * then repost there, or pick a conversation and send the post as a message attachment.
	 */
	public void shareItem(final long post_id, final long owner_id, final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getString(R.string.share_post));
		final String items[] = {getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};
		dialog.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which)
		        {
		        case 0:
		        	performRepost(post_id, owner_id, position, false);
		        	break;
		        case 1:
		        	// Saved in fields because the repost only runs after REQUEST_CODE_PICK_GROUP
		        	// comes back in onActivityResult.
		        	mPostIDShare = post_id;
		        	mOwnerIDShare = owner_id;
		        	mPositionShare = position;
		    		Intent mainIntent = new Intent(getActivity(), MainFragmentActivity.class);
		    		mainIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
		    		mainIntent.putExtra("pick", true);
		    		startForRes(mainIntent, REQUEST_CODE_PICK_GROUP);
		    		break;
		        case 2:
		    		Intent mainIntent2 = new Intent(getActivity(), MainFragmentActivity.class);
		    		mainIntent2.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
		    		mainIntent2.putExtra("select", true);
		    		// For example, owner_id -5 and post_id 42 give "wall-5_42".
		    		stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
		    		startForRes(mainIntent2, REQUEST_CODE_PICK_USER);
		    		break;
		        }
		    }
		});
		dialog.show();
	}
	
	/**
	 * Starting from the fragment, not the activity, sends the result back to this fragment's
	 * onActivityResult.
	 */
	public void startForRes(Intent intent, int code) {
		startActivityForResult(intent, code);
	}
	
	/**
	 * Asks for an optional comment, then reposts on a pool thread. The six arguments must keep the
	 * order and boxed types that RepostMessage.doInBackground casts: Long owner, Long post,
	 * Integer position, String, Boolean, Long group id. The trailing 0l must stay a long literal,
	 * because a plain 0 would box to Integer and fail the Long cast.
	 */
	public void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.reposttitle);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			final EditText input = new EditText(getActivity());
			layout.setPadding(20, 20, 20, 5);
			input.setHint(R.string.addcomment);
			layout.addView(input);
			builder.setView(layout);
			builder.setPositiveButton(R.string.repost, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {
					String repostMessage = input.getText().toString();
					// Group id 0 is passed for reposts that do not target a chosen community.
					new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position, repostMessage, toGroup, 0l);
		        }
		    });

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    });
			builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
		// The message picker returns a chat_id for a group conversation or a user_id for a single
		// user, and either one is enough to send.
		case REQUEST_CODE_PICK_USER:
		    // If the picker is cancelled or returns no data, nothing
		    // happens.
		    if (resultCode == Activity.RESULT_OK && data != null)
		    {
		      long chat_id = data.getLongExtra("chat_id", 0);
		      final long user_id = data.getLongExtra("user_id", 0);
		      // If neither id came back there is no recipient, so no dialog is shown.
		      if (chat_id == 0 && user_id == 0) { return; }
		    	 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.newmessage);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER_HORIZONTAL);
					final EditText input = new EditText(getActivity());
					layout.setPadding(20, 20, 20, 5);
					input.setHint(R.string.composemessage);
					layout.addView(input);
					builder.setView(layout);
					final long fChatId = chat_id;
					builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							// Argument order matches SendMessage.doInBackground: text, attachment
							// string, user id, chat id.
							new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), stringToSend, user_id, fChatId);
				        }
				    });

					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
				            dialog.cancel();
				        }
				    });
					builder.show();
		    }
		    break;
		// The group picker's result only carries group_id, so the post ids come from the fields
		// saved in shareItem.
		case REQUEST_CODE_PICK_GROUP:
		    if (resultCode == Activity.RESULT_OK && data != null)
		    {
		      long group_id = data.getLongExtra("group_id", 0);
		      helper.WriteError(String.valueOf(group_id));
		      // A group_id of 0 means nothing was picked, and no dialog is shown.
		      if (group_id != 0)
		      {
		    	  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.reposttitle);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER_HORIZONTAL);
					final EditText input = new EditText(getActivity());
					layout.setPadding(20, 20, 20, 5);
					input.setHint(R.string.composemessage);
					layout.addView(input);
					builder.setView(layout);
					final long fGropuId = group_id;
					builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							// to_group is true here, so RepostMessage.onPostExecute leaves the
							// counters on the shown post untouched.
							new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOwnerIDShare, mPostIDShare, mPositionShare, input.getText().toString(), true, fGropuId);
				        }
				    });

					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
				            dialog.cancel();
				        }
				    });
					builder.show();
		      }
		    }
		    break;
		}
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is chosen by the global style flag, and the branches below style the tab
		// strip to match it.
		View rootView = inflater.inflate(Lounge.mAllowLStyle ? R.layout.groups_fragment_material : R.layout.vk_groups_fragment, null);
		context = getActivity();
		
		pager = (ViewPager)rootView.findViewById(R.id.vkGroupsViewPager);
		tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.vkGroupsTabStrip);
		if (Lounge.mAllowLStyle)
		{
			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			// actionBarHeight stays 0 if the theme does not resolve actionBarSize, and the side
			// margins below are then 0.
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			}
			View topBar = rootView.findViewById(R.id.top_bar);
			boolean invalid = getActivity() instanceof FloatingActivity;
			// Inside a FloatingActivity, or with a layout that has no top bar, the tabs get the
			// plain style instead of the transparent one over the accent-coloured bar.
			if (topBar == null || invalid)
			{
				helper.setTabStripStyle(tabs, context, false);
			}
			else
			{
				topBar.setBackgroundColor(Lounge.mTheme.mAccentColor);
				helper.setTabStripTransparentStyle(tabs, getActivity());
				RelativeLayout contentView = (RelativeLayout)rootView.findViewById(R.id.content_layout);
				if (contentView != null)
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// Side margins scale with the action bar height, for example 56 px times a
					// multiplier of 2 gives 112 px on each side.
					int margs = actionBarHeight * getResources().getInteger(R.integer.side_card_padding_multiplier);
					params.setMargins(margs, 0, margs, 0);
					contentView.setLayoutParams(params);
					// Releases up to KitKat have no view elevation, so a shadowed background
					// drawable is used there instead.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
						contentView.setBackgroundResource(R.drawable.content_background_material_shadow);
				}
			}
			View shadow = rootView.findViewById(R.id.shadow);
			if (Lounge.mShowShadows && shadow != null)
				shadow.setVisibility(View.VISIBLE);
		}
		else
		{
			tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
			tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
		}

		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		fadeout=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);		
		fadein=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);		
		// With the instance retained, the adapter and its child fragments survive a configuration
		// change and are reused rather than built again.
		if (pagerAdapter == null)
		{
			List<Fragment> fragments = new Vector<Fragment>();
			fragments.add(Fragment.instantiate(getActivity(), VkBookmarksFragment.PeopleFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), VkBookmarksFragment.PostsFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), VkBookmarksFragment.PhotosFragment.class.getName()));
			fragments.add(Fragment.instantiate(getActivity(), VkBookmarksFragment.LinksFragment.class.getName()));
			pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
		}

		pager.setAdapter(pagerAdapter);
		// All four pages stay created, so GetBookmarks can reach each page's listView even when
		// that tab has not been shown.
		pager.setOffscreenPageLimit(4);
		tabs.setViewPager(pager);
		// The casts depend on the list order above: people, posts, photos, links. getPageTitle
		// uses the same order.
		peopleFragment = (PeopleFragment)pagerAdapter.getItem(0);
		postsFragment = (PostsFragment)pagerAdapter.getItem(1);
		photosFragment = (PhotosFragment)pagerAdapter.getItem(2);
		linksFragment = (LinksFragment)pagerAdapter.getItem(3);

		Activity parentActivity = getActivity();
		// The attacher comes from whichever of the three host activity types holds this fragment.
		// The child pages read it from their parent when they register their lists.
		if (parentActivity instanceof MainActivity)
			mPullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
		else if (parentActivity instanceof MainFragmentActivity)
			mPullToRefreshAttacher = ((MainFragmentActivity)getActivity()).getPullToRefreshAttacher();
		else if (parentActivity instanceof FloatingActivity)
			mPullToRefreshAttacher = ((FloatingActivity)getActivity()).getPullToRefreshAttacher();
		
		mPullToRefreshAttacher.setEnabled(true);		
		return rootView;
	}
	/**
	 * android.content.ClipboardManager and ClipData need API 11, which is the reason for the
	 * TargetApi annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String text)
	{
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      inflater.inflate(R.menu.vk_bookmarks, menu);

	      super.onCreateOptionsMenu(menu, inflater);
	  }

	@Override 
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The static flag is set after the first successful load, so revisiting the screen shows
		// the cached lists without fetching again. Pull-to-refresh still forces a new fetch.
		if (Account.bookmarksGet == false)
			refresh();
	}
	public void refresh()
	{
		new GetBookmarks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object)null);
	}
	/**
	 * Called by the pull-to-refresh attacher for any of the four page lists registered with this
	 * fragment as listener.
	 */
	public void onRefreshStarted(View view)
	{
		refresh();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().invalidateOptionsMenu();
		// Retaining the instance keeps pagerAdapter and the page references across rotation, which
		// is what lets onCreateView reuse them.
		setRetainInstance(true);
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
		mFragment = this;
	}
	
	/**
	 * Fetches all bookmarks in one API call and parses each category into its own static Account
	 * field, then pushes the results into the page adapters. success turns false only when the
	 * request itself throws, for example when api is null. A null response returns early with
	 * success still true, so onPostExecute reloads the adapters from whatever Account already
	 * holds.
	 */
	class GetBookmarks extends AsyncTask<Object, Void, Void> {		
		boolean success = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the refresh spinner for manual and automatic loads alike. onPostExecute clears
			// it whether the load succeeded or not.
			mPullToRefreshAttacher.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Object... params) {
			JSONObject response = null;
			try {
				response = api.executeGetBookmarks();
				if (response == null) return null;
			} catch (Exception ex) {
				success = false;
				helper.WriteError("Can't get wall messages. " + ex.getMessage());
				return null;
			}
			try
			{
				// Each category is parsed in its own try block, so a malformed section does not
				// stop the other three. A section that fails part way keeps whatever was added
				// before the failure.
				JSONObject pep = response.optJSONObject("people");
				if (pep != null)
				{
					JSONArray array = pep.getJSONArray("items");
					Account.bookmarksUsers = new ArrayList<User>();
					int category_count = array.length();
					for (int i = 0; i < category_count; i++) {
						JSONObject userJson = (JSONObject) array.get(i);
						User u = User.parse(userJson);
						Account.bookmarksUsers.add(u);
					}
				}
			} catch (Exception ex) { }

			try
			{
				JSONObject posts = response.optJSONObject("posts");
				if (posts!=null)
				{
					JSONArray jitems = posts.optJSONArray("items");
					JSONArray jprofiles = posts.optJSONArray("profiles");
					JSONArray jgroups = posts.optJSONArray("groups");
					// Items, profiles and groups arrive as separate arrays. The loop below joins
					// them by id so that each post carries its author's display data.
					Newsfeed newsfeed = new Newsfeed();
					if (jitems != null)
					{
						newsfeed.items = new ArrayList<NewsItem>();
						for (int i=0; i<jitems.length(); i++)
						{
							JSONObject jitem = (JSONObject) jitems.get(i);
							NewsItem newsitem = NewsItem.parse(jitem, false);
							// The raw JSON is kept so the post detail screen can be opened with
							// the full item.
							newsitem.unparsedJSON = jitem.toString();
							newsfeed.items.add(newsitem);
						}
					}
					if (jprofiles != null)
					{
						newsfeed.profiles = new ArrayList<User>();
						for (int i=0; i<jprofiles.length(); i++)
						{
							JSONObject jprofile = (JSONObject) jprofiles.get(i);
							User profileUser = User.parseFromNews(jprofile);
							newsfeed.profiles.add(profileUser);
						}
					}
					if (jgroups != null)
					{
						newsfeed.groups = Group.parseGroups(jgroups);
					}
					newsfeed.next_from = posts.optString("next_from");
					Account.bookmarksPosts = newsfeed;
						// Names and photos are copied onto each item by matching ids against every
						// profile and group, so the cost is items times (profiles plus groups).
						for (int i = 0; i < Account.bookmarksPosts.items.size(); i++)
						{
							// A negative source_id or from_id marks a community post, and such
							// items then take their names from the groups loop rather than the
							// profiles loop.
							if (Account.bookmarksPosts.items.get(i).source_id < 0 || Account.bookmarksPosts.items.get(i).from_id < 0)
								Account.bookmarksPosts.items.get(i).isGroup = true;
							
							for (int p = 0; p < Account.bookmarksPosts.profiles.size(); p++)
							{
								if (!Account.bookmarksPosts.items.get(i).isGroup)
								{
									// A user post whose from_id equals a profile uid takes that
									// profile's name, photo and online state.
									if (Account.bookmarksPosts.items.get(i).from_id == Account.bookmarksPosts.profiles.get(p).uid)  {
										Account.bookmarksPosts.items.get(i).first_name = Account.bookmarksPosts.profiles.get(p).first_name;
										Account.bookmarksPosts.items.get(i).last_name = Account.bookmarksPosts.profiles.get(p).last_name;
										Account.bookmarksPosts.items.get(i).photo_medium_rec = Account.bookmarksPosts.profiles.get(p).photo_100;
										Account.bookmarksPosts.items.get(i).mainUserOnline = Account.bookmarksPosts.profiles.get(p).online;
									}
									else if (Account.bookmarksPosts.items.get(i).source_id == Account.bookmarksPosts.profiles.get(p).uid
											  && Account.bookmarksPosts.items.get(i).from_id == 0)    
									{
										// When from_id is 0 the author is taken from source_id,
										// and from_id is filled in so later matches and the detail
										// screen use it.
										Account.bookmarksPosts.items.get(i).from_id = Account.bookmarksPosts.profiles.get(p).uid;
										Account.bookmarksPosts.items.get(i).first_name = Account.bookmarksPosts.profiles.get(p).first_name;
										Account.bookmarksPosts.items.get(i).last_name = Account.bookmarksPosts.profiles.get(p).last_name;
										Account.bookmarksPosts.items.get(i).photo_medium_rec = Account.bookmarksPosts.profiles.get(p).photo_100;
										Account.bookmarksPosts.items.get(i).mainUserOnline = Account.bookmarksPosts.profiles.get(p).online;
									}
								}
								// Signed community posts get the signer's full name, for example
								// "Ann Lee".
								if (Account.bookmarksPosts.items.get(i).signer_id == Account.bookmarksPosts.profiles.get(p).uid) {
									Account.bookmarksPosts.items.get(i).signerName = Account.bookmarksPosts.profiles.get(p).first_name + " " + Account.bookmarksPosts.profiles.get(p).last_name;
								}
								// A positive copy_owner_id means the reposted original came from a
								// user, whose name and photo become the copy fields.
								if (Account.bookmarksPosts.items.get(i).copy_owner_id > 0 && Account.bookmarksPosts.items.get(i).copy_owner_id == Account.bookmarksPosts.profiles.get(p).uid) {
									Account.bookmarksPosts.items.get(i).copy_owner_name = Account.bookmarksPosts.profiles.get(p).first_name + " " + Account.bookmarksPosts.profiles.get(p).last_name;
									Account.bookmarksPosts.items.get(i).copy_photo = Account.bookmarksPosts.profiles.get(p).photo_100;
								}
							}
							for (int g = 0; g < Account.bookmarksPosts.groups.size(); g++)
							{
								if (Account.bookmarksPosts.items.get(i).isGroup == true) {
									// Group ids are stored positive while owner ids of communities
									// are negative, so from_id -123 matches gid 123.
									if (Account.bookmarksPosts.items.get(i).from_id == -Account.bookmarksPosts.groups.get(g).gid)   {
										Account.bookmarksPosts.items.get(i).first_name = Account.bookmarksPosts.groups.get(g).name;
										Account.bookmarksPosts.items.get(i).photo_medium_rec = Account.bookmarksPosts.groups.get(g).photo;
									}
								}
								// Same sign rule for reposts whose original came from a community:
								// copy_owner_id -123 matches gid 123.
								if (Account.bookmarksPosts.items.get(i).copy_owner_id < 0 && Account.bookmarksPosts.items.get(i).copy_owner_id == -Account.bookmarksPosts.groups.get(g).gid)   {
									Account.bookmarksPosts.items.get(i).group_name = Account.bookmarksPosts.groups.get(g).name;
									Account.bookmarksPosts.items.get(i).copy_photo = Account.bookmarksPosts.groups.get(g).photo;
								}
							}
						}
				}
			} catch (Exception ex) {	}

			try
			{
				JSONObject pho = response.optJSONObject("photos");
				if (pho != null)
				{
					JSONArray array = pho.getJSONArray("items");
					// Photo parsing is done by the Api helper and the result replaces the cached
					// list as a whole.
					Account.bookmarksPhotos = api.parsePhotos(array);
				}
			} catch (Exception ex) { }
			
			try
			{
				JSONObject lnks = response.optJSONObject("links");
				if (lnks != null)
				{
					JSONArray array = lnks.getJSONArray("items");
					Account.bookmarksLinks = new ArrayList<Link>();
					for (int i = 0; i < array.length(); i++)
					{
						// Entries that are not JSON objects are skipped, so the links list can be
						// shorter than the response array.
						if (array.get(i) instanceof JSONObject) {
							JSONObject jlink = (JSONObject) array.get(i);
							Link link = Link.parse(jlink);
							Account.bookmarksLinks.add(link);
						}
					}
				}
			} catch (Exception ex) { }
			return null;
		}

		@SuppressWarnings("unused")
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try
			{
                    // On the first load a page has no adapter yet, so one is built over the cached
                    // list and attached. On later loads the existing adapter is refilled in place,
                    // which keeps its list position and attachments.
                    if (success) {
                			if (Account.bookmarksUsers != null)
                			{
                				if (peopleFragment.adapter == null)
                				{
                					peopleFragment.adapter = new ContactsArrayAdapter(getActivity(), Account.bookmarksUsers, false, false, false, null, false, false);
                					peopleFragment.listView.setAdapter(peopleFragment.adapter);
                				}
                				else
                				{
                					// The copy is taken before clear() so that, if the adapter
                					// holds the Account list itself, clearing does not empty the
                					// data about to be added back.
                					ArrayList<User> users = new ArrayList<User>(Account.bookmarksUsers);
                					peopleFragment.adapter.clear();
                					peopleFragment.adapter.addAll(users);
                				}
                			}
                			if (Account.bookmarksPosts != null)
                			{
                				if (postsFragment.adapter == null)
                				{
                					postsFragment.adapter = new VkNewsfeedAdapter(getActivity(), Account.bookmarksPosts.items, false, true, mFragment);
                					postsFragment.listView.setAdapter(postsFragment.adapter);
                				}
                				else
                				{
                					ArrayList<NewsItem> items = new ArrayList<NewsItem>(Account.bookmarksPosts.items);
                					postsFragment.adapter.clear();
                					postsFragment.adapter.addAll(items);
                				}
                			}
                			if (Account.bookmarksPhotos != null)
                			{
                				if (photosFragment.adapter == null)
                				{
                					photosFragment.adapter = new VkPhotoAlbumAdapter(getActivity(), Account.bookmarksPhotos, false, null);
                					photosFragment.listView.setAdapter(photosFragment.adapter);
                				}
                				else
                				{
                					ArrayList<Photo> photos = new ArrayList<Photo>(Account.bookmarksPhotos);
                					photosFragment.adapter.clear();
                					photosFragment.adapter.addAll(photos);
                				}
                			}
                			if (Account.bookmarksLinks != null)
                			{
                				if (linksFragment.adapter == null)
                				{
                					linksFragment.adapter = new VkLinksAdapter(getActivity(), Account.bookmarksLinks);
                					linksFragment.listView.setAdapter(linksFragment.adapter);
                				}
                				else
                				{
                					ArrayList<Link> links = new ArrayList<Link>(Account.bookmarksLinks);
                					linksFragment.adapter.clear();
                					linksFragment.adapter.addAll(links);
                				}
                			}
                        // Set only on success, so a failed load is retried the next time the view
                        // is created.
                        Account.bookmarksGet = true;
                    }
                    // Reached on both success and failure so the spinner always stops, unless an
                    // exception above jumps to the catch block.
                    mPullToRefreshAttacher.setRefreshComplete();
			}
			catch (Exception ex)
			{		
				// A failure here, such as a page whose listView was never created, is only logged.
				helper.WriteError("Can't set wall messages. " + ex.getMessage());
			}
	}
	}
	
	/**
	 * Page 0 of the pager: a list of bookmarked users.
	 */
	public static class PeopleFragment extends Fragment {
		ContactsArrayAdapter adapter;
		ListView listView;
		public static PeopleFragment newInstance(Bundle args)
		{
			PeopleFragment fragment = new PeopleFragment();
			return fragment;
		}
		/**
		 * Builds the page from the cache if bookmarks were already fetched. Otherwise the adapter
		 * stays null until GetBookmarks attaches one. The list is registered with the parent's
		 * pull-to-refresh attacher, which the parent obtained in its own onCreateView before the
		 * pager created this page's view.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.vk_friends_page,
					null);
			listView = (ListView) rootView
					.findViewById(R.id.lvContacts);
			if (Account.bookmarksGet)
				adapter = new ContactsArrayAdapter(getActivity(), Account.bookmarksUsers, false, false, false, null, false, false);
			if (adapter != null)
				listView.setAdapter(adapter);			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					User u = (User) listView.getItemAtPosition(position);
					// Opens the tapped user's profile by uid.
					helper.launchProfileActivity(getActivity(), u.uid);
				}
			});

			((VkBookmarksFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, ((VkBookmarksFragment)getParentFragment()));
			return rootView;
		}

	}
	
	/**
	 * Page 1: bookmarked posts, each opening a full post screen when tapped.
	 */
	public static class PostsFragment extends Fragment     {
		VkNewsfeedAdapter adapter;
		ListView listView;
		private PostsFragment mFragment;
        private ImageLoader imageLoader = ImageLoader.getInstance();
		public static PostsFragment newInstance(Bundle args)
		{
			PostsFragment fragment = new PostsFragment();
			return fragment;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.vknewsfeedfrag,
					null);
			listView = (ListView) rootView
					.findViewById(R.id.vkNewsfeedListView);
			mFragment = this;
			if (Account.bookmarksGet)
				adapter = new VkNewsfeedAdapter(getActivity(), Account.bookmarksPosts.items, false, true, mFragment);
			if (adapter != null)
				listView.setAdapter(adapter);			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NewsItem wm = (NewsItem) listView.getItemAtPosition(position);
					Intent intent;
					// Tablets open the post in a floating window, while phones use the full-screen
					// host; either way fragment code 4 selects the post view.
					if (helper.isTablet(getActivity()))
						intent = new Intent(getActivity(), FloatingActivity.class);
					else
						intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", 4);
					intent.putExtra("owner_id", wm.from_id);
					intent.putExtra("post_id", wm.post_id);
					intent.putExtra("first_name", wm.first_name);
					intent.putExtra("last_name", wm.last_name);
					intent.putExtra("copy_owner_name", wm.copy_owner_name);
					intent.putExtra("group_name", wm.group_name);
					intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
					intent.putExtra("copy_owner_id", wm.copy_owner_id);
					intent.putExtra("unparsed", wm.unparsedJSON);
					intent.putExtra("from_news", true);
					intent.putExtra("copy_photo", wm.copy_photo);
					intent.putExtra("signer_name", wm.signerName);
					// Passing the display fields already joined in GetBookmarks lets the post
					// screen show author and repost data without looking them up again.
					startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
				}
			});
	        // Overrides both callbacks, so the base pause and resume behaviour is replaced by the
	        // switch below.
	        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // animations only run while the list is moving
                            adapter.allowAnimate = true;
                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                	imageLoader.resume();                
                                	// Item animations stay allowed only while the list is moving
                                	// and are turned off again once it comes to rest.
                                	adapter.allowAnimate = false;
                                    break;
                                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                	// Image loading pauses during both touch scrolling and
                                	// flinging and resumes when the list goes idle.
                                	imageLoader.pause();                
                                    break;
                                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                	imageLoader.pause();                
                                    break;
                            }
                        }
            };   
            // Only after the scroll listener is set is the list registered with the parent's
            // pull-to-refresh attacher.
            listView.setOnScrollListener(listener);   
			((VkBookmarksFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, ((VkBookmarksFragment)getParentFragment()));
			return rootView;
		}
	}
	
	/**
	 * Page 2: a grid of bookmarked photos opening a swipeable full-screen viewer.
	 */
	public static class PhotosFragment extends Fragment {
		VkPhotoAlbumAdapter adapter;
		GridView listView;
		ProgressBar progressBar;
		/**
		 * Three parallel lists, index-aligned with the adapter, that are sent to the viewer.
		 */
		ArrayList<String> photoURLs = new ArrayList<String>();
		ArrayList<String> photoUIDs = new ArrayList<String>();
		ArrayList<String> photoPIDs = new ArrayList<String>();

		public static PhotosFragment newInstance(Bundle args)
		{
			PhotosFragment fragment = new PhotosFragment();
			return fragment;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.vk_photo_album_fragment,
					null);
			listView = (GridView) rootView
					.findViewById(R.id.gridView);
			if (Account.bookmarksGet)
				adapter = new VkPhotoAlbumAdapter(getActivity(), Account.bookmarksPhotos, false, null);
			if (adapter != null)
				listView.setAdapter(adapter);			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Cleared on each tap so repeated taps do not stack up earlier entries.
					photoURLs.clear();
					photoUIDs.clear();
					photoPIDs.clear();
					// Every photo is sent, not just the tapped one, so the viewer can page through
					// all of them. position picks the starting photo because the lists follow
					// adapter order.
					for (int j = 0; j < adapter.getCount(); j++)
					{
						photoURLs.add(Photo.getMaximumPhotoURL(adapter.getItem(j)));
						photoUIDs.add(String.valueOf(adapter.getItem(j).oid));
						photoPIDs.add(String.valueOf(adapter.getItem(j).pid));
					}
					Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
					intent.putExtra("imagesURLs", photoURLs);
					intent.putExtra("uids", photoUIDs);
					intent.putExtra("pids", photoPIDs);
					intent.putExtra("position", position);
					getActivity().startActivity(intent);
				}
			});
			// Image loading pauses while the grid scrolls or flings. The grid is then registered
			// for pull-to-refresh with the parent as listener.
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
			((VkBookmarksFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, ((VkBookmarksFragment)getParentFragment()));
			return rootView;
		}
	}
	
	/**
	 * Page 3: bookmarked links, reusing the people page layout and list id.
	 */
	public static class LinksFragment extends Fragment {
		VkLinksAdapter adapter;
		ListView listView;

		public static LinksFragment newInstance(Bundle args)
		{
			LinksFragment fragment = new LinksFragment();
			return fragment;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.vk_friends_page,
					null);
			listView = (ListView) rootView
					.findViewById(R.id.lvContacts);
			if (Account.bookmarksGet)
				adapter = new VkLinksAdapter(getActivity(), Account.bookmarksLinks);
			if (adapter != null)
				listView.setAdapter(adapter);			
			// A tap hands the link's url to any app that handles ACTION_VIEW. The list is also
			// registered with the parent's pull-to-refresh attacher.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Link link = adapter.getItem(position);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
					 startActivity(browserIntent);
				}
			});

			((VkBookmarksFragment)getParentFragment()).mPullToRefreshAttacher.addRefreshableView(listView, ((VkBookmarksFragment)getParentFragment()));
			return rootView;
		}

	}

	/**
	 * Serves the fixed list of page fragments built in onCreateView. getItem returns those same
	 * instances, which is why the parent can cast them and keep direct references.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}
		@Override
		public int getCount() {
			return this.fragments.size();
		}
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public String getPageTitle(int position) {
			// Positions outside 0 to 3 get a null title.
			String s = null;
			switch (position)
			{
			case 0:
				s = getActivity().getResources().getString(R.string.people).toUpperCase();
				break;
			case 1:
				s = getActivity().getResources().getString(R.string.posts).toUpperCase();
				break;
			case 2:
				s = getActivity().getResources().getString(R.string.photos).toUpperCase();
				break;
			case 3:
				s = getActivity().getResources().getString(R.string.links).toUpperCase();
				break;
			}
			return s;
		}
	}
	/**
	 * Reposts a post on a pool thread with the six arguments described at performRepost. On
	 * success it marks the shown post as reposted, but only for reposts to the user's own wall.
	 */
	class RepostMessage extends AsyncTask<Object, Integer, Void> {
		Long ui;
		Long pi;
		Long repostId;
		int itnmbr;
		String msg;
		boolean to_group;
		private Long group_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			ui = (Long)params[0];
			pi = (Long)params[1];
			// itnmbr is the post's position in the posts adapter, used after the repost to find
			// the item to update.
			itnmbr = (int) params[2];
			msg = (String)params[3];
			to_group = (boolean)params[4];
			group_id = (Long)params[5];
			try {
				// repostId stays null when the call throws, and that skips the UI update.
				repostId = api.repostWall(ui, pi, group_id, true, msg, null, null);
			} catch (Exception ex) {
				helper.WriteError("Can't set like. " + ex.getMessage());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
		    	// set repost flag
		        if (postsFragment != null && repostId != null && postsFragment.adapter != null) {
		        	// Counters change only for own-wall reposts. Community reposts go through
		        	// onActivityResult with to_group true and are not reflected here.
		        	if (!to_group)
		        	{
                		// Counts go up only when the flag was still false, so a post already
                		// reposted or liked does not count twice. For example, repost_count 3
                		// becomes 4 the first time and stays 4 after that.
                		if (postsFragment.adapter.getItem(itnmbr).user_reposted == false)
                			postsFragment.adapter.getItem(itnmbr).repost_count++;
                		if (postsFragment.adapter.getItem(itnmbr).user_like == false)
                			postsFragment.adapter.getItem(itnmbr).like_count++;
            			postsFragment.adapter.getItem(itnmbr).user_reposted = true;
            			postsFragment.adapter.getItem(itnmbr).user_like = true;
                		postsFragment.adapter.notifyDataSetChanged();
		        	}
		        }
            }
            catch (Exception ex) { }
		}
	}
	/**
	 * Sends a message on a pool thread with the shared post string as its single attachment,
	 * addressed by user id or chat id, and shows a toast once the call has gone through.
	 */
	class SendMessage extends AsyncTask<Object, Void, Void> {
		String message;
		String photo_url;
		Long uid;
		Long chat_id;
		ArrayList<String> attach;
		Boolean success = true;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unused")
		@Override
		protected Void doInBackground(Object... params) {
			message = (String)params[0];
			photo_url = (String)params[1];
			uid = (Long)params[2];
			chat_id = (Long)params[3];

			try {
				attach = new ArrayList<String>();
				// The second argument, named photo_url here, is the "wall<owner>_<post>" string
				// from shareItem.
				attach.add(photo_url);
				api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
			} catch (Exception ex) {
				helper.WriteError("Can't send message. " + ex.getMessage());
				// A failed send only logs, and no toast is shown.
				success = false;
			}
			return null;
		}
		protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
	            // If the fragment is detached by now, the exception is
	            // caught and only logged.
	            if (success)
	            	Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
            	helper.WriteDebug("lol");
            }
 		}
	}
}
