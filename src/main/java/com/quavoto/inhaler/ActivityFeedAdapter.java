/*
 * Turns a list of Notification entries into list rows, choosing one of three card layouts per
 * entry from its type string and filling each card from the entry's feedback and parent objects.
 * getView inflates a layout and stores its child views in a FeedItemViewHolder only when no
 * recycled view is passed in, then binds data on every call. getItemViewType and getViewTypeCount
 * keep each recycled view matched to its layout. Authors and owners are found by linear searches
 * over the public users and groups lists, which start empty, so a row can name only ids present
 * there. The constructor also builds a section index keyed by type and decodes the icons that wall
 * cards reuse.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavoto.views.ImageTextButton;
import com.perm.kate.api.GroupTopic;
import com.perm.kate.api.IdsPair;
import com.perm.kate.api.Notification;
import com.perm.kate.api.Api;
import com.perm.kate.api.WallMessage;
import com.perm.kate.api.Comment;
import com.perm.kate.api.Group;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Binds notification entries to one of three card layouts, chosen from the entry's type string. The
 * like and repost icons are decoded once here rather than for every row.
 */
public class ActivityFeedAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
    public int selectedCount = 0;
    public boolean isSelecting = false;
    public ImageLoader imageLoader;
    public ArrayList users;
    public ArrayList groups;
    /**
     * Shallow snapshot of items taken in the constructor; later additions to or removals from
     * items do not change it.
     */
    public ArrayList itemsCopy;
    /**
     * Plain and theme-tinted variants of the heart and repost icons, decoded once in the
     * constructor; wall cards switch between each pair by the post's user_like and user_reposted
     * flags.
     */
    Bitmap likeIconTinted, likeIcon, repostIconTinted, repostIcon, commentIcon;
    /**
     * Wall cards hand this binder their holder and attachment list to fill the attachment
     * containers of the card.
     */
    AttachmentBinder attachmentBinder;
    UnlikeTask attachmentHelper;
    SetLikeWithMessageTask linkHelper;
    SetLikeTask4 headerHelper;
    Long selectedId;
    String lastTitle;
    Integer selectedPosition;
    Activity activity;
    private LayoutInflater inflater;
    private long nextId = 1L;
    /**
     * The same list object given to the ArrayAdapter superclass, so getView, getItemViewType and
     * the superclass all read the same entries by position.
     */
    final ArrayList items;
    ArrayList backupItems = new ArrayList();
    ArrayList allItems = new ArrayList();
    ArrayList filteredItems = new ArrayList();
    /**
     * Built once in the constructor, so it holds the access token value current at construction.
     */
    Api requestHelper;
    Animation slideAnimation;
    DiscCacheAware displayOptions;
    boolean supportsAnimation = false;
    boolean isFiltering = false;
    boolean useMaxWidth = false;
    /**
     * Shared by all wall cards and recomputed only when a type-0 card is inflated, so a recycled
     * card is bound with the width from the most recent inflation.
     */
    int cardWidth;
    int photoAttachHeight;
    /**
     * Total horizontal space subtracted from the parent width to get cardWidth; computed once in
     * the constructor.
     */
    int horizontalPadding = 0;
    /**
     * Upper bound on cardWidth, applied only while useMaxWidth is true.
     */
    float maxPhotoLayoutWidth;
    MemoryCache itemCache = new MemoryCache();

    /**
     * Field initializers run before the constructor body, so these three listeners already exist
     * when the constructor hands them to attachmentBinder; every row shares the same three
     * instances.
     */
    View.OnClickListener onAttachClick = new AudioItemClickListener3(this);
    View.OnClickListener onLinkClick = new AudioOpenListener(this);
    View.OnClickListener onCommentClick = new PhotoViewerClickListener(this);

    Typeface typeface;
    /**
     * Maps each type string to the position of its last entry in items; sectionKeys holds those
     * keys in sorted order and also serves as the section list.
     */
    HashMap sectionIndex;
    String[] sectionKeys;

    public ActivityFeedAdapter(Activity a, ArrayList items) {
        // The superclass gets vk_profile_card as its resource, but getView is overridden and
        // inflates all three layouts itself.
        super(a, R.layout.vk_profile_card, items);
        inflater = null;
        users = new ArrayList();
        groups = new ArrayList();
        activity = a;
        this.items = items;
        itemsCopy = new ArrayList(this.items);
        imageLoader = ImageLoader.getInstance();
        sectionIndex = new HashMap();
        // Later positions overwrite earlier ones in put, so each type keeps its last position. For
        // types wall, follow, wall at positions 0, 1, 2 the map ends as wall to 2 and follow to 1.
        // String.valueOf turns a null type into the key "null".
        int n = items.size();
        for (int i = 0; i < n; i++) {
            String key = String.valueOf(((Notification) items.get(i)).type);
            sectionIndex.put(key, i);
        }
        // Keys sort in natural String order, so the example above gives sectionKeys of follow then
        // wall, and section 1 resolves to position 2.
        Set keys = sectionIndex.keySet();
        ArrayList sortedKeys = new ArrayList(keys);
        Collections.sort(sortedKeys);
        sectionKeys = new String[sortedKeys.size()];
        sortedKeys.toArray(sectionKeys);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; inflater stays null
        // until this line and must be set before getView inflates anything.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        requestHelper = new Api(Account.access_token, Const.API_ID);
        // The comparison is strictly greater than HONEYCOMB, which is API 11, so API 11 itself
        // leaves supportsAnimation false.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) supportsAnimation = true;
        // Typeface.createFromAsset throws if the font asset cannot be loaded, which aborts
        // construction of the adapter.
        typeface = Typeface.createFromAsset(a.getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");
        // Each tinted icon comes from its own decode, so getColoredBitmap receives a different
        // Bitmap object from the plain icon stored beside it.
        likeIconTinted = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_heart));
        likeIcon = BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_heart);
        repostIconTinted = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_rupor));
        repostIcon = BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_rupor);
        commentIcon = BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_comm);
        photoAttachHeight = activity.getResources().getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);
        displayOptions = imageLoader.getDiscCache();
        // Integer division runs before the multiplications. With actionbar_size 50, multiplier 2,
        // side spacing 8 and a dipToPixels result of 9: 50 / 3 = 16, times 2 is 32, doubled is 64,
        // plus 8 times 2 is 80, plus 9 gives 89.
        horizontalPadding = (activity.getResources().getDimensionPixelSize(R.dimen.actionbar_size) / 3 *
                activity.getResources().getInteger(R.integer.side_card_padding_multiplier)) * 2 +
                activity.getResources().getDimensionPixelSize(R.dimen.profile_card_side_spacing) * 2 +
                helper.dipToPixels(Lounge.context, 9.0F);
        // Read once here, so useMaxWidth keeps the orientation seen at construction for the life
        // of this adapter.
        useMaxWidth = helper.isLandscape(Lounge.context);
        maxPhotoLayoutWidth = activity.getResources().getDimension(R.dimen.max_photo_layout_width);
        // The binder is built from the disc cache and photo height read above and then given the
        // three shared click listeners; both steps finish before any row can be bound.
        attachmentBinder = new AttachmentBinder(displayOptions, photoAttachHeight, activity);
        attachmentBinder.setClickListeners(onLinkClick, onAttachClick, onCommentClick);

    }

    /**
     * Runs the task on AsyncTask's shared thread pool, so several tasks can run at once instead of
     * queueing on the default serial executor. executeOnExecutor exists only from API 11, which
     * the annotation declares, and the task receives a null params array.
     */
    @TargetApi(11)
    void executeInParallel(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    // 0: wall post card, 1: card with a row of people, 2: reply card
    @Override
    public int getItemViewType(int position) {
        // item.type is compared with equals, so an entry whose type is null throws
        // NullPointerException here; getView calls this first, so such an entry cannot be bound.
        Notification item = (Notification) items.get(position);
        if (item.type.equals("wall") || item.type.equals("mention")) {
            return 0;
        } else if (item.type.equals("follow") ||
                item.type.equals("friend_accepted") ||
                item.type.equals("like_post") ||
                item.type.equals("like_comment") ||
                item.type.equals("like_photo") ||
                item.type.equals("like_video") ||
                item.type.equals("copy_photo") ||
                item.type.equals("copy_post") ||
                item.type.equals("copy_video") ||
                item.type.equals("like_comment_photo") ||
                item.type.equals("like_comment_video") ||
                item.type.equals("like_comment_topic")) {
            return 1;
        } else {
            // Every other type string, including the comment, reply and mention_comments types,
            // lands here and gets the reply card.
            return 2;
        }
    }

    /**
     * ListView keeps one recycle pool per view type, so this count must equal the number of
     * distinct values getItemViewType returns, 0 through 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Looks up sectionKeys[section] in sectionIndex and unboxes the stored position; a section
     * outside 0 to sectionKeys.length - 1 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getPositionForSection(int section) {
        return (Integer) sectionIndex.get(sectionKeys[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    /**
     * Returns the internal sorted array itself rather than a copy, so writes through the result
     * change sectionKeys.
     */
    @Override
    public Object[] getSections() {
        return sectionKeys;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
        View vi = cv;
        // vt picks both the layout to inflate and the binding branch below; a recycled cv comes
        // from the same type's pool, so its tag holds a holder filled for that layout.
        final int vt = getItemViewType(position);
        final FeedItemViewHolder holder;
        // findViewById lookups happen only on inflation; later calls reuse the holder from the
        // tag.
        if (cv == null) {
            holder = new FeedItemViewHolder();
            switch (vt) {
                case 0:
                    // Example: a parent 1080 pixels wide with horizontalPadding 89 gives 991; with
                    // useMaxWidth true and maxPhotoLayoutWidth 800 it is cut to 800, and with
                    // useMaxWidth false it stays 991.
                    cardWidth = parent.getWidth() - horizontalPadding;
                    if (cardWidth > maxPhotoLayoutWidth && useMaxWidth)
                        cardWidth = (int) maxPhotoLayoutWidth;
                    vi = inflater.inflate(R.layout.vk_profile_card, null, false);
                    holder.divider2 = vi.findViewById(R.id.vkProfileCardBottomLayout);
                    // These visibility settings are made once at inflation and not reset during
                    // binding, so every wall card keeps the bottom layout hidden and the note
                    // shown.
                    holder.divider2.setVisibility(View.GONE);
                    holder.title = (TextView) vi.findViewById(R.id.vkNote);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.dateText = (TextView) vi.findViewById(R.id.photoNote);
                    holder.nameText = (TextView) vi.findViewById(R.id.vkProfileCardName);
                    holder.firstNameText = (TextView) vi.findViewById(R.id.vkProfileCardDate);
                    holder.lastNameText = (TextView) vi.findViewById(R.id.vkProfileCardMessage);
                    holder.groupText = (TextView) vi.findViewById(R.id.vkProfileCardSignerID);
                    holder.ownerText = (TextView) vi.findViewById(R.id.vkProfileCardCopyOwnerName);
                    holder.copyDateText = (TextView) vi.findViewById(R.id.vkProfileCardCopyText);
                    holder.avatarImage = (ImageView) vi.findViewById(R.id.vkProfileCardAvatar);
                    holder.likeButton = (ImageTextButton) vi.findViewById(R.id.vkProfileCardLikesButton);
                    // The buttons and containers are made non-focusable so focusable children do
                    // not take focus from the list row, which would keep the row from receiving
                    // item clicks.
                    holder.likeButton.setFocusable(false);
                    holder.commentButton = (ImageTextButton) vi.findViewById(R.id.vkProfileCardCommentsButton);
                    holder.commentButton.setFocusable(false);
                    holder.shareButton = (ImageTextButton) vi.findViewById(R.id.vkProfileCardRepostButton);
                    holder.shareButton.setFocusable(false);
                    // The container views are kept in the holder because bindAttachments receives
                    // the whole holder and reaches this card's containers through these fields.
                    holder.container = (ViewGroup) vi.findViewById(R.id.vkProfileCardAllLayout);
                    holder.textContainer = (ViewGroup) vi.findViewById(R.id.vkProfileCardVideoAttachment);
                    holder.actionBar = (ViewGroup) vi.findViewById(R.id.vkProfileCardPhotoAttachment);
                    holder.commentContainer = (ViewGroup) vi.findViewById(R.id.vkProfileCardDocAttachment);
                    holder.actionContainer = (ViewGroup) vi.findViewById(R.id.vkProfileCardLinkAttachment);
                    holder.footerContainer = vi.findViewById(R.id.vkProfileCardPhotoAttachmentScrollView);
                    holder.headerContainer = vi.findViewById(R.id.vkProfileCardAttachmentsLayout);
                    holder.divider = vi.findViewById(R.id.vkProfileCardCopyUSERLayout);
                    holder.photoText = (TextView) vi.findViewById(R.id.vkProfileCardOnline);
                    holder.photoContainer = (ViewGroup) vi.findViewById(R.id.vkProfileCardAudioAttachment);
                    holder.headerContainer.setFocusable(false);
                    holder.footerContainer.setFocusable(false);
                    holder.avatarContainer = vi.findViewById(R.id.vkProfileCardVideoAttachmentScrollView);
                    holder.avatarContainer.setFocusable(false);
                    break;

                case 1:
                    // People card: photo holds the action icon, avatar a thumbnail of the liked or
                    // shared item, and attachments the row of small profile avatars inside
                    // photosScroll.
                    vi = inflater.inflate(R.layout.vk_replies_people_card, null, false);
                    holder.photo = (ImageView) vi.findViewById(R.id.repliesPeopleImage);
                    holder.avatar = (ImageView) vi.findViewById(R.id.repliesPeopleAddImage);
                    holder.text = (TextView) vi.findViewById(R.id.repliesPeopleText);
                    holder.lastNameText = (TextView) vi.findViewById(R.id.repliesPeopleMessage);
                    holder.firstNameText = (TextView) vi.findViewById(R.id.repliesPeopleDate);
                    holder.attachments = (ViewGroup) vi.findViewById(R.id.repliesPeopleAvatarsLayout);
                    holder.photosScroll = (HorizontalScrollView) vi.findViewById(R.id.sw);
                    holder.photosScroll.setFocusable(false);
                    break;

                case 2:
                    // Reply card: time holds the action label, subtitle the text of what was
                    // answered, and avatar an optional photo or video thumbnail.
                    vi = inflater.inflate(R.layout.vk_replies_card, null, false);
                    holder.avatarImage = (ImageView) vi.findViewById(R.id.vkProfileCardAvatar);
                    holder.nameText = (TextView) vi.findViewById(R.id.vkProfileCardName);
                    holder.firstNameText = (TextView) vi.findViewById(R.id.vkProfileCardDate);
                    holder.lastNameText = (TextView) vi.findViewById(R.id.repliesMessage);
                    holder.time = (TextView) vi.findViewById(R.id.repliesNote);
                    holder.subtitle = (TextView) vi.findViewById(R.id.repliesOriginalPost);
                    holder.avatar = (ImageView) vi.findViewById(R.id.repliesPeopleAddImage);
                    break;
            }
            // The tag carries the holder to later calls that receive this view as cv.
            vi.setTag(holder);
        } else {
            holder = (FeedItemViewHolder) vi.getTag();
        }
        final Notification item = (Notification) items.get(position);

        // Any exception during binding, such as a failed cast of feedback or parent or a missing
        // user or group, is printed and swallowed; the view is still returned with whatever was
        // set before the failure, including values left from its previous use.
        try {
            final User u;
            final Group p;
            switch (vt) {
                case 0:
                    // Only wall cards record their position in the holder.
                    holder.lastPosition = position;
                    final WallMessage itemObj = (WallMessage) ((Notification) items.get(position)).feedback;
                    // Cleared first so a recycled card does not show the previous avatar while the
                    // new image loads.
                    holder.avatarImage.setImageBitmap(null);
                    // When isGroup is set, the post owner is looked up among groups; otherwise among
                    // users. A copy owner of the other kind is looked up separately.
                    if (!itemObj.isGroup) {
                        User uPostOwner = null;
                        User uCopyOwner = null;
                        // The scan has no break, so when users holds duplicates the last match
                        // wins for both the post owner and the copy owner.
                        for (int k = 0; k < users.size(); k++) {
                            if (((User) users.get(k)).uid == itemObj.from_id) {
                                uPostOwner = (User) users.get(k);
                            }
                            if (((User) users.get(k)).uid == itemObj.copy_owner_id) {
                                uCopyOwner = (User) users.get(k);
                            }
                        }
                        // photoText serves as the online marker and is shown only when
                        // mainUserOnline is set.
                        if (itemObj.mainUserOnline) {
                            holder.photoText.setVisibility(View.VISIBLE);
                        } else {
                            holder.photoText.setVisibility(View.GONE);
                        }
                        if (uPostOwner != null) {
                            holder.nameText.setText(uPostOwner.first_name + " " + uPostOwner.last_name);
                            imageLoader.displayImage(uPostOwner.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            // The fallback looks up the group by owner_id, not from_id, so a post
                            // with no matching author is attributed to the wall owner's group.
                            Group ownerGroup = null;
                            // A negative owner_id marks a group, matched by negating it. For example,
                            // owner_id of -15 matches the group whose gid is 15.
                            if (itemObj.owner_id < 0) {
                                for (int k = 0; k < groups.size(); k++) {
                                    if (((Group) groups.get(k)).gid == -itemObj.owner_id) {
                                        ownerGroup = (Group) groups.get(k);
                                    }
                                }
                            }
                            if (ownerGroup != null) {
                                holder.nameText.setText(ownerGroup.name);
                                imageLoader.displayImage(ownerGroup.photo, holder.avatarImage, Lounge.roundedOptions);
                            } else {
                                // With neither a user nor a group match, the card shows the
                                // administrator string and a fixed image.
                                holder.nameText.setText(activity.getString(R.string.administrator));
                                imageLoader.displayImage("https://pp.vk.me/c308316/v308316100/b2b4/LL-bDLRm7Oc.jpg", holder.avatarImage, Lounge.roundedOptions);
                                holder.avatarImage.setOnClickListener(null);
                            }
                        }
                        // The copy owner scan above covers only users, so a group copy owner needs
                        // the separate lookup by negated id.
                        u = uCopyOwner;
                        p = findCopyOwnerGroup(itemObj.copy_owner_id);
                    } else {
                        Group pPostOwner = null;
                        Group pCopyOwner = null;
                        // Both ids are matched by negation: from_id -15 and copy_owner_id -40 pick
                        // the groups with gid 15 and 40. With no break, the last match wins.
                        for (int k = 0; k < groups.size(); k++) {
                            if (((Group) groups.get(k)).gid == -itemObj.from_id) {
                                pPostOwner = (Group) groups.get(k);
                            }
                            if (((Group) groups.get(k)).gid == -itemObj.copy_owner_id) {
                                pCopyOwner = (Group) groups.get(k);
                            }
                        }
                        holder.photoText.setVisibility(View.GONE);
                        holder.nameText.setText(pPostOwner.name);
                        imageLoader.displayImage(pPostOwner.photo, holder.avatarImage, Lounge.roundedOptions);
                        // A user copy owner is found by a direct uid match with copy_owner_id.
                        u = findCopyOwnerUser(itemObj.copy_owner_id);
                        p = pCopyOwner;
                    }

                    // A new listener holding this post is created on every bind, so a recycled
                    // avatar never keeps the previous post's listener.
                    holder.avatarImage.setOnClickListener(new LikeToggleListener(this, itemObj));
                    // Both are hidden first so a recycled row does not keep the previous item's
                    // copy block. They are shown again only when copy_owner_id is nonzero.
                    holder.divider.setVisibility(View.GONE);
                    holder.copyDateText.setVisibility(View.GONE);
                    // Empty text hides the message view so no blank line takes space; any other
                    // length shows it.
                    holder.lastNameText.setText(itemObj.text);
                    if (itemObj.text.length() != 0) holder.lastNameText.setVisibility(View.VISIBLE);
                    else holder.lastNameText.setVisibility(View.GONE);
                    // The date comes from the Notification, not from the post.
                    holder.firstNameText.setText(helper.getDate(Lounge.context, item.date, true));
                    // A negative owner_id picks the suggested-post title before the wall-or-mention
                    // choice.
                    if (itemObj.owner_id < 0) {
                        holder.title.setText(activity.getResources().getString(R.string.suggested_post_published));
                    } else {
                        // Only wall and mention reach this card, so the second string covers
                        // mention.
                        holder.title.setText((item.type.equals("wall"))
                                ? activity.getResources().getString(R.string.on_your_wall)
                                : activity.getResources().getString(R.string.mentioned_you_norm));
                    }
                    // A positive copy_owner_id names a user copy owner and a negative copy_owner_id a group. Zero leaves
                    // the copy block hidden.
                    if (itemObj.copy_owner_id > 0 && u != null) {
                        // u is null when no user matched copy_owner_id. The copy block then stays hidden.
                        holder.ownerText.setText(u.first_name + " " + u.last_name);
                        // copyDateText was hidden above and is shown again only for non-empty
                        // copy_text, so an empty copy_text shows the owner line and divider
                        // without a copy body.
                        holder.copyDateText.setText(itemObj.copy_text);
                        if (itemObj.copy_text.length() != 0) holder.copyDateText.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                    // The two copy checks need opposite signs, so at most one of them fills the
                    // copy block.
                    if (itemObj.copy_owner_id < 0 && p != null) {
                        holder.ownerText.setText(p.name);
                        holder.copyDateText.setText(itemObj.copy_text);
                        if (itemObj.copy_text.length() != 0) holder.copyDateText.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                    // A positive count shows the number, so 3 likes show "3"; zero or less shows
                    // the like label. Comments fall back to an empty string and reposts to the
                    // repost label.
                    if (itemObj.like_count > 0)
                        holder.likeButton.setText(String.valueOf(itemObj.like_count));
                    else holder.likeButton.setText(activity.getResources().getString(R.string.like));
                    if (itemObj.comment_count > 0)
                        holder.commentButton.setText(String.valueOf(itemObj.comment_count));
                    else holder.commentButton.setText("");
                    if (itemObj.repost_count > 0)
                        holder.shareButton.setText(String.valueOf(itemObj.repost_count));
                    else holder.shareButton.setText(activity.getResources().getString(R.string.repost));
                    // Liked posts use the theme accent color and the tinted heart; otherwise the
                    // text is the opaque gray 0xFF9C9C9C with the plain heart. The repost button
                    // follows the same pattern with user_reposted.
                    if (itemObj.user_like) {
                        holder.likeButton.setTextColor(Lounge.mTheme.mAccentColor);
                        holder.likeButton.setImageBitmap(likeIconTinted);
                    } else {
                        holder.likeButton.setTextColor(0xFF9C9C9C);
                        holder.likeButton.setImageBitmap(likeIcon);
                    }
                    if (itemObj.user_reposted) {
                        holder.shareButton.setTextColor(Lounge.mTheme.mAccentColor);
                        holder.shareButton.setImageBitmap(repostIconTinted);
                    } else {
                        holder.shareButton.setTextColor(0xFF9C9C9C);
                        holder.shareButton.setImageBitmap(repostIcon);
                    }

                    // Both button listeners are rebuilt on each bind with this post and position,
                    // replacing whatever a recycled card held.
                    holder.likeButton.setOnClickListener(new MusicPlayClickListener(this, itemObj, position));

                    holder.shareButton.setOnClickListener(new RepostClickListener2(this, position, itemObj));

                    // cardWidth is the shared field, so this card is laid out with the width
                    // computed at the latest type-0 inflation.
                    attachmentBinder.bindAttachments(holder, itemObj.mAttachments, position, cardWidth);

                    break;
                case 1:
                    // Resets the recycled people card: old avatars are removed, the names text is
                    // cleared and the item thumbnail hidden, since only some types show it again.
                    holder.attachments.removeAllViews();
                    holder.text.setText("");
                    holder.avatar.setVisibility(View.GONE);
                    // For people cards feedback is the list of actor ids, not a single object.
                    final ArrayList uids = (ArrayList) ((Notification) items.get(position)).feedback;
                    // Copy types hold IdsPair entries, matched through their owner_id field. All other types
                    // hold Long ids directly.
                    if (item.type.equals("copy_post") || item.type.equals("copy_video") || item.type.equals("copy_photo")) {
                        // Each id takes the first matching user, and the inner break then stops
                        // the search. An id with no matching user adds no avatar and no text, so
                        // if the id at index 0 is unmatched the names text stays empty.
                        for (int k = 0; k < uids.size(); k++) {
                            for (int j = 0; j < users.size(); j++) {
                                if (((IdsPair) uids.get(k)).owner_id.equals(((User) users.get(j)).uid)) {
                                    final User av = (User) users.get(j);
                                    final ImageView avatar = new ImageView(activity);
                                    avatar.setAdjustViewBounds(true);
                                    int im = helper.dipToPixels(Lounge.context, 40.0F);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(im, im);
                                    avatar.setLayoutParams(params);
                                    // The listener receives the whole IdsPair for this actor.
                                    avatar.setOnClickListener(new ProfileClickListener(this, (IdsPair) uids.get(k)));
                                    holder.attachments.addView(avatar);
                                    imageLoader.displayImage(av.photo_200, avatar, Lounge.roundedOptions);

                                    // With one or two ids the text reads as one name, or two names
                                    // joined by the and string. With more, index 0 sets the first
                                    // name and index 2 appends and_few_others formatted with size
                                    // minus one, so 5 ids give the first name followed by that
                                    // text with 4; index 1 adds only an avatar.
                                    if (uids.size() <= 2) {
                                        if (k == 0) {
                                            holder.text.setText(av.first_name + " " + av.last_name);
                                        }
                                        if (k == 1) {
                                            holder.text.setText(holder.text.getText().toString() + " " + activity.getResources().getString(R.string.and) + " " + av.first_name + " " + av.last_name);
                                        }
                                    } else {
                                        if (k == 0) {
                                            holder.text.setText(av.first_name + " " + av.last_name);
                                        }
                                        if (k == 2) {
                                            String others = String.format(activity.getResources().getString(R.string.and_few_others), uids.size() - 1);
                                            holder.text.setText(holder.text.getText().toString() + " " + others);
                                        }
                                    }
                                    break;
                                }
                            }
                            // The outer loop stops after index 7, so at most eight avatars are
                            // added however many ids arrive, while the count in the text still
                            // uses the full size.
                            if (k == 7) break;

                        }
                    } else {
                        for (int k = 0; k < uids.size(); k++) {
                            for (int j = 0; j < users.size(); j++) {
                                // Long.equals matches only when the user's uid boxes to a Long of
                                // the same value.
                                if (((Long) uids.get(k)).equals(((User) users.get(j)).uid)) {
                                    final Long uid = (Long) uids.get(k);
                                    final User av = (User) users.get(j);
                                    final ImageView avatar = new ImageView(activity);
                                    avatar.setAdjustViewBounds(true);
                                    int im = helper.dipToPixels(Lounge.context, 40.0F);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(im, im);
                                    avatar.setLayoutParams(params);
                                    // Unlike the copy types, this listener receives only the Long
                                    // id.
                                    avatar.setOnClickListener(new PostDeleteClickListener(this, uid));
                                    holder.attachments.addView(avatar);
                                    imageLoader.displayImage(av.photo_200, avatar, Lounge.roundedOptions);

                                    if (uids.size() <= 2) {
                                        if (k == 0) {
                                            holder.text.setText(av.first_name + " " + av.last_name);
                                        }
                                        if (k == 1) {
                                            holder.text.setText(holder.text.getText().toString() + " " + activity.getResources().getString(R.string.and) + " " + av.first_name + " " + av.last_name);
                                        }
                                    } else {
                                        if (k == 0) {
                                            holder.text.setText(av.first_name + " " + av.last_name);
                                        }
                                        if (k == 2) {
                                            String others = String.format(activity.getResources().getString(R.string.and_few_others), uids.size() - 1);
                                            holder.text.setText(holder.text.getText().toString() + " " + others);
                                        }
                                    }
                                    break;
                                }
                            }
                            if (k == 7) break;

                        }
                    }

                    // As on wall cards, the date is the Notification's own.
                    holder.firstNameText.setText(helper.getDate(Lounge.context, item.date, true));

                    // Each type sets the action text and icon. like_photo, like_video, copy_video,
                    // copy_photo, like_comment_photo and like_comment_video also show the
                    // thumbnail view hidden above.
                    if (item.type.equals("follow")) {
                        holder.lastNameText.setText(activity.getResources().getString(R.string.started_following_you));
                        holder.photo.setImageResource(R.drawable.ic_action_persons_black);
                    } else if (item.type.equals("friend_accepted")) {
                        holder.lastNameText.setText(activity.getResources().getString(R.string.accepted_your_friend_request));
                        holder.photo.setImageResource(R.drawable.ic_action_social_person_add);
                    } else if (item.type.equals("like_post")) {
                        final WallMessage post = (WallMessage) item.parent;
                        // Falls back to copy_text when the post's own text text is empty.
                        final CharSequence text = post.text.length() > 0 ? post.text : post.copy_text;

                        // The post text is quoted after the label string.
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_post) + " \"" + text + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                    } else if (item.type.equals("like_comment")) {
                        Comment comment = (Comment) item.parent;
                        comment.message.toString();
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_comment) + " \"" + comment.message + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                    } else if (item.type.equals("like_photo")) {
                        Photo photo = (Photo) item.parent;
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_photo));
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                        // This load passes no display options, so the image loader's defaults
                        // apply.
                        imageLoader.displayImage(photo.src, holder.avatar);
                    } else if (item.type.equals("like_video")) {
                        Video photo = (Video) item.parent;
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_video) + " \"" + photo.title + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                        imageLoader.displayImage(photo.image, holder.avatar);
                    } else if (item.type.equals("copy_post")) {
                        final WallMessage post = (WallMessage) item.parent;
                        final CharSequence text = post.text.length() > 0 ? post.text : post.copy_text;

                        holder.lastNameText.setText(activity.getResources().getString(R.string.shared_your_post) + " \"" + text + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_ic_rupor);
                    } else if (item.type.equals("copy_video")) {
                        // For video types the thumbnail comes from the video's image field and the
                        // quoted part from its title.
                        Video photo = (Video) item.parent;
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.lastNameText.setText(activity.getResources().getString(R.string.shared_your_video) + " \"" + photo.title + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_ic_rupor);
                        imageLoader.displayImage(photo.image, holder.avatar);
                    } else if (item.type.equals("copy_photo")) {
                        Photo photo = (Photo) item.parent;
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.lastNameText.setText(activity.getResources().getString(R.string.shared_your_photo));
                        holder.photo.setImageResource(R.drawable.ic_action_ic_rupor);
                        imageLoader.displayImage(photo.src, holder.avatar);
                    } else if (item.type.equals("like_comment_photo")) {
                        Comment comment = (Comment) item.parent;
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_comment_to_photo) + " \"" + comment.message + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                        // The thumbnail loads only when feedback_photo is present. Otherwise the avatar view is
                        // shown without a new image.
                        if (comment.feedback_photo != null) imageLoader.displayImage(comment.feedback_photo.src_big, holder.avatar);
                    } else if (item.type.equals("like_comment_video")) {
                        Comment comment = (Comment) item.parent;
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_comment_to_video) + " \"" + comment.message + "\"");
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                        // As with photos, the video thumbnail loads only when feedback_video is
                        // present.
                        if (comment.feedback_video != null) imageLoader.displayImage(comment.feedback_video.image, holder.avatar);
                    } else if (item.type.equals("like_comment_topic")) {
                        Comment comment = (Comment) item.parent;
                        // The comment text is quoted here and placed on the second line below.
                        final String text = "\"" + comment.message + "\"";
                        // Topic likes show the topic's title string and the comment text on two lines.
                        // No thumbnail is shown.
                        holder.lastNameText.setText(activity.getResources().getString(R.string.liked_your_comment_in_topic) + " " + comment.feedback_topic.title + "\n" + text);
                        holder.photo.setImageResource(R.drawable.ic_action_like_black);
                    }

                    break;
                case 2:
                    // Resets the reply card: the thumbnail is hidden and the subtitle shown, since
                    // the photo and video comment branches swap these two.
                    holder.avatar.setVisibility(View.GONE);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    // For reply cards feedback is the new comment and parent is what it answers: a
                    // post, photo, video, comment or topic, depending on type.
                    final Comment comment = (Comment) item.feedback;
                    holder.firstNameText.setText(helper.getDate(Lounge.context, item.date, true));
                    final User u2;
                    final Group p2;
                    // A positive from_id is matched against users. Zero or negative is matched against
                    // groups by negated id, and the first match wins.
                    if (comment.from_id > 0) {
                        Group pbuff = null;
                        User ubuff = null;
                        // Unlike the wall card scans, this one stops at the first match. Only one
                        // of u2 and p2 can be non-null; the other stays null.
                        for (int z = 0; z < users.size(); z++) {
                            if (comment.from_id == ((User) users.get(z)).uid) {
                                ubuff = (User) users.get(z);
                                break;
                            }
                        }
                        u2 = ubuff;
                        p2 = pbuff;
                    } else {
                        Group pbuff = null;
                        User ubuff = null;
                        for (int z = 0; z < groups.size(); z++) {
                            if (comment.from_id == -((Group) groups.get(z)).gid) {
                                pbuff = (Group) groups.get(z);
                                break;
                            }
                        }
                        u2 = ubuff;
                        p2 = pbuff;
                    }
                    // Eight types are bound: comment_post, mention_comments, comment_photo,
                    // comment_video, reply_comment, reply_comment_video, reply_comment_photo and
                    // reply_topic. Any other type reaching this card gets only the date and the
                    // visibility reset above.
                    if (item.type.equals("comment_post")) {
                        final WallMessage post = (WallMessage) item.parent;

                        // Each type builds its own pair of avatar listener classes with the
                        // comment, one for a user author and one for a group author, chosen by the
                        // sign of from_id.
                        if (comment.from_id > 0) {
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);

                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);

                            holder.avatarImage.setOnClickListener(new OwnerClickListener(this, comment));
                        } else {
                            holder.nameText.setText(p2.name);
                            holder.avatarImage.setOnClickListener(new ItemDispatchListener(this, comment));
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        }
                        holder.lastNameText.setText(comment.message);
                        // time holds the action label and subtitle the commented post's text.
                        holder.time.setText(activity.getResources().getString(R.string.left_comment_to_post));
                        // The original post's text, or its copy_text text when text is empty, is shown as the
                        // subtitle.
                        holder.subtitle.setText(post.text.length() > 0 ? post.text : post.copy_text);

                    } else if (item.type.equals("mention_comments")) {
                        final WallMessage post = (WallMessage) item.parent;

                        if (comment.from_id > 0) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListener(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerB(this, comment));
                            holder.nameText.setText(p2.name);
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        }
                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.mentioned_you_in_comment));
                        holder.subtitle.setText(post.text.length() > 0 ? post.text : post.copy_text);

                    } else if (item.type.equals("comment_photo")) {
                        final Photo photo = (Photo) item.parent;

                        if (comment.from_id > 0) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListenerB(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerC(this, comment));
                            holder.nameText.setText(p2.name);
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        }
                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.left_comment_on_photo));
                        holder.avatar.setVisibility(View.VISIBLE);
                        // Photo comments show the photo thumbnail in place of the subtitle, loaded
                        // with Lounge.defaultOptions rather than the rounded options used for
                        // avatars.
                        holder.subtitle.setVisibility(View.GONE);
                        imageLoader.displayImage(photo.src, holder.avatar, Lounge.defaultOptions);

                    } else if (item.type.equals("comment_video")) {
                        final Video photo = (Video) item.parent;

                        if (comment.from_id > 0) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListenerC(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerD(this, comment));
                            holder.nameText.setText(p2.name);
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        }
                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.left_comment_on_video));
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.subtitle.setVisibility(View.GONE);
                        imageLoader.displayImage(photo.image, holder.avatar, Lounge.defaultOptions);

                    } else if (item.type.equals("reply_comment")) {
                        // reply_comment and reply_topic are the only reply types that check u2 and
                        // p2 for null and fall back to the administrator string and fixed image.
                        Comment post = (Comment) item.parent;

                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.replied_to_your_comment));
                        if (comment.from_id > 0 && u2 != null) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListenerD(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else if (p2 != null) {
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerE(this, comment));
                            holder.nameText.setText(p2.name);
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            imageLoader.displayImage("https://pp.vk.me/c308316/v308316100/b2b4/LL-bDLRm7Oc.jpg", holder.avatarImage, Lounge.roundedOptions);
                            holder.avatarImage.setOnClickListener(null);
                            holder.nameText.setText(activity.getString(R.string.administrator));
                        }
                        // The subtitle shows the message of the comment being replied to.
                        holder.subtitle.setText(post.message);
                    } else if (item.type.equals("reply_comment_video")) {
                        Comment post = (Comment) item.parent;

                        if (comment.from_id > 0) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListenerE(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerF(this, comment));
                            holder.nameText.setText(p2.name);
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        }
                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.replied_to_your_comment_on_video));
                        holder.subtitle.setText(post.message);
                        holder.avatar.setVisibility(View.VISIBLE);
                        // The thumbnail comes from the parent comment's feedback_video, not from
                        // the reply itself.
                        if (post.feedback_video != null)
                            imageLoader.displayImage(post.feedback_video.image, holder.avatar, Lounge.defaultOptions);
                    } else if (item.type.equals("reply_comment_photo")) {
                        Comment post = (Comment) item.parent;
                        if (comment.from_id > 0) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListenerF(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else {
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerG(this, comment));
                            holder.nameText.setText(p2.name);
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                        }
                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.replied_to_your_comment_on_photo));
                        holder.subtitle.setText(post.message);
                        holder.avatar.setVisibility(View.VISIBLE);
                        if (post.feedback_photo != null)
                            imageLoader.displayImage(post.feedback_photo.src, holder.avatar, Lounge.defaultOptions);
                    } else if (item.type.equals("reply_topic")) {
                        // For topics, parent is a GroupTopic and the subtitle shows its title.
                        GroupTopic post = (GroupTopic) item.parent;
                        if (comment.from_id > 0) {
                            holder.avatarImage.setOnClickListener(new ItemFavoriteListenerG(this, comment));
                            holder.nameText.setText(u2.first_name + " " + u2.last_name);
                            imageLoader.displayImage(u2.photo_200, holder.avatarImage, Lounge.roundedOptions);
                        } else if (p2 != null) {
                            imageLoader.displayImage(p2.photo, holder.avatarImage, Lounge.roundedOptions);
                            holder.nameText.setText(p2.name);
                            holder.avatarImage.setOnClickListener(new ItemDispatchListenerH(this, comment));
                        } else {
                            imageLoader.displayImage("https://pp.vk.me/c308316/v308316100/b2b4/LL-bDLRm7Oc.jpg", holder.avatarImage, Lounge.roundedOptions);
                            holder.avatarImage.setOnClickListener(null);
                            holder.nameText.setText(activity.getString(R.string.administrator));
                        }
                        holder.lastNameText.setText(comment.message);
                        holder.time.setText(activity.getResources().getString(R.string.replied_in_topic));
                        holder.subtitle.setText(post.title);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the inflated or recycled view even when binding threw.
        return vi;
    }

    /**
     * Returns the first group whose gid equals the negated id, or null; an id of -20 finds gid 20.
     * Unlike the wall card scans, the first match wins.
     */
    private Group findCopyOwnerGroup(long copyOwnerId) {
        for (int k = 0; k < groups.size(); k++) {
            if (((Group) groups.get(k)).gid == -copyOwnerId) return (Group) groups.get(k);
        }
        return null;
    }

    /**
     * Returns the first user whose uid equals the id, or null when none matches.
     */
    private User findCopyOwnerUser(long copyOwnerId) {
        for (int k = 0; k < users.size(); k++) {
            if (((User) users.get(k)).uid == copyOwnerId) return (User) users.get(k);
        }
        return null;
    }
}
