/*
 * Shows a community's profile screen: a header with avatar, name, status, info cards, counter
 * buttons and a photo strip, above a paged list of wall posts. It also handles joining, leaving,
 * posting, sharing, reposting, deleting and publishing posts. Network work runs in AsyncTasks on
 * the shared thread pool. GetInfo fetches the group, first wall page, photos, pinned post and
 * pending counts in one request, then rebuilds the header and the adapter; GetMoreWall appends the
 * next page when the list stops near its end. Loaders start only while gettingwall is false, and
 * filter changes that arrive during a load wait in pendingFilter until runPendingFilter applies
 * them. Picker screens return through onActivityResult, which continues the flow using ids saved
 * in fields before launch, and the retained instance lets a rebuilt view reuse the adapter and
 * scroll position.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Group;
import com.perm.kate.api.Link;
import com.perm.kate.api.Photo;
import com.perm.kate.api.PhotoObject;
import com.perm.kate.api.User;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.WallMessageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkGroupFragment extends Fragment implements AbsListView.OnScrollListener, PullToRefreshAttacher.OnRefreshListener {
	/**
	 * Ban dialog helper created from the long-click menu. It is kept in a field so that a view
	 * rebuilt while its indicator flag is set can show the dialog again near the end of
	 * onCreateView.
	 */
	Banner banner;
	/**
	 * Adapter of the displayed wall posts. It is null until the first GetInfo finishes, and
	 * onViewCreated uses that to choose between loading and reusing.
	 */
	VkProfileMessagesAdapter adapter;
	ImageView vkGroupHeaderAvatar, secondaryProfilePhoto;
	ViewGroup vkGroupHeaderPhotoLayout, sideButtonsLayout, vkProfileSideBar, vkGroupHeaderButtonsLayout, vkGroupHeaderInfoCard, descLayout, de, des;
	TextView vkGroupHeaderName, vkGroupHeaderStatus;
	Button vkGroupHeaderJoinButton, vkGroupHeaderAttendButton, vkGroupHeaderMayAttendButton, vkGroupHeaderExpandCollapseButton, postpButton, suggButton;
	View header, vkProfileStubLeft, footer, vkGroupHeaderPhotosLayout, vkGroupHeaderMoreLayout;
	ProgressBar progressbar, mainProgressBar;
	Animation top_to_down_anim;
	/**
	 * tabletMode is true when the inflated layout contains the side bar. gettingwall is true from
	 * a loader's onPreExecute until its onPostExecute, and every start of GetInfo or GetMoreWall
	 * checks it.
	 */
	Boolean tabletMode = false, myProfile = false, gettingwall = false;
	/**
	 * Dialog position of a filter change requested while a load was running, or -1 when none is
	 * waiting. Only the latest request is kept.
	 */
	int pendingFilter = -1;
	ListView mainListV;
	LayoutInflater inflater;
	SendRequest sr;
	Context context;
	User user;
	GetMoreWall gmw;
	Api api;
	Group group;
	ArrayList<User> users;
	ArrayList<Group> groups;
	/**
	 * Total number of wall posts the server reports for the current filter. It is compared with
	 * the number of post rows to decide whether another page exists.
	 */
	Integer totalPostCount = 0;
	/**
	 * Header strip photos. They come from the photos section of GetInfo's response or from
	 * GetPhotos, and they are read again each time a thumbnail is tapped.
	 */
	ArrayList<Photo> phs;
	// Data
	public long uid;
	/**
	 * Post id, owner id and list position saved by shareItem before the community picker opens.
	 * The picker result later carries only the chosen group id, so the repost dialog in
	 * onActivityResult reads the post from these fields.
	 */
	long mPostIDShare;
	long mOwnerIDShare;
	int mPositionShare;
	/**
	 * Number of paged wall posts already fetched, excluding the pinned post. It is the offset of
	 * the next GetMoreWall request.
	 */
	int wallOffset = 0;
	String fn = null, ln = null, ur = null;
	VkGroupFragment mFragment;
	Boolean online = false, headerMoreExpanded = false;
	boolean mayAttend = false;
	/**
	 * Latest wall response, replaced by each GetInfo and GetMoreWall. Its users and groups are the
	 * source for filling in author, signer and repost names.
	 */
	WallMessageObject wmo = new WallMessageObject();
	// Image Loader
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Taken in onCreateView from whichever of the three host activities contains the fragment, and
	 * used to attach pull-to-refresh to the list.
	 */
	PullToRefreshAttacher mPullToRefreshAttacher;
	// Menu
	MenuItem leaveCommunity, writePost, blackListMenu, mSuggestPost;
	/**
	 * requestresult holds the value returned by joinGroup, and 1 is read as success. random_key is
	 * picked once in onCreate; the receiver compares incoming broadcasts against it and newPost
	 * passes it on.
	 */
	int requestresult, random_key;
	/**
	 * stringToSend is the message attachment, in the form wall<owner>_<post>. It is set when the
	 * user picker is launched and read when the picker's result returns.
	 */
	String stringToSend, message;
	boolean mFilterSelectorIsShowing = false;
	/**
	 * Current wall filter. GetInfo and GetMoreWall read it to build the request, and the menus
	 * read it to decide which actions to offer. It starts at the int default of 0.
	 */
	int mCurrentFilterMode;
	private static final ScheduledExecutorService worker = Executors.newScheduledThreadPool(5);
	/**
	 * Update receiver, created and registered in onCreateView.
	 */
	BroadcastReceiver br;
	/**
	 * moreVisible remembers whether the extra description block is expanded, so a rebuilt header
	 * restores it. widthGot limits the layout listener to acting once per view.
	 */
	boolean moreVisible, widthGot;
	Button moreButton;
	/**
	 * Request codes for the user and community pickers. onActivityResult tells them apart from the
	 * codes defined in Const.
	 */
	final int REQUEST_CODE_PICK_USER = 1000;
	final int REQUEST_CODE_PICK_GROUP = 2000;
	
	
	/**
	 * Asks for an optional repost comment in a one-field dialog. The repost starts only when the
	 * positive button is pressed; cancel just closes the dialog.
	 */
	private void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup){

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.reposttitle);
		LinearLayout ll = new LinearLayout(getActivity()); ll.setOrientation(LinearLayout.VERTICAL); ll.setGravity(Gravity.CENTER_HORIZONTAL);
		final EditText input = new EditText(getActivity());
		ll.setPadding(20, 20, 20, 5);
		input.setHint(R.string.addcomment);
		ll.addView(input);
		builder.setView(ll);
		builder.setPositiveButton(R.string.repost, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {

				String repostMessage = input.getText().toString();
				// RepostMessage takes positional arguments: owner id, post id, list position,
				// comment, toGroup flag and target group id. The group id is 0 here because this
				// path is the own-wall repost.
				new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position, repostMessage, toGroup, 0L);

			}
		});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener()
				{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
				});

		builder.show();
	

	}
	
	/**
	 * Offers three share targets. Choice 0 reposts at once through performRepost. Choice 1 stores
	 * the post in the share fields and opens the community list in pick mode. Choice 2 opens the
	 * conversation list in select mode and prepares stringToSend. Choices 1 and 2 finish in
	 * onActivityResult.
	 */
	public void shareItem(final long post_id, final long owner_id, final int position){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(getString(R.string.share_post));
		final String[] items = {getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
		
				switch (i){
				case 0:
					performRepost(post_id, owner_id, position, false);
					break;
				case 1:
					mPostIDShare = post_id;
					mOwnerIDShare = owner_id;
					mPositionShare = position;
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
					intent.putExtra("pick", true);
					startActivityForResult(intent, REQUEST_CODE_PICK_GROUP);
					break;
				case 2:
					Intent pickUserIntent = new Intent(context, MainFragmentActivity.class);
					pickUserIntent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
					pickUserIntent.putExtra("select", true);
					startActivityForResult(pickUserIntent, REQUEST_CODE_PICK_USER);
					// Example: owner -42 and post 7 give wall-42_7. The picker's result is
					// delivered later on the main thread, so this value is in place before
					// onActivityResult reads it.
					stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
					break;
				}
				
			}
		});
		dialog.show();
		
	}


	/**
	 * Each view creation registers a new receiver, so unregistering here keeps registration paired
	 * with the view's lifetime.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(br);
	}

	/**
	 * Pull-to-refresh callback. It starts a full reload unless a load is running, then ends the
	 * refresh indicator at once; GetInfo shows its own progress bars during the load.
	 */
	public void onRefreshStarted(View view) {

		getData();
		mPullToRefreshAttacher.setRefreshComplete();

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code continues a flow started elsewhere: the pickers opened from shareItem
		// and the long-click menu, the new-post and post screens, and the avatar photo picker.
		switch (requestCode){
		case REQUEST_CODE_PICK_USER:
			if (resultCode == Activity.RESULT_OK && data != null){
				final long chat_id = data.getLongExtra("chat_id", 0);
				final long user_id = data.getLongExtra("user_id", 0);
				// Both ids default to 0 when the extra is missing, so a result with neither set
				// means nothing was picked and no dialog is shown.
				if (chat_id == 0 && user_id == 0) return;
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.newmessage);
				LinearLayout ll = new LinearLayout(getActivity()); ll.setOrientation(LinearLayout.VERTICAL); ll.setGravity(Gravity.CENTER_HORIZONTAL);
				final EditText input = new EditText(getActivity());
				ll.setPadding(20, 20, 20, 5);
				input.setHint(R.string.composemessage);
				ll.addView(input);
				builder.setView(ll);
				builder.setPositiveButton(R.string.send, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
					String message = input.getText().toString();
					// SendMessage takes positional arguments: text, attachment, user id, chat id.
					// stringToSend becomes the attachment.
					new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, stringToSend, user_id, chat_id);
					
				}
			});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener()
						{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
						});

				builder.show();
			}
			break;
		case REQUEST_CODE_PICK_GROUP:
			if (resultCode == Activity.RESULT_OK && data != null){
				// A group id of 0 means no community was chosen, and the flow stops.
				final long group_id = data.getLongExtra("group_id", 0);
				helper.WriteError(String.valueOf(group_id));
				if (group_id == 0) return;
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.reposttitle);
				LinearLayout ll = new LinearLayout(getActivity()); ll.setOrientation(LinearLayout.VERTICAL); ll.setGravity(Gravity.CENTER_HORIZONTAL);
				final EditText input = new EditText(getActivity());
				ll.setPadding(20, 20, 20, 5);
				input.setHint(R.string.composemessage);
				ll.addView(input);
				builder.setView(ll);
				builder.setPositiveButton(R.string.send, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
					
					// Reposts the post saved in the share fields to the picked community. Because
					// toGroup is true, RepostMessage leaves the list's counters unchanged.
					new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOwnerIDShare, mPostIDShare, mPositionShare, input.getText().toString(), true, group_id);
					
				}
			});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener()
						{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
						});

				builder.show();
			}
			break;
		// Returning from the post editor with RESULT_OK reloads the whole wall, unless a load is
		// already running.
		case Const.REQUEST_CODE_NEW_WALL_POST:
			if (resultCode == Activity.RESULT_OK){
				if (!gettingwall)
					new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			}
			break;
		// Returning from the single-post screen with RESULT_OK reloads the wall the same way.
		case Const.REQUEST_CODE_REFRESH_NEWS:
			if (resultCode == Activity.RESULT_OK){
					if (!gettingwall)
						new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			}
			break;
		// Result of the avatar photo picker. It carries either a captured image path or a list of
		// selected gallery items. The upload service starts only after the user confirms.
		case Const.REQUEST_CODE_PHOTO_SELECTOR:
			if (data != null) {
				switch (resultCode) {
				case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
					try {
						new Photo();
						// The path extra is parsed as a Uri, and the content resolver is told it
						// changed before the dialog appears. Any exception here shows a toast
						// instead of the dialog.
						final Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
						getActivity().getContentResolver().notifyChange(selectedImage, null);
						AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
						b.setMessage(getString(R.string.confirm_start_uploading));
						b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								 Intent in = new Intent(getActivity(), UploaderService.class);
								    in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
									in.putExtra("path", selectedImage.getPath());
									// Community owner ids are negative, so the group id is
									// negated; for gid 42 the service receives -42.
									in.putExtra("owner_id", -group.gid);
									getActivity().startService(in);
									
							}
						});
						b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								
							}
						});
						b.show();
						
					} catch (Exception e) {
						Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
					}
					break;
				case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
					final ArrayList<BucketItem> selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
					if (selectedBuckets != null) {
						new Photo();
						// The picker was opened with attach_limit 1, so only the first selected
						// item is uploaded.
						final BucketItem buck = selectedBuckets.get(0);
						
							AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
							b.setMessage(getString(R.string.confirm_start_uploading));
							b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									 Intent in = new Intent(getActivity(), UploaderService.class);
									    in.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
										in.putExtra("path", buck.data);
										in.putExtra("owner_id", -group.gid);
										getActivity().startService(in);
										
								}
							});
							b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									
								}
							});
							b.show();
						
						
					}
					break;
					

				}
				// Refreshes the list after any photo selector result that carried data.
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
			
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the list layout, the header and the footer, then wires every header control and
		// list listener. Tablet mode is detected by whether the inflated layout contains the side
		// bar.
		View v = inflater.inflate(R.layout.vkprofilefrag, null);
		getActivity().getLayoutInflater();
		context = getActivity();
		vkProfileSideBar = (ViewGroup) v.findViewById(R.id.vkProfileSideBar);
		if (vkProfileSideBar != null)
			tabletMode = true;
		else
			tabletMode = false;
		// Header and footer are inflated fresh for each view. Every header widget below is looked
		// up in this header, not in the fragment layout.
		footer = getActivity().getLayoutInflater().inflate(R.layout.vkprofilefooter, null);
		header = getActivity().getLayoutInflater().inflate(R.layout.vk_group_header, null);
		mainListV = (ListView) v.findViewById(R.id.vkProfileListView);
		top_to_down_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_down);
		// Header and footer are added before the first setAdapter call, which older platform
		// versions require. In tablet mode the header is not a list row; it is added to the side
		// bar further down.
		if (!tabletMode)
		mainListV.addHeaderView(header, null, false);
		
		postpButton = (Button) header.findViewById(R.id.postponed_button);
		postpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// In the all or owner filter this button asks for dialog position 2, which
				// setFilterMode maps to postponed. In any other filter it returns to position 0,
				// all posts.
				if (mCurrentFilterMode == Const.FILTER_MODE_ALL || mCurrentFilterMode == Const.FILTER_MODE_OWNER)
					setFilterMode(2);
				else
					setFilterMode(0);
				
			}
		});
		
		suggButton = (Button) header.findViewById(R.id.suggested_button);
		suggButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Dialog position 3, which setFilterMode maps to the suggested mode.
				setFilterMode(3);
				
			}
		});
		
		mainListV.addFooterView(footer, null, false);
		// An empty placeholder adapter lets the header and footer show before any post has loaded.
		// GetInfo later replaces it with the real adapter.
		String[] list_arr = {};
		mainListV.setAdapter(new ArrayAdapter<String>(getActivity(),
		        android.R.layout.simple_list_item_1, list_arr));
		// Footer spinner, shown by both loaders while they run.
		progressbar = (ProgressBar) footer.findViewById(R.id.vkProfileFooterProgressBar);
		
		vkGroupHeaderMoreLayout = header.findViewById(R.id.vkGroupHeaderMoreLayout);
		vkGroupHeaderPhotoLayout = (ViewGroup) header.findViewById(R.id.vkGroupHeaderPhotoLayout);
		vkGroupHeaderName = (TextView) header.findViewById(R.id.vkGroupHeaderName);
		vkGroupHeaderStatus = (TextView) header.findViewById(R.id.vkGroupHeaderStatus);
		mainProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		vkGroupHeaderInfoCard = (ViewGroup) header.findViewById(R.id.vkGroupHeaderInfoCard);
		descLayout =  (ViewGroup) header.findViewById(R.id.descLayout);
		de = (ViewGroup) header.findViewById(R.id.de);
		des = (ViewGroup) header.findViewById(R.id.des); 
		vkGroupHeaderStatus = (TextView) header.findViewById(R.id.vkGroupHeaderStatus);
		sideButtonsLayout = (ViewGroup) header.findViewById(R.id.profileSideButtonsLayout);
		vkGroupHeaderPhotosLayout = header.findViewById(R.id.vkGroupHeaderPhotosLayout);
		secondaryProfilePhoto = (ImageView) header.findViewById(R.id.secondaryProfilePhoto);
		// Multiplies the background photo's colours by a dark grey, darkening the copy of the
		// avatar shown behind the header.
		secondaryProfilePhoto.setColorFilter(Color.rgb(60, 60, 60), android.graphics.PorterDuff.Mode.MULTIPLY);
		vkGroupHeaderAvatar = (ImageView) header.findViewById(R.id.vkGroupHeaderAvatar);
		
		moreButton = (Button) header.findViewById(R.id.moreButton);
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Toggles the extra description block de and swaps the arrow icon to match the new
				// state.
				if (moreVisible){
					de.setVisibility(View.GONE);
					moreVisible = false;
					moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
				}
				else {
					de.setVisibility(View.VISIBLE);
					moreVisible = true;
					moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
				}
					
				
				
			}
		});
		
		// Applies the remembered expanded state to the freshly inflated header. Because the
		// fragment is retained, moreVisible survives a rebuilt view.
		if (moreVisible){
			de.setVisibility(View.VISIBLE);
			moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
		}
		else {
			de.setVisibility(View.GONE);
			moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);
		}
		
		vkGroupHeaderButtonsLayout = (ViewGroup) header.findViewById(R.id.vkGroupHeaderButtonsLayout);
		vkGroupHeaderJoinButton = (Button) header.findViewById(R.id.vkGroupHeaderJoinButton);
		vkGroupHeaderAttendButton = (Button) header.findViewById(R.id.vkGroupHeaderAttendButton);
		vkGroupHeaderMayAttendButton = (Button) header.findViewById(R.id.vkGroupHeaderMayAttendButton);
		vkProfileStubLeft = v.findViewById(R.id.vkProfileStubLeft);
		vkGroupHeaderJoinButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The join button sends whatever mayAttend currently holds. The two event buttons
				// set it first: false for attending and true for maybe attending.
				sr = new SendRequest();
				sr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
				
			}
		});
		
		vkGroupHeaderAttendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sr = new SendRequest();
				mayAttend = false;
				sr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
				
			}
		});
		
		vkGroupHeaderMayAttendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sr = new SendRequest();
				mayAttend = true;
				sr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
				
			}
		});
		
		vkGroupHeaderExpandCollapseButton = (Button) header.findViewById(R.id.vkGroupHeaderExpandCollapseButton);
		
		@SuppressWarnings("unused")
		Drawable expand = getActivity().getResources().getDrawable(R.drawable.ic_action_expand);
		@SuppressWarnings("unused")
		Drawable collapse = getActivity().getResources().getDrawable(R.drawable.ic_action_collapse);
		
		final Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		final Animation fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		vkGroupHeaderExpandCollapseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Collapses or expands the extra header block with a fade. On the user's own
				// profile the flag still flips, but the block is never shown.
				if (headerMoreExpanded) {
					vkGroupHeaderMoreLayout.setVisibility(View.GONE);
					vkGroupHeaderMoreLayout.startAnimation(fade_out);
					headerMoreExpanded = false;
				}
				else {
					if (!myProfile) { 
					vkGroupHeaderMoreLayout.setVisibility(View.VISIBLE); 
					vkGroupHeaderMoreLayout.startAnimation(fade_in);
					}
					headerMoreExpanded = true;
				}
				
			}
		});
		
		// In tablet mode the header sits in the side bar, its extra block is always visible and
		// the expand button is hidden.
		if (tabletMode) {
			vkProfileSideBar.addView(header);
			vkGroupHeaderMoreLayout.setVisibility(View.VISIBLE);
			vkGroupHeaderExpandCollapseButton.setVisibility(View.GONE);
		}
		
		setHasOptionsMenu(true);
		
		mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the listener count the header row, and getItemAtPosition accounts
				// for it, so the cast receives the post. Header and footer were added as not
				// selectable. The post screen opens under the refresh request code, so a RESULT_OK
				// return reloads the wall.
				WallMessage wm = (WallMessage) mainListV.getItemAtPosition(position);
                Intent intent;
                if (helper.isTablet(getActivity())) {
                    intent = new Intent(getActivity(), FloatingActivity.class);
                } else {
                    intent = new Intent(getActivity(), MainFragmentActivity.class);
                }
				intent.putExtra("fragment", 4);
				intent.putExtra("owner_id", uid);
				intent.putExtra("post_id", wm.id);
				intent.putExtra("first_name", wm.first_name);
				intent.putExtra("last_name", wm.last_name);
				intent.putExtra("copy_owner_name", wm.copy_owner_name);
				intent.putExtra("group_name", wm.group_name);
				intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
				intent.putExtra("copy_owner_id", wm.copy_owner_id);
				intent.putExtra("unparsed", wm.unparsedJSON);
				intent.putExtra("mypage", myProfile);
				intent.putExtra("copy_photo", wm.copy_photo);
				intent.putExtra("signer_name", wm.signerName);
				intent.putExtra("group_id", uid);
				// as_admin is sent only when the group has loaded and the user administers it.
				if (group != null && group.is_admin)
					intent.putExtra("as_admin", true);
				startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
				
			}
		});
		
		mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {

				
				try {
					// The menu depends on the filter and the author. Admins or the author, in
					// filters of value 1 or less, get send, delete, and ban when the author is
					// another user. In the suggested or postponed filter everyone gets send,
					// delete and publish, plus ban in the suggested filter for another user's
					// post. Otherwise the menu offers only send.
					final WallMessage mess = (WallMessage) mainListV.getItemAtPosition(i);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					String[] items;
					if ((group.is_admin || mess.from_id == Account.user_id) && mCurrentFilterMode <= 1) {
						
						int k=0;
						// Example: an admin long-pressing a post by user 5 while the account is 7
						// gets k = 1 and three items. A post by a community, with a negative
						// from_id, gets two items.
						if (mess.from_id != Account.user_id && mess.from_id >= 0)
							k=1;
						items = new String[2+k];
						items[0] = getActivity().getString(R.string.send_to_friend);
						items[1] = getActivity().getString(R.string.delete);
						if (k==1)
							items[2] = getActivity().getString(R.string.ban_user);
						
					} else {
						
						if (mCurrentFilterMode ==Const.FILTER_MODE_SUGGESTED || mCurrentFilterMode == Const.FILTER_MODE_POSTPONED){
							int z=0;
							// Example: in the suggested filter, a post by another user keeps z = 0
							// and gets four items. In the postponed filter z is always -1, which
							// leaves three items.
							if (mCurrentFilterMode == Const.FILTER_MODE_POSTPONED || mess.from_id == Account.user_id || mess.from_id < 0)
								z=-1;
							items = new String[4+z];
							items[0] = getActivity().getString(R.string.send_to_friend);
							items[1] = getActivity().getString(R.string.delete);
							items[2] = getActivity().getString(R.string.publish_now);
							if (z!=-1)
								items[3] = getActivity().getString(R.string.ban_user);
						}
						else
						items = new String[] { 
								getActivity().getString(R.string.send_to_friend)		};
						
					}
					
					// Converts the list position to an adapter index by subtracting header rows;
					// RemovePost and AddPost pass it to adapter.getItem. With one header row, list
					// position 3 becomes index 2.
					final int newI = i-mainListV.getHeaderViewsCount();
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int item) {

									switch (item) {
									case 0:
										Intent intent = new Intent(context, MainFragmentActivity.class);
										intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
										intent.putExtra("select", true);
										startActivityForResult(intent, REQUEST_CODE_PICK_USER);
										// Here the owner is the community itself, so uid -42 and
										// post 7 give wall-42_7.
										stringToSend = "wall" + String.valueOf(uid) + "_" + String.valueOf(mess.id);
										break;
									case 1:
										
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setMessage(getActivity().getString(R.string.areYouSureRemovePost));
										builder.setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
											

											@Override
											public void onClick(
													DialogInterface arg0, int arg1) {
												// RemovePost takes positional arguments: post id,
												// owner id, adapter index.
												new RemovePost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mess.id, uid, newI);
												
												
											}
										});
										
										builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
											
											

											@Override
											public void onClick(
													DialogInterface dialogInterface, int arg1) {
												dialogInterface.cancel();
												
											}
										});
										builder.show();
										
										break;
									case 2:
										// Item 2 means ban in the normal filters and publish in
										// the suggested or postponed filter, matching how the
										// items array was filled above.
										if (mCurrentFilterMode !=Const.FILTER_MODE_SUGGESTED && mCurrentFilterMode !=Const.FILTER_MODE_POSTPONED){
											banner = new Banner(getActivity(), mess.from_id, uid);
											banner.showDialog();
										}
											else
											new AddPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mess.id, newI);
											
										break;
									}
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

				} catch (Exception e){
				
				}
				// Returning true consumes the long press, so no normal click follows it. This
				// holds even when building the menu threw.
				return true;
			}
		});

		// Wraps the image loader's pause-on-scroll listener. Loading pauses while the list moves
		// and resumes when it stops, and the same callback drives paging.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads the next page when the list stops within 3 rows of its end and the server
				// reported more posts than the list holds, header and footer rows not counted.
				// Example: 15 posts plus header and footer give a count of 17, so position 14 or
				// beyond triggers.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)  
					if (mainListV.getCount() - mainListV.getHeaderViewsCount() - mainListV.getFooterViewsCount() < totalPostCount && mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
						// A new task is made each time because an AsyncTask can run only once. It
						// starts only when no load is in progress, and pre-Honeycomb devices use
						// plain execute.
						gmw = new GetMoreWall();
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							if (!gettingwall) gmw.execute();
						} else {
							if (!gettingwall) startMyTask(gmw);
						}
					}
				
				// Row animation is allowed while the list moves and switched off again once the
				// list is idle.
				if (adapter != null) adapter.allowAnimate = true;
				
				
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					if (adapter != null) adapter.allowAnimate = false;
					// Saved so onViewCreated can restore this scroll position after the view is
					// rebuilt.
					lastPos = mainListV.getFirstVisiblePosition();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.pause();
					break;
				}
				
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		};

		mainListV.setOnScrollListener(listener);
		
		// On the user's own profile the extra block and the join buttons are hidden, and the left
		// stub shrinks to its content with zero weight.
		if (myProfile) {
			vkGroupHeaderMoreLayout.setVisibility(View.GONE);
			vkGroupHeaderButtonsLayout.setVisibility(View.GONE);
			if (vkProfileStubLeft != null) vkProfileStubLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		}
		
		// Re-shows a ban dialog that was still pending when the previous view was destroyed.
		if (banner != null && banner.indicator)
			banner.showDialog();
		
		br = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
				  // Only broadcasts carrying this fragment's random_key reload the wall, and only
				  // when no load is running.
				  if (intent.getExtras().getInt("random_key") == random_key)
					  if (!gettingwall)
						  new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			  }
			};
			IntentFilter intFilt = new IntentFilter("com.quavoto.inhaler.uploadservice.updateui");
			getActivity().registerReceiver(br, intFilt);
		
			// Reset so the listener below reacts to the first layout of this new view.
			widthGot = false;
		
			ViewTreeObserver vto = mainListV.getViewTreeObserver(); 
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @Override 
		        public void onGlobalLayout() { 
		        	// Once the list has a nonzero width, the adapter is invalidated a single time
		        	// so its rows are rebuilt at the real width.
		        	if (!widthGot) {
		        		int width = mainListV.getWidth(); 
		        		if (width > 0) {
		        			
		        			adapter.notifyDataSetInvalidated();
		                  
		        			widthGot = true;
		        		}
		        	}
		        	
		        }
		    });  
			
		Activity parentActivity = this.getActivity();
		// Each of the three supported host activities exposes its own attacher. The list is then
		// registered with this fragment as the refresh listener.
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
		} else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
		} else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
		}
		mPullToRefreshAttacher.addRefreshableView(mainListV, this);
		mPullToRefreshAttacher.setEnabled(true);
		
		return v;
	}
	
	
	/**
	 * Clipboard copy for API 11 and above. Older versions use the deprecated text clipboard in
	 * onOptionsItemSelected.
	 */
	@TargetApi(11)
	void copyText(String txt) {
	    ClipboardManager clipboard = 
	        (ClipboardManager) 
	        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	    ClipData clip = 
	        ClipData.newPlainText("Copied Text",txt);
	    clipboard.setPrimaryClip(clip);
	}
	
	/**
	 * Opens the post editor (fragment code 3) for this wall, in a floating window on tablets. It
	 * passes random_key, the key the receiver checks, and the suggest flag from the suggest menu
	 * item. The result returns under REQUEST_CODE_NEW_WALL_POST, which reloads the wall on
	 * RESULT_OK.
	 */
	void newPost(boolean suggest) {
		
		Intent intent;
        if (helper.isTablet(getActivity())) {
            intent = new Intent(getActivity(), FloatingActivity.class);
        } else {
            intent = new Intent(getActivity(), MainFragmentActivity.class);
        }
		intent.putExtra("fragment", 3);
		intent.putExtra("owner_id", uid);
		if (group != null)
			intent.putExtra("user_is_admin", group.is_admin);
		intent.putExtra("random_key", random_key);
	if (suggest)
		intent.putExtra("suggest", true);
		startActivityForResult(intent, Const.REQUEST_CODE_NEW_WALL_POST);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.filterMenu:
			showFilterSelector();
			break;
		case R.id.vkGroupAddPostMenu:
			newPost(false);
			break;
		case R.id.suggest_post:
			newPost(true);
			break;
		case R.id.vkGroupCopyLinkMenu:
			// uid is negative for a community, so negating it gives the positive id; uid -42
			// yields vk.com/club42.
			String text = "vk.com/club" + String.valueOf(-uid);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				@SuppressWarnings("deprecation")
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				copyText(text);
				helper.WriteError(text);
			}
			Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
			break;
		case R.id.vkGroupLeaveCommunityMenu:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.areYouSureLeaveGroup);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// LeaveCommunity runs only after confirmation. The platform check chooses
					// between plain execute and the thread pool.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						new LeaveCommunity().execute();
					} else {
						startMyTask(new LeaveCommunity());
					}
					
				}
			});
			
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
				}
			});
			builder.show(); 		
			break;
		case R.id.vkGroupBlackListMenu:
            Intent a;
            if (helper.isTablet(getActivity())) {
                a = new Intent(getActivity(), FloatingActivity.class);
            } else {
                a = new Intent(getActivity(), MainFragmentActivity.class);
            }
			// Opens the community's banned-users list, keyed by gid.
			a.putExtra("fragment", Const.FRAGMENT_CODE_GROUP_BANNED);
			a.putExtra("gid", uid);
			getActivity().startActivity(a);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Shows a single-choice dialog whose entries depend on the user's role. Admins of a page get
	 * four filters, other admins get three without suggested, and everyone else gets all and
	 * owner. Nothing happens until the group has loaded. The checked entry is the dialog position
	 * of the current mode, or 0 when that mode is not offered.
	 */
	public void showFilterSelector() {
		
		
		if (group != null) {
		mFilterSelectorIsShowing = true;
		Resources res = getActivity().getResources();
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		if (group.is_admin && group.type.equals("page")) {
			final String[] items = { res.getString(R.string.allposts), res.getString(R.string.postsOfGroup), res.getString(R.string.postponed_posts), res.getString(R.string.suggested_posts) };
			int l = 0;
			// Mode to dialog position is the inverse of setFilterMode, so suggested is checked at
			// position 3 and postponed at position 2.
			switch (mCurrentFilterMode) {
			case Const.FILTER_MODE_ALL:
				l = 0;
				break;
			case Const.FILTER_MODE_OWNER:
				l = 1;
				break;
			case Const.FILTER_MODE_SUGGESTED:
				l = 3;
				break;
				
			case Const.FILTER_MODE_POSTPONED:
				l = 2;
				break;
			}
			dialog.setSingleChoiceItems(items, l, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Passes the dialog position, not the mode. setFilterMode maps it and may
					// queue the change.
					setFilterMode(i);
					dialogInterface.cancel();
					mFilterSelectorIsShowing = false;
				}
			});
		} else if (group.is_admin) {
			final String[] items = { res.getString(R.string.allposts), res.getString(R.string.postsOfGroup), res.getString(R.string.postponed_posts) };
			int l = 0;
			switch (mCurrentFilterMode) {
			case Const.FILTER_MODE_ALL:
				l = 0;
				break;
			case Const.FILTER_MODE_OWNER:
				l = 1;
				break;
			case Const.FILTER_MODE_POSTPONED:
				l = 2;
				break;
				
			}
			dialog.setSingleChoiceItems(items, l, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					setFilterMode(i);
					dialogInterface.cancel();
					mFilterSelectorIsShowing = false;
				}
			});
		} else {
			final String[] items = { res.getString(R.string.allposts), res.getString(R.string.postsOfGroup) };
			int l = 0;
			switch (mCurrentFilterMode) {
			
			case Const.FILTER_MODE_ALL:
				l = 0;
				break;
			case Const.FILTER_MODE_OWNER:
				l = 1;
				break;
				
			}
			dialog.setSingleChoiceItems(items, l, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					setFilterMode(i);
					dialogInterface.cancel();
					mFilterSelectorIsShowing = false;
				}
				});
		}
		
		
		

		dialog.show();
		}

	}
	
	/**
	 * Maps a position in the filter dialog to the internal mode. Dialog positions 2 and 3 are
	 * "postponed" and "suggested", but GetInfo reads mode 2 as "suggests" and mode 3 as
	 * "postponed", so the two are swapped here: position 2 becomes mode 3 and position 3 becomes
	 * mode 2. Positions 0 and 1 pass through. Any other value keeps the current mode but still
	 * reloads. A change made while a wall load is running waits for that load to end.
	 */
	public void setFilterMode(int position) {
		if (gettingwall) {
			pendingFilter = position;
			return;
		}
		switch (position) {
		case 0:
			mCurrentFilterMode = Const.FILTER_MODE_ALL;
			break;
		case 1:
			mCurrentFilterMode = Const.FILTER_MODE_OWNER;
			break;
		case 2:
			mCurrentFilterMode = Const.FILTER_MODE_POSTPONED;
			break;
		case 3:
			mCurrentFilterMode = Const.FILTER_MODE_SUGGESTED;
			break;
		}
		new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/** Runs the filter change that came while a wall load was running. */
	void runPendingFilter() {
		// The pending value is cleared before setFilterMode runs, so a queued change is applied
		// once. setFilterMode starts GetInfo, whose onPostExecute calls back here.
		if (pendingFilter >= 0 && !gettingwall) {
			int position = pendingFilter;
			pendingFilter = -1;
			setFilterMode(position);
		}
	}
	

	/**
	 * Menu items are kept in fields so setGroup and the tasks can toggle them later. With a loaded
	 * group: leave shows for members, suggest for page members who cannot post, and write for
	 * anyone who can post, which also hides suggest. The ban list shows for admins.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_group, menu);
		super.onCreateOptionsMenu(menu, inflater);
		leaveCommunity = menu.findItem(R.id.vkGroupLeaveCommunityMenu);
		writePost = menu.findItem(R.id.vkGroupAddPostMenu);
		blackListMenu = menu.findItem(R.id.vkGroupBlackListMenu);
		mSuggestPost = menu.findItem(R.id.suggest_post);
		if (group != null) {
			if (group.is_member) 
				{
				leaveCommunity.setVisible(true);
				if (group.type.equals("page") && group.can_post == false)
					mSuggestPost.setVisible(true);
				}
			if (group.can_post){
				writePost.setVisible(true);
				mSuggestPost.setVisible(false);
			}
			if (group.is_admin)
				blackListMenu.setVisible(true);
		}
	}

	/**
	 * Starts a full reload unless a load is already running.
	 */
	void getData() {
		if (!gettingwall) {
			new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		}
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view,	savedInstanceState);
		
	// The instance is retained, so after a configuration change the adapter already exists. The
	// header is then rebuilt from the kept group and photos, and the list returns to the last idle
	// scroll position instead of reloading.
	if (adapter == null)
			getData();
		else {
			// Do not reinitialize them.
			mainListV.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			setGroup();
			setPhotos();
			mainListV.setAdapter(adapter);
			mainListV.setSelection(lastPos);
		}
	}
	
	/**
	 * Fills the header from group: avatar click, join buttons, description, place and time cards,
	 * wiki and link buttons, counter buttons, and the postponed and suggested buttons. It adds
	 * views without clearing, so callers clear the containers first, as GetInfo does. Everything
	 * sits in one try, so a failure ends the rest of the header silently.
	 */
	public void setGroup() {
		try {
			
			vkGroupHeaderAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Non-admins go straight to the avatar viewer. Admins first choose between
					// picking a new avatar and viewing the current ones.
					if (!group.is_admin) 
						new GetAvatarsAndOpen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
					else {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						
						String[] items = {getString(R.string.change_photo), getString(R.string.open)};
						builder.setItems(items, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface,
									int ci) {
									
								switch (ci){
								case 0:
									// The picker is limited to one gallery image. Its result
									// arrives under REQUEST_CODE_PHOTO_SELECTOR and leads to the
									// upload confirmation.
									Intent i = new Intent(getActivity(), MainFragmentActivity.class);
									i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
									i.putExtra("temp_images_count", 0);
									i.putExtra("only_gallery", true);
									i.putExtra("attach_limit", 1);
									startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
									break;
								case 1:
									new GetAvatarsAndOpen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
									break;
								}
							}
						});
						builder.show();
					}
					
				}
			});
			
			// Members see the leave item. Non-members get join for groups and pages, and attend or
			// maybe for events, inside the button row made visible here.
			if (group.is_member)
				leaveCommunity.setVisible(true);
			else {
				if (group.type.contains("group") || group.type.contains("page"))
					vkGroupHeaderJoinButton.setVisibility(View.VISIBLE);
				if (group.type.contains("event")) {
					vkGroupHeaderAttendButton.setVisibility(View.VISIBLE);
					vkGroupHeaderMayAttendButton.setVisibility(View.VISIBLE);
				}
				vkGroupHeaderButtonsLayout.setVisibility(View.VISIBLE);
			}
			if (group.can_post)
				writePost.setVisible(true);
			if (group.is_admin) 
				blackListMenu.setVisible(true);
			// A closed community relabels the join button as a request. For non-members it also
			// hides posting and the photo strip.
			if (group.is_closed) {
				vkGroupHeaderJoinButton.setText(getActivity().getResources().getString(R.string.sendrequest));
				if (!group.is_member) {
					writePost.setVisible(false);
					vkGroupHeaderPhotosLayout.setVisibility(View.GONE);
				}
			}
		

			// Only texts longer than one character count. Each card that is added also reveals the
			// info card.
			if (group.description.length() > 1 || group.site.length() > 1) {
				DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.description));
				if (group.description.length() > 1)
				descriptionView.addItem(null, group.description);
				if (group.site.length() > 1)
				descriptionView.addItem(getString(R.string.site), group.site);
				descLayout.addView(descriptionView);
				vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
			}
			 
			if (group.city > 0 || group.address.length() > 0 || group.country > 0) {
				DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.place));
				// Joins the known parts with commas in the order address, city name, country name.
				// Example: an address with country set and city 0 gives "<address>, <country
				// name>".
				String s = "";
				if (group.address.length() > 0)
					s = group.address;
				if (group.city > 0) {
					if (s.length() > 0) s += ", ";
					s += group.cityName;
				}
				
				if (group.country > 0) {
					if (s.length() > 0) s += ", ";
					s += group.countryName;
				}
				descriptionView.addItem(null, s);
				descLayout.addView(descriptionView);
				vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
			}
			
			// Start and end times are shown only when positive, formatted by helper.getDate.
			if (group.start_date > 0 || group.end_date > 0) {
				DescriptionView descriptionView = new DescriptionView(getActivity(), getString(R.string.time));
				if (group.start_date > 0) descriptionView.addItem(getString(R.string.startsAt), helper.getDate(getActivity(), group.start_date, true).toString());
				if (group.end_date > 0) descriptionView.addItem(getString(R.string.endsAt), helper.getDate(getActivity(), group.end_date, true).toString());
				descLayout.addView(descriptionView);
				vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
			}
			
			
			// A wiki page title adds a dotted separator and a button. The button opens that page
			// with group_id -gid.
			if (group.wiki_page.length() > 0) {
				final ImageView dots = new ImageView(getActivity());
				dots.setBackgroundResource(R.drawable.dotted);
				LinearLayout.LayoutParams pas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pas.setMargins(0, 0, 0, 0);
				dots.setLayoutParams(pas);
				des.addView(dots);
				Button button = new Button(context);
				button.setText(group.wiki_page);
				button.setBackgroundResource(R.drawable.imagebutton_selector); 
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
				button.setTextColor(context.getResources().getColor(R.color.text_primary));
				Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
				button.setTypeface(tf, Typeface.ITALIC);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_WIKI_PAGE);
						intent.putExtra("group_id", -group.gid);
						intent.putExtra("title", group.wiki_page);
						startActivity(intent);
						
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,helper.dipToPixels(context, 48));
				button.setLayoutParams(params);
				des.addView(button);
				vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
			}
			
			
			if (group.links != null) {
				final ImageView  dts = new ImageView(getActivity());
				dts.setBackgroundResource(R.drawable.dotted);
				LinearLayout.LayoutParams pass = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pass.setMargins(0, 0, 0, helper.dipToPixels(getActivity(), 8));
				dts.setLayoutParams(pass);
				des.addView(dts);
				// Shows at most three links. At index 3 a More button is added and the loop stops;
				// tapping it appends links from index 3 to the end and hides itself. Example: five
				// links show three at first, then two more after the tap.
				for (int i = 0; i < group.links.size(); i++) {
					final Link l;
					
					if (i!=3) {
						l = group.links.get(i);
						addLinkView(l, des);
					} else {
						Button button = new Button(context);
						button.setText(getString(R.string.more));
						button.setBackgroundResource(R.drawable.imagebutton_selector); 
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_normal_static));
						button.setTextColor(context.getResources().getColor(R.color.text_secondary));
						button.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, helper.dipToPixels(context, 40));
						button.setLayoutParams(params);
						des.addView(button);
						final Button b = button;
						button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								
								for (int t = 3; t < group.links.size(); t++) {
									Link link = group.links.get(t);
									addLinkView(link, des);
								}
								
								b.setVisibility(View.GONE);
								
							}
						});
						break;
					}
					
				}
				vkGroupHeaderInfoCard.setVisibility(View.VISIBLE);
			}
			
			// The large photo is loaded once and used twice: a monochrome copy becomes the header
			// background and a rounded copy becomes the avatar.
			imageLoader.loadImage(group.photo_big, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String s, View view) {
					
					
				}
	
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					
					
				}
	
				@Override
				public void onLoadingComplete(String s, View view,
						Bitmap bitmap) {
							
							
							
							secondaryProfilePhoto.setImageBitmap(helper.getMonochromeBitmap(bitmap));
			
	
							
							vkGroupHeaderAvatar.setImageBitmap(helper.getRoundedBitmap(bitmap));
				}
	
				@Override
				public void onLoadingCancelled(String s, View view) {
					
					
				}
			});
			
			
			vkGroupHeaderName.setText(group.name);
			vkGroupHeaderStatus.setText(group.status);
			// The members button appears only when the count is positive. The list opens with gid
			// -uid, the positive community id.
			if (group.members_count > 0) {
				View view = getActivity().getLayoutInflater().inflate(
						R.layout.profile_sidebutton_view, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView counter = (TextView) view.findViewById(R.id.counter);
				title.setText(getActivity().getResources().getString(R.string.members));
				counter.setText(String.valueOf(group.members_count));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

                        Intent intent;
                        if (helper.isTablet(getActivity())) {
                            intent = new Intent(getActivity(), FloatingActivity.class);
                        } else {
                            intent = new Intent(getActivity(), MainFragmentActivity.class);
                        }
						intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
						intent.putExtra("gid", -uid);
						intent.putExtra("as_admin", true);
						intent.putExtra("GET_GROUP_USERS", true);
						startActivity(intent);

					}
				});
				sideButtonsLayout.addView(view);
			}
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.profile_sidebutton_view, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView counter = (TextView) view.findViewById(R.id.counter);
			title.setText(getActivity().getResources().getString(R.string.albums));
			// A count of 0 is shown as a dash, here and on the music, video and document buttons.
			counter.setText(group.albums_count != 0 ? String.valueOf(group.albums_count) : "-");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent i = new Intent( getActivity(), MainFragmentActivity.class);
					i.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
					i.putExtra("uid", uid);
					i.putExtra("is_admin", group.is_admin);
					startActivity(i);

				}
			});
			sideButtonsLayout.addView(view);
			
			View au = getActivity().getLayoutInflater().inflate(
					R.layout.profile_sidebutton_view, null);
			TextView title1 = (TextView) au.findViewById(R.id.title);
			TextView counter1 = (TextView) au.findViewById(R.id.counter);
			title1.setText(getActivity().getResources().getString(R.string.music));
			counter1.setText(group.audios_count != 0 ? String.valueOf(group.audios_count) : "-");
			au.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(context, MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
					intent.putExtra("user_id", -group.gid);
					startActivity(intent);

				}
			});
			sideButtonsLayout.addView(au);
			
			view = getActivity().getLayoutInflater().inflate(
					R.layout.profile_sidebutton_view, null);
			 title = (TextView) view.findViewById(R.id.title);
			 counter = (TextView) view.findViewById(R.id.counter);
			title.setText(getActivity().getResources().getString(R.string.videos));
			counter.setText(group.videos_count != 0 ? String.valueOf(group.videos_count) : "-");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent i = new Intent( getActivity(), MainFragmentActivity.class);
					i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
					i.putExtra("uid", uid);
					i.putExtra("is_admin", group.is_admin);
					startActivity(i);

				}
			});
			sideButtonsLayout.addView(view);
			// Topics and documents buttons appear when there is something to list or the user may
			// add an entry.
			if (group.topics_count > 0 || group.can_create_topic) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.profile_sidebutton_view, null);
				 title = (TextView) view.findViewById(R.id.title);
				 counter = (TextView) view.findViewById(R.id.counter);
				title.setText(getActivity().getResources().getString(R.string.topics));
				counter.setText(String.valueOf(group.topics_count));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

                        Intent intent;
                        if (!helper.isTablet(getActivity())) {
                            intent = new Intent(getActivity(), MainFragmentActivity.class);
                        } else {
                            intent = new Intent(getActivity(), FloatingActivity.class);
                        }
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_TOPICS);
                        intent.putExtra("gid", -uid);
                        intent.putExtra("is_admin", group.is_admin);
                        intent.putExtra("can_create_topic", group.can_create_topic);
                        startActivity(intent);

					}
				});
				sideButtonsLayout.addView(view);
			}
			if (group.docs_count > 0 || group.can_upload_doc) {	
				view = getActivity().getLayoutInflater().inflate(
						R.layout.profile_sidebutton_view, null);
				 title = (TextView) view.findViewById(R.id.title);
				 counter = (TextView) view.findViewById(R.id.counter);
				title.setText(getActivity().getResources().getString(R.string.documents));
				counter.setText(group.docs_count != 0 ? String.valueOf(group.docs_count) : "-");
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						Intent i = new Intent(getActivity(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
						i.putExtra("can_upload", group.can_upload_doc);
						i.putExtra("uid", uid);
						startActivity(i);

					}
				});
				sideButtonsLayout.addView(view);
			}
			
			// Shows the suggest item for page members who cannot post, as onCreateOptionsMenu
			// does.
			if (group.is_member && group.type.equals("page") && group.can_post == false)
				mSuggestPost.setVisible(true);
			
			
			// In the all or owner filter, each button shows its count when positive and hides at
			// 0; the count is the format argument of its text. In other filters the postponed
			// button becomes a way back to all posts, and the suggested button hides.
			if (mCurrentFilterMode == Const.FILTER_MODE_ALL || mCurrentFilterMode == Const.FILTER_MODE_OWNER){
				if (group.suggestsCount > 0) {
					
					suggButton.setVisibility(View.VISIBLE);
					suggButton.setText(String.format(group.is_admin ? getString(R.string.show_suggestions) : getString(R.string.you_suggested_posts), group.suggestsCount));
					
				} else {
					
					suggButton.setVisibility(View.GONE);
					
				}
				
				if (group.postponedCount > 0) {
					
					postpButton.setVisibility(View.VISIBLE);
					postpButton.setText(String.format(getString(R.string.show_postponed), group.postponedCount));
					
				} else {
					
					postpButton.setVisibility(View.GONE);
					
				}
				} else {
					postpButton.setVisibility(View.VISIBLE);
					postpButton.setText(getString(R.string.show_all_posts));
					suggButton.setVisibility(View.GONE);
				}
		} catch (Exception e) {
					
		}
	}
	
	/**
	 * Inflates one link row and sets the title, plus the description as subtitle or the URL when
	 * the description is null. It loads the link image, and a tap sends the URL to whatever app
	 * handles ACTION_VIEW.
	 */
	public void addLinkView(final Link l, ViewGroup viewGroup) {
		View  v = getActivity().getLayoutInflater().inflate(R.layout.link_view_small, null);
		ImageView linkImage = (ImageView) v.findViewById(R.id.imageView);
		TextView text = (TextView) v.findViewById(R.id.textView);
		TextView linkText = (TextView) v.findViewById(R.id.linkTextView);
		if (l.description != null)
			linkText.setText(l.description);
		else
			linkText.setText(l.url);
		text.setText(l.title);
		imageLoader.displayImage(l.image_src, linkImage);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent(Intent.ACTION_VIEW);
	                i.setData(Uri.parse(l.url));
	                startActivity(i);
				
			}
		});
		viewGroup.addView(v);
	}
	/**
	 * Adds one thumbnail per photo in phs to the header strip, each sized by
	 * helper.getResizedDimensions with an 80dp limit. The strip is revealed when at least one
	 * photo exists. A null phs or any other failure is logged and leaves the strip as far as it
	 * got.
	 */
	public void setPhotos() {
		try {


			int photoAttNum = 0; 
			
			final ArrayList<String> photoURLs = new ArrayList<String>();
			final ArrayList<String> photoUIDs = new ArrayList<String>();
			final ArrayList<String> photoPIDs = new ArrayList<String>();
			
			if (phs.size() > 0)
				vkGroupHeaderPhotosLayout.setVisibility(View.VISIBLE);
			
			for (int a = 0; a < phs.size(); a++) {
				
				final ImageView iv = new ImageView(getActivity());
				
				final Photo p =phs.get(a);
				Pair<Integer, Integer> dims = helper.getResizedDimensions(p.width, p.height, 0, helper.dipToPixels(context, 80), false);
				iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setPadding(3, 3, 3, 3);
				iv.setAdjustViewBounds(true);
				// Captured per thumbnail so the viewer opens at the tapped photo. The changing
				// loop variable cannot be used inside the listener.
				final int photoPosition = photoAttNum;
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// The URL and id lists are rebuilt from phs at tap time, in thumbnail
						// order, so the captured position indexes them correctly.
						photoURLs.clear();
						photoPIDs.clear();
						photoUIDs.clear();
						
						for (int a = 0; a < phs.size(); a++) {
							photoURLs.add(Photo.getMaximumPhotoURL(phs.get(a)));
							photoPIDs.add(String.valueOf(phs.get(a).pid));
							photoUIDs.add(String.valueOf(phs.get(a).oid));
						}
						
						Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
						intent.putExtra("uids", photoUIDs);
						intent.putExtra("pids", photoPIDs);
						intent.putExtra("imagesURLs", photoURLs);
						intent.putExtra("position", photoPosition);
						intent.putExtra("uid", uid);
						if (group != null)
							intent.putExtra("is_admin", group.is_admin);
						getActivity().startActivity(intent);
						
					}
				});
				photoAttNum++;
				
				imageLoader.displayImage(p.src, iv);
				vkGroupHeaderPhotoLayout.addView(iv);

					}
		} catch (Exception e) {
			helper.WriteError("group: " + e.getMessage());
		}
	}
	
	/**
	 * Runs a task on the shared thread pool. On API 11 and above, plain execute runs tasks one
	 * after another on a single thread.
	 */
	@TargetApi(11)
	void startMyTask(AsyncTask asyncTask) {
	      asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	/**
	 * First visible row when scrolling last stopped, restored by onViewCreated.
	 */
	int lastPos = 0;
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	/**
	 * Applies the same paging rule as the listener set in onCreateView: the list is idle, holds
	 * fewer post rows than totalPostCount, and its last visible row is within three of the end.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			if (mainListV.getCount() - mainListV.getHeaderViewsCount() - mainListV.getFooterViewsCount() < totalPostCount)
				if (mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
					gmw = new GetMoreWall();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						if (!gettingwall) gmw.execute();
					} else {
						if (!gettingwall) startMyTask(gmw);
					}
			}
		
	}
	
	/**
	 * Retaining the instance keeps the adapter, group, photos and filter across configuration
	 * changes. The arguments supply the owner id, negative for communities, and the own-profile
	 * flag. api is created only when an access token exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		random_key = helper.getRandomInt(0, 999999);
		mFragment = this;
		Bundle bundle = this.getArguments();
		
		if (bundle != null) {
			uid = bundle.getLong("uid");
			fn = bundle.getString("first_name");
			ln = bundle.getString("last_name");
			online = bundle.getBoolean("online");
			ur = bundle.getString("photo_medium");
			myProfile = bundle.getBoolean("myProfile");
		}
			
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
	}
	
	/**
	 * Joins the community, or answers an event invitation according to mayAttend. Success requires
	 * both no exception and a result of 1.
	 */
	class SendRequest extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// joinGroup takes the positive community id, so uid is negated.
				requestresult = api.joinGroup(uid*-1, mayAttend, null, null);
				
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't send friend request. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				
				// The success toast depends on the type: joined for groups and pages, attend or
				// maybe for events.
				if (requestresult == 1) {
					if (group.type.contains("group") || group.type.contains("page"))
						Toast.makeText(getActivity(), R.string.joinedCommunity, Toast.LENGTH_SHORT).show();
					
					if (group.type.contains("event")) {
						if (mayAttend)
							Toast.makeText(getActivity(), R.string.youMayAttend, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getActivity(), R.string.youAttend, Toast.LENGTH_SHORT).show();
					}
					
				}
					
				if (!success || requestresult != 1) {
					Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The buttons hide and the leave item shows only after a result of 1.
				vkGroupHeaderJoinButton.setVisibility(View.GONE);
				vkGroupHeaderAttendButton.setVisibility(View.GONE);
				vkGroupHeaderMayAttendButton.setVisibility(View.GONE);
				vkGroupHeaderButtonsLayout.setVisibility(View.GONE);
				leaveCommunity.setVisible(true);
		} catch (Exception e) {
		}
		}	
	}
	
	/**
	 * Fetches the next wall page at wallOffset with the current filter. It fills in author and
	 * repost names and appends the posts to the adapter. gettingwall stays set for the whole run,
	 * and any queued filter is applied afterwards.
	 */
	class GetMoreWall extends AsyncTask<Void, Void, Void> {
		ArrayList<Long> usersUIDs = new ArrayList<Long>();
		
		boolean success = true;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			gettingwall = true;
			progressbar.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Requests 15 posts and passes the numeric mode, while GetInfo sends a filter name
				// instead.
				wmo = api.getWallMessages(uid, 15, wallOffset, mCurrentFilterMode);
				// Advanced by the number of posts received, so an offset of 15 plus a full page
				// moves it to 30.
				wallOffset +=wmo.wallMessages.size();
				
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					totalPostCount = wmo.totalMessagesCount;
					// totalPostCount is refreshed with each page, so paging stops once the list
					// holds as many post rows as the server reports.
					for (int i = 0; i < wmo.wallMessages.size(); i++) {
						
							// A negative from_id marks a community author. User authors are
							// matched by uid, signers by signer_id, and reposted user owners by a
							// positive copy_owner_id.
							if (wmo.wallMessages.get(i).from_id < 0) 
								wmo.wallMessages.get(i).isGroup = true;
							for (int b = 0; b < wmo.users.size(); b++) {
								if (wmo.wallMessages.get(i).isGroup == false 
										&& wmo.wallMessages.get(i).from_id == wmo.users.get(b).uid) {
									wmo.wallMessages.get(i).first_name = wmo.users.get(b).first_name;
									wmo.wallMessages.get(i).last_name = wmo.users.get(b).last_name;
									wmo.wallMessages.get(i).photo_medium_rec = wmo.users.get(b).photo_200;
									wmo.wallMessages.get(i).mainUserOnline = wmo.users.get(b).online;
								}
								if (wmo.wallMessages.get(i).signer_id == wmo.users.get(b).uid) {
									wmo.wallMessages.get(i).signerName = wmo.users.get(b).first_name + " " + wmo.users.get(b).last_name;
								}
								if (wmo.wallMessages.get(i).copy_owner_id > 0
										&& wmo.wallMessages.get(i).copy_owner_id == wmo.users.get(b).uid) {
									wmo.wallMessages.get(i).copy_owner_name = wmo.users.get(b).first_name + " " + wmo.users.get(b).last_name;
									wmo.wallMessages.get(i).copy_photo = wmo.users.get(b).photo_200;
								}
							}
							
							for (int b = 0; b < wmo.groups.size(); b++) {
								// Community ids in posts are negative, so a group matches when its
								// negated gid equals the id; from_id -42 matches gid 42.
								if (wmo.wallMessages.get(i).isGroup
										&& wmo.wallMessages.get(i).from_id == wmo.groups.get(b).gid*-1) {
									wmo.wallMessages.get(i).first_name = wmo.groups.get(b).name;
									wmo.wallMessages.get(i).photo_medium_rec = wmo.groups.get(b).photo;
								}
								if (wmo.wallMessages.get(i).copy_owner_id < 0
										&& wmo.wallMessages.get(i).copy_owner_id == wmo.groups.get(b).gid*-1) {
									wmo.wallMessages.get(i).group_name = wmo.groups.get(b).name;
									wmo.wallMessages.get(i).copy_photo = wmo.groups.get(b).photo;
								}
							}
							
									
				}
					// Appended to the existing adapter, unlike GetInfo, which replaces the
					// adapter.
					for (int i = 0; i < wmo.wallMessages.size(); i++) {
						adapter.add(wmo.wallMessages.get(i));
					}
					
				}
				
				// Cleared on the normal path even when the request failed, so later loads can
				// start.
				gettingwall = false;
				progressbar.setVisibility(View.GONE);
			
		} catch (Exception e) {
			helper.WriteError("Can't set wall messages. " + e.getMessage());
		}
			
		// Called outside the try, so a queued filter is attempted even after an error.
		runPendingFilter();
	}	
	}
	
	/**
	 * Full reload. It hides the list and fetches the group, first wall page, header photos, pinned
	 * post and pending counts in one request. It then rebuilds the header and replaces the
	 * adapter, and gettingwall is set before the request starts.
	 */
	class GetInfo extends AsyncTask<Void, Void, Void>  {
		boolean success = true;
		int fixedPostCount = 0;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			gettingwall = true;
			mainListV.setVisibility(View.GONE);
			Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			mainListV.startAnimation(fadeout);
			progressbar.setVisibility(View.VISIBLE);
			mainProgressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String filter = "all";
				
				// Maps the mode to the filter name sent with the request. Any other mode keeps
				// "all".
				switch (mCurrentFilterMode) {
				case Const.FILTER_MODE_ALL:
					filter = "all";
					break;
				case Const.FILTER_MODE_OWNER:
					filter = "owner";
					break;
				case Const.FILTER_MODE_SUGGESTED:
					filter = "suggests";
					break;
				case Const.FILTER_MODE_POSTPONED:
					filter = "postponed";
					break;
				}
				
				// The response holds optional group, wall, photos and fixed_post sections plus two
				// counts. A missing section is skipped, and the previous value stays in place.
				JSONObject a = api.executeGetGroup(uid, filter);
				if (a != null) {
				// Only the first group entry is used.
				JSONArray gr = a.optJSONArray("group");
				if (gr != null && gr.length() > 0){
					JSONObject o = (JSONObject) gr.get(0);
					group = Group.parse(o);
				}
				JSONObject wal = a.optJSONObject("wall");
				if (wal != null){
					JSONArray array = wal.getJSONArray("items");
					ArrayList<WallMessage> wmessages = new ArrayList<WallMessage>();
					int category_count = array.length();
					for (int i = 0; i < category_count; i++)
	                {
						JSONObject o = (JSONObject) array.get(i);
						WallMessage wm = WallMessage.parse(o);
						// Each post keeps its raw JSON so the post screen can be opened with it.
						wm.unparsedJSON = o.toString();
						wmessages.add(wm);
	                }
					array = wal.getJSONArray("profiles");
					ArrayList<User> usrs = new ArrayList<User>();
					int cc = array.length();
					for (int i = 0; i < cc; i++)
					{
						JSONObject os = (JSONObject) array.get(i);
						User u = User.parse(os);
						usrs.add(u);
					}
				
				// Total post count for the filter, 0 when absent.
				int g=wal.optInt("count");
				array = wal.getJSONArray("groups");
				ArrayList<Group> grps = new ArrayList<Group>();
				int saf = array.length();
				for (int ads = 0; ads < saf; ads++)
				{
					JSONObject oss = (JSONObject) array.get(ads);
					Group ggg = Group.parse(oss);
					grps.add(ggg);
				}
		     wmo = WallMessageObject.set(wmessages, usrs, grps, g);
				}
				JSONObject ph = a.optJSONObject("photos");
				if (ph != null){
					JSONArray array = ph.getJSONArray("items");
					phs = api.parsePhotos(array);
				}
				
				JSONArray po = a.optJSONArray("fixed_post");
				if (po != null) {
					if (po.length() > 0) {
					// A pinned post goes to index 0 and is counted in fixedPostCount, so the
					// paging offset can exclude it.
					JSONObject o = (JSONObject) po.get(0);
					WallMessage fixed = WallMessage.parse(o);
					fixed.unparsedJSON = o.toString();	
					fixed.fixed = true;
					fixedPostCount++;
					if (wmo != null )
					if (wmo.wallMessages != null )
						wmo.wallMessages.add(0, fixed);
					}
				}
				
				// These need group, either from this response or from an earlier load. An
				// exception here marks the whole load failed.
				group.postponedCount = a.optInt("postponed_count", 0);
				group.suggestsCount = a.optInt("suggests_count", 0);
				
				}
				
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared first, so new loads can start even if the UI work below throws.
			gettingwall = false;
			try {
				if (success) {

					// Clears the containers that setGroup and setPhotos fill, so the rebuild does
					// not duplicate views.
					vkGroupHeaderPhotoLayout.removeAllViews();
					sideButtonsLayout.removeAllViews();
					des.removeAllViews();
					
					try {
					
						// Keeps the first child of descLayout and removes the rest. i is
						// decremented after each removal, so index 1 is removed repeatedly until
						// one child remains; four children end as one.
						if (descLayout.getChildCount() >= 2)
							for (int i = 1; i < descLayout.getChildCount(); i++)
								descLayout.removeViewAt(i--);
								
						} catch (NullPointerException e) {
							helper.WriteError("Error " + e.getMessage());
						}
					

				setGroup();
				setPhotos();
				// The pinned post is put at index 0 of the list but is not part of the paged wall,
				// so it does not count toward the offset. Example: 15 posts plus a pinned one give
				// a list of 16, and the offset is set to 15.
				wallOffset = wmo.wallMessages.size() - fixedPostCount;
				totalPostCount = wmo.totalMessagesCount;
				users = wmo.users;
				groups = wmo.groups;
					for (int i = 0; i < wmo.wallMessages.size(); i++) {
									
						// Same name fill-in as in GetMoreWall, applied to the first page including
						// the pinned post.
						if (wmo.wallMessages.get(i).from_id < 0) 
							wmo.wallMessages.get(i).isGroup = true;
						for (int b = 0; b < wmo.users.size(); b++) {
							if (wmo.wallMessages.get(i).isGroup == false 
									&& wmo.wallMessages.get(i).from_id == wmo.users.get(b).uid) {
								wmo.wallMessages.get(i).first_name = wmo.users.get(b).first_name;
								wmo.wallMessages.get(i).last_name = wmo.users.get(b).last_name;
								wmo.wallMessages.get(i).photo_medium_rec = wmo.users.get(b).photo_200;
								wmo.wallMessages.get(i).mainUserOnline = wmo.users.get(b).online;
							}
							if (wmo.wallMessages.get(i).signer_id == wmo.users.get(b).uid) {
								wmo.wallMessages.get(i).signerName = wmo.users.get(b).first_name + " " + wmo.users.get(b).last_name;
							}
							if (wmo.wallMessages.get(i).copy_owner_id > 0
									&& wmo.wallMessages.get(i).copy_owner_id == wmo.users.get(b).uid) {
								wmo.wallMessages.get(i).copy_owner_name = wmo.users.get(b).first_name + " " + wmo.users.get(b).last_name;
								wmo.wallMessages.get(i).copy_photo = wmo.users.get(b).photo_200;
							}
						}
						
						for (int b = 0; b < wmo.groups.size(); b++) {
							if (wmo.wallMessages.get(i).isGroup
									&& wmo.wallMessages.get(i).from_id == wmo.groups.get(b).gid*-1) {
								wmo.wallMessages.get(i).first_name = wmo.groups.get(b).name;
								wmo.wallMessages.get(i).photo_medium_rec = wmo.groups.get(b).photo;
							}
							if (wmo.wallMessages.get(i).copy_owner_id < 0
									&& wmo.wallMessages.get(i).copy_owner_id == wmo.groups.get(b).gid*-1) {
								wmo.wallMessages.get(i).group_name = wmo.groups.get(b).name;
								wmo.wallMessages.get(i).copy_photo = wmo.groups.get(b).photo;
							}
						}
								
					}
				
					gettingwall = false;
					// The new adapter replaces the old one, so previously appended pages are
					// dropped and paging restarts from wallOffset.
					adapter = new VkProfileMessagesAdapter(getActivity(), wmo.wallMessages, uid, tabletMode, mFragment);
					mainListV.setAdapter(adapter);
					mainListV.setVisibility(View.VISIBLE);
					Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
					mainListV.startAnimation(fadein);
				}
				
				// The progress bars hide and the list shows whether or not the load succeeded.
				progressbar.setVisibility(View.GONE);
				mainProgressBar.setVisibility(View.GONE);
				mainListV.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			helper.WriteError("Can't set wall messages. " + e.getMessage());
		}
		// Applies any filter change requested during this load.
		runPendingFilter();
	}
	}
	
	/**
	 * Replaces phs using api.getAllPhotos and calls setPhotos when the request succeeded.
	 */
	class GetPhotos extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				 phs = api.getAllPhotos(uid, 0, 10, false, true);
				
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get user status. " + e.getMessage());
			}
			return null;	
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success)
			try {
				
					
					setPhotos();
					
				
			} catch (Exception e) {
				helper.WriteError("Can't set user photos. " + e.getMessage());
			}
		}
	
	}
	

	
/**
 * Leaves the community, using the positive id uid*-1. On success a closed community's list is
 * cleared and the join buttons return. On failure the user is asked to check the connection.
 */
class LeaveCommunity extends AsyncTask<Void, Void, Void> {
		
		boolean success = true;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				api.leaveGroup(uid*-1);
				
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't leave community. " + e.getMessage());
			}
			return null;	
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success)
				try {
				Toast.makeText(getActivity(), R.string.leftCommunity, Toast.LENGTH_SHORT).show();
				if (group.is_closed)
					adapter.clear();
				if (group.type.contains("group") || group.type.contains("page"))
					vkGroupHeaderJoinButton.setVisibility(View.VISIBLE);
				if (group.type.contains("event")) {
					vkGroupHeaderAttendButton.setVisibility(View.VISIBLE);
					vkGroupHeaderMayAttendButton.setVisibility(View.VISIBLE);
				}
				vkGroupHeaderButtonsLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					helper.WriteError("Can't remove user from friends. " + e.getMessage());
				}
			else
				Toast.makeText(getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Fetches the album -6L of this owner while a spinner shows, then opens the image viewer. The
	 * viewer gets is_admin false.
	 */
	class GetAvatarsAndOpen extends AsyncTask<Object, Void, Void>  {
		ProgressDialog dialog;
		boolean success = true;
		PhotoObject photos;
		ArrayList<String> photoURLs = new ArrayList<String>();
		ArrayList<String> photoUIDs = new ArrayList<String>();
		ArrayList<String> photoPIDs = new ArrayList<String>();
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.plasewait));
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				photos = api.getPhotos(uid, -6L, 0, null);

			} catch (Exception e) {
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					// The album order is reversed before the URL and id lists are built, and the
					// viewer opens at index 0 of the reversed list.
					Collections.reverse(photos.mPhotos);
					
					for (int ba = 0; ba < photos.mPhotos.size(); ba++) {
						Photo p = photos.mPhotos.get(ba);
						photoURLs.add(Photo.getMaximumPhotoURL(p));
						photoUIDs.add(String.valueOf(p.oid));
						photoPIDs.add(String.valueOf(p.pid));
					}
					Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
					intent.putExtra("imagesURLs", photoURLs);
					intent.putExtra("uids", photoUIDs);
					intent.putExtra("pids", photoPIDs);
					intent.putExtra("position", 0);
					intent.putExtra("is_admin", false);
					intent.putExtra("uid", uid);
					getActivity().startActivity(intent);

				}

				// The spinner closes on failure too; a failure shows nothing else.
				dialog.cancel();
			} catch (Exception e) {

			}
		}

	}
	
	/**
	 * Deletes a post on the server behind a non-cancellable spinner, then removes the item at the
	 * given adapter index. success starts false and becomes true only when removeWallPost returns.
	 */
	class RemovePost extends AsyncTask<Object, Void, Void> {
		ProgressDialog dialog;
		long pid, oid;
		Boolean success = false;
		int position;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			// Positional arguments from the long-click menu: post id, owner id, adapter index.
			pid = (Long) params[0];
			oid = (Long) params[1];
			position = (Integer) params[2];
			try {
				api.removeWallPost(pid, oid);
				success = true;
				} catch (Exception e) { 
					
					}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The spinner closes before the outcome is handled, so it also closes on failure.
				dialog.cancel();
				if (success) {
					adapter.remove(adapter.getItem(position));
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(),  R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {}
		}
	
	}
	/**
	 * Publishes a suggested or postponed post by passing its id to createWallPost on this wall. On
	 * success it removes the post from the current list and confirms with a toast.
	 */
	class AddPost extends AsyncTask<Object, Integer, String> {
		boolean success = true;
		long post_id;
		ProgressDialog dialog;
		Long response;
		int position;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Please wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {

			// Positional arguments: post id and adapter index.
			post_id = (Long) params[0];
			position = (Integer) params[1];

			try {

				response = api.createWallPost(uid, null, null, null, null, null, post_id);

			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't add wall post. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (!success) {
					Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				} else {
					adapter.remove(adapter.getItem(position));
					Toast.makeText(getActivity(), R.string.postaddedsuccess, Toast.LENGTH_SHORT).show();
				}
				dialog.cancel();
			} catch (Exception e) {
			}
			
		}

	}
	
	/**
	 * Sends a message with one attachment string. Its uid field is the recipient user and hides
	 * the fragment's uid inside this class.
	 */
	class SendMessage extends AsyncTask<Object, Void, Void> {
		
		Boolean success = true;
		Long uid;
		Long chat_id;
		String message;
		String photo_url;
		ArrayList<String> attach;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			// Positional arguments: text, attachment, recipient user id, chat id.
			message = (String) params[0];
			photo_url = (String) params[1];
			uid = (Long) params[2];
			chat_id = (Long) params[3];
			
			try {
				attach = new ArrayList<String>();
				attach.add(photo_url);
				// The attachment list holds one entry, the wall reference passed in.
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
				if (success) {
					Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show(); 
				}
			} catch (Exception e) {
				helper.WriteDebug("lol");
			}
		}	
	}
	
	/**
	 * Reposts a post to the user's wall or to a community. For own-wall reposts it updates the
	 * list item's counters. a holds the server result and stays null when the call throws.
	 */
	class RepostMessage extends AsyncTask<Object, Integer, Void> {
		Long a;
		private Long ui;
		private Long pi;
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
			
			// Positional arguments: owner id, post id, adapter index, comment, toGroup flag,
			// target group id (0 for the own wall).
			ui = (Long) params[0];
			pi = (Long) params[1];
			itnmbr = (Integer) params[2];
			msg = (String) params[3];
			to_group = (Boolean) params[4];
			group_id = (Long) params[5];
			try {
				
				a = api.repostWall(ui, pi, group_id, true, msg, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				if (a != null) {
					if (adapter != null && to_group == false) {

						// Each counter rises only when its flag was not yet set, so a post already
						// reposted or liked is not counted twice. Both flags are then set to true.
						if (adapter.getItem(itnmbr).user_reposted == false)
							adapter.getItem(itnmbr).repost_count++;
						if (adapter.getItem(itnmbr).user_like == false)
							adapter.getItem(itnmbr).like_count++;
						adapter.getItem(itnmbr).user_reposted = true;
						adapter.getItem(itnmbr).user_like = true;
						adapter.notifyDataSetChanged();

					}
				}

			} catch (Exception e) {
			}
		}
		
		
	}
}
