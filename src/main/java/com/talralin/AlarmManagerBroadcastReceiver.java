package com.talralin;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.selberex.rpt.R;
import com.selberex.rpt.SplashActivity;
import com.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Sets and cancels the repeating test reminder, and shows the reminder notification when the
 * alarm fires.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	private static final int	NOTIFICATION_ID	= 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the reminder opens the app at its launcher screen.
		Intent open = new Intent(context, SplashActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_notification_status)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.reminder_text))
				.setTicker(context.getString(R.string.reminder_text))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Repeats every intervalMillis, the first time at the stored "date" (dd/MM/yyyy) and "time"
	 * (HH:mm); when that has passed, at the first whole number of intervals after it that lies
	 * ahead; with no date or time stored, one interval from now. A new call replaces the previous
	 * alarm, since the PendingIntent is the same.
	 */
	public void SetAlarm(Context context, long intervalMillis) {
		long now = System.currentTimeMillis();
		long first = now + intervalMillis;
		try {
			first = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(Utility.getString("date", context)
					+ " " + Utility.getString("time", context)).getTime();
			if (first <= now) {
				first += ((now - first) / intervalMillis + 1) * intervalMillis;
			}
		} catch (ParseException e) {
			// No date or time stored: "null" does not parse.
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, first, intervalMillis, getPendingIntent(context));
	}

	public void CancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context));
	}

	private PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

}
