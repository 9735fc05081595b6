/*
 * Binds a list of comments to reusable list rows. Every position-based step here and in the click
 * listeners converts between row and list index with size - 1 - position. getView caches child
 * views in a CommentViewHolder and then resets each part of the row on every bind, because a
 * recycled row still holds the previous comment's state. Attachment child views are reused by
 * index within their containers, and leftover children are hidden. Click listeners created here
 * read the adapter's activity, comments and photo lists back when tapped.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Row adapter that also acts as a SectionIndexer. Its sections are the distinct first characters
 * of each comment's from_id value. Rows show comments in reverse list order.
 */
public class PostCommentAdapter extends ArrayAdapter implements Filterable, SectionIndexer {
	/**
	 * The same list object the constructor receives. addComments appends to it, and getView
	 * indexes it from the end.
	 */
	public final List comments;
	/**
	 * Maps the first character of a from_id to the last comments index with that character. It is
	 * built once, in the constructor.
	 */
	HashMap sectionPositions;
	/**
	 * The keys of sectionPositions, sorted as strings. getSections returns this array and
	 * getPositionForSection indexes it.
	 */
	String[] sectionTitles;
	Activity activity;
	Typeface font;
    Bitmap unlikedIcon;
    Bitmap likedIcon;
    /**
     * Parallel lists that PhotoAttachClickListener refills on each photo tap. Entry i of
     * photoUrls, photoOwnerIds and photoIds describes the same photo.
     */
    ArrayList photoUrls = new ArrayList();
    ArrayList photoOwnerIds = new ArrayList();
    ArrayList photoIds = new ArrayList();
    Drawable defaultAvatar;
    User defaultUser;
    private LayoutInflater inflater = null;
    /**
     * Static, so every adapter instance shares it. Each constructor replaces it with a copy of its
     * own list, and later addComments calls do not change that copy.
     */
    public static List allComments;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * One listener serves every play button, because AudioPlayClickListener finds its comment
     * through the AudioView it was tapped in rather than holding a comment.
     */
    View.OnClickListener audioPlayListener = new AudioPlayClickListener(this);

	public PostCommentAdapter(Activity parentActivity, List commentList) {
		super(parentActivity, R.layout.vk_extended_post_comment, commentList);
		this.activity=parentActivity;
		this.comments=commentList;

        allComments = new ArrayList(comments);
        sectionPositions = new HashMap();
        int size = comments.size();
        // A later comment with the same first character overwrites an earlier one, so each section
        // keeps the last matching list index. For example, from_id values 12, 15 and 30 give "1" -> 1
        // and "3" -> 2. These are indices into comments, which getView shows in reverse.
        for( int i = 0; i < size; i++ ) {
            com.perm.kate.api.Comment comment = (com.perm.kate.api.Comment)comments.get(i);
            // A number always converts to at least one character, so substring(0, 1) cannot fail.
            // A negative from_id such as -42 yields the section "-".
            String section = String.valueOf(comment.from_id).substring(0, 1);
            sectionPositions.put(section, i);
        }
        Set sectionsSet = sectionPositions.keySet();
        ArrayList sectionsList = new ArrayList(sectionsSet);
        // Natural String order puts "-" before digits, so sections "3", "-" and "1" become "-",
        // "1", "3".
        Collections.sort(sectionsList);
        sectionTitles = new String[sectionsList.size()];
        sectionsList.toArray(sectionTitles);
		// Used in getView only to inflate the link view; the rows themselves come from the
		// activity's inflater.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		font=Typeface.createFromAsset(parentActivity.getAssets(), "fonts/ROBOTO-LIGHT.TTF");
        // Rows whose from_id equals Account.user_id show this user built from Account instead of
        // comment.user.
        defaultUser=new User();
        defaultUser.uid = Account.user_id;
        defaultUser.photo_200 = Account.photo;
        defaultUser.first_name = Account.first_name;
        defaultUser.last_name = Account.last_name;
        // likedIcon is the heart bitmap recolored by the theme, and unlikedIcon is the same
        // resource as decoded. getView picks one by comment.user_like.
        likedIcon = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(parentActivity.getResources(), R.drawable.ic_heart));
        unlikedIcon = BitmapFactory.decodeResource(parentActivity.getResources(), R.drawable.ic_heart);
        defaultAvatar = activity.getResources().getDrawable(R.drawable.user_thumb);
	}

    public void addComments(ArrayList comments_to_add){
        // Appended comments land at the end of the list and so appear in the top rows. Nothing
        // here notifies the view or rebuilds the sections. Stored section indices still point at
        // the same comments, because earlier elements keep their indices.
        comments.addAll(comments_to_add);
    }

    @Override
    public int getPositionForSection(int section) {
        // The section must be an index into sectionTitles, or this throws. The stored list
        // index is converted to a row position, since rows are shown in reverse.
        String letter = sectionTitles[section];
        // With from_id 12, 15 and 30 (size 3), section 0 is "1", stored at index 1, giving row 3 -
        // 1 - 1 = 1. After two comments are appended, size 5 gives row 3, which still shows index
        // 1.
        return comments.size() - 1 - (Integer)sectionPositions.get(letter);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        // A recycled row arrives with its holder in the tag and with any attachment views that
        // earlier binds added, so only new rows are inflated and wired here.
        if(convertView==null) {
            vi = activity.getLayoutInflater().inflate(R.layout.vk_extended_post_comment, null, false);
            vi.setMinimumHeight(55);
            CommentViewHolder newHolder=new CommentViewHolder();
        	newHolder.name=(TextView)vi.findViewById(R.id.vkExtendedPostCommentName);
            newHolder.date=(TextView)vi.findViewById(R.id.vkExtendedPostCommentDate);
            newHolder.message=(MyTextView)vi.findViewById(R.id.vkExtendedPostCommentMessage);
            // Row children are made non-focusable throughout, since in a ListView row a focusable
            // child can take the item click away from the row.
            newHolder.message.setFocusable(false);
            newHolder.likeImage=(ImageView)vi.findViewById(R.id.vkExtendedPostCommentLikeImage);
            newHolder.avatar=(ImageView)vi.findViewById(R.id.vkExtendedPostCommentAvatar);
                newHolder.avatar.setFocusable(false);
            newHolder.likeCount=(TextView)vi.findViewById(R.id.vkExtendedPostCommentLike);
                newHolder.likeCount.setFocusable(false);
            newHolder.videoAttachment = (ViewGroup)vi.findViewById(R.id.vkExtendedPostCommentVideoAttachment);
            newHolder.photoAttachment=(ViewGroup)vi.findViewById(R.id.vkExtendedPostCommentPhotoAttachment);
            newHolder.docAttachment=(ViewGroup)vi.findViewById(R.id.vkExtendedPostCommentDocAttachment);
            newHolder.photoScrollView=vi.findViewById(R.id.vkExtendedPostCommentPhotoAttachmentScrollView);
            newHolder.attachmentsLayout=vi.findViewById(R.id.vkExtendedPostCommentAttachmentsLayout);
            newHolder.likeLayout=vi.findViewById(R.id.vkExtendedPostCommentLikeLayout);
            newHolder.online=(TextView)vi.findViewById(R.id.vkExtendedPostCommentOnline);
                newHolder.online.setFocusable(false);
            newHolder.audioAttachment=(ViewGroup)vi.findViewById(R.id.vkExtendedPostCommentAudioAttachment);
                newHolder.attachmentsLayout.setFocusable(false);
                newHolder.photoScrollView.setFocusable(false);
            newHolder.videoScrollView = vi.findViewById(R.id.vkExtendedPostCommentVideoAttachmentScrollView);
                newHolder.videoScrollView.setFocusable(false);
            newHolder.linkAttachment = (ViewGroup)vi.findViewById(R.id.vkExtendedPostCommentLinkAttachment);
            newHolder.replyText = (TextView)vi.findViewById(R.id.reply_text_view);
            // Inflated once for each new row and added to linkAttachment; rebinding never inflates
            // it again.
            newHolder.linkView = inflater.inflate(R.layout.link_view, null);
            newHolder.linkAttachment.addView(newHolder.linkView);
            vi.setTag(newHolder);
        }
        CommentViewHolder holder = (CommentViewHolder)vi.getTag();
        // Any exception while binding is printed, and the row is still returned with whatever was
        // set before the exception.
        try{
            com.perm.kate.api.Comment comment;
            // rows are shown in reverse list order
        	comment = (com.perm.kate.api.Comment) comments.get(comments.size() - position - 1);
        	User user;
        	// For the account's own comments the row uses defaultUser, so comment.user is not read
        	// for them.
        	if(comment.from_id != Account.user_id) {
        		user=comment.user;
        	}
        	else
        	{
        		user=defaultUser;
        	}
            boolean is_group = false;
            // A negative from_id takes the is_group path. Such rows show the administrator string and
            // a fixed avatar with no click listener, and the online view is hidden.
            if(comment.from_id < 0) is_group = true;
            if(!is_group){
                if(user.online){
                    holder.online.setVisibility(View.VISIBLE);
                }else holder.online.setVisibility(View.GONE);
                holder.name.setText(user.first_name + " " + user.last_name);
            }else{
                holder.online.setVisibility(View.GONE);
                holder.name.setText(activity.getResources().getString(R.string.administrator));
            }
        	holder.message.setText(comment.message);
            // An empty comment.message hides the message view so no blank gap remains. Visibility is
            // changed only when it differs.
            if(comment.message.length() == 0){
                if(holder.message.getVisibility() == View.VISIBLE) holder.message.setVisibility(View.GONE);
            }else{
                if(holder.message.getVisibility() == View.GONE) holder.message.setVisibility(View.VISIBLE);
            }

            if(comment.reply_to_user_name != null){
                holder.replyText.setVisibility(View.VISIBLE);
                // Both branches set visibility explicitly, so a recycled row does not keep the
                // reply line of the comment it showed before.
                holder.replyText.setText(activity.getString(R.string.for_user) + " " + comment.reply_to_user_name);
            }else{
                holder.replyText.setVisibility(View.GONE);
            }
            holder.date.setText(helper.getDate(Lounge.context, comment.date, false));
            if(!is_group){
                // The avatar listener is replaced on every bind. The group branch clears it, so a
                // recycled row cannot keep a previous user's listener.
                imageLoader.displayImage(user.photo_200, holder.avatar, Lounge.roundedOptions);
                holder.avatar.setOnClickListener(new CommentAvatarClickListener(this, comment));
            }else{
                imageLoader.displayImage("https://pp.vk.me/c308316/v308316100/b2b4/LL-bDLRm7Oc.jpg", holder.avatar, Lounge.roundedOptions);
                holder.avatar.setOnClickListener(null);
            }
        	// A like_count of 0 or less hides the like layout and resets the text to "0". A count
        	// of 1 or more shows the layout with the number.
        	if(comment.like_count >= 1){
                if(holder.likeLayout.getVisibility() == View.GONE) holder.likeLayout.setVisibility(View.VISIBLE);
                holder.likeCount.setText(String.valueOf(comment.like_count));
            } else{
                if(holder.likeLayout.getVisibility() == View.VISIBLE) holder.likeLayout.setVisibility(View.GONE);
                holder.likeCount.setText("0");
            }
            // Liked comments get the theme accent color and the recolored heart; other comments
            // get a fixed text color and the plain heart.
            if(comment.user_like){
                    holder.likeCount.setTextColor(Lounge.mTheme.mAccentColor);
                    holder.likeImage.setImageBitmap(likedIcon);
            }else{
                holder.likeCount.setTextColor(0xFF5F5F5F);
                holder.likeImage.setImageBitmap(unlikedIcon);
            }
            // Each counter is both the number of children used so far and the index of the next
            // child to fill in its container. Stickers share photo_pos with photos, and links
            // share doc_pos with documents.
            int photo_pos = 0;
            int audio_pos = 0;
            int video_pos = 0;
            int doc_pos = 0;
            if (comment.attachments.size() > 0) {
                if(holder.attachmentsLayout.getVisibility() == View.GONE) holder.attachmentsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < comment.attachments.size(); i++){
                    com.perm.kate.api.Attachment ma = comment.attachments.get(i);
                    if (ma.type.equals("photo")) {
                        // Photo slots are taken from children already in photoAttachment; unlike
                        // audio, video and document views, none are created here. The container
                        // must therefore already hold an ImageView for each of the comment's
                        // photos and stickers.
                        ImageView imageView = (ImageView)holder.photoAttachment.getChildAt(photo_pos);
                        // The pair holds the scaled width (first) and height (second) for a 100 dp
                        // limit, and becomes the ImageView's layout size.
                        Pair size = helper.getResizedDimensions(ma.photo.width, ma.photo.height, 0, helper.dipToPixels(Lounge.context, 100), false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((Integer) size.first, (Integer) size.second);
                        imageView.setLayoutParams(params);
                        imageView.setPadding(2,2,2,2);
                        imageView.setAdjustViewBounds(true);
                        imageView.setFocusable(false);
                        if(imageView.getVisibility() == View.GONE) imageView.setVisibility(View.VISIBLE);
                        // The listener gets the slot index before photo_pos is incremented, so the
                        // first slot passes 0.
                        imageView.setOnClickListener(new PhotoAttachClickListener(this, comment, photo_pos));
                        photo_pos++;
                        imageLoader.displayImage(ma.photo.src, imageView, Lounge.defaultOptions);
                    } else if (ma.type.equals("audio")) {
                        AudioView audioView = (AudioView)holder.audioAttachment.getChildAt(audio_pos);
                        // Audio views are created on demand and get the shared play listener only
                        // when added. Reused views keep the listener they already have.
                        if(audioView == null){
                            audioView = new AudioView(activity);
                            holder.audioAttachment.addView(audioView);
                            audioView.getImageButton().setOnClickListener(audioPlayListener);
                        }
                        if(audioView != null){
                            audioView.setAudio(ma.audio);
                            audioView.setFocusable(false);
                            // This is the row position, not the list index. AudioPlayClickListener
                            // turns it back with size - post_position - 1.
                            audioView.setPostPosition(position);
                            audioView.setPosition(audio_pos++);
                            // The first audio gets setPosition(0), audio_pos becomes 1, and the
                            // listener gets 1 - 1 = 0, its index in the comment's audio-only list.
                            audioView.setOnClickListener(new AudioAttachClickListener(this, comment, audio_pos - 1));
                            if(audioView.getVisibility() == View.GONE) audioView.setVisibility(View.VISIBLE);
                        }
                    }else if (ma.type.equals("video")) {
                        // Post-increment: the child at the old video_pos is fetched and then the
                        // counter advances. A missing child is created and appended to the
                        // container.
                        VideoView videoView = (VideoView)holder.videoAttachment.getChildAt(video_pos++);
                        if (videoView == null) {
                            videoView = new VideoView(activity);
                            holder.videoAttachment.addView(videoView);
                        }
                        videoView.setFocusable(false);
                        videoView.setVideo(ma.video);
                        if(videoView.getVisibility() == View.GONE) videoView.setVisibility(View.VISIBLE);
                    }else if (ma.type.equals("doc")) {
                        DocumentView documentView = (DocumentView)holder.docAttachment.getChildAt(doc_pos++);
                        if (documentView == null) {
                            documentView = new DocumentView(activity);
                            holder.docAttachment.addView(documentView);
                        }
                        documentView.setFocusable(false);
                        documentView.setDocument(ma.document);
                        if(documentView.getVisibility() == View.GONE) documentView.setVisibility(View.VISIBLE);
                    }else if (ma.type.equals("link")) {
                        // Links are shown with DocumentView.setLink in the same docAttachment
                        // container and share doc_pos, so a document followed by a link fills
                        // children 0 and 1.
                        DocumentView documentView = (DocumentView)holder.docAttachment.getChildAt(doc_pos++);
                        if (documentView == null) {
                            documentView = new DocumentView(activity);
                            holder.docAttachment.addView(documentView);
                        }
                        documentView.setFocusable(false);
                        documentView.setLink(ma.link);
                        if(documentView.getVisibility() == View.GONE) documentView.setVisibility(View.VISIBLE);
                    } else if (ma.type.equals("sticker")) {
                        ImageView imageView = (ImageView)holder.photoAttachment.getChildAt(photo_pos);
                        float scale = activity.getResources().getDisplayMetrics().density;
                        // Converts 100 dp to pixels, rounding to the nearest value. Density 2.0
                        // gives 200.5, truncated to 200; density 2.625 gives 263.
                        int pixels = (int) ( 100 * scale + 0.5f);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixels, pixels);
                        imageView.setLayoutParams(params);
                        imageView.setPadding(2,2,2,2);
                        imageView.setAdjustViewBounds(true);
                        imageView.setFocusable(false);
                        if(imageView.getVisibility() == View.GONE) imageView.setVisibility(View.VISIBLE);
                        // Clears any photo listener this slot kept from an earlier bind, so
                        // tapping a sticker opens nothing.
                        imageView.setOnClickListener(null);
                        photo_pos++;
                        imageLoader.displayImage(ma.sticker.mImage256, imageView);
                    }
                }
                // The link view added to each new row stays hidden whenever the comment has
                // attachments.
                holder.linkAttachment.setVisibility(View.GONE);
                if (photo_pos > 0) {
                    holder.photoAttachment.setVisibility(View.VISIBLE);
                    holder.photoScrollView.setVisibility(View.VISIBLE);
                    // Hides slots left over from an earlier, larger bind. If a recycled row showed
                    // 3 images and this comment has 1, children 1 and 2 are hidden.
                    for (int i = photo_pos; i < holder.photoAttachment.getChildCount(); i++){
                        ImageView imageView = (ImageView)holder.photoAttachment.getChildAt(i);
                        if (imageView.getVisibility() == View.VISIBLE) imageView.setVisibility(View.GONE);
                    }
                } else {
                    holder.photoAttachment.setVisibility(View.GONE);
                    holder.photoScrollView.setVisibility(View.GONE);
                }
                if (audio_pos > 0) {
                    // The same trimming as for photos. The audio container is shown only when at
                    // least one audio was bound.
                    for (int i = audio_pos; i < holder.audioAttachment.getChildCount(); i++){
                        AudioView audioView = (AudioView)holder.audioAttachment.getChildAt(i);
                        if (audioView.getVisibility() == View.VISIBLE) audioView.setVisibility(View.GONE);
                    }
                    holder.audioAttachment.setVisibility(View.VISIBLE);
                } else {
                    holder.audioAttachment.setVisibility(View.GONE);
                }
                if (video_pos > 0) {
                    for (int i = video_pos; i < holder.videoAttachment.getChildCount(); i++){
                        VideoView videoView = (VideoView)holder.videoAttachment.getChildAt(i);
                        videoView.setVisibility(View.GONE);
                    }
                    // For video, the toggled view is videoScrollView; videoAttachment's own
                    // visibility is left as it is.
                    holder.videoScrollView.setVisibility(View.VISIBLE);
                } else {
                    holder.videoScrollView.setVisibility(View.GONE);
                }
                if (doc_pos > 0) {
                    // Documents and links together decide how many DocumentView children stay
                    // visible.
                    for (int i = doc_pos; i < holder.docAttachment.getChildCount(); i++){
                        DocumentView documentView = (DocumentView)holder.docAttachment.getChildAt(i);
                        documentView.setVisibility(View.GONE);
                    }
                    holder.docAttachment.setVisibility(View.VISIBLE);
                } else {
                    holder.docAttachment.setVisibility(View.GONE);
                }
            }else {
                // Only the outer layout is hidden. The inner containers keep their old state until
                // a later bind with attachments sets each of them again.
                holder.attachmentsLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return vi;
    }
}
