/*
 * Records an incoming message with today's date in the local database and shows it as a
 * notification that opens NotificationAlertsActivity. Every post and every cancel uses the same
 * tag and id, so a new message replaces the one already shown instead of adding another. The
 * version checks choose between tag-and-id calls and a plain id taken from the tag's hash.
 */
package com.talralin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.library.DatabaseHandler;
import com.selberex.rpt.R;
import com.selberex.rpt.notification.NotificationAlertsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushNotification {

	/**
	 * Formats dates as day, short month name and four-digit year, using the default locale.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"dd MMM yyyy");
	private final static String NOTIFICATION_TAG = "Message";

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void notify(final Context context, final String msg,
			final int number) {

		DatabaseHandler db = DatabaseHandler.getInstance(context);

		Resources res = context.getResources();
		Date d = new Date();
		String date = dateFormatter.format(d);
		// The message is stored before the notification is built, so it is saved even if a later
		// step throws.
		db.addMessage(msg, date);
		Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);

		final Intent populateInntent = new Intent(context,
				NotificationAlertsActivity.class);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_notification_status)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setLargeIcon(picture)
				.setTicker(msg)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, populateInntent,
								PendingIntent.FLAG_UPDATE_CURRENT))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setAutoCancel(true);

		notify(context, builder.build());
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void notify(final Context context,
			final Notification notification) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel makes the same version choice, so both methods always address the same
		// notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			nm.notify(NOTIFICATION_TAG, 0, notification);
		} else {
			nm.notify(NOTIFICATION_TAG.hashCode(), notification);
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static void cancel(final Context context) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			nm.cancel(NOTIFICATION_TAG, 0);
		} else {
			nm.cancel(NOTIFICATION_TAG.hashCode());
		}
	}

}
