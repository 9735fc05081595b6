/*
 * Binds a list of WallMessage posts to recycled card rows. Each new row gets a NewsViewHolder, and
 * each of its like, repost and comment buttons gets a SearchHolder tag that getView refills with
 * the current post and position, so one shared click listener per kind can act on any row. getView
 * redraws a row only when its position or post id changed, so the like listener redraws its button
 * itself. Drop-in animations come from a pool that their end listeners refill, and a section index
 * keyed on the first character of each author id backs the SectionIndexer methods.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.quavoto.views.ImageTextButton;
import com.perm.kate.api.WallMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter for wall post rows in the vk_profile_card layout. Rows are recycled through
 * NewsViewHolder, and a row is rebound only when its position or its post's id changes.
 */
public class WallPostAdapter2 extends ArrayAdapter implements Filterable, SectionIndexer {
	Activity activity;
	/**
	 * Read by PostCommentClickListener to open comments in FloatingActivity instead of
	 * MainFragmentActivity.
	 */
	boolean floating=false;
	final List posts;
	/**
	 * getView animates a row when animate is set and position is at least this count, then adds
	 * one to it. Starting at 0, rows 0, 1 and 2 each animate once as they appear; scrolling back
	 * to row 1 with the count at 3 does not animate it again.
	 */
	public int animatedCount = 0;
	public boolean animate = false;
	/**
	 * Snapshot of the list taken at construction; later additions to or removals from posts do not
	 * reach it.
	 */
	public List postsCopy;
	/**
	 * Owner of the wall being shown; PostCommentClickListener sends it as owner_id and compares it
	 * with Account.user_id.
	 */
	Long ownerId;
	MemoryCache state = new MemoryCache();
	boolean isHoneycombOrLater = false;
    private long defaultId = 1;

    // Section Info
	HashMap sectionIndex;
	/**
	 * Section keys in sorted String order; getSections returns this array itself and
	 * getPositionForSection indexes into it.
	 */
	String[] sectionTitles;	
    
    private LayoutInflater inflater = null;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    
    /**
     * Shared lists that PhotoClickListener4 clears and refills on each photo click before passing
     * them to the viewer; they stay parallel, one entry per photo.
     */
    ArrayList photoUrls=new ArrayList();
    ArrayList uids=new ArrayList();
    ArrayList pids=new ArrayList();

    String updatedPhotoText;

    //Constant drawables
    float maxPhotoWidth;
    Resources resources;
    Bitmap likedIcon;
    Bitmap likeIcon;
    Bitmap repostedIcon;
    Bitmap repostIcon;
    Bitmap commentIcon;
    int photoAttachHeight;
    String expandText;
    DiscCacheAware displayOptions;

    /**
     * Recomputed on every getView call from the parent's width and passed to bindAttachments.
     */
    int photoWidth;

    /**
     * Listener fields are created in field initializers, which run before either constructor's
     * body; each holds this adapter and finds its row through view tags.
     */
    View.OnClickListener audioPlayListener=new AudioPlayClickListener3(this);

    View.OnClickListener audioOpenListener=new AudioOpenClickListener3(this);

    AttachmentBinder attachmentBuilder;
    View.OnClickListener photoListener=new PhotoClickListener4(this);
    
	/**
	 * Free animations: init preloads five, obtainAnimation removes the one it returns, and the end
	 * listener of each adds it back.
	 */
	ArrayList animationPool;
	
	View.OnClickListener commentListener=new PostCommentClickListener(this);
	View.OnClickListener detailListener=new PostDetailClickListener(this);
	
	View.OnClickListener likeListener=new LikeClickListener2(this);

	View.OnClickListener avatarListener=new AvatarClickListener3(this);
	
	com.perm.kate.api.Api vkApi;
	Fragment hostFragment;
	Typeface typeface;
	Activity parentActivity;
	
	/**
	 * The two constructors differ only in the host they keep: this one stores an Activity as
	 * parentActivity, the other a Fragment as hostFragment.
	 */
	public WallPostAdapter2(Activity a, List l, Long owner_id, boolean f, Activity parent) {
		super(a, R.layout.vk_profile_card, l);
		activity = a;
		posts=l;
		ownerId = owner_id;
		floating = f;
		parentActivity = parent;
		postsCopy = new ArrayList(posts);
		
		sectionIndex = new HashMap();
		// map the first digit of each author id to the last position where it occurs
        for (int i = 0; i < l.size(); i++) {
                // For a negative from_id the first character is "-", so all negative ids share one "-"
                // section. Each later put overwrites the earlier index, which keeps the last
                // position.
                String ch = String.valueOf(((WallMessage)l.get(i)).from_id).substring(0, 1);
                // HashMap will prevent duplicates
                sectionIndex.put(ch, i);
        }
        // Example: from_ids 123, 456, 178 and -5 give key "1" at 2, "4" at 1 and "-" at 3; sorting
        // puts "-" first because its character sorts before the digits, giving titles "-", "1",
        // "4". An empty list yields no sections.
        Set sectionLetters = sectionIndex.keySet();
        // create a list from the set to sort
        ArrayList sectionList = new ArrayList(sectionLetters);
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);

		// init runs last because it reads activity, set above.
		init();
	}

	public WallPostAdapter2(Activity a, List l, Long owner_id, boolean f, Fragment parent) {
		super(a, R.layout.vk_profile_card, l);
		activity = a;
		posts=l;
		ownerId = owner_id;
		floating = f;
		hostFragment = parent;
		postsCopy = new ArrayList(posts);
		
		sectionIndex = new HashMap();
		// map the first digit of each author id to the last position where it occurs
        for (int i = 0; i < l.size(); i++) {
                String ch = String.valueOf(((WallMessage)l.get(i)).from_id).substring(0, 1);
                // HashMap will prevent duplicates
                sectionIndex.put(ch, i);
        }
        Set sectionLetters = sectionIndex.keySet();
        // create a list from the set to sort
        ArrayList sectionList = new ArrayList(sectionLetters);
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);

		init();
	}
	
	int widthOffset=0;
	boolean limitPhotoWidth=false;
	/**
	 * Prepares what getView and the listeners share: inflater, API client, font, width offsets,
	 * icons, attachment binder and the animation pool. It needs activity to be set first.
	 */
	private void init(){
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vkApi = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			isHoneycombOrLater = true;

		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ROBOLOSLAB-REGULAR.TTF");
		
		maxPhotoWidth = activity.getResources().getDimension(R.dimen.max_photo_layout_width);
		resources = activity.getResources();
		
		// Integer division happens before the multiply: an action bar of 56 px with multiplier 2
		// gives 56/3 = 18, times 2 = 36 px.
		int standardButtonMinWidth=activity.getResources().getDimensionPixelSize(R.dimen.actionbar_size)/3*activity.getResources().getInteger(R.integer.side_card_padding_multiplier);
		int sideMinWidth=activity.getResources().getDimensionPixelSize(R.dimen.profile_card_side_spacing)*2;
		// Width taken off the parent before photos are sized: two side spacings, two button widths
		// and 9 dp. With spacing 16 px, buttons 36 px and 9 dp = 18 px this is 32 + 72 + 18 = 122
		// px.
		widthOffset=sideMinWidth + standardButtonMinWidth*2 + helper.dipToPixels(Lounge.context, 9.0F);
		// Orientation is sampled once, here; getView uses only this stored value.
		limitPhotoWidth=helper.isLandscape(Lounge.context);
		
		// The liked and reposted icons are theme-tinted versions of the same drawables the plain
		// icons decode.
		likedIcon = Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart));
		likeIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_heart);
		repostedIcon =  Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_rupor));
		repostIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_rupor);
		commentIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_comm);
		
		photoAttachHeight=resources.getDimensionPixelSize(R.dimen.profile_card_photo_attach_height);
		expandText=activity.getString(R.string.expand_text);
		displayOptions=imageLoader.getDiscCache();
		
		// The binder receives the audio and photo listeners, so the attachment views it fills use
		// the same handlers as this adapter.
		attachmentBuilder=new AttachmentBinder(displayOptions, photoAttachHeight, activity);
		attachmentBuilder.setClickListeners(audioOpenListener, audioPlayListener, photoListener);

		animationPool=new ArrayList();
    	int initialAnimationNumber=5;
    	Animation sample=null;

		// Each preloaded animation gets a listener holding that same instance, so it puts itself
		// back in the pool when it ends.
		for(int i=0; i<initialAnimationNumber; i++){
			sample=AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
	    	sample.setAnimationListener(new AnimationReuseOnInitListener(this, sample));		
	    	animationPool.add(sample);
		}

		updatedPhotoText=resources.getString(R.string.updatedPhoto);
	}

	private Animation obtainAnimation(){
		Animation anim=null;
		// Takes the first free animation and removes it, so a pooled Animation is not handed out
		// again before it ends; an empty pool loads a new one whose listener also returns it, so
		// the pool can grow past five.
		if(animationPool.size()>0){
			anim=(Animation)animationPool.get(0);
			animationPool.remove(anim);
			helper.WriteDebug("Return existed animation");
		}
		else{
			helper.WriteDebug("Return new animation");
			anim=AnimationUtils.loadAnimation(activity, R.anim.top_to_down);
			anim.setAnimationListener(new AnimationReuseOnRequestListener(this, anim));
		}
		return anim;
	}

	/**
	 * When user_like is true the button uses the accent color and the tinted icon. A count in like_count of zero or
	 * less shows blank text instead of "0".
	 */
	void bindLikes(WallMessage post, NewsViewHolder h){
		if(post.user_like){
			h.likeButton.setTextColor(Lounge.mTheme.mAccentColor);
			h.likeButton.setImageBitmap(likedIcon);
        }
        else {
        	// Otherwise the text is an opaque gray and the icon untinted.
        	h.likeButton.setTextColor(0xFF9C9C9C);
        	h.likeButton.setImageBitmap(likeIcon);
        }
        if(post.like_count>0)
        	h.likeButton.setText(String.valueOf(post.like_count));
        else
        	h.likeButton.setText("");
	}
	
	
	/**
	 * Same pattern as bindLikes, driven by user_reposted and repost_count.
	 */
	void bindReposts(WallMessage post, NewsViewHolder h){
		if(post.user_reposted){
			h.shareButton.setTextColor(Lounge.mTheme.mAccentColor);
			h.shareButton.setImageBitmap(repostedIcon);
        }
        else {
        	h.shareButton.setTextColor(0xFF9C9C9C);
        	h.shareButton.setImageBitmap(repostIcon);
        }
        if(post.repost_count>0)
        	h.shareButton.setText(String.valueOf(post.repost_count));
        else
        	h.shareButton.setText("");
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Looks up the title at sectionIndex and returns the stored row for it; an index outside
		// sectionTitles throws and is caught, leaving 0. With titles "-", "1", "4" from the
		// constructor example, section 1 returns 2.
		int pos=0;
        try {
                pos = (Integer) this.sectionIndex.get(this.sectionTitles[sectionIndex]);
        } catch (Exception e) {
        }
        return pos;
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
	public View getView(int position, View convertView, ViewGroup parent){
		// Example: a parent width of 720 px minus an offset of 122 px gives 598 px; in landscape
		// with a maximum of 500 px it becomes 500 px.
		photoWidth=parent.getWidth()-widthOffset;
		if(photoWidth>maxPhotoWidth && limitPhotoWidth) photoWidth=(int)maxPhotoWidth;
		
		View vi = convertView;
        final NewsViewHolder h;

        // A fresh row: look up each child once, set the listeners and tags that do not depend on
        // the post, and store the holder as the row's tag for reuse.
        if(vi==null){
            vi = inflater.inflate(R.layout.vk_profile_card, null, false);
            
            h=new NewsViewHolder();

            h.dateText = (TextView)vi.findViewById(R.id.photoNote);

            h.nameText=(TextView)vi.findViewById(R.id.vkProfileCardName);
            h.firstNameText=(TextView)vi.findViewById(R.id.vkProfileCardDate);
            h.lastNameText=(TextView)vi.findViewById(R.id.vkProfileCardMessage);
            h.groupText=(TextView)vi.findViewById(R.id.vkProfileCardSignerID);

            h.copyPhotoView=vi.findViewById(R.id.vkProfileCardSignerIDLayout);
            h.ownerText=(TextView)vi.findViewById(R.id.vkProfileCardCopyOwnerName);
            h.copyDateText=(TextView)vi.findViewById(R.id.vkProfileCardCopyText);
            h.fixedImage=(ImageView)vi.findViewById(R.id.fixed);
            h.avatarImage=(ImageView)vi.findViewById(R.id.vkProfileCardAvatar);
            h.likeButton=(ImageTextButton)vi.findViewById(R.id.vkProfileCardLikesButton);
            h.likeButton.setFocusable(false);
            
            h.commentButton=(ImageTextButton)vi.findViewById(R.id.vkProfileCardCommentsButton);        
            h.commentButton.setFocusable(false);
            h.commentButton.setImageBitmap(commentIcon);
            
            h.shareButton=(ImageTextButton)vi.findViewById(R.id.vkProfileCardRepostButton);            
            h.shareButton.setFocusable(false);
            
            h.signerText=(TextView)vi.findViewById(R.id.vkProfileCardCopyDate);
            h.signerImage=(ImageView)vi.findViewById(R.id.vkProfileCardCopyImage);
            h.textContainer=(ViewGroup)vi.findViewById(R.id.vkProfileCardVideoAttachment);
            h.actionBar=(ViewGroup)vi.findViewById(R.id.vkProfileCardPhotoAttachment);
            h.commentContainer=(ViewGroup)vi.findViewById(R.id.vkProfileCardDocAttachment);
            h.actionContainer=(ViewGroup)vi.findViewById(R.id.vkProfileCardLinkAttachment);
            h.footerContainer=vi.findViewById(R.id.vkProfileCardPhotoAttachmentScrollView);       
            h.headerContainer=vi.findViewById(R.id.vkProfileCardAttachmentsLayout);
            h.divider=vi.findViewById(R.id.vkProfileCardCopyUSERLayout);
            h.photoText=(TextView)vi.findViewById(R.id.vkProfileCardOnline);
            h.photoContainer = (ViewGroup)vi.findViewById(R.id.vkProfileCardAudioAttachment);
            
            h.headerContainer.setFocusable(false);
            h.footerContainer.setFocusable(false);

            h.avatarContainer=vi.findViewById(R.id.vkProfileCardVideoAttachmentScrollView);
            h.avatarContainer.setFocusable(false);
            
            h.countText=(TextView)vi.findViewById(R.id.show_more_text);
            h.countText.setTextColor(Lounge.mTheme.mAccentColor);
            
            h.avatarImage.setOnClickListener(avatarListener);
            
            h.copyPhotoView.setOnClickListener(avatarListener);
            
            h.likeButton.setOnClickListener(likeListener);
            // Each button gets its own SearchHolder; the bind step below writes the current post
            // and position into it, which is how the shared listeners find their row.
            h.likeButton.setTag(new SearchHolder());

            h.shareButton.setOnClickListener(detailListener);
            h.shareButton.setTag(new SearchHolder());
            
            h.commentButton.setOnClickListener(commentListener);
            h.commentButton.setTag(new SearchHolder());
            
            vi.setTag(h);
        }
        else
            h=(NewsViewHolder)vi.getTag();
        
        final WallMessage post = (WallMessage)posts.get(position);

        // rebind only when the row now shows another post
        if(h.lastPosition!=position || h.lastId != post.id){
            // Changes to a post that keeps the same position and id are not drawn here, so
            // LikeClickListener2 calls bindLikes itself after toggling.
            h.lastPosition=position;
            h.lastId=post.id;

            // Reset on every rebind. Only the trimming branches below make it visible again.
            h.countText.setVisibility(View.GONE);

            // Visibility is changed only when it differs from the wanted state.
            if(post.fixed){
            	if(h.fixedImage.getVisibility()==View.GONE)
            		h.fixedImage.setVisibility(View.VISIBLE);
            }
        	else
        		if(h.fixedImage.getVisibility()==View.VISIBLE)
            		h.fixedImage.setVisibility(View.GONE);

            // The signer view's tag carries signer_id for avatarListener, which opens a profile or
            // a group by the id's sign.
            if(post.signer_id != 0L){
            	h.copyPhotoView.setVisibility(View.VISIBLE);
            	h.groupText.setText(post.signerName);
            	h.copyPhotoView.setTag(post.signer_id);
            }
            else
            	h.copyPhotoView.setVisibility(View.GONE);
            
            // AvatarClickListener3 reads this tag as a Long and opens a group for a negative id, a
            // profile otherwise.
            h.avatarImage.setTag(post.from_id);
            // When isGroup is false the name is first_name and last_name joined. Otherwise only first_name is shown and photoText
            // is hidden.
            if(post.isGroup == false){
                if (post.mainUserOnline)
                    h.photoText.setVisibility(View.VISIBLE);
                else
                    h.photoText.setVisibility(View.GONE);
            	h.nameText.setText(post.first_name+" "+post.last_name);
            	imageLoader.displayImage(post.photo_medium_rec, h.avatarImage, Lounge.roundedOptions);
            }
            else{
                h.photoText.setVisibility(View.GONE);
            	h.nameText.setText(post.first_name);
            	imageLoader.displayImage(post.photo_medium_rec, h.avatarImage, Lounge.roundedOptions);
            }

            if(post.text.length()!=0){
            	// Longer text is cut and ellipsized. A 250-character text shows its first 199
            	// characters plus "...", and countText becomes visible.
            	if (post.text.length() > 200 ) {
            		h.lastNameText.setText(post.text.toString().substring(0, 199) + "...");
            		h.countText.setVisibility(View.VISIBLE);
            	} else {
            		h.lastNameText.setText(post.text);
            	}
                h.lastNameText.setVisibility(View.VISIBLE);
            }
            else {
            	h.lastNameText.setVisibility(View.GONE);
            }

            h.firstNameText.setText(helper.getDate(Lounge.context, post.date, true));
            // copy_date is formatted even when the divider below ends up hidden.
            h.signerText.setText(helper.getDate(Lounge.context, post.copy_date, true));


            //скрываем или показываем имя source, если оно есть
            if ( post.copy_owner_id > 0L ){
            	// A positive copy owner shows copy_owner_name; the negative branch below uses
            	// group_name, and zero hides the divider.
            	h.ownerText.setText(post.copy_owner_name);
                h.divider.setVisibility(View.VISIBLE);
                imageLoader.displayImage(post.copy_photo, h.signerImage, Lounge.roundedOptions);
            } else if (post.copy_owner_id < 0L){
            	h.ownerText.setText(post.group_name);
                h.divider.setVisibility(View.VISIBLE);
                imageLoader.displayImage(post.copy_photo, h.signerImage, Lounge.roundedOptions);        	
            } else {
            	h.divider.setVisibility(View.GONE);
            }
            

            // Repost text follows the same 200-character rule as the main text, and either cut
            // makes countText visible.
            if(post.copy_text.length()!=0){
            	if (post.copy_text.length() > 200 ) {
            		h.copyDateText.setText(post.copy_text.toString().substring(0, 199) + "...");
            		h.countText.setVisibility(View.VISIBLE);
            	} else {
            		h.copyDateText.setText(post.copy_text);
            	}
                h.copyDateText.setVisibility(View.VISIBLE);
            }
            else
            	h.copyDateText.setVisibility(View.GONE);

            // The comment button hides entirely when there are no comments, unlike likes and
            // reposts, which stay visible with blank text.
            if (post.comment_count>0){
            	h.commentButton.setText(String.valueOf(post.comment_count));
            	if( h.commentButton.getVisibility() == View.GONE)
            		h.commentButton.setVisibility(View.VISIBLE);
            }
            else if( h.commentButton.getVisibility() == View.VISIBLE) {
            	h.commentButton.setVisibility(View.GONE);
            }
            
            bindLikes(post, h);
            bindReposts(post, h);
            
            // Only the like holder receives the row holder as session, because LikeClickListener2
            // needs it to redraw the button; the share and comment listeners use just the post and
            // position.
            SearchHolder tmp=(SearchHolder)h.likeButton.getTag();
            tmp.session=h;
            tmp.count=position;
            tmp.apiClient=post;
            
            tmp=(SearchHolder)h.shareButton.getTag();
            tmp.count=position;
            tmp.apiClient=post;
            
            tmp=(SearchHolder)h.commentButton.getTag();
            tmp.count=position;
            tmp.apiClient=post;

            // Binds the attachment views at the current photoWidth; the result decides the
            // updated-photo case below.
            int photoPosition=attachmentBuilder.bindAttachments(h, post.mAttachments, position, photoWidth);

            // When bindAttachments returns a negative value and owner_id and from_id have the same sign, the
            // message line shows updatedPhotoText instead of text.
            if((photoPosition<0) &&
            		((post.owner_id>0 && post.from_id>0) || (post.owner_id<0 && post.from_id<0) ) ){
                // This runs after the text branch, so it replaces any post text set there.
                h.lastNameText.setText(updatedPhotoText);
                h.lastNameText.setVisibility(View.VISIBLE);
            }
        }

        // Checked on every call, whether or not the row was rebound. The counter also advances
        // when AppPrefs.listAnimation is off, so turning it on later does not animate rows already
        // passed.
        if(animate && position >= animatedCount){
        	if(AppPrefs.listAnimation) vi.startAnimation(obtainAnimation());
        	animatedCount++;
        }
        return vi;

	}

}
