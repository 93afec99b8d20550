/*
 * Host activity for the app's main screens. It sets up the action bar, reads the stored user id,
 * starts the advertisement banner, and starts UpdateService when the network is up. It also
 * registers with GCM and, when the device has an id the server does not yet know, registers it
 * there on an AsyncTask. The intent extra "message" then picks the first content: the frequency
 * settings dialog for "welcome", SubjectFragment for "continue", or MainFragment for "restart".
 * Back with an empty back stack asks before exiting.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dialog.ConfirmationExitDialog;
import com.dialog.FrequencySettiingsDialog;
import com.google.android.gcm.GCMRegistrar;
import com.telvozo.UpdateService;
import com.util.Utility;

/**
 * Main class for start the application and handle the initial fragments
 */
public class MainActivity extends SherlockFragmentActivity {

	/**
	 * Fragment tags for transactions and findFragmentByTag. onCreate also uses the literal
	 * "subject" and "main" values.
	 */
	public static final String		FRIEND_FRAGMENT			= "friend";

	public static final String		VIDDEO_FRAGMENT			= "video";

	public static final String		IMAGE_FRAGMENT			= "image";

	public static final String		SCORE_FRAGMENT			= "score";

	public static final String		TEST_FRAGMENT			= "testfrag";

	public static final String		FAQ_FRAGMENT			= "faq";

	public static final String		MAIN_FRAGMENT			= "main";

	public static final String		ADD_MORE_FRIEND_FRAG	= "addmorefrag";

	public static final String		USERS_REQUEST_FRAG		= "usersrequestfrag";

	public static final String		TEST_SCORE_COMPARE		= "testscorecomp";

	public static final String		START_TEST_FRAGMENT		= "starttestfrag";

	public static final String		SUBJECT_FRAGMENT		= "subject";

	public static final String		PTR_FRAGMENT			= "ptr";

	public static final String		PTR_SUBJECT_FRAGMENT	= "ptrSubject";

	public static final String		TEST_RESULT_FRAGMENT	= "testresult";
	
	private ImageView				imageAdmov;

	/**
	 * Static, so it holds the value set by the most recent onCreate.
	 */
	public static int				userId					= 0;

	/**
	 * Non-null only while server registration is pending; onDestroy cancels it.
	 */
	AsyncTask<Void, Void, Void>		mRegisterTask;

	Controller						aController;

	public static boolean			isExamStartedLock		= false;

	static final String				EXTRA_MAP				= "map";

	SubjectFragment					subjectFrag;

	MainFragment					mainFragment;

	public static String			UPDATED_DATE			= "updated_date";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		imageAdmov=(ImageView) findViewById(R.id.image_advertize);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.menu);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// parseInt throws NumberFormatException if the stored "uid" is missing or not numeric.
		userId = Integer.parseInt(Utility.getUserDetails(getBaseContext()).get("uid"));
		// Callers pass "message" as "welcome", "continue" or "restart". Any other value adds no
		// fragment, and a missing extra makes message null at the comparisons below.
		String message = getIntent().getStringExtra("message");
		Utility.startAdvertisementBanner(MainActivity.this, imageAdmov);	
		if(Utility.isNetworkAvailable(this)){
			Intent intent=new Intent(MainActivity.this, UpdateService.class);
			startService(intent);
		}		
		// The application object must be a Controller, or this cast throws ClassCastException.
		aController = (Controller) getApplicationContext();
		if (aController.isConnectingToInternet()) {
			// GCMRegistrar throws here if the device does not support GCM or the manifest lacks
			// the required entries.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			final String regId = GCMRegistrar.getRegistrationId(this);
			Log.v("RPT", " reg id===" + regId);
			// An empty string means no registration id is stored for this device yet.
			if (regId.equals("")) {
				// Automatically registers application on startup.
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				// Device is already registered on GCM, needs to check if it is
				// registered on our server as well.
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// Runs on the AsyncTask's background thread and sends regId together
							// with userId through Controller.
							aController.register(MainActivity.this, userId, regId);
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							// Cleared on completion so onDestroy does not cancel a finished task.
							mRegisterTask = null;
						}
					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
		
		if (message.equals("welcome")) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			FrequencySettiingsDialog dialog = new FrequencySettiingsDialog(this);
			// The dialog gets 6/7 of the screen width. For example, 720 px gives 4320 / 7 = 617.
			dialog.getWindow().setLayout((6 * width) / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		} else if (message.equals("continue")) {
			// Skipped when the fragment manager has already restored a fragment with this tag, so
			// re-creation does not add a second copy.
			if (getSupportFragmentManager().findFragmentByTag("subject") == null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				subjectFrag = new SubjectFragment();
				ft.replace(R.id.content_frame, subjectFrag, "subject");
				ft.commit();
			}
		}else if(message.equals("restart")){
			if(getSupportFragmentManager().findFragmentByTag("main")==null){
				mainFragment=new MainFragment();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, mainFragment, MAIN_FRAGMENT);
				ft.commit();
			}
		}
		// This runs last, so Up is enabled even though it was switched off earlier in this method.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onBackPressed() {
		try {
			Log.v("mainActivity==", "backpress");
			FragmentManager manager = getSupportFragmentManager();
			int count = manager.getBackStackEntryCount();
			Log.v("mainActivity", " " + count);
			// A count of 0 means no fragment transactions are left to pop. Instead of closing, the
			// activity shows ConfirmationExitDialog.
			if (count == 0) {
				ConfirmationExitDialog d = new ConfirmationExitDialog(this);
				d.show();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			// Cancelled so the registration task does not keep running after the activity is gone.
			mRegisterTask.cancel(true);
		}
		try {
			// Releases GCMRegistrar's resources for this context; any exception is logged rather
			// than stopping onDestroy.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
	
}
