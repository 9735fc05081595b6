/*
 * Builds and posts status-bar notifications for four kinds of events: incoming messages, replies
 * to posts, mentions and friend requests. Each method refreshes the static settings with
 * Prefs.getPrefs(), returns without posting if that kind's toggle is off, and builds a
 * PendingIntent that opens the matching screen. It then uses Notification.Builder with
 * BigTextStyle on Jelly Bean and newer, or NotificationCompat on older releases, applies the
 * sound, LED and vibration settings, and posts under one fixed ID per kind, so a new notification
 * replaces the previous one of the same kind. Message notifications are posted asynchronously,
 * only after the sender's photo has loaded through the shared ImageLoader.
 */
package com.quavoto.inhaler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.perm.kate.api.Api;
import com.perm.kate.api.Message;

public class Notifications {
	
	static ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Shared by every photo load: bitmaps are cached in memory and on disk, and RGB_565 uses 2
	 * bytes per pixel instead of 4 for ARGB_8888, which halves memory use.
	 */
	static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.resetViewBeforeLoading(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY)
	.build();
	
	
	/**
	 * Posts a notification for one incoming message unless its group chat is muted or message
	 * notifications are turned off. Building and posting happen later, in the image-loader
	 * callback.
	 */
	public static void notifyMessage(final Message message, final Context context){
		boolean notify=true;
		if(message.isChat){
			// The muted-chat list is loaded lazily, the first time it is needed, and that load
			// uses Lounge.context rather than the context passed in.
			if(Account.chatDisabledNotifications==null)Account.loadDisabledNotifications(Lounge.context);
			
			if(Account.checkIfChatNotificationsDisabled(message.chat_id)){
				notify=false;
			}
		}
		
		if(notify){
		
				
			// Reloads the preference fields read below, so a settings change takes effect on the
			// next notification.
			Prefs.getPrefs();
			
			if(Prefs.vkNotifyMessages){
				
				// The extras identify the sender or chat, so the dialog screen can open the right
				// conversation when the notification is tapped.
				Intent notificationIntent =	new Intent(context, VkDialogActivity.class);
				notificationIntent.putExtra("user_id", message.uid);
				notificationIntent.putExtra("chat_id", message.chat_id);
				notificationIntent.putExtra("first_name", message.first_name);
				notificationIntent.putExtra("last_name", message.last_name);
				notificationIntent.putExtra("title", message.title);
				notificationIntent.putExtra("user_photo", message.user_photo);
				
Resources res=context.getResources();

       // System large-icon size in pixels, used to scale the sender photo to fit the notification.
       final int largeIconHeight = (int)res
       .getDimension(android.R.dimen.notification_large_icon_height);
       final int largeIconWidth =(int) res
       .getDimension(android.R.dimen.notification_large_icon_width);				
				
				final PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent,
									Intent.FLAG_ACTIVITY_NEW_TASK);			
				
				final NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Shortens the ticker only. A 150-character body becomes its first 100 characters
				// plus "...", which is 103 characters. Because the test is >=, a body of exactly
				// 100 characters also gets the suffix.
				String b_text=message.body.toString();
				if(b_text.length()>=100){
					b_text=b_text.substring(0, 100)+"...";
				}
				
				final String text=b_text;
				
				final String title;
				
				// One-to-one messages are titled with the sender's full name, and group chats with
				// the chat title.
				if(!message.isChat)title=message.first_name+" "+message.last_name;
				else title=message.title;
								
				// The notification is built and posted only in onLoadingComplete. The failure and
				// cancel callbacks are empty, so nothing is shown in those cases.
				imageLoader.loadImage(message.user_photo, defaultOptions, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						
						// Only one-to-one messages get the photo as a large icon. If scaling
						// throws, large_icon stays null and the notification is shown without one.
						Bitmap large_icon=null;
						if(!message.isChat){
							try{
								large_icon=Bitmap.createScaledBitmap(loadedImage, largeIconWidth, largeIconHeight, false);
							}catch(Exception ex){
								
							}
						}
						
						
						Notification n;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
							  // The ticker uses the shortened text, while the content text and the
							  // expanded big text show the full unescaped body. The number shows
							  // Account.messagesCount, and the popup setting raises the priority
							  // to HIGH.
							  n  = new Notification.BigTextStyle(
									  new Notification.Builder(context)
								  .setSmallIcon(R.drawable.ic_message)
								  .setLargeIcon(large_icon)
								  .setTicker(Api.unescape(text))
								  .setWhen(System.currentTimeMillis())
								  .setAutoCancel(true)
								  .setContentTitle(Api.unescape(title))
								  .setContentIntent(contentIntent)
								  .setNumber(Account.messagesCount)
								  .setContentText(Api.unescape((message.body.toString())))
								  .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
										  : Notification.PRIORITY_HIGH))
								.bigText(Api.unescape(message.body.toString()))
								.setSummaryText(context.getString(R.string.app_name))								
								.build();
						} else {
							  // Builder path for releases before Jelly Bean, with no expanded
							  // big-text style or summary line.
							  n  = new NotificationCompat.Builder(context)
						        .setSmallIcon(R.drawable.ic_message)
						        .setLargeIcon(large_icon)
						        .setTicker(Api.unescape(text))
						        .setWhen(System.currentTimeMillis())
						        .setAutoCancel(true)
						        .setContentTitle(Api.unescape(title))
						        .setContentIntent(contentIntent)
						        .setNumber(Account.messagesCount)
						        .setContentText(Api.unescape(message.body.toString()))
						        .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
						        		: Notification.PRIORITY_HIGH)
						        .build();
						}
						
						if (Prefs.useSound) {
							n.sound = Uri.parse(Prefs.ringtone_path);
						}
						// The LED blinks 1000 ms on and 3000 ms off in the chosen color.
						// FLAG_SHOW_LIGHTS is ORed in so the flags already set by the builder,
						// such as auto-cancel, are kept.
						if (Prefs.useLED) {
							n.ledARGB = Prefs.ledColor;
							n.ledOffMS = 3000;
							n.ledOnMS = 1000;
							n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
						}
						if (Prefs.useVibration) {
							// ORing keeps any other defaults the builder already set.
							n.defaults |= Notification.DEFAULT_VIBRATE;
						}
						
						// Uses the fixed message ID, so a newer message notification replaces the
						// older one instead of stacking.
						nm.notify(Const.NOTIFICATION_ID_MESSAGE, n);
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
					
				});
			}
		}
	}
	
	/**
	 * Posts a notification that someone commented on the user's post. The whole body is wrapped so
	 * that any exception is logged through helper.WriteError and no notification is posted.
	 */
	public static void notifyReply(final Message message, Context context) {		
		try {			
			Prefs.getPrefs();
			
			if (Prefs.vkNotifyReplies) {
				Intent notificationIntent = new Intent(context, MainFragmentActivity.class);
				notificationIntent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
				notificationIntent.putExtra("refresh", true);				
				Resources res=context.getResources();				
				// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
				// so the feedback screen always gets the current fragment code and the refresh
				// flag.
				final PendingIntent contentIntent = PendingIntent.getActivity(
										context, 0, notificationIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);

				final NotificationManager nm = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

						String notif_text=context.getResources().getString(
								R.string.commented_on_your_post);
						final String ticker;
						final String title;
						
						// Both names must be present. Otherwise the comment is credited to the
						// localized administrator string. For example, the names Ann and Lee give
						// a ticker like "Ann Lee commented on your post", with the phrase
						// lowercased after the name.
						if (message.first_name != null
								&& message.last_name != null) {
							ticker = message.first_name + " "
									+ message.last_name + " "
									+ context.getResources()
											.getString(R.string.commented_on_your_post)
											.toLowerCase();
							
							title=message.first_name + " "
									+ message.last_name;
						} else {
							ticker = context.getResources().getString(R.string.administrator)
									+ " "
									+ context.getResources()
											.getString(R.string.commented_on_your_post)
											.toLowerCase();
							
							title= context.getResources().getString(R.string.administrator);
						}
						
						Notification n;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
							  // On Jelly Bean and newer, the fixed phrase goes in the sub-text and
							  // the comment body is the content text and the big text.
							  n  = new Notification.BigTextStyle(
									  new Notification.Builder(context)
								  .setSmallIcon(R.drawable.ic_stat_ic_comm_white)
								  .setTicker(ticker)
								  .setSubText(context.getResources().getString(R.string.commented_on_your_post))
								  .setWhen(System.currentTimeMillis())
								  .setAutoCancel(true)
								  .setContentTitle(title)
								  .setContentIntent(contentIntent)
								  .setContentText(Api.unescape(message.body.toString()))
								  .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
										  : Notification.PRIORITY_HIGH))
								.bigText(Api.unescape(message.body.toString()))
								.build();
						} else {
							  // The older path swaps the two: the comment body goes in the
							  // sub-text and the fixed phrase becomes the content text.
							  n  = new NotificationCompat.Builder(context)
						        .setSmallIcon(R.drawable.ic_stat_ic_comm_white)						      
						        .setTicker(ticker)
							    .setSubText(Api.unescape(message.body.toString()))		
						        .setWhen(System.currentTimeMillis())
						        .setAutoCancel(true)
						        .setContentTitle(title)
						        .setContentIntent(contentIntent)						        
						        .setContentText(context.getResources().getString(
								R.string.commented_on_your_post))				        
						        .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
						        		: Notification.PRIORITY_HIGH)
						        .build();
						}				

						if (Prefs.useSound) {
							n.sound = Uri.parse(Prefs.ringtone_path);
						}
						if (Prefs.useLED) {
							n.ledARGB = Prefs.ledColor;
							n.ledOffMS = 3000;
							n.ledOnMS = 1000;
							n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
						}
						if (Prefs.useVibration) {
							n.defaults |= Notification.DEFAULT_VIBRATE;
						}

						nm.notify(Const.NOTIFICATION_ID_REPLY, n);				
				
			}			
		} catch (Exception ex) {
			helper.WriteError("Notify reply: Error creating notification");
		}

	}

	/**
	 * Posts a "mentioned you" notification. It uses the same pattern as notifyReply but has no
	 * exception guard, and it shows only the fixed phrase, not the message body.
	 */
	public static void notifyMention(final Message message, Context context){
		Prefs.getPrefs();
		
		if(Prefs.vkNotifyMentions){
			Intent notificationIntent = new Intent(context, MainFragmentActivity.class);
			notificationIntent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
			notificationIntent.putExtra("refresh", true);
			Resources res=context.getResources();
       int largeIconHeight = (int)res
		       .getDimension(android.R.dimen.notification_large_icon_height);
       int largeIconWidth =(int) res
		       .getDimension(android.R.dimen.notification_large_icon_width);			
			
			final PendingIntent contentIntent = PendingIntent.getActivity(
									  context, 0, notificationIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
			
			final NotificationManager nm = (NotificationManager) context
									    .getSystemService(Context.NOTIFICATION_SERVICE);
			String notif_text=context.getResources().getString(
					R.string.commented_on_your_post);
			
			String ticker;
			String title;
			
			// As with replies, a missing first or last name credits the mention to the
			// administrator string.
			if(message.first_name!=null && message.last_name!=null){
				ticker=message.first_name+" "+message.last_name+" "+context.getResources().getString(R.string.mentioned_you).toLowerCase();

				title=message.first_name+" "+message.last_name;
			}
			else{
				ticker=context.getResources().getString(R.string.administrator)+" "+context.getResources().getString(R.string.mentioned_you).toLowerCase();
				title=context.getResources().getString(R.string.administrator);
			}	
			
			Notification n;
			// The content text and the big text are both the fixed mentioned_you string, so the
			// expanded view adds no extra text.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
				  n  = new Notification.BigTextStyle(
						  new Notification.Builder(context)
					  .setSmallIcon(R.drawable.ic_stat_ic_comm_white)
					  .setTicker(Api.unescape(ticker))
					  .setWhen(System.currentTimeMillis())
					  .setAutoCancel(true)
					  .setContentTitle(title)
					  .setContentIntent(contentIntent)
					  .setContentText(context.getResources().getString(R.string.mentioned_you))
					  .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
							  : Notification.PRIORITY_HIGH))
					.bigText(context.getResources().getString(R.string.mentioned_you))
					.build();
			} else {
				  n  = new NotificationCompat.Builder(context)
			        .setSmallIcon(R.drawable.ic_stat_ic_comm_white)			     
			        .setTicker(Api.unescape(ticker))	        
			        .setWhen(System.currentTimeMillis())
			        .setAutoCancel(true)
			        .setContentTitle(title)
			        .setContentIntent(contentIntent)			        
			        .setContentText(context.getResources().getString(R.string.mentioned_you))
			        .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
			        		: Notification.PRIORITY_HIGH)
			        .build();
			}	
			
			if (Prefs.useSound) {
				n.sound = Uri.parse(Prefs.ringtone_path);
			}
			if (Prefs.useLED) {
				n.ledARGB = Prefs.ledColor;
				n.ledOffMS = 3000;
				n.ledOnMS = 1000;
				n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
			}
			if (Prefs.useVibration) {
				n.defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			// Uses its own ID, so mention notifications do not replace reply notifications.
			nm.notify(Const.NOTIFICATION_ID_MENTION, n);
		}
	}

	/**
	 * Posts a friend-request notification that opens the friends screen on its requests tab.
	 */
	public static void notifyFriend(final Message message, Context context){
		Prefs.getPrefs();
		
		if(Prefs.vkNotifyFriendReq){
			Intent notificationIntent = new Intent(context, MainActivity.class);					
			notificationIntent.putExtra("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
			notificationIntent.putExtra("requestsTab", true);
			// CLEAR_TOP makes an existing MainActivity in the task come to the front with the
			// activities above it closed, instead of stacking a new copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Resources res=context.getResources();
       int largeIconHeight = (int)res
		       .getDimension(android.R.dimen.notification_large_icon_height);
       int largeIconWidth =(int) res
		       .getDimension(android.R.dimen.notification_large_icon_width);			
			
			final PendingIntent contentIntent = PendingIntent.getActivity(
									  context, 0, notificationIntent,
									Intent.FLAG_ACTIVITY_NEW_TASK);
			
			final NotificationManager nm = (NotificationManager) context
									    .getSystemService(Context.NOTIFICATION_SERVICE);
			String notif_text=context.getResources().getString(
					R.string.commented_on_your_post);
			
			String ticker;
			String title;
			
			
				// The names are not checked here. String concatenation turns a null name into the
				// text "null".
				ticker=message.first_name+" "+message.last_name+" "+context.getResources().getString(R.string.wants_to_add_you_as_a_friend).toLowerCase();

				title=message.first_name+" "+message.last_name;			
			
			Notification n;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
				  // message.badge is shown as the notification's number, and the fixed "wants to
				  // add you as a friend" phrase is both the content text and the big text.
				  n  = new Notification.BigTextStyle(
						  new Notification.Builder(context)
					  .setSmallIcon(R.drawable.ic_stat_social_person)
					  .setTicker(ticker)
					  .setNumber(message.badge)
					  .setWhen(System.currentTimeMillis())
					  .setAutoCancel(true)
					  .setContentTitle(title)
					  .setContentIntent(contentIntent)
					  .setContentText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend))
					  .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
							  : Notification.PRIORITY_HIGH))
					.bigText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend))
					.build();
			} else {
				  n  = new NotificationCompat.Builder(context)
			        .setSmallIcon(R.drawable.ic_stat_social_person)		      
			        .setTicker(ticker)
				    .setNumber(message.badge)		
			        .setWhen(System.currentTimeMillis())
			        .setAutoCancel(true)
			        .setContentTitle(title)
			        .setContentIntent(contentIntent)						        
			        .setContentText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend))				        
			        .setPriority(Prefs.usePopupNotifications==false ? Notification.PRIORITY_DEFAULT
			        		: Notification.PRIORITY_HIGH)
			        .build();
			}				

			if (Prefs.useSound) {
				n.sound = Uri.parse(Prefs.ringtone_path);
			}
			if (Prefs.useLED) {
				n.ledARGB = Prefs.ledColor;
				n.ledOffMS = 3000;
				n.ledOnMS = 1000;
				n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
			}
			if (Prefs.useVibration) {
				n.defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			// Uses the friend-request ID, so only the latest friend-request notification stays
			// visible.
			nm.notify(Const.NOTIFICATION_ID_FRIEND, n);
		}
	}

}
