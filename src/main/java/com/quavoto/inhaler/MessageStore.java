/*
 * Builds and posts the app's status-bar notifications. Incoming messages go through
 * addPendingMessage, which filters out muted peers and duplicates and appends to the shared static
 * pendingMessages list. It then calls showMessageNotification, which summarises the whole list and
 * starts an image load whose ImageNotificationListener posts the result. removePendingMessage only
 * shrinks the list, so the shown notification changes on the next showMessageNotification call.
 * The other show methods build and post their notifications at once for updates, actions, comments
 * and friend requests. Every method reads the static Prefs and AppPrefs flags.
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
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.perm.kate.api.Message;
import com.perm.kate.api.Api;

import java.util.ArrayList;

public class MessageStore {

	/**
	 * Shared by every method here in insertion order. In the multi-message summary, the first
	 * entry supplies the reference dialog, title, icon and tap target.
	 */
	static ArrayList<Message> pendingMessages = new ArrayList<Message>();

	static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Icons are cached in memory and on disk and decoded as RGB_565. The options object is shared
	 * by every notification load.
	 */
	static DisplayImageOptions displayImageOptions = new Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	/**
	 * Delete intent for the message notification. It sends the "notification_cancelled" action to
	 * NotificationBroadcastReceiver when the user dismisses it. FLAG_CANCEL_CURRENT replaces any
	 * earlier matching PendingIntent.
	 */
	protected static PendingIntent getCancelPendingIntent(Context context) {
		Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
		intent.setAction("notification_cancelled");
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * The same number, 96541, serves as request code and notification id. A second update notice
	 * therefore replaces the first. Tapping it opens MainFragmentActivity with the app_update and
	 * ver extras.
	 */
	public static void showAppUpdateNotification(final Context context, int ver) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra("app_update", true);
		intent.putExtra("ver", ver);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 96541, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = context.getResources().getString(R.string.new_ver_downloaded);
		String text = context.getResources().getString(R.string.touch_to_install);

		builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_action_history)
				.setTicker(title).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
				.setContentText(text).setPriority(NotificationCompat.PRIORITY_DEFAULT);

		Notification notification = builder.build();

		notificationManager.notify(96541, notification);
	}
	public static void showMessageNotification(Context context, boolean bSound) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With nothing pending, the message notification is removed instead of rebuilt.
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

			// Single message: the icon is the chat photo for chats, with null turned into "",
			// otherwise the user photo.
			if (pendingMessages.size() == 1) {
				Message m = pendingMessages.get(0);

				if(m.isChat){
					icon_url = m.chat_photo==null?"":m.chat_photo;
				}else{
					icon_url = m.user_photo;
				}

				ticker = m.first_name + " " + m.last_name + ": " + m.body.toString();
				// The cut keeps 100 characters and adds "...". A 120-character ticker becomes 103,
				// and one of exactly 100 also gets "..." because the test is >=.
				if (AppPrefs.showTextInNotifications) {
					if (ticker.length() >= 100)
						ticker = ticker.substring(0, 100) + "...";
				} else {
					ticker = context.getString(R.string.new_message_arrived);
				}

				if (m.isChat)
					title = m.title;
				else
					title = m.first_name + " " + m.last_name;

				// An empty body is taken to be an attachment-only message, so the attachment
				// string is shown instead.
				if (AppPrefs.showTextInNotifications) {
					if (m.body.length() > 0)
						text = Api.unescape(m.body.toString());
					else
						text = context.getString(R.string.attachment);
				} else {
					text = context.getString(R.string.new_message_arrived);
				}

				// The tap opens this message's dialog, with the peer's names and photo passed as
				// extras.
				intent = new Intent(context, VkDialogActivity.class);
				intent.putExtra("user_id", m.uid);
				intent.putExtra("chat_id", m.chat_id);
				intent.putExtra("first_name", m.first_name);
				intent.putExtra("last_name", m.last_name);
				intent.putExtra("title", m.title);
				intent.putExtra("user_photo", m.user_photo);

				bigText = text;

			} else {

				// Several messages: the first entry fixes the reference uid, chat_id and isChat
				// that every entry is compared with. Its icon and title stay unless the list spans
				// more than one dialog.
				Message m = pendingMessages.get(0);

				long messagesUserId = m.uid;
				long messagesChatId = m.chat_id;
				boolean messagesIsChat = m.isChat;

				if(m.isChat){
					icon_url = m.chat_photo==null?"":m.chat_photo;
				}else{
					icon_url = m.user_photo;
				}
				if (m.isChat)
					title = m.title;
				else
					title = m.first_name + " " + m.last_name;

				// The loop starts at index 0, so the first entry is compared with itself. That
				// comparison never clears the flag.
				for (int i = 0; i < pendingMessages.size(); i++) {

					Message message = pendingMessages.get(i);
					if (message.isChat)
						messages_are_from_single_dialog &= messagesChatId == message.chat_id;
					else
						messages_are_from_single_dialog &= messagesUserId == message.uid;
					// Any mix of m.isChat values across the list counts as more than one dialog.
					if (messagesIsChat != message.isChat)
						messages_are_from_single_dialog = false;

					String title_tmp = "";
					if (message.isChat)
						title_tmp = message.title;
					else
						title_tmp = message.first_name + " " + message.last_name;

					String text_tmp = Api.unescape(message.body
							.toString());

					// Each line reads "title: text". The text is cut to 70 characters plus "..."
					// when it is 70 or longer. An empty m.body shows the attachment string instead.
					bigText += (i == 0 ? "" : "\n") + title_tmp + ": "
							+ (AppPrefs.showTextInNotifications ? (message.body
							.length() > 0 ? (text_tmp
							.length() >= 70 ? (text_tmp
							.toString().substring(0, 70) + "...")
							: (text_tmp)) : (context
							.getString(R.string.attachment)))
							: (context
							.getString(R.string.new_message_arrived)));

					// The ticker is rebuilt on every pass, so only the last pending message ends
					// up in it. It follows the same 100-character cut as the single-message
					// branch.
					ticker = title_tmp + ": " + text_tmp;
					ticker = AppPrefs.showTextInNotifications ? (ticker
							.length() >= 100 ? (ticker
							.substring(0, 100) + "...") : (ticker))
							: (context
							.getString(R.string.new_message_arrived));

				}

				// With three messages this gives the unreadMessages string followed by ": 3".
				text = context.getString(R.string.unreadMessages) + ": "
						+ String.valueOf(pendingMessages.size());

				// Mixed dialogs get a generic title and no icon. The tap opens the messages list
				// with clear_notifications set.
				if (!messages_are_from_single_dialog) {
					title = context.getString(R.string.messages);
					intent = new Intent(context, MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
					intent.putExtra("clear_notifications", true);
					icon_url = "";
				} else {
					// All entries share one dialog, so the tap opens it with the first entry's
					// names and photo.
					intent = new Intent(context, VkDialogActivity.class);
					intent.putExtra("user_id", m.uid);
					intent.putExtra("chat_id", m.chat_id);
					intent.putExtra("first_name", m.first_name);
					intent.putExtra("last_name", m.last_name);
					intent.putExtra("title", m.title);
					intent.putExtra("user_photo", m.user_photo);
				}
			}

			// Preferences are reloaded here, so the vkNotifyMessages check below sees the current
			// value. The notification itself is posted later by ImageNotificationListener, once
			// the loader calls it with a bitmap.
			AppPrefs.loadPreferences();

			// Without vkNotifyMessages nothing is posted or cancelled, and any existing message
			// notification stays as it was. Sound is not affected by this check.
			if(Prefs.vkNotifyMessages) {
				Resources res = context.getResources();
				// Bitmaps are scaled to the platform's large-icon size before they reach the
				// listener.
				int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
				int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

				// Request code 0 with FLAG_CANCEL_CURRENT means each rebuild cancels the previous
				// matching PendingIntent, so the new extras are used.
				pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// The load is asynchronous, and the notification only appears when the listener's
				// onLoadingComplete runs.
				imageLoader.loadImage(icon_url, displayImageOptions, new ImageNotificationListener(width,
						height, context, ticker, title, pendingIntent, text, bigText, bSound, notificationManager));
			}

		}

	}

	/**
	 * Removes every entry belonging to the same dialog as m. Entries match when both have m.isChat set
	 * and the same chat_id, or both have it unset and the same uid.
	 */
	public static void removePendingMessage(Message m) {
		// After a removal, i-- revisits the index that now holds the next entry. For [A, A, B] and
		// dialog A, both A entries go and B remains. The && tests bind before the ||, so a chat
		// never matches a personal dialog.
		for (int i = 0; i < pendingMessages.size(); i++) {
			Message pending = pendingMessages.get(i);
			if (pending.isChat && m.isChat && pending.chat_id == m.chat_id || (!pending.isChat && !m.isChat &&pending.uid == m.uid)) {
				pendingMessages.remove(pending);
				i--;
			}
		}
	}

	/**
	 * Adds m and re-posts the notification with sound, but only if its notification type is
	 * enabled and its peer is not muted. Muted peers are loaded on first use, from
	 * Lounge.context rather than the given context.
	 */
	public static void addPendingMessage(Message m, Context context) {

		/*
		Check if notification is enabled
		 */
		boolean suitable = false;
		// Chats are gated by AppPrefs.vkChatNotif and personal messages by Prefs.vkNotifyMessages.
		// Both load the muted list on first use if it is still null.
		if (m.isChat) {
			if (Account.chatDisabledNotifications == null)
				Account.loadDisabledNotifications(Lounge.context);
			// The m.isChat branch checks the muted key m.chat_id + 2000000000. The other branch checks uid
			// unchanged.
			if (AppPrefs.vkChatNotif && !Account.checkIfChatNotificationsDisabled(Long.valueOf(m.chat_id + 2000000000L)))
				suitable = true;
		} else {
			if (Account.chatDisabledNotifications == null)
				Account.loadDisabledNotifications(Lounge.context);
			if (Prefs.vkNotifyMessages && !Account.checkIfChatNotificationsDisabled(Long.valueOf(m.uid)))
				suitable = true;
		}
		// An entry with the same mid and uid already pending makes m a duplicate. Nothing is added
		// and nothing is re-posted.
		for (int i = 0; i < pendingMessages.size(); i++) {
			// Matching uses mid and uid together. The same mid from a different uid is not treated
			// as a duplicate.
			Message message = pendingMessages.get(i);
			if (message.mid == m.mid && message.uid == m.uid)
				suitable = false;
		}
		// Each accepted message re-posts the summary with sound. Filtered-out messages leave the
		// list and the notification untouched.
		if(suitable) {
			pendingMessages.add(m);
			showMessageNotification(context, true);
		}


	}

	/**
	 * Each call uses an id from helper.getRandomInt(4000, 5000) instead of a fixed one.
	 */
	public static void showActionNotification(Message m, Context context, String text) {
		NotificationCompat.Builder builder;

		AppPrefs.loadPreferences();

		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
		intent.putExtra("refresh", true);

		Resources res = context.getResources();
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

		// The random id doubles as the PendingIntent request code, so each notification keeps its
		// own tap intent.
		int notificationId = helper.getRandomInt(4000, 5000);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String ticker = "";
		String title = "";
		// If either name is null, both ticker and title fall back to the administrator string.
		// Only the ticker gets the lowercased action text.
		if(m.first_name!=null && m.last_name!=null) {
			ticker = m.first_name + " " + m.last_name + " " + text.toLowerCase();
			title = m.first_name + " " + m.last_name;
		}else{
			ticker = context.getResources().getString(R.string.administrator)+" "+text.toLowerCase();
			title = context.getResources().getString(R.string.administrator);
		}

		// From API 16 the platform BigTextStyle is used. Older versions use the compat builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			android.app.Notification.BigTextStyle bigTextStyle =
					new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
							.setTicker(Api.unescape(ticker)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
							.setContentText(text).setPriority(Prefs.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));

			notification = bigTextStyle.bigText(text)
					.build();
		} else {
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
					.setTicker(Api.unescape(ticker)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
					.setContentText(text).setPriority(Prefs.usePopupNotifications?NotificationCompat.PRIORITY_HIGH:NotificationCompat.PRIORITY_DEFAULT);
			notification = builder.build();
		}
		// Unlike the message notification, these alerts depend only on the preferences and have no
		// playAlert-style switch.
		if (Prefs.useSound) {
			notification.sound = Uri.parse(Prefs.ringtone_path);
		}
		if (Prefs.useLED) {
			notification.ledARGB = Prefs.ledColor;
			notification.ledOffMS = 3000;
			notification.ledOnMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		if (Prefs.useVibration) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notificationManager.notify(notificationId, notification);
	}

	public static void showCommentNotification(Message m, Context context) {
		// Any exception while building or posting is caught and logged, and then no notification
		// appears.
		try {
			NotificationCompat.Builder builder;

			AppPrefs.loadPreferences();

			if(Prefs.vkNotifyReplies) {
				Intent intent = new Intent(context, MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_FEEDBACK);
				intent.putExtra("refresh", true);

				Resources res = context.getResources();

				// requestCodeSecond is both the PendingIntent request code and the notification
				// id, so a new comment replaces the earlier comment notification.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, AppConfig.requestCodeSecond, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				Notification notification;
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				String text = context.getResources().getString(R.string.commented_on_your_post);

				String ticker = "";
				String title = "";
				if(m.first_name!=null && m.last_name!=null) {
					ticker = m.first_name + " " + m.last_name + " " + context.getResources().getString(R.string.commented_on_your_post).toLowerCase();
					title = m.first_name + " " + m.last_name;
				}else{
					ticker = context.getResources().getString(R.string.administrator)+" "+context.getResources().getString(R.string.commented_on_your_post).toLowerCase();
					title = context.getResources().getString(R.string.administrator);
				}

				// From API 16 the comment body goes into the content text and the expanded text,
				// with the fixed phrase as subtext. The compat branch swaps them, putting the body
				// in the subtext and the phrase in the content text. With showTextInNotifications
				// off, the fixed phrase replaces the body everywhere.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					android.app.Notification.BigTextStyle bigTextStyle =
							new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
									.setTicker(ticker).setSubText(context.getResources().getString(R.string.commented_on_your_post))
									.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
									.setContentText(AppPrefs.showTextInNotifications?Api.unescape(m.body.toString()):context.getString(R.string.commented_on_your_post)).setPriority(Prefs.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));
					notification = bigTextStyle.bigText(AppPrefs.showTextInNotifications?Api.unescape(m.body.toString()):context.getString(R.string.commented_on_your_post))
							.build();
				} else {
					builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_social_notifications_new)
							.setTicker(ticker).setSubText(AppPrefs.showTextInNotifications?Api.unescape(m.body.toString()):context.getString(R.string.commented_on_your_post)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
							.setContentText(context.getResources().getString(R.string.commented_on_your_post)).setPriority(Prefs.usePopupNotifications?NotificationCompat.PRIORITY_HIGH:NotificationCompat.PRIORITY_DEFAULT);
					notification = builder.build();
				}
				if (Prefs.useSound) {
					notification.sound = Uri.parse(Prefs.ringtone_path);
				}
				if (Prefs.useLED) {
					notification.ledARGB = Prefs.ledColor;
					notification.ledOffMS = 3000;
					notification.ledOnMS = 1000;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				}
				if (Prefs.useVibration) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				notificationManager.notify(AppConfig.requestCodeSecond, notification);
			}
		}catch (Exception ex){
			helper.WriteError("Notify reply: Error creating notification");
		}

	}

	public static void showFriendRequestNotification(Message m, Context context) {
		NotificationCompat.Builder builder;

		AppPrefs.loadPreferences();

		// Posting depends on vkNotifyFriendReq, which is read after the preferences are reloaded.
		if(Prefs.vkNotifyFriendReq) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("fragmentCode", Const.FRAGMENT_CODE_FRIENDS);
			intent.putExtra("requestsTab", true);
			// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity instance
			// rather than stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Resources res = context.getResources();
			int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
			int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			String text = context.getResources().getString(R.string.commented_on_your_post);

			// The names are used as given here. This method has no administrator fallback.
			String ticker = m.first_name + " " + m.last_name + " " + context.getResources().getString(R.string.wants_to_add_you_as_a_friend).toLowerCase();
			String title = m.first_name + " " + m.last_name;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				android.app.Notification.BigTextStyle bigTextStyle =
						new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_social_person)
								.setTicker(ticker).setNumber(m.badge)
								.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
								.setContentText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend)).setPriority(Prefs.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));
				notification = bigTextStyle.bigText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend))
						.build();
			} else {
				builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_social_person)
						.setTicker(ticker).setNumber(m.badge).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent)
						.setContentText(context.getResources().getString(R.string.wants_to_add_you_as_a_friend)).setPriority(Prefs.usePopupNotifications?NotificationCompat.PRIORITY_HIGH:NotificationCompat.PRIORITY_DEFAULT);
				notification = builder.build();
			}
			if (Prefs.useSound) {
				notification.sound = Uri.parse(Prefs.ringtone_path);
			}
			if (Prefs.useLED) {
				notification.ledARGB = Prefs.ledColor;
				notification.ledOffMS = 3000;
				notification.ledOnMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			if (Prefs.useVibration) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// The fixed requestCodeThird id makes each friend request replace the previous one.
			notificationManager.notify(AppConfig.requestCodeThird, notification);
		}
	}

}
