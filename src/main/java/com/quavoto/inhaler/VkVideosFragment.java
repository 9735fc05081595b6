/*
 * Shows a grid of videos for one owner id. For the signed-in user's own id it binds the shared
 * Account.videos list, and for any other id it binds a list held by the fragment; GetVideos fills
 * either list in the background. Tapping an item opens a detail screen, or in pick mode returns
 * the video to the calling activity. Long-press menus depend on ownership and the admin flag, and
 * lead to async tasks for adding, deleting and messaging, or to the nested VideoEditor dialog.
 * onCreate must run before the view and menu callbacks, because it sets uid, myProfile,
 * mPickSomething and api, which they all read.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Video;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VkVideosFragment extends Fragment implements AbsListView.OnScrollListener, PullToRefreshAttacher.OnRefreshListener { 
	GridView mainListV;
	/**
	 * Video list for an owner other than the signed-in user. It is restored from saved state in
	 * onCreate and replaced by GetVideos. For the own profile, Account.videos is used instead.
	 */
	ArrayList<Video> videos;
	/**
	 * Stays null until onViewCreated or the first successful GetVideos builds it, which is why the
	 * text watcher and GetVideos both check it for null.
	 */
	VkVideosAdapter adapter;
	ProgressBar progressBar;
	Api api;
	Boolean tabletMode = false;
	/**
	 * Built when the fragment object is constructed. The watcher reads adapter only when text
	 * changes, so a null adapter at construction time does not matter.
	 */
	private TextWatcher textWatcher = getTextWatcher();
	/**
	 * Kept in a field so onCreateView can reopen the upload dialog after the view is recreated, if
	 * its dialogShowing flag is still set.
	 */
	VideoUploadDialog videoUploader;
	/**
	 * Kept in a field so onCreateView can reopen the edit dialog after the view is recreated,
	 * while its indicator flag is true.
	 */
	VideoEditor videoEditor;
	/**
	 * Set by sendVideoToFriend before the user picker starts, and read when the picker result
	 * arrives. It carries the video across the two calls.
	 */
	Video videoToSend;
	Boolean myProfile = false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	Animation fadein;
	Animation fadeout;
	/**
	 * Compared against the grid count in both scroll callbacks. While it stays 0, the test count <
	 * totalPostCount is false for every non-negative count.
	 */
	int totalPostCount = 0;
	PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Pick mode: when true, tapping an item returns it as the activity result instead of opening
	 * it. The flag is also forwarded to the search screen.
	 */
	boolean mPickSomething;
	boolean mIsAdmin = false;
	
	/**
	 * Owner id whose videos are shown. It is a boxed Long, and the comparisons in the long-press
	 * menu, options menu and onSaveInstanceState unbox it, so it must be set from arguments or
	 * saved state before those run.
	 */
	Long uid;
	
	Context context;
	
	//Request codes
	final int REQUEST_CODE_PICK_USER = 1000;
	/**
	 * Request code for the search screen. The media chooser uses the literal 102 instead of a
	 * named constant.
	 */
	final int REQUEST_CODE_PICK_VIDEO_FROM_SEARCH = 12121;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is handled separately; a result not marked RESULT_OK is ignored in
		// every branch.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_PICK_USER:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// A missing "uid" extra reads as 0, which counts as no selection, so no
					// compose dialog appears.
					final long uid = data.getLongExtra("uid", 0);
					if (uid != 0) {
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						alert.setTitle(R.string.newmessage);
						LinearLayout layout = new LinearLayout(getActivity());
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setGravity(Gravity.CENTER_HORIZONTAL);
						final EditText input = new EditText(getActivity());
						layout.setPadding(20, 20, 20, 5);
						input.setHint(R.string.composemessage);
						layout.addView(input);
						alert.setView(layout);
						alert.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The three Object params must stay in this order, because
								// SendToFriend.doInBackground casts them back as String, Video and
								// Long. The local uid is autoboxed to Long here.
								new SendToFriend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), videoToSend, uid);
							}
						});
						
						alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
						
						alert.show();
					}
				}
				break;
			// 102 is the code uploadVideo passes when it launches the system media chooser.
			case 102:
				if (resultCode == Activity.RESULT_OK) {
					Uri selectedVideoLocation = data.getData();
					// The content URI is turned into a file path. A null path, for example from an
					// empty query, means no upload dialog is shown.
					String videoPath = getRealPathFromURI(selectedVideoLocation);
					if (videoPath != null) {
						// Here the flag is false and a path is given. The URL option in
						// uploadVideo passes true and null instead.
						videoUploader = new com.quavoto.inhaler.VideoUploadDialog(getActivity(), uid, false, videoPath);
						helper.WriteError(videoPath);
						videoUploader.showDialog();
					}
				}
				break;
			case REQUEST_CODE_PICK_VIDEO_FROM_SEARCH:
				helper.WriteError("ASdsfgsdsg");
				if (resultCode == Activity.RESULT_OK) {
					// The search screen's result intent is forwarded unchanged to this activity's
					// caller, and the activity then finishes. A video picked inside search
					// therefore completes the original pick request.
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
				}
				break;
		}
	}
	
	/**
	 * Returns the DATA column of the first row for the given content URI. DATA comes from
	 * MediaColumns, so the same column name serves video rows too. A null cursor, an empty
	 * result or a missing column makes this return null. The finally block closes the cursor on both
	 * the return and the exception path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = getActivity().getContentResolver().query(contentUri, projection, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) return null;
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0) return null;
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		// Lounge.mAllowLStyle selects one of two layouts. Both must contain videosListView and
		// videosProgressBar, because the lookups below cast them without null checks.
		if (Lounge.mAllowLStyle)
			v = inflater.inflate(R.layout.videos_fragment_material, null);
		else
			v = inflater.inflate(R.layout.vk_videos_fragment, null);
		
		// The activity is cached so dialogs and toasts, including those in async onPostExecute
		// callbacks, can use it later.
		context = getActivity();
		
		mainListV = (GridView) v.findViewById(R.id.videosListView);
		progressBar = (ProgressBar) v.findViewById(R.id.videosProgressBar);
		
		// Without this call the host would never invoke onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
		
		mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Video video = (Video) mainListV.getItemAtPosition(position);
				if (!mPickSomething) {
					Intent intent;
					// Phones open the full-screen host and tablets the floating one. Both receive
					// the same extras: fragment code, owner id, admin flag and the video.
					if (!helper.isTablet(getActivity()))
						intent = new Intent(getActivity(), MainFragmentActivity.class);
					else
						intent = new Intent(getActivity(), FloatingActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
					intent.putExtra("uid", uid);
					intent.putExtra("is_admin", mIsAdmin);
					intent.putExtra("video", video);
					startActivity(intent);
				} else {
					// The result intent carries only the "video" extra. The caller reads the
					// picked item from it.
					Intent intent = new Intent();
					intent.putExtra("video", video);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		});
		
		mainListV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				final Video video = adapter.getItem(position);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
				// Own profile gets send, edit and delete. An admin viewing a negative uid gets
				// add, send, edit and delete. Everyone else gets add and send. Each switch index
				// matches a position in its items array, so reordering items means renumbering
				// cases.
				if (myProfile) {
					String[] items = { context.getString(R.string.send_to_friend), context.getString(R.string.edit), context.getString(R.string.delete) };
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							switch (which) {
								case 0:
									sendVideoToFriend(video);
									break;
								case 1:
									editVideo(video);
									break;
								case 2:
									deleteVideo(video);
									break;
							}
						}
					});
				} else if (mIsAdmin && uid < 0) {
					String[] items = { context.getString(R.string.add), context.getString(R.string.send_to_friend), context.getString(R.string.edit), context.getString(R.string.delete) };
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							switch (which) {
								case 0:
									// AddVideo receives the video as its only param and reads it
									// back from params[0].
									new AddVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
									break;
								case 1:
									sendVideoToFriend(video);
									break;
								case 2:
									editVideo(video);
									break;
								case 3:
									deleteVideo(video);
									break;
							}
						}
					});
				} else {
					String[] items = { context.getString(R.string.add), context.getString(R.string.send_to_friend) };
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							switch (which) {
								case 0:
									new AddVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
									break;
								case 1:
									sendVideoToFriend(video);
									break;
							}
						}
					});
				}
				builder.show();
				return true;
			}
		});
		
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		
		// Both pause flags are passed as true, but the overrides below replace the listener's own
		// handling, so pausing and resuming the image loader is done explicitly.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The branch body is empty, so this test has no effect as written.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mainListV.getCount() < totalPostCount && mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
				}
				
				// Animation is turned on for every scroll state and turned off again only when
				// scrolling is idle. For example, a fling pauses the loader with animation on;
				// reaching idle resumes loading and turns animation off.
				adapter.allowAnimate = true;
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						imageLoader.resume();
						adapter.allowAnimate = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						imageLoader.pause();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						imageLoader.pause();
						break;
				}
				
			}
		};
		
		mainListV.setOnScrollListener(listener);
		
		Activity parentActivity = getActivity();
        
        // Only these three host types supply a pull-to-refresh attacher. Under any other host the
        // field stays null, and the addRefreshableView call below needs it set.
        if (parentActivity instanceof MainActivity) mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        else if (parentActivity instanceof MainFragmentActivity) mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();
        else if (parentActivity instanceof FloatingActivity) mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();
        
        mPullToRefreshAttacher.addRefreshableView(mainListV, this);
        mPullToRefreshAttacher.setEnabled(true);
		
		// Dialogs whose flags show they were open when the previous view was torn down are shown
		// again on the new view.
		if (videoEditor != null && videoEditor.indicator) videoEditor.showDialog();
		if (videoUploader != null && videoUploader.dialogShowing) videoUploader.showDialog();
		
		return v;
	}
	
	//Methods	
	
	public void sendVideoToFriend(Video video) {
		videoToSend = video;
		// The "pickUser" extra asks the conversation screen to act as a user picker. Its answer
		// comes back under REQUEST_CODE_PICK_USER.
		Intent intent = new Intent(getActivity(), VkConversationManagerActivity.class);
		intent.putExtra("pickUser", true);
		startActivityForResult(intent, REQUEST_CODE_PICK_USER);
	}
	
	public void editVideo(Video video) {
		videoEditor = new VideoEditor(context, video, mIsAdmin);
		// The editor gets the adapter so that a successful edit can refresh the grid through
		// notifyDataSetChanged.
		videoEditor.adapter = adapter;
		videoEditor.showDialog();
	}
	
	public void uploadVideo() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());        	
		String[] items = { context.getString(R.string.choose_video), context.getString(R.string.upload_url) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
					case 0:
						// The chooser's result arrives in onActivityResult under code 102, where
						// the URI is turned into a path and handed to the upload dialog.
						Intent mediaChooser = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						mediaChooser.setType("video/*");
						try
						{
							startActivityForResult(mediaChooser, 102); 
						}
						catch(ActivityNotFoundException e)
						{
							// Devices with no app able to handle the pick intent get a toast
							// instead of a crash.
							Toast.makeText(getActivity(), "No application found!", Toast.LENGTH_LONG).show();
						}
						break;
					case 1:
						// The URL upload path opens the dialog right away, with no file path.
						videoUploader = new VideoUploadDialog(getActivity(), uid, true, null);
						videoUploader.showDialog();
						break;
				}
			}
		});
		builder.show();
	}
	
	@TargetApi(11)
	void copyText(String txt) {
		// Uses the android.content ClipboardManager, which requires API 11, matching the TargetApi
		// annotation.
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.vkVideosAddMenu:
				uploadVideo();
				break;
		}
		// Control passes to super even after the add item is handled, so the return value comes
		// from the base implementation.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.vk_videos, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		// The search item's action view is cast to EditText. The menu resource must declare an
		// EditText action view for this cast to work.
		final EditText searchEditText =(EditText) menu.findItem(R.id.vkVideosSearchMenu).getActionView();
		searchEditText.addTextChangedListener(textWatcher);
		
		final MenuItem searchItem = menu.findItem(R.id.vkVideosSearchMenu);
		
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Expanding the search item moves focus into the field so typing starts at once.
				searchEditText.requestFocus();				
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing clears the text. Through the text watcher this filters the adapter
				// with an empty string, so the full list returns.
				searchEditText.getText().clear();
				return true;
			}
		});
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. Returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
					intent.putExtra("query", searchEditText.getText().toString());
					intent.putExtra("tabCode", Const.TAB_CODE_VIDEOS);
					intent.putExtra("pick", mPickSomething);
					// Launched for a result so that, in pick mode, a video chosen in search flows
					// back through onActivityResult.
					startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO_FROM_SEARCH);
					// The text is cleared before the view collapses, so the local filter resets,
					// and the collapse listener then clears an already empty field.
					searchEditText.getText().clear();
					searchItem.collapseActionView();
					return true;
				}
				return false;
			}
		});
		
		MenuItem upload = menu.findItem(R.id.vkVideosAddMenu);
		
		// Upload is hidden only when viewing a positive id that is not the user's own. The own
		// profile and negative ids keep it visible.
		if (!myProfile && uid > 0)
			upload.setVisible(false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The own profile always binds the shared list and fetches only when that list is empty.
		// For other ids, a null list, as on first open, means no adapter until GetVideos
		// completes. A list restored from saved state rebuilds the adapter without a network call.
		if (myProfile) {
			adapter = new VkVideosAdapter(getActivity(), Account.videos);
			if (Account.videos.size() == 0) refresh();
		} else {
			if (videos == null) refresh();
			else adapter =  new VkVideosAdapter(getActivity(), videos);
		}
		if (adapter != null) mainListV.setAdapter(adapter);
	}
	
	private TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Any exception from filtering is swallowed, so typing never crashes the
					// screen.
					if (adapter != null) adapter.getFilter().filter(s);
				} catch (Exception e) {
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		};
	}
	
	public void deleteVideo(final Video video) {
		// A null video is ignored. A non-null one is deleted only after the user confirms.
		if (video != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.video_delete_confirm));
			builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					new DeleteVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
				}
			});

			builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
				}
			});

			builder.show();
		}
	}
	
	public void refresh() {
		// Each call starts a new task on the shared thread pool, so repeated pull-to-refresh
		// gestures can run overlapping fetches.
		new GetVideos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}
	
	
	@Override
	public void onDestroy () {
		super.onDestroy();
	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mainListV.getCount() < totalPostCount && mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys here match those read in onCreate. The uid is unboxed here as well.
		outState.putParcelableArrayList("videos", videos);
		outState.putLong("uid", uid);
		outState.putBoolean("pick", mPickSomething);
		outState.putBoolean("is_admin", mIsAdmin);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity's options menu is rebuilt, which lets onCreateOptionsMenu apply the upload
		// visibility rule once the fields are set.
		getActivity().invalidateOptionsMenu();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Arguments are read first, and saved state below overrides them. myProfile is
			// recomputed from uid each time rather than stored.
			uid = bundle.getLong("uid");
			mIsAdmin = bundle.getBoolean("is_admin");
			myProfile = uid == Account.user_id;
			mPickSomething = bundle.getBoolean("pick");
		}
		
		if (savedInstanceState != null) {
			uid = savedInstanceState.getLong("uid");
			mIsAdmin = savedInstanceState.getBoolean("is_admin");
			myProfile = uid == Account.user_id;
			mPickSomething = savedInstanceState.getBoolean("pick");
			// Only saved state restores the video list. Fresh arguments leave it null, which
			// triggers a fetch in onViewCreated.
			videos = savedInstanceState.getParcelableArrayList("videos");
		}
		
		// Without an access token, api stays null; every task calls methods on it.
		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
	}
	
	class GetVideos extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The refresh spinner is shown before the fetch starts. onPostExecute clears it
			// whether or not the fetch succeeded.
			mPullToRefreshAttacher.setRefreshing(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The result goes to the shared Account.videos list for the own profile and to the
				// fragment's list otherwise. onPostExecute then reads the same list on the main
				// thread.
				if (myProfile)
					Account.videos = api.getVideo(null, uid, null, "320", null, null, null);
				else
					videos = api.getVideo(null, uid, null, "320", null, null, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					// The first successful fetch creates and sets the adapter. Later fetches call
					// updateAdapter on the existing one.
					if (adapter == null) {
						if (myProfile) adapter = new VkVideosAdapter(getActivity(), Account.videos);
						else adapter =  new VkVideosAdapter(getActivity(), videos);
						mainListV.setAdapter(adapter);
					} else {
						if (myProfile) adapter.updateAdapter(Account.videos);
						else adapter.updateAdapter(videos);
					}
				}
				// This call sits outside the success check, so a failed fetch still stops the
				// indicator, unless an exception occurs earlier in this block.
				mPullToRefreshAttacher.setRefreshComplete();
			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}
	}
	
	class DeleteVideo extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int position;
		Video video;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			video = (Video) params[0];
			try {
				// The item is identified by its vid and owner_id pair.
				api.deleteVideo(video.vid, video.owner_id);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					// Only the adapter is changed here. The removed video's title fills the format
					// placeholder in the toast.
					adapter.remove(video);
					Toast.makeText(context, String.format(context.getString(R.string.video_deleted), video.title), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}
	}
	
	class AddVideo extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int position;
		Video video;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			video = (Video) params[0];
			try {
				// A positive return value counts as success. Zero or a negative value counts as
				// failure and shows no toast.
				success = api.addVideo(video.vid, video.owner_id) > 0;
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					Toast.makeText(context, String.format(context.getString(R.string.video_added), video.title), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}
	}
	
	class SendToFriend extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		String message;
		Video video;
		Long friendUid;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			message = (String) params[0];
			video = (Video) params[1];
			friendUid = (Long) params[2];
			try {
				ArrayList<String> attach = new ArrayList<String>();
				// The attachment is built as "video" + owner_id + "_" + vid. For example, owner -5
				// and vid 42 give "video-5_42".
				attach.add("video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid));
				api.sendMessage(friendUid, 0L, message, null, null, attach, null, null, null, null, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					// The toast shows only when sendMessage did not throw. Failures show nothing
					// and only reach helper.WriteError.
					Toast.makeText(context, context.getString(R.string.messagesent), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}
	}
	
	/**
	 * Edits one video through a dialog built in code. The constructor copies the video's fields
	 * into draft fields. Watchers, spinners and the checkbox update those drafts as the user
	 * changes them. OK runs EditVideo, which writes the drafts back into the video only if the
	 * server call succeeds.
	 */
	private static class VideoEditor {
		
		Context context;
		/**
		 * True while the dialog is open. OK and cancel clear it; the fragment reads it to reopen
		 * the dialog after its view is recreated.
		 */
		public boolean indicator;
		Api api;
		Video video;
		String title;
		int privacyView;
		boolean repeat;
		int privacyComment;
		String description;
		boolean mIsGroupAdmin = false;
		VkVideosAdapter adapter;
		
		public VideoEditor(Context _context, Video _video, boolean isGroupAdmin) {
			context = _context;
			video = _video;
			mIsGroupAdmin = isGroupAdmin;
			// The editor builds its own Api from Account.access_token instead of using the
			// fragment's instance.
			api = new Api(Account.access_token, Const.API_ID);
			title = video.title;
			description = video.description;
			privacyView = video.view_privacy;
			privacyComment = video.comment_privacy;
			repeat = video.repeat;
		}
		
		public void showDialog() {
			indicator = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.edit));
			
			ScrollView parentView = new ScrollView(context);
			
			LinearLayout layout = new LinearLayout(context);
			int padding = helper.dipToPixels(context, 10);
			layout.setPadding(padding, padding, padding, padding);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText titleEditText = new EditText(context);
			titleEditText.setHint(context.getResources().getString(R.string.title));
			titleEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(titleEditText);
			// The text is set before the watcher is attached, so it does not pass through the
			// watcher. title already holds the same value from the constructor.
			titleEditText.setText(video.title);
			
			android.text.TextWatcher titleWatcher = new android.text.TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						title = s.toString();
					} catch (Exception e) {
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				
				@Override
				public void afterTextChanged(Editable s) { }
			};
			
			titleEditText.addTextChangedListener(titleWatcher);
			
			final EditText descriptionEditText = new EditText(context);
			descriptionEditText.setHint(context.getResources().getString(R.string.description));
			descriptionEditText.setMinLines(4);
			descriptionEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			descriptionEditText.setGravity(Gravity.TOP);
			layout.addView(descriptionEditText);
			descriptionEditText.setText(video.description);
			
			android.text.TextWatcher descriptionWatcher = new android.text.TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						// The draft description is updated on every keystroke. Nothing reaches the
						// server until OK starts EditVideo.
						description = s.toString();
					} catch (Exception e) {
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				
				@Override
				public void afterTextChanged(Editable s) { }
			};
			
			descriptionEditText.addTextChangedListener(descriptionWatcher);
			
			LinearLayout privacyLayout = new LinearLayout(context);
			privacyLayout.setOrientation(LinearLayout.VERTICAL);
			
			TextView privacyTextView = new TextView(context);
			privacyTextView.setTextSize(14);
			privacyTextView.setText(context.getResources().getString(R.string.privacy) +":");
			privacyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			privacyTextView.setPadding(0, helper.dipToPixels(context,10), 0, 0);
			
			// group admins only edit title and description
			if (!mIsGroupAdmin) {
				
				String[] privacyOptions = context.getResources().getStringArray(R.array.privacy);
				
				final Spinner privacySpinner = new Spinner(context);
				privacyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				privacySpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				privacySpinner.setPrompt(context.getResources().getString(R.string.privacy));
				ArrayAdapter<String> privacySpinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, privacyOptions);
				privacySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				privacySpinner.setAdapter(privacySpinnerArrayAdapter);
				// The selection is set to 0, then the listener is attached, then the video's own
				// value is selected. The spinner position is stored directly as the privacy value,
				// so the order of R.array.privacy must match the codes editVideo expects.
				privacySpinner.setSelection(0);
				privacySpinner.setPadding(helper.dipToPixels(context, 4), 0, helper.dipToPixels(context, 4), 0);
				privacyLayout.addView(privacyTextView);
				privacyLayout.addView(privacySpinner);
				
				privacySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						privacyView = position;
					}
					
					public void onNothingSelected(AdapterView<?> parentView) {
					}
					
				});
				
				privacySpinner.setSelection(video.view_privacy);
				
				layout.addView(privacyLayout);
				
				LinearLayout commentPrivacyLayout = new LinearLayout(context);
				commentPrivacyLayout.setOrientation(LinearLayout.VERTICAL);
				
				TextView commentPrivacyTextView = new TextView(context);
				commentPrivacyTextView.setTextSize(14);
				commentPrivacyTextView.setText(context.getResources().getString(R.string.comment_privacy) +":");
				commentPrivacyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				commentPrivacyTextView.setPadding(0, helper.dipToPixels(context,10), 0, 0);
				
				final Spinner commentPrivacySpinner = new Spinner(context);
				commentPrivacyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				commentPrivacySpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				commentPrivacySpinner.setPrompt(context.getResources().getString(R.string.comment_privacy));
				ArrayAdapter<String> commentPrivacySpinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, privacyOptions);
				commentPrivacySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				commentPrivacySpinner.setAdapter(commentPrivacySpinnerArrayAdapter);
				commentPrivacySpinner.setSelection(0);
				commentPrivacySpinner.setPadding(helper.dipToPixels(context, 4), 0, helper.dipToPixels(context, 4), 0);
				commentPrivacyLayout.addView(commentPrivacyTextView);
				commentPrivacyLayout.addView(commentPrivacySpinner);
				
				commentPrivacySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						privacyComment = position;
					}
					
					public void onNothingSelected(AdapterView<?> parentView) {
					}
					
				});
				
				// Same pattern as the view-privacy spinner: the position chosen becomes
				// privacyComment as-is.
				commentPrivacySpinner.setSelection(video.comment_privacy);
				
				layout.addView(commentPrivacyLayout);
				
				final CheckBox repeatCheckBox = new CheckBox(context);
				repeatCheckBox.setText(context.getString(R.string.autoreplay_video));
				
				repeatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						repeat = isChecked;
					}
				});
				
				// Set after the listener is attached, so the listener writes repeat back with its
				// own value and nothing changes.
				repeatCheckBox.setChecked(repeat);
				layout.addView(repeatCheckBox);
				
			}
			
			parentView.addView(layout);
			
			builder.setView(parentView);
			
			builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The task reads the draft fields at run time, not at click time. indicator is
					// cleared at once, without waiting for the result.
					new EditVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					indicator = false;
				}
			});
			
			builder.setNegativeButton(context.getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// cancel() triggers the cancel listener below, which clears indicator.
					dialog.cancel();
				}
			});
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					indicator = false;
				}
			});
			
			// Back and outside taps cannot dismiss the dialog. Only the two buttons close it, and
			// each one clears indicator.
			builder.setCancelable(false);
			
			builder.show();
			
		}
		
		private class EditVideo extends AsyncTask<Object, Void, Void> {
			boolean success = true;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Object... params) {
				try {
					// editVideo returns a boolean that becomes success directly. A thrown
					// exception also sets it to false.
					success = api.editVideo(video.vid, video.owner_id, title, privacyView, privacyComment, description, repeat);
				} catch (Exception e) {
					success = false;
					helper.WriteError("Can't get wall messages. " + e.getMessage());
				}
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					if (success) {
						// The drafts are written into the same Video object passed in from the
						// adapter. notifyDataSetChanged then redraws the grid with the new values,
						// and no refetch is needed.
						video.title = title;
						video.description = description;
						video.view_privacy = privacyView;
						video.comment_privacy = privacyComment;
						video.repeat = repeat;
						if (adapter != null) adapter.notifyDataSetChanged();
						Toast.makeText(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					helper.WriteError("Can't set wall messages. " + e.getMessage());
				}
			}
		}
	}
}
