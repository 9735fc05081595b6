/*
 * Fills a reused news-row holder with one post's attachments, reusing child views by index and
 * hiding the ones left over from an earlier post. The constructor prebuilds pools of audio, video
 * and photo views. The obtain methods hand these out and create new views when a pool is empty.
 * bindAttachments puts photos in holder.actionBar, videos in textContainer and audios in
 * photoContainer. An album goes in actionContainer, and documents, poll, note, link, geo and page
 * entries go in commentContainer. Images load asynchronously through the shared imageLoader, and
 * PhotoLoadListener3 and VideoThumbLoadListener apply a result only if the holder still shows the
 * same post.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.quavoto.views.AudioView;
import com.quavoto.views.DocumentView;
import com.quavoto.views.PhotoAlbumView;
import com.quavoto.views.ResizableImageView;
import com.quavoto.views.VideoView;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Document;
import com.perm.kate.api.Photo;
import com.perm.kate.api.Video;

import java.util.ArrayList;

public class AttachmentBinder
{
	/**
	 * Views waiting to be handed out; each obtain method takes the first entry and removes it, so
	 * a pooled view is given out at most once.
	 */
	private ArrayList audioPool;  /* Audio Pool*/
    private ArrayList videoPool;  /* Video Pool*/
    private ArrayList photoPool;  /* Photo Pool*/
    
	/**
	 * Disc cache searched for a photo's src_big URL to decide whether the full-size image can be
	 * used without Wi-Fi.
	 */
	DiscCacheAware account;
	/**
	 * Height in pixels of the shared row used when a post has two or more photos or videos; a
	 * single item is sized from the width instead.
	 */
	int rowHeight;
	Activity activity;
	/**
	 * Writes the photo count into holder.dateText through setPluralText when a post has two or
	 * more photos.
	 */
	private PluralStrings photoCache;
	/**
	 * These three stay null until setClickListeners runs.
	 */
	View.OnClickListener audioButtonListener;
	View.OnClickListener audioClickListener;
	View.OnClickListener photoClickListener;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	String photosLabel;
	/**
	 * When true, a post's poll is left out of commentContainer even if present.
	 */
	private boolean pollHidden=false;

	static {
		// Adds to Lounge.initCounter once, when the class is first loaded.
		Lounge.initCounter += 37;
	}
	

	/**
	 * Prebuilds 21 views of each pooled kind so that early binds need not create them.
	 * photoClickListener is always null at this point, because setClickListeners can only run
	 * after construction. obtainPhotoView attaches the listener later to any pooled view that has
	 * none.
	 */
	public AttachmentBinder(DiscCacheAware account, int rowHeight,
			Activity activity) {
		super();
		this.account = account;
		this.rowHeight = rowHeight;
		this.activity = activity;
		audioPool = new  ArrayList();
        
        for (int i=0; i < 21; i++)
        {
            AudioView vwAudio = new AudioView(activity);
            audioPool.add(vwAudio);
        }

        videoPool = new  ArrayList();
        
        for (int i=0; i < 21; i++)
        {
            VideoView vwVideo = new VideoView(activity);
            videoPool.add(vwVideo);
        }

        photoPool = new  ArrayList();
        for (int i=0; i < 21; i++)
        {
            ResizableImageView vwImage = new ResizableImageView(activity);
             PhotoTag imgTag = new PhotoTag();
            vwImage.setTag(imgTag);
            vwImage.setOnClickListener( photoClickListener);
            photoPool.add(vwImage);
        }
        photosLabel=activity.getString(R.string.photos).toLowerCase();
        
        photoCache = new PluralStrings(activity, "photos_");
	}
	/**
	 * Takes the first pooled audio view, or creates one when the pool is empty; pooled audio views
	 * carry no listeners, so the caller attaches them.
	 */
	private AudioView obtainAudioView()
    {
        AudioView result;
        if (audioPool.size()>0)
        {
            result = (AudioView)audioPool.get(0);
            audioPool.remove(result);
        }
        else
        {
            result = new AudioView(activity);
        }
        return result;
    }

    /**
     * Works the same way as obtainAudioView, for video views.
     */
    private VideoView obtainVideoView()
    {
        VideoView result;
        if (videoPool.size()>0)
        {
            result = (VideoView)videoPool.get(0);
            videoPool.remove(result);
        }
        else
        {
            result = new VideoView(activity);
        }
        return result;
    }
    /**
     * Every photo view handed out carries a PhotoTag: pooled ones got it in the constructor, and
     * new ones get it here together with photoClickListener. A pooled view without a listener is
     * given photoClickListener before it leaves the pool.
     */
    private ResizableImageView obtainPhotoView()
    {
    	ResizableImageView result;
        if (photoPool.size() > 0)
        {
            result = (ResizableImageView)photoPool.get(0);
            if (!result.hasOnClickListeners())
            {
            	result.setOnClickListener(photoClickListener);
            }
            photoPool.remove(result);
        }
        else
        {
            result = new ResizableImageView(activity);
            PhotoTag imgTag = new PhotoTag();
            result.setTag(imgTag);
            result.setOnClickListener(photoClickListener);
        }
        return result;
    }
    
    
	/**
	 * Binds one post's attachments into holder and returns a photo count. The count rises by one
	 * for each photo with isTag set and falls by one for each other photo whose aid is -6. For
	 * example, three photos with one tagged and one at -6 return 0. The method returns 0 when
	 * attachments or its photo list is null. postPosition is stored in tags and listeners so that
	 * late image loads can be matched to this post.
	 */
	public int bindAttachments(
    		final NewsViewHolder holder,
			final com.perm.kate.api.Attachments attachments,
			final int postPosition, final int maxWidth) {

    	activity.getResources();
    	int lastId=0;
    	
		if (attachments != null) {
			// Kept for the single-video layout below.
			int fullWidth=maxWidth;
			holder.headerContainer.setVisibility(View.VISIBLE);
    		      
			
    	    if (attachments.photos!=null)
    	    {
    	    	
    	    	holder.footerContainer.setVisibility(View.VISIBLE);
    	    	holder.actionBar.setVisibility(View.VISIBLE);
    	    	int photosCount= attachments.photos.size();
    	    	// Children past the photo count are left from a post with more photos; they are
    	    	// hidden rather than removed so a later bind can reuse them.
    	    	for (int pc=photosCount; pc< holder.actionBar.getChildCount();pc++)
    	    	{
    	    		ImageView img=(ImageView)holder.actionBar.getChildAt(pc);
    	    		img.setVisibility(View.GONE);

    	    	}
				// Two or more photos share a row of rowHeight; a single photo sets the row height
				// itself further down.
				if(photosCount > 1) {
					holder.actionBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight));
					photoCache.setPluralText(holder.dateText, photosCount);
				}


    	    	int vis_photos=0;

    	    	for (int j=0; j<photosCount;j++)
				{
    	    		Photo photo = attachments.photos.get(j);
    	    		if(photo.isTag){
						vis_photos++;
					} else if(photo.aid == -6) {
						vis_photos--;
					}
					// Slots are reused by index, so the j-th photo always lands in the j-th child.
					// A missing slot is taken from the pool and appended, which puts it at index j
					// because slots 0 to j-1 already exist.
					ResizableImageView imgView = (ResizableImageView) holder.actionBar.getChildAt(j);
					if (imgView == null) {
						imgView = obtainPhotoView();
						holder.actionBar.addView(imgView);
					}
					imgView.setVisibility(View.VISIBLE);
					PhotoTag imgTag = (PhotoTag) imgView.getTag();

    	    		// The tag is rewritten on every bind so it reflects this photo index and post
    	    		// position even when the image itself is not reloaded.
    	    		imgTag.entries.clear();
    	    		imgTag.entries.put(0,j); //j is position in post
    	    		imgTag.entries.put(1,postPosition); //position of the post

					// An image already on disk at big size is shown at full quality even without
					// Wi-Fi.
					boolean already_loaded=(com.nostra13.universalimageloader.core.assist.DiscCacheUtil.findInCache(photo.src_big, account) != null);
					String url;
					if (Lounge.mWifiConnection || already_loaded){
						url=photo.src_big;
					}else {
						// Without Wi-Fi the quality setting picks the URL: 100 uses src_small, or
						// src when that is null; 200 uses src; 300 uses src_big; any other value
						// leaves the URL empty.
						switch (AppPrefs.lowQualityPhotosSize) {
							case 100:
								if (photo.src_small != null)
									url = photo.src_small;
								else
									url = photo.src;
								break;
							case 200:
								url = photo.src;
								break;
							case 300:
								url = photo.src_big;
								break;
                            default:
                                url = "";
                                break;
						}
					}
					// label holds the URL last loaded into this view, set by PhotoLoadListener3 on
					// success. When it matches, both the image and its layout are kept and no new
					// load starts.
					if (imgTag.label==null || !imgTag.label.equals(url))
					{
						//if obtained view is old and has another image
						imgView.setImageDrawable(null);
						int tHeight, tWidth;
						// A single photo fills maxWidth, takes its height from
						// helper.getResizedDimensions, resizes the row to match and hides the
						// count text. With several photos each keeps rowHeight, takes its width
						// from the same helper and gets 2-pixel padding.
						if (photosCount == 1) {
							tWidth = maxWidth;
							tHeight = helper.getResizedDimensions(photo.width, photo.height, maxWidth, 0, true).second;

							holder.actionBar.setLayoutParams(new FrameLayout.LayoutParams(maxWidth, tHeight));
							imgView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, tHeight));

							holder.dateText.setVisibility(View.GONE);
							if (imgView.getPaddingLeft() != 0) {
								imgView.setPadding(0, 0, 0, 0);
							}
							imgView.setAdjustViewBounds(false);
						} else {
							ImageView imv = (ImageView) holder.actionBar.getChildAt(j);
							tHeight = rowHeight;
							if (imv.getPaddingLeft() != 2) {
								imv.setPadding(2, 2, 2, 2);
							}
							holder.dateText.setVisibility(View.VISIBLE);
							tWidth = helper.getResizedDimensions(photo.width, photo.height, 0, rowHeight, false).first;
							imgView.setLayoutParams(new LinearLayout.LayoutParams(tWidth, tHeight));
							if (imgView.getPaddingLeft() != 2) {
								imgView.setPadding(2, 2, 2, 2);
							}
							imgView.setAdjustViewBounds(true);

						}
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The load is sized to the slot. The listener keeps the tag, view and URL
						// so that it can check the holder still shows this post before applying
						// the bitmap.
						imageLoader.loadImage(url, new com.nostra13.universalimageloader.core.assist.ImageSize(tWidth, tHeight),
                                new PhotoLoadListener3(this,holder,postPosition,imgTag,imgView,url));
					}
    	    	}

    	    	lastId=vis_photos;
    	    }else {
				// Without photos the footer and photo row are hidden, so a reused holder shows
				// none from its previous post.
				holder.footerContainer.setVisibility(View.GONE);
				holder.actionBar.setVisibility(View.GONE);

			}
    	    if (attachments.videos!=null)
    	    {
    	    	// Videos go in textContainer, and avatarContainer is the wrapper whose visibility
    	    	// follows whether the post has videos.
    	    	holder.avatarContainer.setVisibility(View.VISIBLE);
    	    	int videosCount= attachments.videos.size();
    	    	// Surplus video slots from an earlier post are hidden.
    	    	for (int vc=videosCount; vc< holder.textContainer.getChildCount();vc++)
    	    	{
    	    		VideoView vw=(VideoView)holder.textContainer.getChildAt(vc);
    	    		vw.setVisibility(View.GONE);
    	    	}
    	    	for (int j=0; j<videosCount;j++)
    	    	{
    	    		//A freshly obtained view has no parent, so add it
    	    		VideoView vwv=(VideoView)holder.textContainer.getChildAt(j);
    	    		if (vwv==null)
    	    		{
    	    			vwv= obtainVideoView();
    	    			holder.textContainer.addView(vwv);
    	    		}

    	    		Video video=attachments.videos.get(j);
    	    		vwv.setVideoManually(video);
    	    		// The old thumbnail is cleared first so a reused view does not show another
    	    		// video's image while the new one loads.
    	    		vwv.image.setImageDrawable(null);
    	    		
    	    		imageLoader.loadImage(video.image,
    	    				new VideoThumbLoadListener(this, holder, postPosition, vwv, video));
    	    		vwv.setVisibility(View.VISIBLE);
    	    		// A single video spans fullWidth and several share rowHeight. Both sizes come
    	    		// from helper.getResizedDimensions, with AppConfig.screenWidthPortrait and
    	    		// AppConfig.screenWidthSmall as its first two arguments.
    	    		if(videosCount==1 ){
						Pair<Integer, Integer> wh = helper.getResizedDimensions(AppConfig.screenWidthPortrait, AppConfig.screenWidthSmall, fullWidth, 0, true);
						holder.textContainer.setLayoutParams(new FrameLayout.LayoutParams(fullWidth, wh.second));
						vwv.setLayParams(new RelativeLayout.LayoutParams(fullWidth, wh.second));
					}else{
						Pair<Integer, Integer> wh = helper.getResizedDimensions(AppConfig.screenWidthPortrait, AppConfig.screenWidthSmall, 0, rowHeight,false);
						vwv.setLayParams(new RelativeLayout.LayoutParams(wh.first, rowHeight));
						holder.textContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight));
					}
    	    	}
    	    }else {
				holder.avatarContainer.setVisibility(View.GONE);
			}
    	    if (attachments.audios!=null)//Audios
    	    {
    	    	holder.photoContainer.setVisibility(View.VISIBLE);
    	    	int audiosCount= attachments.audios.size();
    	    	// Surplus audio slots from an earlier post are hidden.
    	    	for (int ac=audiosCount; ac< holder.photoContainer.getChildCount();ac++)
    	    	{
    	    		AudioView vw=(AudioView)holder.photoContainer.getChildAt(ac);
    	    		vw.setVisibility(View.GONE);
    	    	}
    	    	for (int j=0; j<audiosCount;j++)
    	    	{
    	    		//A freshly obtained view has no parent, so add it
    	    		AudioView vwa=(AudioView)holder.photoContainer.getChildAt(j);
    	    		// Listeners are attached only when a view is added, so views already in the
    	    		// container keep the listeners they got then.
    	    		if (vwa==null)
    	    		{
    	    			vwa= obtainAudioView();
    	    			holder.photoContainer.addView(vwa);
    	    			vwa.getImageButton().setOnClickListener(audioButtonListener);
    	    			vwa.setOnClickListener(audioClickListener);
    	    		}
    	    	
    	    		vwa.setPosition(j);
    	    		vwa.setPostPosition(postPosition);
    	    		vwa.setAudio(attachments.audios.get(j));
    	    		vwa.setVisibility(View.VISIBLE);
    	    	}
    	    }else {
				holder.photoContainer.setVisibility(View.GONE);
			}
			// docstart is the next free slot in commentContainer. Documents take the first slots,
			// then poll, note, link, geo and page each take the next one when present.
			int docstart=0;
    	    if (attachments.documents!=null)
    	    {  
    	    	docstart=attachments.documents.size();
    	    	for (int j=0; j<docstart;j++)
    	    	{
    	    		DocumentView vdw=(DocumentView)holder.commentContainer.getChildAt(j);
    	    		if (vdw==null)
    	    		{
    	    			// Document slots are created directly here rather than taken from a pool.
    	    			vdw= new DocumentView(activity);
    	    			holder.commentContainer.addView(vdw);
    	    		}
    	    		vdw.setDocument(attachments.documents.get(j));
    	    		vdw.setVisibility(View.VISIBLE);
    	    	}
    	    }
			// The album view is created once per holder, kept in holder.bottomView and reused for
			// later posts.
			if (attachments.album != null) {
				if (holder.bottomView == null) {
					holder.bottomView = new PhotoAlbumView(activity);
					holder.actionContainer.addView(holder.bottomView);
				}
				PhotoAlbumView pav = ((PhotoAlbumView) holder.bottomView);
				pav.setAlbum(attachments.album);
				pav.setVisibility(View.VISIBLE);
				holder.actionContainer.setVisibility(View.VISIBLE);
			}else {
					holder.actionContainer.setVisibility(View.GONE);
			}
    	    // A poll is skipped while pollHidden is set, and its slot then goes to the next entry.
    	    if (attachments.poll!=null && !pollHidden )  /*Poll*/
    	    {
    	    	
    	        	DocumentView vdw=(DocumentView)holder.commentContainer.getChildAt(docstart);
    	        	if (vdw==null)
    	        	{
    	        		vdw= new DocumentView(activity);
    	        		holder.commentContainer.addView(vdw);
    	    		}
    	        	vdw.setPoll(attachments.poll);
    	        	vdw.setVisibility(View.VISIBLE);
    	        	docstart++;
    	    }
    	    if (attachments.note!=null)  /*Note*/
    	    {
    	    	
    	        	DocumentView vdw=(DocumentView)holder.commentContainer.getChildAt(docstart);
    	        	if (vdw==null)
    	        	{
    	        		vdw= new DocumentView(activity);
    	        		holder.commentContainer.addView(vdw);
    	    		}
    	        	vdw.setNote(attachments.note);
    	        	vdw.setVisibility(View.VISIBLE);
    	        	docstart++;
    	    }
    	    if (attachments.link!=null)  /*Link*/
    	    {
    	    
    	        	DocumentView vdw=(DocumentView)holder.commentContainer.getChildAt(docstart);
    	        	if (vdw==null)
    	        	{
    	        		vdw= new DocumentView(activity);
    	        		holder.commentContainer.addView(vdw);
    	    		}
    	        	vdw.setLink(attachments.link);
    	        	vdw.setVisibility(View.VISIBLE);
    	        	docstart++;
    	    }
    	    // A geo entry without a title is not shown.
    	    if (attachments.geo!=null && attachments.geo.title!=null)  /*Geo*/
    	    {
    	    	
    	        	DocumentView vdw=(DocumentView)holder.commentContainer.getChildAt(docstart);
    	        	if (vdw==null)
    	        	{
    	        		vdw= new DocumentView(activity);
    	        		holder.commentContainer.addView(vdw);
    	    		}
    	        	vdw.setGeo(attachments.geo);
    	        	vdw.setVisibility(View.VISIBLE);
    	    
    	        	docstart++;
    	    }
    	    if (attachments.page!=null)  /*Page*/
    	    {
    	    
    	        	DocumentView vdw=(DocumentView)holder.commentContainer.getChildAt(docstart);
    	        	if (vdw==null)
    	        	{
    	        		vdw= new DocumentView(activity);
    	        		holder.commentContainer.addView(vdw);
    	    		}
    	        	vdw.setPage(attachments.page);
    	        	vdw.setVisibility(View.VISIBLE);
    	        	docstart++;
    	    }
    	    // commentContainer is shown only if at least one slot was filled. For example, two
    	    // documents and a link give docstart 3, so children from index 3 on are hidden below.
    	    if(docstart>0){
    	    	holder.commentContainer.setVisibility(View.VISIBLE);
    	    }else {
    	    	holder.commentContainer.setVisibility(View.GONE);
    	    }
    	    for (int vc=docstart; vc< holder.commentContainer.getChildCount();vc++)
    	    {
    	    	DocumentView vw=(DocumentView)holder.commentContainer.getChildAt(vc);
    	    	vw.setVisibility(View.GONE);
    	    }
    	   
    	}else
    	{
    		//hide all controls
    		holder.headerContainer.setVisibility(View.GONE);
    		helper.WriteDebug("ROROROOROROR");
    		
    	}
		// Stays 0 unless a photo list was bound.
		return lastId;
    		
    }
	
	/**
	 * Audio views take these listeners only when they are added, so this needs to run before
	 * binding. Listeners already attached to views are not replaced.
	 */
	public void setClickListeners(View.OnClickListener audioClick,
			View.OnClickListener audioButton,
			View.OnClickListener photoClick)
	{
		  audioButtonListener = audioButton;
	      audioClickListener = audioClick;
	      photoClickListener = photoClick;
	}
	/**
	 * Takes effect on the next bindAttachments call for each row.
	 */
	public void setPollHidden(boolean pollHidden) {
	    this.pollHidden=pollHidden;
	}
}
