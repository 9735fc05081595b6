/*
 * Renders one chat message: either its body or a bold system notice built from the chat action,
 * then its attachments as child views, then its forwarded messages. setMessage drives everything
 * and can rebind the same view to another message: it empties the attachment container and reuses
 * forwarded children by index. Forwarded messages become nested MessageViews when this view is at
 * depth 0 on Jelly Bean or later, and buttons that open a separate single-message screen
 * otherwise. Photo and audio click handlers rebuild their lists from the message's attachments at
 * tap time, so positions match attachment order.
 */
package com.quavoto.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.VkImageViewerActivity;
import com.quavoto.inhaler.helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Attachment;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Message;
import com.perm.kate.api.Photo;

import java.util.ArrayList;

public class MessageView extends LinearLayout {
	
	Activity context;
	MyTextView text;
	ImageView userImage;
	TextView name;
	TextView fwdedDate;
	ViewGroup fwdLayout;
	ViewGroup attachmentsLayout;
	ViewGroup userInfoLayout;
	View fwdIndicator;
	
	/**
	 * Multiplier applied to the fixed photo and sticker sizes in setAttachments, and handed on to
	 * nested forwarded views.
	 */
	float scale;
	/**
	 * Nesting level, 0 for a top-level message; setForwardedMessage embeds full child views only
	 * while this is 0, so deeper forwards become buttons.
	 */
	public int mDepth = 0;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cleared and refilled with the message's photos on each photo tap, in parallel with photoUIDs
	 * and photoPIDs, so one index names one photo.
	 */
	ArrayList<String> photoURLs = new ArrayList<String>();
	ArrayList<String> photoUIDs = new ArrayList<String>();
	ArrayList<String> photoPIDs = new ArrayList<String>();
	
	/**
	 * Copied to nested forwarded views and read when attachments and forward buttons are built,
	 * picking white text and white icons.
	 */
	private boolean mInvertMode = false;
	
	public MessageView(Activity context, float scale) {
		super(context);
		
		inflate(context, R.layout.message_view, this);

		this.context = context;
		this.scale = scale;
		
		fwdIndicator = findViewById(R.id.fwdIndicator);
        fwdIndicator.setBackgroundColor(Lounge.mTheme.mDarkenColor);
		
        userInfoLayout = (ViewGroup) findViewById(R.id.userInfoLayout);
		userImage = (ImageView) findViewById(R.id.imageView);
		name = (TextView) findViewById(R.id.nameTextView);
		text = (MyTextView) findViewById(R.id.text);
		// Kept unfocusable so the text does not take focus away from the containing view.
		text.setFocusable(false);
		attachmentsLayout = (ViewGroup) findViewById(R.id.attachLayout);
		fwdLayout = (ViewGroup) findViewById(R.id.fwdLayout);
		fwdedDate = (TextView) findViewById(R.id.date);
	}
	
	public MessageView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.message_view, this);

		this.context = context;
	}
	
	public void setInvertMode(boolean invert) {
		mInvertMode = invert;
		// These colors are white whatever the argument; only the stored flag affects views built
		// afterwards.
		text.setTextColor(Color.WHITE);
		fwdedDate.setTextColor(0x95FFFFFF);
		name.setTextColor(Color.WHITE);
	}
	
	@Override
    protected void onFinishInflate() {
    	super.onFinishInflate();  
    }
	
	 public void setMessage(final Message msg)
	 {
		 // A null action means an ordinary message; otherwise the action is matched by substring
		 // in the order below, and an unknown action falls back to the plain body.
		 if (msg.action == null)
			text.setText(msg.body);
		 else {
			 if (msg.action.contains("chat_create"))
			 {
				 text.setText(Html.fromHtml("<strong>"+String.format(context.getString(R.string.user_created_chat), msg.first_name+" "+msg.last_name)+"</strong>"));
			 } else if (msg.action.contains("chat_invite_user"))
			 {
				 // action_mid equal to the sender's uid means the user acted on themselves: uid 5
				 // with action_mid 5 reads as joining, action_mid 7 as inviting the user named by
				 // action_first_name and action_last_name.
				 if (msg.action_mid == msg.uid)
					 text.setText(Html.fromHtml("<strong>"+String.format(context.getString(R.string.user_join_chat), msg.first_name+" "+msg.last_name)+"</strong>"));
				 else
					 text.setText(Html.fromHtml("<strong>"+String.format(context.getString(R.string.user_invited_to_chat), msg.first_name+" "+msg.last_name, msg.action_first_name+" "+msg.action_last_name)+"</strong>"));
			 } else if (msg.action.contains("chat_kick_user"))
			 {
				 if (msg.action_mid == msg.uid)
					 text.setText(Html.fromHtml("<strong>"+String.format(context.getString(R.string.user_left_chat), msg.first_name+" "+msg.last_name)+"</strong>"));
				 else
					 text.setText(Html.fromHtml("<strong>"+String.format(context.getString(R.string.user_kicked_out_of_chat), msg.first_name+" "+msg.last_name, msg.action_first_name+" "+msg.action_last_name)+"</strong>"));
			 } else if (msg.action.contains("chat_title_update"))
			 {
				 // The new title in body is HTML-escaped because the result goes through
				 // Html.fromHtml, so a title containing "<b>" shows literally.
				 text.setText(Html.fromHtml("<strong>"+String.format(context.getString(R.string.user_changed_title), msg.first_name+" "+msg.last_name, TextUtils.htmlEncode(String.valueOf(msg.body)))+"</strong>"));
			 } else
				 text.setText(msg.body);
		 }
		 
		 // Emptied on every bind because setAttachments only appends, so a reused view would
		 // otherwise keep the previous message's attachments.
		 if (attachmentsLayout.getChildCount() > 0) 
			 attachmentsLayout.removeAllViews();
		 
		 // Hidden only for an empty body with no action; action messages keep their generated
		 // notice visible even when body is empty.
		 if (msg.body.length() < 1 && msg.action == null)
			 text.setVisibility(View.GONE);
		 else
			 text.setVisibility(View.VISIBLE);
		 
		 // setAttachments makes the container visible as it adds views.
		 if (msg.attachments.size() >= 1)
			 setAttachments(attachmentsLayout, msg);
		 else 
			 attachmentsLayout.setVisibility(View.GONE);
		 
		 // Date, name and avatar are filled in only for forwarded messages, and the avatar then
		 // opens the sender's profile.
		 if (msg.is_forwarded)
		 {
			 fwdedDate.setText(helper.getDate(context, Long.valueOf(msg.date), true));
			 if (msg.first_name != null && msg.last_name != null)
				name.setText(msg.first_name + " " + msg.last_name);
			 else
				 name.setText("...");
			 
			 imageLoader.displayImage(msg.user_photo, userImage, Lounge.roundedOptions);
			 
			 userImage.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						helper.launchProfileActivity(context, msg.uid);
					}	
			});
		 }

		 // Children are reused by index; extras left from an earlier message are hidden, not
		 // removed. Example: previously 3 forwards, now 1, so child 0 is rebound and children 1
		 // and 2 become GONE.
		 if ( msg.fwd_messages != null ) {
			 fwdLayout.setVisibility(View.VISIBLE);
	
			 for ( int i=0; i<msg.fwd_messages.size(); i++ ) {
				 setForwardedMessage( msg.fwd_messages.get(i), fwdLayout, i );
			 }
	
			 if ( fwdLayout.getChildCount() > msg.fwd_messages.size() ) {
				 for ( int i=msg.fwd_messages.size(); i<fwdLayout.getChildCount(); i++ ) {
					 View v = fwdLayout.getChildAt(i);
					 if (v != null) v.setVisibility(View.GONE);
				 }
			 }
		 } else {
			 fwdLayout.setVisibility(View.GONE);
		 }
	 	
		 
	}
	
	/**
	 * Reuses the child at index or appends a new one, so a new child lands at index only when
	 * indexes are filled in order from 0, as setMessage does. The branch also decides whether that
	 * child is cast to MessageView or Button.
	 */
	void setForwardedMessage( final Message message, ViewGroup vg, int index ) {
		MessageView v;
		
		if (mDepth == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {		
	        v = (MessageView) vg.getChildAt(index);
	        if ( v == null ) {
	            v = new MessageView(context, scale);
	            vg.addView(v);
	        } else {
	        	v.setVisibility(View.VISIBLE);
	        }
	        
	        if (mInvertMode)
	        	v.setInvertMode(true);
			 // The child sits one level deeper, so its own forwards render as buttons; a reused
			 // child is incremented again on each rebind.
			 v.mDepth++;
			
			 v.setMessage( message );
	
			 // The parent reveals these for nested views, since a nested view shows its sender and
			 // a side indicator.
			 v.fwdIndicator.setVisibility(View.VISIBLE);
			 v.userInfoLayout.setVisibility(View.VISIBLE);
		} else {
			Button b = (Button) vg.getChildAt(index);
			
			if (b == null) {
				b = new Button(context);
				b.setBackgroundResource(R.drawable.imagebutton_selector);
				if (mInvertMode) {
					b.setTextColor(Color.WHITE);
					b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_social_chat_side_white, 0, 0, 0);
				} else {
					b.setTextColor(context.getResources().getColor(R.color.text_primary_light));
					b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_social_chat_side, 0, 0, 0);
				}
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				b.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				vg.addView(b);
			} else {
				b.setVisibility(View.VISIBLE);
			}
			
			// Two lines: sender name, then a smaller "forwarded message" label.
			b.setText(Html.fromHtml(message.first_name+" "+message.last_name+"<br/>"+"<small>"+context.getString(R.string.forwarded_message)+"</small>"));
			b.setFocusable(false);
			
			// Opens MainFragmentActivity on the single-message fragment with sender fields, the
			// unparsed message and the unparsed forwarded users as extras, logging each
			// forwarded-user entry first.
			b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent i = new Intent(context.getApplicationContext(),
								MainFragmentActivity.class);
		
						i.putExtra("fragment", Const.FRAGMENT_CODE_VKSINGLEMESSAGE);
						i.putExtra("first_name", message.first_name);
						i.putExtra("last_name", message.last_name);
						i.putExtra("uid", message.uid);
						i.putExtra("photo", message.user_photo);
						i.putExtra("unparsedMessage", message.unparsed);
						i.putStringArrayListExtra("users_fwd", message.getUnparsedForwardedUsers());
						ArrayList<String> a = message.getUnparsedForwardedUsers();
						for(int x = 0; x < a.size(); x++)
							helper.WriteError("SUUUS "+a.get(x));
						context.startActivity(i);
				}
				
			});
		}
	}

	/**
	 * Appends one view per attachment in order, skipping unknown types. photoAttNum and
	 * currentAudio count only photos or audios seen so far, giving each view its index within its
	 * own type for the click handlers.
	 */
	void setAttachments(ViewGroup view, final Message msg)
	{
		int photoAttNum = 0;
		int currentAudio = 0;
		for (int d = 0; d < msg.attachments.size(); d++)
		{
			final Attachment att = msg.attachments.get(d);
			if (att.type.equals("video"))
			{
				VideoView video = new VideoView(context);
				video.setVideo(att.video);
				
				view.addView(video);
				view.setVisibility(View.VISIBLE);
			} else if (att.type.equals("photo"))
			{
				
				// 170 scaled and rounded to the nearest pixel: scale 1.5 gives (int)(255 + 0.5) =
				// 255. Height wraps, and adjustViewBounds keeps the aspect ratio.
				final int sz = (int)(170 * scale + 0.5f);
				
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new ViewGroup.LayoutParams(sz , ViewGroup.LayoutParams.WRAP_CONTENT));
				iv.setPadding(0, 3, 0, 3);
				iv.setAdjustViewBounds(true);
				// Copied into a final local so the anonymous listener can capture it; a photo that
				// follows one earlier photo gets 1.
				final int finalPhotoAttNum = photoAttNum;
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						photoURLs.clear();
						photoPIDs.clear();
						photoUIDs.clear();
						
						for (int a=0; a<msg.attachments.size(); a++)
						{
							if (msg.attachments.get(a).type.equals("photo"))
							{
								photoURLs.add(Photo.getMaximumPhotoURL(msg.attachments.get(a).photo));
								photoPIDs.add(String.valueOf(msg.attachments.get(a).photo.pid));
								photoUIDs.add(String.valueOf(msg.attachments.get(a).photo.oid));
							}
						}
						
						Intent i = new Intent(context, VkImageViewerActivity.class);
						i.putExtra("uids",  photoUIDs);
						i.putExtra("pids",  photoPIDs);
	            		i.putExtra("imagesURLs", photoURLs);
	             	   	i.putExtra("position", finalPhotoAttNum);
	            		context.startActivity(i);
					}
				});
				// The inline view loads src_big, while the viewer receives the maximum-size URL
				// for each photo.
				imageLoader.displayImage(att.photo.src_big, iv);
				
				view.addView(iv);
				view.setVisibility(View.VISIBLE);
				photoAttNum++;
			} else if (att.type.equals("doc"))
			{
				DocumentView doc = new DocumentView(context);
				doc.setDocument(att.document);
				if (mInvertMode)
					doc.setInvertColors();
				view.addView(doc);
				view.setVisibility(View.VISIBLE);
			} else if (att.type.equals("wall"))
			{
				View wall = context.getLayoutInflater().inflate(R.layout.post_attach_view, null);
				wall.setFocusable(false);
				TextView text = (TextView) wall.findViewById(R.id.wallAttText);
				TextView title = (TextView) wall.findViewById(R.id.title);
				ImageView iv = (ImageView) wall.findViewById(R.id.imageView);
				
				if (mInvertMode)
				{
					text.setTextColor(0x95FFFFFF);
					title.setTextColor(Color.WHITE);
					iv.setImageResource(R.drawable.ic_action_view_as_list_white);
				}
	
				// An empty post text falls back to copy_text.
				if (att.wallMessage.text.length() != 0)
					text.setText(att.wallMessage.text);
				else 
					text.setText(att.wallMessage.copy_text);
					
				// Tablets open FloatingActivity, other devices MainFragmentActivity; both get
				// fragment 4 with the post's owner and id and get_post set.
				wall.setOnClickListener(new OnClickListener() {
		
					@SuppressLint("InlinedApi") 
					@Override
					public void onClick(View v) {
						Intent i;
				
						if (helper.isTablet(context))
						{
							i = new Intent(context, FloatingActivity.class);
						} else 
						{
							i = new Intent(context, MainFragmentActivity.class);
						}
						i.putExtra("fragment", 4); 
						i.putExtra("owner_id", att.wallMessage.to_id);
			    		i.putExtra("post_id", att.wallMessage.id);
			    		i.putExtra("get_post", true);
			    		context.startActivity(i);
							
					}	
				});
				
				view.addView(wall);
				view.setVisibility(LinearLayout.VISIBLE);
			} else if (att.type.equals("audio"))
			{
				AudioView audio = new AudioView(context);
				audio.setAudio(att.audio);
				if (mInvertMode)
					audio.setInvertColors();
				audio.setFocusable(false);
				
				// The queue holds every audio attachment in order, and pos is found by comparing
				// aid; if two tracks share an aid, the last match wins.
				audio.getImageButton().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						int pos = 0;
						ArrayList<Audio> audios = new ArrayList<Audio>();
						for (int a=0; a<msg.attachments.size(); a++)
						{
							Attachment at = msg.attachments.get(a);
							if (at.type.equals("audio"))
							{
								audios.add(at.audio);
								// position within the audio queue, not within all attachments
								if (at.audio.aid == att.audio.aid)
									pos = audios.size() - 1;
							}
						}						
						
						helper.startAudioService(context, audios, pos);
					}
				});
				
				view.addView(audio);
				view.setVisibility(LinearLayout.VISIBLE);
				
				final int finalCurrentAudio = currentAudio;
				// Tapping the row starts the same queue at this track's precomputed index instead
				// of searching by aid, then opens the music player screen.
				audio.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<Audio> que = new ArrayList<Audio>();
						for (int i=0; i<msg.attachments.size(); i++)
						{
							if (msg.attachments.get(i).type.equals("audio"))
							{
								que.add(msg.attachments.get(i).audio);
							}
						}
						
						helper.startAudioService(context, que, finalCurrentAudio);
						Intent i = new Intent(context.getApplicationContext(), MainFragmentActivity.class);
						i.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
						context.startActivity(i);
		
					}
				});
				
				currentAudio++;
			} else if (att.type.equals("sticker"))
			{
				// Stickers get a fixed square: scale 2 gives (int)(270 + 0.5) = 270 pixels per
				// side.
				int sz = (int)(135 * scale + 0.5f);
				
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new ViewGroup.LayoutParams(sz , sz));
				iv.setPadding(0, 3, 0, 3);
				iv.setAdjustViewBounds(true);
				imageLoader.displayImage(att.sticker.mImage256, iv);
				
				view.addView(iv);
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}
