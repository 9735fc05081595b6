/*
 * Shows one wall or news-feed post in a list header, with its comments below and a composer for
 * new comments, attachments and stickers. onCreateView builds the views and listeners.
 * onViewCreated waits for the first layout that has a width, then calls setContent, or starts
 * GetWallPost first when needGetPost is set. setContent fills the header from wallm or newsItem,
 * picked by fromNews, and lays out attachments through setAttachments and completeAttachments.
 * Each network call runs in an inner AsyncTask, which updates the shared fields and views in
 * onPostExecute on the UI thread. The composer's attachments live in attaches and attachAdapter,
 * with counters kept beside them; onActivityResult and editComment fill them, and PostComment
 * reads them.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.ActionBar;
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.Attach;
import com.quavoto.views.AudioView;
import com.quavoto.views.DocumentView;
import com.quavoto.views.EmojiKeyboard;
import com.quavoto.views.ImageTextButton;
import com.quavoto.views.RoundedButton;
import com.quavoto.views.VideoView;
import com.quavoto.views.WikiPageView;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Comment;
import com.perm.kate.api.CommentList;
import com.perm.kate.api.Graffiti;
import com.perm.kate.api.KException;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;
import com.perm.kate.api.VkPoll;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.WallMessageObject;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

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

public class VkExtendedPostFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener, ActionBar.OnNavigationListener {
/**
 * Wall owner used in every post, like, comment and poll API call made here; this class never
 * assigns it.
 */
public long owner_id;
public Long post_id;
public String copy_owner_name;
public String photo_medium_rec;
public String owner_name;
public String group_name;
public String signerName;
/**
 * When true, the delete item shows in the options menu and the post owner gets delete options on
 * every comment.
 */
public boolean mypage=false;
/**
 * Raw JSON of the post. setContent(true) parses it into wallm or newsItem, and the edit menu item
 * forwards it unchanged.
 */
public String unparsed;
/**
 * Result of the last GetComments run. GetMoreComments compares its count with offset to tell when
 * every comment has been loaded.
 */
CommentList cmtLst;
/**
 * Chooses newsItem (true) or wallm (false) as the post source in almost every method. It is
 * unboxed there, so it must be set before setContent or any task runs.
 */
Boolean fromNews;
NewsItem newsItem;
VkExtendedPostAdapter adapter;
WallMessage wallm;
public Long copyOwnerId;
public long group_id;
Boolean tabletMode=false;
public boolean forComment=false;
Api api;
/**
 * Number of comments loaded so far, which is the server offset for the next page. GetComments
 * resets it, GetMoreComments advances it and DeleteComment takes one off.
 */
Integer offset;
/**
 * Adapter index of the comment chosen in the item menu. AddCommentLike and DeleteCommentLike read
 * it after their request finishes.
 */
Integer posit;
/**
 * cid of the comment chosen in the item menu, sent by the comment like tasks.
 */
Long item_id;
String last_n;
String first_n;
TextView date;
TextView message;
TextView signerID;
ImageView avatar;
ArrayList<User> users = new ArrayList<User>();
/**
 * First-page comment task started by setContent when the post has comments and no adapter exists
 * yet.
 */
GetComments gwc;
View signLayout;
String copy_photo;
TextView online;
TextView copyText;
TextView noteCaption;
TextView name;
ListView listV;
ImageLoader imageLoader = ImageLoader.getInstance();
String cpyText = "";
ArrayList<String> photoURLs = new ArrayList<String>();
ArrayList<String> photoUIDs = new ArrayList<String>();
ArrayList<String> photoPIDs = new ArrayList<String>();
TextView vkProfileCardCopyOwnerName;
TextView vkProfileCardCopyDate;
ImageView vkProfileCardCopyImage;
ViewGroup vkExtendedPostPhotoAttachment;
ViewGroup vkExtendedPostVideoAttachment;
ViewGroup vkExtendedPostDocAttachment;
ViewGroup vkExtendedPostLinkAttachment;
ViewGroup vkProfileCardPageAttachment;
ViewGroup vkExtendedPostPollAttachment;
ViewGroup vkExtendedPostPollItemsLayout;
ViewGroup vkExtendedPostAudioAttachment;
ViewGroup vkExtendedPostNoteAttachment;
TextView vkExtendedPostPollNote;
TextView vkExtendedPostPollQuestion;
Button changeDecisionButton;
ProgressBar pollProgressBar;
View vkExtendedPostPhotoAttachmentScrollView;
View vkExtendedPostVideoAttachmentScrollView;
Button vkExtendedPostGetMoreButton;
ProgressBar vkEtendedPostHeaderPB;
ImageButton vkExtendedPostSendCommentButton;
Banner banner;
EditText vkExtendedPostCommentEditText;
TextView vkExtendedPostCommentsCount;
/**
 * Set just before DeleteComment starts, because that task takes no parameters and reads this field
 * in the background.
 */
Long comment_id;
DeleteLike dl;
/**
 * Remembers whether the "more comments" button should show, so setContent can restore it when the
 * retained fragment gets a new view.
 */
boolean moreButtonVisible;
/**
 * List position of the comment chosen in the item menu; DeleteComment removes adapter item
 * comment_lv_pos - 1.
 */
Integer comment_lv_pos;
/**
 * When true, the post is fetched by GetWallPost instead of parsed from unparsed, and the layout
 * listener does not call setContent.
 */
boolean needGetPost=false;
SetLike sl;
ImageTextButton likes, reposts;
Typeface tf;
View header;
View repostSignLayout;
View vkProfileCardPhotoAttachmentView;
FrameLayout emo;
EmojiKeyboard emojiKeyboard;
ImageButton emoButton;
/**
 * Last graffiti passed to setAttachments; completeAttachments sizes a lone wall-post image from
 * Const.GRAFFITI_W and GRAFFITI_H when no photo was seen.
 */
Graffiti attachGraffifi;
/**
 * Last photo passed to setAttachments; completeAttachments uses its width and height to size a
 * single-photo post to the full layout width.
 */
Photo attachPhoto;
/**
 * Document key, owner and id that AddDocToMyDocs copies when it starts.
 */
String docAKey;
Long docOwnerId;
Long docIdToAdd;
/**
 * Height in pixels of the horizontal photo and video strip, read from resources in onViewCreated.
 */
int photoLayoutHeight;
/**
 * Upper bound for layoutWidth in landscape, read from resources in onViewCreated.
 */
float maxPhotoLayoutWidth;
/**
 * Stops the global layout listener from running setContent(true) more than once per view;
 * onViewCreated sets it back to false.
 */
boolean contentSet=false;
/**
 * Counts audio attachments in the order setAttachments meets them. Each AudioView captures its
 * value as its start index in the play queue.
 */
int currentAudio=0;
String mainText;
boolean mIamAdmin=false;
/**
 * Number of video attachments added by setAttachments; completeAttachments sizes one video to full
 * width and several videos as a strip.
 */
int videoAttNum=0;
/**
 * Number of photo thumbnails added to the header, shared by news photos, tagged photos and
 * attachments. onCreateView resets it, and each thumbnail captures its value as its viewer
 * position.
 */
int photoAttNum;
/**
 * Heart icon in its plain and theme-tinted forms; the tinted one marks a post the user has liked.
 */
Bitmap like, like_marked;
Bitmap repost, repost_marked;
ImageButton attachButton;
/**
 * Content resolver used to load MediaStore micro thumbnails for gallery images picked in the photo
 * selector.
 */
ContentResolver cr;
/**
 * Pull-to-refresh helper taken from the host activity. It is null under any other host, and then
 * pull refresh is not set up.
 */
PullToRefreshAttacher mPullToRefreshAttacher;
TwoWayGridView mAttachmentsGridView;
/**
 * Adapter over attaches for the composer's attachment strip. It is created once and kept while the
 * fragment is retained, so pending attachments survive a rotation.
 */
AttachAdapter attachAdapter;
/**
 * List behind attachAdapter; PostComment walks it to upload local images and to collect
 * references.
 */
ArrayList<Attach> attaches = new ArrayList<Attach>();
/**
 * Total attachments in the composer. showAttachMenu opens a picker only while it is below 2, and
 * the strip hides when it falls to 0.
 */
Integer totalAttCount = 0;
Integer imagesAttCount = 0;
Integer vkImagesAttCount = 0;
Integer videosAttCount = 0;
Integer docAttCount = 0;

/**
 * Counts camera captures and is passed to the photo picker; clearComment does not reset it.
 */
private int tempImagesCount = 0;
/**
 * Width available to attachments: the list width minus 10 dp on each side, capped at
 * maxPhotoLayoutWidth in landscape. It is recomputed on each global layout.
 */
int layoutWidth;

boolean mCanBeSharedToWall = true;

/**
 * Wall reference such as "wall5_10", set by shareItem before a chat is picked; SendMessage sends
 * it as the message attachment.
 */
String stringToSend;
/**
 * cid of the comment being replied to, passed to createWallComment. The text watcher clears it
 * when the field is emptied.
 */
Long replyToUID = null;
/**
 * Request codes for picking a chat or user and for picking a community; onActivityResult answers
 * them with SendMessage and RepostMessage.
 */
final int REQUEST_CODE_PICK_USER=1000;
final int REQUEST_CODE_PICK_GROUP=2000;
/**
 * VK photos and gallery items already chosen. They go to the photo picker so it can show the
 * selection, and its result replaces them.
 */
ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
ArrayList<BucketItem> selectedBuckets = new ArrayList<BucketItem>();

/**
 * Keeps the fragment instance across configuration changes, so fields, the comment adapter and
 * pending attachments survive while the view is rebuilt. With no access token api stays null, and
 * the network tasks then fail inside their try blocks.
 */
@Override
public void onCreate(Bundle saved){
	super.onCreate(saved);
	setRetainInstance(true);
	if (Account.access_token != null) {
		api = new Api(Account.access_token, Const.API_ID);
	}
}

/**
 * Shows delete on the user's own page, and edit only when the signed-in user wrote the post. Ban
 * shows for admins when the wall is not the user's own. The author and date come from newsItem if
 * it is set, otherwise from wallm; with neither, both stay 0.
 */
@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	inflater.inflate(R.menu.vkextendedpost, menu);
	super.onCreateOptionsMenu(menu, inflater);
	MenuItem deleteItem = menu.findItem(R.id.vkExtendedPostDeleteMenu);
	MenuItem editItem = menu.findItem(R.id.edit);
	if (mypage) {deleteItem.setVisible(true);}
	long from = 0;
	long date = 0;
	if (newsItem != null) {
		from = newsItem.source_id;
		date = newsItem.date;
	}
	else {
		if (wallm != null) {
			from = wallm.from_id;
			date = wallm.date;
		}
	}
	if (from == Account.user_id) {
		editItem.setVisible(true);
	}
	// Dates are Unix seconds. A post dated 90000 s ago gives 90000 > 86400, so edit is disabled;
	// with no post at all date is 0 and edit is disabled too.
	long currentTime = System.currentTimeMillis()/1000;
    helper.WriteError("DATE" + String.valueOf(date));
    helper.WriteError("TIME"+ String.valueOf(currentTime - date));
	// posts can only be edited within a day
	editItem.setEnabled(currentTime - date > 86400 ? false : true);
	MenuItem banUser = menu.findItem(R.id.vkExtendedPostBanMenu);
	if (mIamAdmin && owner_id != Account.user_id) {banUser.setVisible(true);}
}


/**
 * Runs the task on the shared thread pool so it can run in parallel with other tasks; plain
 * execute() is serial from Honeycomb on. The null becomes the varargs array.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
void startMyTask(AsyncTask asyncTask) {
	asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
}

/**
 * Builds the view on each creation: the list with the post header as a non-selectable header row,
 * the composer, the emoji keyboard and pull-to-refresh. Header content is filled later by
 * setContent, once the layout has a width.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	View v = inflater.inflate(R.layout.vk_extended_post_frag, null);
	tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");
	listV = (ListView) v.findViewById(R.id.vkExtendedPostListView);
	like_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_heart));
	like = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_heart);
	repost_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rupor));
	repost = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_rupor);
	cr = this.getActivity().getContentResolver();
	// A tap on an attachment thumbnail in the composer strip asks whether to remove it
	// (deleteAttach).
	mAttachmentsGridView = (TwoWayGridView)v.findViewById(R.id.attachScroll);
	mAttachmentsGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

		public void onItemClick(TwoWayAdapterView<?> parent, View view,
			int position, long id) {
			deleteAttach(position);
		}
	});
	// Reuses the retained adapter so attachments picked before a rotation come back, and shows the
	// strip only if it has items.
	if (attachAdapter == null) {
		attachAdapter = new AttachAdapter(getActivity(), attaches);
	}
	if (attachAdapter.getCount() > 0) {
		mAttachmentsGridView.setVisibility(View.VISIBLE);
	}
	mAttachmentsGridView.setAdapter(attachAdapter);
	attachButton = (ImageButton) v.findViewById(R.id.attachButton);
	attachButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
			showAttachMenu();
		}
	});
	header = getActivity().getLayoutInflater().inflate(R.layout.vk_extended_post_header, null);
	header.setLongClickable(false);
	// The header takes list position 0 and is not selectable; the item click handler in setContent
	// allows for it in its position math.
	listV.addHeaderView(header, null, false);
	listV.setHeaderDividersEnabled(false);
	vkExtendedPostGetMoreButton = (Button)header.findViewById(R.id.vkExtendedPostGetMoreButton);
	vkExtendedPostGetMoreButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new GetMoreComments().execute();
			}
			else{
				startMyTask(new GetMoreComments());
			}
		}
	});
	name = (TextView) header.findViewById(R.id.vkExtendedPostName);
	date = (TextView) header.findViewById(R.id.vkExtendedPostDate);
	message = (TextView) header.findViewById(R.id.vkExtendedPostMessage);
	signerID = (TextView) header.findViewById(R.id.signerID);
	signLayout = header.findViewById(R.id.signerIDLayout);
	vkExtendedPostPollQuestion = (TextView) header.findViewById(R.id.vkExtendedPostPollQuestion);
	vkExtendedPostPollQuestion.setTextColor(Lounge.mTheme.mDarkenColor);
	vkProfileCardCopyOwnerName = (TextView) header.findViewById(R.id.vkProfileCardCopyOwnerName);
	vkProfileCardCopyDate = (TextView) header.findViewById(R.id.vkProfileCardCopyDate);
	vkProfileCardCopyImage = (ImageView) header.findViewById(R.id.vkProfileCardCopyImage);
	copyText = (TextView) header.findViewById(R.id.vkExtendedPostCopyText);
	noteCaption = (TextView) header.findViewById(R.id.vkExtendedPostNoteCaption);
	avatar = (ImageView) header.findViewById(R.id.vkExtendedPostAvatar);
	likes = (ImageTextButton) header.findViewById(R.id.vkExtendedPostLikesButton);
	likes.setFocusable(false);
	reposts = (ImageTextButton) header.findViewById(R.id.vkExtendedPostRepostButton);
	reposts.setFocusable(false);
	vkEtendedPostHeaderPB = (ProgressBar) header.findViewById(R.id.vkEtendedPostHeaderPB);
	vkExtendedPostSendCommentButton = (ImageButton) v.findViewById(R.id.vkExtendedPostSendCommentButton);
	vkExtendedPostCommentEditText = (EditText) v.findViewById(R.id.vkExtendedPostCommentEditText);
	vkExtendedPostSendCommentButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is sent when the text is empty and there are no attachments.
			if (vkExtendedPostCommentEditText.length() <=0 && totalAttCount == 0) return;
			// Admins choose whether the comment is posted as themselves or as the community. Edit
			// mode skips the choice because editWallComment has no such option.
			if (mIamAdmin && !mEditCommentMode) {
				AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
				String[] items = new String[]{getString(R.string.from_me), getString(R.string.from_group)};
				builer.setTitle(getString(R.string.send));
				builer.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						boolean from_group = false;
						switch (i) {
							case 1: from_group = true; break;
						}
						// Parameters are (from_group, captcha sid, captcha key); the captcha
						// values are null until showCaptcha resends.
						new PostComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, from_group, null, null);
					}
				});
				builer.show();
			}
			else {
				new PostComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, null, null);
			}
		}
	});
	vkExtendedPostVideoAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostVideoAttachment);
	vkExtendedPostPhotoAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostPhotoAttachment);
	vkExtendedPostDocAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostDocAttachment);
	vkExtendedPostLinkAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostLinkAttachment);
	vkExtendedPostPollAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostPollAttachment);
	vkExtendedPostNoteAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostNoteAttachment);
	vkProfileCardPageAttachment = (ViewGroup)header.findViewById(R.id.vkProfileCardPageAttachment);
	vkExtendedPostPollNote = (TextView)header.findViewById(R.id.vkExtendedPostPollNote);
	vkExtendedPostPollItemsLayout = (ViewGroup)header.findViewById(R.id.vkExtendedPostPollItemsLayout);
	changeDecisionButton = (Button)header.findViewById(R.id.changeDecisionButton);
	pollProgressBar  = (ProgressBar)header.findViewById(R.id.pollProgressBar);
	vkExtendedPostPhotoAttachmentScrollView = header.findViewById(R.id.vkExtendedPostPhotoAttachmentScrollView);
	vkExtendedPostPhotoAttachmentScrollView.setFocusable(false);
	vkExtendedPostAttachmentsLayout = header.findViewById(R.id.vkExtendedPostAttachmentsLayout);
	repostSignLayout = header.findViewById(R.id.vkExtendedPostCopyUSERLayout);
	contentLayout = header.findViewById(R.id.vkExtendedPostContent);
	online = (TextView) header.findViewById(R.id.vkExtendedPostOnline);
	vkExtendedPostAudioAttachment = (ViewGroup)header.findViewById(R.id.vkExtendedPostAudioAttachment);
	vkExtendedPostAttachmentsLayout.setFocusable(false);
	vkExtendedPostVideoAttachmentScrollView = header.findViewById(R.id.vkExtendedPostVideoAttachmentScrollView);
	vkExtendedPostVideoAttachmentScrollView.setFocusable(false);
	vkExtendedPostCommentsCount = (TextView) header.findViewById(R.id.vkExtendedPostCommentsCount);
	vkExtBot = v.findViewById(R.id.vkExtBot);
	photoNoteLayout = header.findViewById(R.id.photoNoteLayout);
	photoNote = (TextView)header.findViewById(R.id.photoNote);
	emo = (FrameLayout) v.findViewById(R.id.emo);
	emoButton = (ImageButton) v.findViewById(R.id.emoButton);
	// The emoji keyboard writes into the comment field; it starts hidden and is toggled by
	// emoButton.
	emojiKeyboard = new EmojiKeyboard(getActivity(), getChildFragmentManager(), vkExtendedPostCommentEditText, true);
	emo.addView(emojiKeyboard);
	emojiKeyboard.setVisibility(View.GONE);
	vkExtendedPostCommentEditText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (emojiKeyboard.isShowing()) hideEmoji();
		}
	});
	emoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (emojiKeyboard.getVisibility() == View.GONE) {
					emojiKeyboard.popup();
					emoButton.setImageResource(R.drawable.ic_action_expand);
				}
				else {emojiKeyboard.hide(); emoButton.setImageResource(R.drawable.ic_action_smile);}
			}
	});
	emojiKeyboard.getStickersGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Sticker id comes from the keyboard's sticker adapter. Admins get the same
			// me-or-community choice, and SendSticker takes (from_group, stickerID).
			final int stickerID = (Integer) emojiKeyboard.getStickersAdapter().getItem(i);
			if (mIamAdmin && !mEditCommentMode) {
				AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
				String[] items = new String[]{getString(R.string.from_me), getString(R.string.from_group)};
				builer.setTitle(getString(R.string.send));
				builer.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						boolean from_group = false;
						switch (i) {
							case 1: from_group = true; break;
						}
						new SendSticker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, from_group, stickerID);
					}
				});
				builer.show();
			}
			else {
				new SendSticker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, stickerID);
			}
		}
	});
	vkProfileCardPhotoAttachmentView = header.findViewById(R.id.vkProfileCardPhotoAttachmentView);
	setHasOptionsMenu(true);
	photoAttNum=0;
	// The Banner is kept with the retained fragment, so its dialog is shown again after the view
	// is rebuilt when its indicator flag is set.
	if (banner != null && banner.indicator) banner.showDialog();

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try{
                // Emptying the field drops the reply target. In edit mode with no attachments left
                // it also leaves edit mode, so the next send creates a new comment.
                if (s.length() == 0) {
					replyToUID = null;
					if (mEditCommentMode && attachAdapter.getCount() == 0) {
						mEditCommentMode = false;
					}

				}
            } catch (Exception ignored){}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    vkExtendedPostCommentEditText.addTextChangedListener(watcher);

    // Only these three host activity types supply a pull-to-refresh helper.
    Activity parentActivity = getActivity();
    if (parentActivity instanceof MainActivity) {
        mPullToRefreshAttacher = ((MainActivity)(getActivity())).getPullToRefreshAttacher();
    }
    else if (parentActivity instanceof MainFragmentActivity) {
        mPullToRefreshAttacher = ((MainFragmentActivity)(getActivity())).getPullToRefreshAttacher();
    } else if (parentActivity instanceof FloatingActivity) {
		mPullToRefreshAttacher = ((FloatingActivity)(getActivity())).getPullToRefreshAttacher();
	}
    // Pulling from the bottom calls onRefreshStarted, which reloads the first page of comments.
    if (mPullToRefreshAttacher != null) {
        mPullToRefreshAttacher.setEnabled(true);
        mPullToRefreshAttacher.addRefreshableView(listV, this);
        mPullToRefreshAttacher.setPullFromBottom(true);
    }

	return v;
}


/**
 * False when onCreateView has not run yet and there is no keyboard.
 */
public boolean isEmojiShowing() {
	return emojiKeyboard != null ? emojiKeyboard.isShowing() : false;
}

public boolean isEditMode() {
	return mEditCommentMode;
}

/**
 * Leaves comment edit mode: drops focus, empties the composer, hides the soft keyboard. Also
 * called after a comment or sticker is sent.
 */
public void exitEditMode() {
	vkExtendedPostCommentEditText.clearFocus();
	clearComment();
	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(vkExtendedPostCommentEditText.getWindowToken(), 0);
	mEditCommentMode = false;
}

/**
 * Empties the composer text, attachment strip, picker selections and all attachment counters, so
 * the limit in showAttachMenu starts from zero again.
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

boolean mEditCommentMode = false;
long mCurrentEditCommentID;

// attach types: 0 gallery image, 1 vk photo, 2 document, 3 video, 6 camera capture, 7 audio
public void editComment(Comment com) {
	// Loads an existing comment into the composer for editing; PostComment then calls
	// editWallComment with mCurrentEditCommentID. Only doc, photo, video and audio attachments are
	// rebuilt, each with a uri of type, owner and id, e.g. photo oid 5 pid 7 gives "photo5_7",
	// which PostComment sends back by reference.
	clearComment();
	mEditCommentMode = true;
	mCurrentEditCommentID = com.cid;
	if (com.attachments != null) {
		for (int i = 0; i < com.attachments.size(); i++) {
			mAttachmentsGridView.setVisibility(View.VISIBLE);
			Attachment at = com.attachments.get(i);
			if (at.type.equals("doc")) {
				Attach a = new Attach();
				a.type = Attach.TYPE_VK_DOCUMENT;
				a.text = at.document.title;
				a.uri = "doc" + String.valueOf(at.document.owner_id) + "_" + String.valueOf(at.document.id);
				totalAttCount++;
				docAttCount++;
				attachAdapter.add(a);
				attachAdapter.notifyDataSetChanged();
			}
			else if (at.type.equals("photo")) {
				Attach ab = new Attach();
				ab.type = Attach.TYPE_VK_PHOTO;
				ab.id = at.photo.pid;
				ab.photo_url = at.photo.src_small;
				ab.uri = "photo"+String.valueOf(at.photo.oid)+"_"+String.valueOf(at.photo.pid);
				totalAttCount++;
				vkImagesAttCount++;
				attachAdapter.add(ab);
				// The photo also goes into selectedPhotos so the photo picker shows it as already
				// chosen.
				selectedPhotos.add(at.photo);
			}
			else if (at.type.equals("video")) {
				Attach a = new Attach();
				a.photo_url = at.video.image;
				a.id = at.video.vid + at.video.owner_id;
				a.type = Attach.TYPE_VK_VIDEO;
				a.uri = "video"+String.valueOf(at.video.owner_id)+"_"+String.valueOf(at.video.vid);
				totalAttCount++;
				attachAdapter.add(a);
				attachAdapter.notifyDataSetChanged();
			}
			else if (at.type.equals("audio")) {
				Attach ab = new Attach();
				ab.id = at.audio.aid + at.audio.owner_id;
				ab.type = Attach.TYPE_VK_AUDIO;
				ab.text = at.audio.artist+" - "+at.audio.title;
				ab.uri = "audio"+String.valueOf(at.audio.owner_id)+"_"+String.valueOf(at.audio.aid);
				totalAttCount++;
				attachAdapter.add(ab);
				attachAdapter.notifyDataSetChanged();
			}
		}
	}
	vkExtendedPostCommentEditText.setText(com.message);
	// The toast is placed 55 dp from the top and tells the user that Back leaves edit mode.
	Toast toast = Toast.makeText(getActivity(), getString(R.string.press_back_to_exit_edit), Toast.LENGTH_LONG);
	toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, helper.dipToPixels(getActivity(), 55));
	toast.show();
}

/**
 * Hides the emoji keyboard and sets the toggle button back to its smiley icon; does nothing before
 * onCreateView has run.
 */
public void hideEmoji() {
	if (emojiKeyboard != null) {
		emojiKeyboard.hide();
		emoButton.setImageResource(R.drawable.ic_action_smile);
	}
}

/**
 * Asks for confirmation, then removes the attachment at position. Counters are lowered by type,
 * with 2 being a document and 0 or 6 a local image, and the strip hides when none are left.
 * Matching entries leave selectedPhotos or selectedBuckets by id, so the picker stops showing
 * them. The adapter item goes last, because every earlier step reads it.
 */
void deleteAttach(final int position) {
	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	builder.setMessage(R.string.delete_selected_item);
	builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Attach a = attachAdapter.getItem(position);
			switch (a.type) {
				case 2:
					docAttCount--;
					break;
				case 0:
				case 6:
					imagesAttCount--;
					break;
			}
			totalAttCount--;
			if (totalAttCount == 0) mAttachmentsGridView.setVisibility(View.GONE);
			if (selectedPhotos != null && attachAdapter.getItem(position).type == Attach.TYPE_VK_PHOTO) {
				for (int aa = 0; aa < selectedPhotos.size(); aa++) {
					if (selectedPhotos.get(aa).pid == attachAdapter.getItem(position).id) {
						selectedPhotos.remove(selectedPhotos.get(aa));
					}
				}
			}
			if (selectedBuckets != null && attachAdapter.getItem(position).type == Attach.TYPE_LOCAL_PHOTO) {
				for (int aa = 0; aa < selectedBuckets.size(); aa++) {
					if (selectedBuckets.get(aa)._ID == ((int) attachAdapter.getItem(position).id)) {
						selectedBuckets.remove(selectedBuckets.get(aa));
					}
				}
			}
			attachAdapter.remove(attachAdapter.getItem(position));
			attachAdapter.notifyDataSetChanged();
		}
	});
	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	});
	builder.show();
}

/**
 * Attachment popup. Each picker opens for a result only while fewer than 2 attachments are
 * attached, and shows a limit toast otherwise. The photo picker also gets the current selections
 * and the limit, so it can cap and preselect.
 */
private void showAttachMenu() {
	PopupMenu popupMenu = new PopupMenu(getActivity(), attachButton);
	final MenuInflater inflater = popupMenu.getMenuInflater();
	inflater.inflate(R.menu.attach_menu, popupMenu.getMenu());

	popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.choosePic: {
					if (totalAttCount < 2) {
						Intent i = new Intent(getActivity(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
						i.putExtra("total_att_count", totalAttCount);
						i.putExtra("attach_limit", 2);
						i.putExtra("temp_images_count", tempImagesCount);
						i.putParcelableArrayListExtra("selected_photos", selectedPhotos);
						i.putParcelableArrayListExtra("selected_bucket_items", selectedBuckets);
						startActivityForResult(i, Const.REQUEST_CODE_PHOTO_SELECTOR);
					}
					else Toast.makeText(getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
					break;
				}
				case R.id.audio: {
					if (totalAttCount < 2) {
						Intent ic = new Intent(getActivity(), MainFragmentActivity.class);
				        ic.putExtra("fragment", Const.FRAGMENT_CODE_MUSIC_SINGLE_FRAGMENT);
				        ic.putExtra("new", true);
				        ic.putExtra(MusicFragment.PICK_MODE, true);
				        startActivityForResult(ic, Const.REQUEST_CODE_PICK_AUDIO);
					}
					else Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
			        break;
				}
				case R.id.video: {
					if (totalAttCount < 2) {
						Intent i = new Intent(getActivity(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
						i.putExtra("pick", true);
						startActivityForResult(i, Const.REQUEST_CODE_PICK_VIDEO);
					}
					else Toast.makeText(getActivity(), R.string.maxattach, Toast.LENGTH_SHORT).show();
			        break;
				}
				case R.id.document: {
					if (totalAttCount < 2) {
						Intent i = new Intent(getActivity(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_DOCUMENTS);
						i.putExtra("allowDownload", false);
						i.putExtra("can_upload", true);
						startActivityForResult(i, Const.RESULT_DOCUMENT_PICK);
					}
					else Toast.makeText(getActivity(), R.string.max_attach_2, Toast.LENGTH_SHORT).show();
			        break;
				}
				default: break;
			}
			return true;
		}
	});
	popupMenu.show();
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
		case REQUEST_CODE_PICK_USER:
			if (resultCode == Activity.RESULT_OK && data != null) {
				final long chat_id = data.getLongExtra("chat_id", 0);
				final long user_id = data.getLongExtra("user_id", 0);
				// Missing extras come back as 0; when neither a chat nor a user was picked nothing
				// happens.
				if (chat_id == 0 && user_id == 0) return;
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
						// SendMessage takes (text, wall reference from shareItem, user_id,
						// chat_id).
						new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), stringToSend, user_id, chat_id);
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			} break;
		case REQUEST_CODE_PICK_GROUP:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A community id of 0 means nothing was picked. Otherwise the post saved by
				// shareItem in mOwnerIDShare and mPostIDShare is reposted to that community.
				final long group_id = data.getLongExtra("group_id", 0);
                helper.WriteError(String.valueOf(group_id));
					if (group_id != 0) {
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
						builder.setPositiveButton(R.string.send, new
								DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOwnerIDShare, mPostIDShare, input.getText().toString(), true, group_id);
									}
								});
						builder.setNegativeButton(R.string.cancel, new
								DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						builder.show();
					}
                }
                break;
            case Const.REQUEST_CODE_PICK_AUDIO:
			if (resultCode == Activity.RESULT_OK && data != null) {
		        mAttachmentsGridView.setVisibility(View.VISIBLE);
		        Audio au = (Audio) data.getParcelableExtra("audio");
		        Attach ab = new Attach();
				ab.id = au.aid + au.owner_id;
				ab.type = Attach.TYPE_VK_AUDIO;
				ab.text = au.artist+" - "+au.title;
				ab.uri = "audio"+String.valueOf(au.owner_id)+"_"+String.valueOf(au.aid);
				helper.WriteError(ab.uri);
				totalAttCount++;
				attachAdapter.add(ab);
				attachAdapter.notifyDataSetChanged();
		    } break;
			case Const.REQUEST_CODE_PHOTO_SELECTOR:
			// Both result codes here belong to the photo picker, so the check is for data, not for
			// RESULT_OK.
			if (data != null) {
				mAttachmentsGridView.setVisibility(View.VISIBLE);
				switch (resultCode) {
					// photos chosen from vk albums and the gallery
					case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
						// The picker returns the whole selection, so every photo attachment is
						// dropped and rebuilt; cnt-- makes up for the shift after each remove.
						// E.g. [doc, vk photo, gallery] becomes [doc] with totalAttCount 1, before
						// the new photos are added.
						if (attachAdapter != null) {
							for (int cnt = 0; cnt < attachAdapter.getCount(); cnt++) {
								if (attachAdapter.getItem(cnt).type == Attach.TYPE_VK_PHOTO ||
										attachAdapter.getItem(cnt).type == Attach.TYPE_LOCAL_PHOTO) {
									attachAdapter.remove(attachAdapter.getItem(cnt)); cnt--;
								}
							}
							totalAttCount = attachAdapter.getCount();
						}
						selectedPhotos = data.getParcelableArrayListExtra("selected_photos");
						if (selectedPhotos != null) {
							for (int i = 0; i < selectedPhotos.size(); i++) {
								Attach ab = new Attach();
								ab.type = Attach.TYPE_VK_PHOTO;
								ab.id = selectedPhotos.get(i).pid;
								ab.photo_url = selectedPhotos.get(i).src;
								ab.uri = "photo" + String.valueOf(selectedPhotos.get(i).oid) + "_" + String.valueOf(selectedPhotos.get(i).pid);
								totalAttCount++;
								vkImagesAttCount++;
								attachAdapter.add(ab);
							}
						}
						selectedBuckets = data.getParcelableArrayListExtra("selected_bucket_items");
						if (selectedBuckets != null) {
							for (int o = 0; o < selectedBuckets.size(); o++) {
								BucketItem buck = selectedBuckets.get(o);
								Attach a = new Attach();
								// Gallery items get a MediaStore micro thumbnail for the strip.
								// Their uri is the file path that PostComment uploads.
								a.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, buck._ID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
								a.type = Attach.TYPE_LOCAL_PHOTO;
								a.uri = buck.data;
								helper.WriteError("URI " + a.uri);
								a.id = buck._ID;
								totalAttCount++;
								imagesAttCount++;
								attachAdapter.add(a);
							}
						}
						attachAdapter.notifyDataSetChanged();
						break;

					// image taken with the camera
					case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
						// Raised before the image is loaded, so a capture that fails to load still
						// counts.
						tempImagesCount++;
						try {
							// The captured image is loaded from image_path, shrunk to a 100x100
							// thumbnail and kept by path for upload.
							Uri selectedImage = Uri.parse(data.getStringExtra("image_path"));
							getActivity().getContentResolver().notifyChange(selectedImage, null);
							ContentResolver cr = getActivity().getContentResolver();
							Bitmap bitmap = null;
							bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
							Attach a = new Attach();
							a.type = Attach.LOCAL_CAPTURE;
							a.bitmap = helper.getResizedBitmap(bitmap, 100, 100);
							a.uri = selectedImage.getPath();
							totalAttCount++;
							imagesAttCount++;
							attachAdapter.add(a);
							attachAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			} break;
			case Const.RESULT_DOCUMENT_PICK:
				if (data != null && resultCode == Activity.RESULT_OK) {
					mAttachmentsGridView.setVisibility(View.VISIBLE);
					// The returned document link is used as the attachment reference as it stands.
					String documentLink = data.getStringExtra("document");
					String documentTitle = data.getStringExtra("document_title");
					Attach a = new Attach();
					a.type = Attach.TYPE_VK_DOCUMENT;
					a.text = documentTitle;
					a.uri = documentLink;
					totalAttCount++;
					docAttCount++;
					attachAdapter.add(a);
					attachAdapter.notifyDataSetChanged();
				} break;
			case Const.REQUEST_CODE_PICK_VIDEO:
				if (resultCode == Activity.RESULT_OK && data != null) {
					mAttachmentsGridView.setVisibility(View.VISIBLE);
					Video vi = (Video) data.getParcelableExtra("video");
					Attach a = new Attach();
					a.photo_url = vi.image;
					a.id = vi.vid + vi.owner_id;
					a.type = Attach.TYPE_VK_VIDEO;
					a.uri = "video"+String.valueOf(vi.owner_id)+"_"+String.valueOf(vi.vid);
					totalAttCount++;
					attachAdapter.add(a);
					attachAdapter.notifyDataSetChanged();
				} break;
		}
	}

	/**
	 * Post picked for sharing to a community, held from shareItem until the group picker returns
	 * to onActivityResult.
	 */
	long mOwnerIDShare, mPostIDShare;

	/**
	 * Asks for optional text, then starts RepostMessage with (owner_id, post_id, text, toGroup,
	 * group_id); shareItem passes group 0 for the user's own wall.
	 */
	private void performRepost(final long post_id, final long owner_id, boolean toGroup, final long group_id) {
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
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, input.getText().toString(), toGroup, group_id);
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

	/**
	 * Offers three ways to share: repost to the user's wall, repost to a picked community, or send
	 * the post in a message to a picked chat.
	 */
	public void shareItem(final long post_id, final long owner_id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getString(R.string.share_post));
		String[] items = new String[]{getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i) {
					case 0: performRepost(post_id, owner_id, false, 0); break;

					case 1: {
						mPostIDShare = post_id;
						mOwnerIDShare = owner_id;
						Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
						intent.putExtra ("pick", true);
						startActivityForResult(intent, REQUEST_CODE_PICK_GROUP);
						break;
					}
					case 2: {
						Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
						intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
						intent.putExtra("select", true);
						startActivityForResult(intent, REQUEST_CODE_PICK_USER);
						// Set after the picker starts, which is enough because onActivityResult
						// cannot run until this click handler has returned.
						stringToSend = "wall"+String.valueOf(owner_id)+"_"+String.valueOf(post_id);
						break;
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Refreshes quietly: GetComments(false) shows the pull-to-refresh indicator in place of the
	 * header spinner.
	 */
	@Override public boolean onNavigationItemSelected(int i, long l) {return false;}
    @Override
    public void onRefreshStarted(View view) {
        new GetComments(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Nothing is saved here; state survives through setRetainInstance.
     */
    @Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	/**
	 * Likers and reposters open the same user list with likes true or false. Share sends the
	 * repost text if it is longer than one character, else the post text, plus a link. Copy link
	 * uses the clipboard API that fits the device. Delete asks first, and ban targets the post
	 * author.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean z;
		switch (item.getItemId()){
			case R.id.vkExtendedPostLikersMenu: {
				Intent intent;
				if(helper.isTablet(getActivity())){intent = new Intent(getActivity(), FloatingActivity.class);}
				else{intent = new Intent(getActivity(), MainFragmentActivity.class);}
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
				intent.putExtra("uid", owner_id);
				intent.putExtra("itemID", post_id);
				intent.putExtra("type", "post");
				intent.putExtra("likes", true);
				intent.putExtra("GET_LIKE_USERS", true);
				startActivity(intent);
				z = true;
				break;
			}
			case R.id.vkExtendedPostRepostersMenu: {
				Intent intent;
				if (helper.isTablet(getActivity())) {intent = new Intent(getActivity(), FloatingActivity.class);}
				else{intent = new Intent(getActivity(), MainFragmentActivity.class);}
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
				intent.putExtra("uid", owner_id);
				intent.putExtra("itemID", post_id);
				intent.putExtra("type", "post");
				intent.putExtra("likes",false);
				intent.putExtra("GET_LIKE_USERS",true);
				startActivity(intent);
				z = true;
				break;
			}
			case R.id.vkExtendedPostShareMenu: {

				String tx;
				// The link has the form "vk.com/wall" + owner + "_" + post, e.g. owner -1 and post
				// 10 give "vk.com/wall-1_10".
				if (cpyText.length() > 1) {tx = cpyText + "\n\n" + getActivity().getResources().getString(R.string.fullTopicAt) + " vk.com/wall" + String.valueOf(owner_id) + "_" + post_id;}
				else {tx = mainText + "\n\n" + getActivity().getResources().getString(R.string.fullTopicAt) + " vk.com/wall" + String.valueOf(owner_id) + "_" + post_id;}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, tx);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
				z = true;
				break;
			}
			case R.id.vkExtendedPostCopyLinkMenu: {
				String text = "vk.com/wall" + String.valueOf(owner_id) + "_" + post_id;
				if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
					copyText(text);
					helper.WriteError(text);
				} else {
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(text);
				}
				Toast.makeText(getActivity(), R.string.linkCopied, Toast.LENGTH_SHORT).show();
				z = true;
				break;
			}
			case R.id.vkExtendedPostDeleteMenu: {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getActivity().getString(R.string.areYouSureRemovePost));
				builder.setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							new RemovePost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
						}
					});
				builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});
				builder.show();
				z = true;
				break;
			}
			case R.id.vkExtendedPostBanMenu: {
				long a;
				if (fromNews) {a = newsItem.from_id;}
				else {a = wallm.from_id;}
				showBan(a);
				z = true;
				break;
			}
			// Opens the post editor with the raw JSON; no break follows, so control goes on into
			// default and z takes the superclass result.
			case R.id.edit: {
				Intent intent;
				if (helper.isTablet(getActivity())) {
					intent = new Intent(getActivity(), FloatingActivity.class);
				} else {
					intent = new Intent(getActivity(), MainFragmentActivity.class);
				}
				intent.putExtra("fragment", 3);
				intent.putExtra("edit", true);
				intent.putExtra("wall_message", unparsed);
				intent.putExtra("from_news", fromNews);
				intent.putExtra("owner_id", owner_id);
				startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
			}
			default:
				z = super.onOptionsItemSelected(item);
				break;
		}
		return z;
	}

	/**
	 * Fills the header from the post. With parse true, unparsed is parsed into wallm or newsItem
	 * first; a failed parse keeps the old object. Everything runs in one try block, so an
	 * exception partway leaves the header partly filled and is swallowed. It also sets up the
	 * comment adapter and menus, the like and share buttons, and the scroll behaviour.
	 */
	public void setContent(boolean parse){
	    JSONObject o = null;
	    if (parse) {
            try {
                o = new JSONObject(unparsed);
            } catch (Exception ignored) {}
        }
		try {
			if (!fromNews) {
				if (parse) try {wallm = WallMessage.parse(o);} catch (Exception ignored){}
				cpyText = wallm.copy_text;
				mainText = wallm.text;
				if (wallm.signer_id != 0) {
					signLayout.setVisibility(View.VISIBLE);
					signerID.setText(signerName);
					signLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							helper.launchProfileActivity(getActivity(), wallm.signer_id);
						}
					});
				}
				if (wallm.text.length() != 0) {
					message.setVisibility(View.VISIBLE);
					message.setText(Api.unescapeWithMentions(wallm.text));
					message.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// The first time, this creates the adapter and loads comments. When the retained
				// fragment gets a new view, it only reattaches the adapter and restores the more
				// button.
				if (wallm.comment_count > 0) {
					if (adapter == null) {
						ArrayList<Comment> c = new ArrayList<Comment>();
						adapter = new VkExtendedPostAdapter(getActivity(), c);
						gwc = new GetComments(true);
						if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) startMyTask(gwc);
						else gwc.execute();
					} else {
						if (listV.getAdapter() == null) listV.setAdapter(adapter);
						if (moreButtonVisible) vkExtendedPostGetMoreButton.setVisibility(View.VISIBLE);
						else vkExtendedPostGetMoreButton.setVisibility(View.GONE);
					}
				}
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Positive ids open a user profile and negative ids open a community.
						if (wallm.from_id > 0) helper.launchProfileActivity(getActivity(), wallm.from_id);
						else helper.launchGroupActivity(getActivity(), wallm.from_id);
					}
				});
				date.setText(helper.getDate(getActivity(), wallm.date, true));
				if (wallm.comment_count > 0) {vkExtendedPostCommentsCount.setVisibility(View.VISIBLE);}
				vkExtendedPostCommentsCount.setText(getActivity().getResources().getString(R.string.comments) + ": " + String.valueOf(wallm.comment_count));

				if (wallm.user_like) {
					likes.setTextColor(Lounge.mTheme.mAccentColor);
					likes.setImageBitmap(like_marked);
				}
				else {
					// The fixed colour used throughout this class for a post the user has not
					// liked or reposted.
					likes.setTextColor(-6513508);
					likes.setImageBitmap(like);
				}
				if (wallm.user_reposted) {
					reposts.setTextColor(Lounge.mTheme.mAccentColor);
					reposts.setImageBitmap(repost_marked);
				}
				else {
					reposts.setTextColor(-6513508);
					reposts.setImageBitmap(repost);
				}
			} else {
				// Parsing runs here even when parse is false; with o null it throws, the exception
				// is ignored and newsItem keeps its value.
				try {newsItem = NewsItem.parse(o, false);} catch (Exception ignored){}
				helper.WriteError(unparsed);
				cpyText = newsItem.copy_text;
				mainText = newsItem.text;
				if (newsItem.signer_id != 0) {
					signLayout.setVisibility(View.VISIBLE);
					signerID.setText(signerName);
					signLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							helper.launchProfileActivity(getActivity(), newsItem.signer_id);
						}
					});
				}
				if (newsItem.text.length() != 0) {
					message.setVisibility(View.VISIBLE);
					message.setText(Api.unescapeWithMentions(newsItem.text));
				}
				if (newsItem.comment_count > 0) {
					if (adapter == null) {
						ArrayList<Comment> c = new ArrayList<Comment>();
						adapter = new VkExtendedPostAdapter(getActivity(), c);
						gwc = new GetComments(true);
						if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) startMyTask(gwc);
						else gwc.execute();
					} else {
						if (listV.getAdapter() == null) listV.setAdapter(adapter);
						if (moreButtonVisible) vkExtendedPostGetMoreButton.setVisibility(View.VISIBLE);
						else vkExtendedPostGetMoreButton.setVisibility(View.GONE);
					}
				}
				avatar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// from_id wins and source_id is the fallback, and the sign picks profile
						// or group. E.g. source_id -20 with from_id 0 fails the first test and
						// opens group -20.
						if (newsItem.source_id > 0 || newsItem.from_id > 0) {
							if (newsItem.from_id != 0) helper.launchProfileActivity(getActivity(), newsItem.from_id);
							else helper.launchProfileActivity(getActivity(), newsItem.source_id);
						} else {
							if (newsItem.from_id != 0) helper.launchGroupActivity(getActivity(), newsItem.from_id);
							else helper.launchGroupActivity(getActivity(), newsItem.source_id);
						}
					}
				});
				date.setText(helper.getDate(getActivity(), newsItem.date, true));
				if (newsItem.comment_count > 0) {vkExtendedPostCommentsCount.setVisibility(View.VISIBLE);}
				vkExtendedPostCommentsCount.setText(getActivity().getResources().getString(R.string.comments) + ": " + String.valueOf(newsItem.comment_count));
				if (newsItem.user_like) {
					likes.setTextColor(Lounge.mTheme.mAccentColor);
					likes.setImageBitmap(like_marked);
				} else {
					likes.setTextColor(-6513508);
					likes.setImageBitmap(like);
				}
				if (newsItem.user_reposted) {
					reposts.setTextColor(Lounge.mTheme.mAccentColor);
					reposts.setImageBitmap(repost_marked);
				} else {
					reposts.setTextColor(-6513508);
					reposts.setImageBitmap(repost);
				}
			}

			// The list always gets an adapter, even with no comments, so the header row shows.
			if (listV.getAdapter() == null) {
				if (adapter == null) adapter = new VkExtendedPostAdapter(getActivity(), new ArrayList<Comment>());
				listV.setAdapter(adapter);
			}
			imageLoader.displayImage(photo_medium_rec, avatar);
			// Without a last name only the first name shows; GetWallPost sets last_n to "" for
			// communities.
			if (last_n != null) {name.setText(first_n + " " + last_n);}
			else{name.setText(first_n);}
			if (!fromNews) {
				if (wallm.copy_text.length() != 0) {
					copyText.setText(Api.unescape(wallm.copy_text));
					copyText.setVisibility(View.VISIBLE);
					repostSignLayout.setVisibility(View.VISIBLE);
				}
				// A negative copy owner is a community and shows group_name, a positive one is a
				// user and shows copy_owner_name; 0 shows neither.
				if (wallm.copy_owner_id < 0) {
					vkProfileCardCopyOwnerName.setText(group_name);
					vkProfileCardCopyDate.setText(helper.getDate(getActivity(), wallm.copy_date, true));
					imageLoader.displayImage(copy_photo, vkProfileCardCopyImage, Lounge.fadeOptions);
					repostSignLayout.setVisibility(View.VISIBLE);
				}
				if (wallm.copy_owner_id > 0) {
					vkProfileCardCopyOwnerName.setText(copy_owner_name);
					repostSignLayout.setVisibility(View.VISIBLE);
					vkProfileCardCopyDate.setText(helper.getDate(getActivity(), wallm.copy_date, true));
					imageLoader.displayImage(copy_photo, vkProfileCardCopyImage, Lounge.fadeOptions);
				}
				if (wallm.copy_text.length() != 0) {
					copyText.setVisibility(View.VISIBLE);
					repostSignLayout.setVisibility(View.VISIBLE);
				}
				repostSignLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (wallm.copy_owner_id > 0) helper.launchProfileActivity(getActivity(), wallm.copy_owner_id);
						else helper.launchGroupActivity(getActivity(), wallm.copy_owner_id);
					}
				});
				// The like button adds or removes the like depending on the flag at the moment of
				// the tap; the task then updates the flag and the counter.
				likes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!wallm.user_like) {
							sl = new SetLike();
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) sl.execute();
							else startMyTask(sl);
						}
						else {
							dl = new DeleteLike();
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)dl.execute();
							else startMyTask(dl);
						}
					}
				});
				// completeAttachments has to run after the loop, because it reads the photo and
				// video counters and the last photo that setAttachments recorded.
				if (wallm.attachments.size() > 0) {
					vkExtendedPostAttachmentsLayout.setVisibility(View.VISIBLE);
					for (int d = 0; d < wallm.attachments.size(); d++) {
						Attachment att = wallm.attachments.get(d);
						setAttachments(att);
					}
					completeAttachments();
					helper.WriteError("COMPLETE AT");
				}
			} else {
				if (newsItem.copy_text.length() != 0) {
					copyText.setText(Api.unescape(newsItem.copy_text));
					copyText.setVisibility(View.VISIBLE);
					repostSignLayout.setVisibility(View.VISIBLE);
				}
				if (newsItem.copy_owner_id < 0) {
					vkProfileCardCopyOwnerName.setText(group_name);
					repostSignLayout.setVisibility(View.VISIBLE);
					vkProfileCardCopyDate.setText(helper.getDate(getActivity(), newsItem.copy_date, true));
					imageLoader.displayImage(copy_photo, vkProfileCardCopyImage, Lounge.fadeOptions);
				}
				if (newsItem.copy_owner_id > 0) {
					vkProfileCardCopyOwnerName.setText(copy_owner_name);
					repostSignLayout.setVisibility(View.VISIBLE);
					vkProfileCardCopyDate.setText(helper.getDate(getActivity(), newsItem.copy_date, true));
					imageLoader.displayImage(copy_photo, vkProfileCardCopyImage, Lounge.fadeOptions);
				}
				if (newsItem.copy_text.length() != 0) {
					copyText.setVisibility(View.VISIBLE);
					repostSignLayout.setVisibility(View.VISIBLE);
				}
				repostSignLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (newsItem.copy_owner_id > 0)
							helper.launchProfileActivity(getActivity(), newsItem.copy_owner_id);
						else helper.launchGroupActivity(getActivity(), newsItem.copy_owner_id);
					}
				});
				likes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!newsItem.user_like) {
							sl = new SetLike();
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) sl.execute();
							else startMyTask(sl);
						} else {
							dl = new DeleteLike();
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) dl.execute();
							else startMyTask(dl);
						}
					}
				});
				// News photos and tagged photos are drawn here, not by setAttachments: each one is
				// a thumbnail at strip height that opens the viewer over its own list at the index
				// captured when it was added.
				if (newsItem.attachments.size() >= 1 || newsItem.photos.size() > 0 || newsItem.photo_tags.size() > 0) {
					vkExtendedPostAttachmentsLayout.setVisibility(View.VISIBLE);
					for (int f = 0; f < newsItem.photos.size(); f++) {
						vkExtendedPostPhotoAttachment.setVisibility(View.VISIBLE);
						vkExtendedPostPhotoAttachmentScrollView.setVisibility(View.VISIBLE);
						ImageView iv = new ImageView(getActivity());
						Pair<Integer, Integer> dims = helper.getResizedDimensions(newsItem.photos.get(f).width, newsItem.photos.get(f).height, 0, photoLayoutHeight, false);
						iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
						iv.setPadding(2, 2, 2, 2);
						iv.setAdjustViewBounds(true);
						final int finalPhotoAttNum = photoAttNum;
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								photoURLs.clear();
								photoUIDs.clear();
								photoPIDs.clear();
								for (int ba = 0; ba < newsItem.photos.size(); ba++) {
									photoURLs.add(Photo.getMaximumPhotoURL(newsItem.photos.get(ba)));
									photoUIDs.add(String.valueOf(newsItem.photos.get(ba).oid));
									photoPIDs.add(String.valueOf(newsItem.photos.get(ba).pid));
								}
								Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
								intent.putExtra("imagesURLs", photoURLs);
								intent.putExtra("uids", photoUIDs);
								intent.putExtra("pids", photoPIDs);
								intent.putExtra("position", finalPhotoAttNum);
								getActivity().startActivity(intent);
							}
						});
						photoAttNum++;
						imageLoader.displayImage(newsItem.photos.get(f).src_big, iv);
						vkExtendedPostPhotoAttachment.addView(iv);
					}
					for (int f = 0; f < newsItem.photo_tags.size(); f++) {
						vkExtendedPostPhotoAttachment.setVisibility(View.VISIBLE);
						vkExtendedPostPhotoAttachmentScrollView.setVisibility(View.VISIBLE);
						ImageView iv = new ImageView(getActivity());
						Pair<Integer, Integer> dims = helper.getResizedDimensions(newsItem.photo_tags.get(f).width, newsItem.photo_tags.get(f).height, 0, photoLayoutHeight, false);
						iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
						iv.setPadding(2, 2, 2, 2);
						iv.setAdjustViewBounds(true);
						final int finalPhotoAttNum = photoAttNum;
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								photoURLs.clear();
								photoPIDs.clear();
								photoUIDs.clear();
								for (int ba = 0; ba < newsItem.photo_tags.size(); ba++) {
									photoURLs.add(Photo.getMaximumPhotoURL(newsItem.photo_tags.get(ba)));
									photoUIDs.add(String.valueOf(newsItem.photo_tags.get(ba).oid));
									photoPIDs.add(String.valueOf(newsItem.photo_tags.get(ba).pid));
								}
								Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
								intent.putExtra("imagesURLs", photoURLs);
								intent.putExtra("uids", photoUIDs);
								intent.putExtra("pids", photoPIDs);
								intent.putExtra("position", finalPhotoAttNum);
								getActivity().startActivity(intent);
							}
						});
						photoAttNum++;
						imageLoader.displayImage(newsItem.photo_tags.get(f).src_big, iv);
						vkExtendedPostPhotoAttachment.addView(iv);
						// For tagged photos the post text is replaced by a fixed note.
						message.setText(getActivity().getResources().getString(R.string.wasTaggedInPhotos));
						message.setVisibility(View.VISIBLE);
					}
					for (int d = 0; d < newsItem.attachments.size(); d++) {
						Attachment att = newsItem.attachments.get(d);
						setAttachments(att);
					}
					completeAttachments();
				}
				if (newsItem.source_type.contains("vk") && newsItem.source_data.contains("profile_photo")) {
					message.setText(getActivity().getResources().getString(R.string.updatedPhoto));
					message.setVisibility(View.VISIBLE);
				}
				if (newsItem.photo_tags.size() > 0 || newsItem.photos.size() > 0) {
					vkExtBot.setVisibility(View.GONE);
				}
			}
			updateCounters();
			reposts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareItem(post_id, owner_id);
				}
			});

			listV.setVisibility(View.VISIBLE);
			// Builds the menu for a tapped comment. The comment is taken at count - pos; e.g. with
			// 3 comments (count 4 with the header) a tap on row 1 reads position 3. posit = count
			// - pos - 1 is the adapter index that the like tasks use.
			listV.setOnItemClickListener(new ListView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long l) {
					TextView text = (TextView) itemView.findViewById(R.id.vkExtendedPostCommentMessage);
					final Comment com = (Comment) listV.getItemAtPosition(listV.getCount() - pos);
					comment_lv_pos = listV.getCount() - pos;
					item_id = com.cid;
					String[] items;
					posit = listV.getCount() - pos - 1;
					// Items 0 to 3 are reply, like, share and copy. Owner, page owner or admin get
					// delete at 4 and, if liked, who-liked at 5; admins on another user's comment
					// get ban last. Others get who-liked at 4 when there are likes. E.g. an admin
					// on another user's comment with 2 likes sees 7 items.
					if (com.from_id == Account.user_id || mypage || mIamAdmin) {
						if (com.like_count > 0) {
							items = new String[mIamAdmin && com.from_id != Account.user_id ? 7 : 6];
							if (mIamAdmin && com.from_id != Account.user_id) items[6] = getString(R.string.ban_user);
							items[4] = getActivity().getString(R.string.delete);
							items[5] = getActivity().getString(R.string.whoLiked);
						} else {
							items = new String[mIamAdmin && com.from_id != Account.user_id ? 6 : 5];
							if (mIamAdmin && com.from_id != Account.user_id) items[5] = getString(R.string.ban_user);
							items[4] = getActivity().getString(R.string.delete);
						}
					} else {
						if (com.like_count > 0) {
							items = new String[5];
							items[4] = getActivity().getString(R.string.whoLiked);
						} else {
							items = new String[4];
						}
					}
					items[0] = getActivity().getString(R.string.reply);
					items[1] = getActivity().getString(R.string.like);
					items[2] = getActivity().getString(R.string.share);
					items[3] = getActivity().getString(R.string.copy_text);

					if (com.user_like) { items[1] = getResources().getString(R.string.dislike);}
					final int editPosF;
					int editPos = -1;
					long currentTime =  System.currentTimeMillis()/1000;
					// comments can only be edited within a day
					if (com.from_id == Account.user_id || mIamAdmin) {
						if (currentTime - com.date <= 86400) {
							int len;
							String[] newItems = new String[(len = items.length) + 1];
							for (int i = 0; i < len; i++) newItems[i] = items[i];
							newItems[len] = getString(R.string.edit);
							items = newItems;
							editPos = editPosF = len;
						} else editPosF = -1;
					} else editPosF = -1;
					// links found in the comment are appended as extra menu items
					int len = 0;
					ArrayList<String> links = new ArrayList<String>();
					if (com.message != null && com.message.length() > 0) {
						// Splits on whitespace and keeps each token that java.net.URL accepts,
						// which needs a protocol such as http, so bare domains are not listed.
						String[] parts = com.message.toString().split("\\s+");
						for (String item : parts) {
							try {
								URL url = new URL(item);
								links.add(url.toString());
								len++;
							} catch (MalformedURLException ignored) { }
						}
					}
					if (len > 0) {
						String[] newItems = new String[items.length + len];
						int i = 0;
						for (int p = 0; p < items.length; p++) newItems[i++] = items[p];
						for (int u = 0; u < len; u++) newItems[i++] = links.get(u);
						items = newItems;
					}
					final String[] finalItems = items;
					final String copiedText = text.getText().toString();
					helper.WriteDebug(copiedText);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Edit and link items are checked before the fixed indexes, because
							// they sit after the fixed items and their indexes vary.
							if (editPosF == item) {
								editComment(com);
							} else if (finalItems[item].startsWith("http") || finalItems[item].startsWith("ftp"))  {
								Intent i = new Intent(android.content.Intent.ACTION_VIEW);
								i.setData(Uri.parse(finalItems[item]));
								startActivity(i);
							} else {
								switch (item) {
									case 0:
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInputFromInputMethod(vkExtendedPostCommentEditText.getWindowToken(), 0);
										vkExtendedPostCommentEditText.requestFocus();
										String da = vkExtendedPostCommentEditText.getText().toString();
										// The reply prefixes the author's first name, or the
										// administrator label when there is no user, followed by
										// ", ", to any text already typed, puts the cursor at the
										// end and records the cid.
										vkExtendedPostCommentEditText.setText((com.user != null ? com.user.first_name : getString(R.string.administrator)) + ", " + da);
										vkExtendedPostCommentEditText.setSelection(vkExtendedPostCommentEditText.getText().length());
										replyToUID = com.cid;
										break;
									case 1:
										if (!com.user_like) {
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
												new AddCommentLike().execute();
											else startMyTask(new AddCommentLike());
										} else {
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
												new DeleteCommentLike().execute();
											else startMyTask(new DeleteCommentLike());
										}
										break;
									case 2:
										Intent sendIntent = new Intent();
										sendIntent.setAction(Intent.ACTION_SEND);
										sendIntent.putExtra(Intent.EXTRA_TEXT, copiedText);
										sendIntent.setType("text/plain");
										startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
										break;
									case 3:
										if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
											copyText(copiedText);
											helper.WriteError(copiedText);
										} else {
											ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
											clipboard.setText(copiedText);
										}
										Toast.makeText(getActivity(), R.string.textcopied, Toast.LENGTH_SHORT).show();
										break;
									// Slot 4 is who-liked for users without rights and delete for
									// the author, page owner or admin, matching how the array was
									// built.
									case 4:
										if (com.from_id != Account.user_id && !mypage && !mIamAdmin) {
											startUserLikesActivity(com);
										} else {
											AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
											b.setMessage(getActivity().getResources().getString(R.string.delete_this_comment));
											b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialogInterface, int i) {
													comment_id = com.cid;
													new DeleteComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
												}
											});
											b.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialogInterface, int i) {
													dialogInterface.cancel();
												}
											});
											b.show();
										}
										break;
									// Slot 5 is ban only for an admin on another user's comment
									// with no likes; otherwise it holds who-liked.
									case 5:
										if (mIamAdmin && com.from_id != Account.user_id && com.like_count == 0) {
											showBan(com.from_id);
											break;
										} else startUserLikesActivity(com);
										break;
									// Slot 6 exists only for an admin on another user's liked
									// comment, and there it is ban.
									case 6: {
										showBan(com.from_id);
										break;
									}
								}
							}
						}
					});
					builder.create().show();
				}
			});
			// When the last row is visible the list switches to always-scroll transcript mode, so
			// new rows keep it pinned to the bottom; otherwise it scrolls normally.
			PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (listV.getAdapter() != null) {
						if (listV.getLastVisiblePosition() == listV.getAdapter().getCount() - 1) {
							listV.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						} else {
							listV.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						}
					}
					// Image loading is paused during touch scroll and fling and resumed
					// when idle.
					switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
							imageLoader.pause();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
							imageLoader.pause();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
							imageLoader.resume();
					}
				}
			};
			listV.setOnScrollListener(listener);
		} catch (Exception ignored){}
	}

	/**
	 * Opens the list of users who liked one comment, identified by its cid and the wall owner.
	 */
	private void startUserLikesActivity(Comment com) {
		if (com != null) {
			Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
			intent.putExtra("uid", owner_id);
			intent.putExtra("itemID", com.cid);
			intent.putExtra("type", "comment");
			intent.putExtra("likes",true);
			intent.putExtra("GET_LIKE_USERS",true);
			startActivity(intent);
		}
	}

	/**
	 * Keeps the Banner in a field so onCreateView can show its dialog again after the view is
	 * rebuilt.
	 */
	public void showBan(long uid) {
		banner = new Banner(getActivity(), uid, owner_id);
		banner.showDialog();
	}

	/**
	 * Sizes the attachment areas once all attachments are added. A single photo fills layoutWidth,
	 * with its height from getResizedDimensions for that width, and the photo-count note is
	 * hidden. Several photos get a strip of photoLayoutHeight and a note such as "3 photos".
	 * Videos follow the same split. It depends on photoAttNum, videoAttNum and attachPhoto, all
	 * set by setAttachments.
	 */
	public void completeAttachments() {
		final ImageView iv = (ImageView)vkExtendedPostPhotoAttachment.getChildAt(0);
		if (photoAttNum == 1) {
			// A single news image can come from photos, tagged photos or attachments; they are
			// checked in that order.
			if (fromNews) {
				if (newsItem.photos.size() > 0) {
					Pair<Integer, Integer> dims = helper.getResizedDimensions(newsItem.photos.get(0).width,newsItem.photos.get(0).height, layoutWidth, 0, true);
					vkExtendedPostPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
					iv.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, dims.second));
				} else {
					if (newsItem.photo_tags.size() > 0) {
						Pair<Integer, Integer> dims = helper.getResizedDimensions(newsItem.photo_tags.get(0).width,newsItem.photo_tags.get(0).height, layoutWidth, 0, true);
						vkExtendedPostPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
						iv.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, dims.second));
					} else {
						Pair<Integer, Integer> dims = helper.getResizedDimensions(attachPhoto.width, attachPhoto.height, layoutWidth, 0, true);
						vkExtendedPostPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
						iv.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, dims.second));
					}
				}
			} else {
				// For wall posts the lone image is either attachPhoto or, if no photo was seen,
				// the graffiti at its fixed size.
				Pair<Integer, Integer> dims = null;
                if (attachPhoto != null) {
                    dims = helper.getResizedDimensions(attachPhoto.width, attachPhoto.height, layoutWidth, 0, true);
                    helper.WriteError(String.valueOf(attachPhoto.width) + " " + String.valueOf(attachPhoto.height) + " LAY:" + String.valueOf(layoutWidth));
                }
                else if (attachGraffifi != null) {
                    dims = helper.getResizedDimensions(Const.GRAFFITI_W, Const.GRAFFITI_H, layoutWidth, 0, true);
                }
				vkExtendedPostPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
				iv.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, dims.second));
			}
			photoNoteLayout.setVisibility(View.GONE);
			iv.setPadding(0, 0, 0, 0);
		} else if (photoAttNum > 1) {
			photoNote.setText(String.valueOf(photoAttNum) + " " + getActivity().getResources().getString(R.string.photos).toLowerCase());
			photoNoteLayout.setVisibility(View.VISIBLE);
			iv.setPadding(2, 2, 2, 2);
			vkExtendedPostPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoLayoutHeight));
		}
		if (videoAttNum > 0) {
			VideoView vid = (VideoView)vkExtendedPostVideoAttachment.getChildAt(0);
			if (videoAttNum == 1) {
				Pair<Integer,Integer> dims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, layoutWidth, 0, true);
				vkExtendedPostVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
				vid.setLayParams(new RelativeLayout.LayoutParams(layoutWidth, dims.second));
			}
			else if (videoAttNum > 1) {
				// Several videos share one height, photoLayoutHeight, with their width scaled from
				// the fixed video size, and are laid out side by side.
				Pair<Integer, Integer> dims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, 0, photoLayoutHeight, false);
				for (int i = 0; i < vkExtendedPostVideoAttachment.getChildCount(); i++) {
					VideoView vv = (VideoView) vkExtendedPostVideoAttachment.getChildAt(i);
					vv.setLayParams(new RelativeLayout.LayoutParams(dims.first, photoLayoutHeight));
				}
				vkExtendedPostVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoLayoutHeight));
			}
			vkExtendedPostVideoAttachmentScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Header views assigned in onCreateView; setContent and completeAttachments show or resize
	 * them.
	 */
	View contentLayout;
	TextView photoNote;
	View photoNoteLayout;
	View vkExtBot;
	View vkExtendedPostAttachmentsLayout;
	/**
	 * Sticker download receiver, kept so it is registered once and unregistered in onDestroy.
	 */
	BroadcastReceiver smileysReciever;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Sticker download broadcasts refresh the emoji keyboard. -2 is the value used when the id
		// extra is missing.
		// Registered once, on the application context: the retained fragment's view comes again on rotation.
		if (smileysReciever == null) {
		smileysReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (emojiKeyboard != null) {
					emojiKeyboard.checkStickersDownloaded(intent.getIntExtra("id", -2));
				}
			}
		};
		IntentFilter smileysFilter = new IntentFilter("com.quavoto.inhaler.UPDATE_SMILEYS");
		getActivity().getApplicationContext().registerReceiver(smileysReciever, smileysFilter);
		}

		// Strip height and width cap are read again for each view, so resource values for the new
		// configuration apply after a rotation.
		photoLayoutHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);
		maxPhotoLayoutWidth = getActivity().getResources().getDimension(R.dimen.max_photo_layout_width);
		// A new view needs its header filled again, so the one-shot guard is cleared.
		contentSet=false;
		if (adapter != null) listV.setAdapter(adapter);
		ViewTreeObserver vto = listV.getViewTreeObserver();
		// The list has no width until it has been laid out, so content waits for a layout pass.
		// E.g. if dipToPixels(10) returns 30, a 1080 px wide list gives layoutWidth 1020. The
		// listener stays attached, so the width is recomputed on every layout, but setContent runs
		// once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int width = listV.getWidth();
					if (width > 0) {
						layoutWidth = (width - helper.dipToPixels(getActivity(), 10)*2);
						if (layoutWidth > maxPhotoLayoutWidth && helper.isLandscape(getActivity())) layoutWidth = (int) maxPhotoLayoutWidth;
						if (!(contentSet || needGetPost)) {
							setContent(true);
							helper.WriteError("SET CONTENT");
							contentSet = true;
						}
					}
				}
		});	
		// A post that still has to be fetched is loaded by GetWallPost; if wallm is already there,
		// as after a rotation, it is shown without parsing.
		if (needGetPost) {
			if (wallm == null) {
				new GetWallPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
			else {setContent(false);}
		}

		// Opened in order to comment: the field takes focus and the soft keyboard is forced open.
		if (forComment) {
			if (vkExtendedPostCommentEditText.requestFocus()) {
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(smileysReciever);
    }

    /**
     * Adds one attachment's view to the header and updates the counters that completeAttachments
     * reads. Photo, posted_photo and graffiti become strip thumbnails that open the image viewer.
     * Audio, video, doc and page become their own views, links open in a browser, polls are loaded
     * by GetPoll, and notes show only their title. Types not listed are ignored.
     */
    public void setAttachments(Attachment att) {
		if ((att.type.equals("photo")) || (att.type.equals("posted_photo"))||(att.type.equals("graffiti"))){
			ImageView iv = new ImageView(getActivity());
			Pair<Integer, Integer> dims;
			if (att.type.equals("graffiti")) {
				dims = helper.getResizedDimensions(Const.GRAFFITI_W,Const.GRAFFITI_H, 0, photoLayoutHeight, false);
			} else {
				dims = helper.getResizedDimensions(att.photo.width, att.photo.height, 0, photoLayoutHeight, false);
			}
			iv.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
			iv.setPadding(2, 2, 2, 2);
			iv.setAdjustViewBounds(true);
			final int finalPhotoAttNum = photoAttNum;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The viewer list is rebuilt on each tap from every photo and graffiti
					// attachment of the post in order, and opens at the index this thumbnail
					// captured.
					photoURLs.clear();
					photoPIDs.clear();
					photoUIDs.clear();
					if (!fromNews) {
						for (int a = 0; a < wallm.attachments.size(); a++) {
							if (wallm.attachments.get(a).type.equals("photo") || wallm.attachments.get(a).type.equals("posted_photo")) {
								photoURLs.add(Photo.getMaximumPhotoURL(wallm.attachments.get(a).photo));
								photoPIDs.add(String.valueOf(wallm.attachments.get(a).photo.pid));
								photoUIDs.add(String.valueOf(wallm.attachments.get(a).photo.oid));
							}
							else if (wallm.attachments.get(a).type.equals("graffiti")) {
								photoURLs.add(wallm.attachments.get(a).graffiti.src_big);
								photoPIDs.add(String.valueOf(wallm.attachments.get(a).graffiti.id));
								photoUIDs.add(String.valueOf(wallm.attachments.get(a).graffiti.owner_id));
							}
						}
					} else {
						for (int a = 0; a < newsItem.attachments.size(); a++) {
							if (newsItem.attachments.get(a).type.equals("photo") || newsItem.attachments.get(a).type.equals("posted_photo")) {
								photoURLs.add(Photo.getMaximumPhotoURL(newsItem.attachments.get(a).photo));
								photoPIDs.add(String.valueOf(newsItem.attachments.get(a).photo.pid));
								photoUIDs.add(String.valueOf(newsItem.attachments.get(a).photo.oid));
							}
							else if (newsItem.attachments.get(a).type.equals("graffiti")) {
								photoURLs.add(newsItem.attachments.get(a).graffiti.src_big);
								photoPIDs.add(String.valueOf(newsItem.attachments.get(a).graffiti.id));
								photoUIDs.add(String.valueOf(newsItem.attachments.get(a).graffiti.owner_id));
							}
						}
					}
					Intent intent = new Intent(getActivity(), VkImageViewerActivity.class);
					intent.putExtra("uids", photoUIDs);
					intent.putExtra("pids", photoPIDs);
					intent.putExtra("imagesURLs", photoURLs);
					intent.putExtra("position", finalPhotoAttNum);
					getActivity().startActivity(intent);
				}
			});
			photoAttNum++;
			if ((att.type.equals("photo")) || (att.type.equals("posted_photo"))) {
			    // E.g. on a mobile network with bigPhotosOn3G on and bigPhotosOnEDGE off, the big
			    // URL is used only when not on EDGE; without that setting, only wifi or a cached
			    // copy gives the big URL.
			    String path;
                boolean bigCached;
                File f = DiscCacheUtil.findInCache(att.photo.src_big, imageLoader.getDiscCache());
                if (f != null) bigCached = true; else bigCached = false;
                // the big photo is loaded on wifi, when cached, or on mobile networks if allowed in settings
                if ((Prefs.bigPhotosOn3G && !Lounge.mWifiConnection && (Prefs.bigPhotosOnEDGE ? Lounge.mMobileConnection : !Lounge.mEdgeConnection)) || Lounge.mWifiConnection || bigCached) {
                    path = att.photo.src_big;
                } else {
                    path = att.photo.src;
                }
                imageLoader.displayImage(path, iv);
				attachPhoto = att.photo;
			}
			if (att.type.equals("graffiti")) {
				imageLoader.displayImage(att.graffiti.src_big, iv);
				attachGraffifi = att.graffiti;
			}
			vkExtendedPostPhotoAttachment.addView(iv);
			vkExtendedPostPhotoAttachment.setVisibility(View.VISIBLE);
			vkExtendedPostPhotoAttachmentScrollView.setVisibility(View.VISIBLE);
		}
		else if (att.type.equals("audio")) {
			AudioView audio = new AudioView(getActivity());
			audio.setAudio(att.audio);
			final int finalCurrentAudio = currentAudio;
			audio.getImageButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The queue holds every audio attachment of the post in order, so
					// finalCurrentAudio is this track's index in it.
					ArrayList<Audio> que = new ArrayList<Audio>();
					if (!fromNews) {
						for (int i = 0; i < wallm.attachments.size(); i++) {
							if (wallm.attachments.get(i).type.equals("audio")) que.add(wallm.attachments.get(i).audio);
						}
					} else {
						for (int i = 0; i < newsItem.attachments.size(); i++) {
							if (newsItem.attachments.get(i).type.equals("audio")) que.add(newsItem.attachments.get(i).audio);
						}
					}
					helper.startAudioService(getActivity(), que, finalCurrentAudio);
				}
			});
			// A tap on the row starts playback like the button does and also opens the music
			// player screen.
			audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<Audio> que = new ArrayList<Audio>();
					if (!fromNews) {
						for (int i = 0; i < wallm.attachments.size(); i++) {
							if (wallm.attachments.get(i).type.equals("audio")) que.add(wallm.attachments.get(i).audio);
						}
					} else {
						for (int i = 0; i < newsItem.attachments.size(); i++) {
							if (newsItem.attachments.get(i).type.equals("audio")) que.add(newsItem.attachments.get(i).audio);
						}
					}
					helper.startAudioService(getActivity(), que, finalCurrentAudio);
			        Intent intent = new Intent(getActivity().getApplicationContext(),MainFragmentActivity.class);
			        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
			        getActivity().startActivity(intent);
				}
			});
			currentAudio++;
			vkExtendedPostAudioAttachment.addView(audio);
			vkExtendedPostAudioAttachment.setVisibility(View.VISIBLE);
		}
		else if (att.type.equals("video")) {
			VideoView video = new VideoView(getActivity());
			video.setVideo(att.video);
			videoAttNum++;
			vkExtendedPostVideoAttachment.addView(video);
			vkExtendedPostVideoAttachmentScrollView.setVisibility(View.VISIBLE);
		}
		else if (att.type.equals("link")) {
			View link = getActivity().getLayoutInflater().inflate(R.layout.link_view, null);
			ImageView linkImage = (ImageView)link.findViewById(R.id.imageView);
			TextView text = (TextView)link.findViewById(R.id.textView);
			TextView linkText = (TextView)link.findViewById(R.id.linkTextView);
			linkText.setText(att.link.url);
			text.setText(att.link.title);
			text.setTextColor(Lounge.mTheme.mTextColor);
			imageLoader.displayImage(att.link.image_src, linkImage);
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(att.link.url));
					getActivity().startActivity(i);}
			});
			vkExtendedPostLinkAttachment.addView(link);
			vkExtendedPostLinkAttachment.setVisibility(View.VISIBLE);
		} else if (att.type.equals("doc")) {
			DocumentView docum = new DocumentView(getActivity());
			docum.setDocument(att.document);
			vkExtendedPostDocAttachment.addView(docum);
			vkExtendedPostDocAttachment.setVisibility(View.VISIBLE);
		} else if (att.type.equals("poll")) {
			// The question shows at once; GetPoll fills in the answers and results when it
			// finishes.
			new GetPoll().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, att.poll.owner_id, att.poll.id);
			vkExtendedPostPollQuestion.setText(att.poll.question);
			vkExtendedPostPollAttachment.setVisibility(View.VISIBLE);
		} else if (att.type.equals("note")) {
			noteCaption.setText(att.note.title);
			vkExtendedPostNoteAttachment.setVisibility(View.VISIBLE);
		} else if (att.type.equals("page")) {
			WikiPageView page = new WikiPageView(getActivity());
			vkProfileCardPageAttachment.addView(page);
			page.setPage(att.page);
			vkProfileCardPageAttachment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clipboard copy through the newer ClipboardManager, used on Honeycomb and later; older
	 * devices use the text ClipboardManager directly.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void copyText(String txt) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", txt);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Shows the captcha image from the exception and resends the comment with its sid and the
	 * typed key. The composer still holds the text and attachments, because it is cleared only
	 * after success, so the retry sends them again, local images included.
	 */
	public void showCaptcha(final KException e, final Boolean from_group) {
		if (e != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			View view = View.inflate(getActivity(), R.layout.captcha, null);
			final EditText text = (EditText) view.findViewById(R.id.textView);
			ImageView image = (ImageView) view.findViewById(R.id.imageView);
			imageLoader.displayImage(e.captcha_img,image);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new PostComment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, from_group, e.captcha_sid, text.getText().toString());
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i){}
			});
			dialog.setView(view);
			dialog.show();
		}
	}

	/**
	 * Writes the like and repost counts into the buttons; a count of 0 or less shows no text.
	 */
	public void updateCounters() {
		if (!fromNews) {
			if (wallm.like_count > 0) likes.setText(String.valueOf(wallm.like_count)); else likes.setText("");
			if (wallm.repost_count > 0) reposts.setText(String.valueOf(wallm.repost_count)); else reposts.setText("");
		} else {
			if (newsItem.like_count > 0) likes.setText(String.valueOf(newsItem.like_count)); else likes.setText("");
			if (newsItem.repost_count > 0) reposts.setText(String.valueOf(newsItem.repost_count)); else reposts.setText("");
		}
	}

	/**
	 * Deletes the post behind a dialog that cannot be cancelled. On success the host activity
	 * finishes with RESULT_OK; on failure a toast shows.
	 */
	class RemovePost extends AsyncTask<Void, Void, Void>{
		ProgressDialog dialog;
		Boolean success=false;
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
		protected Void doInBackground(Void... params) {
			try {
				api.removeWallPost(post_id, owner_id);
				success = true;
			} catch (Exception e) {}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The activity may be gone by the time the request finishes; the try block covers
			// that.
			try{
				dialog.cancel();
				if(success){getActivity().setResult(Activity.RESULT_OK);getActivity().finish();}
				else{Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();}
			}catch(Exception e){}
		}
	}

	/**
	 * Adds a document to the user's documents. The id, owner and key are copied from the fragment
	 * fields on the UI thread before the background call uses them.
	 */
	class AddDocToMyDocs extends AsyncTask<Void, Void, Void>{
		Long dID;
		Long uID;
		String dAK;
		ProgressDialog dialog;
		Boolean success=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dID = docIdToAdd;
			uID = docOwnerId;
			dAK  = docAKey;
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				api.addDoc(uID, dID, dAK);
				success = true;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			if(success)try{Toast.makeText(getActivity(), R.string.docAdded, Toast.LENGTH_SHORT).show();}catch(Exception e){}
			else Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the user's like from the post. On success it restores the plain heart and colour,
	 * clears user_like, lowers like_count on the current source and refreshes the counters.
	 */
	class DeleteLike extends AsyncTask<Void, Void, Void> {
		Long a;
		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				helper.WriteError(String.valueOf(post_id));
				a = api.wallDeleteLike(owner_id, post_id);
			} catch (Exception e) {
				helper.WriteError("Can't delete like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success) {
				likes.setTextColor(-6513508);
				likes.setImageBitmap(like);
				if (!fromNews) {
					wallm.user_like = false;
					wallm.like_count--;
				}
				else {
					newsItem.user_like = false;
					newsItem.like_count--;
				}
				updateCounters();
			}
		}
	}

	/**
	 * Deletes the comment in comment_id. The row is removed only when the API returns TRUE, and
	 * offset drops by one so the next GetMoreComments page does not skip a comment.
	 */
	class DeleteComment extends AsyncTask<Long, Integer, Void> {
		Boolean a;
		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Long... params) {
			try {
				a = api.deleteWallComment(owner_id, comment_id);
			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success && Boolean.TRUE.equals(a)) {
				adapter.remove(adapter.getItem(comment_lv_pos-1));
				offset = offset-1;
			}
		}
	}

	/**
	 * Likes the post. On success it shows the tinted heart, sets user_like, raises like_count on
	 * wallm or newsItem and refreshes the counters.
	 */
	class SetLike extends AsyncTask<Long, Integer, Void> {
		Long a;
		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Long... params) {
			try {
				helper.WriteError(String.valueOf(post_id));
				a = api.wallAddLike(owner_id, post_id, false, null, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					likes.setTextColor(Lounge.mTheme.mAccentColor);
					likes.setImageBitmap(like_marked);
					if (!fromNews) {
						wallm.user_like = true;
						wallm.like_count++;
					}
					else {
						newsItem.user_like = true;
						newsItem.like_count++;
					}
					updateCounters();
				}
			}catch(Exception ignored){}
		}
	}

	/**
	 * Sends a message with parameters (text, attachment, user id, chat id). The attachment list
	 * holds the one wall reference from shareItem, so the message carries the post; a toast shows
	 * only on success.
	 */
	class SendMessage extends AsyncTask<Object, Void, Void>{
		String message;
		String photo_url;
		Long uid;
		Long chat_id;
		ArrayList <String> attach;
		Boolean success = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			message = (String)params[0];
			photo_url = (String)params[1];
			uid = (Long)params[2];
			chat_id = (Long)params[3];
			try {
				attach = new ArrayList<String>();
				attach.add(photo_url);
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
			try{
				if(success){Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();}
			}catch(Exception e){helper.WriteDebug("lol");}
		}
	}

	/**
	 * Reposts with parameters (owner, post, text, to_group, group id). Only a repost to the user's
	 * own wall marks the repost button and raises repost_count; a community repost leaves them as
	 * they are.
	 */
	class RepostMessage extends AsyncTask<Object, Integer, Void> {
		private Long ui, pi;
		String msg;
		Long a;
		private Long gid;
		boolean success = true, to_group;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			ui = (Long) params[0];
			pi = (Long) params[1];
			msg = (String) params[2];
			to_group = (Boolean)params[3];
			gid = (Long)params[4];
			try {
				a = api.repostWall(ui, pi, gid, true, msg, null, null);
			} catch (Exception e) {
				success = false;
				helper.WriteError("Can't send message. " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					if (!to_group) {
						reposts.setTextColor(Lounge.mTheme.mAccentColor);
						reposts.setImageBitmap(repost_marked);
						if (!fromNews) {
							wallm.user_reposted = true;
							wallm.repost_count += 1;
						} else {
							newsItem.user_reposted = true;
							newsItem.repost_count += 1;
						}
						updateCounters();
					}
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Likes the comment picked in the item menu, using item_id and posit stored at that time, then
	 * marks that adapter item liked and raises its count.
	 */
	class AddCommentLike extends AsyncTask<Void, Void, Void> {
		Boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				api.addLike(owner_id, item_id, "comment", null, null);
			} catch (Exception e) {
				helper.WriteError("Can't add like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success) {
				try {
					adapter.getItem(posit).user_like = true;
					adapter.getItem(posit).like_count += 1;
					adapter.notifyDataSetChanged();
				} catch (Exception e ) {
					helper.WriteDebug("lol");
				}
			}
		}
	}

	/**
	 * Removes the like from the comment picked in the item menu, then clears that adapter item's
	 * flag and lowers its count.
	 */
	class DeleteCommentLike extends AsyncTask<Void, Void, Void> {
		Boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				api.deleteLike(owner_id, "comment", item_id, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't delete like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success) {
				try {
					adapter.getItem(posit).user_like = false;
					adapter.getItem(posit).like_count -= 1;
					adapter.notifyDataSetChanged();
				} catch (Exception e ) {
					helper.WriteDebug("lol");
				}
			}
		}
	}

	/**
	 * Loads the first page of comments, 5 from offset 0, and replaces the adapter's contents with
	 * it. The header spinner or the pull-to-refresh indicator shows while it runs. The more button
	 * shows when fewer comments are loaded than the total count, e.g. 5 of 12.
	 */
	class GetComments extends AsyncTask<Void, Void, Void>{
		Boolean success=true;
		boolean showPB = true;
		public GetComments(boolean showSmallProgressBar) {
			showPB = showSmallProgressBar;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showPB) {
				vkEtendedPostHeaderPB.setVisibility(View.VISIBLE);
				vkExtendedPostGetMoreButton.setVisibility(View.GONE);
			} else mPullToRefreshAttacher.setRefreshing(true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The offset is set to the page size, so GetMoreComments continues after these
				// comments.
				cmtLst = api.getWallComments(owner_id, post_id, 0, 5, null);
				offset = cmtLst.comments.size();
				users = cmtLst.users;
				cmtLst.setUsers(users);
			} catch (Exception e) {
				helper.WriteError("Can't get wall comments. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			if (success) {
				adapter.clear();
				adapter.UpdateAdapter(cmtLst.comments);
				adapter.notifyDataSetChanged();
				if (cmtLst.comments.size() < cmtLst.count) {
					vkExtendedPostGetMoreButton.setVisibility(View.VISIBLE);
					moreButtonVisible = true;
				}
				else { 
					moreButtonVisible = false;
				}
			}
			if (mPullToRefreshAttacher != null) {
				mPullToRefreshAttacher.setRefreshComplete();
			}
			vkEtendedPostHeaderPB.setVisibility(View.GONE);
		} catch(Exception e){}
		}
	}

	/**
	 * Loads the next page of up to 70 comments from offset, inserts them into the adapter and
	 * keeps the row that was in view at the same place on screen.
	 */
	class GetMoreComments extends AsyncTask<Void, Void, Void> {
		Boolean success=true;
		CommentList cmtLstTemp;
		ArrayList<User> tempUsers;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			vkExtendedPostGetMoreButton.setVisibility(View.GONE);
			vkEtendedPostHeaderPB.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				cmtLstTemp = api.getWallComments(owner_id, post_id, offset, 70, null);
				offset = offset + cmtLstTemp.comments.size();
				cmtLstTemp.setUsers(cmtLstTemp.users);
			} catch (Exception e) {
				helper.WriteError("Can't get wall comments. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (success) {try{
				int index;
				int top = 0;
				int size;
				adapter.UpdateAdapter(cmtLstTemp.comments);
				// The target index moves past the new rows. If the header is the first visible
				// row, the next child and one more index are used instead; e.g. 70 new rows with
				// first visible position 3 give index 73 and that row's top offset.
				index = cmtLstTemp.comments.size() + listV.getFirstVisiblePosition();
				size = cmtLstTemp.comments.size();
				helper.WriteError(String.valueOf(listV.getFirstVisiblePosition()));
				View v;
				if (listV.getFirstVisiblePosition() == 0) {
					v = listV.getChildAt(1);
					index = index + 1;
				}
				else {
					v = listV.getChildAt(0);
				}
				if (v != null) top = v.getTop();
				adapter.notifyDataSetChanged();
				// keep the previously visible comment in place after older ones are inserted above
				listV.setSelectionFromTop(index, top);
				// The list is complete when offset reaches the total count from the first page,
				// e.g. 5 + 7 = 12 for 12 comments.
				if (offset == cmtLst.count) {
					vkExtendedPostGetMoreButton.setVisibility(View.GONE);
					moreButtonVisible = false;
				}
				else {
					vkExtendedPostGetMoreButton.setVisibility(View.VISIBLE);
					moreButtonVisible = true;
				}
			} catch(Exception e){helper.WriteDebug("FUCK!");
				}}
			vkEtendedPostHeaderPB.setVisibility(View.GONE);
		}
	}

    /**
     * Posts a new comment, or edits one in edit mode, with parameters (from_group, captcha sid,
     * captcha key). Local images are uploaded first, and vk photos, documents, videos and audio
     * are sent by reference. On success it reloads the comments and clears the composer; a
     * KException leads to showCaptcha.
     */
    class PostComment extends AsyncTask<Object, Integer, Void> {
		Long response;
		Boolean success = true;
		boolean justText = true;
		boolean from_group;
		String server;
		long totalSize;
		ArrayList<String> attach = new ArrayList<String>();
		int currItemC = 1;
		ProgressDialog dialog;
		boolean allImagesLoaded = true;
        boolean captcha = false;
		KException exc;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			// Uploads show a horizontal progress dialog with an "Uploading n/m" message; text-only
			// comments show a spinner.
			if (selectedBuckets != null && selectedBuckets.size() > 0) {
				justText = false;
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));
			} else {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Please wait...");
			}
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface arg0) {
				}
			});
			dialog.setCancelable(true);
			dialog.show();
			hideEmoji();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				if (!justText) {
					// The dialog can be cancelled, so if it has been dismissed a new one is opened
					// to keep showing upload progress.
					if (!dialog.isShowing()) {
						dialog = new ProgressDialog(getActivity());
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						dialog.show();
					}
					dialog.setProgress((int) (progress[0]));
					dialog.setMessage("Uploading " + String.valueOf(currItemC) + "/" + String.valueOf(selectedBuckets.size()));

				}
			} catch (Exception ignored) {}
		}

        @Override
        protected Void doInBackground(Object... params) {
        	from_group = (Boolean) params[0];
            String c_sid = (String) params[1];
            String c_key = (String) params[2];
            try {
				for (int o = 0; o < attaches.size(); o++) {
					try {
						// local images (0 and 6) are uploaded first, other attachments are sent by reference
						if (attaches.get(o).type != Attach.LOCAL_CAPTURE && attaches.get(o).type != Attach.TYPE_LOCAL_PHOTO) {
							if (attaches.get(o).type == Attach.TYPE_VK_DOCUMENT || attaches.get(o).type == Attach.TYPE_VK_VIDEO ||attaches.get(o).type == Attach.TYPE_VK_PHOTO || attaches.get(o).type == Attach.TYPE_VK_AUDIO) {
								attach.add(attaches.get(o).uri);
							}
						} else {
							// Each local image is sent as a multipart POST to a wall upload server
							// fetched for the owner. Progress is published as a percentage of the
							// body length, e.g. 250000 of 1000000 bytes gives 25.
							server = api.photosGetWallUploadServer(owner_id);
							HttpClient client = new DefaultHttpClient();
							try {
							HttpPost post = new HttpPost(server);
							CustomMultipartEntity mpEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});
							File file = new File(attaches.get(o).uri);
							ContentBody cbFile = new FileBody(file, "image/jpeg");
							mpEntity.addPart("photo", cbFile);
							totalSize = mpEntity.getContentLength();
							post.setEntity(mpEntity);
							String Response = EntityUtils.toString(client
									.execute(post).getEntity());
							helper.WriteError("Response:" + Response);
							// The response is wrapped in brackets and its first object read; its
							// server, photo and hash are passed to saveWallPhoto to get a photo
							// reference.
							JSONArray responseArray = new JSONArray("[" + Response + "]");
							JSONObject uploadResult = responseArray.getJSONObject(0);
							String serv = uploadResult.getString("server");
							String hash = uploadResult.getString("hash");
							String photo = uploadResult.getString("photo");
							helper.WriteWarn(serv);
							helper.WriteWarn(photo);
							helper.WriteWarn(hash);
							ArrayList<Photo> pp = api.saveWallPhoto(serv, photo, hash, owner_id);
							attach.add("photo"+String.valueOf(pp.get(0).oid)+"_"+String.valueOf(pp.get(0).pid)+",");
							} finally {
							// The HTTP client is shut down in every case, including a failed
							// upload.
							client.getConnectionManager().shutdown();
							}
							// Only successful uploads raise the item number shown in the progress
							// message.
							currItemC++;
						}
					} catch (Exception e) {
						// A failed upload marks allImagesLoaded false. The loop moves on, the
						// comment is posted with the references collected, and onPostExecute warns.
						allImagesLoaded = false;
					}
				}
                if (!mEditCommentMode) {
					response = api.createWallComment(owner_id, post_id, vkExtendedPostCommentEditText.getText().toString(), replyToUID, attach, from_group, c_key, c_sid);
				} else {
					// In edit mode the boolean from editWallComment becomes the success flag.
					success = api.editWallComment(owner_id, mCurrentEditCommentID, vkExtendedPostCommentEditText.getText().toString(), attach);
				}
            } catch (NullPointerException e) {
                helper.WriteError("Can't add comment. " + e.getMessage());
                success = false;
            }
			catch (KException e) {
				// Any KException sets the captcha flag, so onPostExecute opens the captcha dialog
				// with this exception.
				e.printStackTrace();
                success = false;
                captcha = true;
                exc = e;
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
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	try {
				// On success the first page reloads and edit mode ends, which empties the
				// composer.
				if (success) {
					new GetComments(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					exitEditMode();
				}
                if (captcha) {
                    showCaptcha(exc, from_group);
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
	 * Fetches the post by owner and id, then takes the author's name and avatar, the signer name
	 * and the repost source's name and photo from the users and groups returned. Finally it
	 * renders with setContent(false).
	 */
	class GetWallPost extends AsyncTask<Object, Void, Void>{
		long poll_id;
		private long oid;
		int res;
		ProgressDialog pd;
		long vote_id;
		WallMessageObject wmo;
		Boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getActivity().getResources().getString(R.string.plasewait));
			pd.show();
		}
		@Override
		protected Void doInBackground(Object... params) {
			try {
				wmo = api.getWallById(owner_id, post_id);
			} catch (Exception e) {
				helper.WriteError("Can't get wall message. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			if (success) {
				wallm = wmo.wallMessages.get(0);
				// Negative ids are communities; a community matches when from_id equals -gid, e.g.
				// from_id -42 matches gid 42.
				if (wallm.from_id < 0) {wallm.isGroup = true;}
				for (int b=0; b<wmo.users.size();b++) {
					if(!wallm.isGroup) {
						if (wallm.from_id == wmo.users.get(b).uid) {
							first_n = wmo.users.get(b).first_name;
							last_n = wmo.users.get(b).last_name;
							photo_medium_rec = wmo.users.get(b).photo_200;
						}
					}
					if (wallm.signer_id ==  wmo.users.get(b).uid) {
						signerName = wmo.users.get(b).first_name+" "+wmo.users.get(b).last_name;
					}
					if (wallm.copy_owner_id > 0 && wallm.copy_owner_id == wmo.users.get(b).uid) {
						copy_owner_name = wmo.users.get(b).first_name+" "+wmo.users.get(b).last_name;
						copy_photo = wmo.users.get(b).photo_200;
					}
				}
				for (int b=0; b<wmo.groups.size(); b++) {
					if (wallm.isGroup) {
						if (wallm.from_id == -wmo.groups.get(b).gid) {
							first_n = wmo.groups.get(b).name;
							last_n = "";
							photo_medium_rec = wmo.groups.get(b).photo;
						}
					}
					if (wallm.copy_owner_id < 0 ) {
						if (wallm.copy_owner_id == -wmo.groups.get(b).gid) {
							group_name = wmo.groups.get(b).name;
							copy_photo = wmo.groups.get(b).photo;
						}
					}
				}
				// Content fetched here is always a wall post, so the wallm branch of setContent is
				// chosen.
				fromNews = false;
				setContent(false);
			}
			pd.cancel();
		} catch(Exception ignored){}
	}
}

	/**
	 * Loads a poll with parameters (owner, poll id) and rebuilds the answer rows. Voters see
	 * counts and percentages, and can open the voter list for public polls. Users who have not
	 * voted get a vote button on each answer.
	 */
	class GetPoll extends AsyncTask<Object, Void, Void>{
		long poll_id;
		private long oid;
		VkPoll poll;
		Boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			vkExtendedPostPollItemsLayout.removeAllViews();
			pollProgressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Object... params) {
			oid = (Long)params[0];
			poll_id = (Long)params[1];
			helper.WriteError("POLL "+String.valueOf(poll_id)+" "+String.valueOf(oid));
			try {
				poll = api.getPoll(poll_id, oid);
			} catch (Exception e) {
				helper.WriteError("Can't get poll. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			if (success) {
				String publicPoll = getActivity().getResources().getString(R.string.publicPoll);
				String string = getActivity().getResources().getString(R.string.anonymPoll);
				String peopleVoted = getActivity().getResources().getString(R.string.people_voted);
				// Anonymous polls show only a label; public polls add the number of voters.
				vkExtendedPostPollNote.setText(poll.anonymous ? string : publicPoll + ". " + poll.votes + " " + peopleVoted + ".");
				if (poll.userVoted) {
					changeDecisionButton.setVisibility(View.VISIBLE);
					changeDecisionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							new RemoveVote().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poll.owner_id, poll.id, poll.answer_id);
						}
					});
				}
				else changeDecisionButton.setVisibility(View.GONE);
				for (int i=0; i<poll.answers.size(); i++){
					final int curr = i;
					View pollView = getActivity().getLayoutInflater().inflate(R.layout.vote_item_view, null);
					TextView title = (TextView) pollView.findViewById(R.id.title);
					TextView votersCount = (TextView) pollView.findViewById(R.id.votersCount);
					TextView percentage = (TextView) pollView.findViewById(R.id.percentage);
					ProgressBar progressBar = (ProgressBar) pollView.findViewById(R.id.progressBar);
					RoundedButton voteButton = (RoundedButton) pollView.findViewById(R.id.voteButton);
					voteButton.setTransparent(true);
					title.setText(poll.answers.get(i).text);
					if (poll.userVoted) {
						votersCount.setText(String.valueOf(poll.answers.get(i).votes));
						percentage.setText(String.valueOf(poll.answers.get(i).rate) + "%");
						progressBar.setProgress(poll.answers.get(i).rate);
						if (poll.answers.get(i).votes > 0 && !poll.anonymous) pollView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent;
								if (helper.isTablet(getActivity())) {
									intent = new Intent(getActivity(), FloatingActivity.class);
								} else {
									intent = new Intent(getActivity(), MainFragmentActivity.class);
								}
								intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
								intent.putExtra("uid", owner_id);
								intent.putExtra("poll_id", poll_id);
								intent.putExtra("answer_id", poll.answers.get(curr).id);
								intent.putExtra("LOAD_POLL_VOTERS", true);
								startActivity(intent);
							}
						});
					} else {
						votersCount.setVisibility(View.GONE);
						percentage.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						voteButton.setVisibility(View.VISIBLE);
						voteButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								new Vote().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poll.owner_id, poll.id, poll.answers.get(curr).id);
							}
						});
					}
					vkExtendedPostPollItemsLayout.addView(pollView);
				}
				pollProgressBar.setVisibility(View.GONE);
			}
		} catch(Exception e){helper.WriteDebug("lol "+e.getMessage());}
		}
	}
	
	/**
	 * Removes the user's vote with parameters (owner, poll id, answer id).
	 */
	class RemoveVote extends AsyncTask<Object, Void, Void>{
		long poll_id;
		private long oid;
		int res;
		long vote_id;
		Boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			vkExtendedPostPollItemsLayout.removeAllViews();
			pollProgressBar.setVisibility(View.VISIBLE);
			changeDecisionButton.setVisibility(View.GONE);
		}
		@Override
		protected Void doInBackground(Object... params) {
			oid = (Long)params[0];
			poll_id = (Long)params[1];
			vote_id = (Long)params[2];
			try {
				res =  api.deletePollVote(poll_id, vote_id, oid);
			} catch (Exception e) {
				helper.WriteError("Can't add like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			// The poll is reloaded whatever the API returns, so the answers cleared in
			// onPreExecute come back. The spinner is hidden either way.
			new GetPoll().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, poll_id);
			pollProgressBar.setVisibility(View.GONE);
		} catch(Exception e){helper.WriteDebug("lol");}
		}
	}

	/**
	 * Votes for one answer with parameters (owner, poll id, answer id).
	 */
	class Vote extends AsyncTask<Object, Void, Void>{
		long poll_id;
		private long oid;
		int res;
		long vote_id;
		Boolean success = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			vkExtendedPostPollItemsLayout.removeAllViews();
			pollProgressBar.setVisibility(View.VISIBLE);
			changeDecisionButton.setVisibility(View.GONE);
		}
		@Override
		protected Void doInBackground(Object... params) {
			oid = (Long)params[0];
			poll_id = (Long)params[1];
			vote_id = (Long)params[2];
			try {
				res = api.addPollVote(poll_id, vote_id, oid, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't add like. " + e.getMessage());
				success = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			// As in RemoveVote, the poll is reloaded whatever the result: with the new counts,
			// or as it was when the vote failed.
			new GetPoll().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oid, poll_id);
			pollProgressBar.setVisibility(View.GONE);
		} catch(Exception ignored){}
		}
	}

	/**
	 * Posts a sticker as a comment with parameters (from_group, sticker id). On success it reloads
	 * the comments and empties the composer through exitEditMode.
	 */
	class SendSticker extends AsyncTask<Object, Integer, Void> {
		ProgressDialog dialog;
		boolean from_group;
		int sticker_id;
		Boolean success = true;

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
		protected Void doInBackground(Object... params) {
			from_group = (Boolean) params[0];
			sticker_id = (Integer) params[1];
			try {
				api.sendStickerWallComment(owner_id, post_id, sticker_id, from_group);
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
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (success) {
					new GetComments(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					exitEditMode();
				}
				dialog.cancel();
			} catch (Exception e) {
				helper.WriteDebug("FUCK!");
			}
		}
	}
}
