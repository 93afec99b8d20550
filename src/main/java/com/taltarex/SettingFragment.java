/*
 * Shows the user's name and email from the local database, and lets the user pick a reminder date,
 * time and repeat frequency through custom dialogs and switch push notification and time snoozing
 * on or off. Stored values are loaded when the view is created and held in fields while dialogs
 * and check boxes change them. They are written back only when the save button is pressed, which
 * also schedules or cancels a repeating alarm by frequency. initView must run before
 * loadingSettings, since the latter fills and wires the views it finds. Logout clears stored data
 * and returns to the authentication activity.
 */
package com.taltarex;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talralin.AlarmManagerBroadcastReceiver;
import com.dialog.ChangePasswordDialog;
import com.library.DatabaseHandler;
import com.selberex.rpt.MainActivity;
import com.selberex.rpt.R;
import com.selberex.rpt.UserAuthonticationActivity;
import com.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for the logout, save and change-password buttons and as the
 * time-changed listener for the time picker dialog, so onClick tells the buttons apart by view id.
 */
public class SettingFragment extends SherlockFragment implements
		TimePicker.OnTimeChangedListener, View.OnClickListener {
	/**
	 * Singleton handler from DatabaseHandler.getInstance, read for user details and reset on
	 * logout.
	 */
	private DatabaseHandler dbc;
	private TextView registeredToTextView;
	private TextView userEmailTextView;
	private CheckBox pushNotification;
	private CheckBox timeSnoozing;

	private EditText editTime;
	private EditText editDate;
	private EditText editFrequency;
	private Button logoutBtn;
	private Button btnChangePass;
	private Button settingSaveButton;
	/**
	 * Created in onCreateView and used only at save time to set or cancel the repeating alarm.
	 */
	private AlarmManagerBroadcastReceiver alarm;
	private TextView accountTitle, pushNotiTitle, deregisterTitle, emailTitle,
			timeSnoozeTitle, scheduleTimeTitle;
	
	/**
	 * Hour (0 to 23) and minute behind the time field; setTime turns them into insertTime.
	 */
	private int hour;
	private int minute;
	/**
	 * Year, zero-based month and day from the date picker; updateDate formats them into
	 * Insertdate.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Display size read in onViewCreated; each dialog is sized to six sevenths of screenWidth,
	 * e.g. 1080 pixels gives 925 after integer division.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Pending values that saveDataOnPrefrence writes: a frequency index into FREQUENCY, the date
	 * as day/month/year, and the time as zero-padded HH:mm.
	 */
	private int InsertFrequency;
	private String Insertdate;
	private String insertTime;

	/**
	 * Index 0 is empty so a one-based month number parsed from a date string indexes its name
	 * directly: 3 gives Mar.
	 */
	public static final String[] MONTHS = { "", "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Mirror the two check boxes and are what gets saved; loadingSettings overwrites both defaults
	 * from preferences.
	 */
	public boolean isActiveTimeSnooz = false;
	public boolean isActivePushNotification = true;

	// preferences keys
	public static final String FREQUENCY_KEY = "frequency";

	public static final String DATE_KEY = "date";

	public static final String TIME_KEY = "time";

	public static final String TEST_SNOOZ_ACTIVE_KEY = "testsnoozing";

	public static final String NOTIFICATION_ACTIVE_KEY = "notification";

	/**
	 * A position in this array is the stored frequency value, and it picks the alarm interval in
	 * saveDataOnPrefrence.
	 */
	public static final String[] FREQUENCY = { "Hourly", "Daily", "Weekly" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed so onCreateOptionsMenu is called to add this screen's Menu and Share items.
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(R.string.setting);
		View view = inflater.inflate(R.layout.fragment_setting, null);
		alarm = new AlarmManagerBroadcastReceiver();
		dbc = DatabaseHandler.getInstance(getActivity());
		// Views must be found here, before onViewCreated calls loadingSettings, which fills them
		// and attaches listeners.
		initView(view);
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Runs after screenWidth is set, so the dialogs opened by the listeners it installs get
		// their width.
		loadingSettings();
	}

	/*
	 * Find out all the ids of the views.
	 */
	public void initView(View convertView) {
		registeredToTextView = (TextView) convertView
				.findViewById(R.id.textView6_registered_to);
		userEmailTextView = (TextView) convertView
				.findViewById(R.id.textView6_user_email_address);
		pushNotification = (CheckBox) convertView
				.findViewById(R.id.checkBox_push_notification);
		timeSnoozing = (CheckBox) convertView
				.findViewById(R.id.checkBox_time_snoozing);
		editTime = (EditText) convertView
				.findViewById(R.id.editTextTime);
		editDate = (EditText)convertView
				.findViewById(R.id.editTextDate);
		editFrequency = (EditText)convertView
				.findViewById(R.id.editTextFrequency);

		logoutBtn = (Button) convertView.findViewById(R.id.buttonLogout);
		logoutBtn.setOnClickListener(this);
		settingSaveButton = (Button) convertView
				.findViewById(R.id.button_save_settings);
		settingSaveButton.setOnClickListener(this);
		accountTitle = (TextView) convertView
				.findViewById(R.id.textView_account_setting_title);
		pushNotiTitle = (TextView) convertView
				.findViewById(R.id.textView_device_push_notification);

		deregisterTitle = (TextView) convertView
				.findViewById(R.id.textView_deregister);
		emailTitle = (TextView) convertView
				.findViewById(R.id.textView_email_title);
		timeSnoozeTitle = (TextView) convertView
				.findViewById(R.id.textView_device_timesnooz);
		scheduleTimeTitle = (TextView) convertView
				.findViewById(R.id.textView_scheduletime);
		btnChangePass = (Button) convertView
				.findViewById(R.id.buttonChangePassword);
		btnChangePass.setOnClickListener(this);
		// Hidden until time snoozing is on; loadingSettings and the check box listener change
		// this.
		editFrequency.setVisibility(View.INVISIBLE);

	}

	/*
	 * Assign the data (s) to relative views and assigning listener to views.
	 */
	private void loadingSettings() {
		// Map read from the database; a missing name key yields null, shown as Registered to null.
		HashMap<String, String> user = dbc.getUserDetails();

		registeredToTextView.setText("Registered to " + user.get("name"));
		userEmailTextView.setText(user.get("email"));
		// The current date as yyyy-MM-dd is split below into year, month and day for the default
		// display, e.g. month piece 03 becomes Mar.
		SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = dateformate.format(new Date());

		Calendar rightNow = Calendar.getInstance();
		hour = rightNow.get(Calendar.HOUR_OF_DAY);
		minute = rightNow.get(Calendar.MINUTE);

		// Defaults for the picker state, so setTime below shows the current time until a saved one
		// replaces it.
		final Calendar c = Calendar.getInstance();
		 mYear = c.get(Calendar.YEAR);
		 mMonth = c.get(Calendar.MONTH);
		 mDay = c.get(Calendar.DAY_OF_MONTH);
		setTime();
		String[] piece = currentDate.split("-");
		int m = Integer.parseInt(piece[1]);
	
		editDate.setText(piece[2]+"-"+MONTHS[m]+"-"+piece[0]);
		editFrequency.setText(FREQUENCY[0]);
		
		// These keys are the same strings as the key constants above; the saved date and time
		// replace the current-date defaults only when non-null.
		isActiveTimeSnooz = Utility.getBoolean("testsnoozing", getActivity());
		isActivePushNotification = Utility.getBoolean("notification", getActivity());
		Insertdate = Utility.getString("date", getActivity());
		String savedTime = Utility.getString("time", getActivity());
		int pos = Utility.getInt("frequency", getActivity());
		InsertFrequency = pos;
	
		// The saved date is stored as day/month/year, so its middle piece is the month number used
		// to index MONTHS.
		if(Insertdate!=null){
			piece = Insertdate.split("/");
			m = Integer.parseInt(piece[1]);
			editDate.setText(piece[2]+"-"+MONTHS[m]+"-"+piece[0]);
		}
		
		// A saved time replaces the current one, and is shown in the same 12-hour form.
		if(savedTime!=null){
			insertTime = savedTime;
			editTime.setText(getTime(savedTime.split(":")));
		}
		// pos must be 0 to 2 to index FREQUENCY.
		editFrequency.setText(FREQUENCY[pos]);
		
		if (isActivePushNotification) {
			pushNotification.setChecked(true);
		}
		// The box and the field's visibility are both set here because the check box listener is
		// attached only further down.
		if (isActiveTimeSnooz) {
			timeSnoozing.setChecked(true);
			editFrequency.setVisibility(View.VISIBLE);
		} else {
			timeSnoozing.setChecked(false);
			editFrequency.setVisibility(View.INVISIBLE);
		}
		// Opens a borderless dialog with a date picker; Set accepts the picked date only if it is
		// not earlier than this moment one day ahead.
		editDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.date_picker_view);
				final DatePicker datePicker = (DatePicker) dialog
						.findViewById(R.id.datePicker1);
				Button set = (Button) dialog.findViewById(R.id.button_time_set);
				Button cancel = (Button) dialog
						.findViewById(R.id.button_time_cancel);
				datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				final Calendar calendar = Calendar.getInstance();
				// calendar becomes now plus one day; a day past month end rolls into the next
				// month because Calendar is lenient by default.
				int Day =calendar.get(Calendar.DAY_OF_MONTH)+1;
				calendar.set(Calendar.DAY_OF_MONTH, Day);
			   
				set.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						mYear = datePicker.getYear();
						mMonth = datePicker.getMonth() ;
						mDay = datePicker.getDayOfMonth();
						// cal keeps the current time of day and takes only the picked date, so
						// picking today is before calendar and refused, while tomorrow, with the
						// same or a later time of day, is accepted.
						Calendar cal=Calendar.getInstance();
						cal.set(mYear, mMonth, mDay);
						if(cal.before(calendar)){
							Toast.makeText(getActivity(), "Date is not more then Current date", Toast.LENGTH_SHORT).show();
						}else{
						// Only an accepted date reaches updateDate and closes the dialog; after a
						// refusal the picker stays open.
						updateDate();
						dialog.dismiss();
						}
					}
					
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

				dialog.getWindow().setLayout(screenWidth * 6 / 7,
						LayoutParams.WRAP_CONTENT);
				dialog.show();
			
			}
		});
		// The time dialog registers this fragment as its time-changed listener, so hour and minute
		// follow the wheels even before Set.
		editTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.time_picker_view);
				final TimePicker timePicker = (TimePicker) dialog
						.findViewById(R.id.timePicker1);
				Button set = (Button) dialog.findViewById(R.id.button_time_set);
				Button cancel = (Button) dialog
						.findViewById(R.id.button_time_cancel);
				timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
				timePicker.setOnTimeChangedListener(SettingFragment.this);
				
				set.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// The time the picker shows, not one left by an earlier cancelled picker.
						hour = timePicker.getCurrentHour();
						minute = timePicker.getCurrentMinute();
						setTime();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// Closing without Set leaves insertTime and the field unchanged, though
						// onTimeChanged may already have moved hour and minute.
						dialog.dismiss();
					}
				});

				dialog.getWindow().setLayout(screenWidth * 6 / 7,
						LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
		});
		// The frequency dialog lists FREQUENCY; a tap stores the row position as InsertFrequency
		// and shows its label.
		editFrequency.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.frequency_listview_layout);
				ListView listView = (ListView) dialog
						.findViewById(R.id.listView_frequency);
				Button cancel = (Button) dialog
						.findViewById(R.id.button_frequency_cancel);
				listView.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
				ArrayAdapter<String>  frequencyAda = new ArrayAdapter<String>(
						getActivity(), android.R.layout.simple_list_item_1,
						FREQUENCY);
				listView.setAdapter(frequencyAda);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					public void onItemClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						
						dialog.dismiss();
						editFrequency.setText(FREQUENCY[pos]);
						InsertFrequency = pos;
					}
					
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				
				dialog.getWindow().setLayout(screenWidth * 6 / 7,
						LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
		});
		
		// Only updates the field and the flag; nothing is stored until save.
		timeSnoozing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					editFrequency.setVisibility(View.VISIBLE);
					isActiveTimeSnooz = true;
				} else {
					editFrequency.setVisibility(View.INVISIBLE);
					isActiveTimeSnooz = false;

				}

			}
		});
		pushNotification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							isActivePushNotification = true;
						} else {
							isActivePushNotification = false;
						}

					}
				});

		
	}
	/**
	 * Builds yyyy-MM-dd with zero padding, mMonth being zero-based, then reorders it: mMonth 2 and
	 * mDay 7 give month 03 and day 07, Insertdate 07/03/ plus the year, and the field shows
	 * 07-Mar- plus the year.
	 */
	private void updateDate(){
		String sDate="";
		sDate=mYear+"";
		if(mMonth+1<10)
			sDate+="-"+"0"+(mMonth+1);
		else
			sDate+="-"+(mMonth+1);
		if(mDay<10)
			sDate+="-"+"0"+mDay;
		else
			sDate+="-"+mDay;
		String[] strfrom = sDate.split("-");
		Insertdate=strfrom[2] + "/" + strfrom[1] + "/" + strfrom[0];
		editDate.setText(strfrom[2] + "-"
				+ MONTHS[Integer.parseInt(strfrom[1])]
				+ "-" + strfrom[0]);
	}
	/**
	 * Zero-pads hour and minute into insertTime, e.g. 9 and 5 give 09:05, and shows it through
	 * getTime as 9:05 AM.
	 */
	private void setTime(){
		String strHour,strMinute;
		if (hour < 10)
			strHour = "0" + hour;
		else
			strHour = "" + hour;
		if (minute < 10)
			strMinute = "0" + minute;
		else
			strMinute = "" + minute;
		insertTime = strHour+ ":" + strMinute;
		String[] splitString = insertTime.split(":");
		String time1= getTime(splitString);
		editTime.setText(time1);
	}
	/**
	 * Converts an HH and mm pair to 12-hour text: 13 gives 1 PM, 12 gives 12 PM, and 0 and 24 give
	 * 12 AM; hours lose any leading zero since they are re-printed from an int, while minutes are
	 * copied as given. A non-numeric hour falls back to the raw pieces joined by a colon.
	 */
	public static String getTime(String[] pieces1) {
		String time;
		try {
			int hour = Integer.parseInt(pieces1[0]);
			if (hour > 12) {
				if (hour == 24) {
					time = "12" + ":" + pieces1[1] + " AM";
				} else {
					hour = hour - 12;
					time = hour + ":" + pieces1[1] + " PM";
				}
			} else {
				if (hour == 12) {
					time = hour + ":" + pieces1[1] + " PM";
				} else {
					if (hour == 0) {
						time = "12"+ ":" + pieces1[1] + " AM";
					} else {
						time = hour + ":" + pieces1[1] + " AM";
					}
				}
			}
		} catch (Exception e) {
			time = pieces1[0] + ":" + pieces1[1];
		}
		return time;
	}
	/**
	 * Keeps hour and minute in step with the picker while it is open.
	 */
	public void onTimeChanged(TimePicker view, int hours,
			int minutes) {
		hour = hours;
		minute = minutes;

	}

	/**
	 * Writes all five pending values, then schedules a repeating alarm for the chosen interval
	 * when time snoozing is on, or cancels it when off; a frequency outside 0 to 2 is stored but
	 * schedules nothing.
	 */
	public void saveDataOnPrefrence() {
		Utility.setBoolean("testsnoozing", isActiveTimeSnooz, getActivity());
		Utility.setBoolean("notification", isActivePushNotification, getActivity());
		Utility.setString("date", Insertdate, getActivity());
		Utility.setString("time", insertTime, getActivity());
		Utility.setInt("frequency", InsertFrequency, getActivity());
		
		if (isActiveTimeSnooz) {
			if (alarm != null) {
				switch (InsertFrequency) {
				case 0:
					alarm.SetAlarm(getActivity(),
							AlarmManager.INTERVAL_HOUR); // hourly
					break;
				case 1:
					alarm.SetAlarm(getActivity(),
							AlarmManager.INTERVAL_DAY); // daily
					break;
				// Weekly is seven times the daily interval in milliseconds.
				case 2:
					alarm.SetAlarm(getActivity(),
							AlarmManager.INTERVAL_DAY * 7); // weekly
				}
			}
		} else {
			if (alarm != null) {
				alarm.CancelAlarm(getActivity());
			}
		}

	}

	public void onClick(View v) {
		// Saving must happen before popping the back stack, which leaves this screen.
		if (settingSaveButton.getId() == v.getId()) {
			saveDataOnPrefrence();
			FragmentManager man  = getActivity().getSupportFragmentManager();
			man.popBackStack();
			
		} else if (logoutBtn.getId() == v.getId()) {
			Log.v("Deregister device","hello hiiiii");
			// A confirmation dialog; only OK clears state, and Cancel just closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle("Warning");
			builder.setMessage(R.string.dreg_msg);
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Blanks three keys in the default preferences and resets the database
							// tables, then opens the authentication activity and finishes this one
							// so Back does not return here.
							SharedPreferences p = PreferenceManager
									.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor edit = p.edit();
							edit.putString("cat", "");
							edit.putString("quest", "");
							edit.putString("set", "");
							edit.commit();
							dbc.resetTables();
							Intent intent = new Intent(getActivity(),
									UserAuthonticationActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					});
			builder.show();
		}else if (btnChangePass.getId() == v.getId()) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// The uid value must parse as an int, or Integer.parseInt throws
			// NumberFormatException.
			HashMap<String, String> user = dbc.getUserDetails();
			
			ChangePasswordDialog cp = new ChangePasswordDialog(
					getSherlockActivity(), Integer.parseInt(user.get("uid")));
			cp.show();
			// The width is applied after show, using the same six-sevenths rule as the picker
			// dialogs.
			cp.getWindow().setLayout(width * 6 / 7,
					LayoutParams.WRAP_CONTENT);
		}
		
		
	     
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items already in the menu, so only Menu and Share remain.
		menu.clear();
		menu.add("Menu")
				.setOnMenuItemClickListener(MenuButtonClickListener)
				.setIcon(R.drawable.menu_grid)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Share")
				.setOnMenuItemClickListener(ShareButtonClickListener)
				.setIcon(R.drawable.social_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// A plain-text ACTION_SEND carrying the share_app string, which lets the user choose a
			// target app.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};
	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returns to MainActivity with the restart extra; CLEAR_TOP removes activities above
			// an existing MainActivity, and this activity finishes.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("message", "restart");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			getActivity().finish();

			return true;
		}
	};

}
