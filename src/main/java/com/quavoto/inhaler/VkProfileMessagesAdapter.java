/*
 * Shows a list of wall posts as cards and lets the user like, unlike, repost, comment on and open
 * the attachments of each post. getView inflates a card once per recycled row and keeps its child
 * views in a ViewHolder stored as the row's tag. On every bind it resets each optional part of the
 * card (pin, signer, repost header, counters and every attachment type), because a recycled row
 * still holds the previous post's state. Like and unlike clicks write the row position and post id
 * into shared adapter fields before starting an AsyncTask, which copies those fields in
 * onPreExecute, calls the Api in the background and then updates the list item and calls
 * notifyDataSetChanged. Photo and audio clicks use listeners shared by every row, which find their
 * post through positions stored on the tapped view.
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.FrameLayout;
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
import com.perm.kate.api.Photo;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * List adapter for wall posts whose SectionIndexer sections are the first characters of each
 * post's from_id. The same list instance passed to super is kept in list, so changes the tasks
 * make to its items show on the next notifyDataSetChanged.
 */
public class VkProfileMessagesAdapter extends ArrayAdapter<WallMessage> implements Filterable, SectionIndexer {
    /**
     * Same reference the ArrayAdapter displays. getView, the like/repost tasks and the click
     * listeners all index into it by row position.
     */
    private final List<WallMessage> list;
    /**
     * Wall owner id: the owner passed to the like, unlike and repost calls, sent as owner_id when
     * opening comments, and compared with Account.user_id to set the "mypage" extra.
     */
    private final Long usrid;
    private LayoutInflater inflater = null;
    boolean tabletMode = false;
    /**
     * Counts rows already animated. getView animates a row only when its position is at least this
     * value, then increments it by one.
     */
    public int lastposition = 0;
    public boolean allowAnimate = false;
    MemoryCache memoryCache = new MemoryCache();
    boolean versionOk = false;
    private long nameFormat = 1;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Parallel lists rebuilt by photoClick on every tap: index i in photoURLs, photoUIDs and
     * photoPIDs all describe the same photo of the tapped post.
     */
    ArrayList<String> photoURLs = new ArrayList<>();
    ArrayList<String> photoUIDs = new ArrayList<>();
    ArrayList<String> photoPIDs = new ArrayList<>();
    Photo attachPhoto = new Photo();
    private Activity activity;

    /**
     * Hand-off from the like button listener to SetLike and DeleteLike. It is written just before
     * a task starts and read in that task's onPreExecute, which runs on the calling thread during
     * execute. Because of that, each task keeps the values from its own click even if another
     * click overwrites them later.
     */
    private Integer itemnumber;
    /**
     * Static snapshot of the list taken in the constructor. Being static, it holds the list of the
     * most recently constructed adapter, not that of this instance.
     */
    public static List<WallMessage> original;
    SetLike setLikeTask;
    DeleteLike deleteLikeTask;
    RepostMessage repostTask;
    /**
     * Read by RepostMessage.onPreExecute and sent as the message text of the repost.
     */
    private String repostMessage;

    /**
     * Post id paired with itemnumber. It is written by the like listener and read in the tasks'
     * onPreExecute and in their background logging.
     */
    private Long postid;
    Typeface tf;
    float maxPhotoLayoutWidth;
    /**
     * Pixel height shared by the multi-photo strip and the multi-video strip. It is read from the
     * dimension resource once in init.
     */
    int photoLayoutHeight;
    Resources resources;
    /**
     * Hand-off fields for AddDocToMyDocs, copied into the task in its onPreExecute.
     */
    Long docIdToAdd;
    Long docOwnerId;
    String docAKey;
    Activity mActivity;
    private Api api;

    /**
     * Expand-text string loaded in init from R.string.expand_text.
     */
    String showFull;
    DiscCacheAware discCacheAware;

    /**
     * Decoded once in init and shared by every row. The marked variants are the theme-colored
     * versions shown when the current user has liked or reposted the post.
     */
    Bitmap like, like_marked, repost, repost_marked, comments;

    /**
     * Maps the first character of a from_id to the last list index that has that character,
     * because each later put overwrites the earlier one.
     */
    HashMap<String, Integer> alphaIndexer;
    /**
     * Sorted keys of alphaIndexer, returned by getSections. Index k here is the section number
     * that getPositionForSection looks up.
     */
    String[] sections;

    /**
     * Width in pixels available for a single photo or video. It is recomputed from the parent
     * width on every getView call.
     */
    int layoutWidth;


    /**
     * Constructor for use inside an activity. a2 is the screen that repost clicks are forwarded to
     * when it is a ProfileActivity or GroupActivity. mFragment stays null here.
     */
    public VkProfileMessagesAdapter(Activity activity, List<WallMessage> result, Long userID, boolean tabletMode, Activity a2) {
        super(activity, R.layout.vk_profile_card, result);
        this.activity = activity;
        this.list = result;
        this.usrid = userID;
        this.tabletMode = tabletMode;
        this.mActivity = a2;
        // Copy rather than alias, so later changes to list don't alter this snapshot.
        original = new ArrayList<WallMessage>(list);

        alphaIndexer = new HashMap<>();
        int size = list.size();
        // Builds the section index from the decimal text of from_id. For from_ids 123, 145 and 9
        // the map becomes {"1"→1, "9"→2} and sections becomes ["1","9"]. A negative id gives "-",
        // which sorts before the digits.
        for (int x = 0; x < size; x++) {
            WallMessage s = list.get(x);
            String ch = String.valueOf(s.from_id).substring(0, 1);
            alphaIndexer.put(ch, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        // Must run after activity is set, since init uses its system services, assets and
        // resources.
        init();
    }

    /**
     * Constructor for use inside a fragment. Repost clicks go to f when it is a VkGroupFragment or
     * VkProfileFragment, because mActivity stays null.
     */
    public VkProfileMessagesAdapter(Activity activity, List<WallMessage> result, Long userID, boolean tabletMode, Fragment f) {
        super(activity, R.layout.vk_profile_card, result);
        this.activity = activity;
        this.list = result;
        this.usrid = userID;
        this.tabletMode = tabletMode;
        this.mFragment = f;
        original = new ArrayList<WallMessage>(list);

        alphaIndexer = new HashMap<>();
        int size = list.size();
        for (int x = 0; x < size; x++) {
            WallMessage s = list.get(x);
            String ch = String.valueOf(s.from_id).substring(0, 1);
            alphaIndexer.put(ch, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        init();
    }


    /**
     * This runs after activity is assigned, since it needs its resources and assets. The Api is
     * built with the access token current at this moment.
     */
    private void init() {
        // The inflater is used to build each new card and the single link view per card.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The Api object is created once per adapter, so every like, repost and document call made
        // through this adapter uses the token that was current at this point.
        api = new Api(Account.access_token, Const.API_ID);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            versionOk = true;
        }
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");
        maxPhotoLayoutWidth = activity.getResources().getDimension(R.dimen.max_photo_layout_width);
        resources = activity.getResources();

        // Each variant is decoded from the resource on its own, so the theme-colored one and the
        // plain one come from separate decode calls.
        like_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart));
        like = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart);
        repost_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_rupor));
        repost = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_rupor);
        comments = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_comm);

        // Pixel size, used as-is for layout params in getView. The float maxPhotoLayoutWidth is
        // only cast when it clamps layoutWidth.
        photoLayoutHeight = resources.getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);

        showFull = activity.getString(R.string.expand_text);
        // Used with DiscCacheUtil.findInCache to check whether a full-size photo is already on
        // disk before picking which URL to load.
        discCacheAware = imageLoader.getDiscCache();
    }

    /**
     * Binds wallm at position to a card, inflating a new card only when there is no recycled view.
     * Every optional part is explicitly shown or hidden, because a recycled card keeps whatever
     * the previous post left visible.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Parent width minus the side spacing on both sides and 9dp. With a 1080px parent, 24px
        // spacing and 9dp converting to 27px, the result is 1080 - (48 + 27) = 1005.
        layoutWidth = parent.getWidth() - (resources.getDimensionPixelSize(R.dimen.profile_card_side_spacing) * 2 + helper.dipToPixels(activity, 9));
        // The width is capped at max_photo_layout_width only in landscape. In portrait, wide
        // parents keep the full computed width.
        if (layoutWidth > maxPhotoLayoutWidth && helper.isLandscape(activity)) {
            layoutWidth = (int) maxPhotoLayoutWidth;
        }

        if (convertView == null) {
            // Inflated without attaching to a parent, because the ListView adds the returned view
            // itself.
            view = inflater.inflate(R.layout.vk_profile_card, null, false);
            holder = new ViewHolder();
            //Animation
            holder.animation = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);

            holder.photoNoteLayout = view.findViewById(R.id.photoNoteLayout);
            holder.photoNote = (TextView) view.findViewById(R.id.photoNote);

            holder.vkProfileCardPhotoAttachmentView = view.findViewById(R.id.vkProfileCardPhotoAttachmentView);
            // Clickable children are made non-focusable so the ListView row can still receive item
            // clicks and focus.
            holder.vkProfileCardPhotoAttachmentView.setFocusable(false);
            holder.name = (TextView) view.findViewById(R.id.vkProfileCardName);
            holder.date = (TextView) view.findViewById(R.id.vkProfileCardDate);
            holder.message = (TextView) view.findViewById(R.id.vkProfileCardMessage);
            holder.signerID = (TextView) view.findViewById(R.id.vkProfileCardSignerID);
            holder.signLayout = view.findViewById(R.id.vkProfileCardSignerIDLayout);
            holder.pollQuestion = (TextView) view.findViewById(R.id.vkProfileCardPollQuestion);
            holder.copyOwnerName = (TextView) view.findViewById(R.id.vkProfileCardCopyOwnerName);
            holder.copyText = (TextView) view.findViewById(R.id.vkProfileCardCopyText);
            holder.pin = (ImageView) view.findViewById(R.id.fixed);
            holder.noteCaption = (TextView) view.findViewById(R.id.vkProfileCardNoteCaption);
            holder.avatar = (ImageView) view.findViewById(R.id.vkProfileCardAvatar);
            holder.likes = (ImageTextButton) view.findViewById(R.id.vkProfileCardLikesButton);
            holder.likes.setFocusable(false);
            holder.comments = (ImageTextButton) view.findViewById(R.id.vkProfileCardCommentsButton);
            holder.comments.setFocusable(false);
            holder.comments.setImageBitmap(comments);
            holder.reposts = (ImageTextButton) view.findViewById(R.id.vkProfileCardRepostButton);
            holder.reposts.setFocusable(false);
            holder.copyDate = (TextView) view.findViewById(R.id.vkProfileCardCopyDate);
            holder.copyavatar = (ImageView) view.findViewById(R.id.vkProfileCardCopyImage);
            holder.vkProfileCardAllLayout = (ViewGroup) view.findViewById(R.id.vkProfileCardAllLayout);
            holder.vkProfileCardVideoAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardVideoAttachment);
            holder.vkProfileCardPhotoAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardPhotoAttachment);
            holder.vkProfileCardDocAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardDocAttachment);
            holder.vkProfileCardLinkAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardLinkAttachment);
            holder.vkProfileCardPollAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardPollAttachment);
            holder.vkProfileCardNoteAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardNoteAttachment);
            holder.vkProfileCardPageAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardPageAttachment);
            holder.vkProfileCardPhotoAttachmentScrollView = view.findViewById(R.id.vkProfileCardPhotoAttachmentScrollView);
            holder.vkProfileCardAttachmentsLayout = view.findViewById(R.id.vkProfileCardAttachmentsLayout);
            holder.repostSignLayout = view.findViewById(R.id.vkProfileCardCopyUSERLayout);
            holder.contentLayout = view.findViewById(R.id.vkProfileCardContent);
            holder.online = (TextView) view.findViewById(R.id.vkProfileCardOnline);
            holder.vkProfileCardAudioAttachment = (ViewGroup) view.findViewById(R.id.vkProfileCardAudioAttachment);

            holder.vkProfileCardAttachmentsLayout.setFocusable(false);
            holder.vkProfileCardPhotoAttachmentScrollView.setFocusable(false);

            holder.vkProfileCardVideoAttachmentScrollView = view.findViewById(R.id.vkProfileCardVideoAttachmentScrollView);

            holder.vkProfileCardVideoAttachmentScrollView.setFocusable(false);


            // The theme's darker color is applied once at inflation, so a theme change reaches
            // only newly inflated cards.
            holder.pollQuestion.setTextColor(Lounge.mTheme.mDarkenColor);

            holder.showMore = (TextView) view.findViewById(R.id.show_more_text);
            holder.showMore.setTextColor(Lounge.mTheme.mDarkenColor);

            helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, 0, photoLayoutHeight, false);

            // The photo strip's image views come from the layout, not from code. Each gets the
            // shared photoClick listener once, which finds its photo through the tag set during
            // binding.
            for (int i = 0; i < holder.vkProfileCardPhotoAttachment.getChildCount(); i++) {
                ImageView iv = (ResizableImageView) holder.vkProfileCardPhotoAttachment.getChildAt(i);
                iv.setOnClickListener(photoClick);
            }

            // One link view is inflated per card and reused for every post bound to it, since a
            // post has at most one link.
            holder.link0 = inflater.inflate(R.layout.link_view, null);
            holder.vkProfileCardLinkAttachment.addView(holder.link0);
            view.setTag(holder);
        } else {
            // Recycled card: every lookup comes from the holder, so nothing else is inflated or
            // searched for on rebind.
            holder = (ViewHolder) view.getTag();
        }

        final WallMessage wallm = list.get(position);

        // Records which row this card currently shows. The asynchronous photo callbacks compare
        // against it to drop bitmaps that arrive after the card was recycled.
        holder.position = position;

        // Clears the previous post's avatar so it doesn't show while the new one loads.
        holder.avatar.setImageBitmap(null);

        // Every visibility toggle in this method checks the current state first and sets both
        // branches, so each recycled card ends up correct whatever it showed before.
        if (wallm.fixed) {
            if (holder.pin.getVisibility() == View.GONE) holder.pin.setVisibility(View.VISIBLE);
        } else {
            if (holder.pin.getVisibility() == View.VISIBLE) holder.pin.setVisibility(View.GONE);
        }

        if (wallm.signer_id != 0) {
            if (holder.signLayout.getVisibility() == View.GONE)
                holder.signLayout.setVisibility(View.VISIBLE);
            holder.signerID.setText(wallm.signerName);
            // A new listener is set on every bind, so it always captures the post currently bound
            // to this card.
            holder.signLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.launchProfileActivity(activity, wallm.signer_id);
                }
            });
        } else {
            if (holder.signLayout.getVisibility() == View.VISIBLE)
                holder.signLayout.setVisibility(View.GONE);
        }

        // showMore is reset here and turned on again only by one of the two long-text branches
        // below.
        if (holder.showMore.getVisibility() == View.VISIBLE) {
            holder.showMore.setVisibility(View.GONE);
        }

        // Users show the online badge and first plus last name, and their avatar opens a profile.
        // Groups use only first_name, never show the badge, and their avatar opens the group
        // screen.
        if (!wallm.isGroup) {

            if (wallm.mainUserOnline) {
                if (holder.online.getVisibility() == View.GONE)
                    holder.online.setVisibility(View.VISIBLE);
            } else {
                if (holder.online.getVisibility() == View.VISIBLE)
                    holder.online.setVisibility(View.GONE);
            }

            holder.name.setText(wallm.first_name + " " + wallm.last_name);
            imageLoader.displayImage(wallm.photo_medium_rec, holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    helper.launchProfileActivity(activity, Long.valueOf(wallm.from_id));
                }
            });


        } else {
            if (holder.online.getVisibility() == View.VISIBLE)
                holder.online.setVisibility(View.GONE);

            holder.name.setText(wallm.first_name);
            imageLoader.displayImage(wallm.photo_medium_rec, holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    helper.launchGroupActivity(activity, Long.valueOf(wallm.from_id));
                }
            });

        }

        // Text longer than 200 characters is cut to its first 199 characters plus "...". A
        // 250-character post shows 202 characters, while a post of exactly 200 characters is shown
        // whole.
        if (wallm.text.length() != 0) {
            if (wallm.text.length() > 200) {

                holder.message.setText(wallm.text.substring(0, 199) + "...");
                holder.showMore.setVisibility(View.VISIBLE);
            } else {
                holder.message.setText(wallm.text);
            }

            if (holder.message.getVisibility() == View.GONE)
                holder.message.setVisibility(View.VISIBLE);
        } else {
            if (holder.message.getVisibility() == View.VISIBLE)
                holder.message.setVisibility(View.GONE);
        }
        // copyDate is set for every post. It is visible only when the repost header below is
        // visible.
        holder.date.setText(helper.getDate(activity, wallm.date, true));
        holder.copyDate.setText(helper.getDate(activity, wallm.copy_date, true));

        // The sign of copy_owner_id picks the header: positive shows copy_owner_name, negative
        // shows group_name, and zero hides the repost header entirely.
        if (wallm.copy_owner_id > 0) {
            holder.copyOwnerName.setText(wallm.copy_owner_name);
            if (holder.repostSignLayout.getVisibility() == View.GONE)
                holder.repostSignLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(wallm.copy_photo, holder.copyavatar);
        } else if (wallm.copy_owner_id < 0) {
            holder.copyOwnerName.setText(wallm.group_name);
            if (holder.repostSignLayout.getVisibility() == View.GONE)
                holder.repostSignLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(wallm.copy_photo, holder.copyavatar);
        } else {
            if (holder.repostSignLayout.getVisibility() == View.VISIBLE)
                holder.repostSignLayout.setVisibility(View.GONE);
        }
        // Same 200-character rule as the main text. Either text being long turns on the single
        // showMore label.
        if (wallm.copy_text.length() != 0) {
            if (wallm.copy_text.length() > 200) {

                holder.copyText.setText(wallm.copy_text.substring(0, 199) + "...");
                holder.showMore.setVisibility(View.VISIBLE);
            } else {
                holder.copyText.setText(wallm.copy_text);
            }
            if (holder.copyText.getVisibility() == View.GONE)
                holder.copyText.setVisibility(View.VISIBLE);
        } else {
            if (holder.copyText.getVisibility() == View.VISIBLE)
                holder.copyText.setVisibility(View.GONE);
        }

        // A zero count gives an empty label but leaves the button visible, so it can still be
        // tapped.
        if (wallm.like_count > 0) {
            holder.likes.setText(String.valueOf(wallm.like_count));
        } else {
            holder.likes.setText("");
        }
        // Unlike likes and reposts, the comments button is hidden entirely when there are no
        // comments.
        if (wallm.comment_count > 0) {
            holder.comments.setText(String.valueOf(wallm.comment_count));
            if (holder.comments.getVisibility() == View.GONE)
                holder.comments.setVisibility(View.VISIBLE);
        } else {
            if (holder.comments.getVisibility() == View.VISIBLE)
                holder.comments.setVisibility(View.GONE);

        }

        if (wallm.repost_count > 0) {
            holder.reposts.setText(String.valueOf(wallm.repost_count));
        } else {
            holder.reposts.setText("");
        }

        // Both buttons use the same fixed text color and the plain icon when not marked, and the
        // theme accent with the colored icon when marked.
        if (wallm.user_like) {
            holder.likes.setTextColor(Lounge.mTheme.mAccentColor);
            holder.likes.setImageBitmap(like_marked);
        } else {
            holder.likes.setTextColor(-6513508);
            holder.likes.setImageBitmap(like);
        }

        if (wallm.user_reposted) {
            holder.reposts.setTextColor(Lounge.mTheme.mAccentColor);
            holder.reposts.setImageBitmap(repost_marked);
        } else {
            holder.reposts.setTextColor(-6513508);
            holder.reposts.setImageBitmap(repost);
        }

        // Chooses between liking and unliking from the post's current user_like flag. It stores
        // position and post id in the shared fields before the task starts, because the task reads
        // them in onPreExecute.
        holder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!wallm.user_like) {

                    setLikeTask = new SetLike();
                    itemnumber = position;
                    postid = wallm.id;
                    // Before Honeycomb, execute is used. From Honeycomb on, startMyTask runs the
                    // task on the thread pool executor rather than on the default executor.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        setLikeTask.execute(new Long[0]);
                    } else {
                        startMyTask(setLikeTask);
                    }
                } else {
                    deleteLikeTask = new DeleteLike();
                    itemnumber = position;
                    postid = wallm.id;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        deleteLikeTask.execute(new Void[0]);
                    } else {
                        startMyTask(deleteLikeTask);
                    }
                }

            }

        });


        // Reposting is handed to the hosting screen together with the post id, owner id and row
        // position. If neither mActivity nor mFragment matches one of the listed types, the click
        // does nothing.
        holder.reposts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mActivity != null) {
                    if (mActivity instanceof ProfileActivity) {
                        ((ProfileActivity) mActivity).shareItem(wallm.id, wallm.owner_id, position);
                    } else if (mActivity instanceof GroupActivity) {
                        ((GroupActivity) mActivity).shareItem(wallm.id, wallm.owner_id, position);
                    }
                }
                if (mFragment instanceof VkGroupFragment) {
                    ((VkGroupFragment) mFragment).shareItem(wallm.id, wallm.owner_id, position);
                } else if (mFragment instanceof VkProfileFragment) {
                    ((VkProfileFragment) mFragment).shareItem(wallm.id, wallm.owner_id, position);
                }
            }

        });

        // Opens the post's comments through a screen selected by the "fragment" extra 4. In tablet
        // mode this is FloatingActivity, otherwise MainFragmentActivity. The raw post JSON goes in
        // the "unparsed" extra, and "mypage" is true only when the wall owner is the logged-in
        // account.
        holder.comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent;
                if (tabletMode) {
                    intent = new Intent(activity, FloatingActivity.class);
                } else {
                    intent = new Intent(activity, MainFragmentActivity.class);
                }
                intent.putExtra("fragment", 4);
                intent.putExtra("owner_id", usrid);
                intent.putExtra("post_id", wallm.id);
                intent.putExtra("first_name", wallm.first_name);
                intent.putExtra("last_name", wallm.last_name);
                intent.putExtra("copy_owner_name", wallm.copy_owner_name);
                intent.putExtra("group_name", wallm.group_name);
                intent.putExtra("photo_medium_rec", wallm.photo_medium_rec);
                intent.putExtra("copy_owner_id", wallm.copy_owner_id);
                intent.putExtra("unparsed", wallm.unparsedJSON);
                boolean my = false;
                if (usrid.longValue() == Account.user_id) my = true;
                intent.putExtra("mypage", my);
                intent.putExtra("comment", true);
                activity.startActivity(intent);
            }
        });

        // A non-null attachment set shows the shared container. Each attachment type below then
        // toggles its own section, so types missing from this post are hidden even on a recycled
        // card.
        if (wallm.mAttachments != null) {
            if (holder.vkProfileCardAttachmentsLayout.getVisibility() == View.GONE)
                holder.vkProfileCardAttachmentsLayout.setVisibility(View.VISIBLE);
            if (wallm.mAttachments.photos != null) {
                if (holder.vkProfileCardPhotoAttachmentScrollView.getVisibility() == View.GONE)
                    holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.VISIBLE);
                if (holder.vkProfileCardPhotoAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardPhotoAttachment.setVisibility(View.VISIBLE);
                // Photos are bound to the strip's existing children in order. Children past the
                // photo count are cleared and hidden so a recycled card shows no extra images.
                int photoAttachmentsCount = wallm.mAttachments.photos.size();

                for (int x = photoAttachmentsCount; x < holder.vkProfileCardPhotoAttachment.getChildCount(); x++) {
                    ImageView iiv = (ImageView) holder.vkProfileCardPhotoAttachment.getChildAt(x);
                    iiv.setImageDrawable(null);
                    if (iiv.getVisibility() == View.VISIBLE) iiv.setVisibility(View.GONE);
                }
                int width, height;
                // With two or more photos, the strip is full width at the fixed photoLayoutHeight,
                // and the note shows the count, for example "3 photos" in lower case.
                if (photoAttachmentsCount > 1) {
                    holder.vkProfileCardPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoLayoutHeight));
                    holder.photoNote.setText(String.valueOf(photoAttachmentsCount) + " " + resources.getString(R.string.photos).toLowerCase());
                }
                for (int i = 0; i < photoAttachmentsCount; i++) {
                    Photo p = wallm.mAttachments.photos.get(i);
                    ResizableImageView iv = (ResizableImageView) holder.vkProfileCardPhotoAttachment.getChildAt(i);
                    if (iv.getVisibility() == View.GONE) iv.setVisibility(View.VISIBLE);
                    iv.setImageDrawable(null);

                    // Tag read back by photoClick: key 0 is the photo's index within the post, and
                    // key 1 is the post's row position.
                    HashMap<Integer, Integer> map = new HashMap<>();
                    map.put(0, i);
                    map.put(1, position);
                    iv.setTag(map);

                    // A single photo fills layoutWidth, and both the strip and the image view get
                    // the height that helper.getResizedDimensions returns for that width. The
                    // photo-count note is hidden.
                    if (photoAttachmentsCount == 1) {
                        Pair<Integer, Integer> dms = helper.getResizedDimensions(p.width, p.height, layoutWidth, 0, true);
                        width = layoutWidth;
                        height = dms.second;

                        holder.vkProfileCardPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                        if (holder.photoNoteLayout.getVisibility() == View.VISIBLE)
                            holder.photoNoteLayout.setVisibility(View.GONE);


                        iv.setPadding(0, 0, 0, 0);
                        iv.setAdjustViewBounds(false);

                    } else {
                        // iv0 is the same child as iv, so this padding duplicates the padding set
                        // on iv a few lines below.
                        ImageView iv0 = (ImageView) holder.vkProfileCardPhotoAttachment.getChildAt(i);
                        iv0.setPadding(2, 2, 2, 2);

                        if (holder.photoNoteLayout.getVisibility() == View.GONE)
                            holder.photoNoteLayout.setVisibility(View.VISIBLE);

                        // Several photos share the fixed strip height. Each one takes the width
                        // helper.getResizedDimensions returns for that height, so photos of
                        // different shapes get different widths in the strip.
                        Pair<Integer, Integer> photoDims = helper.getResizedDimensions(p.width, p.height, 0, photoLayoutHeight, false);
                        width = photoDims.first;
                        height = photoLayoutHeight;

                        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                        iv.setPadding(2, 2, 2, 2);
                        iv.setAdjustViewBounds(true);
                    }
                    // Center crop fills the sized view and trims whichever dimension overflows,
                    // since the view size was chosen before the bitmap loads.
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String path;
                    // Choose the full-size source on Wi-Fi, when the full-size file is already in
                    // the disk cache, or when bigPhotosOn3G allows it on mobile data. With that
                    // setting on and bigPhotosOnEDGE off, an EDGE connection still gets the small
                    // p.src image unless the big one is cached.
                    boolean bigCached = (DiscCacheUtil.findInCache(p.src_big, discCacheAware) != null);
                    if ((Prefs.bigPhotosOn3G && !Lounge.mWifiConnection && (Prefs.bigPhotosOnEDGE ? Lounge.mMobileConnection : !Lounge.mEdgeConnection)) || Lounge.mWifiConnection || bigCached) {
                        path = p.src_big;
                    } else {
                        path = p.src;
                    }
                    // The bitmap is loaded at the view's computed size and set by hand. It is
                    // applied only if the card still shows the same row, because a card recycled
                    // during the load would otherwise show another post's photo.
                    imageLoader.loadImage(path, new ImageSize(width, height), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (holder.position == position) {
                                iv.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }

            } else {
                // With no photos, both the scroll container and the strip are hidden.
                if (holder.vkProfileCardPhotoAttachmentScrollView.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.GONE);
                if (holder.vkProfileCardPhotoAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardPhotoAttachment.setVisibility(View.GONE);
            }
            // Video views are created on demand: a card that has shown three videos keeps three
            // children, and later posts with fewer videos hide the spare ones instead of removing
            // them.
            if (wallm.mAttachments.videos != null) {
                if (holder.vkProfileCardVideoAttachmentScrollView.getVisibility() == View.GONE)
                    holder.vkProfileCardVideoAttachmentScrollView.setVisibility(View.VISIBLE);

                Pair<Integer, Integer> photoDims;

                int i;
                int videoAttachmentsCount = wallm.mAttachments.videos.size();
                for (i = videoAttachmentsCount; i < holder.vkProfileCardVideoAttachment.getChildCount(); i++) {
                    VideoView iv = (VideoView) holder.vkProfileCardVideoAttachment.getChildAt(i);
                    if (iv.getVisibility() == View.VISIBLE) iv.setVisibility(View.GONE);
                }
                for (i = 0; i < videoAttachmentsCount; i++) {
                    VideoView video = (VideoView) holder.vkProfileCardVideoAttachment.getChildAt(i);
                    if (video == null) {
                        video = new VideoView(activity);
                        holder.vkProfileCardVideoAttachment.addView(video);
                    }
                    video.setVideo(wallm.mAttachments.videos.get(i));
                    if (video.getVisibility() == View.GONE) video.setVisibility(View.VISIBLE);
                    // A single video fills layoutWidth at the VIDEO_W:VIDEO_H proportions, while
                    // several videos share the fixed photoLayoutHeight row, each as wide as that
                    // ratio gives.
                    if (videoAttachmentsCount == 1) {
                        photoDims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, layoutWidth, 0, true);

                        holder.vkProfileCardVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, photoDims.second));
                        video.setLayParams(new RelativeLayout.LayoutParams(layoutWidth, photoDims.second));
                    } else {
                        photoDims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, 0, photoLayoutHeight, false);
                        video.setLayParams(new RelativeLayout.LayoutParams(photoDims.first, photoLayoutHeight));
                        holder.vkProfileCardVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoLayoutHeight));
                    }
                }
            } else {
                if (holder.vkProfileCardVideoAttachmentScrollView.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardVideoAttachmentScrollView.setVisibility(View.GONE);
            }

            // Audio views follow the same reuse pattern as videos. Their click listeners are
            // attached only when a view is created, which works because the listeners read
            // position and post position from the view, and those are refreshed on every bind.
            if (wallm.mAttachments.audios != null) {
                if (holder.vkProfileCardAudioAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardAudioAttachment.setVisibility(View.VISIBLE);
                int i;
                int audioAttachmentsCount = wallm.mAttachments.audios.size();
                for (i = audioAttachmentsCount; i < holder.vkProfileCardAudioAttachment.getChildCount(); i++) {
                    AudioView av = (AudioView) holder.vkProfileCardAudioAttachment.getChildAt(i);
                    if (av.getVisibility() == View.VISIBLE) av.setVisibility(View.GONE);
                }
                for (i = 0; i < audioAttachmentsCount; i++) {
                    AudioView audio = (AudioView) holder.vkProfileCardAudioAttachment.getChildAt(i);
                    if (audio == null) {
                        audio = new AudioView(activity);
                        holder.vkProfileCardAudioAttachment.addView(audio);
                        audio.getImageButton().setOnClickListener(audioClick);
                        audio.setOnClickListener(audioNormalClick);
                    }
                    // Kept on the view so the shared audio listeners know which track of which
                    // post was tapped.
                    audio.setPosition(i);
                    audio.setPostPosition(position);
                    audio.setAudio(wallm.mAttachments.audios.get(i));
                    if (audio.getVisibility() == View.GONE) audio.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.vkProfileCardAudioAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardAudioAttachment.setVisibility(View.GONE);
            }

            if (wallm.mAttachments.documents != null) {
                if (holder.vkProfileCardDocAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardDocAttachment.setVisibility(View.VISIBLE);
                int i;
                int documentsAttCount = wallm.mAttachments.documents.size();
                for (i = documentsAttCount; i < holder.vkProfileCardDocAttachment.getChildCount(); i++) {
                    DocumentView iv = (DocumentView) holder.vkProfileCardDocAttachment.getChildAt(i);
                    if (iv.getVisibility() == View.VISIBLE) iv.setVisibility(View.GONE);
                }
                // Document views follow the same create-on-demand and hide-the-extras pattern as
                // videos and audio.
                for (i = 0; i < documentsAttCount; i++) {
                    DocumentView dv = (DocumentView) holder.vkProfileCardDocAttachment.getChildAt(i);
                    if (dv == null) {
                        dv = new DocumentView(activity);
                        holder.vkProfileCardDocAttachment.addView(dv);
                    }
                    dv.setDocument(wallm.mAttachments.documents.get(i));
                    if (dv.getVisibility() == View.GONE) dv.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.vkProfileCardDocAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardDocAttachment.setVisibility(View.GONE);
            }
            // The single prebuilt link view is filled with the link's URL, title, preview image
            // and a tap action that opens the URL with ACTION_VIEW.
            if (wallm.mAttachments.link != null) {
                if (holder.vkProfileCardLinkAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardLinkAttachment.setVisibility(View.VISIBLE);
                View link = holder.link0;
                ImageView linkImage = (ImageView) link.findViewById(R.id.imageView);
                TextView text = (TextView) link.findViewById(R.id.textView);
                TextView linkText = (TextView) link.findViewById(R.id.linkTextView);
                linkText.setText(wallm.mAttachments.link.url);
                text.setText(wallm.mAttachments.link.title);
                text.setTextColor(Lounge.mTheme.mTextColor);
                imageLoader.displayImage(wallm.mAttachments.link.image_src, linkImage);
                link.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(wallm.mAttachments.link.url));
                        activity.startActivity(i);
                    }
                });

                link.setVisibility(View.VISIBLE);
            } else {
                if (holder.vkProfileCardLinkAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardLinkAttachment.setVisibility(View.GONE);
            }
            // A page attachment uses one WikiPageView, created the first time a page post is bound
            // to this card and reused after that.
            if (wallm.mAttachments.page != null) {
                if (holder.vkProfileCardPageAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardPageAttachment.setVisibility(View.VISIBLE);
                WikiPageView pageView = (WikiPageView) holder.vkProfileCardPageAttachment.getChildAt(0);
                if (pageView == null) {
                    pageView = new WikiPageView(activity);
                    holder.vkProfileCardPageAttachment.addView(pageView);
                }
                pageView.setPage(wallm.mAttachments.page);
            } else {
                if (holder.vkProfileCardPageAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardPageAttachment.setVisibility(View.GONE);
            }

            // Only the poll question text is shown.
            if (wallm.mAttachments.poll != null) {
                holder.pollQuestion.setText(wallm.mAttachments.poll.question);
                if (holder.vkProfileCardPollAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardPollAttachment.setVisibility(View.VISIBLE);
            } else {
                if (holder.vkProfileCardPollAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardPollAttachment.setVisibility(View.GONE);
            }
            // Only the note's title is shown.
            if (wallm.mAttachments.note != null) {
                if (holder.vkProfileCardNoteAttachment.getVisibility() == View.GONE)
                    holder.vkProfileCardNoteAttachment.setVisibility(View.VISIBLE);
                holder.noteCaption.setText(wallm.mAttachments.note.title);
            } else {
                if (holder.vkProfileCardNoteAttachment.getVisibility() == View.VISIBLE)
                    holder.vkProfileCardNoteAttachment.setVisibility(View.GONE);
            }

        } else {
            // No attachments at all: the whole attachment container is hidden, whatever its
            // children were set to before.
            if (holder.vkProfileCardAttachmentsLayout.getVisibility() == View.VISIBLE)
                holder.vkProfileCardAttachmentsLayout.setVisibility(View.GONE);
        }

        // With lastposition at 0 and rows 0 to 5 bound in order, each row passes the check and
        // lastposition reaches 6. Scrolling back to row 3 doesn't animate it, while row 6 animates
        // and raises the count to 7. The counter advances even when Prefs.animateLists is off.
        if (allowAnimate && position >= lastposition) {
            if (Prefs.animateLists) {
                view.startAnimation(holder.animation);
            }
            lastposition++;
        }
        return view;
    }


    /**
     * Child view references of one card, stored as its tag so rebinding avoids findViewById.
     * position is the row the card currently shows.
     */
    static class ViewHolder {
        protected Animation animation;
        protected View likesLayout;
        protected TextView date;
        protected TextView message;
        protected TextView copyText;
        protected ImageView copyavatar;
        protected TextView copyDate;
        protected TextView copyOwnerName;
        protected TextView name;
        protected TextView online;
        protected ImageView avatar;
        protected TextView signerID;
        protected View signLayout;
        protected ImageTextButton likes;
        protected ImageTextButton comments;
        protected ImageTextButton reposts;
        protected View vkProfileCardAttachmentsLayout;
        protected ViewGroup vkProfileCardPhotoAttachment;
        protected ViewGroup vkProfileCardDocAttachment;
        protected ViewGroup vkProfileCardLinkAttachment;
        protected ViewGroup vkProfileCardPollAttachment;
        protected ViewGroup vkProfileCardPageAttachment;
        protected ViewGroup vkProfileCardNoteAttachment;
        protected ViewGroup vkProfileCardVideoAttachment;
        protected ViewGroup vkProfileCardAudioAttachment;
        protected ViewGroup vkProfileCardAllLayout;
        protected View repostSignLayout;
        protected ImageView pin;
        protected View contentLayout;
        protected TextView pollQuestion;
        protected TextView noteCaption;
        protected View vkProfileCardPhotoAttachmentScrollView;
        protected View vkProfileCardVideoAttachmentScrollView;
        /**
         * Row index set on every bind and read by the photo load callbacks to detect recycling.
         */
        protected int position;
        protected View vkProfileCardPhotoAttachmentView;
        protected TextView showMore;
        protected View link0;
        protected View photoNoteLayout;
        protected TextView photoNote;
    }


    /**
     * Adds a document to the user's documents using the id, owner and access key copied from the
     * adapter fields at start. It shows a spinner the user can't dismiss while working, then
     * cancels it and shows a success or failure toast.
     */
    class AddDocToMyDocs extends AsyncTask<Void, Void, Void> {
        Long docId;
        Long ownerId;
        String accessKey;
        ProgressDialog dialog;

        Boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copied on the UI thread before the background step, so later changes to the adapter
            // fields don't affect this task.
            docId = docIdToAdd;
            ownerId = docOwnerId;
            accessKey = docAKey;
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(resources.getString(R.string.plasewait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception leaves success false, which turns into the failure toast in
            // onPostExecute.
            try {
                api.addDoc(ownerId, docId, accessKey);
                success = true;
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (success) {
                try {
                    Toast.makeText(activity, R.string.docAdded, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            } else {
                Toast.makeText(activity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Likes the post captured at start. On a non-null result it marks the list item as liked and
     * refreshes the list.
     */
    class SetLike extends AsyncTask<Long, Integer, Void> {

        Long result;
        private Long userId;
        private Long postId;
        private int itemPosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The post and row are captured here, in onPreExecute, because the adapter's postid
            // and itemnumber fields can be overwritten by the next click.
            userId = usrid;
            postId = postid;

            itemPosition = itemnumber;
        }

        @Override
        protected Void doInBackground(Long... params) {
            try {
                helper.WriteError(String.valueOf(VkProfileMessagesAdapter.this.postid));
                result = api.wallAddLike(userId, postId, false, null, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't set like. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultValue) {
            super.onPostExecute(resultValue);

            // A null result means the call failed or threw, and the item is left unchanged.
            // like_count rises only when the item wasn't already marked, so a repeated success
            // doesn't count twice.
            if (result != null) {
                if (!list.get(itemPosition).user_like) {
                    list.get(itemPosition).like_count = list.get(itemPosition).like_count + 1;
                }
                list.get(itemPosition).user_like = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reposts the captured post with the captured message. On success it marks the item both
     * reposted and liked, raising each count by one only when its flag wasn't already set.
     */
    class RepostMessage extends AsyncTask<Long, Integer, Void> {

        Long result;
        private Long userId;
        private Long postId;
        private int itemPosition;
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            userId = usrid;
            postId = postid;
            itemPosition = itemnumber;
            msg = VkProfileMessagesAdapter.this.repostMessage;

        }

        @Override
        protected Void doInBackground(Long... params) {
            try {
                helper.WriteError(String.valueOf(VkProfileMessagesAdapter.this.postid));
                result = api.repostWall(userId, postId, true, msg, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't set like. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultValue) {
            super.onPostExecute(resultValue);

            if (result != null) {
                if (!list.get(itemPosition).user_reposted) {
                    list.get(itemPosition).repost_count = list.get(itemPosition).repost_count + 1;
                }
                if (!list.get(itemPosition).user_like) {
                    list.get(itemPosition).like_count = list.get(itemPosition).like_count + 1;
                }
                list.get(itemPosition).user_reposted = true;
                list.get(itemPosition).user_like = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the current user's like from the captured post. On success it lowers like_count by
     * one and clears user_like. The decrement itself doesn't check the flag: the like listener
     * starts this task only when user_like is true.
     */
    class DeleteLike extends AsyncTask<Void, Void, Void> {

        Long result;
        private Long userId;
        private Long postId;
        private int itemPosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            userId = usrid;
            postId = postid;

            itemPosition = itemnumber;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                helper.WriteError(String.valueOf(VkProfileMessagesAdapter.this.postid));
                result = api.wallDeleteLike(userId, postId);
            } catch (Exception ex) {
                helper.WriteError("Can't delete like. " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultValue) {
            super.onPostExecute(resultValue);

            if (result != null) {
                list.get(itemPosition).like_count = list.get(itemPosition).like_count - 1;
                list.get(itemPosition).user_like = false;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the last row whose from_id starts with the section's character. section must be a
     * valid index into sections.
     */
    public int getPositionForSection(int section) {
        return alphaIndexer.get(sections[section]);
    }

    public int getSectionForPosition(int position) {
        return 1;
    }

    public Object[] getSections() {
        return sections;
    }


    /**
     * The array is cast to Void[] so executeOnExecutor receives it as the whole varargs array.
     * Every call site reaches this method only on Honeycomb or later, where executeOnExecutor
     * exists.
     */
    @TargetApi(11)
    void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Set only by the fragment constructor. It stays null for the activity constructor, where
     * repost clicks go through mActivity instead.
     */
    Fragment mFragment;


    /**
     * Shared by the play button of every AudioView. The button sits two levels below its
     * AudioView, so the grandparent is checked. Playback starts with the post's whole audio list
     * at the tapped index, and any exception is ignored.
     */
    View.OnClickListener audioClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ViewParent parentView = v.getParent().getParent();
                if (parentView instanceof AudioView) {
                    int pos = ((AudioView) parentView).getPosition();
                    int postPos = ((AudioView) parentView).getPostPosition();
                    helper.startAudioService(activity, list.get(postPos).mAttachments.audios, pos);
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Handles a tap on the AudioView itself: it starts the same playback as audioClick and then
     * opens the music player screen.
     */
    View.OnClickListener audioNormalClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (v instanceof AudioView) {
                    int pos = ((AudioView) v).getPosition();
                    int postPos = ((AudioView) v).getPostPosition();
                    helper.startAudioService(activity, list.get(postPos).mAttachments.audios, pos);
                    Intent intent = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                    activity.startActivity(intent);
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Reads the tapped photo's index and its post's row from the tag set in getView. It rebuilds
     * the three parallel lists from every photo of that post (largest URL, pid and oid) and opens
     * the image viewer at the tapped photo. Exceptions, such as a missing tag, end the click
     * silently.
     */
    View.OnClickListener photoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (v instanceof ResizableImageView) {
                    HashMap<Integer, Integer> map = (HashMap) (((ImageView) v).getTag());
                    int pos = map.get(0);
                    int postPos = map.get(1);
                    photoURLs.clear();
                    photoPIDs.clear();
                    photoUIDs.clear();
                    WallMessage wallm = list.get(postPos);
                    for (int photoIndex = 0; photoIndex < wallm.mAttachments.photos.size(); photoIndex++) {
                        Photo ph = wallm.mAttachments.photos.get(photoIndex);
                        photoURLs.add(Photo.getMaximumPhotoURL(ph));
                        photoPIDs.add(String.valueOf(ph.pid));
                        photoUIDs.add(String.valueOf(ph.oid));
                    }
                    Intent intent = new Intent(activity, VkImageViewerActivity.class);
                    intent.putExtra("uids", photoUIDs);
                    intent.putExtra("pids", photoPIDs);
                    intent.putExtra("imagesURLs", photoURLs);
                    intent.putExtra("position", pos);
                    activity.startActivity(intent);
                }
            } catch (Exception ex) {
            }
        }
    };

}
