/*
 * Binds VK comments to rows of a list, showing them newest first by reading the backing list from
 * its end. The constructor stores that list, indexes it by the first character of each author id
 * for fast scrolling, and prepares shared drawables and a User built from Account for the current
 * account's own comments. getView fills each row through a cached ViewHolder and walks the
 * comment's attachments, reusing child views by per-type counters and hiding the leftovers. Photo
 * and audio clicks rebuild their lists from the comment's attachments and start the image viewer
 * or the audio service. audioClick finds its comment through the post position that getView stores
 * in each AudioView, so both must keep the same reversed mapping.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavoto.views.AudioView;
import com.quavoto.views.DocumentView;
import com.quavoto.views.MyTextView;
import com.quavoto.views.VideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Comment;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * ArrayAdapter is given the same List object as the list field, so the superclass's count and
 * getView's reversed lookup always see the same items.
 */
public class VkExtendedPostAdapter extends ArrayAdapter<Comment> implements
        Filterable, SectionIndexer {
    /**
     * It is used only to inflate the link view.
     */
    private LayoutInflater inflater = null;
    /**
     * A copy made at construction, so items added later through UpdateAdapter are not in it; being
     * static, it is shared by every instance and replaced each time another adapter is built.
     */
    public static List<Comment> original;
    /**
     * The list handed to the constructor, read in reverse by getView and audioClick; it is also
     * the list ArrayAdapter counts.
     */
    public final List<Comment> list;
    private Activity activity;
    /**
     * These three lists run in parallel, so index i in each describes the same photo; they are
     * cleared and refilled on every photo click.
     */
    ArrayList<String> photoURLs = new ArrayList<String>();
    ArrayList<String> photoUIDs = new ArrayList<String>();
    ArrayList<String> photoPIDs = new ArrayList<String>();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Maps the first character of an author id's decimal string to the last list index having that
     * character, because later puts overwrite earlier ones; group ids are negative, so they share
     * the key "-".
     */
    HashMap<String, Integer> alphaIndexer;
    /**
     * The sorted keys of alphaIndexer; being strings, "-" sorts before the digits.
     */
    String[] sections;
    Typeface tf;
    Drawable user;
    Bitmap like;
    Bitmap like_marked;
    /**
     * Used as the author for comments whose from_id equals Account.user_id, in place of comm.user.
     */
    User me;

    public VkExtendedPostAdapter(Activity context, List<Comment> comment) {
        super(context, R.layout.vk_extended_post_comment, comment);
        activity = context;
        list = comment;
        original = new ArrayList<Comment>(list);
        alphaIndexer = new HashMap<String, Integer>();
        int size = list.size();
        // Example: from_ids 15, 27, 13 at indexes 0, 1, 2 give "1" -> 2 and "2" -> 1, then
        // sections ["1", "2"].
        for (int x = 0; x < size; x++) {
            Comment s = list.get(x);
            // String.valueOf of a number always has at least one character, so substring(0, 1)
            // cannot fail here.
            String ch = String.valueOf(s.from_id).substring(0, 1);
            alphaIndexer.put(ch, x);
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        // This inflater is used only for link0; rows themselves are inflated through the
        // activity's inflater in getView.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/ROBOTO-LIGHT.TTF");
        me = new User();
        me.uid = Account.user_id;
        me.photo_200=Account.photo;
        me.first_name=Account.first_name;
        me.last_name=Account.last_name;
        // The heart resource is decoded twice, so the coloured version for liked comments and the
        // plain one are separate bitmaps.
        like_marked = Lounge.mTheme.getColoredBitmap(BitmapFactory
                .decodeResource(context.getResources(), R.drawable.ic_heart));
        like = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_heart);
        // Default avatar, put in place before each image load so a recycled row never shows the
        // previous author while loading.
        user=activity.getResources().getDrawable(R.drawable.user_thumb);

    }

    /**
     * Appended comments land at the end of the list, so with the reversed mapping they appear at
     * the top; the section index built in the constructor is not updated, and the list view
     * refreshes only after notifyDataSetChanged.
     */
    public void UpdateAdapter(ArrayList<Comment> co) {
        list.addAll(co);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Each row is inflated once and its child lookups are cached in a ViewHolder stored as the
        // view's tag, so recycled views skip findViewById.
        if (view == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            view = inflator.inflate(R.layout.vk_extended_post_comment, null,
                    false);
            // setMinimumHeight takes pixels, so this is 55 px regardless of screen density.
            view.setMinimumHeight(55);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view
                    .findViewById(R.id.vkExtendedPostCommentName);
            viewHolder.date = (TextView) view
                    .findViewById(R.id.vkExtendedPostCommentDate);
            viewHolder.message = (MyTextView) view
                    .findViewById(R.id.vkExtendedPostCommentMessage);
            // Children are made non-focusable so that taps on the row still reach the list's item
            // click handling.
            viewHolder.message.setFocusable(false);
            viewHolder.vkExtendedPostCommentLikeImage = (ImageView) view
                    .findViewById(R.id.vkExtendedPostCommentLikeImage);
            viewHolder.avatar = (ImageView) view
                    .findViewById(R.id.vkExtendedPostCommentAvatar);
            viewHolder.avatar.setFocusable(false);
            viewHolder.likes = (TextView) view
                    .findViewById(R.id.vkExtendedPostCommentLike);
            viewHolder.likes.setFocusable(false);
            viewHolder.vkExtendedPostCommentVideoAttachment = (ViewGroup) view
                    .findViewById(R.id.vkExtendedPostCommentVideoAttachment);
            viewHolder.vkExtendedPostCommentPhotoAttachment = (ViewGroup) view
                    .findViewById(R.id.vkExtendedPostCommentPhotoAttachment);
            viewHolder.vkExtendedPostCommentDocAttachment = (ViewGroup) view.findViewById(R.id.vkExtendedPostCommentDocAttachment);
            viewHolder.vkExtendedPostCommentPhotoAttachmentScrollView = view
                    .findViewById(R.id.vkExtendedPostCommentPhotoAttachmentScrollView);
            viewHolder.vkExtendedPostCommentAttachmentsLayout = view
                    .findViewById(R.id.vkExtendedPostCommentAttachmentsLayout);
            viewHolder.likesLayout = view
                    .findViewById(R.id.vkExtendedPostCommentLikeLayout);
            viewHolder.online = (TextView) view
                    .findViewById(R.id.vkExtendedPostCommentOnline);
            viewHolder.online.setFocusable(false);
            viewHolder.vkExtendedPostCommentAudioAttachment = (ViewGroup) view
                    .findViewById(R.id.vkExtendedPostCommentAudioAttachment);
            viewHolder.vkExtendedPostCommentAttachmentsLayout
                    .setFocusable(false);
            viewHolder.vkExtendedPostCommentPhotoAttachmentScrollView
                    .setFocusable(false);
            viewHolder.vkExtendedPostCommentVideoAttachmentScrollView=view
                    .findViewById(R.id.vkExtendedPostCommentVideoAttachmentScrollView);
            viewHolder.vkExtendedPostCommentVideoAttachmentScrollView.setFocusable(false);
            viewHolder.vkExtendedPostCommentLinkAttachment= (ViewGroup) view
                    .findViewById(R.id.vkExtendedPostCommentLinkAttachment);
            viewHolder.replyTextView=(TextView) view
                    .findViewById(R.id.reply_text_view);
            // One link view is created per row and reused for every bind; when a comment has
            // several links, each overwrites it and the last one stays.
            viewHolder.link0=inflater.inflate(R.layout.link_view, null);
            viewHolder.vkExtendedPostCommentLinkAttachment.addView(viewHolder.link0);
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Any exception while binding ends the filling of this row; the view is still returned
        // with whatever was set so far.
        try {
            // Position 0 is the last list element. Example: with 5 comments, position 0 reads
            // index 4 and position 4 reads index 0.
            final Comment comm = list.get(list.size() - position - 1);

            User u;
            if(comm.from_id!=Account.user_id){
                u = comm.user;
            }
            else{
                u= me;
            }

            boolean isGroup = false;
            // Reset before the author check so group rows, which load no image, show the default
            // avatar.
            holder.avatar.setImageDrawable(user);

            // A negative from_id marks a group author: the name becomes the administrator string
            // and the online marker is hidden.
            if (comm.from_id < 0) {
                isGroup = true;
            }
            if (!isGroup) {

                if (u.online) {
                    holder.online.setVisibility(View.VISIBLE);
                } else
                    holder.online.setVisibility(View.GONE);

                holder.name.setText(u.first_name + " "
                        + u.last_name);
            } else {
                holder.online.setVisibility(View.GONE);
                holder.name.setText(activity.getResources().getString(
                        R.string.administrator));
            }

            // The raw text is set first and replaced below only when mention markup is found.
            holder.message.setText(comm.message);
            // Reduce "[id|Name]" mention markup to the name
            int startingIndex = comm.message.toString().indexOf("|");
            if (startingIndex != -1) {
                int endingIndex = comm.message.toString().indexOf("]",
                        startingIndex);
                if (endingIndex != -1) {
                    // Trace for "Hi [id5|Anna], ok": '|' is at 7, ']' at 12, t is ", ok", '['
                    // before 7 is at 3, p is "Hi ", so the row shows "Hi Anna, ok". Only the first
                    // '|' is handled, and with no '[' before it p is empty and all text before the
                    // mention is dropped.
                    String t = comm.message.toString().substring(endingIndex + 1,
                            comm.message.length());
                    int bracketIndex = comm.message.toString().lastIndexOf("[", startingIndex);
                    String p = bracketIndex >= 0 ? comm.message.toString().substring(0, bracketIndex) : "";
                    holder.message.setText(p + comm.message.toString().substring(
                            startingIndex + 1, endingIndex) + t);
                }
            }
            // Visibility follows the length of the original message, not of the reduced text.
            if (comm.message.length() != 0) {
                if (holder.message.getVisibility() == View.GONE) {
                    holder.message.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.message.getVisibility() == View.VISIBLE) {
                    holder.message.setVisibility(View.GONE);
                }
            }

            // The reply line is shown only when the comment names a user it answers; otherwise it
            // is hidden so a recycled row loses the previous reply target.
            if(comm.reply_to_user_name!=null){
                holder.replyTextView.setVisibility(View.VISIBLE);
                holder.replyTextView.setText(activity.getString(R.string.for_user)+" "+comm.reply_to_user_name);
            }
            else{
                holder.replyTextView.setVisibility(View.GONE);
            }

            holder.date.setText(helper
                    .getDate(activity, comm.date, false));
            if (!isGroup) {
                // Round or fade display options are chosen from Prefs.appearanceRoundAvatars on
                // every bind.
                imageLoader.displayImage(u.photo_200,holder.avatar, Prefs.appearanceRoundAvatars?Lounge.roundedOptions:Lounge.fadeOptions);
                // The listener is replaced on each bind to close over this comment; group rows
                // clear it so a recycled row cannot open the previous author's profile.
                holder.avatar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        helper.launchProfileActivity(activity, comm.from_id);
                    }
                });
            } else {
                holder.avatar.setOnClickListener(null);
            }
            // The likes layout is hidden when there are no likes, and the text is reset to "0" so
            // stale counts do not linger in the hidden view.
            if (comm.like_count >= 1) {
                if (holder.likesLayout.getVisibility() == View.GONE) {
                    holder.likesLayout.setVisibility(View.VISIBLE);
                }
                holder.likes.setText(String.valueOf(comm.like_count));
            } else {
                if (holder.likesLayout.getVisibility() == View.VISIBLE) {
                    holder.likesLayout.setVisibility(View.GONE);
                }
                holder.likes.setText("0");
            }
            // Liked comments take the theme's darker colour and the coloured heart; others get a
            // fixed grey-toned colour and the plain heart.
            if (comm.user_like) {
                holder.likes.setTextColor(Lounge.mTheme.mDarkenColor);
                holder.vkExtendedPostCommentLikeImage
                        .setImageBitmap(like_marked);
            } else {
                holder.likes.setTextColor(-10526881);
                holder.vkExtendedPostCommentLikeImage.setImageBitmap(like);
            }

            // Each counter is both the number of children used so far in its container and the
            // index of the next child to reuse; after the loop, children at or beyond it are
            // hidden.
            int photoAttNum = 0;
            int currentAudio = 0;
            int videoAttNum=0;
            int docAttNum=0;
            boolean hasLink=false;

            // With no attachments the else branch hides the whole attachments layout, and the
            // inner containers keep their last state until a later bind sets them again.
            if (comm.attachments.size() > 0) {
                if (holder.vkExtendedPostCommentAttachmentsLayout
                        .getVisibility() == View.GONE) {
                    holder.vkExtendedPostCommentAttachmentsLayout
                            .setVisibility(View.VISIBLE);
                }
                for (int d = 0; d < comm.attachments.size(); d++) {
                    final Attachment att = comm.attachments.get(d);
                    if (att.type.equals("photo")) {
                        // Photos and stickers share this container and one counter. No ImageView
                        // is added here, so if photoAttNum reaches the child count, getChildAt
                        // returns null and the catch ends binding of this row.
                        ImageView iv = (ImageView) holder.vkExtendedPostCommentPhotoAttachment
                                .getChildAt(photoAttNum);
                        // sz is 100 dp in pixels; the helper derives the view's width and height
                        // from the photo's own width and height together with sz.
                        final int sz = helper.dipToPixels(activity, 100.0f);

                        final Pair<Integer, Integer> dims = helper
                                .getResizedDimensions(att.photo.width,
                                        att.photo.height, 0, sz, false);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(
                                dims.first, dims.second));
                        iv.setPadding(2, 2, 2, 2);
                        iv.setAdjustViewBounds(true);
                        iv.setFocusable(false);
                        if (iv.getVisibility() == View.GONE) {
                            iv.setVisibility(View.VISIBLE);
                        }
                        // Copied into a final local so the click listener keeps this image's index
                        // among the container's children, which the viewer receives as its start
                        // position.
                        final int finalPhotoAttNum = photoAttNum;
                        iv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View clicked) {
                                // The shared lists are emptied and refilled from every photo of
                                // this comment in attachment order, so the viewer gets the whole
                                // set.
                                photoURLs.clear();
                                photoPIDs.clear();
                                photoUIDs.clear();
                                for (int a = 0; a < comm.attachments.size(); a++) {
                                    if (comm.attachments.get(a).type
                                            .equals("photo")) {
                                        photoURLs.add(Photo
                                                .getMaximumPhotoURL(comm.attachments
                                                        .get(a).photo));
                                        photoPIDs.add(String
                                                .valueOf(comm.attachments.get(a).photo.pid));
                                        photoUIDs.add(String
                                                .valueOf(comm.attachments.get(a).photo.oid));
                                    }
                                }
                                final Intent intent = new Intent(activity,
                                        VkImageViewerActivity.class);
                                intent.putExtra("uids", photoUIDs);
                                intent.putExtra("pids", photoPIDs);
                                intent.putExtra("imagesURLs", photoURLs);
                                intent.putExtra("position", finalPhotoAttNum);
                                activity.startActivity(intent);
                            }
                        });
                        // Incremented only after the listener captured the current index.
                        photoAttNum++;
                        imageLoader.displayImage(att.photo.src,
                                iv, Lounge.fadeOptions);

                    } else if (att.type.equals("audio")) {
                        // Audio views are reused by index or created when missing; only newly
                        // created ones get audioClick on their image button, and reused ones keep
                        // the listener from their creation.
                        AudioView audio = (AudioView) holder.vkExtendedPostCommentAudioAttachment
                                .getChildAt(currentAudio);
                        if (audio == null) {
                            audio = new AudioView(activity);
                            holder.vkExtendedPostCommentAudioAttachment
                                    .addView(audio);
                            audio.getImageButton().setOnClickListener(
                                    audioClick);
                        }
                        if (audio != null) {
                            audio.setAudio(att.audio);
                            audio.setFocusable(false);
                            final int finalCurrentAudio = currentAudio;
                            // Storing the adapter position, not the list index, lets audioClick
                            // map back to the comment through the same reversal as getView.
                            audio.setPostPosition(position);
                            audio.setPosition(currentAudio);
                            // Tapping the whole audio view queues the comment's audio and also
                            // opens the music player fragment, while the image button only starts
                            // the service.
                            audio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    // The queue holds only audio attachments in order, and
                                    // currentAudio counts only audio, so finalCurrentAudio is this
                                    // track's index in the queue.
                                    ArrayList<Audio> que = new ArrayList<Audio>();

                                    for (int i = 0; i < comm.attachments
                                            .size(); i++) {
                                        if (comm.attachments.get(i).type
                                                .equals("audio"))
                                            que.add(comm.attachments.get(i).audio);
                                    }
                                    helper.startAudioService(activity, que,
                                            finalCurrentAudio);

                                    final Intent intent = new Intent(activity
                                            .getApplicationContext(),
                                            MainFragmentActivity.class);
                                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                                    activity.startActivity(intent);
                                }
                            });
                            if (audio.getVisibility() == View.GONE) {
                                audio.setVisibility(View.VISIBLE);
                            }
                            currentAudio++;
                        }
                    }
                            else if(att.type.equals("video")){
                        // Video views are reused by index or created when the container has fewer
                        // children.
                        VideoView video = (VideoView) holder.vkExtendedPostCommentVideoAttachment.getChildAt(videoAttNum);
                        if(video==null){
                            video = new VideoView(activity);
                            holder.vkExtendedPostCommentVideoAttachment.addView(video);
                        }
                        video.setFocusable(false);
                        video.setVideo(att.video);
                        if (video.getVisibility() == View.GONE) {
                            video.setVisibility(View.VISIBLE);
                        }
                        videoAttNum++;

                    }
                    else if(att.type.equals("doc")){
                        // Document views follow the same reuse-or-create rule as videos.
                        DocumentView doc=(DocumentView) holder.vkExtendedPostCommentDocAttachment.getChildAt(docAttNum);
                        if(doc==null){
                            doc=new DocumentView(activity);
                            holder.vkExtendedPostCommentDocAttachment.addView(doc);
                        }
                        doc.setFocusable(false);
                        doc.setDocument(att.document);
                        if(doc.getVisibility()==View.GONE){
                            doc.setVisibility(View.VISIBLE);
                        }
                        docAttNum++;
                    }

                    else if(att.type.equals("link")) {
                        // Recorded so that after the loop the link container is hidden for
                        // comments without a link.
                        hasLink = true;
                        holder.vkExtendedPostCommentLinkAttachment.setVisibility(View.VISIBLE);

                        View link = holder.link0;
                        ImageView linkImage = (ImageView) link.findViewById(R.id.imageView);
                        TextView text = (TextView) link.findViewById(R.id.textView);
                        TextView linkText = (TextView) link.findViewById(R.id.linkTextView);
                        linkText.setText(att.link.url);
                        text.setText(att.link.title);
                        text.setTextColor(Lounge.mTheme.mTextColor);
                        imageLoader.displayImage(att.link.image_src, linkImage);
                        link.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(
                                        Intent.ACTION_VIEW);
                                i.setData(Uri
                                        .parse(att.link.url));
                                activity.startActivity(i);
                            }
                        });
                        link.setFocusable(false);
                        link.setVisibility(View.VISIBLE);
                    }
                    else if (att.type.equals("sticker")) {
                        // Stickers fill the next photo-container slot as a fixed square of 100 dp,
                        // rounded to the nearest pixel: at density 2.0 that is (int) 200.5, so 200
                        // px.
                        ImageView iv = (ImageView) holder.vkExtendedPostCommentPhotoAttachment
                                .getChildAt(photoAttNum);
                        final int sz = (int) (100.0f * activity.getResources().getDisplayMetrics().density + 0.5f);

                        iv.setLayoutParams(new LinearLayout.LayoutParams(
                                sz, sz));
                        iv.setPadding(2, 2, 2, 2);
                        iv.setAdjustViewBounds(true);
                        iv.setFocusable(false);
                        if (iv.getVisibility() == View.GONE) {
                            iv.setVisibility(View.VISIBLE);
                        }

                        photoAttNum++;
                        imageLoader.displayImage(att.sticker.mImage256,
                                iv);
                    }
                }
                // Runs after the loop because any link attachment may set hasLink to true.
                if(!hasLink)
                    holder.vkExtendedPostCommentLinkAttachment.setVisibility(View.GONE);
                // Children beyond the used count are hidden so a recycled row never shows the
                // previous comment's extra photos.
                if (photoAttNum > 0) {
                    if (holder.vkExtendedPostCommentPhotoAttachment
                            .getVisibility() == View.GONE) {
                        holder.vkExtendedPostCommentPhotoAttachment
                                .setVisibility(View.VISIBLE);
                    }
                    if (holder.vkExtendedPostCommentPhotoAttachmentScrollView
                            .getVisibility() == View.GONE) {
                        holder.vkExtendedPostCommentPhotoAttachmentScrollView
                                .setVisibility(View.VISIBLE);
                    }

                    for (int i = photoAttNum; i < holder.vkExtendedPostCommentPhotoAttachment
                            .getChildCount(); i++) {
                        ImageView iiv = (ImageView) holder.vkExtendedPostCommentPhotoAttachment
                                .getChildAt(i);
                        if (iiv.getVisibility() == View.VISIBLE)
                            iiv.setVisibility(View.GONE);
                    }

                } else {
                    if (holder.vkExtendedPostCommentPhotoAttachment
                            .getVisibility() == View.VISIBLE) {
                        holder.vkExtendedPostCommentPhotoAttachment
                                .setVisibility(View.GONE);
                    }
                    if (holder.vkExtendedPostCommentPhotoAttachmentScrollView
                            .getVisibility() == View.VISIBLE) {
                        holder.vkExtendedPostCommentPhotoAttachmentScrollView
                                .setVisibility(View.GONE);
                    }
                }
                // The same trimming is done for audio: the container is shown only when at least
                // one audio was bound.
                if (currentAudio > 0) {
                    for (int i = currentAudio; i < holder.vkExtendedPostCommentAudioAttachment
                            .getChildCount(); i++) {
                        AudioView iv = (AudioView) holder.vkExtendedPostCommentAudioAttachment
                                .getChildAt(i);
                        if (iv.getVisibility() == View.VISIBLE)
                            iv.setVisibility(View.GONE);
                    }
                    if (holder.vkExtendedPostCommentAudioAttachment
                            .getVisibility() == View.GONE) {
                        holder.vkExtendedPostCommentAudioAttachment
                                .setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.vkExtendedPostCommentAudioAttachment
                            .getVisibility() == View.VISIBLE) {
                        holder.vkExtendedPostCommentAudioAttachment
                                .setVisibility(View.GONE);
                    }
                }
                // For videos the scroll view around the container is toggled, not the container
                // itself.
                if(videoAttNum>0){
                    for (int i = videoAttNum; i < holder.vkExtendedPostCommentVideoAttachment
                            .getChildCount(); i++) {
                        VideoView iv = (VideoView) holder.vkExtendedPostCommentVideoAttachment
                                .getChildAt(i);
                        if (iv.getVisibility() == View.VISIBLE)
                            iv.setVisibility(View.GONE);
                    }
                    if (holder.vkExtendedPostCommentVideoAttachmentScrollView
                            .getVisibility() == View.GONE) {
                        holder.vkExtendedPostCommentVideoAttachmentScrollView
                                .setVisibility(View.VISIBLE);
                    }
                }
                else{
                    if (holder.vkExtendedPostCommentVideoAttachmentScrollView
                            .getVisibility() == View.VISIBLE) {
                        holder.vkExtendedPostCommentVideoAttachmentScrollView
                                .setVisibility(View.GONE);
                    }
                }
                // Documents have no scroll view, so the document container's own visibility is
                // toggled.
                if(docAttNum>0){
                    for (int i = docAttNum; i < holder.vkExtendedPostCommentDocAttachment
                            .getChildCount(); i++) {
                        DocumentView iv = (DocumentView) holder.vkExtendedPostCommentDocAttachment
                                .getChildAt(i);
                        if (iv.getVisibility() == View.VISIBLE)
                            iv.setVisibility(View.GONE);
                    }
                    if (holder.vkExtendedPostCommentDocAttachment
                            .getVisibility() == View.GONE) {
                        holder.vkExtendedPostCommentDocAttachment
                                .setVisibility(View.VISIBLE);
                    }
                }
                else{
                    if (holder.vkExtendedPostCommentDocAttachment
                            .getVisibility() == View.VISIBLE) {
                        holder.vkExtendedPostCommentDocAttachment
                                .setVisibility(View.GONE);
                    }
                }

            } else {
                if (holder.vkExtendedPostCommentAttachmentsLayout
                        .getVisibility() == View.VISIBLE) {
                    holder.vkExtendedPostCommentAttachmentsLayout
                            .setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Holds the row's child views looked up once at inflation, including the single reusable link
     * view.
     */
    static class ViewHolder {
        protected ImageView avatar;
        protected TextView name;
        protected TextView date;
        protected MyTextView message;
        protected TextView likes;
        protected View likesLayout;
        protected ImageView vkExtendedPostCommentLikeImage;
        protected View vkExtendedPostCommentAttachmentsLayout;
        protected TextView online;
        protected ViewGroup vkExtendedPostCommentVideoAttachment;
        protected ViewGroup vkExtendedPostCommentPhotoAttachment;
        protected ViewGroup vkExtendedPostCommentDocAttachment;
        protected ViewGroup vkExtendedPostCommentAudioAttachment;
        protected ViewGroup vkExtendedPostCommentLinkAttachment;
        protected View vkExtendedPostCommentPhotoAttachmentScrollView;
        protected View vkExtendedPostCommentVideoAttachmentScrollView;
        protected TextView replyTextView;
        protected View link0;
    }

    /**
     * Example: sections ["1", "2"] with "1" -> 2 and size 3 gives position 3 - 1 - 2 = 0 for
     * section 0.
     */
    @Override
    public int getPositionForSection(int section) {
        // Maps a section's index in the sorted sections array to the adapter position of the list
        // index recorded in the constructor, using getView's reversed mapping. An index outside
        // the array throws.
        return list.size() - 1 - alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 1, whatever sections holds.
        return 1;
    }

    @Override
    public Object[] getSections() {
        // The array is built once in the constructor, so sections do not change when UpdateAdapter
        // adds comments.
        return sections;
    }

    /**
     * Attached to each AudioView's image button; the button's parent's parent is expected to be
     * the AudioView, and with any other ancestor the click does nothing.
     */
    OnClickListener audioClick = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            try {
                ViewParent v = view.getParent().getParent();
                if (v instanceof AudioView) {
                    int pos = ((AudioView) v).getPosition();
                    int postPos = ((AudioView) v).getPostPosition();
                    ArrayList<Audio> que = new ArrayList<Audio>();
                    // The stored post position is reversed as in getView: with 4 comments, post
                    // position 1 reads index 2.
                    final Comment comm = list.get(list.size() - postPos - 1);
                    for (int i = 0; i < comm.attachments.size(); i++) {
                        if (comm.attachments.get(i).type.equals("audio"))
                            que.add(comm.attachments.get(i).audio);
                    }
                    // Any exception while building the queue or starting the service is caught, so
                    // the tap then has no effect.
                    helper.startAudioService(activity, que, pos);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * executeOnExecutor exists from Honeycomb on; the thread pool executor lets tasks run in
     * parallel rather than one after another.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


}
