/*
 * Exercises the app's background work. Reminder setup, from the welcome dialog and from Settings,
 * stores the date, time and frequency preferences and schedules a repeating alarm. A boot
 * broadcast re-arms or cancels that alarm, and the alarm posts a notification. Push messages go
 * through the GCM receiver into DatabaseHandler, a notification and a list screen; push
 * registration reaches the service, and ChangeBannerService fills the banners that are shown in
 * turn. Robolectric records started services without running them, so startedService pulls their
 * intents and the tests run the services by hand. Alarms and notifications are read from the
 * AlarmManager and NotificationManager shadows.
 */
package com.selberex.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidquery.AQuery;
import com.google.android.gcm.GCMRegistrar;
import com.library.DatabaseHandler;
import com.selberex.rpt.notification.NotificationAlertsActivity;
import com.selberex.rpt.notification.NotificationPojo;
import com.taltarex.SettingFragment;
import com.telvozo.UpdateService;
import com.util.ChangeBannerService;
import com.util.Utility;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Reminders, settings, the reminder alarm, push messages and registration, banners. */
public class BackgroundTest extends AppTestCase {

	/**
	 * Seven days in milliseconds, 604,800,000. It is the interval expected for frequency 2,
	 * "Weekly".
	 */
	private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private ScheduledAlarm alarm() {
		// The alarm is peeked, not removed, and the result is null when none is scheduled, which
		// the cancel checks rely on.
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The last started service of that class, draining the record of started services. */
	private Intent startedService(Class<?> cls) {
		Intent found = null;
		Intent i;
		// Drains the whole record and keeps the last match, so a later call sees only services
		// started after this one.
		while ((i = shadowOf((Application) context).getNextStartedService()) != null) {
			if (cls.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	/** Runs the GCMIntentService that GCMBroadcastReceiver started, with its intent. */
	private void runGcmService() {
		Intent intent = startedService(GCMIntentService.class);
		assertNotNull("GCMIntentService not started", intent);
		// create builds the service, and onHandleIntent is then called directly, so its work runs
		// on the test thread before the method returns.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	/** The moment picked last: ten days from now at 7:05 AM. */
	private long picked;

	/** Ten days from now, as the date pickers get it; returns the stored form dd/MM/yyyy. */
	private String pickDateTimeFrequency(View date, View time, View frequency, int freq) {
		// Seconds and milliseconds are zeroed because the pickers set only the day, hour and
		// minute, so picked is the moment the app can rebuild from them.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 10);
		day.set(Calendar.HOUR_OF_DAY, 7);
		day.set(Calendar.MINUTE, 5);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		picked = day.getTimeInMillis();
		date.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The date dialog's confirm button also has the id button_time_set.
		d.findViewById(R.id.button_time_set).performClick();
		assertFalse(d.isShowing());
		time.performClick();
		d = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.timePicker1);
		picker.setHour(7);
		picker.setMinute(5);
		d.findViewById(R.id.button_time_set).performClick();
		frequency.performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_frequency);
		// The position chosen sets the stored frequency: 2 shows "Weekly" and 1 shows "Daily", as
		// the tests assert.
		list.performItemClick(list.getAdapter().getView(freq, null, list), freq, freq);
		idle();
		// Calendar months start at 0, hence the +1. Day 5 with Calendar.MONTH 2 gives "05/03/"
		// followed by the year.
		return String.format("%02d/%02d/%04d", day.get(Calendar.DAY_OF_MONTH),
				day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
	}

	private boolean dashboardShown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment;
	}

	@Test
	public void welcomeReminderSetupSubmitsOrCancels() {
		logIn("Mira");
		// The "welcome" message opens the reminder setup dialog over the dashboard.
		MainActivity activity = main("welcome");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView time = (TextView) dialog.findViewById(R.id.editTextTimeDialog);
		String date = pickDateTimeFrequency(dialog.findViewById(R.id.editTextDateDialog), time,
				dialog.findViewById(R.id.editTextFrequencyDialog), 2);
		// The field shows the time in 12-hour form, while the stored form is "07:05".
		assertEquals("7:05 AM", time.getText().toString());
		assertEquals("Weekly", ((TextView) dialog.findViewById(R.id.editTextFrequencyDialog)).getText().toString());
		dialog.findViewById(R.id.btn_submitDialog).performClick();
		idle();

		assertFalse(dialog.isShowing());
		assertTrue(dashboardShown(activity));
		// Submitting turns on both snoozing and notifications, and stores the date, the HH:mm time
		// and the frequency position.
		assertTrue(prefs().getBoolean(SettingFragment.TEST_SNOOZ_ACTIVE_KEY, false));
		assertTrue(prefs().getBoolean(SettingFragment.NOTIFICATION_ACTIVE_KEY, false));
		assertEquals(date, prefs().getString(SettingFragment.DATE_KEY, null));
		assertEquals("07:05", prefs().getString(SettingFragment.TIME_KEY, null));
		assertEquals(2, prefs().getInt(SettingFragment.FREQUENCY_KEY, -1));
		assertEquals(WEEK, alarm().getIntervalMs());
		// The weekly alarm first fires at exactly the picked moment.
		assertEquals(picked, alarm().getTriggerAtMs());

		// Cancel on a second first-run dialog turns snoozing off and still opens the dashboard.
		activity = main("welcome");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancelDialog).performClick();
		idle();
		assertFalse(prefs().getBoolean(SettingFragment.TEST_SNOOZ_ACTIVE_KEY, true));
		assertTrue(dashboardShown(activity));
	}

	@Test
	public void settingsSaveSetsOrCancelsTheAlarm() {
		logIn("Nila");
		String email = DatabaseHandler.getInstance(context).getUserDetails().get("email");
		MainActivity activity = main("restart");
		// Saved at once on a first visit, the time shown is the time stored.
		activity.findViewById(R.id.button_dash_settings).performClick();
		idle();
		// On a first visit, the displayed time must be what getTime rebuilds from the stored HH:mm
		// parts once Save has run.
		String shown = ((TextView) activity.findViewById(R.id.editTextTime)).getText().toString();
		activity.findViewById(R.id.button_save_settings).performClick();
		idle();
		assertEquals(shown, SettingFragment.getTime(prefs().getString(SettingFragment.TIME_KEY, null).split(":")));

		activity.findViewById(R.id.button_dash_settings).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
		assertEquals("Registered to Nila", ((TextView) activity.findViewById(R.id.textView6_registered_to)).getText().toString());
		assertEquals(email, ((TextView) activity.findViewById(R.id.textView6_user_email_address)).getText().toString());

		// A time changed and cancelled is not the one Set takes later: that is the time the picker shows.
		TextView time = (TextView) activity.findViewById(R.id.editTextTime);
		time.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.timePicker1);
		// The hour is moved two ahead, wrapping past midnight through % 24 (23 gives 1), and then
		// cancelled.
		picker.setHour((picker.getHour() + 2) % 24);
		d.findViewById(R.id.button_time_cancel).performClick();
		time.performClick();
		d = ShadowDialog.getLatestDialog();
		picker = (TimePicker) d.findViewById(R.id.timePicker1);
		// The expected text is built from the picker's own hour and zero-padded minute, the same
		// way the field shows it.
		String onPicker = SettingFragment.getTime(new String[] { "" + picker.getHour(), String.format("%02d", picker.getMinute()) });
		d.findViewById(R.id.button_time_set).performClick();
		assertEquals(onPicker, time.getText().toString());

		// Ticks snoozing, after which the frequency field must be visible.
		activity.findViewById(R.id.checkBox_time_snoozing).performClick();
		CheckBox push = (CheckBox) activity.findViewById(R.id.checkBox_push_notification);
		// The earlier push state is kept, because the saved flag must be its inverse after one
		// click.
		boolean pushBefore = push.isChecked();
		push.performClick();
		View frequency = activity.findViewById(R.id.editTextFrequency);
		assertEquals(View.VISIBLE, frequency.getVisibility());
		String date = pickDateTimeFrequency(activity.findViewById(R.id.editTextDate),
				activity.findViewById(R.id.editTextTime), frequency, 1);
		activity.findViewById(R.id.button_save_settings).performClick();
		idle();

		assertTrue(dashboardShown(activity));
		assertTrue(prefs().getBoolean(SettingFragment.TEST_SNOOZ_ACTIVE_KEY, false));
		assertEquals(!pushBefore, prefs().getBoolean(SettingFragment.NOTIFICATION_ACTIVE_KEY, pushBefore));
		assertEquals(date, prefs().getString(SettingFragment.DATE_KEY, null));
		assertEquals("07:05", prefs().getString(SettingFragment.TIME_KEY, null));
		assertEquals(1, prefs().getInt(SettingFragment.FREQUENCY_KEY, -1));
		// Frequency 1 gives a daily interval.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm().getIntervalMs());
		assertEquals(picked, alarm().getTriggerAtMs());

		// Snoozing turned off again: Save cancels the alarm.
		activity.findViewById(R.id.button_dash_settings).performClick();
		idle();
		// On reopening, Settings shows the saved values.
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_time_snoozing)).isChecked());
		assertEquals("Daily", ((TextView) activity.findViewById(R.id.editTextFrequency)).getText().toString());
		assertEquals("7:05 AM", ((TextView) activity.findViewById(R.id.editTextTime)).getText().toString());
		activity.findViewById(R.id.checkBox_time_snoozing).performClick();
		activity.findViewById(R.id.button_save_settings).performClick();
		idle();
		assertFalse(prefs().getBoolean(SettingFragment.TEST_SNOOZ_ACTIVE_KEY, true));
		// No alarm remains scheduled, so Save cancelled it.
		assertNull(alarm());
	}

	@Test
	public void bootRearmsTheReminderWhichNotifies() throws Exception {
		// The stored reminder is a moment already past, with weekly frequency.
		Utility.setBoolean("testsnoozing", true, context);
		Utility.setInt("frequency", 2, context);
		Utility.setString("date", "01/01/2020", context);
		Utility.setString("time", "10:00", context);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		ScheduledAlarm alarm = alarm();
		assertNotNull("no alarm after boot", alarm);
		assertEquals(WEEK, alarm.getIntervalMs());
		// The stored moment has passed: the next whole week after it that lies ahead.
		long start = new GregorianCalendar(2020, Calendar.JANUARY, 1, 10, 0).getTimeInMillis();
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(ahead > 0 && ahead <= WEEK);
		assertEquals(0, (alarm.getTriggerAtMs() - start) % WEEK);
		// Boot handling also starts UpdateService.
		assertNotNull(startedService(UpdateService.class));

		// Sending the PendingIntent fires the alarm as the system would. One notification with
		// reminder_text then appears, and it opens SplashActivity.
		alarm.operation.send();
		idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(context.getString(R.string.reminder_text), shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

		// With snoozing off, boot cancels the alarm.
		Utility.setBoolean("testsnoozing", false, context);
		// Snoozing is now off, so this boot must leave no alarm.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(alarm());
	}

	@Test
	public void pushMessageIsStoredNotifiedAndListed() {
		// The database an installed version 1 left, which had no notification table: the upgrade
		// makes it as a new install does, so a repeated message is stored once.
		File file = context.getDatabasePath("rpt_edu");
		// Creates an empty database file marked version 1 before DatabaseHandler first opens it,
		// so the helper meets an old version rather than no file.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.setVersion(1);
		old.close();
		for (String msg : new String[] { "New sets in Physics", "Mock exam on Sunday", "Mock exam on Sunday" }) {
			// A GCM message aimed at the app's own package and category, whose "price" extra
			// carries the text.
			context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
					.setPackage(context.getPackageName()).addCategory(context.getPackageName())
					.putExtra("price", msg));
			idle();
			// The receiver only starts GCMIntentService, so each message is then handled by hand.
			runGcmService();
		}
		Cursor rows = DatabaseHandler.getInstance(context).getAllMessage();
		// Three messages with one repeated leave two stored rows.
		assertEquals(2, rows.getCount());
		rows.close();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Only one notification remains, carrying the latest text.
		assertEquals(1, shown.size());
		assertEquals("Mock exam on Sunday", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		// The notification's intent opens the alerts list, which shows both stored messages in the
		// order they arrived.
		NotificationAlertsActivity alerts = Robolectric.buildActivity(NotificationAlertsActivity.class, open).setup().get();
		ListView list = alerts.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("New sets in Physics", ((NotificationPojo) list.getAdapter().getItem(0)).getNotiMessage());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Mock exam on Sunday", ((TextView) row.findViewById(R.id.tvNotificationMesssage)).getText().toString());
	}

	@Test
	public void mainActivityRegistersForPushWithTheService() throws Exception {
		// The id the service returned is kept to read the stored push id back.
		int userId = logIn("Omar");
		main("restart");
		idle();
		// Handles the intent that GCMIntentService received after MainActivity started the
		// registration.
		runGcmService();

		String regId = GCMRegistrar.getRegistrationId(context);
		assertTrue(regId, regId.startsWith("local-"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(context));
		// The service answers 1 only when it stored the id for a known user.
		List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag("updateGCM ====");
		// The last log line under that tag is the service's reply.
		assertEquals("1", replies.get(replies.size() - 1).msg);
		Class<?> service = Class.forName("SoapService");
		Field latest = service.getDeclaredField("latest");
		latest.setAccessible(true);
		// latest is null when the port was already served by a server from outside this JVM, so
		// the stored id can only be read back here.
		if (latest.get(null) != null) { // this JVM serves the port: read the stored id back
			assertEquals(regId, service.getMethod("pushId", int.class).invoke(null, userId));
		}
	}

	@Test
	public void bannerServiceFillsTheBannersShownInTurn() throws Exception {
		logIn("Lena");
		MainActivity activity = main("restart");
		Intent intent = startedService(ChangeBannerService.class);
		assertNotNull("ChangeBannerService not started", intent);
		// Runs onStartCommand with flags 0 and start id 1. The banners arrive on another thread,
		// hence the wait on Utility.array.
		Robolectric.buildService(ChangeBannerService.class, intent).create().startCommand(0, 1);
		waitUntil(() -> Utility.array != null);
		assertEquals(2, Utility.array.length());

		ImageView image = (ImageView) activity.findViewById(R.id.image_advertize);
		String media = context.getString(R.string.media_address);
		// MainActivity's banner cycle found no banners and posted its next pass 5 s ahead. Moving
		// the main looper on 5 s runs that pass, which shows banner 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(media + "banner1.png", image.getTag(AQuery.TAG_URL));
		// Waits for the image load to finish before the next 5 s step shows banner 1.
		waitUntil(() -> image.getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(media + "banner2.png", image.getTag(AQuery.TAG_URL));
	}
}
