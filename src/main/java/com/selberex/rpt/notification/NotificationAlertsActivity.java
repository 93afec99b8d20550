/*
 * Shows stored notifications as a list, newest first. onCreate configures the action bar, then
 * reads every row from the database singleton's message cursor into NotificationPojo objects. It
 * sorts them with DateComp and hands the list to NotificationAlertsAdapter. Dates stay as strings
 * throughout; they are parsed only while sorting.
 */
package com.selberex.rpt.notification;

import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.library.DatabaseHandler;
import com.selberex.rpt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NotificationAlertsActivity extends SherlockListActivity {

	private List<NotificationPojo> notificationList;
	private DatabaseHandler db;
	private NotificationAlertsAdapter adapter;
	/**
	 * Static, so it is shared by every DateComp comparison; date strings must match the "dd MMM
	 * yyyy" pattern or parse throws ParseException.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"dd MMM yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.notifications);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_background));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);

		db = DatabaseHandler.getInstance(this);
		Cursor cursor = db.getAllMessage();
		notificationList = new ArrayList<NotificationPojo>();

		// With a null cursor, no adapter is set and the screen shows an empty list.
		if (cursor != null) {
			int count = cursor.getCount();

			// Rows are read by count after moving to the first row, so an empty cursor skips the
			// loop and yields an empty list.
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				NotificationPojo notification = new NotificationPojo();
				notification.setNotiMessage(cursor.getString(cursor
						.getColumnIndexOrThrow("message")));
				notification.setNotiDate(cursor.getString(cursor
						.getColumnIndexOrThrow("date")));

				notificationList.add(notification);
				cursor.moveToNext();
			}
			cursor.close();

			// Newest notifications first
			Collections.sort(notificationList, new DateComp());

			adapter = new NotificationAlertsAdapter(this, notificationList);
			setListAdapter(adapter);
			getListView().setPadding(16, 16, 16, 16);
		}

	}

	class DateComp implements Comparator<NotificationPojo> {

		/**
		 * Compares y against x, which gives descending order: "05 Mar 2014" sorts before "01 Mar
		 * 2014". If either date fails to parse, the pair is reported as equal (0).
		 */
		public int compare(NotificationPojo x, NotificationPojo y) {
			Date dateX, dateY;
			
			int compValue = 0;

			try {
				dateX = dateFormatter.parse(x.getNotiDate());
				dateY = dateFormatter.parse(y.getNotiDate());
				compValue = dateY.compareTo(dateX);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return compValue;

		}

	}

}
