/*
 * Turns a list of NewsItem posts into feed rows and shares its state with the click and animation
 * listener classes built on it. The constructor derives section keys, loads icons, the font and
 * sizes, computes horizontalPadding and preloads a pool of row animations. getView inflates a row
 * once and keeps a NewsViewHolder in its tag, with NewsItemHolder tags on the like, share and
 * comment buttons. Each bind then fills names, dates, counts, the repost header, attachments and
 * optional comment previews. The listeners read posts, activity, fragment and useFloatingActivity
 * from here, and LikeClickListener calls bindLikes back after a toggle.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoto.views.ImageTextButton;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Api;
import com.perm.kate.api.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Binds posts to vk_profile_card rows and serves fast-scroll sections built from the first
 * character of each post's from_id value. Rows are reused through a NewsViewHolder kept in the row tag.
 */
public class WallPostAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
    /**
     * The same list object is handed to ArrayAdapter and indexed by position in getView and in the
     * click and audio listeners, so a position means the same post in all of them.
     */
    final List posts;
    /**
     * A copy taken in the constructor; later changes to posts do not reach it.
     */
    public List visiblePosts;
    Api userProvider;
    Fragment fragment;
    /**
     * Maps each one-character section key to the last post position with that key; filled only in
     * the constructor.
     */
    HashMap sectionIndex;
    /**
     * The lowest position not yet animated; with animateItems set, each row at or above it
     * animates once on its first bind.
     */
    public int animatedCount = 0;
    public boolean animateItems = false;
    /**
     * Read by OpenPostClickListener to open posts in FloatingActivity instead of
     * MainFragmentActivity.
     */
    boolean useFloatingActivity = false;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList items = new ArrayList();
    ArrayList filteredItems = new ArrayList();
    ArrayList extraItems = new ArrayList();
    boolean showComments = false;
    /**
     * When set, the avatar tag in getView is from_id instead of source_id.
     */
    boolean useGroupIds = false;
    /**
     * Recomputed only when a row is inflated, then passed to bindAttachments on every bind.
     */
    int contentWidth = 0;
    int horizontalPadding = 0;
    boolean wideScreen = false;
    String[] sectionTitles;
    /**
     * One instance of each listener serves every row; the listeners find their post through view
     * tags or AudioView positions instead of holding it.
     */
    View.OnClickListener commentsClickListener = new OpenPostClickListener(this);
    Activity activity;
    View.OnClickListener repostClickListener = new CommentClickListener(this);
    View.OnClickListener likeClickListener = new LikeClickListener(this);
    View.OnClickListener photoClickListener = new PhotoClickListener(this);
    View.OnClickListener audioPlayListener = new AudioPlayClickListener2(this);
    View.OnClickListener audioOpenListener = new AudioOpenClickListener2(this);
    View.OnClickListener audioNextListener = new PhotoClickListener2(this);
    private LayoutInflater inflater;
    Typeface typeface;
    float maxPhotoWidth;
    int screenHeight;
    Resources resources;
    Bitmap likeIconActive;
    Bitmap likeIconDefault;
    Bitmap repostIconActive;
    Bitmap repostIconDefault;
    Bitmap commentIcon;
    int photoAttachHeight;
    DiscCacheAware imageOptions;
    String expandText;
    AttachmentBinder attachmentsBinder;
    String adminLabel;
    String updatedPhotoText;
    String taggedPhotosText;
    int animationDistance;

    /**
     * Idle row animations. obtainAnimation removes one, and its listener adds it back when it
     * ends, so an animation is out of the pool while it runs.
     */
    ArrayList animationPool;

    public WallPostAdapter(Activity activity, List posts, boolean showComments, boolean useGroupIds, Fragment fragment) {
        // The row layout id given to ArrayAdapter is not used for inflation, because getView
        // inflates its own rows.
        super(activity, R.layout.vk_profile_card, posts);
        this.activity = activity;
        this.posts = posts;
        this.useGroupIds = useGroupIds;
        this.showComments = showComments;
        this.fragment = fragment;
        this.visiblePosts = new ArrayList(posts);
        sectionIndex = new HashMap();
        // Each key is the first character of from_id written as a decimal string. Later posts overwrite
        // earlier ones, so a key maps to the last position sharing it. For from_id values 12, 15 and -3
        // the map is "1"→1 and "-"→2. An empty list yields no sections.
        int n = posts.size();
        for (int i = 0; i < n; i++) {
            NewsItem np = (NewsItem) posts.get(i);
            String ind = String.valueOf(np.from_id).substring(0, 1);
            sectionIndex.put(ind, i);
        }
        Set sectionSet = sectionIndex.keySet();
        ArrayList sectionList = new ArrayList(sectionSet);
        // Titles are sorted as strings, so "-" comes before digits. For the example keys "1" and
        // "-", sectionTitles becomes ["-", "1"].
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);
        inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The API client is built once with the access token current at construction.
        userProvider = new Api(Account.access_token, Const.API_ID);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");
        maxPhotoWidth = activity.getResources().getDimension(R.dimen.max_photo_layout_width);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        resources = activity.getResources();
        // The active icons are theme-tinted copies of the decoded drawables, while the default
        // icons are the plain drawables.
        likeIconActive = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart));
        likeIconDefault = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart);
        repostIconActive = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_rupor));
        repostIconDefault = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_rupor);
        commentIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_comm);
        photoAttachHeight = resources.getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);
        imageOptions = imageLoader.getDiscCache();
        expandText = activity.getString(R.string.expand_text);
        int actionbarSize = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // Side padding is the actionbar third times the multiplier, doubled, plus twice the side
        // spacing plus 9 dp. Example: actionbar 56 px gives 18 after integer division; with
        // multiplier 1, spacing 8 and 9 dp as 18 px, that is 36 + 16 + 18 = 70 px.
        horizontalPadding = (actionbarSize / 3 * activity.getResources().getInteger(R.integer.side_card_padding_multiplier)) * 2 + activity.getResources().getDimensionPixelSize(R.dimen.profile_card_side_spacing) * 2 + helper.dipToPixels(Lounge.context, 9f);
        // The orientation is read once here and then governs every later contentWidth clamp.
        wideScreen = helper.isLandscape(Lounge.context);
        attachmentsBinder = new AttachmentBinder(imageOptions, photoAttachHeight, activity);
        // The audio listeners reach attachment views only through the binder; getView itself never
        // sets them.
        attachmentsBinder.setClickListeners(audioOpenListener,audioPlayListener,audioNextListener);
        adminLabel = activity.getString(R.string.administrator);
        updatedPhotoText = resources.getString(R.string.updatedPhoto);
        taggedPhotosText = resources.getString(R.string.wasTaggedInPhotos);
        animationPool = new ArrayList();
        // Five animations are preloaded, each with a ReturnAnimationListener that puts it back in
        // the pool when it ends.
        for(int i = 0; i < 5; ++i){
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
            anim.setAnimationListener(new ReturnAnimationListener(this, anim));
            animationPool.add(anim);
        }
        animationDistance = helper.dipToPixels(Lounge.context, 40f);
    }

    /**
     * Takes the first idle animation from the pool. When none is idle it loads a new one whose
     * NewAnimationListener also adds it to the pool when it ends, so the pool grows to the largest
     * number of rows animating at once.
     */
    private Animation obtainAnimation(){
        Animation anim;
        if(animationPool.size() > 0){
            anim = (Animation)animationPool.get(0);
            animationPool.remove(anim);
            helper.WriteDebug("Return existed animation");
        } else {
            helper.WriteDebug("Return new animation");
            anim = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
            anim.setAnimationListener(new NewAnimationListener(this, anim));
        }
        return anim;
    }

    /**
     * Redraws the list, but rows whose holder still shows the same post id at the same position
     * return early from getView.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The active state (user_like) uses the accent color and the colorized icon, otherwise gray. The count
     * like_count is shown only when positive. LikeClickListener calls this again after toggling.
     */
    void bindLikes(NewsItem item, NewsViewHolder holder){
        if(item.user_like){
            holder.likeButton.setTextColor(Lounge.mTheme.mAccentColor);
            holder.likeButton.setImageBitmap(this.likeIconActive);
        }
        else {
            holder.likeButton.setTextColor(0xFF9C9C9C);
            holder.likeButton.setImageBitmap(this.likeIconDefault);
        }
        if(item.like_count > 0){
            holder.likeButton.setText(String.valueOf(item.like_count));
        }
        else {
            holder.likeButton.setText("");
        }
    }

    /**
     * Same rule as bindLikes, with user_reposted as the state and repost_count as the count.
     */
    void bindReposts(NewsItem item, NewsViewHolder holder){
        if (item.user_reposted) {
            holder.shareButton.setTextColor(Lounge.mTheme.mAccentColor);
            holder.shareButton.setImageBitmap(this.repostIconActive);
        } else {
            holder.shareButton.setTextColor(0xFF9C9C9C);
            holder.shareButton.setImageBitmap(this.repostIconDefault);
        }
        if(item.repost_count > 0){
            holder.shareButton.setText(String.valueOf(item.repost_count));
        }
        else {
            holder.shareButton.setText("");
        }
    }

    /**
     * Looks up the title at index s and returns the last position stored for it, and an s outside
     * sectionTitles gives 0. With titles ["-", "1"] from from_id values 12, 15 and -3, s = 0
     * returns 2 and s = 1 returns 1.
     */
    @Override
    public int getPositionForSection(int s) {
        int i = 0;
        try {
            i = (Integer) sectionIndex.get(sectionTitles[s]);
        } catch (IndexOutOfBoundsException ignored) {}
        return i;
    }

    @Override
    public int getSectionForPosition(int p) {
        return 1;
    }

    /**
     * Returns the array built in the constructor, which is not rebuilt when posts change.
     */
    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Inflates and wires a row only when convertView is null, then rebinds it unless its holder
     * already shows the same post id at the same position. Each bind sets every post-dependent
     * view state, because recycled rows keep the previous post's text and visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Example: a 1080 px parent minus 70 px padding gives 1010; in landscape with
            // maxPhotoWidth 800 it is clamped to 800, while in portrait it stays 1010.
            contentWidth = parent.getWidth() - horizontalPadding;
            if(contentWidth > maxPhotoWidth && wideScreen){
                contentWidth = (int) maxPhotoWidth;
            }
            convertView = inflater.inflate(R.layout.vk_profile_card, null, false);
            NewsViewHolder holder=new NewsViewHolder();
            holder.separatorView = convertView.findViewById(R.id.main_layout);
            holder.dateText = (TextView)convertView.findViewById(R.id.photoNote);
            holder.nameText = (TextView)convertView.findViewById(R.id.vkProfileCardName);
            holder.firstNameText = (TextView)convertView.findViewById(R.id.vkProfileCardDate);
            holder.lastNameText = (TextView)convertView.findViewById(R.id.vkProfileCardMessage);
            holder.groupText = (TextView)convertView.findViewById(R.id.vkProfileCardSignerID);
            holder.copyPhotoView = convertView.findViewById(R.id.vkProfileCardSignerIDLayout);
            holder.ownerText = (TextView)convertView.findViewById(R.id.vkProfileCardCopyOwnerName);
            holder.copyDateText = (TextView)convertView.findViewById(R.id.vkProfileCardCopyText);
            holder.signerText = (TextView)convertView.findViewById(R.id.vkProfileCardCopyDate);
            holder.signerImage = (ImageView)convertView.findViewById(R.id.vkProfileCardCopyImage);
            holder.avatarImage = (ImageView)convertView.findViewById(R.id.vkProfileCardAvatar);
            holder.likeButton = (ImageTextButton)convertView.findViewById(R.id.vkProfileCardLikesButton);
            // The row buttons and containers are made non-focusable so the list row itself can
            // still take item clicks and focus.
            holder.likeButton.setFocusable(false);
            holder.commentButton = (ImageTextButton)convertView.findViewById(R.id.vkProfileCardCommentsButton);
            holder.commentButton.setFocusable(false);
            holder.commentButton.setImageBitmap(commentIcon);
            holder.shareButton = (ImageTextButton)convertView.findViewById(R.id.vkProfileCardRepostButton);
            holder.shareButton.setFocusable(false);
            holder.textContainer = (ViewGroup)convertView.findViewById(R.id.vkProfileCardVideoAttachment);
            holder.actionBar = (ViewGroup)convertView.findViewById(R.id.vkProfileCardPhotoAttachment);
            holder.commentContainer = (ViewGroup)convertView.findViewById(R.id.vkProfileCardDocAttachment);
            holder.actionContainer = (ViewGroup)convertView.findViewById(R.id.vkProfileCardLinkAttachment);
            holder.footerContainer = convertView.findViewById(R.id.vkProfileCardPhotoAttachmentScrollView);
            holder.headerContainer = convertView.findViewById(R.id.vkProfileCardAttachmentsLayout);
            holder.divider = convertView.findViewById(R.id.vkProfileCardCopyUSERLayout);
            holder.photoText = (TextView)convertView.findViewById(R.id.vkProfileCardOnline);
            holder.photoContainer = (ViewGroup) convertView.findViewById(R.id.vkProfileCardAudioAttachment);
            holder.headerContainer.setFocusable(false);
            holder.footerContainer.setFocusable(false);
            holder.avatarContainer = convertView.findViewById(R.id.vkProfileCardVideoAttachmentScrollView);
            holder.avatarContainer.setFocusable(false);
            holder.progressContainer = convertView.findViewById(R.id.vkProfileCardBottomLayout);
            holder.loadMoreContainer = (ViewGroup) convertView.findViewById(R.id.vkProfileCardCommentsLayout);
            holder.metaContainer = (ViewGroup) convertView.findViewById(R.id.vkProfileCardCommentsListLayout);
            holder.titleText = (TextView) convertView.findViewById(R.id.vkProfileCardLastCommentsCount);

            // In comment mode the bottom layout is hidden once here, and the comment-mode branch
            // below does not touch it again.
            if (showComments)
                holder.progressContainer.setVisibility(View.GONE);
            holder.countText = (TextView)convertView.findViewById(R.id.show_more_text);

            holder.countText.setTextColor(Lounge.mTheme.mAccentColor);

            // Listeners are attached once per inflated row; the per-post data reaches them through
            // the tags below.
            holder.avatarImage.setOnClickListener(photoClickListener);
            holder.copyPhotoView.setOnClickListener(photoClickListener);
            holder.likeButton.setOnClickListener(likeClickListener);
            // The button tags start empty and are filled on every bind, so a recycled row's
            // buttons act on the post it now shows.
            NewsItemHolder likeTag = new NewsItemHolder();
            holder.likeButton.setTag(likeTag);
            holder.shareButton.setOnClickListener(repostClickListener);
            NewsItemHolder shareTag = new NewsItemHolder();
            holder.shareButton.setTag(shareTag);
            holder.commentButton.setOnClickListener(commentsClickListener);
            NewsItemHolder commentTag = new NewsItemHolder();
            holder.commentButton.setTag(commentTag);
            convertView.setTag(holder);
        }
        NewsViewHolder holder = (NewsViewHolder) convertView.getTag();
        NewsItem item = (NewsItem) posts.get(position);
        // Only position and post_id are compared, so other field changes of the same post at the same
        // position are not redrawn here.
        if (   holder.lastPosition == position
                && holder.lastId == item.post_id){
            //if nothing changes - don't execute
            return convertView;
        }
        // Recording position and id here is what lets the early return above skip an unchanged
        // row.
        holder.lastPosition = position;
        holder.lastId = item.post_id;
        // The tag signer_id is read by photoClickListener, which opens a group profile for negative
        // values.
        if (item.signer_id != 0){
            holder.copyPhotoView.setVisibility(View.VISIBLE);
            holder.groupText.setText(item.signerName);
            holder.copyPhotoView.setTag(item.signer_id);
        }
        else
            holder.copyPhotoView.setVisibility(View.GONE);
        // The avatar tag is the owner id for the photo listener: from_id when useGroupIds is set,
        // otherwise source_id.
        holder.avatarImage.setTag(useGroupIds ? item.from_id : item.source_id);
        // Reattached on every bind, because a comment preview without author names clears the
        // avatar listener further down.
        holder.avatarImage.setOnClickListener(photoClickListener);
        // With isGroup false the name is first_name and last_name joined, and mainUserOnline drives photoText. With isGroup true only first_name is
        // shown, and photoText is hidden.
        if (!item.isGroup){
            if(item.mainUserOnline){
                holder.photoText.setVisibility(View.VISIBLE);
            }
            else {
                holder.photoText.setVisibility(View.GONE);
            }
            holder.nameText.setText(item.first_name + " " + item.last_name);
            imageLoader.displayImage(item.photo_medium_rec, holder.avatarImage, Lounge.roundedOptions);
        } else {
            holder.photoText.setVisibility(View.GONE);
            holder.nameText.setText(item.first_name);
            imageLoader.displayImage(item.photo_medium_rec, holder.avatarImage, Lounge.roundedOptions);
        }
        holder.firstNameText.setText(helper.getDate(Lounge.context, item.date, true));
        // Hidden on each bind and shown again below only for text longer than 200 characters.
        holder.countText.setVisibility(View.GONE);
        // The sign of copy_owner_id picks the name: positive uses copy_owner_name, negative uses group_name, and zero hides the
        // whole block. Both named cases load the avatar from copy_photo.
        if (item.copy_owner_id > 0){
            holder.ownerText.setText(item.copy_owner_name);
            imageLoader.displayImage(item.copy_photo, holder.signerImage, Lounge.roundedOptions);
            holder.divider.setVisibility(View.VISIBLE);
        }
        else if (item.copy_owner_id < 0){
            holder.ownerText.setText(item.group_name);
            imageLoader.displayImage(item.copy_photo, holder.signerImage, Lounge.roundedOptions);
            holder.divider.setVisibility(View.VISIBLE);
        }
        else {
            holder.divider.setVisibility(View.GONE);
        }
        if(item.copy_text != null && item.copy_text.length() > 0){
            holder.copyDateText.setVisibility(View.VISIBLE);
            holder.copyDateText.setText(item.copy_text);
        }
        else{
            holder.copyDateText.setVisibility(View.GONE);
        }
        holder.signerText.setText(helper.getDate(Lounge.context, item.copy_date, true));
        // A zero count hides the comments button entirely instead of showing an empty label.
        if(item.comment_count > 0){
            holder.commentButton.setText(String.valueOf(item.comment_count));
            holder.commentButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.commentButton.setVisibility(View.GONE);
        }
        bindLikes(item, holder);
        bindReposts(item, holder);

        // The like tag also carries the view holder so LikeClickListener can redraw the button
        // through bindLikes, while the share tag needs only position and item.
        NewsItemHolder likeTag = (NewsItemHolder) holder.likeButton.getTag();
        likeTag.viewHolder = holder;
        likeTag.position = position;
        likeTag.item = item;
        NewsItemHolder shareTag = (NewsItemHolder) holder.shareButton.getTag();
        shareTag.position = position;
        shareTag.item = item;
        // Attachments are bound before the text because a positive photo count replaces the text item.text
        // with taggedPhotosText.
        int photoCount = attachmentsBinder.bindAttachments(holder, item.mAttachments, position, contentWidth);
        // Example: empty text with two tagged photos shows taggedPhotosText, and 300-character
        // text with no photos shows the text plus countText. Empty text with no photos hides the
        // message.
        if((item.text != null && item.text.length() != 0) || photoCount > 0){
            if(item.text != null && item.text.length() != 0){
                holder.lastNameText.setText(item.text);
                if(item.text.length() > 200){
                    holder.countText.setVisibility(View.VISIBLE);
                }
            }
            if(photoCount > 0){
                holder.lastNameText.setText(taggedPhotosText);
            }
            holder.lastNameText.setVisibility(View.VISIBLE);
        }
        else
            holder.lastNameText.setVisibility(View.GONE);
        // Requires source_type and source_data to be non-null. A profile photo update overrides any text set above and
        // forces it visible.
        if(item.source_type.contains("vk") && item.source_data.contains("profile_photo")){
            holder.lastNameText.setText(updatedPhotoText);
            holder.lastNameText.setVisibility(View.VISIBLE);
        }
        // Comment rows are reused from metaContainer. Rows past comments.size() are hidden, not removed,
        // and new rows are inflated only when too few exist. The comments button is disabled in
        // this mode.
        if(showComments){
            if(item.comments != null){
                holder.loadMoreContainer.setVisibility(View.VISIBLE);
                holder.metaContainer.setVisibility(View.VISIBLE);
                holder.titleText.setText(String.valueOf(resources.getString(R.string.last_comments_out_of) + " " + String.valueOf(item.comment_count)));
                // Example: 2 comments and 3 existing child rows hides the third row and rebinds
                // the first two. 4 comments and 3 rows rebinds three and inflates a fourth.
                int commentCount = item.comments.size();
                int holderCount = holder.metaContainer.getChildCount();
                if(commentCount < holderCount){
                    for(int i = commentCount; i < holderCount; ++i){
                        View commentView = holder.metaContainer.getChildAt(i);
                        if(commentView != null)
                            commentView.setVisibility(View.GONE);
                    }
                }
                for(int i = 0; i < commentCount; ++i){
                    Comment comment = item.comments.get(i);
                    View commentView = holder.metaContainer.getChildAt(i);
                    // getChildAt returns null past the last child, which is how missing rows are
                    // detected.
                    if(commentView == null){
                        commentView = inflater.inflate(R.layout.vk_extended_post_comment, null);
                        holder.metaContainer.addView(commentView);
                        // The transparent background and hidden divider are set only on newly
                        // inflated comment rows, and reused rows keep them.
                        commentView.findViewById(R.id.vkExtendedPostCommentMainLayout).setBackgroundColor(0);
                        View divider = commentView.findViewById(R.id.divider);
                        divider.setVisibility(View.GONE);
                        convertView.setFocusable(false);
                    }
                    else {
                        commentView.setVisibility(View.VISIBLE);
                    }
                    TextView nameText = (TextView)commentView.findViewById(R.id.vkExtendedPostCommentName);
                    TextView dateText = (TextView)commentView.findViewById(R.id.vkExtendedPostCommentDate);
                    ImageView avatarView = (ImageView)commentView.findViewById(R.id.vkExtendedPostCommentAvatar);
                    TextView messageText = (TextView)commentView.findViewById(R.id.vkExtendedPostCommentMessage);
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setLinksClickable(false);
                    // A comment lacking first_name or last_name is labeled as the administrator and given a fixed
                    // avatar.
                    if(comment.first_name != null && comment.last_name != null){
                        nameText.setText(comment.first_name + " " + comment.last_name);
                        imageLoader.displayImage(comment.photo, avatarView, Lounge.roundedOptions);
                    }
                    else {
                        nameText.setText(adminLabel);
                        imageLoader.displayImage("https://pp.vk.me/c308316/v308316100/b2b4/LL-bDLRm7Oc.jpg", avatarView , Lounge.roundedOptions);
                        holder.avatarImage.setOnClickListener(null);
                    }
                    dateText.setText(helper.getDate(Lounge.context, comment.date, true));
                    messageText.setText(comment.message);
                }
            }
            else {
                holder.loadMoreContainer.setVisibility(View.GONE);
                holder.metaContainer.setVisibility(View.GONE);
            }
            holder.commentButton.setEnabled(false);
        }
        else {
            // Requires type to be non-null. The bottom layout is shown for every type except "photo"
            // and "wall_photo".
            if((!item.type.equals("photo")) && (!item.type.equals("wall_photo"))){
                holder.progressContainer.setVisibility(View.VISIBLE);
            }
            else{
                holder.progressContainer.setVisibility(View.GONE);
            }
            // The comment tag is filled only outside comment mode, where the comments button stays
            // enabled.
            NewsItemHolder commentTag = (NewsItemHolder) holder.commentButton.getTag();
            commentTag.position = position;
            commentTag.item = item;
        }
        // Example: with animatedCount 3, binding position 3 animates and moves the count to 4,
        // while scrolling back to position 1 does not animate. The count advances even when
        // AppPrefs.listAnimation is off, so turning it on later affects only positions not yet
        // reached.
        if(animateItems && !showComments && position >= animatedCount){
            if(AppPrefs.listAnimation)
            convertView.startAnimation(obtainAnimation());
            ++animatedCount;
        }
        return convertView;
    }
}
