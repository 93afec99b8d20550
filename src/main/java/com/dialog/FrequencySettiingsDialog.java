/*
 * Builds a frameless dialog for choosing a start date, a time of day and a repeat frequency, then
 * writes them back and sets a repeating alarm on submit. It first shows the current date and time,
 * then any values stored through Utility. Each of the three text fields opens its own small picker
 * dialog. The pickers write into shared fields that saveDataOnPrefrence later stores: hour,
 * minute, mYear, mMonth, mDay, Insertdate, insertTime and InsertFrequency. Both buttons close the
 * dialog and add MainFragment under the tag "main" when no fragment has that tag yet.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talralin.AlarmManagerBroadcastReceiver;
import com.selberex.rpt.MainFragment;
import com.selberex.rpt.R;
import com.taltarex.SettingFragment;
import com.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FrequencySettiingsDialog extends Dialog implements TimePicker.OnTimeChangedListener {

	private SherlockFragmentActivity ctx;
	public Button submit, cancel;
	private EditText editTextDate, editTextFrequency, editTextTime;
	/**
	 * hour and minute are in 24-hour form, and mMonth is zero-based as Calendar and DatePicker
	 * give it. InsertFrequency is an index into SettingFragment.FREQUENCY and also chooses the
	 * alarm interval.
	 */
	private int hour, minute, mYear, mMonth, mDay, InsertFrequency;
	/**
	 * Insertdate holds the date as dd/MM/yyyy and insertTime holds the time as HH:mm; these exact
	 * strings are saved under "date" and "time".
	 */
	private String Insertdate, insertTime;

	private AlarmManagerBroadcastReceiver alarm;

	/**
	 * Used for getting screen details
	 */
	private int screenWidth, screenHeight;

	/**
	 * The whole view is built here rather than in onCreate, so the buttons and text fields exist
	 * as soon as the object is constructed.
	 */
	public FrequencySettiingsDialog(SherlockFragmentActivity context) {
		super(context);
		this.ctx = context;
		alarm = new AlarmManagerBroadcastReceiver();
		/**
		 * Get screen details
		 */
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// The feature must be requested before setContentView; the platform refuses it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_frequency_select);

		/**
		 * Make dialog translucent
		 */
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		submit = (Button) findViewById(R.id.btn_submitDialog);
		cancel = (Button) findViewById(R.id.btn_cancelDialog);
		editTextTime = (EditText) findViewById(R.id.editTextTimeDialog);
		editTextDate = (EditText) findViewById(R.id.editTextDateDialog);
		editTextFrequency = (EditText) findViewById(R.id.editTextFrequencyDialog);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Will save all the details of frequency settings
				 */
				saveDataOnPrefrence();
				dismiss();

				// Adding only when no fragment is tagged "main" keeps repeated submits from
				// stacking several dashboards in content_frame.
				if(ctx.getSupportFragmentManager().findFragmentByTag("main") == null) {
					/**
					 * Open dashboard
					 */
					MainFragment sh_fragment = new MainFragment();
					FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
					ft.add(R.id.content_frame, sh_fragment, "main");
					ft.commit();

				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel stores these two flags only; it does not save the date, time or frequency
				// and sets no alarm.
				Utility.setBoolean("testsnoozing", false, ctx);				
				Utility.setBoolean("notification", true, ctx);

				dismiss();
				/**
				 * Open dashboard
				 */
				if(ctx.getSupportFragmentManager().findFragmentByTag("main") == null) {
					MainFragment sh_fragment = new MainFragment();
					FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
					ft.add(R.id.content_frame, sh_fragment, "main");
					ft.commit();
				}
			}
		});
		// Must run after the views above are found, because it writes into all three EditTexts and
		// attaches their click listeners.
		loadingSettings();
	}

	@SuppressLint("SimpleDateFormat")
	private void loadingSettings() {
		SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = dateformate.format(new Date());

		// Show latest Time
		final Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		// Show latest date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Renders the current time and sets insertTime, so a submit without touching the time
		// field still stores a time.
		setTime();

		// currentDate is yyyy-MM-dd, so dates[1] is the 1-based month used to index
		// SettingFragment.MONTHS. dates[2] is the day and dates[0] the year, giving
		// day-MONTHS[month]-year.
		String dates[] = currentDate.split("-");
		int m = Integer.parseInt(dates[1]);
		editTextDate.setText(dates[2] +"-"+SettingFragment.MONTHS[m] +"-"+
				dates[0]);
		editTextFrequency.setText(SettingFragment.FREQUENCY[0]);

		/**
		 * Loading last time settings
		 */

		Insertdate  = Utility.getString("date", ctx);
		// Stored values override the defaults just shown. Insertdate stays null until a stored
		// date exists or updateDate runs.
		String savedTime = Utility.getString("time", ctx);
		int pos = Utility.getInt("frequency", ctx);
		if (Insertdate != null) {
			// The stored form is dd/MM/yyyy from updateDate, so dates[1] is again the 1-based
			// month.
			dates = Insertdate.split("/");
			m = Integer.parseInt(dates[1]);
			editTextDate.setText(dates[2] + "-"
					+ SettingFragment.MONTHS[m]
							+ "-" + dates[0]);
		}
		// The stored time is the 24-hour "HH:mm" string from setTime. It replaces the current time,
		// and is shown in the same 12-hour form.
		if (savedTime != null) {
			insertTime = savedTime;
			editTextTime.setText(getTime(savedTime.split(":")));
		}
		// pos comes from the "frequency" key and is used directly as an index into FREQUENCY and
		// as the value saveDataOnPrefrence switches on.
		editTextFrequency.setText(SettingFragment.FREQUENCY[pos]);
		InsertFrequency = pos;

		editTextDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(ctx);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				/**
				 * Make dialog translucent
				 */
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.setContentView(R.layout.date_picker_view);
				dialog.setTitle("Select Date");
				final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
				final Button set = (Button) dialog.findViewById(R.id.button_time_set);
				final Button cancel = (Button) dialog.findViewById(R.id.button_time_cancel);
				// Blocking descendant focus keeps the picker's inner fields from taking keyboard
				// focus.
				datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				// calendar is now plus one day. cal keeps the current time of day, so today's date
				// falls before calendar and is rejected, while tomorrow's date is accepted.
				final Calendar calendar = Calendar.getInstance();
				int Day = calendar.get(Calendar.DAY_OF_MONTH)+1;
				calendar.set(Calendar.DAY_OF_MONTH, Day);
				set.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mYear = datePicker.getYear();
						mMonth = datePicker.getMonth();
						mDay = datePicker.getDayOfMonth();
						final Calendar cal = Calendar.getInstance();
						cal.set(mYear, mMonth, mDay);
						if (cal.before(calendar)) {
							Toast.makeText(ctx, "Date is not more then Current date",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only an accepted date reaches updateDate, which sets Insertdate and
							// the shown text; a rejected date leaves the earlier values in place.
							updateDate();
							dialog.dismiss();
						}

					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				/**
				 * Set dialogue size
				 */
				dialog.getWindow().setLayout(screenWidth*6/7, LayoutParams.WRAP_CONTENT);
				// The width set just above is screenWidth*6/7 with integer division, so a 1080 px
				// wide screen gives 925 px.
				dialog.show();
			}
		});
		editTextTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(ctx);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				/**
				 * Make dialog translucent
				 */
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.setContentView(R.layout.time_picker_view);
				dialog.setTitle("Select Time");
				final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
				Button set = (Button) dialog.findViewById(R.id.button_time_set);
				Button cancel = (Button) dialog.findViewById(R.id.button_time_cancel);

				// FOCUS_BLOCK_DESCENDANTS is the ViewGroup constant, so reaching it through
				// DatePicker applies equally to the TimePicker.
				timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				// Each change in the picker goes straight into hour and minute through
				// onTimeChanged. Set takes the time the picker shows and renders it.
				timePicker.setOnTimeChangedListener(FrequencySettiingsDialog.this);

				set.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reading the picker again covers the case where no change event fired.
						// Cancel skips setTime, so insertTime and the shown text keep their old
						// value even though onTimeChanged may already have moved hour and minute.
						hour = timePicker.getCurrentHour();
						minute = timePicker.getCurrentMinute();
						setTime();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				/**
				 * Set dialogue size
				 */
				dialog.getWindow().setLayout(screenWidth*6/7, LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
		});
		editTextFrequency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ctx);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				/**
				 * Make dialog translucent
				 */
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.setContentView(R.layout.frequency_listview_layout);
				dialog.setTitle("Select Frequency");
				ListView listView = (ListView) dialog.findViewById(R.id.listView_frequency);
				Button cancel = (Button) dialog.findViewById(R.id.button_frequency_cancel);
				listView.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
				final ArrayAdapter<String> frequencyAda = new ArrayAdapter<String>(ctx,
						android.R.layout.simple_list_item_1, SettingFragment.FREQUENCY);
				listView.setAdapter(frequencyAda);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						dialog.dismiss();
						// This list has no header, so pos is the row index in FREQUENCY.
						editTextFrequency.setText(SettingFragment.FREQUENCY[pos]);
						InsertFrequency = pos;
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				/**
				 * Set dialogue size
				 */
				dialog.getWindow().setLayout(screenWidth*6/7, LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
		});
	}

	/**
	 * Will show selected time at EditText
	 * 
	 */
	private void setTime() {
		// Zero-pads both parts into HH:mm and stores that as insertTime. For example, hour 9 and
		// minute 5 give 09:05, which is shown in 12-hour form as 9:05 AM.
		String strHour, strMinute;
		if (hour < 10)
			strHour = "0" + hour;
		else
			strHour = "" + hour;
		if (minute < 10)
			strMinute = "0" + minute;
		else
			strMinute = "" + minute;
		insertTime = strHour + ":" + strMinute;
		String time[] = insertTime.split(":");
		String time1 = getTime(time);
		editTextTime.setText(time1);
	}

	/**
	 * 12 hrs clock convertor
	 * @param time	24hrs format
	 * @return	12 hrs format
	 */
	public static String getTime(String[] time) {
		// Only the hour is converted; the minute string is copied as given. Worked cases: 0 gives
		// 12:mm AM, 9 gives 9:mm AM, 12 gives 12:mm PM, 13 gives 1:mm PM and 24 gives 12:mm AM.
		String stm = "";
		try {
			int hrs = Integer.parseInt(time[0]);

			if (hrs > 12) {
				if (hrs == 24) {
					stm = "12:" + time[1] + " AM";
				} else {
					stm = ""+(hrs - 12) + ":" + time[1] + " PM";
				}
			} else {
				if (hrs == 12) {
					stm = "" + hrs + ":" + time[1] + " PM";
				} else {
					if (hrs == 0) {
						stm = "12:" + time[1] + " AM";
					} else {
						stm = "" + hrs + ":" + time[1] + " AM";
					}
				}
			}

		} catch (Exception w) {
			// An hour that does not parse as an integer is returned unconverted as hour:minute.
			stm = time[0] + ":" + time[1];
		}
		return stm;
	}

	/**
	 * Builds yyyy-MM-dd from the picked fields, adding 1 to the zero-based mMonth and zero-padding
	 * month and day. It then reorders that into Insertdate as dd/MM/yyyy; for example, mMonth 2
	 * and mDay 7 give month 03 and day 07.
	 */
	private void updateDate() {

		String sDate = "";
		sDate += mYear;

		if ((mMonth + 1) < 10) {
			sDate += "-" + "0" + (mMonth + 1);
		} else {
			sDate += "-" + (mMonth + 1);
		}

		if (mDay < 10) {
			sDate += "-" + "0" + mDay;
		} else {
			sDate += "-" + mDay;
		}

		String strfrom[] = sDate.split("-");

		Insertdate = strfrom[2] +"/"+strfrom[1]+"/"+strfrom[0];

		// The text shows day-MONTHS[month]-year, and parsing the padded month makes 03 index
		// MONTHS[3].
		editTextDate.setText(strfrom[2] + "-"
				+ SettingFragment.MONTHS[Integer.parseInt(strfrom[1])]
						+ "-" + strfrom[0]);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hours, int minutes) {
		hour = hours;
		minute = minutes;
	}

	/**
	 * Writes the pending values under the same keys loadingSettings reads, so the next opening
	 * shows them, then schedules the alarm.
	 */
	public void saveDataOnPrefrence() {
		Utility.setBoolean("testsnoozing", true, ctx);
		Utility.setBoolean("notification", true, ctx);
		Utility.setString("date", Insertdate, ctx);
		Utility.setString("time", insertTime, ctx);
		Utility.setInt("frequency", InsertFrequency, ctx);

		if (alarm != null) {
			// Only indices 0, 1 and 2 map to an interval: one hour, one day and seven days in
			// milliseconds. Any other index is stored but schedules nothing here.
			switch (InsertFrequency) {
			case 0:
				/* HOURLY */
				alarm.SetAlarm(ctx.getApplicationContext(), AlarmManager.INTERVAL_HOUR);
				break;
			case 1:
				/* DAILY */
				alarm.SetAlarm(ctx.getApplicationContext(), AlarmManager.INTERVAL_DAY);
				break;
			case 2:
				/* WEEKLY */
				alarm.SetAlarm(ctx.getApplicationContext(),
						AlarmManager.INTERVAL_DAY * 7);
				break;

			default:
				break;
			}
		}
	}

}
