/*
 * Shows a single video with its metadata, likes, a paged comment thread and a bar for writing
 * comments with attachments. onCreate reads the video and the viewer's rights from the arguments.
 * onCreateView builds the list, its header and the compose bar, then calls setVideo. setVideo
 * fills the header and hands off to completeSettingVideo, which starts the first comment load.
 * Every server call runs as an inner AsyncTask on the thread pool: the network work happens in
 * doInBackground, and the results are written back in onPostExecute to shared fields such as
 * video, comments, offset and the attachment counters. Picker screens return their choices through
 * onActivityResult, which turns them into attachment chips that PostComment later uploads or sends
 * as id strings.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.Attach;
import com.quavoto.views.EmojiKeyboard;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Comment;
import com.perm.kate.api.CommentList;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Acts as the pull-to-refresh listener, so pulling the list runs onRefreshStarted and reloads the
 * first comment page. Because onCreate retains the instance, fields such as comments, adapter,
 * attachAdapter, the counters and the banner outlive each view and are reattached when
 * onCreateView runs again.
 */
public class VkVideoFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener {

	/**
	 * Read from the "uid" argument and used only as the third argument when building a Banner in
	 * showBan.
	 */
	long uid;
	/**
	 * True when the video's owner_id equals Account.user_id. It shows the Delete menu entry, hides
	 * Add, and adds Delete to every comment's dialog.
	 */
	boolean myVideo;
	Activity context;
	ListView listView;
	/**
	 * Replaced as a whole by GetVideo after a full reload. Its complete flag decides whether
	 * completeSettingVideo shows the full header or the Show more button.
	 */
	Video video;
	Banner banner;
	VkExtendedPostAdapter adapter;
	ImageView headerImageView;
	TextView desc;
	TextView title;
	TextView time;
	TextView date;
	ProgressBar progressBar;
	Button showMore;
	Button getMoreCommentsButton;
	Button likesButton;
	TextView viewCounter;
	ImageButton attachButton;
	EditText vkExtendedPostCommentEditText;
	ImageButton vkExtendedPostSendCommentButton;
	ImageLoader imageLoader = ImageLoader.getInstance();
	View header;
	EmojiKeyboard emojiKeyboard;
	ImageButton emoButton;
	View vkExtBot;
	View vkProfileCardBottomLayout;
	/**
	 * GetComments replaces this object. The adapter built in setVideo wraps the list of the very
	 * first instance, so fresh items reach the screen through clear and UpdateAdapter, not through
	 * this field.
	 */
	CommentList comments = new CommentList();
	TwoWayGridView mAttachmentsGridView;
	PullToRefreshAttacher mPullToRefreshAttacher;
	Api api;
	FrameLayout emo;
	AttachAdapter attachAdapter;
	/**
	 * Request code shared by sendVideoToFriend and the first case of onActivityResult.
	 */
	final int REQUEST_CODE_PICK_USER = 1000;
	/**
	 * attachAdapter is built over this list, and PostComment walks this list directly, not the
	 * adapter, to decide what to upload or send.
	 */
	ArrayList<Attach> attaches = new ArrayList<Attach>();

	/**
	 * Attachment counters kept by hand next to the adapter. totalAttCount lets the send button
	 * work with empty text and enforces the limit of 2 in showAttachMenu. Every add path,
	 * deleteAttach and clearComment must keep it in step with the chips.
	 */
	Integer totalAttCount = 0;
	Integer imagesAttCount = 0;
	Integer vkImagesAttCount = 0;
	Integer videosAttCount = 0;
	Integer docAttCount = 0;
	/**
	 * Increased for each photo captured from the camera and passed to the photo picker as
	 * temp_images_count. clearComment does not reset it.
	 */
	private int tempImagesCount = 0;
	/**
	 * Given to the photo picker so it can preselect the current choices. The picker's result
	 * replaces both lists.
	 */
	ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();

	ContentResolver cr;
	/**
	 * Number of comments already fetched from the server. GetComments sets it, GetMoreComments
	 * uses it as the start of the next page and adds the page size, and DeleteComment lowers it by
	 * one.
	 */
	int offset;
	boolean mIamAdmin;
	/**
	 * Remembers the visibility of the more-comments button, so setVideo can restore it when the
	 * retained fragment gets a new view.
	 */
	boolean mMoreCommentsButtonVisible;
	/**
	 * Taken from the "load_video" argument. When false, onCreate marks the passed video complete
	 * and the header is shown in full at once.
	 */
	boolean loadVideoFirst = false;
	GetVideo getVid = null;
	GetComments getComm = null;
	/**
	 * Holds the cid of the comment picked with Reply and is passed to createVideoComment. The
	 * TextWatcher sets it back to null whenever the text field becomes empty.
	 */
	Long replyToUID = null;
	/**
	 * While true, PostComment edits the comment mCurrentEditCommentID instead of creating one, and
	 * the author-or-group choice is skipped.
	 */
	boolean mEditCommentMode = false;
	long mCurrentEditCommentID;
	
	BroadcastReceiver smileysReceiver;

	/**
	 * Reports whether the compose bar is editing an existing comment.
	 */
	public boolean isEditMode() {
		return mEditCommentMode;
	}
	
	/**
	 * Called after a successful send or sticker. It resets the compose bar, hides the soft
	 * keyboard through the edit field's window token and leaves edit mode.
	 */
	public void exitEditMode()
	{
		vkExtendedPostCommentEditText.clearFocus();
		clearComment();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(vkExtendedPostCommentEditText.getWindowToken(), 0);
		mEditCommentMode = false;
	}

	/**
	 * Resets the compose state. setText("") also fires the TextWatcher, which clears replyToUID.
	 * tempImagesCount is left as it is.
	 */
	void clearComment() {
		vkExtendedPostCommentEditText.setText("");
		attachAdapter.clear();
		selectedPhotos.clear();
		selectedBuckets.clear();
		mAttachmentsGridView.setVisibility(View.GONE);
		totalAttCount = 0;
		imagesAttCount = 0;
		vkImagesAttCount = 0;
		videosAttCount = 0;
		docAttCount = 0;
	}

	/**
	 * Loads a comment into the compose bar for editing. Each attachment is rebuilt as a chip whose
	 * uri is type + owner + "_" + id, so PostComment can send it back unchanged; for example, a
	 * doc with owner_id 5 and id 7 becomes "doc5_7".
	 */
	public void editComment(Comment com) {
		// clearComment runs before edit mode is switched on, so its empty setText cannot turn off
		// an edit mode that is already active.
		clearComment();
		mEditCommentMode = true;
		mCurrentEditCommentID = com.cid;
		if (com.attachments!=null){
		for (int i = 0; i < com.attachments.size(); i++) {
			mAttachmentsGridView.setVisibility(View.VISIBLE);
			Attachment at = com.attachments.get(i);
			if (at.type.equals("doc")) {
				Attach newAttach = new Attach();
				newAttach.type = Attach.TYPE_VK_DOCUMENT;
				newAttach.text = at.document.title;
				newAttach.uri = "doc" + String.valueOf(at.document.owner_id) + "_" + String.valueOf(at.document.id);
				totalAttCount++;
				docAttCount++;
				attachAdapter.add(newAttach);
				attachAdapter.notifyDataSetChanged();
			} else if (at.type.equals("photo")) {
				Attach newAttach = new Attach();
				// The photo is also added to selectedPhotos, so the picker shows it as chosen and
				// deleteAttach can match it by pid.
				newAttach.type = Attach.TYPE_VK_PHOTO;
				newAttach.id = at.photo.pid;
				newAttach.photo_url = at.photo.src_small;
				newAttach.uri = "photo" + String.valueOf(at.photo.oid) + "_" + String.valueOf(at.photo.pid);
				totalAttCount++;
				vkImagesAttCount++;
				attachAdapter.add(newAttach);
				selectedPhotos.add(at.photo);
			} else if (at.type.equals("video")) {
				Attach newAttach = new Attach();
				newAttach.photo_url = at.video.image;
				// id is the numeric sum of vid and owner_id, so vid 10 and owner 3 give 13.
				// PostComment sends the uri string, not this id.
				newAttach.id = at.video.vid + at.video.owner_id;
				newAttach.type = Attach.TYPE_VK_VIDEO;
				newAttach.uri = "video" + String.valueOf(at.video.owner_id) + "_" + String.valueOf(at.video.vid);
				totalAttCount++;
				attachAdapter.add(newAttach);
				attachAdapter.notifyDataSetChanged();
			} else if (at.type.equals("audio")) {
				Attach newAttach = new Attach();
				newAttach.id = at.audio.aid + at.audio.owner_id;
				newAttach.type = Attach.TYPE_VK_AUDIO;
				newAttach.text = at.audio.artist + " - " + at.audio.title;
				newAttach.uri = "audio" + String.valueOf(at.audio.owner_id) + "_" + String.valueOf(at.audio.aid);
				totalAttCount++;
				attachAdapter.add(newAttach);
				attachAdapter.notifyDataSetChanged();
			}
		}
		}
		// When the comment has no text and no attachments, this empty setText reaches the watcher,
		// and the watcher switches edit mode straight back off.
		vkExtendedPostCommentEditText.setText(com.message);
		Toast toast = Toast.makeText(getActivity(), getString(R.string.press_back_to_exit_edit), Toast.LENGTH_LONG);
		// The toast is placed at the top, moved down by 55 dp converted to pixels for this screen.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, helper.dipToPixels(getActivity(), 55));
		toast.show();
	}

	/**
	 * Sets no arguments. The caller must supply a Bundle with a "video" parcelable through
	 * setArguments, or video stays null for setVideo.
	 */
	public static VkVideoFragment newInstance() {
		VkVideoFragment frag = new VkVideoFragment();
		return frag;
	}

	public VkVideoFragment() {
	}

	public void showBan(long uid) {
		// The Banner is kept in a field, so onCreateView can show its dialog again after the view
		// is rebuilt while banner.indicator is set.
		banner = new Banner(getActivity(), uid, this.uid);
		banner.showDialog();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes. Only the view hierarchy is rebuilt,
		// which is why onCreateView reuses adapters and the setters check for existing objects.
		setRetainInstance(true);
		Bundle args = getArguments();
		if (args != null) {
			// The "video" parcelable is required whenever arguments exist, because the next line
			// reads its owner_id.
			video = args.getParcelable("video");
			myVideo = video.owner_id == Account.user_id;
			mIamAdmin = args.getBoolean("is_admin", false);
			uid = args.getLong("uid");
			loadVideoFirst = args.getBoolean("load_video", false);
			if (!loadVideoFirst)
				video.complete = true;
		}
		// One Api client serves every task in this fragment, built with the current account's
		// access token.
		api = new Api(Account.access_token, Const.API_ID);
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregisters from the application context, the same context onViewCreated registered on.
		getActivity().getApplicationContext().unregisterReceiver(smileysReceiver);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	/**
	 * Uses the platform clipboard service available from Honeycomb on. Older devices take the
	 * android.text branch in the comment dialog.
	 */
	void copyText(String txt) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = android.content.ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Called from setVideo and again when GetVideo succeeds. It picks the header layout from
	 * video.complete and draws the like state.
	 */
	public void completeSettingVideo() {
		if (video.complete) {
			vkExtBot.setVisibility(View.VISIBLE);
			vkProfileCardBottomLayout.setVisibility(View.VISIBLE);
		} else {
			showMore.setVisibility(View.VISIBLE);
			vkExtBot.setVisibility(View.GONE);
		}
		viewCounter.setText(String.valueOf(video.viewsCount));
		if (video.user_likes) {
			likesButton.setTextColor(Lounge.mTheme.mDarkenColor);
			Drawable img = new BitmapDrawable(getResources(), Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_heart)));
			likesButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		} else {
			// Same literal text color that DeleteLike applies, so the unliked look matches after
			// an unlike.
			likesButton.setTextColor(-6513508);
			Drawable img = getActivity().getResources().getDrawable(R.drawable.ic_heart);
			likesButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		}

		// With likes_count 0, the button shows the "like" label instead of "0".
		if (video.likes_count > 0)
			likesButton.setText(String.valueOf(video.likes_count));
		else
			likesButton.setText(getActivity().getResources().getString(R.string.like));
		// Comments are fetched only when none are loaded and the video has some. A rebuilt view
		// that already holds comments does not fetch them again.
		if (adapter.getCount() == 0 && video.commentsCount > 0) {

			GetComments getPs = new GetComments();
			getPs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});

		}
	}

	/**
	 * Binds the header views, which onCreateView must already have found, to the current video. It
	 * then installs the comment adapter.
	 */
	@SuppressWarnings("deprecation")
	public void setVideo() {

		// On older platform versions a ListView only accepts header views before setAdapter, so
		// this runs first. The false makes the header row unselectable.
		listView.addHeaderView(header, null, false);

		// An empty description hides its view instead of leaving a blank line. description must
		// not be null here.
		if (video.description.length() > 0)
			desc.setText(video.description);
		else
			desc.setVisibility(View.GONE);
		title.setText(video.title);
		date.setText(context.getString(R.string.added) + ": " + helper.getDate(context, video.date, true));
		likesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap action follows the current video.user_likes. That flag only changes in
				// the task's onPostExecute after the server accepts the request.
				if (video.user_likes) {
					DeleteLike sl = new DeleteLike();
					sl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				} else {

					SetLike sl = new SetLike();
					sl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Long[] {});
				}

			}
		});

		// The adapter is created once and reused on later views, so loaded comments survive
		// rotation.
		if (adapter == null)
			adapter = new VkExtendedPostAdapter(context, comments.comments);
		listView.setAdapter(adapter);
		time.setText(helper.getMediaTime(video.duration));

		// Loads the large preview image into the header asynchronously through the shared
		// ImageLoader instance.
		imageLoader.displayImage(video.image_big, headerImageView);
		if (mMoreCommentsButtonVisible)
			getMoreCommentsButton.setVisibility(View.VISIBLE);
		completeSettingVideo();
	}

	/**
	 * Returns false before onCreateView has created the keyboard.
	 */
	public boolean isEmojiShowing() {
		if (emojiKeyboard != null)
			return emojiKeyboard.isShowing();
		else
			return false;
	}

	/**
	 * Does nothing until the emoji keyboard exists. Otherwise it closes the keyboard and restores
	 * the smile icon.
	 */
	public void hideEmoji() {
		if (emojiKeyboard != null) {
			emojiKeyboard.hide();
			emoButton.setImageResource(R.drawable.ic_action_smile);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against a container.
		View v = inflater.inflate(R.layout.vk_extended_post_frag, null);
		context = getActivity();
		listView = (ListView) v.findViewById(R.id.vkExtendedPostListView);

		Activity parentActivity = getActivity();
		// The pull-to-refresh helper comes from the host activity, which can be one of three
		// types. For any other host the field stays null and the list is not refreshable.
		if (parentActivity instanceof MainActivity) {

			mPullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();

		} else if (parentActivity instanceof MainFragmentActivity) {

			mPullToRefreshAttacher = ((MainFragmentActivity) getActivity()).getPullToRefreshAttacher();

		} else if (parentActivity instanceof FloatingActivity) {

			mPullToRefreshAttacher = ((FloatingActivity) getActivity()).getPullToRefreshAttacher();

		}

		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setEnabled(true);

			// Add listener
			mPullToRefreshAttacher.addRefreshableView(listView, this);
			// Refresh is started by pulling from the bottom of the list, not the top.
			mPullToRefreshAttacher.setPullFromBottom(true);
		}

		// The header is a separate view tree, so its children are found on header, not on v.
		header = getActivity().getLayoutInflater().inflate(R.layout.video_header, null);

		vkExtBot = v.findViewById(R.id.vkExtBot);
		header.setLongClickable(false);
		time = (TextView) header.findViewById(R.id.time);
		vkProfileCardBottomLayout = header.findViewById(R.id.vkProfileCardBottomLayout);

		mAttachmentsGridView = (TwoWayGridView) v.findViewById(R.id.attachScroll);
		mAttachmentsGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				deleteAttach(position);
			}
		});
		// Reuses the adapter over attaches after a rebuild and shows the grid again if chips are
		// still pending.
		if (attachAdapter == null)
			attachAdapter = new AttachAdapter(getActivity(), attaches);
		if (attachAdapter.getCount() > 0)
			mAttachmentsGridView.setVisibility(View.VISIBLE);
		mAttachmentsGridView.setAdapter(attachAdapter);
		attachButton = (ImageButton) v.findViewById(R.id.attachButton);
		attachButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAttachMenu();
			}
		});
		vkExtendedPostCommentEditText = (EditText) v.findViewById(R.id.vkExtendedPostCommentEditText);
		vkExtendedPostSendCommentButton = (ImageButton) v.findViewById(R.id.vkExtendedPostSendCommentButton);
		vkExtendedPostSendCommentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending needs text or at least one attachment. For admins creating a new
				// comment, a dialog first asks whether to post as themselves or as the group.
				if (vkExtendedPostCommentEditText.length() > 0 || totalAttCount != 0) {
					if (mIamAdmin && !mEditCommentMode) {
						AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
						String[] items = { getString(R.string.from_me), getString(R.string.from_group) };
						builer.setTitle(getString(R.string.send));
						builer.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								boolean from_group = false;
								// Only the second choice (index 1) posts as the group. Any other
								// index posts as the user.
								switch (i) {
								case 1:
									from_group = true;
									break;
								}
								new PostComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, from_group);
							}
						});
						builer.show();
					} else {
						new PostComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
					}
				}
			}
		});
		showMore = (Button) header.findViewById(R.id.showMore);
		showMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVideo();
			}
		});

		listView.setHeaderDividersEnabled(false);
		// Only onTextChanged acts. Empty text drops the reply target, and it leaves edit mode only
		// when no attachment chips remain. Exceptions are swallowed.
		final TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.length() == 0) {
						replyToUID = null;
						if (mEditCommentMode && attachAdapter.getCount() == 0) {
							mEditCommentMode = false;
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		vkExtendedPostCommentEditText.addTextChangedListener(watcher);
		// Tapping a comment builds a dialog whose entries depend on who wrote the comment, the
		// viewer's rights, its likes, its age and the links in its text.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					final TextView text = (TextView) v.findViewById(R.id.vkExtendedPostCommentMessage);
					final Comment comment = (Comment) listView.getItemAtPosition(listView.getCount() - position);
					final int itemNumber = listView.getCount() - position;
					long time = comment.cid;

					// Sizes the fixed part of the dialog: 4 entries (reply, like, share, copy)
					// plus Delete, Who liked and Ban where they apply. For example, an admin
					// tapping another user's comment with 3 likes gets 7; the same comment with 0
					// likes gets 6 (Delete and Ban); a plain viewer gets 5 if there are likes,
					// else 4.
					int initLen = 4;
					if (comment.from_id == Account.user_id || myVideo || mIamAdmin) {
						initLen = 5;
						if (comment.like_count > 0) {
							initLen = 6;
							if (comment.from_id != Account.user_id && mIamAdmin) {
								initLen = 7;
							}
						} else if (comment.from_id != Account.user_id && mIamAdmin) {
							initLen++;
						}

					} else {
						if (comment.like_count > 0) {
							initLen = 5;
						}
					}

					// The filling branches mirror the sizing branches above, and the two must
					// change together, or the array overflows or keeps null entries.
					String[] items = new String[initLen];
					int com_initlen = 0;
					items[com_initlen++] = getString(R.string.reply);

					items[com_initlen++] = getActivity().getString(R.string.like);
					items[com_initlen++] = getActivity().getString(R.string.share);
					items[com_initlen++] = getActivity().getString(R.string.copy_text);
					if (comment.from_id == Account.user_id || myVideo || mIamAdmin) {
						items[com_initlen++] = getActivity().getString(R.string.delete);
						if (comment.like_count > 0) {
							items[com_initlen++] = getActivity().getString(R.string.whoLiked);
							if (comment.from_id != Account.user_id && mIamAdmin) {
								items[com_initlen++] = getString(R.string.ban_user);
							}
						} else if (comment.from_id != Account.user_id && mIamAdmin) {
							items[com_initlen++] = getString(R.string.ban_user);
						}
					} else {
						if (comment.like_count > 0) {
							items[com_initlen++] = getActivity().getString(R.string.whoLiked);
						}
					}
					// Edit is appended at index initLen for the author or an admin while the
					// comment is at most 86400 seconds (24 hours) old. Otherwise finalItemEdit
					// stays -1 and no entry matches it.
					int itemEdit = -1;
					long currentTime = System.currentTimeMillis() / 1000;
					if (((comment.from_id == Account.user_id || mIamAdmin) && (currentTime - comment.date) <= 86400)) {
						String[] newList = new String[initLen + 1];
						for (int i = 0; i < initLen; i++)
							newList[i] = items[i];
						itemEdit = initLen;
						newList[itemEdit] = getString(R.string.edit);
						items = newList;
					}

					// Index 1 is always the like entry, so it is relabeled when the viewer already
					// likes the comment.
					if (comment.user_like)
						items[1] = getActivity().getResources().getString(R.string.dislike);

					ArrayList<String> links = new ArrayList<String>();

					if (comment.message != null && comment.message.length() > 0) {
						for (String item : comment.message.toString().split("\\s+")) {
							try {
								URL url = new URL(item);
								String urlString = null;
								urlString = url.toString();
								links.add(urlString);

							} catch (MalformedURLException e) {
							}
						}
					}
					final int linkLength = links.size();
					if (linkLength > 0) {
						final String[] newItems = new String[items.length + linkLength];
						for (int i = 0; i < items.length; i++)
							newItems[i] = items[i];
						for (int i = items.length, j = 0; i < items.length + linkLength; i++, j++)
							newItems[i] = links.get(j);
						items = newItems;
					}

					final String[] finalItems = items;
					// The text is taken from the row's message view, not from comment.message, and
					// it is what Share and Copy use.
					final String copiedText = text.getText().toString();
					helper.WriteDebug(copiedText);
					final int finalItemEdit = itemEdit;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Edit is matched first, then link entries by their http or ftp
							// prefix. Everything else is dispatched by its fixed position,
							// matching the order the array was filled in.
							if (item == finalItemEdit) {
								editComment(comment);
							} else if (finalItems[item].startsWith("http") || finalItems[item].startsWith("ftp")) {
								Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(finalItems[item]));
								startActivity(viewIntent);
							} else {
								switch (item) {
								case 0:
									final String draft = vkExtendedPostCommentEditText.getText().toString();
									vkExtendedPostCommentEditText.setText((comment.user != null ? comment.user.first_name : getString(R.string.administrator)) + ", " + draft);
									replyToUID = comment.cid;
									break;
								case 1:
									if (!comment.user_like)
										new AddCommentLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment);
									else
										new DeleteCommentLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment);
									break;

								case 2:
									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_TEXT, copiedText);
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
									break;
								case 3:
									// Before Honeycomb only the older text clipboard API exists,
									// so the system service is cast to that type.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
										android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
										clipboard.setText(copiedText);
									} else {
										copyText(copiedText);
										helper.WriteError(copiedText);
									}
									Toast.makeText(getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();

									break;
								case 4:
									// Position 4 means Delete for privileged viewers, asked for
									// with a confirmation. For everyone else it can only be Who
									// liked, which opens the liker list for this comment.
									if (comment.from_id == Account.user_id || myVideo || mIamAdmin) {
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

										builder.setMessage(getActivity().getResources().getString(R.string.delete_this_comment));

										builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												DeleteComment dc = new DeleteComment();
												dc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment);
											}
										});
										builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

										builder.show();

									} else {
										Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
										intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
										intent.putExtra("uid", video.owner_id);
										intent.putExtra("itemID", comment.cid);
										intent.putExtra("type", "video_comment");
										intent.putExtra("likes", true);
										intent.putExtra("GET_LIKE_USERS", true);
										startActivity(intent);
									}
									break;
								case 5:
									// For an admin on another user's comment with no likes,
									// position 5 is Ban. In the other privileged cases that reach
									// here, it is Who liked.
									if (mIamAdmin && comment.from_id != Account.user_id && comment.like_count == 0) {
										showBan(comment.from_id);
									} else {
										Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
										intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
										intent.putExtra("uid", video.owner_id);
										intent.putExtra("itemID", comment.cid);
										intent.putExtra("type", "video_comment");
										intent.putExtra("likes", true);
										intent.putExtra("GET_LIKE_USERS", true);
										startActivity(intent);
									}
									break;
								case 6:
									// Position 6 exists only for an admin on another user's liked
									// comment, where it is Ban.
									showBan(comment.from_id);
									break;
								}
							}
						}
					});
					final AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception ex) {
				}

			}
		});

		headerImageView = (ImageView) header.findViewById(R.id.imageView);
		// Tapping the preview image opens the player screen for the current video.
		headerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runVideo();
			}
		});
		viewCounter = (TextView) header.findViewById(R.id.viewsCounter);
		progressBar = (ProgressBar) header.findViewById(R.id.headerProgressBar);
		desc = (TextView) header.findViewById(R.id.desc);
		title = (TextView) header.findViewById(R.id.title);
		date = (TextView) header.findViewById(R.id.date);
		getMoreCommentsButton = (Button) header.findViewById(R.id.getMoreButton);
		likesButton = (Button) header.findViewById(R.id.likesButton);

		likesButton.setTextColor(Lounge.mTheme.mDarkenColor);

		// Each tap fetches the next page, starting at offset.
		getMoreCommentsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetMoreComments gmc = new GetMoreComments();
				gmc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
		});

		// Shows the ban dialog again after a rebuild if the retained Banner says it was open.
		if (banner != null)
			if (banner.indicator)
				banner.showDialog();

		emo = (FrameLayout) v.findViewById(R.id.emo);
		emoButton = (ImageButton) v.findViewById(R.id.emoButton);

		// The keyboard writes into the comment field and starts hidden. emoButton toggles it by
		// checking its visibility, and tapping the text field closes it.
		emojiKeyboard = new EmojiKeyboard(getActivity(), getChildFragmentManager(), vkExtendedPostCommentEditText, true);
		emo.addView(emojiKeyboard);
		emojiKeyboard.setVisibility(View.GONE);

		vkExtendedPostCommentEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (emojiKeyboard.isShowing())
					hideEmoji();
			}
		});

		emoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (emojiKeyboard.getVisibility() == View.GONE) {
					emojiKeyboard.popup();
					emoButton.setImageResource(R.drawable.ic_action_expand);
				} else {
					emojiKeyboard.hide();
					emoButton.setImageResource(R.drawable.ic_action_smile);
				}
			}
		});

		// A sticker is sent at once as its own comment, with the same author-or-group choice for
		// admins that the send button uses.
		emojiKeyboard.getStickersGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v1, int position, long id) {
				final int sticker_id = (Integer) emojiKeyboard.getStickersAdapter().getItem(position);
				if (mIamAdmin && !mEditCommentMode) {
					AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
					String[] items = { getString(R.string.from_me), getString(R.string.from_group) };
					builer.setTitle(getString(R.string.send));
					builer.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							boolean from_group = false;
							switch (i) {
							case 1:
								from_group = true;
								break;
							}
							new SendSticker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, from_group, sticker_id);
						}
					});
					builer.show();
				} else {
					new SendSticker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, sticker_id);
				}

			}
		});
		// Must come after every header view above has been found, because setVideo and
		// completeSettingVideo write to them.
		setVideo();

		// When the last row is on screen, transcript mode keeps the list pinned to the bottom as
		// rows arrive; otherwise the reading position stays put. The adapter returned here
		// includes the header row in its count.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listView.getAdapter() != null) {
					if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
						listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					} else {
						listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		return v;
	}

	/**
	 * Passes the whole Video parcelable to the player activity.
	 */
	private void runVideo() {
		Intent intent = new Intent(getActivity(), VideoActivity.class);
		intent.putExtra("video", video);
		getActivity().startActivity(intent);
	}

	public void getVideo() {
		// getVid is set here and cleared only when GetVideo fails, so a successful load runs at
		// most once per fragment instance.
		if (getVid == null) {
			getVid = new GetVideo(false);
			getVid.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {});
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		GetComments gc = new GetComments();
		gc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * Asks before removing the chip at position, then undoes that chip's counters and its entry in
	 * the picker selections.
	 */
	void deleteAttach(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_selected_item);
		builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Attach selected = attachAdapter.getItem(position);
				// The numeric cases must match the Attach type constants. Cases 0 and 6 lower the
				// image counter, case 2 the document counter, and every type lowers the total.
				switch (selected.type) {
				case 0:
				case 6:
					imagesAttCount--;
					break;
				case 2:
					docAttCount--;
					break;
				}

				totalAttCount--;

				if (totalAttCount == 0)
					mAttachmentsGridView.setVisibility(View.GONE);

				// VK photos are matched by pid and local photos by MediaStore _ID, so reopening
				// the picker no longer shows them as chosen.
				if (selectedPhotos != null && attachAdapter.getItem(position).type == Attach.TYPE_VK_PHOTO) {
					for (int i = 0; i < selectedPhotos.size(); i++) {
						if (selectedPhotos.get(i).pid == attachAdapter.getItem(position).id)
							selectedPhotos.remove(selectedPhotos.get(i));
					}
				}
				if (selectedBuckets != null && attachAdapter.getItem(position).type == Attach.TYPE_LOCAL_PHOTO) {
					for (int i = 0; i < selectedBuckets.size(); i++) {
						if (selectedBuckets.get(i)._ID == (int) attachAdapter.getItem(position).id)
							selectedBuckets.remove(selectedBuckets.get(i));
					}
				}
				attachAdapter.remove(attachAdapter.getItem(position));
				attachAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@SuppressWarnings("deprecation")
	private void showAttachMenu() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), attachButton);

		popupMenu.getMenuInflater().inflate(R.menu.attach_menu, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.choosePic:
					if (totalAttCount < 2) {
						{

							Intent i = new Intent(getActivity(), MainFragmentActivity.class);
							i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
							i.putExtra("total_att_count", totalAttCount);
							i.putExtra("attach_limit", 2);
							i.putExtra("temp_images_count", tempImagesCount);
							// The current choices are passed in, so the picker can preselect them
							// and count them against attach_limit.
							i.putParcelableArrayListExtra("selected_photos", selectedPhotos);
							i.putParcelableArrayListExtra("selected_bucket_items", selectedBuckets);
							startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
						}
					} else {
						Toast.makeText(getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.video:
					if (totalAttCount < 2) {
						Intent i = new Intent(getActivity(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
						i.putExtra("pick", true);
						startActivityForResult(i, Const.REQUEST_CODE_PICK_VIDEO);
					} else {
						Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.audio:
					if (totalAttCount < 2) {
						Intent audioIntent = new Intent(getActivity(), MainFragmentActivity.class);
						audioIntent.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
						audioIntent.putExtra("new", true);
						audioIntent.putExtra(MusicFragment.PICK_MODE, true);
						startActivityForResult(audioIntent, Const.REQUEST_CODE_PICK_AUDIO);
					} else {
						Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.document:
					if (totalAttCount < 2) {
						Intent i = new Intent(getActivity(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
						i.putExtra("allowDownload", false);
						i.putExtra("can_upload", true);
						startActivityForResult(i, Const.RESULT_DOCUMENT_PICK);
					} else {
						Toast.makeText(getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Turns picker results into attachment chips and counter updates, one case per request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PICK_USER:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// A uid of 0 means no user was picked, and nothing happens. Otherwise the user
					// types a message, and SendToFriend gets the text and the uid in that order.
					final long uid = data.getLongExtra("uid", 0);
					if (uid != 0) {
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
						builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new SendToFriend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), uid);
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.show();
					}
				}
			}
			break;

		case Const.REQUEST_CODE_PICK_AUDIO:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					mAttachmentsGridView.setVisibility(View.VISIBLE);
					Audio audio = data.getParcelableExtra("audio");
					Attach newAttach = new Attach();
					// As with videos, id is a numeric sum. The uri "audio<owner>_<aid>" is what
					// gets sent.
					newAttach.id = audio.aid + audio.owner_id;
					newAttach.type = Attach.TYPE_VK_AUDIO;
					newAttach.text = audio.artist + " - " + audio.title;
					newAttach.uri = "audio" + String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid);
					helper.WriteError(newAttach.uri);
					totalAttCount++;
					attachAdapter.add(newAttach);
					attachAdapter.notifyDataSetChanged();
				}
			}
			break;
		case Const.REQUEST_CODE_PHOTO_SELECTOR:
			if (data != null) {
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				// The photo selector returns its own result codes instead of RESULT_OK.
				switch (resultCode) {
				case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
					if (attachAdapter != null) {
						// Removes every existing photo chip of either kind before adding the new
						// selection. cnt steps back after each removal so the next item is not
						// skipped. For example, [audio, VK photo, local photo] becomes [audio],
						// and the total becomes 1.
						for (int cnt = 0; cnt < attachAdapter.getCount(); cnt++) {
							if (attachAdapter.getItem(cnt).type == Attach.TYPE_VK_PHOTO || attachAdapter.getItem(cnt).type == Attach.TYPE_LOCAL_PHOTO) {
								attachAdapter.remove(attachAdapter.getItem(cnt));
								cnt--;
							}
						}
						totalAttCount = attachAdapter.getCount();
					}
					selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
					if (selectedPhotos != null) {
						for (int i = 0; i < selectedPhotos.size(); i++) {
							Attach newAttach = new Attach();
							newAttach.type = Attach.TYPE_VK_PHOTO;
							newAttach.id = selectedPhotos.get(i).pid;
							newAttach.photo_url = selectedPhotos.get(i).src;
							newAttach.uri = "photo" + String.valueOf(selectedPhotos.get(i).oid) + "_" + String.valueOf(selectedPhotos.get(i).pid);
							totalAttCount++;
							vkImagesAttCount++;
							attachAdapter.add(newAttach);
						}
					}

					selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
					if (selectedBuckets != null) {
						for (int i = 0; i < selectedBuckets.size(); i++) {
							BucketItem bucketItem = selectedBuckets.get(i);
							Attach newAttach = new Attach();
							// A micro thumbnail from MediaStore is used for the chip. uri keeps
							// the file path that PostComment uploads.
							newAttach.bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), bucketItem._ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
							newAttach.type = Attach.TYPE_LOCAL_PHOTO;
							newAttach.uri = bucketItem.data;
							helper.WriteError("URI " + newAttach.uri);
							newAttach.id = bucketItem._ID;
							totalAttCount++;
							imagesAttCount++;
							attachAdapter.add(newAttach);
						}
					}
					attachAdapter.notifyDataSetChanged();

					break;
				case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
					tempImagesCount++;
					try {
						// image_path is parsed as a Uri, and the full bitmap is loaded but stored
						// only as a 100x100 copy for the chip. Any failure shows a toast, and no
						// chip is added.
						Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
						getActivity().getContentResolver().notifyChange(selectedImage, null);
						ContentResolver cr = getActivity().getContentResolver();
						Bitmap bitmap;
						bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
						Attach newAttach = new Attach();
						newAttach.type = Attach.LOCAL_CAPTURE;
						newAttach.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
						newAttach.uri = selectedImage.getPath();
						totalAttCount++;
						imagesAttCount++;
						attachAdapter.add(newAttach);
						attachAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
			break;
		case Const.RESULT_DOCUMENT_PICK:
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					mAttachmentsGridView.setVisibility(View.VISIBLE);
					String documentLink = data.getStringExtra("document");
					String documentTitle = data.getStringExtra("document_title");
					Attach newAttach = new Attach();
					newAttach.type = Attach.TYPE_VK_DOCUMENT;
					newAttach.text = documentTitle;
					// The "document" extra is used as is, as the attachment string to send.
					newAttach.uri = documentLink;
					totalAttCount++;
					docAttCount++;
					attachAdapter.add(newAttach);
					attachAdapter.notifyDataSetChanged();
				}
			}
			break;
		case Const.REQUEST_CODE_PICK_VIDEO:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					mAttachmentsGridView.setVisibility(View.VISIBLE);
					Video video = data.getParcelableExtra("video");
					Attach newAttach = new Attach();
					newAttach.photo_url = video.image;
					newAttach.id = video.vid + video.owner_id;
					newAttach.type = Attach.TYPE_VK_VIDEO;
					newAttach.uri = "video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid);
					totalAttCount++;
					attachAdapter.add(newAttach);
					attachAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every case still falls through to the superclass call below.
		switch (item.getItemId()) {
		case R.id.delete:
			deleteVideo();
			break;
		case R.id.sendToFriend:
			sendVideoToFriend();
			break;
		case R.id.add:
			AddVideo av = new AddVideo();
			av.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {});

			break;
		case R.id.open_in_browser:
			try {
				// Opens the mobile page built from owner and vid unless the video has a player URL
				// other than the video_ext.php embed page, written in any of three prefixes. In
				// that case the player URL is opened.
				String url = "http://m.vk.com/video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid);
				String player = video.player;
				if (player != null && player.length() > 0 && !player.startsWith("http://vk.com/video_ext.php")
						&& !player.startsWith("https://vk.com/video_ext.php") && !player.startsWith("vk.com/video_ext.php")) {
					url = video.player;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			} catch (Exception ex) {
			}

			break;
		case R.id.owner:
			// Positive owner ids open a profile. Zero and negative ids open a group.
			if (video.owner_id > 0)
				helper.launchProfileActivity(getActivity(), video.owner_id);
			else
				helper.launchGroupActivity(getActivity(), video.owner_id);
			break;
		case R.id.likers:
			Intent intent;
			// Tablets show the liker list in a floating window, phones in a full-screen activity.
			if (helper.isTablet(getActivity()))
				intent = new Intent(getActivity(), FloatingActivity.class);
			else
				intent = new Intent(getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			intent.putExtra("uid", video.owner_id);
			intent.putExtra("itemID", video.vid);
			intent.putExtra("type", "video");
			intent.putExtra("likes", true);
			intent.putExtra("GET_LIKE_USERS", true);
			startActivity(intent);
			break;
		case R.id.copyLink:
			// Copies a link without a scheme, built as "vk.com/video<owner>_<vid>".
			String text = "vk.com/video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid);
			copyText(text);
			Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a user picker. The chosen uid returns under REQUEST_CODE_PICK_USER, where the message
	 * is written.
	 */
	public void sendVideoToFriend() {

		Intent intent = new Intent(getActivity(), VkConversationManagerActivity.class);
		intent.putExtra("pickUser", true);
		startActivityForResult(intent, REQUEST_CODE_PICK_USER);

	}

	/**
	 * Asks for confirmation first. DeleteVideo closes the host activity when it succeeds.
	 */
	public void deleteVideo() {

		if (video != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMessage(context.getString(R.string.video_delete_confirm));
			builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					DeleteVideo dv = new DeleteVideo();
					dv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
				}
			});
			builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			});
			builder.show();

		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Delete is shown to the owner or an admin. Add is shown only when the video belongs to
		// someone else.
		inflater.inflate(R.menu.video, menu);
		MenuItem delete = menu.findItem(R.id.delete);
		if (!myVideo && !mIamAdmin) {
			delete.setVisible(false);
		} else {
			delete.setVisible(true);
		}
		MenuItem add = menu.findItem(R.id.add);

		if (!myVideo) {
			add.setVisible(true);
		} else {
			add.setVisible(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Fetches up to 70 comments from offset onward and adds them to the list while keeping the
	 * visible row in place.
	 */
	class GetMoreComments extends AsyncTask<Void, Void, Void> {
		CommentList cmtLstTemp;
		Boolean success = true;
		ArrayList<User> tempUsers;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getMoreCommentsButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				cmtLstTemp = api.getVideoComments(video.vid, video.owner_id, offset, 70);
				// Moves offset on by the number actually received, so a short last page does not
				// skip comments.
				offset += cmtLstTemp.comments.size();
				cmtLstTemp.setUsers(cmtLstTemp.users);
			} catch (Exception e) {
				helper.WriteError("Can't get wall comments. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (success) {
				try {
					adapter.UpdateAdapter(cmtLstTemp.comments);

					int size = cmtLstTemp.comments.size();
					// The index is shifted by the new rows, which assumes they are inserted before
					// the visible rows. For example, first visible 3 and 70 new rows give 73 with
					// the old top offset. At the very top, child 1 is measured and the index gains
					// 1.
					int index = listView.getFirstVisiblePosition() + size;

					View v = null;
					if (listView.getFirstVisiblePosition() == 0) {
						v = listView.getChildAt(1);
						index++;
					} else {
						v = listView.getChildAt(0);
					}
					final int top = (v == null) ? 0 : v.getTop();
					adapter.notifyDataSetChanged();
					listView.setSelectionFromTop(index, top);

					helper.WriteError(String.valueOf(adapter.getCount()) + " " + String.valueOf(comments.count));
					// The button hides once the adapter holds as many comments as the total the
					// first page reported in comments.count.
					if (adapter.getCount() == comments.count) {
						getMoreCommentsButton.setVisibility(View.GONE);
						mMoreCommentsButtonVisible = false;
					} else {
						getMoreCommentsButton.setVisibility(View.VISIBLE);
						mMoreCommentsButtonVisible = true;
					}
				} catch (Exception ex) {
					helper.WriteDebug("FUCK!");
				}

			}
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Reloads the first page, replacing comments and every row in the adapter. A pull, a send, a
	 * sticker or an empty adapter starts it.
	 */
	class GetComments extends AsyncTask<Void, Void, Void> {
		boolean success = true;
		ArrayList<User> users;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Needs the pull-to-refresh helper from the host activity.
			mPullToRefreshAttacher.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// The first page is 5 comments. offset is set to the number received, so with 5
				// received the next page request starts at 5.
				comments = api.getVideoComments(video.vid, video.owner_id, 0, 5);
				offset = comments.comments.size();
				comments.setUsers(comments.users);
			} catch (Exception e) {
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {
				if (success) {
					if (adapter != null) {
						adapter.clear();
						adapter.UpdateAdapter(comments.comments);
						adapter.notifyDataSetChanged();
					}
					// With 5 of 12 comments loaded, the more-comments button appears. It is not
					// hidden here when everything fits.
					if (comments.comments.size() < comments.count) {
						getMoreCommentsButton.setVisibility(View.VISIBLE);
						mMoreCommentsButtonVisible = true;
					}
				}
				progressBar.setVisibility(View.GONE);
				mPullToRefreshAttacher.setRefreshComplete();
			} catch (Exception ex) {
			}
		}

	}

	class AddVideo extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... param) {

			try {
				// Counts as added only when the API returns a positive id.
				success = api.addVideo(video.vid, video.owner_id) > 0;
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {

				if (success) {
					Toast.makeText(context, String.format(context.getString(R.string.video_added), video.title), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}

		}
	}

	class DeleteVideo extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... param) {

			try {
				api.deleteVideo(video.vid, video.owner_id);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {

				if (success) {
					Toast.makeText(context, String.format(context.getString(R.string.video_deleted), video.title), Toast.LENGTH_SHORT).show();
					// On success the host activity closes, because the shown video no longer
					// exists.
					getActivity().finish();
				}

			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered once, on the application context: the retained fragment's view comes again on rotation.
		if (smileysReceiver == null) {
		smileysReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if(emojiKeyboard!=null)
        		emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));
	        }
	    };
	    IntentFilter smileysFilter = new IntentFilter("com.quavoto.inhaler.UPDATE_SMILEYS");
	    getActivity().getApplicationContext().registerReceiver(smileysReceiver, smileysFilter);
		}
	}

	/**
	 * Removes the viewer's like from the video. The local count and look change only after the
	 * server call succeeds.
	 */
	class DeleteLike extends AsyncTask<Void, Void, Void> {
		Long result;

		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				result = api.deleteLike(video.owner_id, video.vid, "video");
			} catch (Exception e) {
				helper.WriteError("Can't delete like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (success) {

				likesButton.setTextColor(-6513508);
				Drawable img = getActivity().getResources().getDrawable(R.drawable.ic_heart);
				likesButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
				video.likes_count--;
				video.user_likes = false;
				likesButton.setText(String.valueOf(video.likes_count));
			}
		}

	}

	/**
	 * Adds the viewer's like to the video. On success it applies the themed heart and raises the
	 * local count by one.
	 */
	class SetLike extends AsyncTask<Long, Integer, Void> {
		Long result;

		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Long... arg0) {

			try {
				result = api.addLike(video.owner_id, video.vid, "video", null, null);
			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (success) {
				// Uses a fixed literal text color here, not the theme's darker color that
				// completeSettingVideo applies to a liked video.
				likesButton.setTextColor(-18587);
				Drawable img = new BitmapDrawable(getResources(), Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_heart)));
				likesButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
				video.likes_count++;
				video.user_likes = true;
				likesButton.setText(String.valueOf(video.likes_count));
			}
		}

	}

	/**
	 * Removes the viewer's like from a comment. It changes the Comment object the adapter already
	 * holds, then redraws.
	 */
	class DeleteCommentLike extends AsyncTask<Object, Void, Void> {

		Boolean success = true;
		Comment comment;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {

			comment = (Comment) params[0];
			try {
				api.deleteLike(Long.valueOf(video.owner_id), "video_comment", Long.valueOf(comment.cid), null, null);
			} catch (Exception e) {
				helper.WriteError("Can't delete like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (success) {
				try {
					comment.user_like = false;
					comment.like_count--;
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					helper.WriteDebug("lol");
				}
			}
		}

	}

	/**
	 * Likes a comment. On success it marks the held Comment as liked, raises its count and redraws
	 * the list.
	 */
	class AddCommentLike extends AsyncTask<Object, Void, Void> {
		Comment comment;

		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {

			comment = (Comment) params[0];
			try {
				api.addLike(video.owner_id, comment.cid, "video_comment", null, null);
			} catch (Exception e) {
				helper.WriteError("Can't add like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (success) {
				try {
					comment.user_like = true;
					comment.like_count++;
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					helper.WriteDebug("lol");
				}
			}
		}
	}

	/**
	 * Deletes one comment. The row is removed only when the server returns TRUE.
	 */
	class DeleteComment extends AsyncTask<Object, Integer, Void> {
		Boolean result;

		Boolean success = true;
		Comment comment;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {

			comment = (Comment) params[0];
			try {
				result = api.deleteVideoComment(video.owner_id, comment.cid);
			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (success && Boolean.TRUE.equals(result)) {
				adapter.remove(comment);
				// One fewer comment now comes before the next page, so offset drops by one. For
				// example, 5 becomes 4, and the following fetch does not skip a comment.
				offset--;
			}
		}
	}

	/**
	 * Sends a private message with the video attached as "video<owner>_<vid>". The parameters are
	 * the message String and the friend's Long uid, in that order.
	 */
	class SendToFriend extends AsyncTask<Object, Void, Void> {
		String message;
		Long friendUid;
		boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... param) {

			message = (String) param[0];
			friendUid = (Long) param[1];
			try {
				ArrayList<String> attach = new ArrayList<String>();
				attach.add("video" + String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid));
				api.sendMessage(friendUid, 0L, message, null, null, attach, null, null, null, null, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {

				if (success) {
					Toast.makeText(context, context.getString(R.string.messagesent), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}

		}
	}

	/**
	 * Sends the compose bar as a new comment or as an edit. Local images are uploaded first, while
	 * a dialog shows progress.
	 */
	class PostComment extends AsyncTask<Object, Integer, Void> {
		ProgressDialog dialog;
		Long response;
		String server;
		long totalSize;
		Boolean success = true;
		boolean justText = true;
		ArrayList<String> attach = new ArrayList<String>();
		int currItemC = 1;
		boolean allImagesLoaded = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			// A horizontal progress bar is used only when local gallery photos are chosen. Camera
			// captures alone get the spinner, and no progress is shown for them.
			if (selectedBuckets != null && selectedBuckets.size() > 0) {
				justText = false;
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));
			} else {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Please wait...");
			}
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {

				}
			});
			dialog.setCancelable(true);
			dialog.show();
			hideEmoji();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// If the user has dismissed the cancelable dialog, a new one is shown, so progress
			// stays visible.
			if (!justText) {
				if (!dialog.isShowing()) {
					dialog = new ProgressDialog(getActivity());
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.show();
				}
				dialog.setProgress(progress[0]);
				dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));
			}

		}

		@Override
		protected Void doInBackground(Object... param) {
			boolean from_group = ((Boolean) param[0]).booleanValue();
			try {
				// Types 0 and 6 are local files that must be uploaded first. Types 1, 2, 3 and 7
				// already hold an id string in uri and are passed as is. A failed upload sets
				// allImagesLoaded false; the comment is still sent with the remaining attachments,
				// and onPostExecute warns the user.
				for (int i = 0; i < attaches.size(); i++) {
					try {
						if (attaches.get(i).type == Attach.TYPE_LOCAL_PHOTO || attaches.get(i).type == Attach.LOCAL_CAPTURE) {
							// A new upload server address is requested for each local file, for
							// the wall of the video's owner.
							server = api.photosGetWallUploadServer(video.owner_id);
							final HttpClient httpClient = new DefaultHttpClient();
							try {
							HttpPost post = new HttpPost(server);
							CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

								@Override
								public void transferred(long num) {
									// Turns bytes sent into a percentage of the whole entity. For
									// example, 512 of 2048 bytes gives 25. totalSize is set before
									// execute, so it is ready when the first callback arrives.
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});
							File file = new File(attaches.get(i).uri);
							ContentBody cbFile = new FileBody(file, "image/jpeg");
							mpEntity.addPart("photo", cbFile);
							totalSize = mpEntity.getContentLength();
							post.setEntity(mpEntity);
							HttpResponse responce = httpClient.execute(post);

							String responseText = EntityUtils.toString(responce.getEntity());
							helper.WriteError("Response:" + responseText);

							// Wraps the response in brackets to read it as an array, then takes
							// its single object, which holds the server, hash and photo fields
							// that saveWallPhoto needs.
							JSONArray responseArray = new JSONArray("[" + responseText + "]");

							JSONObject uploadResult = responseArray.getJSONObject(0);
							String serv = uploadResult.getString("server");
							String hash = uploadResult.getString("hash");
							String photo = uploadResult.getString("photo");
							helper.WriteWarn(serv);
							helper.WriteWarn(photo);
							helper.WriteWarn(hash);
							ArrayList<Photo> savedPhotos = api.saveWallPhoto(serv, photo, hash, video.owner_id);
							// The first saved photo becomes "photo<oid>_<pid>," with a trailing
							// comma, added to the same list as the ready-made id strings.
							attach.add("photo" + String.valueOf(savedPhotos.get(0).oid) + "_" + String.valueOf(savedPhotos.get(0).pid) + ",");
							} finally {
							// The client's connections are shut down whether or not the upload
							// succeeded.
							httpClient.getConnectionManager().shutdown();
							}
							currItemC++;
						} else if (attaches.get(i).type == Attach.TYPE_VK_DOCUMENT || attaches.get(i).type == Attach.TYPE_VK_VIDEO || attaches.get(i).type == Attach.TYPE_VK_PHOTO || attaches.get(i).type == Attach.TYPE_VK_AUDIO) {
							attach.add(attaches.get(i).uri);
						}
					} catch (Exception e) {
						allImagesLoaded = false;
					}
				}
				// The create result is not read, so success stays true unless an exception is
				// thrown. The edit path takes success from the API's return value.
				if (!mEditCommentMode) {
					api.createVideoComment(video.vid, video.owner_id, attach, vkExtendedPostCommentEditText.getText().toString(), replyToUID, from_group, null, null);
				} else {
					success = api.editVideoComment(video.owner_id, mCurrentEditCommentID, vkExtendedPostCommentEditText.getText().toString(), attach, null, null);
				}
			} catch (Exception e) {
				helper.WriteError("Can't add comment. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {
				// On success the thread is reloaded and the compose bar reset. The dialog closes
				// in both cases, and a warning follows if any image failed.
				if (success) {
					GetComments gc = new GetComments();
					gc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					exitEditMode();
				}
				dialog.cancel();
				if (!allImagesLoaded)
					Toast.makeText(getActivity(), R.string.some_images_were_not_loaded, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				helper.WriteDebug("FUCK!");
			}

		}
	}

	/**
	 * Reloads the full video record to fill in the parts a partial record lacks.
	 */
	class GetVideo extends AsyncTask<Object, Void, Void> {
		boolean success = true;
		boolean selectorS = false;

		public GetVideo(boolean showSelector) {
			selectorS = showSelector;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			showMore.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Object... params) {

			try {
				// The video is requested by "owner_vid_accesskey", with count 1 and offset 0. An
				// empty result makes get(0) throw, which counts as a failure.
				ArrayList<Video> vids = api.getVideo(String.valueOf(video.owner_id) + "_" + String.valueOf(video.vid) + "_" + video.access_key, video.owner_id, null, "320", (long) 1, (long) 0, null);
				video = vids.get(0);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't get wall messages. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {
				if (success) {
					// On success the new record is marked complete and the header is redrawn. On
					// failure the Show more button returns, and clearing getVid allows another
					// attempt.
					loadVideoFirst = false;
					video.complete = true;
					completeSettingVideo();
					if (selectorS) {
					}
				} else {
					showMore.setVisibility(View.VISIBLE);
					getVid = null;
				}
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				helper.WriteError("Can't set wall messages. " + e.getMessage());
			}
		}
	}

	/**
	 * Posts a sticker as a comment, as the user or the group. Its parameters are a Boolean and an
	 * Integer sticker id, in that order. On success it reloads the thread the same way PostComment
	 * does.
	 */
	class SendSticker extends AsyncTask<Object, Integer, Void> {
		ProgressDialog dialog;
		Boolean success = true;
		boolean from_group;
		int sticker_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getString(R.string.plasewait));
			dialog.setCancelable(true);
			dialog.show();
			hideEmoji();
		}

		@Override
		protected Void doInBackground(Object... param) {
			from_group = ((Boolean) param[0]).booleanValue();
			sticker_id = ((Integer) param[1]).intValue();
			try {
				api.sendStickerVideoComment(video.vid, video.owner_id, sticker_id, from_group);
			} catch (NullPointerException e) {
				helper.WriteError("Can't add comment. " + e.getMessage());
				success = false;
			} catch (KException e) {
				e.printStackTrace();
				success = false;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				success = false;
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try {
				if (success) {
					GetComments gc = new GetComments();
					gc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					exitEditMode();
				}
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteDebug("FUCK!");
			}
		}
	}

}
