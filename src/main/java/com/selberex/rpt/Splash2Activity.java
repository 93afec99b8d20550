/*
 * Shows a splash layout, then after three seconds routes onward. If the local DatabaseHandler
 * reports any row, it opens MainActivity with message "continue"; otherwise it opens
 * UserAuthonticationActivity. The pending route is cancelled in onDestroy.
 */
package com.selberex.rpt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.TextView;

import com.library.DatabaseHandler;

public class Splash2Activity extends Activity {

	@SuppressWarnings("unused")
	private TextView powereBy;
	/**
	 * Delay in milliseconds before startActivity2 runs.
	 */
	private int splashTime = 3000;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		powereBy = (TextView) findViewById(R.id.textView_powered_by);
		handler = new Handler();
		// The runnable field is set by its initializer when the instance is constructed, so it is
		// already non-null when onCreate posts it.
		handler.postDelayed(runnable, splashTime);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its delay routes nowhere.
		handler.removeCallbacks(runnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash2, menu);
		return true;
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			startActivity2();
		}
	};

	public void startActivity() {
		// Leads to Splash3Activity with the platform fade animations.
		Intent intent = new Intent(getBaseContext(), Splash3Activity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	public void startActivity2() {

		DatabaseHandler db = DatabaseHandler.getInstance(this);
		// A row count above zero selects MainActivity; zero selects the authentication screen.
		if (db.getRowCount() > 0) {
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			intent.putExtra("message", "continue");
			startActivity(intent);
			overridePendingTransition(R.anim.right_side_in,
					R.anim.right_side_out);
			// Finishing removes the splash from the back stack, so Back from the next screen does
			// not return here.
			finish();
		} else {
			Intent intent = new Intent(getBaseContext(),
					UserAuthonticationActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_side_in,
					R.anim.right_side_out);
			finish();
		}

	}
}
