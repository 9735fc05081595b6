/*
 * Posts the new-message notification once the image loader delivers the sender or chat photo.
 * MessageStore.showMessageNotification builds the texts, the tap intent and the icon size, passes
 * them to the constructor, and gives the instance to the loader. Only onLoadingComplete acts. It
 * scales the bitmap, builds a notification for the running platform level, adds alerts when
 * playAlert and each preference allow, and posts it under AppConfig.requestCodeFirst.
 */
package com.quavoto.inhaler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.perm.kate.api.Api;

final class ImageNotificationListener implements ImageLoadingListener {

	final int width;
	final int height;
	final Context context;
	final String ticker;
	final String title;
	final PendingIntent contentIntent;
	final String contentText;
	final String bigText;
	/**
	 * Comes from the bSound argument of showMessageNotification. When false, the notification is
	 * posted with no sound, light or vibration.
	 */
	final boolean playAlert;
	final NotificationManager notificationManager;

	ImageNotificationListener(int width, int height, Context context,
							  String ticker, String title, PendingIntent contentIntent,
							  String contentText, String bigText, boolean playAlert, NotificationManager notificationManager) {
		this.width = width;
		this.height = height;
		this.context = context;
		this.ticker = ticker;
		this.title = title;
		this.contentIntent = contentIntent;
		this.contentText = contentText;
		this.bigText = bigText;
		this.playAlert = playAlert;
		this.notificationManager = notificationManager;
	}

	@Override
	public void onLoadingStarted(String s, View view) {

	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		Notification notification = null;
		NotificationCompat.Builder builder;
        Bitmap res = null;
		// A failing scale, such as one on a null bitmap, is swallowed and res stays null. The
		// notification is still posted, only without a large icon.
		try {
			res = Bitmap.createScaledBitmap(bitmap, width,
					height, false);
		} catch (Exception ex) {
			// Without a scaled bitmap the notification has no large icon
		}
		// From API 16 the platform builder wrapped in BigTextStyle shows bigText, the multi-line
		// list of pending messages, when expanded. Older levels get the compat builder and only
		// the content line.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Platforms >= 16 use new notifications API
			android.app.Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(new Notification.Builder(context).setSmallIcon(R.drawable.ic_message)
					.setLargeIcon(res).setTicker(Api.unescape(ticker))
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentTitle(Api.unescape(title))
					.setContentIntent(contentIntent).setNumber(Session2.badgeCount)
					.setContentText(contentText).setDeleteIntent(MessageStore.getCancelPendingIntent(context)).setPriority(Prefs.usePopupNotifications?Notification.PRIORITY_HIGH:Notification.PRIORITY_DEFAULT));

			notification = bigTextStyle.bigText(bigText).setSummaryText(context.getString(R.string.app_name))
					.build();

		} else {
			// Only this branch sets the accent colour from the current theme.
			builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_message)
					.setLargeIcon(res)
					.setTicker(Api.unescape(ticker))
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentTitle(Api.unescape(title))
					.setContentIntent(contentIntent).setNumber(Session2.badgeCount).setColor(Lounge.mTheme.mAccentColor)
					.setContentText(contentText).setDeleteIntent(MessageStore.getCancelPendingIntent(context)).setPriority(Prefs.usePopupNotifications?NotificationCompat.PRIORITY_HIGH:NotificationCompat.PRIORITY_DEFAULT);

			notification = builder.build();
		}
		if (Prefs.useSound && playAlert) {
			notification.sound = Uri.parse(Prefs.ringtone_path);
		}
		if (Prefs.useLED && playAlert) {
			notification.ledARGB = Prefs.ledColor;
			// The light blinks 1000 ms on and 3000 ms off in the colour Prefs.ledColor.
			notification.ledOffMS = 3000;
			notification.ledOnMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		if (Prefs.useVibration && playAlert) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// The fixed id makes each post replace the earlier message notification. It is also the id
		// showMessageNotification cancels once the pending list is empty.
		notificationManager.notify(AppConfig.requestCodeFirst, notification);
	}

	/**
	 * A failed load posts nothing, so the message notification appears only when an image arrives.
	 */
	@Override
	public void onLoadingFailed(String s, View view, FailReason failReason) {
	}


	@Override
	public void onLoadingCancelled(String s, View view) {

	}
}
