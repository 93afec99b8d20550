/*
 * Plays a scale animation on an image, then after three seconds routes onward. Any DatabaseHandler
 * row sends the user to MainActivity with "continue"; otherwise the user goes to
 * UserAuthonticationActivity. The pending route is cancelled only when Back is pressed.
 */
package com.selberex.rpt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.library.DatabaseHandler;

public class Splash3Activity extends Activity {
	private ImageView splashImageView;
	private int timeDuration = 50;
	private int splashTime = 3000;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash3);
		splashImageView = (ImageView) findViewById(R.id.imageProEdu);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale);
		splashImageView.startAnimation(anim);
		
		handler = new Handler();
		// After splashTime milliseconds the runnable calls the routing method below.
		handler.postDelayed(runnable, splashTime);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_proedu, menu);
		return true;
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Calls this class's no-argument startActivity, not the platform's
			// startActivity(Intent).
			startActivity();
		}
	};

	public void startActivity() {
		DatabaseHandler db = DatabaseHandler.getInstance(this);
		// A row count above zero selects MainActivity; zero selects the authentication screen.
		if (db.getRowCount() > 0) {
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			intent.putExtra("message", "continue");
			startActivity(intent);
			overridePendingTransition(R.anim.right_side_in,
					R.anim.right_side_out);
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

	@Override
	public void onBackPressed() {
		// to remove the handler
		if (handler != null) {
			// Removing the callback before the activity closes keeps the delayed route from
			// opening a screen after the user has left.
			handler.removeCallbacks(runnable);
		}

		super.onBackPressed();
	}
}
