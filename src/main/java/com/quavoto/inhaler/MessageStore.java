package com.quavoto.inhaler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.g;
import com.a.a.b.a.h;
import com.perm.kate.api.ai;
import com.perm.kate.api.b;

import java.util.ArrayList;

public class MessageStore {

	static ArrayList<ai> pendingMessages = new ArrayList<ai>();

	static g imageLoader = g.a();
	static d_2 displayImageOptions = new f_2()
			.b(true)
			.c(true)
			.a(true)
			.a(Bitmap.Config.RGB_565)
			.a(h.EXACTLY).a();

	/**
	 * Builds the delete intent for message notifications. Each call cancels the previous
	 * PendingIntent for this same broadcast, because the request code is always 0.
	 */
	protected static PendingIntent getCancelPendingIntent(Context context) {
		Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
		intent.setAction("notification_cancelled");
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Posts the app-update notice under the fixed id 96541, so a second call replaces the first
	 * notice rather than adding another. Tapping it opens MainFragmentActivity with the
	 * "app_update" flag and the given version.
	 */
	public static void showAppUpdateNotification(final Context context, int ver) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra("app_update", true);
		intent.putExtra("ver", ver);
		// FLAG_CANCEL_CURRENT makes the tap deliver these extras rather than an older copy. Extras
		// are not part of PendingIntent matching, so they would not distinguish it.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = context.getResources().getString(R.string.new_ver_downloaded);
		String text = context.getResources().getString(R.string.touch_to_install);

		builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_action_history)
				.setTicker(title).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
				.setContentText(text).setPriority(0);

		Notification notification = builder.build();

		notificationManager.notify(96541, notification);
	}
	/**
	 * Rebuilds the message notification from the whole pending list. An empty list removes it,
	 * because requestCodeFirst is also the id ImageNotificationListener posts under.
	 */
	public static void showMessageNotification(Context context, boolean bSound) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (pendingMessages.size() == 0) {
			notificationManager.cancel(AppConfig.requestCodeFirst);
		} else {
			Intent intent = null;
			PendingIntent pendingIntent = null;
			String ticker = "";
			String icon_url = "";
			String title = "";
			String text = "";
			String bigText = "";

			boolean messages_are_from_single_dialog = true;

			if (pendingMessages.size() == 1) {
				ai m = pendingMessages.get(0);

				if(m.t){
					icon_url = m.n==null?"":m.n;
				}else{
					icon_url = m.m;
				}

				ticker = m.o + " " + m.p + ": " + m.f.toString();
				if (AppPreferences.showTextInNotifications) {
					// The cut keeps 100 characters and adds "...", even at exactly 100. A
					// 150-character ticker becomes 103 characters.
					if (ticker.length() >= 100)
						ticker = ticker.substring(0, 100) + "...";
				} else {
					ticker = context.getString(R.string.new_message_arrived);
				}

				if (m.t)
					title = m.e_3;
				else
					title = m.o + " " + m.p;

				if (AppPreferences.showTextInNotifications) {
					if (m.f.length() > 0)
						text = b.b(m.f.toString());
					else
						text = context.getString(R.string.attachment);
				} else {
					text = context.getString(R.string.new_message_arrived);
				}

				intent = new Intent(context, VkDialogActivity.class);
				intent.putExtra("user_id", m.b_3);
				intent.putExtra("chat_id", m.k);
				intent.putExtra("first_name", m.o);
				intent.putExtra("last_name", m.p);
				intent.putExtra("title", m.e_3);
				intent.putExtra("user_photo", m.m);

				bigText = text;

			} else {

				ai m = pendingMessages.get(0);

				long messagesUserId = m.b_3;
				long messagesChatId = m.k;
				boolean messagesIsChat = m.t;

				if(m.t){
					icon_url = m.n==null?"":m.n;
				}else{
					icon_url = m.m;
				}
				if (m.t)
					title = m.e_3;
				else
					title = m.o + " " + m.p;

				for (int i = 0; i < pendingMessages.size(); i++) {

					ai message = pendingMessages.get(i);
					if (message.t)
						messages_are_from_single_dialog = messagesChatId == message.k;
					else
						messages_are_from_single_dialog = messagesUserId == message.b_3;
					// Any mix of m.t values across the list counts as more than one dialog.
					if (messagesIsChat != message.t)
						messages_are_from_single_dialog = false;

					String title_tmp = "";
					if (message.t)
						title_tmp = message.e_3;
					else
						title_tmp = message.o + " " + message.p;

					String text_tmp = b.b(message.f
							.toString());

					// Each line reads "title: text". The text is cut to 70 characters plus "..."
					// when it is 70 or longer. An empty m.f shows the attachment string instead.
					bigText += (i == 0 ? "" : "\n") + title_tmp + ": "
							+ (AppPreferences.showTextInNotifications ? (message.f
							.length() > 0 ? (text_tmp
							.length() >= 70 ? (text_tmp
							.toString().substring(0, 70) + "...")
							: (text_tmp)) : (context
							.getString(R.string.attachment)))
							: (context
							.getString(R.string.new_message_arrived)));

					ticker = AppPreferences.showTextInNotifications ? (ticker
							.length() >= 100 ? (ticker
							.substring(0, 100) + "...") : (ticker))
							: (context
							.getString(R.string.new_message_arrived));

				}

				// For example, three pending entries give "<unreadMessages>: 3".
				text = context.getString(R.string.unreadMessages) + ": "
						+ String.valueOf(pendingMessages.size());

				// Several dialogs open the general list (fragment 6) with clear_notifications set
				// and no large-icon url. A single dialog opens the first pending entry's dialog.
				if (!messages_are_from_single_dialog) {
					title = context.getString(R.string.messages);
					intent = new Intent(context, MainFragmentActivity.class);
					intent.putExtra("fragment", 6);
					intent.putExtra("clear_notifications", true);
					icon_url = "";
				} else {
					intent = new Intent(context, VkDialogActivity.class);
					intent.putExtra("user_id", m.b_3);
					intent.putExtra("chat_id", m.k);
					intent.putExtra("first_name", m.o);
					intent.putExtra("last_name", m.p);
					intent.putExtra("title", m.e_3);
					intent.putExtra("user_photo", m.m);
				}
			}

			// Preferences are reloaded here, so the vkMessagesNotif check below sees the current
			// value. The notification itself is posted later by ImageNotificationListener, once
			// the loader calls it with a bitmap.
			AppPreferences.loadPreferences();

			if(AppPreferences.vkMessagesNotif) {
				Resources res = context.getResources();
				int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
				int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

				pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				imageLoader.a(icon_url, displayImageOptions, new ImageNotificationListener(width,
						height, context, ticker, title, pendingIntent, text, bigText, bSound, notificationManager));
			}

		}

	}

	/**
	 * Removes every entry belonging to the same dialog as m. Entries match when both have m.t set
	 * and the same k, or both have it unset and the same b_3.
	 */
	public static void removePendingMessage(ai m) {
		for (int i = 0; i < pendingMessages.size(); i++) {
			ai m1 = pendingMessages.get(i);
			if (m1.t && m.t && m1.k == m.k || (!m1.t && !m.t &&m1.b_3 == m.b_3)) {
				pendingMessages.remove(m1);
				// Steps back so the element that shifted into slot i is checked too.
				i--;
			}
		}
	}

	/**
	 * Adds m and re-posts the notification with sound, but only if its notification type is
	 * enabled and its peer is not muted. Muted peers are loaded on first use, from
	 * Lounge.appContext rather than the given context.
	 */
	public static void addPendingMessage(ai m, Context context) {

		/*
		Check if notification is enabled
		 */
		boolean suitable = false;
		if (m.t) {
			if (Session2.mutedPeers == null)
				Session2.loadMutedPeers(Lounge.appContext);
			// The m.t branch checks the muted key m.k + 2000000000. The other branch checks b_3
			// unchanged.
			if (AppPreferences.vkChatNotif && !Session2.isMuted(Long.valueOf(m.k + 2000000000L)))
				suitable = true;
		} else {
			if (Session2.mutedPeers == null)
				Session2.loadMutedPeers(Lounge.appContext);
			if (AppPreferences.vkMessagesNotif && !Session2.isMuted(Long.valueOf(m.b_3)))
				suitable = true;
		}
		// An entry with the same d and b_3 already pending makes m a duplicate. Nothing is added
		// and nothing is re-posted.
		for (int i = 0; i < pendingMessages.size(); i++) {
			ai message = pendingMessages.get(i);
			if (message.d == m.d && message.b_3 == m.b_3)
				suitable = false;
		}
		if(suitable) {
			pendingMessages.add(m);
			showMessageNotification(context, true);
		}


	}

	/**
	 * Each call uses an id from Utils.randomBetween(4000, 5000) instead of a fixed one.
	 */
	public static void showActionNotification(ai m, Context context, String text) {
		NotificationCompat.Builder builder;

		AppPreferences.loadPreferences();

		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra("fragment", 22);
		intent.putExtra("refresh", true);

		Resources res = context.getResources();
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String ticker = "";
		String title = "";
		// With both name parts present, "Ann", "Lee" and "Liked your post" give the ticker "Ann
		// Lee liked your post". Otherwise the administrator string is used.
		if(m.o!=null && m.p!=null) {
			ticker = m.o + " " + m.p + " " + text.toLowerCase();
			title = m.o + " " + m.p;
		}else{
			ticker = context.getResources().getString(R.string.administrator)+" "+text.toLowerCase();
			title = context.getResources().getString(R.string.administrator);
		}

		// From API 16 the platform BigTextStyle is used. Older versions use the compat builder,
		// where 1 and 0 equal PRIORITY_HIGH and PRIORITY_DEFAULT.
		if (Build.VERSION.SDK_INT >= 16) {

			android.app.Notification.BigTextStyle builder2 =
					new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
							.setTicker(b.b(ticker)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
							.setContentText(text).setPriority(AppPreferences.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));

			notification = builder2.bigText(text)
					.build();
		} else {
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
					.setTicker(b.b(ticker)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
					.setContentText(text).setPriority(AppPreferences.usePopupNotifications?1:0);
			notification = builder.build();
		}
		if (AppPreferences.useSound) {
			notification.sound = Uri.parse(AppPreferences.ringtonePath);
		}
		if (AppPreferences.useLed) {
			notification.ledARGB = AppPreferences.ledColor;
			// Repeating LED pattern: 1 s on, 3 s off.
			notification.ledOffMS = 3000;
			notification.ledOnMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		if (AppPreferences.useVibration) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notificationManager.notify(Utils.randomBetween(4000, 5000), notification);
	}

	/**
	 * Any exception while building or posting is logged, and no comment notification is shown.
	 */
	public static void showCommentNotification(ai m, Context context) {
		try {
			NotificationCompat.Builder builder;

			AppPreferences.loadPreferences();

			if(AppPreferences.vkRepliesNotif) {
				Intent intent = new Intent(context, MainFragmentActivity.class);
				intent.putExtra("fragment", 22);
				intent.putExtra("refresh", true);

				Resources res = context.getResources();

				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				Notification notification;
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				String text = context.getResources().getString(R.string.commented_on_your_post);

				String ticker = "";
				String title = "";
				if(m.o!=null && m.p!=null) {
					ticker = m.o + " " + m.p + " " + context.getResources().getString(R.string.commented_on_your_post).toLowerCase();
					title = m.o + " " + m.p;
				}else{
					ticker = context.getResources().getString(R.string.administrator)+" "+context.getResources().getString(R.string.commented_on_your_post).toLowerCase();
					title = context.getResources().getString(R.string.administrator);
				}

				if (Build.VERSION.SDK_INT >= 16) {
					android.app.Notification.BigTextStyle builder2 =
							new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
									.setTicker(ticker).setSubText(context.getResources().getString(R.string.commented_on_your_post))
									.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
									.setContentText(AppPreferences.showTextInNotifications?b.b(m.f.toString()):context.getString(R.string.commented_on_your_post)).setPriority(AppPreferences.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));
					notification = builder2.bigText(b.b(m.f.toString()))
							.build();
				} else {
					builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
							.setTicker(ticker).setSubText(AppPreferences.showTextInNotifications?b.b(m.f.toString()):context.getString(R.string.commented_on_your_post)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
							.setContentText(context.getResources().getString(R.string.commented_on_your_post)).setPriority(AppPreferences.usePopupNotifications?1:0);
					notification = builder.build();
				}
				if (AppPreferences.useSound) {
					notification.sound = Uri.parse(AppPreferences.ringtonePath);
				}
				if (AppPreferences.useLed) {
					notification.ledARGB = AppPreferences.ledColor;
					notification.ledOffMS = 3000;
					notification.ledOnMS = 1000;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				}
				if (AppPreferences.useVibration) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// The fixed id requestCodeSecond means a newer comment replaces the previous one.
				notificationManager.notify(AppConfig.requestCodeSecond, notification);
			}
		}catch (Exception ex){
			Utils.logError("Notify reply: Error creating notification");
		}

	}

	/**
	 * Tapping opens MainActivity on the requests tab. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
	 * instance and drops the activities stacked above it.
	 */
	public static void showFriendRequestNotification(ai m, Context context) {
		NotificationCompat.Builder builder;

		AppPreferences.loadPreferences();

		if(AppPreferences.vkFriendsRequestNotif) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("fragmentCode", 1);
			intent.putExtra("requestsTab", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Resources res = context.getResources();
			int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
			int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			String text = context.getResources().getString(R.string.commented_on_your_post);

			String ticker = m.o + " " + m.p + " " + context.getResources().getString(R.string.wants_to_add_you_as_a_friend).toLowerCase();
			String title = m.o + " " + m.p;

			if (Build.VERSION.SDK_INT >= 16) {
				android.app.Notification.BigTextStyle builder2 =
						new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_social_person)
								.setTicker(ticker).setNumber(m.u)
								.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
								.setContentText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend)).setPriority(AppPreferences.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));
				notification = builder2.bigText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend))
						.build();
			} else {
				builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_social_person)
						.setTicker(ticker).setNumber(m.u).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
						.setContentText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend)).setPriority(AppPreferences.usePopupNotifications?1:0);
				notification = builder.build();
			}
			if (AppPreferences.useSound) {
				notification.sound = Uri.parse(AppPreferences.ringtonePath);
			}
			if (AppPreferences.useLed) {
				notification.ledARGB = AppPreferences.ledColor;
				notification.ledOffMS = 3000;
				notification.ledOnMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			if (AppPreferences.useVibration) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// The fixed id requestCodeThird means a newer request replaces the previous one.
			notificationManager.notify(AppConfig.requestCodeThird, notification);
		}
	}

}
