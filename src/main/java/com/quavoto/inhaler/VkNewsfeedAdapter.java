/*
 * Renders a list of news items as card rows, each showing the author, repost header, text,
 * like/comment/repost counters, attachments and optionally recent comments. getView inflates a
 * card once per recycled row, caches its child views in a ViewHolder kept in the row's tag, and
 * rebinds every field on each call, toggling visibility so nothing from a previous item leaks
 * through. Like and unlike requests run as background tasks that change the item in the shared
 * list and then call notifyDataSetChanged, which makes getView rebind the row. Shared click
 * listeners find their item through list positions stored on the tapped view, while the
 * constructor builds a section index from the first character of each item's from_id.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.AudioView;
import com.quavoto.views.DocumentView;
import com.quavoto.views.ImageTextButton;
import com.quavoto.views.ResizableImageView;
import com.quavoto.views.VideoView;
import com.quavoto.views.WikiPageView;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.perm.kate.api.Api;
import com.perm.kate.api.Comment;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Backs a ListView, with the list handed to the constructor as its data; the Filterable and
 * SectionIndexer parts rely on original, alphaIndexer and sections, which are declared at the end
 * of the class.
 */
public class VkNewsfeedAdapter extends ArrayAdapter<NewsItem> implements Filterable, SectionIndexer {
	private LayoutInflater inflater;
	private Api api;
	private Activity activity;
	/**
	 * The same list object passed to the superclass, so changes made through it by the like tasks
	 * and click listeners reach the adapter's data; a rebind needs notifyDataSetChanged.
	 */
	private final List<NewsItem> list;

	/**
	 * Never set inside this class; it only picks which activity the comments button opens, and the
	 * default false selects MainFragmentActivity.
	 */
	boolean tabletMode = false;
	/**
	 * Used only by the repost button, which calls shareItem on it when it is one of the four known
	 * fragment types; when null, the repost button does nothing.
	 */
	Fragment mParentFragment;

	// add doc to my docs async task
	Long docIdToAdd;
	/**
	 * AddDocToMyDocs copies this field and docAKey in onPreExecute, which runs when the task is
	 * executed, so they must be set before execute is called.
	 */
	Long docOwnerId;
	String docAKey;

	Typeface tf;

	/**
	 * Animation high-water mark: a row animates only when its position is at least this value, and
	 * each animated bind raises it by one.
	 */
	public int lastposition = 0;
	/**
	 * Set from outside; while false no row animates and lastposition stays unchanged.
	 */
	public boolean allowAnimate = false;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Reusable parallel lists filled by photoClick for one post at a time; the same index in all
	 * three refers to the same photo.
	 */
	ArrayList<String> photoURLs = new ArrayList<String>();
	ArrayList<String> photoUIDs = new ArrayList<String>();
	ArrayList<String> photoPIDs = new ArrayList<String>();

	/**
	 * When true, the cards have a white background and no bottom button bar, the comments button
	 * is disabled and each item's comments list is shown.
	 */
	boolean showComments = false;

	Photo attachPhoto = new Photo();

	/**
	 * Chooses the id the avatar click opens: from_id when true, source_id otherwise.
	 */
	boolean from_comments = false;

	/**
	 * Shared by all rows and recomputed only when a new row is inflated, so recycled rows use the
	 * width from the most recent inflation.
	 */
	int layoutWidth = 0;
	float maxPhotoLayoutWidht;

	/**
	 * Display height in pixels, read once in the constructor; getView declares a local of the same
	 * name for photo sizing, which hides this field there.
	 */
	int height;
	Resources resources;
	/**
	 * Decoded once per adapter and shared by every row; the marked variants are recoloured by the
	 * theme to show that the current user has liked or reposted.
	 */
	Bitmap like_marked, like, repost_marked, repost, comments;

	/**
	 * Fixed height of the horizontal photo and video strips used when a post has more than one
	 * attachment of that kind.
	 */
	int photoLayoutHeight;

	/**
	 * Disc cache of the image loader, used to check whether a full-size photo is already stored
	 * before falling back to the small URL.
	 */
	DiscCacheAware discCacheAware;

	String showFull;

	/**
	 * Besides storing its arguments, builds the section index, decodes the counter icons and reads
	 * the sizes getView needs. The list must be non-empty for section lookups to return anything
	 * useful, and each item's from_id is only read as text.
	 */
	public VkNewsfeedAdapter(Activity context, List<NewsItem> newsItems, boolean showComments, boolean from_comments, Fragment parentFragment) {
		super(context, R.layout.vk_profile_card, newsItems);
		this.activity = context;
		this.list = newsItems;
		this.from_comments = from_comments;
		this.showComments = showComments;
		this.mParentFragment = parentFragment;

		// Shallow snapshot of the items in their order at construction; later changes to list are
		// not copied into it.
		original = new ArrayList<NewsItem>(list);
		alphaIndexer = new HashMap<String, Integer>();

		int size = list.size();

		for (int x = 0; x < size; x++) {
			NewsItem s = list.get(x);

			// Section key is the first character of the id's decimal text, so from_id 123 gives
			// "1" and a negative id such as -45 gives "-".
			String ch = String.valueOf(s.from_id).substring(0, 1);

			// put overwrites any earlier entry, so each key ends up mapping to the last index
			// whose id starts with that character; for ids 17, 12 and 30 at indices 0 to 2 it maps
			// "1" to 1 and "3" to 2.
			alphaIndexer.put(ch, x);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// Sorted as strings, so "-" comes before the digits and the digits run from "0" to "9".
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One API client per adapter, built from the account token present at construction and
		// used by all like, unlike and add-document tasks.
		api = new Api(Account.access_token, Const.API_ID);

		tf = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");

		maxPhotoLayoutWidht = activity.getResources().getDimension(R.dimen.max_photo_layout_width);

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		height = display.getHeight();

		resources = activity.getResources();

		// Each heart bitmap is decoded separately, so recolouring the marked copy leaves the plain
		// one unchanged.
		like_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_heart));
		like = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_heart);

		repost_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_rupor));
		repost = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_rupor);

		comments = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_comm);

		photoLayoutHeight = resources.getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);

		discCacheAware = imageLoader.getDiscCache();

		showFull = activity.getString(R.string.expand_text);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;

		if (convertView == null) {
			// Usable card width: the parent width minus side spacing on both sides and a 9dp
			// margin. For example, a 720px parent with 16px spacing and the margin converting to
			// 27px gives 720 - (32 + 27) = 661px.
			layoutWidth = parent.getWidth() - ((resources.getDimensionPixelSize(R.dimen.profile_card_side_spacing) * 2) + helper.dipToPixels(activity, 9));

			// Capped by the dimension resource only in landscape; in portrait a wide parent keeps
			// its full computed width.
			if (layoutWidth > maxPhotoLayoutWidht && helper.isLandscape(activity)) { 
				layoutWidth = (int)maxPhotoLayoutWidht;
			}

			row = inflater.inflate(R.layout.vk_profile_card, null, false);

			// Minimum height is in pixels, not dp.
			row.setMinimumHeight(55);

			// Filled once per inflated row and kept in the row's tag, so later binds of the
			// recycled row skip the findViewById lookups.
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.mainLayout = row.findViewById(R.id.main_layout);

			viewHolder.photoNoteLayout = row.findViewById(R.id.photoNoteLayout);

			viewHolder.photoNote = (TextView)row.findViewById(R.id.photoNote);

			viewHolder.animation = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);

			viewHolder.name = (TextView)row.findViewById(R.id.vkProfileCardName);

			viewHolder.date = (TextView)row.findViewById(R.id.vkProfileCardDate);

			viewHolder.message = (TextView)row.findViewById(R.id.vkProfileCardMessage);

			viewHolder.signerID = (TextView)row.findViewById(R.id.vkProfileCardSignerID);

			viewHolder.signLayout = row.findViewById(R.id.vkProfileCardSignerIDLayout);

			viewHolder.pollQuestion = (TextView)row.findViewById(R.id.vkProfileCardPollQuestion);

			viewHolder.copyOwnerName = (TextView)row.findViewById(R.id.vkProfileCardCopyOwnerName);

			viewHolder.copyText = (TextView)row.findViewById(R.id.vkProfileCardCopyText);

			viewHolder.copyDate = (TextView)row.findViewById(R.id.vkProfileCardCopyDate);

			viewHolder.copyavatar = (ImageView)row.findViewById(R.id.vkProfileCardCopyImage);

			viewHolder.noteCaption = (TextView)row.findViewById(R.id.vkProfileCardNoteCaption);

			viewHolder.avatar = (ImageView)row.findViewById(R.id.vkProfileCardAvatar);

			viewHolder.likes = (ImageTextButton)row.findViewById(R.id.vkProfileCardLikesButton);

			// Focusable children inside a list row keep the ListView from delivering item clicks
			// to the row itself, so each counter button is made unfocusable.
			viewHolder.likes.setFocusable(false);

			viewHolder.comments = (ImageTextButton)row.findViewById(R.id.vkProfileCardCommentsButton);

			viewHolder.comments.setFocusable(false);

			// The comments icon never changes, so it is set once at inflation, while the like and
			// repost icons are swapped on every bind.
			viewHolder.comments.setImageBitmap(comments);

			viewHolder.reposts = (ImageTextButton)row.findViewById(R.id.vkProfileCardRepostButton);

			viewHolder.reposts.setFocusable(false);

			viewHolder.vkProfileCardAllLayout = (ViewGroup)row.findViewById(R.id.vkProfileCardAllLayout);

			viewHolder.vkProfileCardVideoAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardVideoAttachment);

			viewHolder.vkProfileCardPhotoAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardPhotoAttachment);

			viewHolder.vkProfileCardDocAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardDocAttachment);

			viewHolder.vkProfileCardLinkAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardLinkAttachment);

			viewHolder.vkProfileCardPollAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardPollAttachment);

			viewHolder.vkProfileCardNoteAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardNoteAttachment);

			viewHolder.vkProfileCardPhotoAttachmentScrollView = row.findViewById(R.id.vkProfileCardPhotoAttachmentScrollView);

			viewHolder.vkProfileCardAttachmentsLayout = row.findViewById(R.id.vkProfileCardAttachmentsLayout);

			viewHolder.repostSignLayout = row.findViewById(R.id.vkProfileCardCopyUSERLayout);

			viewHolder.contentLayout = row.findViewById(R.id.vkProfileCardContent);

			viewHolder.online = (TextView)row.findViewById(R.id.vkProfileCardOnline);

			viewHolder.vkProfileCardPageAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardPageAttachment);

			viewHolder.vkProfileCardAudioAttachment = (ViewGroup)row.findViewById(R.id.vkProfileCardAudioAttachment);

			viewHolder.vkProfileCardAttachmentsLayout.setFocusable(false);

			viewHolder.vkProfileCardPhotoAttachmentScrollView.setFocusable(false);

			viewHolder.vkProfileCardVideoAttachmentScrollView = row.findViewById(R.id.vkProfileCardVideoAttachmentScrollView);

			viewHolder.vkProfileCardVideoAttachmentScrollView.setFocusable(false);

			viewHolder.vkProfileCardBottomLayout = row.findViewById(R.id.vkProfileCardBottomLayout);

			viewHolder.vkProfileCardCommentsLayout = (ViewGroup)row.findViewById(R.id.vkProfileCardCommentsLayout);

			viewHolder.vkProfileCardCommentsListLayout = (ViewGroup)row.findViewById(R.id.vkProfileCardCommentsListLayout);

			viewHolder.vkProfileCardLastCommentsCount = (TextView)row.findViewById(R.id.vkProfileCardLastCommentsCount);

			viewHolder.pollQuestion.setTextColor(Lounge.mTheme.mDarkenColor);

			// Set only when a row is inflated; the later bottom bar toggle is skipped while
			// showComments is on, so the bar stays hidden for the adapter's lifetime.
			if (showComments) {
				viewHolder.mainLayout.setBackgroundColor(Color.WHITE);

				viewHolder.vkProfileCardBottomLayout.setVisibility(View.GONE);
			}

			viewHolder.showMore = (TextView)row.findViewById(R.id.show_more_text);

			viewHolder.showMore.setTextColor(Lounge.mTheme.mDarkenColor);

			// Size for one video in a multi-video strip: the helper is given the video constants
			// with the strip height, and only the first value is used as the width.
			Pair<Integer, Integer> videodims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, 0, photoLayoutHeight, false); 

			// size video views to the attachment height
			for (int i = 0; i < viewHolder.vkProfileCardVideoAttachment.getChildCount(); i++) {
				// Only the video views already in the inflated layout are sized here; views added
				// during binds are sized in the video section below.
				VideoView iv = (VideoView)viewHolder.vkProfileCardVideoAttachment.getChildAt(i);

				iv.setLayParams(new RelativeLayout.LayoutParams(videodims.first, photoLayoutHeight));
			}

			// set onclick listeners to images
			for (int i = 0; i < viewHolder.vkProfileCardPhotoAttachment.getChildCount(); i++) {
				ResizableImageView iv = (ResizableImageView)viewHolder.vkProfileCardPhotoAttachment.getChildAt(i);

				// One shared listener per photo view; which photo and post it opens comes from the
				// tag set on each bind, not from this setup.
				iv.setOnClickListener(photoClick);
			}

			// A single link view is inflated and added per row and rebound on every call, so a
			// post can show at most one link.
			viewHolder.link0 = inflater.inflate(R.layout.link_view, null);
			viewHolder.vkProfileCardLinkAttachment.addView(viewHolder.link0);

			row.setTag(viewHolder);
		}
		else {
			row = convertView;
		}

		final ViewHolder holder = (ViewHolder) row.getTag();

		// Records which item this row now shows, so image callbacks that finish after the row has
		// been recycled can tell that they are stale.
		holder.position = position;

		final NewsItem wallm = list.get(position);

		if (!showComments) {
			// Photo-only feed entries have no like, comment or repost bar; every other type shows
			// it.
			if (wallm.type.equals("photo") || wallm.type.equals("wall_photo")) {
				if (holder.vkProfileCardBottomLayout.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardBottomLayout.setVisibility(View.GONE);
				}
			}
			else {
				if (holder.vkProfileCardBottomLayout.getVisibility() == View.GONE) {
					holder.vkProfileCardBottomLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		if (wallm.signer_id != 0) {
			if (holder.signLayout.getVisibility() == View.GONE) {
				holder.signLayout.setVisibility(View.VISIBLE);
			}

			holder.signerID.setText(wallm.signerName);

			// A new listener on each bind captures the current item; reusing the old one would
			// open the signer of whatever item the row showed before.
			holder.signLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.launchProfileActivity(activity, wallm.signer_id);
				}
			});
		}
		else {
			if (holder.signLayout.getVisibility() == View.VISIBLE) {
				holder.signLayout.setVisibility(View.GONE);
			}
		}

		// A user item shows the online marker, full name and a profile link, while a group item
		// never shows the marker, uses only first_name as its name and opens the group screen.
		if (!wallm.isGroup) {
			if (wallm.mainUserOnline) {
				if (holder.online.getVisibility() == View.GONE) {
					holder.online.setVisibility(View.VISIBLE);
				}
			}
			else {
				if (holder.online.getVisibility() == View.VISIBLE) {
					holder.online.setVisibility(View.GONE);
				}
			}

			holder.name.setText(wallm.first_name + " " + wallm.last_name); 

			imageLoader.displayImage(wallm.photo_medium_rec, holder.avatar);

			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (from_comments) {
						helper.launchProfileActivity(activity, wallm.from_id);
					} else {
						helper.launchProfileActivity(activity, wallm.source_id);
					}
				}
			});
		}
		else {
			if (holder.online.getVisibility() == View.VISIBLE) {
				holder.online.setVisibility(View.GONE);
			}

			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (from_comments) {
						helper.launchGroupActivity(activity, wallm.from_id);
					} else {
						helper.launchGroupActivity(activity, wallm.source_id);
					}
				}
			});

			holder.name.setText(wallm.first_name); 

			imageLoader.displayImage(wallm.photo_medium_rec, holder.avatar);
		}

		holder.date.setText(helper.getDate(activity, wallm.date, true));

		// The "show more" label is hidden first and shown again only if the repost text or the
		// message below is cut off.
		if (holder.showMore.getVisibility() == View.VISIBLE) {
			holder.showMore.setVisibility(View.GONE);
		}

		// The sign of copy_owner_id chooses the header: positive shows copy_owner_name, negative
		// shows group_name, and zero hides the repost header. copyDate is set in every case, even
		// when the header is hidden.
		if (wallm.copy_owner_id > 0) {
			holder.copyOwnerName.setText(wallm.copy_owner_name);

			imageLoader.displayImage(wallm.copy_photo, holder.copyavatar);

			if (holder.repostSignLayout.getVisibility() == View.GONE) {
				holder.repostSignLayout.setVisibility(View.VISIBLE);
			}
		}
		else if (wallm.copy_owner_id < 0) {
			holder.copyOwnerName.setText(wallm.group_name);

			imageLoader.displayImage(wallm.copy_photo, holder.copyavatar);

			if (holder.repostSignLayout.getVisibility() == View.GONE) {
				holder.repostSignLayout.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (holder.repostSignLayout.getVisibility() == View.VISIBLE) {
				holder.repostSignLayout.setVisibility(View.GONE);
			}
		}

		if (wallm.copy_text.length() > 0) {
			if (holder.copyText.getVisibility() == View.GONE) {
				holder.copyText.setVisibility(View.VISIBLE);
			}

			// Text longer than 200 characters becomes its first 199 characters plus "...": a
			// 250-character repost shows 202 characters and turns on the "show more" label.
			if (wallm.copy_text.length() > 200) {
				holder.copyText.setText(wallm.copy_text.substring(0, 199) + "...");

				holder.showMore.setVisibility(View.VISIBLE);
			}
			else {
				holder.copyText.setText(wallm.copy_text);
			}
		}
		else {
			if (holder.copyText.getVisibility() == View.VISIBLE) {
				holder.copyText.setVisibility(View.GONE);
			}
		}

		holder.copyDate.setText(helper.getDate(activity, wallm.copy_date, true));

		// A zero count leaves the like and repost buttons visible with empty text, while a zero
		// comment count hides the comments button entirely.
		if (wallm.like_count > 0) {
			holder.likes.setText(String.valueOf(wallm.like_count));
		}
		else {
			holder.likes.setText("");
		}

		if (wallm.comment_count > 0) {
			holder.comments.setText(String.valueOf(wallm.comment_count));

			if (holder.comments.getVisibility() == View.GONE) {
				holder.comments.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (holder.comments.getVisibility() == View.VISIBLE) {
				holder.comments.setVisibility(View.GONE);
			}
		}

		if (wallm.repost_count > 0) {
			holder.reposts.setText(String.valueOf(wallm.repost_count));
		}
		else {
			holder.reposts.setText("");
		}

		if (wallm.user_like) {
			holder.likes.setTextColor(Lounge.mTheme.mAccentColor);

			holder.likes.setImageBitmap(like_marked);
		}
		else {
			// Grey used for counters the current user has not acted on; the accent colour marks
			// liked or reposted items.
			holder.likes.setTextColor(0xff9C9C9C);

			holder.likes.setImageBitmap(like);
		}

		if (wallm.user_reposted) {
			holder.reposts.setTextColor(Lounge.mTheme.mAccentColor);

			holder.reposts.setImageBitmap(repost_marked);
		}
		else {
			holder.reposts.setTextColor(0xff9C9C9C);

			holder.reposts.setImageBitmap(repost);
		}

		// Whether to like or unlike is decided from user_like when tapped. The owner is source_id,
		// else from_id, else 0, and the task gets the position so it can update the right list
		// item when it finishes.
		holder.likes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!wallm.user_like) {
					Long postid = wallm.post_id;

					Long usrid = 0L;

					if (wallm.source_id != 0) {
						usrid = wallm.source_id;
					}
					else if (wallm.from_id != 0) {
						usrid = wallm.from_id;
					}

					SetLike setLike = new SetLike();

					// Parameter order must match what the task's doInBackground casts: owner as
					// Long, post id as Long, position as Integer.
					setLike.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usrid, postid, position);
				}
				else {
					Long postid = wallm.post_id;

					Long usrid = 0L;

					if (wallm.source_id != 0) {
						usrid = wallm.source_id;
					}
					else if (wallm.from_id != 0) {
						usrid = wallm.from_id;
					}

					DeleteLike deleteLike = new DeleteLike();

					deleteLike.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usrid, postid, position);
				}
			}
		});

		// Uses the same owner choice as the like button, then hands off to the parent fragment's
		// shareItem; a parent of any other type ignores the tap.
		holder.reposts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mParentFragment != null) {
					Long postID = wallm.post_id;

					Long ownerID = 0L;

					if (wallm.source_id != 0) {
						ownerID = wallm.source_id;
					}
					else if (wallm.from_id != 0) {
						ownerID = wallm.from_id;
					}

					if (mParentFragment instanceof VkNewsfeedFragment) {
						((VkNewsfeedFragment)mParentFragment).shareItem(postID, ownerID, position);
					}
					else if (mParentFragment instanceof VkFeedbackCommentsFragment) {
						((VkFeedbackCommentsFragment)mParentFragment).shareItem(postID, ownerID, position);
					}
					else if (mParentFragment instanceof VkSearchFragment) {
						((VkSearchFragment)mParentFragment).shareItem(postID, ownerID, position);
					}
					else if (mParentFragment instanceof VkBookmarksFragment) {
						((VkBookmarksFragment)mParentFragment).shareItem(postID, ownerID, position);
					}
				}
			}
		});

		// In comments mode the button is disabled, and no new listener is set on the row.
		if (showComments) {
			holder.comments.setEnabled(false);
		}
		else {
			holder.comments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent;

					if (tabletMode) { 
						intent = new Intent(activity, FloatingActivity.class);
					}
					else { 
						intent = new Intent(activity, MainFragmentActivity.class);
					}

					// The extras describe the post for the opened screen, with the fragment chosen
					// by the numeric code in the "fragment" extra.
					intent.putExtra("fragment", 4);

					intent.putExtra("owner_id", wallm.source_id);
					intent.putExtra("post_id", wallm.post_id);

					intent.putExtra("first_name", wallm.first_name);
					intent.putExtra("last_name", wallm.last_name);

					intent.putExtra("copy_owner_name", wallm.copy_owner_name);
					intent.putExtra("group_name", wallm.group_name);
					intent.putExtra("photo_medium_rec", wallm.photo_medium_rec);

					intent.putExtra("copy_owner_id", wallm.copy_owner_id);

					intent.putExtra("unparsed", wallm.unparsedJSON);

					boolean my = false;

					// mypage is true only when the post's source is the logged-in account's user
					// id.
					if (wallm.source_id == Account.user_id) {
						my = true;
					}

					intent.putExtra("mypage", my);

					intent.putExtra("comment", true);
					intent.putExtra("from_news", true);

					activity.startActivity(intent);
				}
			});
		}

		// Counts tagged photos among the attachments; any count above zero later replaces the
		// message text with the tagged-in-photos string.
		int photoTagsCount = 0;

		if (wallm.mAttachments != null) {
			if (holder.vkProfileCardAttachmentsLayout.getVisibility() == View.GONE) {
				holder.vkProfileCardAttachmentsLayout.setVisibility(View.VISIBLE);
			}

			if (wallm.mAttachments.photos != null) {
				if (holder.vkProfileCardPhotoAttachmentScrollView.getVisibility() == View.GONE) {
					holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.VISIBLE);
				}

				if (holder.vkProfileCardPhotoAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardPhotoAttachment.setVisibility(View.VISIBLE);
				}

				// The photo views are the children already in the inflated layout, and each bind
				// reuses the first count of them.
				int photoAttachmentsCount = wallm.mAttachments.photos.size();

				// Surplus photo views left from an earlier item with more photos are cleared and
				// hidden.
				for (int x = photoAttachmentsCount; x < holder.vkProfileCardPhotoAttachment.getChildCount(); x++) {
					final ImageView iiv = (ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(x);

					iiv.setImageDrawable(null);

					if (iiv.getVisibility() == View.VISIBLE) {
						iiv.setVisibility(View.GONE);
					}
				}

				// Several photos go in a full-width strip of fixed height, with a note such as "3
				// photos" made from the count and the lowercased photos string.
				if (photoAttachmentsCount > 1) {
					holder.vkProfileCardPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoLayoutHeight));

					holder.photoNote.setText(String.valueOf(photoAttachmentsCount) + " " + resources.getString(R.string.photos).toLowerCase());
				}

				int width, height;

				for (int i = 0; i < photoAttachmentsCount; i++) {
					final Photo p = wallm.mAttachments.photos.get(i);

					if (p.isTag) {
						photoTagsCount++;
					}

					final ResizableImageView iv = (ResizableImageView)holder.vkProfileCardPhotoAttachment.getChildAt(i);

					if (iv.getVisibility() == View.GONE) {
						iv.setVisibility(View.VISIBLE);
					}

					iv.setImageDrawable(null);

					// Tag read by photoClick: key 0 is this photo's index in the post, key 1 the
					// post's list position; for the second photo of row 7 it is {0=1, 1=7}.
					HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

					map.put(0, i);
					map.put(1, position);

					iv.setTag(map);

					// A single photo fills the card width, and the helper derives its height from
					// the photo's own width and height; the multi-photo note is hidden.
					if (photoAttachmentsCount == 1) {
						Pair<Integer, Integer> dms = helper.getResizedDimensions(p.width, p.height, layoutWidth, 0, true); 

						width = layoutWidth;
						height = dms.second;

						holder.vkProfileCardPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(width, height));

						iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

						if (holder.photoNoteLayout.getVisibility() == View.VISIBLE) {
							holder.photoNoteLayout.setVisibility(View.GONE);
						}

						iv.setPadding(0, 0, 0, 0);

						iv.setAdjustViewBounds(false);
					}
					else {
						final ImageView iv0 = (ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(i);

						iv0.setPadding(2, 2, 2, 2);

						if (holder.photoNoteLayout.getVisibility() == View.GONE) {
							holder.photoNoteLayout.setVisibility(View.VISIBLE);
						}

						// In a strip, every photo has the strip height and a width scaled from its
						// own proportions.
						width = helper.getResizedDimensions(p.width, p.height, 0, photoLayoutHeight, false).first;
						height = photoLayoutHeight;

						iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

						iv.setPadding(2, 2, 2, 2);

						iv.setAdjustViewBounds(true);
					}

					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

					boolean bigCached;

					// A full-size image already on disc is used even when the connection rules
					// would pick the small URL, because no download is needed.
					if (DiscCacheUtil.findInCache(p.src_big, discCacheAware) != null) {
						bigCached = true;
					}
					else {
						bigCached = false;
					}

					String path;

					// Picks the full-size URL when big photos are allowed on mobile and Wi-Fi is
					// off, provided that either the EDGE option is on and a mobile connection
					// exists, or the EDGE option is off and the link is not EDGE. On Wi-Fi it
					// always picks the full size, and it also does so when that image is already
					// in the disc cache. Otherwise it falls back to p.src.
					if ((Prefs.bigPhotosOn3G && !Lounge.mWifiConnection) &&
							(Prefs.bigPhotosOnEDGE ? Lounge.mMobileConnection : !Lounge.mEdgeConnection)) {
						// For example, with the 3G option on, Wi-Fi off, the EDGE option off and
						// an EDGE link, this branch is skipped, and the small URL is used unless
						// the full-size image is cached.
						path = p.src_big;
					}
					else if (Lounge.mWifiConnection) {
						path = p.src_big;
					}
					else if (bigCached) {
						path = p.src_big;
					}
					else {
						path = p.src;
					}

					// The bitmap is loaded at the computed view size rather than displayed
					// straight into the view, so the callback alone decides whether to apply it.
					imageLoader.loadImage(path, new ImageSize(width, height), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
							// Applies the image only while the row still shows the same position;
							// a recycled row keeps the blank drawable set above, and failed or
							// cancelled loads leave it blank too.
							if (holder.position == position) {
								iv.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				}
			}
			else {
				if (holder.vkProfileCardPhotoAttachmentScrollView.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.GONE);
				}

				if (holder.vkProfileCardPhotoAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardPhotoAttachment.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.videos != null) {
				if (holder.vkProfileCardVideoAttachmentScrollView.getVisibility() == View.GONE) {
					holder.vkProfileCardVideoAttachmentScrollView.setVisibility(View.VISIBLE);
				}

				int videoAttachmentsCount = wallm.mAttachments.videos.size();

				// Surplus video views from an earlier item are hidden, not removed, so they can be
				// reused later.
				for (int i = videoAttachmentsCount; i < holder.vkProfileCardVideoAttachment.getChildCount(); i++) {
					View v = (VideoView)holder.vkProfileCardVideoAttachment.getChildAt(i);

					if (v.getVisibility() == View.VISIBLE) {
						v.setVisibility(View.GONE);
					}
				}

				for (int i = 0; i < videoAttachmentsCount; i++) {
					VideoView video = (VideoView)holder.vkProfileCardVideoAttachment.getChildAt(i);

					// getChildAt returns null past the last child, which is when another VideoView
					// is created and added, so the container grows to the largest video count
					// seen.
					if (video == null) {
						video = new VideoView(activity);

						holder.vkProfileCardVideoAttachment.addView(video);
					}

					video.setVideo((wallm.mAttachments.videos.get(i)));

					if (video.getVisibility() == View.GONE) {
						video.setVisibility(View.VISIBLE);
					}

					// One video fills the card width, with its height derived by the helper from
					// the video constants; several share the strip height.
					if (videoAttachmentsCount == 1) {
						Pair<Integer, Integer> dims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, layoutWidth, 0, true); 

						holder.vkProfileCardVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));

						video.setLayParams(new RelativeLayout.LayoutParams(layoutWidth, dims.second));
					}
					else {
						Pair<Integer, Integer> dims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, 0, photoLayoutHeight, false); 

						video.setLayParams(new RelativeLayout.LayoutParams(dims.first, photoLayoutHeight));

						holder.vkProfileCardVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoLayoutHeight));
					}
				}
			}
			else {
				if (holder.vkProfileCardVideoAttachmentScrollView.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardVideoAttachmentScrollView.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.audios != null) {
				if (holder.vkProfileCardAudioAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardAudioAttachment.setVisibility(View.VISIBLE);
				}

				int audioAttachmentsCount = wallm.mAttachments.audios.size();

				for (int i = audioAttachmentsCount; i < holder.vkProfileCardAudioAttachment.getChildCount(); i++) {
					AudioView av = (AudioView)holder.vkProfileCardAudioAttachment.getChildAt(i);

					if (av.getVisibility() == View.VISIBLE) {
						av.setVisibility(View.GONE);
					}
				}

				for (int i = 0; i < audioAttachmentsCount; i++) {
					// Missing audio views are created on demand; the two shared listeners are
					// attached only at creation, because they read their targets from the view.
					AudioView audio = (AudioView)holder.vkProfileCardAudioAttachment.getChildAt(i);

					if (audio == null) {
						audio = new AudioView(activity);

						holder.vkProfileCardAudioAttachment.addView(audio);

						audio.getImageButton().setOnClickListener(audioClick);

						audio.setOnClickListener(audioNormalClick);
					}

					// The shared listeners depend on these two indices to find the track within
					// the post and the post within the list.
					audio.setPosition(i);

					audio.setPostPosition(position);

					audio.setAudio((wallm.mAttachments.audios.get(i)));

					if (audio.getVisibility() == View.GONE) {
						audio.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				if (holder.vkProfileCardAudioAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardAudioAttachment.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.documents != null) {
				if (holder.vkProfileCardDocAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardDocAttachment.setVisibility(View.VISIBLE);
				}

				int documentsAttCount = wallm.mAttachments.documents.size();

				for (int i = documentsAttCount; i < holder.vkProfileCardDocAttachment.getChildCount(); i++) {
					DocumentView dv = (DocumentView)holder.vkProfileCardDocAttachment.getChildAt(i);

					if (dv.getVisibility() == View.VISIBLE) {
						dv.setVisibility(View.GONE);
					}
				}

				for (int i = 0; i < documentsAttCount; i++) {
					// Document views follow the same pattern: reuse existing children, create
					// missing ones and hide extras.
					DocumentView dv = (DocumentView)holder.vkProfileCardDocAttachment.getChildAt(i);

					if (dv == null) {
						dv = new DocumentView(activity);

						holder.vkProfileCardDocAttachment.addView(dv);
					}

					dv.setDocument(wallm.mAttachments.documents.get(i));

					if (dv.getVisibility() == View.GONE) {
						dv.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				if (holder.vkProfileCardDocAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardDocAttachment.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.link != null) {
				if (holder.vkProfileCardLinkAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardLinkAttachment.setVisibility(View.VISIBLE);
				}

				final View link = holder.link0;

				// The child views are looked up on every bind, because link0 is the only cached
				// reference.
				ImageView linkImage = (ImageView)link.findViewById(R.id.imageView);

				TextView text = (TextView)link.findViewById(R.id.textView);

				TextView linkText = (TextView)link.findViewById(R.id.linkTextView);

				linkText.setText(wallm.mAttachments.link.url);

				text.setText(wallm.mAttachments.link.title);

				text.setTextColor(Lounge.mTheme.mTextColor);

				imageLoader.displayImage(wallm.mAttachments.link.image_src, linkImage);

				// The tap opens the link's URL through an ACTION_VIEW intent, leaving the choice
				// of app to the system.
				link.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);

						i.setData(Uri.parse(wallm.mAttachments.link.url));

						activity.startActivity(i);
					}
				});

				link.setVisibility(View.VISIBLE);
			}
			else {
				if (holder.vkProfileCardLinkAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardLinkAttachment.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.page != null) {
				if (holder.vkProfileCardPageAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardPageAttachment.setVisibility(View.VISIBLE);
				}

				// Only the first child of the page container is used; it is created on the first
				// page attachment this row shows.
				WikiPageView pageView = (WikiPageView)holder.vkProfileCardPageAttachment.getChildAt(0);

				if (pageView == null) {
					pageView = new WikiPageView(activity);

					holder.vkProfileCardPageAttachment.addView(pageView);
				}

				pageView.setPage(wallm.mAttachments.page);
			}
			else {
				if (holder.vkProfileCardPageAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardPageAttachment.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.poll != null) {
				holder.pollQuestion.setText(wallm.mAttachments.poll.question);

				if (holder.vkProfileCardPollAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardPollAttachment.setVisibility(View.VISIBLE);
				}
			}
			else {
				if (holder.vkProfileCardPollAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardPollAttachment.setVisibility(View.GONE);
				}
			}

			if (wallm.mAttachments.note != null) {
				if (holder.vkProfileCardNoteAttachment.getVisibility() == View.GONE) {
					holder.vkProfileCardNoteAttachment.setVisibility(View.VISIBLE);
				}

				holder.noteCaption.setText(wallm.mAttachments.note.title);
			}
			else {
				if (holder.vkProfileCardNoteAttachment.getVisibility() == View.VISIBLE) {
					holder.vkProfileCardNoteAttachment.setVisibility(View.GONE);
				}
			}
		}
		else {
			// With no attachments at all, the whole attachments area is hidden, along with every
			// section inside it.
			if (holder.vkProfileCardAttachmentsLayout.getVisibility() == View.VISIBLE) {
				holder.vkProfileCardAttachmentsLayout.setVisibility(View.GONE);
			}
		}

		// The message stays visible if the item has either text or tagged photos.
		if (wallm.text.length() == 0 && photoTagsCount <= 0) {
			if (holder.message.getVisibility() == View.VISIBLE) {
				holder.message.setVisibility(View.GONE);
			}
		}
		else {
			if (wallm.text.length() != 0) {
				if (wallm.text.length() > 200) {
					holder.message.setText(wallm.text.substring(0, 199) + "...");

					holder.showMore.setVisibility(View.VISIBLE);
				}
				else {
					holder.message.setText(wallm.text);
				}
			}

			// Tagged photos override the post text, even text that was just set or truncated
			// above.
			if (photoTagsCount > 0) {
				holder.message.setText(resources.getString(R.string.wasTaggedInPhotos));
			}

			if (holder.message.getVisibility() == View.GONE) {
				holder.message.setVisibility(View.VISIBLE);
			}
		}

		// A profile-photo update replaces any earlier message and shows it, even if the text was
		// empty and the message had just been hidden.
		if (wallm.source_type.contains("vk") && wallm.source_data.contains("profile_photo")) {
			holder.message.setText(resources.getString(R.string.updatedPhoto));

			holder.message.setVisibility(View.VISIBLE);
		}

		if (showComments && wallm.comments != null) {
			holder.vkProfileCardCommentsLayout.setVisibility(View.VISIBLE);

			holder.vkProfileCardCommentsListLayout.setVisibility(View.VISIBLE);

			// The header is the "last comments out of" string followed by the total count, for
			// example the label followed by " 42".
			holder.vkProfileCardLastCommentsCount.setText(String.valueOf(resources.getString(R.string.last_comments_out_of) + " " + String.valueOf(wallm.comment_count)));

			int commentsCount = wallm.comments.size();

			int existingCount = holder.vkProfileCardCommentsListLayout.getChildCount();

			// Comment views left over from a post with more comments are hidden, not removed.
			if (commentsCount < existingCount) {
				for (int x = commentsCount; x < existingCount; x++) {
					View v = holder.vkProfileCardCommentsListLayout.getChildAt(x);

					if (v != null) {
						v.setVisibility(View.GONE);
					}
				}
			}

			for (int i = 0; i < commentsCount; i++) {
				Comment c = wallm.comments.get(i);

				View comment = holder.vkProfileCardCommentsListLayout.getChildAt(i);

				// A comment view is created only when none exists at this index; new ones get a
				// transparent background and no divider, and are added to the list layout.
				if (comment == null) {
					comment = inflater.inflate(R.layout.vk_extended_post_comment, null);

					holder.vkProfileCardCommentsListLayout.addView(comment);

					View vkExtendedPostCommentMainLayout = comment.findViewById(R.id.vkExtendedPostCommentMainLayout);

					vkExtendedPostCommentMainLayout.setBackgroundColor(Color.TRANSPARENT);

					View divider = comment.findViewById(R.id.divider);

					divider.setVisibility(View.GONE);

					row.setFocusable(false);
				}
				else {
					comment.setVisibility(View.VISIBLE);
				}

				TextView name = (TextView)comment.findViewById(R.id.vkExtendedPostCommentName);

				TextView date = (TextView)comment.findViewById(R.id.vkExtendedPostCommentDate);

				ImageView avatar = (ImageView)comment.findViewById(R.id.vkExtendedPostCommentAvatar);

				TextView message = (TextView)comment.findViewById(R.id.vkExtendedPostCommentMessage);

				message.setVisibility(View.VISIBLE);

				message.setLinksClickable(false);

				// A comment with no first or last name is shown under the administrator label.
				if (c.first_name != null && c.last_name != null) {
					name.setText(c.first_name + " " + c.last_name);
				}
				else {
					name.setText(activity.getString(R.string.administrator));
				}

				date.setText(helper.getDate(activity, c.date, true));

				imageLoader.displayImage(c.photo, avatar, Lounge.roundedOptions);

				message.setText(c.message);
			}
		}
		else {
			if (holder.vkProfileCardCommentsLayout.getVisibility() == View.VISIBLE) {
				holder.vkProfileCardCommentsLayout.setVisibility(View.GONE);
			}
		}

		// Animates only rows at or past the high-water mark. With lastposition 5, binding position
		// 7 animates and raises the mark to 6, while binding position 3 does not. The mark rises
		// even when the animation preference is off.
		if (allowAnimate && !showComments && position >= lastposition) {
			if (Prefs.animateLists) {
				row.startAnimation(holder.animation);	
			}

			lastposition++;
		}

		return row;
	}

	/**
	 * Per-row cache of child views, filled once at inflation and kept in the row's tag.
	 */
	static class ViewHolder {
		/**
		 * List index the row was last bound to, compared by image callbacks to drop results meant
		 * for a previous item.
		 */
		protected int position;
		protected TextView name;
		protected TextView date;
		protected TextView message;
		protected TextView copyText;
		protected TextView copyOwnerName;
		protected TextView copyDate;
		protected ImageView copyavatar;
		protected ImageView avatar;
		protected ImageTextButton likes;
		protected ImageTextButton comments;
		protected ImageTextButton reposts;
		protected View link0;
		protected ViewGroup vkProfileCardAllLayout;
		protected ViewGroup vkProfileCardVideoAttachment;
		protected ViewGroup vkProfileCardPhotoAttachment;
		protected ViewGroup vkProfileCardLinkAttachment;
		protected ViewGroup vkProfileCardDocAttachment;
		protected ViewGroup vkProfileCardPollAttachment;
		protected ViewGroup vkProfileCardNoteAttachment;
		protected ViewGroup vkProfileCardPageAttachment;
		protected View vkProfileCardPhotoAttachmentScrollView;
		protected View vkProfileCardAttachmentsLayout;
		protected View vkProfileCardVideoAttachmentScrollView;
		protected TextView pollQuestion;
		protected TextView noteCaption;
		protected View vkProfileCardBottomLayout;
		protected TextView signerID;
		protected View signLayout;
		protected View repostSignLayout;
		protected View contentLayout;
		protected TextView online;
		protected ImageButton overflow;
		protected View mainLayout;
		protected ViewGroup vkProfileCardCommentsLayout;
		protected ViewGroup vkProfileCardCommentsListLayout;
		protected TextView vkProfileCardLastCommentsCount;
		protected View likesLayout;
		protected ViewGroup vkProfileCardAudioAttachment;
		protected TextView photoNote;
		protected View photoNoteLayout;
		protected TextView showMore;

		protected Animation animation;
	}

	@Override
	public int getPositionForSection(int section) {
		int i = 0;

		try {
			i = alphaIndexer.get(sections[section]);
		}
		catch (IndexOutOfBoundsException e) {
		}

		return i;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void startMyTask(AsyncTask asyncTask) {
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Class for deleting like from post
	 * 
	 */
	class DeleteLike extends AsyncTask<Object, Void, Void> {
		Long a;
		private int itnmbr;
		private Long ui;
		private Long pi;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Object... params) {
			ui = (Long)params[0];
			pi = (Long)params[1];
			itnmbr = (Integer)params[2];
			try {
				// a stays null if the call throws, which tells onPostExecute to leave the item
				// unchanged.
				a = api.wallDeleteLike(ui, pi);
			} catch (Exception e) {
				helper.WriteError("Can't delete like. " + e.getMessage());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success the count drops by one and the like flag clears; notifyDataSetChanged
			// then rebinds the row with the plain icon. A count of 3 becomes 2.
			if (a != null) {
				list.get(itnmbr).like_count = list.get(itnmbr).like_count - 1;
				list.get(itnmbr).user_like = false;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Class for setting like on a post
	 * 
	 */
	class SetLike extends AsyncTask<Object, Integer, Void> {
		int itemnum;
		Long a;
		Long user_id;
		Long post_id;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Object... params) {
			user_id = (Long)params[0];
			post_id = (Long)params[1];
			itemnum = (Integer)params[2];
			try {
				a = api.wallAddLike(user_id, post_id, false, null, null, null);
			} catch (Exception e) {
				helper.WriteError("Can't set like. " + e.getMessage());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (a != null) {
				// The count rises only if the item was not yet marked liked, so two quick taps
				// that both succeed add one like, not two.
				if (!list.get(itemnum).user_like)
					list.get(itemnum).like_count = list.get(itemnum).like_count + 1;
				list.get(itemnum).user_like = true;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds a document to the user's documents behind a spinner dialog the user cannot dismiss,
	 * then shows a success or failure toast.
	 */
	class AddDocToMyDocs extends AsyncTask<Void, Void, Void> {
		Long dID, uID;
		String dAK;
		Boolean success = false;
		ProgressDialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();

			// Copied when the task starts, so changing the shared doc fields afterwards does not
			// affect this request.
			this.dID = docIdToAdd;
			this.uID = docOwnerId;
			this.dAK = docAKey;

			dialog = new ProgressDialog(activity);

			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(resources.getString(R.string.plasewait));
			dialog.setCancelable(false);

			dialog.show();
		}

		protected Void doInBackground(Void... params) {
			try {
				// add doc to my docs
				api.addDoc(uID, dID, dAK);
				// if no errors, success
				this.success = true;
			}
			catch (Exception e) {
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			dialog.cancel();

			// success is set only if addDoc returns without throwing; any exception leads to the
			// failure toast.
			if (this.success) {
				try {
					Toast.makeText(activity, R.string.docAdded, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			else {
				Toast.makeText(activity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Play button handler: the button sits two levels inside an AudioView, whose stored indices
	 * name the track and post; the post's whole audio list goes to the audio service, starting at
	 * the tapped track.
	 */
	View.OnClickListener audioClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Any failure, such as a different view nesting or a stale post position, is
				// swallowed, and the tap does nothing.
				ViewParent viewParent = v.getParent().getParent();

				if (viewParent instanceof AudioView) {
					int pos = ((AudioView)viewParent).getPosition();
					int postPos = ((AudioView)viewParent).getPostPosition();
					helper.startAudioService(activity, list.get(postPos).mAttachments.audios, pos);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Tap on the audio view itself: starts playback the same way, then opens the music player
	 * screen.
	 */
	View.OnClickListener audioNormalClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (v instanceof AudioView) {
					int pos = ((AudioView)v).getPosition();
					int postPos = ((AudioView)v).getPostPosition();
					helper.startAudioService(activity, list.get(postPos).mAttachments.audios, pos);

					Intent intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
					activity.startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Opens the image viewer on every photo of the tapped post, starting at the tapped one, using
	 * the index map stored in the view's tag during binding.
	 */
	View.OnClickListener photoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (v instanceof ResizableImageView) {
					@SuppressWarnings("unchecked")
					HashMap<Integer, Integer> map = (HashMap<Integer, Integer>)((ImageView)v).getTag();
					int pos = map.get(0);
					int postPos = map.get(1);

					// The three lists are shared fields, so they are cleared before being refilled
					// for this post.
					photoURLs.clear();
					photoPIDs.clear();
					photoUIDs.clear();

					NewsItem wallm = list.get(postPos);
					for (int a = 0; a < wallm.mAttachments.photos.size(); a++) {
						Photo ph = wallm.mAttachments.photos.get(a);						
						// Each photo contributes its largest URL, its pid and its oid at the same
						// index, so the viewer can line the three lists up.
						photoURLs.add(Photo.getMaximumPhotoURL(ph));
						photoPIDs.add(String.valueOf(ph.pid));
						photoUIDs.add(String.valueOf(ph.oid));
					}

					Intent intent;
					intent = new Intent(activity, VkImageViewerActivity.class);
					intent.putExtra("uids", photoUIDs);
					intent.putExtra("pids", photoPIDs);
					intent.putExtra("imagesURLs", photoURLs);
					intent.putExtra("position", pos);
					activity.startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Snapshot taken in the constructor.
	 */
	public List<NewsItem> original;
	/**
	 * Maps each first-character key to the last list index with that key; filled only in the
	 * constructor.
	 */
	HashMap<String, Integer> alphaIndexer;
	/**
	 * Sorted keys of alphaIndexer, returned as the section labels.
	 */
	String[] sections;
}
