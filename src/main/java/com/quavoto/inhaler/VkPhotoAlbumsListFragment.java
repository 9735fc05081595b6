/*
 * Shows a grid of one owner's photo albums, loads them through the Api on background tasks, and
 * lets the owner or a group admin create, edit and delete albums. onCreate reads uid, pick_photos,
 * myProfile and mIsGroupAdmin from saved state and then from the arguments. onCreateView builds
 * the grid, the floating button's slide animations and the scroll handling. onViewCreated then
 * either reuses albums already loaded or starts GetAlbums. The user's own albums live in the
 * shared Account.photoAlbums list and another owner's albums live in the albums field, so every
 * loading and adapter branch picks its list by myProfile. Create and edit finish by reloading
 * everything through GetAlbums, while delete removes the single row from the adapter. In picking
 * mode the fragment sits inside a PhotoSelectorFragment parent, which receives the adapter and
 * opens album screens for their results.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavoto.views.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Album;
import com.perm.kate.api.Api;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

/**
 * Registers itself as the pull-to-refresh listener. The grid's scroll events go to the
 * PauseOnScrollListener built in onCreateView, not to the fragment's own onScroll and
 * onScrollStateChanged.
 */
public class VkPhotoAlbumsListFragment extends Fragment
		implements OnScrollListener, OnRefreshListener {

	Context context;
	/**
	 * myProfile is true when uid equals Account.user_id. It decides whether albums are read from
	 * and written to Account.photoAlbums or the albums field.
	 */
	Boolean tabletMode = false, myProfile = false;
	Api api;
	/**
	 * Owner id whose albums are listed. It is passed to getAlbums, createAlbum and deleteAlbum.
	 */
	long uid;

	/**
	 * Created once albums exist, either in onViewCreated from cached data or by the first
	 * successful GetAlbums. While it is null the grid has no adapter.
	 */
	VkPhotoAlbumsListAdapter adapter;
	/**
	 * Holds another owner's albums. It is saved into and restored from instance state, so a
	 * recreated fragment can skip the network load. It stays unused when myProfile is true.
	 */
	ArrayList<Album> albums;
	GridView mainListV;
	/**
	 * Holds the most recent loader task. It is replaced on every refresh, create and edit.
	 */
	GetAlbums getAlbums;
	CreateAlbum createAlbum;
	PullToRefreshAttacher mPullToRefreshAttacher;
	FloatingActionButton mNewFAB;
	MenuItem addAlbum;
	/**
	 * Alias of this for the anonymous and inner classes. GetAlbums passes it to the adapter it
	 * creates.
	 */
	VkPhotoAlbumsListFragment fragment;
	ProgressBar progressBar;

	/**
	 * Shared ImageLoader instance that the grid's scroll listener pauses and resumes.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	Animation fadein, fadeout;

	int totalPostCount = 0;
	/**
	 * Picking mode. The grid is nested in a PhotoSelectorFragment, and pull-to-refresh, the
	 * floating button and long-press actions are all off. Album clicks are routed through the
	 * parent.
	 */
	boolean pick_photos = false;

	/**
	 * First visible position and its top offset. The mLast pair is recorded when scrolling stops
	 * and the mCurrent pair on every scroll callback. Comparing the two pairs tells the scroll
	 * direction.
	 */
	int mLastTopItem, mLastTopItemTop, mCurrentTopItem, mCurrentTopItemTop;

	/**
	 * Becomes true when the grid's scroll state turns idle and is reset at the start of every
	 * state change.
	 */
	boolean mIDLE = false;
	/**
	 * mWriteButtonAnimating blocks a new show or hide while a slide is running.
	 * mAllowWriteButtonAnimate is switched on in onCreateView.
	 */
	boolean mWriteButtonAnimating = false, mAllowWriteButtonAnimate = false;
	/**
	 * Set only in onCreateOptionsMenu, for the user's own profile or a group admin outside picking
	 * mode. Until then performWriteButtonVisibility does nothing.
	 */
	boolean mWriteButtonAllowShow = false;
	Animation mMoveUp, mMoveDown;
	/**
	 * Comes from the is_admin argument. It grants create, edit and delete, and it replaces the
	 * privacy choices with a two-item list.
	 */
	boolean mIsGroupAdmin = false;

	/**
	 * Inflates one of two layouts depending on Lounge.mAllowLStyle. The fab view is looked up and
	 * wired only when the inflated layout contains it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				Lounge.mAllowLStyle ? R.layout.photo_albums_fragment_material
						: R.layout.vk_albumlist_fragment, null);
		context = getActivity();
		fragment = this;

		mainListV = (GridView) v.findViewById(R.id.gridView);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

		// The material layout gets a white grid and takes its column count from the albums_col_num
		// integer resource.
		if (Lounge.mAllowLStyle) {
			mainListV.setBackgroundColor(Color.WHITE);
			mainListV.setNumColumns(getActivity().getResources().getInteger(
					R.integer.albums_col_num));
		}

		mNewFAB = (FloatingActionButton) v.findViewById(R.id.fab);
		if (mNewFAB != null) {
			mNewFAB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showNewAlbumDialog();
				}
			});
			mNewFAB.setColor(Lounge.mTheme.mAccentColor);
		}

		helper.isTablet(context);

		mAllowWriteButtonAnimate = true;

		// Hide slide: the button becomes GONE only when the slide ends. The flag stops scroll
		// callbacks from starting a second animation in the meantime.
		mMoveDown = AnimationUtils.loadAnimation(context,
				R.anim.move_down_200);
		mMoveDown.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mWriteButtonAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNewFAB.setVisibility(View.GONE);
				mWriteButtonAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Show slide: the button becomes VISIBLE as soon as the slide begins, so the moving view
		// can be seen during the animation.
		mMoveUp = AnimationUtils.loadAnimation(context, R.anim.move_up_200);
		mMoveUp.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mNewFAB.setVisibility(View.VISIBLE);
				mWriteButtonAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mWriteButtonAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Opens the album screen with every album field as an extra, plus the picking and admin
		// flags. In picking mode the parent PhotoSelectorFragment starts it so the result returns
		// there. Otherwise this fragment starts it with REQUEST_CODE_PICK_PHOTO.
		mainListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Album album = (Album) mainListV
						.getItemAtPosition(position);
				final Intent intent = new Intent(getActivity(),
						MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
				intent.putExtra("uid", album.owner_id);
				intent.putExtra("aid", album.aid);
				intent.putExtra("title", album.title);
				intent.putExtra("description", album.description);
				intent.putExtra("date", album.created);
				intent.putExtra("privacy", album.privacy);
				intent.putExtra("comment_privacy", album.comment_privacy);
				intent.putExtra("cover", album.cover);
				intent.putExtra("photos_count", album.size);
				intent.putExtra("can_upload", album.can_upload);
				intent.putExtra("updated", album.updated);
				intent.putExtra("pick_photos", pick_photos);
				intent.putExtra("is_admin", mIsGroupAdmin);
				if (pick_photos) {
					PhotoSelectorFragment selector = (PhotoSelectorFragment) getParentFragment();
					selector.startForResult(intent);
				} else
					startActivityForResult(intent, Const.REQUEST_CODE_PICK_PHOTO);
			}
		});

		// pick_photos is already known here because onCreate runs before onCreateView. With
		// clipToPadding off, the 52 dp bottom padding lets the last row scroll past it instead of
		// being cut off at the padding edge.
		if (pick_photos) {
			int pad = helper.dipToPixels(getActivity(), 6);
			mainListV.setPadding(pad, pad, pad,
					helper.dipToPixels(getActivity(), 52));
			mainListV.setClipToPadding(false);
		}

		fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

		// Both scroll callbacks are overridden. onScrollStateChanged pauses and resumes
		// imageLoader itself instead of calling the superclass.
		boolean pauseOnScroll = true;
		boolean pauseOnFling = true;
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				pauseOnScroll, pauseOnFling) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// If the first visible position has moved past the last idle position, the user
				// scrolled down and the button hides. Otherwise it shows when the list is back at
				// position 0. It also shows when the top cell moved down since the last idle point
				// while still scrolling. Example: last idle item 3 at top -40, now item 3 at -10
				// while not idle, and -10 > -40, so show. At the same item with the top moved up,
				// it hides. An exception from getChildAt(0) on an empty grid is swallowed.
				try {
					mCurrentTopItem = mainListV.getFirstVisiblePosition();
					mCurrentTopItemTop = mainListV.getChildAt(0).getTop();
					if (firstVisibleItem <= mLastTopItem) {
						if ((!mIDLE && mCurrentTopItemTop > mLastTopItemTop)
								|| firstVisibleItem == 0) {
							// scrolling up or back at the top, show
							performWriteButtonVisibility(true);
						} else if (firstVisibleItem == mLastTopItem) {
							if (mCurrentTopItemTop < mLastTopItemTop) {
								performWriteButtonVisibility(false);
							}
						}
					} else {
						// scrolling down, always hide
						performWriteButtonVisibility(false);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// mIDLE is cleared on each state change and set again only in the idle branch
				// below.
				mIDLE = false;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& mainListV.getCount() < totalPostCount
						&& mainListV.getLastVisiblePosition() >= mainListV
								.getCount() - 3) {
				}

				// Lets the adapter animate cells from the first scroll state change onward.
				adapter.allowAnimate = true;
				switch (scrollState) {
				// On idle, image loading resumes. The current first position and its top offset
				// become the reference point for the next direction test in onScroll.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					mIDLE = true;
					mLastTopItem = mainListV.getFirstVisiblePosition();
					try {
						mLastTopItemTop = mainListV.getChildAt(0).getTop();
					} catch (Exception e) {
					}
					break;

				// Flings and finger drags both pause image loading until the grid is idle again.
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

		// Takes the pull-to-refresh attacher from whichever of the three host activity types holds
		// this fragment.
		Activity parentActivity = getActivity();
		if (parentActivity instanceof MainActivity) {
			mPullToRefreshAttacher = ((MainActivity) getActivity())
					.getPullToRefreshAttacher();
		} else if (parentActivity instanceof MainFragmentActivity) {
			mPullToRefreshAttacher = ((MainFragmentActivity) getActivity())
					.getPullToRefreshAttacher();
		} else if (parentActivity instanceof FloatingActivity) {
			mPullToRefreshAttacher = ((FloatingActivity) getActivity())
					.getPullToRefreshAttacher();
		}

		// In picking mode the grid is not registered for pull-to-refresh, although the attacher is
		// still enabled.
		if (!pick_photos)
			mPullToRefreshAttacher.addRefreshableView(mainListV, this);
		mPullToRefreshAttacher.setEnabled(true);

		return v;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Starts a slide only when animating is allowed, no slide is running and the button may be
	 * shown at all. It slides up only from GONE and down only from VISIBLE, so repeated callbacks
	 * in the same direction do nothing.
	 */
	void performWriteButtonVisibility(boolean show) {
		if (mAllowWriteButtonAnimate && !mWriteButtonAnimating
				&& mWriteButtonAllowShow) {
			if (show) {
				if (mNewFAB.getVisibility() == View.GONE) {
					mNewFAB.startAnimation(mMoveUp);
				}
			} else {
				if (mNewFAB.getVisibility() == View.VISIBLE) {
					mNewFAB.startAnimation(mMoveDown);
				}

			}
		}

	}

	/**
	 * Puts txt on the system clipboard as plain text under the label Copied Text. ClipData and
	 * this ClipboardManager need Honeycomb or later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt) {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Builds the create form in code: a title field, a four-line description and two spinners with
	 * the same choices, all inside a ScrollView. Create passes the two texts and both selected
	 * spinner positions to CreateAlbum, so the list position itself is sent as the privacy value.
	 */
	public void showNewAlbumDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getResources().getString(
				R.string.add_album));

		ScrollView scrollView = new ScrollView(getActivity());
		LinearLayout linearLayout = new LinearLayout(getActivity());
		int padding = helper.dipToPixels(getActivity(), 10);
		linearLayout.setPadding(padding, padding, padding, padding);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final EditText titleEditText = new EditText(getActivity());
		titleEditText.setHint(getActivity().getResources().getString(
				R.string.title));
		titleEditText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.addView(titleEditText);

		final EditText descriptionEditText = new EditText(getActivity());
		descriptionEditText.setHint(getActivity().getResources().getString(
				R.string.description));
		descriptionEditText.setMinLines(4);
		descriptionEditText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		descriptionEditText.setGravity(Gravity.TOP);
		linearLayout.addView(descriptionEditText);

		LinearLayout privacyLayout = new LinearLayout(getActivity());
		privacyLayout.setOrientation(LinearLayout.VERTICAL);
		TextView privacyTextView = new TextView(getActivity());
		privacyTextView.setTextSize(14);
		privacyTextView.setText(getActivity().getResources().getString(
				R.string.privacy) + ":");
		privacyTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		privacyTextView.setPadding(0, helper.dipToPixels(getActivity(), 10), 0,
				0);
		// The owner gets the privacy string array. A group admin gets two entries, all users and
		// only group members, so 0 and 1 are the only values sent in that case.
		String data[];
		if (!mIsGroupAdmin) {
			data = getActivity().getResources().getStringArray(R.array.privacy);
		} else {
			data = new String[] { context.getString(R.string.all_users),
					context.getString(R.string.only_group_members) };
		}
		final Spinner privacySpinner = new Spinner(getActivity());
		privacyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		privacySpinner.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		privacySpinner.setPrompt(getActivity().getResources().getString(
				R.string.privacy));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		privacySpinner.setAdapter(adapter);
		// Both spinners start at position 0, the first choice in the list.
		privacySpinner.setSelection(0);
		privacySpinner.setPadding(helper.dipToPixels(getActivity(), 4), 0,
				helper.dipToPixels(getActivity(), 4), 0);
		privacyLayout.addView(privacyTextView);
		privacyLayout.addView(privacySpinner);
		linearLayout.addView(privacyLayout);

		LinearLayout commentPrivacyLayout = new LinearLayout(getActivity());
		commentPrivacyLayout.setOrientation(LinearLayout.VERTICAL);
		TextView commentPrivacyTextView = new TextView(getActivity());
		commentPrivacyTextView.setTextSize(14);
		commentPrivacyTextView.setText(getActivity().getResources().getString(
				R.string.comment_privacy) + ":");
		commentPrivacyTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		commentPrivacyTextView.setPadding(0,
				helper.dipToPixels(getActivity(), 10), 0, 0);
		final Spinner commentPrivacySpinner = new Spinner(getActivity());
		commentPrivacyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		commentPrivacySpinner.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		commentPrivacySpinner.setPrompt(getActivity().getResources().getString(
				R.string.comment_privacy));
		ArrayAdapter<String> comAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, data);
		comAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		commentPrivacySpinner.setAdapter(comAdapter);
		commentPrivacySpinner.setSelection(0);
		commentPrivacySpinner.setPadding(helper.dipToPixels(getActivity(), 4),
				0, helper.dipToPixels(getActivity(), 4), 0);
		commentPrivacyLayout.addView(commentPrivacyTextView);
		commentPrivacyLayout.addView(commentPrivacySpinner);
		linearLayout.addView(commentPrivacyLayout);

		scrollView.addView(linearLayout);
		builder.setView(scrollView);

		builder.setPositiveButton(getActivity().getResources().getString(
				R.string.create), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				createAlbum = new CreateAlbum();
				createAlbum.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						titleEditText.getText().toString(), descriptionEditText
								.getText().toString(), privacySpinner
								.getSelectedItemPosition(),
						commentPrivacySpinner.getSelectedItemPosition());
			}
		});
		builder.setNegativeButton(getActivity().getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});
		// The dialog can't be dismissed by back or an outside touch, so only Create or Cancel
		// closes it.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * The addAlbum menu item opens the same dialog as the floating button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.addAlbum:
			showNewAlbumDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts a new GetAlbums on the thread pool. Pull-to-refresh reaches this through
	 * onRefreshStarted.
	 */
	public void refresh() {
		getAlbums = new GetAlbums();
		getAlbums.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * The add item is visible only for the user's own profile or a group admin. Outside picking
	 * mode the same condition also enables the floating button's scroll slides.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vk_albumslist, menu);
		super.onCreateOptionsMenu(menu, inflater);
		addAlbum = menu.findItem(R.id.addAlbum);
		addAlbum.setVisible(myProfile || mIsGroupAdmin);

		if ((myProfile || mIsGroupAdmin) && !pick_photos)
			mWriteButtonAllowShow = true;
	}

	/**
	 * Reuses cached albums when it can: for the owner, a non-empty Account.photoAlbums; otherwise,
	 * albums restored in onCreate. With nothing cached, GetAlbums loads the list and adapter stays
	 * null for now. The grid fades in here only when data was already present.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		boolean data = false;
		if (myProfile) {
			if (Account.photoAlbums.size() == 0) {
				getAlbums = new GetAlbums();
				getAlbums.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
			} else {
				adapter = new VkPhotoAlbumsListAdapter(getActivity(),
						Account.photoAlbums, this);
				data = true;
			}
		} else {
			if (albums == null) {
				getAlbums = new GetAlbums();
				getAlbums.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
			} else {
				adapter = new VkPhotoAlbumsListAdapter(getActivity(), albums,
						this);
				data = true;
			}
		}

		// The parent selector is handed the adapter here even when it is still null. GetAlbums
		// hands it over again once the albums arrive.
		if (pick_photos) {
			PhotoSelectorFragment parent = (PhotoSelectorFragment) getParentFragment();
			parent.checkAdapters(adapter, null);
		}

		mainListV.setAdapter(adapter);
		if (data && !pick_photos)
			mainListV.startAnimation(fadein);

		// Long-press actions exist only outside picking mode.
		if (!pick_photos) {
			mainListV
					.setOnItemLongClickListener(new OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int pos, long id) {
							final Album album = (Album) mainListV
									.getItemAtPosition(pos);

							final int position = pos;

							// Edit and delete are offered when the album's aid is above zero and
							// its owner is the logged-in user, or for any album when the user is a
							// group admin. In every case the long press returns true, so it is
							// consumed even when no menu appears.
							if ((album.aid > 0 && album.owner_id == Account.user_id)
									|| mIsGroupAdmin) {
								// Item 0 of photo_album_actions leads to edit and item 1 to
								// delete, matching the switch below.
								String[] items = getResources()
										.getStringArray(
												R.array.photo_album_actions);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setItems(items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int item) {
												switch (item) {
												case 0:// edit
													// Same form as create, prefilled with the album's
													// title, description and privacy values.
													AlertDialog.Builder builder = new AlertDialog.Builder(
															getActivity());
													builder.setTitle(getActivity()
															.getResources()
															.getString(
																	R.string.edit_album));

													LinearLayout linearLayout = new LinearLayout(
															getActivity());
													linearLayout.setPadding(12,
															12, 12, 12);

													linearLayout
															.setOrientation(LinearLayout.VERTICAL);
													final EditText titleEditText = new EditText(
															getActivity());
													titleEditText
															.setHint(getActivity()
																	.getResources()
																	.getString(
																			R.string.title));
													titleEditText.setText(album.title);
													titleEditText
															.setLayoutParams(new LinearLayout.LayoutParams(
																	LayoutParams.MATCH_PARENT,
																	LayoutParams.WRAP_CONTENT));
													linearLayout
															.addView(titleEditText);

													final EditText descriptionEditText = new EditText(
															getActivity());
													descriptionEditText
															.setHint(getActivity()
																	.getResources()
																	.getString(
																			R.string.description));
													descriptionEditText
															.setMinLines(4);
													descriptionEditText
															.setLayoutParams(new LinearLayout.LayoutParams(
																	LayoutParams.MATCH_PARENT,
																	LayoutParams.WRAP_CONTENT));
													descriptionEditText
															.setGravity(Gravity.TOP);
													descriptionEditText
															.setText(album.description);
													linearLayout
															.addView(descriptionEditText);

													LinearLayout privacyLayout = new LinearLayout(
															getActivity());
													privacyLayout
															.setOrientation(LinearLayout.VERTICAL);
													TextView privacyTextView = new TextView(
															getActivity());
													privacyTextView
															.setTextSize(
																	TypedValue.COMPLEX_UNIT_SP,
																	14);
													privacyTextView.setText(getActivity().getResources().getString(R.string.privacy));          
													privacyTextView.setPadding(8,0,20,0);
													// Same choice rule as the create form: the privacy
													// array for the owner, two entries for a group
													// admin.
													String data[];
													if (!mIsGroupAdmin) {
														data = getActivity()
																.getResources()
																.getStringArray(
																		R.array.privacy);
													} else {
														data = new String[] {
																context.getString(R.string.all_users),
																context.getString(R.string.only_group_members) };
													}
													final Spinner privacySpinner = new Spinner(
															getActivity());
													privacyLayout
															.setLayoutParams(new LinearLayout.LayoutParams(
																	LayoutParams.MATCH_PARENT,
																	LayoutParams.WRAP_CONTENT));

													privacySpinner
															.setPrompt(getActivity()
																	.getResources()
																	.getString(
																			R.string.privacy));
													ArrayAdapter<String> adapter = new ArrayAdapter<String>(
															getActivity(),
															android.R.layout.simple_spinner_item,
															data);
													adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
													privacySpinner
															.setAdapter(adapter);
													// album.privacy and album.comment_privacy are used
													// directly as spinner positions, the same mapping
													// create uses when it sends positions as privacy
													// values.
													helper.WriteError("ALBUM PRIVACY "
															+ String.valueOf(album.privacy));
													privacySpinner
															.setSelection(album.privacy);
													privacyLayout
															.addView(privacyTextView);
													privacyLayout
															.addView(privacySpinner);
													linearLayout
															.addView(privacyLayout);

													LinearLayout commentPrivacyLayout = new LinearLayout(
															getActivity());
													
													TextView commentPrivacyTextView = new TextView(
															getActivity());
													commentPrivacyTextView
															.setTextSize(
																	TypedValue.COMPLEX_UNIT_SP,
																	14);                      
													
													commentPrivacyTextView.setText(getActivity().getResources().getString(R.string.comment_privacy));
													commentPrivacyTextView.setPadding(8,0,20,0);
													commentPrivacyLayout
															.setOrientation(LinearLayout.VERTICAL);
													final Spinner commentPrivacySpinner = new Spinner(
															getActivity());
													commentPrivacyLayout
															.setLayoutParams(new LinearLayout.LayoutParams(
																	LayoutParams.MATCH_PARENT,
																	LayoutParams.WRAP_CONTENT));

													commentPrivacySpinner
															.setPrompt(getActivity()
																	.getResources()
																	.getString(
																			R.string.comment_privacy));
													ArrayAdapter<String> comAdapter = new ArrayAdapter<String>(
															getActivity(),
															android.R.layout.simple_spinner_item,
															data);
													comAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
													commentPrivacySpinner
															.setAdapter(comAdapter);
													commentPrivacySpinner
															.setSelection(album.comment_privacy);
													commentPrivacyLayout
															.addView(commentPrivacyTextView);
													commentPrivacyLayout
															.addView(commentPrivacySpinner);
													linearLayout
															.addView(commentPrivacyLayout);
													builder.setView(linearLayout);

													// Edit sends the form values with the album's aid
													// and owner_id to EditAlbum, which reloads the whole
													// list afterwards.
													builder.setPositiveButton(
															getActivity()
																	.getResources()
																	.getString(
																			R.string.edit),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	new EditAlbum()
																			.executeOnExecutor(
																					AsyncTask.THREAD_POOL_EXECUTOR,
																					titleEditText
																							.getText()
																							.toString(),
																					descriptionEditText
																							.getText()
																							.toString(),
																					privacySpinner
																							.getSelectedItemPosition(),
																					commentPrivacySpinner
																							.getSelectedItemPosition(),
																					album.aid,
																					album.owner_id);
																}
															});
													builder.setNegativeButton(
															getActivity()
																	.getResources()
																	.getString(
																			R.string.cancel),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	dialogInterface
																			.cancel();
																}
															});

													builder.show();
													break;

												// Asks for confirmation first. OK passes the aid and
												// the grid position to DeleteAlbum, which uses the
												// position to drop that row.
												case 1:// delete
													AlertDialog.Builder b = new AlertDialog.Builder(
															getActivity());
													b.setMessage(getActivity()
															.getResources()
															.getString(
																	R.string.action_cannot_be_undone));
													b.setTitle(getActivity()
															.getResources()
															.getString(
																	R.string.delete_album));
													b.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	new DeleteAlbum()
																			.executeOnExecutor(
																					AsyncTask.THREAD_POOL_EXECUTOR,
																					album.aid,
																					position);
																}
															});
													b.setNegativeButton(
															getActivity()
																	.getResources()
																	.getString(
																			R.string.cancel),
															new DialogInterface.OnClickListener() {
																// The empty handler still closes the dialog, because
																// AlertDialog buttons dismiss it after their
																// listener runs.
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																}
															});

													b.show();
													break;

												default:
													break;
												}
											}
										});
								AlertDialog alert = builder.create();

								alert.show();
							}
							return true;
						}
					});
		}
	}

	/**
	 * A pull gesture reloads the full album list.
	 */
	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mainListV.getCount() < totalPostCount
				&& mainListV.getLastVisiblePosition() >= mainListV.getCount() - 3) {

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Stores albums and the mode flags so onCreate can restore them after the fragment is
	 * recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("albums", albums);
		outState.putBoolean("pick_photos", pick_photos);
		outState.putBoolean("my_profile", myProfile);
		outState.putLong("uid", uid);
		outState.putBoolean("is_admin", mIsGroupAdmin);
	}

	/**
	 * Saved state is read first and arguments after. When arguments exist they override uid,
	 * pick_photos and is_admin, and myProfile is recomputed from uid, so albums is the only value
	 * taken purely from saved state. The Api is built only when an access token exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().invalidateOptionsMenu();
		setHasOptionsMenu(true);

		if (savedInstanceState != null) {
			albums = savedInstanceState.getParcelableArrayList("albums");
			pick_photos = savedInstanceState.getBoolean("pick_photos");
			myProfile = savedInstanceState.getBoolean("my_profile");
			uid = savedInstanceState.getLong("uid");
			mIsGroupAdmin = savedInstanceState.getBoolean("is_admin");
		}

		Bundle extras = getArguments();
		if (extras != null) {
			uid = extras.getLong("uid");
			pick_photos = extras.getBoolean("pick_photos", false);
			// myProfile is true exactly when the listed uid equals the logged-in Account.user_id.
			myProfile = uid != Account.user_id ? false : true;
			mIsGroupAdmin = extras.getBoolean("is_admin", false);
		}

		if (Account.access_token != null)
			api = new Api(Account.access_token, Const.API_ID);
	}

	/**
	 * Takes the album aid (boxed long) and the grid position (boxed int), in that order; the casts
	 * in doInBackground depend on that order. A non-cancelable spinner dialog blocks the screen
	 * while the Api call runs.
	 */
	class DeleteAlbum extends AsyncTask<Object, Void, Void> {
		long aid;
		int position;
		boolean success = true;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getResources().getString(
					R.string.plasewait));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			aid = (long) params[0];
			position = (int) params[1];
			try {
				// The delete call uses the fragment's uid as the owner, not the album's owner_id.
				api.deleteAlbum(aid, uid);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't create album. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On success, the item at the saved position is removed from the adapter, which
			// updates the grid. On failure only the dialog closes. Any exception here is logged.
			try {
				if (success)
					adapter.remove(adapter.getItem(position));
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteError("fuck. " + e.getMessage());
			}
		}
	}

	/**
	 * Takes, in order, the title, description, privacy position, comment privacy position, aid and
	 * owner id. The ints and longs arrive boxed and are unboxed by the casts.
	 */
	class EditAlbum extends AsyncTask<Object, Void, Void> {
		String title;
		String descript;
		int privacy;
		int commentPrivacy;
		boolean success = true;
		ProgressDialog dialog;
		long aid, oid;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getResources().getString(
					R.string.plasewait));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			title = (String) params[0];
			descript = (String) params[1];
			privacy = (int) params[2];
			commentPrivacy = (int) params[3];
			aid = (long) params[4];
			oid = (long) params[5];

			try {
				api.editAlbum(aid, oid, title, privacy, commentPrivacy, descript);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't create album. " + e.getMessage());
			}
			return null;
		}

		/**
		 * Starts a reload and closes the dialog whether or not the edit succeeded, so the grid
		 * always shows the server's current list.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				getAlbums = new GetAlbums();
				getAlbums.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteError("fuck. " + e.getMessage());
			}
		}
	}

	/**
	 * Takes, in order, the title, description, privacy position and comment privacy position. The
	 * album is created under the fragment's uid.
	 */
	class CreateAlbum extends AsyncTask<Object, Void, Void> {
		String title;
		String descript;
		int privacy;
		int commentPrivacy;
		boolean success = true;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getResources().getString(
					R.string.plasewait));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			title = (String) params[0];
			descript = (String) params[1];
			privacy = (int) params[2];
			commentPrivacy = (int) params[3];

			try {
				api.createAlbum(uid, title, privacy, commentPrivacy, descript);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't create album. " + e.getMessage());
			}
			return null;
		}

		/**
		 * As with editing, a reload starts and the dialog closes whatever the outcome of the
		 * create call.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				getAlbums = new GetAlbums();
				getAlbums.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteError("fuck. " + e.getMessage());
			}
		}
	}

	/**
	 * Loads the full album list for the owner. In picking mode the grid is swapped for a progress
	 * bar while loading; otherwise the pull-to-refresh indicator shows.
	 */
	class GetAlbums extends AsyncTask<Void, Void, Void> {

		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pick_photos) {
				progressBar.setVisibility(View.VISIBLE);
				mainListV.setVisibility(View.GONE);
				mainListV.startAnimation(fadeout);
			} else
				mPullToRefreshAttacher.setRefreshing(true);
		}

		/**
		 * Writes the result straight into Account.photoAlbums or albums on the background thread.
		 * On an exception the old list stays in place and success becomes false.
		 */
		@Override
		protected Void doInBackground(Void... unused) {
			try {
				if (myProfile)
					Account.photoAlbums = api.getAlbums(Account.user_id, null);
				else
					albums = api.getAlbums(uid, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get albums. " + e.getMessage());
			}
			return null;
		}

		/**
		 * The first successful load creates the adapter over the loaded list, sets it on the grid
		 * and fades the grid in. Later loads clear the existing adapter and add the new list,
		 * keeping the same adapter object.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					if (adapter == null) {
						if (myProfile)
							adapter = new VkPhotoAlbumsListAdapter(
									getActivity(), Account.photoAlbums,
									fragment);
						else
							adapter = new VkPhotoAlbumsListAdapter(
									getActivity(), albums, fragment);

						// The picking parent is given the adapter again so it sees the loaded
						// albums.
						if (pick_photos) {
							PhotoSelectorFragment parent = (PhotoSelectorFragment) getParentFragment();
							parent.checkAdapters(adapter, null);
						}

						mainListV.setAdapter(adapter);
						mainListV.startAnimation(fadein);
						mainListV.setVisibility(View.VISIBLE);
					} else {
						adapter.clear();
						if (myProfile)
							adapter.addAll(Account.photoAlbums);
						else
							adapter.addAll(albums);

						if (pick_photos) {
							PhotoSelectorFragment parent = (PhotoSelectorFragment) getParentFragment();
							parent.checkAdapters(adapter, null);
						}
					}
				}

				// Runs after a failed load as well as a successful one, so the progress bar or
				// refresh indicator is cleared either way.
				if (pick_photos) {
					progressBar.setVisibility(View.GONE);
					mainListV.startAnimation(fadein);
					mainListV.setVisibility(View.VISIBLE);
				} else
					mPullToRefreshAttacher.setRefreshComplete();

			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}

	}
}
