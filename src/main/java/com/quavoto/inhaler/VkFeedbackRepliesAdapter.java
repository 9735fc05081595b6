/*
 * Builds list rows for a feed of social-network notifications, with one of three card layouts per
 * row chosen from each notification's type string. Wall posts and mentions get a full post card
 * with avatar, text, repost sign, counters and attachments. Likes, shares, follows and accepted
 * friendships get a strip of avatars with a summary line. Comments and replies get an author, a
 * note and the text being answered. getView binds each card from the shared users and groups
 * lists, which the owner fills. Like, unlike and repost taps run background tasks that receive
 * their target either as execute arguments or through adapter fields set just before the task
 * starts.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoto.views.AudioView;
import com.quavoto.views.DocumentView;
import com.quavoto.views.ImageTextButton;
import com.quavoto.views.VideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Comment;
import com.perm.kate.api.Group;
import com.perm.kate.api.GroupTopic;
import com.perm.kate.api.IdsPair;
import com.perm.kate.api.Notification;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Also acts as a section indexer whose sections are the distinct notification type strings, so a
 * fast-scroll index can jump to a type.
 */
public class VkFeedbackRepliesAdapter extends ArrayAdapter<Notification>
        implements  Filterable, SectionIndexer {
    boolean tabletMode = false;

    public int lastposition = 0;
    public boolean allowAnimate = false;
    MemoryCache memoryCache=new MemoryCache();
    boolean versionOk = false;
    private long nameFormat = 1;

    private Activity activity;
    private final ArrayList<Notification> list;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Three parallel lists shared by every card: a photo tap clears and refills them so that index
     * k of each list describes the same image before they go to the viewer.
     */
    ArrayList<String> photoURLs = new ArrayList<>();
    ArrayList<String> photoUIDs = new ArrayList<>();
    ArrayList<String> photoPIDs = new ArrayList<>();
    /**
     * Holds the photo of the most recent photo-type attachment bound; with exactly one photo on a
     * card it is that photo, and it may be null when the attachment is a graffiti without a photo.
     */
    Photo attachPhoto = new Photo();
    /**
     * Static copy made in the constructor, so it is shared by all instances and is replaced each
     * time an adapter is built; later changes to list are not reflected in it.
     */
    public static ArrayList<Notification> original;
    /**
     * These three values must stay 0, 1 and 2 because getViewTypeCount reports 3, and the list
     * view uses the type to hand back a recycled row of the same layout.
     */
    private static final int TYPE_WALLMESSAGE_ITEM = 0;
    private static final int TYPE_PEOPLE_ITEM = 1;
    private static final int TYPE_REPLIES_ITEM = 2;
    public ArrayList<User> users = new ArrayList<>();
    public ArrayList<Group> groups = new ArrayList<>();
    /**
     * Maps each type string to a row position; because later rows overwrite earlier ones, each key
     * ends up at the last row of that type.
     */
    HashMap<String, Integer> alphaIndexer;
    String[] sections;
    private Api api;
    private String repostMessage;

    /**
     * Hand-off fields for DeleteLike and RepostMessage: a click handler writes them, and the task
     * copies them in onPreExecute, so they must be set before the task is started.
     */
    private Integer itemnumber;
    private Long postid;

    Animation top_to_down_anim;

    Typeface tf;

    /**
     * Upper bound in pixels for the width of a single-photo or single-video attachment, applied
     * only in landscape.
     */
    float maxPhotoLayoutWidth;

    /**
     * Must match the number of distinct values getItemViewType can return, or recycled rows of the
     * wrong layout could reach getView.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Decoded once per adapter and reused for every card; the marked pair is passed through the
     * theme's coloring and is shown when the user has already liked or reposted.
     */
    Bitmap like_marked, repost_marked;
    Bitmap like, repost, comments;

    /**
     * Copies the list into the static snapshot, builds the section index, then loads the inflater,
     * the API client, the font, the width limit and the icon bitmaps that every getView call
     * reuses.
     */
    public VkFeedbackRepliesAdapter(Activity context, ArrayList<Notification> repls) {
        super(context, R.layout.vk_profile_card, repls);
        activity = context;
        list = repls;
        original = new ArrayList<>(list);
        alphaIndexer = new HashMap<>();

        // Example: types wall, follow, wall at rows 0, 1, 2 leave wall→2 and follow→1, because put
        // replaces the earlier value for a repeated key.
        int size = list.size();
        for (int x = 0; x < size; x++) {
            Notification s = list.get(x);

            String ch = String.valueOf(s.type);

            alphaIndexer.put(ch, x);

        }

        Set<String> sectionLetters = alphaIndexer.keySet();


        ArrayList<String> sectionList = new ArrayList<String>(
                sectionLetters);


        // Sections are in string order, not row order; for the example above they become follow,
        // wall, so section 0 maps to row 1.
        Collections.sort(sectionList);



        sections = new String[sectionList.size()];


        sectionList.toArray(sections);

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The client is built from the access token held in Account when the adapter is
        // constructed; all like, repost and document calls go through it.
        api = new Api(Account.access_token, Const.API_ID);
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) versionOk=true;
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");
        maxPhotoLayoutWidth = activity.getResources().getDimension(R.dimen.max_photo_layout_width);

        // Each icon is decoded from the same drawable twice: once to color for the marked state
        // and once plain for the unmarked state.
        like_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_heart));
        like = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_heart);
        repost_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_rupor));
        repost = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_rupor);
        comments = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_comm);

    }

    /**
     * wall and mention use the post card, twelve like, copy and friendship types use the
     * avatar-strip card, and any other type string, including unknown ones, falls through to the
     * comment card.
     */
    @Override
    public int getItemViewType(int position){
        Notification not = list.get(position);
        if (not.type.equals("wall") || not.type.equals("mention")) return TYPE_WALLMESSAGE_ITEM;
        else
        if (not.type.equals("follow") || not.type.equals("friend_accepted") || not.type.equals("like_post") || not.type.equals("like_comment") || not.type.equals("like_photo")
                || not.type.equals("like_video") || not.type.equals("copy_photo") || not.type.equals("copy_post") || not.type.equals("copy_video") || not.type.equals("like_comment_photo")
                || not.type.equals("like_comment_video") || not.type.equals("like_comment_topic")) return TYPE_PEOPLE_ITEM;
        else  return TYPE_REPLIES_ITEM;
    }


    /**
     * Inflates and caches views only when no recycled row is given, then fills them from the
     * notification at this position. Each of the three bind branches runs inside its own try, so
     * bad data leaves that card partly filled rather than ending the list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Notification n;

        top_to_down_anim = AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
        int type = getItemViewType(position);

        // The holder keeps only the views of the layout chosen for this type; fields that belong
        // to the other layouts stay null, which is safe only because rows are recycled by type.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                 //это основной тип данных
                case TYPE_WALLMESSAGE_ITEM:
                // The post card hides its bottom layout and always shows the note line, which
                // later says whether the post is on the user's wall or mentions them.
                convertView = inflater.inflate(R.layout.vk_profile_card, null, false);
                holder.mainLayout = convertView.findViewById(R.id.main_layout);
                holder.mainLayout.setBackgroundColor(Color.WHITE);
                holder.bottomLayout = convertView.findViewById(R.id.vkProfileCardBottomLayout);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.vkNote = (TextView)convertView.findViewById(R.id.vkNote);
                holder.vkNote.setVisibility(View.VISIBLE);
                holder.photoNoteLayout = convertView.findViewById(R.id.photoNoteLayout);
                holder.photoNote = (TextView) convertView.findViewById(R.id.photoNote);
                holder.vkProfileCardPhotoAttachmentView = convertView.findViewById(R.id.vkProfileCardPhotoAttachmentView);
                holder.vkProfileCardPhotoAttachmentView.setFocusable(false);
                holder.name = (TextView) convertView.findViewById(R.id.vkProfileCardName);
                holder.date = (TextView) convertView.findViewById(R.id.vkProfileCardDate);
                holder.message = (TextView) convertView.findViewById(R.id.vkProfileCardMessage);
                holder.signerID = (TextView) convertView.findViewById(R.id.vkProfileCardSignerID);
                holder.pollQuestion = (TextView) convertView.findViewById(R.id.vkProfileCardPollQuestion);
                holder.copyOwnerName = (TextView) convertView.findViewById(R.id.vkProfileCardCopyOwnerName);
                holder.copyText = (TextView) convertView.findViewById(R.id.vkProfileCardCopyText);
                holder.noteCaption = (TextView) convertView.findViewById(R.id.vkProfileCardNoteCaption);
                holder.avatar = (ImageView) convertView.findViewById(R.id.vkProfileCardAvatar);
                holder.likes = (ImageTextButton) convertView.findViewById(R.id.vkProfileCardLikesButton);
                holder.likes.setFocusable(false);
                holder.comments = (ImageTextButton) convertView.findViewById(R.id.vkProfileCardCommentsButton);
                holder.comments.setFocusable(false);
                holder.reposts = (ImageTextButton) convertView.findViewById(R.id.vkProfileCardRepostButton);
                holder.reposts.setFocusable(false);
                holder.vkProfileCardAllLayout = (ViewGroup) convertView.findViewById(R.id.vkProfileCardAllLayout);
                holder.vkProfileCardVideoAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardVideoAttachment);
                holder.vkProfileCardPhotoAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardPhotoAttachment);
                holder.vkProfileCardDocAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardDocAttachment);
                holder.vkProfileCardLinkAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardLinkAttachment);
                holder.vkProfileCardPollAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardPollAttachment);
                holder.vkProfileCardNoteAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardNoteAttachment);
                holder.vkProfileCardPhotoAttachmentScrollView = convertView.findViewById(R.id.vkProfileCardPhotoAttachmentScrollView);
                holder.vkProfileCardAttachmentsLayout = convertView.findViewById(R.id.vkProfileCardAttachmentsLayout);
                holder.repostSignLayout = convertView.findViewById(R.id.vkProfileCardCopyUSERLayout);

                holder.contentLayout = convertView.findViewById(R.id.vkProfileCardContent);
                holder.online = (TextView) convertView.findViewById(R.id.vkProfileCardOnline);
                holder.vkProfileCardAudioAttachment = (ViewGroup) convertView.findViewById(R.id.vkProfileCardAudioAttachment);

                holder.vkProfileCardAttachmentsLayout.setFocusable(false);
                holder.vkProfileCardPhotoAttachmentScrollView.setFocusable(false);
                holder.vkProfileCardVideoAttachmentScrollView = convertView.findViewById(R.id.vkProfileCardVideoAttachmentScrollView);
                holder.vkProfileCardVideoAttachmentScrollView.setFocusable(false);
                // A single link view is inflated per card and attached once; link attachments
                // later refill this same view instead of adding new ones.
                holder.link0 = inflater.inflate(R.layout.link_view, null);
                holder.vkProfileCardLinkAttachment.addView(holder.link0);
                break;

                case TYPE_PEOPLE_ITEM:
                    // The avatar-strip card has no name or avatar field; its text goes into
                    // repliesPeopleText and message, and the avatars are added to
                    // repliesPeopleLayout during binding.
                    convertView = inflater.inflate(R.layout.vk_replies_people_card, null, false);
                    holder.repliesPeopleImage = (ImageView) convertView.findViewById(R.id.repliesPeopleImage);
                    holder.repliesPeopleAddImage = (ImageView) convertView.findViewById(R.id.repliesPeopleAddImage);
                    holder.repliesPeopleText = (TextView) convertView.findViewById(R.id.repliesPeopleText);
                    holder.message = (TextView) convertView.findViewById(R.id.repliesPeopleMessage);
                    holder.date = (TextView) convertView.findViewById(R.id.repliesPeopleDate);
                    holder.repliesPeopleLayout = (ViewGroup) convertView.findViewById(R.id.repliesPeopleAvatarsLayout);
                    holder.sw=(HorizontalScrollView)convertView.findViewById(R.id.sw);
                    holder.sw.setFocusable(false);

                    break;
                case TYPE_REPLIES_ITEM:
                    // The comment card reuses the name, avatar, date and message fields of the
                    // post card under the same ids, plus a note, the answered text and an optional
                    // thumbnail.
                    convertView = inflater.inflate(R.layout.vk_replies_card, null, false);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.vkProfileCardAvatar);
                    holder.name = (TextView) convertView.findViewById(R.id.vkProfileCardName);
                    holder.date = (TextView) convertView.findViewById(R.id.vkProfileCardDate);
                    holder.message = (TextView) convertView.findViewById(R.id.repliesMessage);
                    holder.repliesNote = (TextView) convertView.findViewById(R.id.repliesNote);
                    holder.repliesOriginalPost = (TextView) convertView.findViewById(R.id.repliesOriginalPost);
                    holder.repliesPeopleAddImage = (ImageView) convertView.findViewById(R.id.repliesPeopleAddImage);
                    break;
            }

            // The holder is stored on the row so a recycled row skips all findViewById calls and
            // goes straight to binding.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // From here on every visible field is rewritten, because a recycled row still shows the
        // values of the notification it last displayed.
        n = list.get(position);

        switch (type) {
            // For this type the notification's feedback is a WallMessage, and the cast below
            // relies on that.
            case (TYPE_WALLMESSAGE_ITEM): try {
                User mainUser=null;
                User copyOwnerUser=null;
                Group mainGroup=null;
                Group copyOwnerGroup = null;
                boolean isGroup=false;

                final WallMessage wallm =
                        (WallMessage) list.get(position).feedback;

                // Clearing the avatar first stops a recycled row from showing the previous author
                // while the new image loads.
                holder.avatar.setImageBitmap(null);
                if (!wallm.isGroup) {
                    // Both the author and, when present, the repost owner are searched in the same
                    // pass over users; a missing user leaves the variable null and the card falls
                    // back to the administrator label and default thumbnail.
                    for (int k = 0; k < users.size(); k++) {
                        if (users.get(k).uid == wallm.from_id) {
                            mainUser = users.get(k);
                        }
                        if (users.get(k).uid == wallm.copy_owner_id) {
                            copyOwnerUser = users.get(k);
                        }

                    }

                    // The online marker is driven by the post's own flag, not by the matched user.
                    if (wallm.mainUserOnline) holder.online.setVisibility(View.VISIBLE); else holder.online.setVisibility(View.GONE);

                    if (mainUser != null) {
                        holder.name.setText(mainUser.first_name + " " + mainUser.last_name);
                        imageLoader.displayImage(mainUser.photo_200, holder.avatar);
                    } else if (isGroup) {
                        holder.name.setText(mainGroup.name);
                        imageLoader.displayImage(mainGroup.photo, holder.avatar);
                    } else {
                        holder.name.setText(activity.getString(R.string.administrator));
                        holder.avatar.setImageResource(R.drawable.user_thumb);
                    }
                    // The tap uses from_id directly, so it opens a profile even when the author
                    // was not found in users.
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            helper.launchProfileActivity(activity, wallm.from_id);
                        }
                    });
                } else
                    // Группа
                {
                    // Group ids arrive negated in from_id and copy_owner_id, so a post with
                    // from_id -42 matches the group whose gid is 42.
                    for (int k = 0; k < groups.size(); k++) {
                        if (groups.get(k).gid == -wallm.from_id) {
                            mainGroup = groups.get(k);
                        }
                        if (groups.get(k).gid == -wallm.copy_owner_id) {
                            copyOwnerGroup = groups.get(k);
                        }
                    }
                    holder.online.setVisibility(View.GONE);
                    holder.name.setText(mainGroup.name);
                    imageLoader.displayImage(mainGroup.photo, holder.avatar);
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            helper.launchGroupActivity(activity, wallm.from_id);
                        }
                    });

                }
                // Both repost views are hidden first so a recycled card only shows a repost sign
                // when the checks below find an owner.
                holder.repostSignLayout.setVisibility(View.GONE);
                holder.copyText.setVisibility(View.GONE);
                holder.message.setText(Api.unescape(wallm.text));
                // An empty post text hides the message view entirely instead of leaving a blank
                // line.
                if (wallm.text.length()!=0) holder.message.setVisibility(View.VISIBLE); else holder.message.setVisibility(View.GONE);
                holder.date.setText(helper.getDate(activity, n.date, true));
                    // Написать, где сообщение
                holder.vkNote.setText(n.type.equals("wall") ? activity.getResources().getString(R.string.on_your_wall) : activity.getResources().getString(R.string.mentioned_you_norm));

                // The sign of copy_owner_id selects the lookup. Positive ids are resolved against
                // users and negative ids against groups, and 0 means the post is not a repost.
                // The copy owner may be of the other kind than the post owner.
                if (copyOwnerUser == null) for (User x : users) if (x.uid == wallm.copy_owner_id) copyOwnerUser = x;
                if (copyOwnerGroup == null) for (Group x : groups) if (x.gid == -wallm.copy_owner_id) copyOwnerGroup = x;
                // When the owner is not found in the matching list the repost sign stays hidden
                // even though copy_owner_id is set.
                if (wallm.copy_owner_id!=0)
                {
                    if (wallm.copy_owner_id > 0 && copyOwnerUser != null) {
                        holder.copyOwnerName.setText(copyOwnerUser.first_name + " " + copyOwnerUser.last_name);
                        holder.copyText.setText(Api.unescape(wallm.copy_text));
                        if (wallm.copy_text.length()!=0) holder.copyText.setVisibility(View.VISIBLE);
                        holder.repostSignLayout.setVisibility(View.VISIBLE);

                    }
                    if (wallm.copy_owner_id < 0 && copyOwnerGroup != null) {
                        holder.copyOwnerName.setText(copyOwnerGroup.name);
                        holder.copyText.setText(Api.unescape(wallm.copy_text));
                        if (wallm.copy_text.length()!=0) holder.copyText.setVisibility(View.VISIBLE);
                        holder.repostSignLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A zero like or repost count shows a text label in place of a number, while a
                // zero comment count shows nothing beside the icon.
                if (wallm.like_count > 0)
                    holder.likes.setText(String.valueOf(wallm.like_count));
                else
                    holder.likes.setText(activity.getResources().getString(R.string.like));
                if (wallm.comment_count > 0)
                    holder.comments.setText(String.valueOf(wallm.comment_count));
                else
                    holder.comments.setText("");
                if (wallm.repost_count > 0)
                    holder.reposts.setText(String.valueOf(wallm.repost_count));
                else
                    holder.reposts.setText(activity.getResources().getString(R.string.repost));
                // Liked and reposted states swap both the text color and the icon, using the theme
                // accent and the colored bitmaps, against an opaque gray for the plain state.
                if (wallm.user_like) {
                    holder.likes.setTextColor(Lounge.mTheme.mAccentColor);
                    holder.likes.setImageBitmap(like_marked);
                } else {
                    holder.likes.setTextColor(0xFF9C9C9C);
                    holder.likes.setImageBitmap(like);
                }
                if (wallm.user_reposted) {
                    holder.reposts.setTextColor(Lounge.mTheme.mAccentColor);
                    holder.reposts.setImageBitmap(repost_marked);
                } else {
                    holder.reposts.setTextColor(0xFF9C9C9C);
                    holder.reposts.setImageBitmap(repost);
                }
                // The handler reads the post's user_like flag at tap time, so after a task updates
                // the flag the same button toggles the other way on the next tap.
                holder.likes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!wallm.user_like) {

                            sl = new SetLike();

                            // SetLike takes its target as execute arguments, in the order owner
                            // id, post id, row position, and unpacks them by position in
                            // doInBackground.
                            new SetLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallm.to_id, wallm.id, position);

                        } else {

                            // DeleteLike gets its target through itemnumber and postid, which are
                            // written here before the task starts because its onPreExecute reads
                            // them.
                            dl = new DeleteLike();
                            itemnumber = position;
                            postid = wallm.id;
                            if (Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB)
                            dl.execute();
                            else
                            startMyTask(dl);
                        }
                    }
                });

                // Builds a dialog with one text field for an optional comment; the repost only
                // starts from the positive button.
                holder.reposts.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.reposttitle);

                        LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);
                        final EditText input = new EditText(activity);
                        layout.setPadding(20,20,20,5);
                        input.setHint(R.string.addcomment);
                        layout.addView(input);
                        builder.setView(layout);


                        builder.setPositiveButton(R.string.repost, (new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The comment, row and post id are stored in adapter fields before
                                // RepostMessage is created, because its onPreExecute copies them
                                // from there.
                                repostMessage = input.getText().toString();
                                itemnumber = position;
                                postid = wallm.id;
                                rm = new RepostMessage( );
                                if (Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB)
                                rm.execute();
                                else
                                startMyTask(rm);
                            }
                        }));

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                });

                int layoutWidth;
                Pair<Integer, Integer> dims;
                // Usable width is the list width minus both side spacings and 2 dp; with a 1080 px
                // list, 48 px spacing and 2 dp converting to 6 px this gives 1080 − (96 + 6) =
                // 978.
                layoutWidth = parent.getWidth() - (activity.getResources().getDimensionPixelSize(R.dimen.profile_card_side_spacing) * 2 + helper.dipToPixels(activity, 2));

                // The cap applies only in landscape; in portrait the full computed width is used
                // however large it is.
                if (layoutWidth > maxPhotoLayoutWidth && helper.isLandscape(activity)) {
                    layoutWidth = (int) maxPhotoLayoutWidth;
                }
                int photoLayoutHeight = activity.getResources().getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);

                ImageView v;
                int photoAttNum = 0;
                int currentAudio = 0;
                int videoAttNum = 0;
                int docAttNum=0;
                Boolean lnk = false;
                Boolean poll = false;
                Boolean nt = false;
                Boolean hadDoc=false;

                // Before binding, every reused photo slot is blanked and hidden, and reused audio
                // and link views are hidden, so none from a previous post stay on screen.
                if (wallm.attachments.size() >= 1) {
                    for (int i=0;i<holder.vkProfileCardPhotoAttachment.getChildCount();i++)
                    {
                        ImageView iv=(ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(i);
                        iv.setImageResource(android.R.color.transparent);
                        iv.setVisibility(View.GONE);
                    }
                    for (int i=0;i<holder.vkProfileCardAudioAttachment.getChildCount();i++)
                    {
                        View iv=holder.vkProfileCardAudioAttachment.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    for (int i=0;i<holder.vkProfileCardLinkAttachment.getChildCount();i++)
                    {
                        View iv=holder.vkProfileCardLinkAttachment.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }

                    holder.vkProfileCardAttachmentsLayout.setVisibility(View.VISIBLE);

                    // Video and document views are not reused: both containers are emptied here,
                    // so the loop below creates a fresh view for each of them.
                    holder.vkProfileCardVideoAttachment.removeAllViews();
                    holder.vkProfileCardDocAttachment.removeAllViews();
                    for (int d = 0; d < wallm.attachments.size(); d++) {
                                                final Attachment att = wallm.attachments.get(d);
                        // Photo, posted_photo and graffiti all fill the same numbered slots, so
                        // photoAttNum counts them together in attachment order.
                        if (att.type.equals("photo")||att.type.equals("posted_photo")||att.type.equals("graffiti")) {
                            holder.vkProfileCardPhotoAttachment.setVisibility(View.VISIBLE);
                            holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.VISIBLE);
                            // Photo slots are ImageView children already present in the card
                            // layout; unlike audio, video and documents, none are created here.
                            v = (ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(photoAttNum);


                            if (att.photo != null) {
                                // Each thumbnail is sized with the strip height as the target; a
                                // graffiti without photo data is sized from the fixed graffiti
                                // constants instead.
                                dims = helper.getResizedDimensions(att.photo.width, att.photo.height, 0, photoLayoutHeight, false);
                            } else {
                                dims = helper.getResizedDimensions(Const.GRAFFITI_W, Const.GRAFFITI_H, 0, photoLayoutHeight, false);
                            }

                            v.setLayoutParams(new LinearLayout.LayoutParams(dims.first, dims.second));
                            v.setPadding(2, 2, 2, 2);
                            v.setAdjustViewBounds(true);

                            // Overwritten for every photo-type attachment, so after the loop it
                            // refers to the last one, which the single-photo sizing below relies
                            // on.
                            attachPhoto = att.photo;

                            final int finalPhotoAttNum = photoAttNum;
                            // On tap the lists are rebuilt from all attachments in order and the
                            // viewer opens at this slot's index, so image k in the viewer is the
                            // k-th photo-type attachment.
                            v.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {
                                                             photoURLs.clear();
                                                             photoPIDs.clear();
                                                             photoUIDs.clear();

                                                             for (int k = 0; k < wallm.attachments.size(); k++) {
                                                                 if (wallm.attachments.get(k).type.equals("graffiti") && wallm.attachments.get(k).photo == null) {
                                                                     photoURLs.add(wallm.attachments.get(k).graffiti.src_big);
                                                                     photoPIDs.add(String.valueOf(wallm.attachments.get(k).graffiti.id));
                                                                     photoUIDs.add(String.valueOf(wallm.attachments.get(k).graffiti.owner_id));
                                                                 } else
                                                                 if (wallm.attachments.get(k).type.contains("photo")||wallm.attachments.get(k).type.contains("graffiti")||wallm.attachments.get(k).type.contains("posted_photo")) {
                                                                     photoURLs.add(Photo.getMaximumPhotoURL(wallm.attachments.get(k).photo));
                                                                     photoPIDs.add(String.valueOf(wallm.attachments.get(k).photo.pid));
                                                                     photoUIDs.add(String.valueOf(wallm.attachments.get(k).photo.oid));
                                                                 }
                                                             }


                                                             Intent intent = new Intent(activity, VkImageViewerActivity.class);
                                                             intent.putExtra("uids", photoUIDs);
                                                             intent.putExtra("pids", photoPIDs);
                                                             intent.putExtra("imagesURLs", photoURLs);
                                                             intent.putExtra("position", finalPhotoAttNum);
                                                             activity.startActivity(intent);
                                                         }
                                                     }
                            );


                            v.setVisibility(View.VISIBLE);
                            // The image source depends on the type: photo and posted_photo use the
                            // photo's large source, graffiti uses the graffiti's own large source.
                            if (att.type.equals("photo")||att.type.equals("posted_photo")) imageLoader.displayImage(att.photo.src_big, v, Lounge.fadeOptions);
                            if (att.type.equals("graffiti")) imageLoader.displayImage(att.graffiti.src_big, v, Lounge.fadeOptions);
                            photoAttNum++;
                        }
                      else

                        if (att.type.equals("audio")) {
                            // Audio views are reused by index and only created when the container
                            // has fewer children than audio attachments so far.
                            final int finalCurrentAudio = currentAudio;
                            AudioView audio = (AudioView)holder.vkProfileCardAudioAttachment.getChildAt(currentAudio);
                            if (audio == null) {
                                audio = new AudioView(activity);
                                holder.vkProfileCardAudioAttachment.addView(audio);
                            }


                                audio.setAudio(att.audio);
                                // Tapping any audio queues every audio attachment of the post in
                                // order, starts playback at this track's index and then opens the
                                // player screen.
                                audio.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View view) {
                                                                 ArrayList<Audio> que = new ArrayList<>();
                                                                 for (int i = 0; i < wallm.attachments.size(); i++) {
                                                                     if (wallm.attachments.get(i).type.equals("audio")) {
                                                                         que.add(wallm.attachments.get(i).audio);
                                                                     }
                                                                 }
                                                                 helper.startAudioService(activity, que, finalCurrentAudio);
                                                                 Intent i = new Intent(activity.getApplicationContext(), MainFragmentActivity.class);
                                                                 i.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                                                                 activity.startActivity(i);
                                                             }
                                                         }
                                );


                            if (audio.getVisibility() == View.GONE) {
                                audio.setVisibility(View.VISIBLE);
                            }

                            currentAudio++;
                        }
                        else

                        if (att.type.equals("video")) {

                            // Video views are always created here, since the container was emptied
                            // above; getChildAt returns null for every index.
                            VideoView video = (VideoView)holder.vkProfileCardVideoAttachment.getChildAt(videoAttNum);
                            if (video == null) {
                                video = new VideoView(activity);
                                holder.vkProfileCardVideoAttachment.addView(video);
                            }
                            video.setVideo(att.video);
                            if (video.getVisibility() == View.GONE) {
                                video.setVisibility(View.VISIBLE);
                            }

                            videoAttNum++;
                        }
                        else if (att.type.equals("link")) {

                            // Every link attachment writes into the one link view, so with several
                            // links the last one processed is what the card shows and opens.
                            final View link = holder.link0;
                            ImageView linkImage=(ImageView)link.findViewById(R.id.imageView);
                            TextView text = (TextView)link.findViewById(R.id.textView);
                            TextView linkText = (TextView)link.findViewById(R.id.linkTextView);
                            linkText.setText(att.link.url);
                            text.setText(att.link.title);
                            imageLoader.displayImage(att.link.image_src, linkImage, Lounge.fadeOptions);
                            link.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(att.link.url));
                                    activity.startActivity(i);
                                }
                            });

                            lnk = true;

                            if (link!=null && link.getVisibility()==View.GONE) link.setVisibility(View.VISIBLE);
                            holder.vkProfileCardLinkAttachment.setVisibility(View.VISIBLE);

                        }
                        else

                        if (att.type.equals("doc")) {
                            // Documents follow the same pattern as video: the container was
                            // emptied, so each document gets a new view.
                            DocumentView dv = (DocumentView)holder.vkProfileCardDocAttachment.getChildAt(docAttNum);
                            if (dv == null) {
                                dv = new DocumentView(activity);
                                holder.vkProfileCardDocAttachment.addView(dv);
                            }

                            dv.setDocument(att.document);

                            if (dv != null && dv.getVisibility() == View.GONE) {
                                dv.setVisibility(View.VISIBLE);


                            }
                            docAttNum++;

                        }
                        else

                        if (att.type.equals("poll")) {
                            // Poll and note each have a single view; the flags record that one was
                            // seen so it is not hidden after the loop.
                            poll = true;
                            holder.pollQuestion.setText(att.poll.question);
                            holder.vkProfileCardPollAttachment.setVisibility(View.VISIBLE);
                        }
                        else

                        if (att.type.equals("note")) {
                            nt = true;
                            holder.noteCaption.setText(att.note.title);
                            holder.vkProfileCardNoteAttachment.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.vkProfileCardAttachmentsLayout.setVisibility(View.GONE);
                }

                v=(ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(0);

                // One photo is shown at the full card width with a height from its own
                // proportions; two or more stay in a fixed-height strip with a count label.
                if (photoAttNum > 0) {
                    ImageView ac = (ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(0);
                    if (photoAttNum == 1) {
                        if (attachPhoto != null) {
                            dims = helper.getResizedDimensions(attachPhoto.width, attachPhoto.height, layoutWidth, 0, true);
                        } else {
                            dims = helper.getResizedDimensions(Const.GRAFFITI_W, Const.GRAFFITI_H, layoutWidth, 0, true);
                        }

                        // The container and its first slot get the same size, and the padding is
                        // removed so the single image fills the card edge to edge.
                        holder.vkProfileCardPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
                        ac.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, dims.second));
                        if (holder.photoNoteLayout.getVisibility() == View.VISIBLE)
                            holder.photoNoteLayout.setVisibility(View.GONE);
                        ac.setPadding(0, 0, 0, 0);
                    } else if (photoAttNum > 1) {
                        // Example: three photos give the note "3 " plus the lower-cased photos
                        // string, and the strip height comes from the photo attach height
                        // dimension.
                        holder.vkProfileCardPhotoAttachment.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoLayoutHeight));
                        holder.photoNote.setText(String.valueOf(photoAttNum) + " " + activity.getString(R.string.photos).toLowerCase());
                        if (holder.photoNoteLayout.getVisibility() == View.GONE)
                            holder.photoNoteLayout.setVisibility(View.VISIBLE);
                        ac.setPadding(2, 2, 2, 2);
                    }
                    if (holder.vkProfileCardPhotoAttachment.getVisibility() == View.GONE)
                        holder.vkProfileCardPhotoAttachment.setVisibility(View.VISIBLE);
                    if (holder.vkProfileCardPhotoAttachmentScrollView.getVisibility() == View.GONE)
                        holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.VISIBLE);

                    // Slots past the last used one are blanked and hidden so a post with fewer
                    // photos than the previous post in this row shows no stale images.
                    for (int i=photoAttNum;i<holder.vkProfileCardPhotoAttachment.getChildCount();i++)
                    {
                        ImageView iiv=(ImageView)holder.vkProfileCardPhotoAttachment.getChildAt(i);
                        iiv.setImageResource(android.R.color.transparent);
                        if (iiv.getVisibility()==View.VISIBLE) iiv.setVisibility(View.GONE);
                    }
                } else {

                    if (holder.vkProfileCardPhotoAttachment.getVisibility() == View.VISIBLE)
                        holder.vkProfileCardPhotoAttachment.setVisibility(View.GONE);
                    if (holder.vkProfileCardPhotoAttachmentScrollView.getVisibility() == View.VISIBLE)
                        holder.vkProfileCardPhotoAttachmentScrollView.setVisibility(View.GONE);
                }

                // Reused audio views past this post's count are hidden; with no audio at all the
                // whole container is hidden instead.
                if (currentAudio>0) {
                    AudioView av;
                    for (int i=currentAudio;i<holder.vkProfileCardAudioAttachment.getChildCount();i++)
                    {
                        av=(AudioView) holder.vkProfileCardAudioAttachment.getChildAt(i);
                        if (av.getVisibility()==View.VISIBLE) av.setVisibility(View.GONE);
                    }
                    if (holder.vkProfileCardAudioAttachment.getVisibility() == View.GONE)
                        holder.vkProfileCardAudioAttachment.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (holder.vkProfileCardAudioAttachment.getVisibility() == View.VISIBLE)
                        holder.vkProfileCardAudioAttachment.setVisibility(View.GONE);
                }


                // The trailing-hide loop finds no extra views here because the container was
                // emptied, but the first video view is resized below.
                if (videoAttNum > 0) {
                    VideoView viv;
                    for (int i=videoAttNum;i<holder.vkProfileCardVideoAttachment.getChildCount();i++)
                    {
                        viv=(VideoView) holder.vkProfileCardVideoAttachment.getChildAt(i);
                        if (viv.getVisibility()==View.VISIBLE) viv.setVisibility(View.GONE);
                    }
                    VideoView vid;
                    vid = (VideoView)holder.vkProfileCardVideoAttachment.getChildAt(0);
                    // A single video spans the usable width, with a height derived from the fixed
                    // video proportions constants.
                    if (videoAttNum == 1) {
                        dims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, layoutWidth, 0, true);
                        holder.vkProfileCardVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, dims.second));
                        vid.setLayParams(new RelativeLayout.LayoutParams(layoutWidth, dims.second));

                    } else if (videoAttNum > 1) {
                        // With several videos each one is sized to the strip height and the
                        // container keeps the full width so they scroll sideways.
                        dims = helper.getResizedDimensions(Const.VIDEO_W, Const.VIDEO_H, 0, photoLayoutHeight, false);
                        vid.setLayParams(new RelativeLayout.LayoutParams(dims.first, photoLayoutHeight));
                        holder.vkProfileCardVideoAttachment.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, photoLayoutHeight));
                    }

                    if (holder.vkProfileCardVideoAttachmentScrollView.getVisibility() == View.GONE)
                        holder.vkProfileCardVideoAttachmentScrollView.setVisibility(View.VISIBLE);
                } else {
                    if (holder.vkProfileCardVideoAttachmentScrollView.getVisibility() == View.VISIBLE)
                        holder.vkProfileCardVideoAttachmentScrollView.setVisibility(View.GONE);
                }

                // Link, poll and note containers are hidden only when no attachment of that kind
                // was seen on this post.
                if (!lnk) {
                    holder.vkProfileCardLinkAttachment.setVisibility(View.GONE);
                }
                if (!poll) {
                    holder.vkProfileCardPollAttachment.setVisibility(View.GONE);
                }
                if (!nt) {
                    holder.vkProfileCardNoteAttachment.setVisibility(View.GONE);
                }

                // Document handling mirrors audio: show the container when any document was bound,
                // otherwise hide it.
                if (docAttNum>0)
                {
                    DocumentView dd;
                    for (int i=docAttNum;i<holder.vkProfileCardDocAttachment.getChildCount();i++)
                    {
                        dd=(DocumentView) holder.vkProfileCardDocAttachment.getChildAt(i);
                        if (dd.getVisibility()==View.VISIBLE) dd.setVisibility(View.GONE);
                    }

                    if (holder.vkProfileCardDocAttachment.getVisibility()==View.GONE) holder.vkProfileCardDocAttachment.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (holder.vkProfileCardDocAttachment.getVisibility()==View.VISIBLE) holder.vkProfileCardDocAttachment.setVisibility(View.GONE);
                }

            }
         catch (Exception ex) {
            // incomplete notification data: the card keeps what was filled so far
        }
                break;
            // For this type the feedback is a list of the people involved, and parent, where used,
            // is the liked or shared item.
            case (TYPE_PEOPLE_ITEM): try {
                // Avatars are created anew on every bind, so the strip is emptied first, along
                // with the summary text and the thumbnail.
                holder.repliesPeopleLayout.removeAllViews();
                holder.repliesPeopleText.setText("");
                holder.repliesPeopleAddImage.setVisibility(View.GONE);
                ImageView v = null;
                // The element type depends on the notification: the copy types hold IdsPair
                // entries with an owner_id, while all other people types hold user ids as Long.
                ArrayList<Object> object=(ArrayList<Object>)list.get(position).feedback;

                    // Each entry is looked up in users; entries with no matching user add no
                    // avatar and contribute nothing to the summary text.
                    if (n.type.equals("copy_post")||n.type.equals("copy_video")||n.type.equals("copy_photo")) {
                        for (int i = 0; i < object.size(); i++) {


                            for (int j = 0; j < users.size(); j++) {
                                final IdsPair idsPair = (IdsPair)object.get(i);
                                if (idsPair.owner_id.equals(users.get(j).uid)) {
                                    final User user = users.get(j);
                                    v = new ImageView(activity);
                                    v.setAdjustViewBounds(true);
                                    v.setPadding(1, 1, 1, 1);
                                    v.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View classBViewObject) {
                                            helper.launchProfileActivity(activity, idsPair.owner_id);
                                        }
                                    });


                                    holder.repliesPeopleLayout.addView(v);
                                    imageLoader.displayImage(user.photo_200, v, Lounge.fadeOptions);


                                    // With one or two people the text is "A" or "A and B". With
                                    // more, only the first name is written and, at the third
                                    // entry, the formatted others phrase is appended with size −
                                    // 1, so five people give the first name followed by the phrase
                                    // for 4.
                                    if (object.size()<=2)
                                    {
                                        if (i==0) holder.repliesPeopleText.setText(user.first_name+" "+user.last_name);
                                        if (i==1) holder.repliesPeopleText.setText(holder.repliesPeopleText.getText().toString()+" "+activity.getResources().getString(R.string.and)+" "+user.first_name+" "+user.last_name);

                                    }
                                    else
                                    {
                                        if (i==0) holder.repliesPeopleText.setText(user.first_name+" "+user.last_name);
                                        if (i==2) {
                                            String t = String.format(activity.getResources().getString(R.string.and_few_others), object.size() - 1);
                                            holder.repliesPeopleText.setText(holder.repliesPeopleText.getText().toString() + " " + t);
                                        }
                                    }
                                    break;
                                }

                            }
                            // The check runs after the entry is handled, so entries 0 to 7 are
                            // processed and at most eight avatars appear.
                            if (i==7) break;
                        }
                }
                else {
                        // Same logic as the copy branch, but each entry is a Long user id that is
                        // both matched against uid and passed to the profile screen.
                        for (int i = 0; i < object.size(); i++) {


                            for (int j = 0; j < users.size(); j++) {
                                final Long uid = (Long)object.get(i);
                                if (uid.equals(users.get(j).uid)) {
                                    final User user = users.get(j);
                                    v = new ImageView(activity);
                                    v.setAdjustViewBounds(true);
                                    v.setPadding(1, 1, 1, 1);
                                    v.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View classBViewObject) {
                                            helper.launchProfileActivity(activity, uid);
                                        }
                                    });


                                    holder.repliesPeopleLayout.addView(v);
                                    imageLoader.displayImage(user.photo_200, v, Lounge.fadeOptions);


                                    if (object.size()<=2)
                                    {
                                        if (i==0) holder.repliesPeopleText.setText(user.first_name+" "+user.last_name);
                                        if (i==1) holder.repliesPeopleText.setText(holder.repliesPeopleText.getText().toString()+" "+activity.getResources().getString(R.string.and)+" "+user.first_name+" "+user.last_name);

                                    }
                                    else
                                    {
                                        if (i==0) holder.repliesPeopleText.setText(user.first_name+" "+user.last_name);
                                        if (i==2) {
                                            String t = String.format(activity.getResources().getString(R.string.and_few_others), object.size() - 1);
                                            holder.repliesPeopleText.setText(holder.repliesPeopleText.getText().toString() + " " + t);
                                        }
                                    }
                                    break;
                                }

                            }
                            if (i==7) break;
                        }
                    }



                // The summary line and icon below depend only on the type string; photo and video
                // types also show a thumbnail of the item in repliesPeopleAddImage.
                holder.date.setText(helper.getDate(activity, n.date, true));

                if (n.type.equals("follow")) {
                    holder.message.setText(activity.getResources().getString(R.string.started_following_you));
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_action_persons_black);
                } else if (n.type.equals("friend_accepted")) {
                    holder.message.setText(activity.getResources().getString(R.string.accepted_your_friend_request));
                    holder.repliesPeopleImage.setImageResource(R.drawable.content_new);
                }  else if (n.type.equals("like_post")) {
                    // The quoted text is the post text, or the reposted text when the post's own
                    // text is empty; text "" with copy_text "Hi" shows the liked string followed
                    // by "Hi" in quotes.
                    WallMessage wm = (WallMessage)n.parent;
                    String t;
                    if (wm.text.length()>0) t="\"" + wm.text+"\"";
                    else t= "\"" + wm.copy_text+"\"";
                    holder.message.setText( activity.getResources().getString(R.string.liked_your_post)+" "+t);
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);
                } else if (n.type.equals("like_comment")) {
                    Comment wm = (Comment)n.parent;
                   wm.message.toString();
                    holder.message.setText( activity.getResources().getString(R.string.liked_your_comment)+" " + "\"" + wm.message + "\"");
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);
                } else   if (n.type.equals("like_photo")) {
                    Photo wm = (Photo)n.parent;
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);

                    holder.message.setText( activity.getResources().getString(R.string.liked_your_photo));
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);
                    // Uses the photo's plain src for the thumbnail, while the comment-to-photo
                    // variants below use the larger source of the attached photo.
                    imageLoader.displayImage(wm.src, holder.repliesPeopleAddImage);
                }else   if (n.type.equals("like_video")) {
                    Video wm = (Video)n.parent;
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    holder.message.setText( activity.getResources().getString(R.string.liked_your_video)+" " + "\"" + wm.title + "\"");
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);
                    imageLoader.displayImage(wm.image, holder.repliesPeopleAddImage);
                }else   if (n.type.equals("copy_post")) {
                    WallMessage wm = (WallMessage)n.parent;
                    String t;
                    if (wm.text.length()>0) t="\"" + wm.text+"\"";
                    else t= "\"" + wm.copy_text+"\"";
                    holder.message.setText( activity.getResources().getString(R.string.shared_your_post)+" "+t);
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_rupor);
                }else   if (n.type.equals("copy_video")) {
                    Video wm = (Video)n.parent;
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    holder.message.setText( activity.getResources().getString(R.string.shared_your_video)+" " + "\"" + wm.title + "\"");
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_rupor);
                    imageLoader.displayImage(wm.image, holder.repliesPeopleAddImage);
                }else   if (n.type.equals("copy_photo")) {
                    Photo wm = (Photo)n.parent;
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    holder.message.setText( activity.getResources().getString(R.string.shared_your_photo));
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_rupor);
                    imageLoader.displayImage(wm.src, holder.repliesPeopleAddImage);
                }else   if (n.type.equals("like_comment_photo")) {
                    Comment wm = (Comment) n.parent;
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    holder.message.setText( activity.getResources().getString(R.string.liked_your_comment_to_photo)+" " + "\"" + wm.message + "\"");
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);
                    if (wm.feedback_photo!=null) imageLoader.displayImage(wm.feedback_photo.src_big, holder.repliesPeopleAddImage);

                }else   if (n.type.equals("like_comment_video")) {
                    Comment wm = (Comment) n.parent;
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    holder.message.setText( activity.getResources().getString(R.string.liked_your_comment_to_video)+" " + "\"" + wm.message + "\"");
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);
                    if (wm.feedback_video!=null) imageLoader.displayImage(wm.feedback_video.image, holder.repliesPeopleAddImage);
                }else   if (n.type.equals("like_comment_topic")) {
                    Comment wm = (Comment) n.parent;
                    String t = "\"" + wm.message + "\"";
                    // Topic likes put the topic title on the first line and the quoted comment on
                    // a second line.
                    holder.message.setText(activity.getResources().getString(R.string.liked_your_comment_in_topic) + " " + wm.feedback_topic.title + "\n" + t);
                    holder.repliesPeopleImage.setImageResource(R.drawable.ic_heart);

                }
            } catch (Exception ex) {
                // incomplete notification data: the card keeps what was filled so far
            }
                break;
            case(TYPE_REPLIES_ITEM):

                // For this type the feedback is a Comment and parent is the item it answers, whose
                // class depends on the type string.
                try {
                holder.repliesPeopleAddImage.setVisibility(View.GONE);
                holder.repliesOriginalPost.setVisibility(View.VISIBLE);
                Comment comment = (Comment)n.feedback;


                holder.date.setText(helper.getDate(activity, n.date, true));

               User u = null;
               Group g= null;

               // The sign of from_id picks the list: positive ids are matched to users by uid and
               // all others to groups by negated gid; at most one of u and g is set.
               if ( comment.from_id>0)
               for (int i = 0; i < users.size(); i++) {
                   if (comment.from_id==users.get(i).uid) {
                       u=users.get(i);
                       break;
                   }
               } else
               for (int i = 0; i < groups.size(); i++) {
                   if (comment.from_id==-groups.get(i).gid) {
                       g=groups.get(i);
                       break;
                   }
               }

                // Defaults are written before any type-specific code, so an unknown type or a
                // failed lookup still shows the administrator label, default avatar and the
                // comment text.
                holder.name.setText(activity.getString(R.string.administrator));
                holder.avatar.setImageResource(R.drawable.user_thumb);
                holder.message.setText(comment.message);
                holder.repliesNote.setText("");
                holder.repliesOriginalPost.setText("");

                // The post-comment and mention branches assume the author was found; if the lookup
                // failed, the name call throws and the catch keeps the defaults.
                if(n.type.equals("comment_post")) {
                    WallMessage wallMessage = (WallMessage)n.parent;

                    if (comment.from_id>0)
                    {
                        holder.name.setText(u.first_name+" "+u.last_name);
                        imageLoader.displayImage(u.photo_200, holder.avatar);
                    }
                    else
                    {
                        holder.name.setText(g.name);
                        imageLoader.displayImage(g.photo, holder.avatar);
                    }

                    holder.message.setText(comment.message);
                    holder.repliesNote.setText(activity.getResources().getString(R.string.left_comment_to_post));
                    holder.repliesOriginalPost.setText(wallMessage.text.length()> 0 ? wallMessage.text : wallMessage.copy_text);
                } else if(n.type.equals("mention_comments")) {
                   WallMessage wallMessage = (WallMessage)n.parent;

                   if (comment.from_id>0)
                   {
                       holder.name.setText(u.first_name+" "+u.last_name);
                       imageLoader.displayImage(u.photo_200, holder.avatar);
                   }
                   else
                   {
                       holder.name.setText(g.name);
                       imageLoader.displayImage(g.photo, holder.avatar);
                   }

                   holder.message.setText(comment.message);
                   holder.repliesNote.setText(activity.getResources().getString(R.string.mentioned_you_in_comment));
                   holder.repliesOriginalPost.setText(wallMessage.text.length()> 0 ? wallMessage.text : wallMessage.copy_text);
                } else if(n.type.equals("comment_photo")) {
                   // Photo and video comments show the item's thumbnail and hide the answered-text
                   // line, since there is no text to quote.
                   Photo photo = (Photo)n.parent;
                    if (comment.from_id>0)
                    {
                        holder.name.setText(u.first_name+" "+u.last_name);
                        imageLoader.displayImage(u.photo_200, holder.avatar);
                    }
                    else
                    {
                        holder.name.setText(g.name);
                        imageLoader.displayImage(g.photo, holder.avatar);
                    }

                    holder.message.setText(comment.message);
                    holder.repliesNote.setText(activity.getResources().getString(R.string.left_comment_on_photo));
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    holder.repliesOriginalPost.setVisibility(View.GONE);
                    imageLoader.displayImage(photo.src, holder.repliesPeopleAddImage, Lounge.fadeOptions);
                } else if(n.type.equals("comment_video")) {
                   Video video = (Video)n.parent;
                   if (comment.from_id>0)
                   {
                       holder.name.setText(u.first_name+" "+u.last_name);
                       imageLoader.displayImage(u.photo_200, holder.avatar);
                   }
                   else
                   {
                       holder.name.setText(g.name);
                       imageLoader.displayImage(g.photo, holder.avatar);
                   }

                   holder.message.setText(comment.message);

                   holder.repliesNote.setText(activity.getResources().getString(R.string.left_comment_on_video));
                   holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                   holder.repliesOriginalPost.setVisibility(View.GONE);
                   imageLoader.displayImage(video.image, holder.repliesPeopleAddImage, Lounge.fadeOptions);
                } else   if (n.type.equals("reply_comment")) {
                    // Unlike the branches above, this one checks u and g before use and falls back
                    // to the administrator label and default avatar.
                    Comment c = (Comment)n.parent;

                    holder.message.setText(comment.message);
                    holder.repliesNote.setText(activity.getResources().getString(R.string.replied_to_your_comment));

                    if (comment.from_id > 0 && u != null) {
                        holder.name.setText(u.first_name + " " + u.last_name);

                        imageLoader.displayImage(u.photo_200, holder.avatar);
                    } else if (g != null) {
                        holder.name.setText(g.name);
                        imageLoader.displayImage(g.photo, holder.avatar);
                    } else {
                        holder.avatar.setImageResource(R.drawable.user_thumb);
                        holder.name.setText(activity.getString(R.string.administrator));
                    }

                    holder.repliesOriginalPost.setText(c.message);
                }
                else     if (n.type.equals("reply_comment_video")) {
                    Comment c = (Comment)n.parent;

                    if (comment.from_id > 0)
                  {
                      holder.name.setText(u.first_name + " " + u.last_name);

                      imageLoader.displayImage(u.photo_200, holder.avatar);
                  }
                else
                  {
                      holder.name.setText(g.name);
                      imageLoader.displayImage(g.photo, holder.avatar);
                  }

                    holder.message.setText(comment.message);
                    holder.repliesNote.setText(activity.getResources().getString(R.string.replied_to_your_comment_on_video));
                    holder.repliesOriginalPost.setText(c.message);
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    if (c.feedback_video!=null)  imageLoader.displayImage(c.feedback_video.image, holder.repliesPeopleAddImage, Lounge.fadeOptions);
                }
                else     if (n.type.equals("reply_comment_photo")) {
                    Comment c = (Comment)n.parent;
                    if (comment.from_id > 0)
                    {
                        holder.name.setText(u.first_name + " " + u.last_name);

                        imageLoader.displayImage(u.photo_200, holder.avatar);
                    }
                    else
                    {
                        holder.name.setText(g.name);
                        imageLoader.displayImage(g.photo, holder.avatar);
                    }

                    holder.message.setText(comment.message);
                    holder.repliesNote.setText(activity.getResources().getString(R.string.replied_to_your_comment_on_photo));
                    holder.repliesOriginalPost.setText(c.message);
                    holder.repliesPeopleAddImage.setVisibility(View.VISIBLE);
                    if (c.feedback_photo!=null) imageLoader.displayImage(c.feedback_photo.src, holder.repliesPeopleAddImage, Lounge.fadeOptions);

                }
                else if (n.type.equals("reply_topic")) {
                    // The answered text for a topic reply is the topic title rather than a
                    // message.
                    GroupTopic t = (GroupTopic)n.parent;

                    if (comment.from_id > 0)
                 {
                     holder.name.setText(u.first_name + " " + u.last_name);

                     imageLoader.displayImage(u.photo_200, holder.avatar);
                 }
                else if (g!=null)
                 {
                     imageLoader.displayImage(g.photo, holder.avatar);
                     holder.name.setText(g.name);
                 }
                else
                 {
                     holder.avatar.setImageResource(R.drawable.user_thumb);
                     holder.name.setText(activity.getString(R.string.administrator));
                 }

                    holder.message.setText(comment.message);
                    holder.repliesNote.setText(activity.getResources().getString(R.string.replied_in_topic));
                    holder.repliesOriginalPost.setText(t.title);

                }
            } catch (Exception ex) {
                // incomplete notification data: the card keeps what was filled so far
            }
                break;
        }


        return convertView;
    }

    /**
     * Plain cache of one row's views; which fields are set depends on the row's view type, and the
     * rest stay null.
     */
    static class ViewHolder {

        protected TextView vkNote, noteCaption, pollQuestion, copyOwnerName, copyText, message, signerID, name, date, online, photoNote, repliesNote, repliesPeopleText, repliesOriginalPost;
        protected ImageView avatar,  repliesImage, repliesPeopleImage, repliesPeopleAddImage;
        protected ImageTextButton likes, comments, reposts;
        protected View bottomLayout, mainLayout, repostSignLayout, vkProfileCardPhotoAttachmentView, vkProfileCardAttachmentsLayout, vkProfileCardPhotoAttachmentScrollView, photoNoteLayout, contentLayout;
        protected ViewGroup vkProfileCardAllLayout, vkProfileCardPhotoAttachment, vkProfileCardAudioAttachment, vkProfileCardVideoAttachment, vkProfileCardLinkAttachment, vkProfileCardDocAttachment, vkProfileCardPollAttachment, repliesPeopleLayout, vkProfileCardNoteAttachment;
        protected View vkProfileCardVideoAttachmentScrollView, link0;
       protected HorizontalScrollView sw;

    }

    /**
     * These hold the most recently created task of each kind; the tasks themselves read adapter
     * state, not these fields.
     */
    DeleteLike dl;
    RepostMessage rm;
    SetLike sl;

    /**
     * Hand-off fields for AddDocToMyDocs, copied by its onPreExecute, so they must be set before
     * the task starts.
     */
    Long docIdToAdd, docOwnerId;
    String docAKey;
    /**
     * Adds a document to the user's own documents behind a non-cancelable spinner, then reports
     * success or failure in a toast.
     */
    class AddDocToMyDocs extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        Long dID, uID;
        String dAK;
        Boolean success = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copying on the UI thread before the background step means later writes to the
            // adapter fields do not change this task's target.
            dID = docIdToAdd;
            uID = docOwnerId;
            dAK = docAKey;
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(activity.getResources().getString(R.string.plasewait));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any exception from the API call counts as failure; success is read only in
                // onPostExecute, after doInBackground has finished.
                api.addDoc(uID, dID, dAK);
                success = true;
            } catch (Exception ex) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before the toast in both outcomes.
            dialog.cancel();

            if (success) try {
                Toast.makeText(activity, R.string.docAdded, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {}
            else Toast.makeText(activity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
        }
    }

    // Удаление лайка
    class DeleteLike extends AsyncTask<Void, Void, Void> {
        /**
         * The owner id is taken from the post at the stored row, while the post id comes from the
         * postid field set by the click handler.
         */
        private Long ui;
        private Long pi;
        private int pos;
        Long result;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread when the task starts, so it captures the values the click
            // handler just wrote.
            pi = postid;
            pos = itemnumber;
            ui = ((WallMessage)getItem(pos).feedback).to_id;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                helper.WriteError(String.valueOf(postid));
                // A failure is only logged; result stays null and onPostExecute then leaves the
                // post's state unchanged.
                result = api.wallDeleteLike(ui, pi);
            } catch (Exception ex) {
                helper.WriteError("Can't delete like. " + ex.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // On success the local count drops by one and the liked flag is cleared, so the
            // refresh shows the plain icon and a tap likes again.
            if (result != null) {
                ((WallMessage)getItem(pos).feedback).like_count--;
                ((WallMessage)getItem(pos).feedback).user_like=false;
                notifyDataSetChanged();

                notifyDataSetChanged();
            }
        }

    }

    // Репост
    class RepostMessage extends AsyncTask<Long, Integer, Void> {
        /**
         * Same hand-off as DeleteLike, with the repost comment also taken from the adapter field.
         */
        private Long ui;
        private Long pi;
        private String msg;
        private int itnmbr;
        Long result;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pi = postid;
            itnmbr = itemnumber;
            ui = ((WallMessage)getItem(itnmbr).feedback).to_id;
            msg = repostMessage;
        }

        @Override
        protected Void doInBackground(Long... t) {

            try {
                helper.WriteError(String.valueOf(postid));
                // The repost goes through the like call with its repost flag set and the user's
                // comment as message.
                result = api.wallAddLike(ui, pi, true, msg, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't set like. " + ex.getMessage());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void ll) {
            super.onPostExecute(ll);

            // Only a refresh is requested; the local like and repost counts and flags are not
            // changed here.
            if (result != null) {
                notifyDataSetChanged();
            }
        }
    }

    // поставить лайк
    class SetLike extends AsyncTask<Object, Integer, Void> {
        private Long ui;
        private Long pi;

        private int pos;

        Long result;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Object... objects) {
            // Arguments are read by position and cast, so the caller must pass owner id and post
            // id as Long and the row as Integer, in that order.
            ui = (Long) objects[0];
            pi = (Long) objects[1];
            pos = (Integer) objects[2];

            try {
                helper.WriteError(String.valueOf(postid));
                // The like is sent without the repost flag and without a message.
                result = api.wallAddLike(ui, pi, false, null, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't set like. " + ex.getMessage());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void ll) {
            super.onPostExecute(ll);

            // On success the local count rises by one and the liked flag is set, so the refresh
            // shows the marked icon and a tap unlikes.
            if (result != null) {
                ((WallMessage)getItem(pos).feedback).like_count++;
               ((WallMessage)getItem(pos).feedback).user_like=true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the section's type string and returns its stored row; with sections follow, wall
     * and follow→1, wall→2, section 1 returns 2.
     */
    @Override
    public int getPositionForSection(int section) {

        return alphaIndexer.get(sections[section]);

    }

    @Override
    public int getSectionForPosition(int position) {

        return 1;

    }

    /**
     * Returns the sorted type strings built in the constructor; they are not rebuilt when the list
     * changes.
     */
    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * Runs the task on the shared thread pool instead of the default serial executor, so several
     * like or repost calls can run at once; it passes no arguments, and the tasks started this way
     * read none.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }


}
