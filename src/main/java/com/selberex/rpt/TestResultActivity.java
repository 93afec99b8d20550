/*
 * Shows the score card for a finished test. The user's name and email come from the stored user
 * details, and the test figures come from the "data" bundle extra, or from saved state after
 * recreation. setAllValue writes these figures to the text views, working out the incorrect count
 * and the score from them. The button opens ScoreCardFragmentActivity for this set, but only when
 * the network is available. Both the back key and the Menu item return to MainActivity, passing
 * the message "continue" or "restart" respectively.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tabs.ScoreCardFragmentActivity;
import com.util.Utility;

import java.util.HashMap;

public class TestResultActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private int id;
	private String uName;
	private int setId;
	private String uEmail;
	private String subName;
	private String setName;
	/**
	 * Question counts from the launching bundle; the incorrect count is not stored but derived
	 * from these three in setAllValue.
	 */
	private int totalQ;
	private int correctQ;
	private String date;
	private int unAttemptQ;

	private TextView correctTV;
	private TextView incorrectTV;
	private TextView testTimeTV;
	private TextView scoreTV;
	private TextView totalQuestionTV;
	private TextView emailIdTV;
	private TextView nameTV;
	private TextView subNameTV;
	private TextView setNameTV;
	private TextView TitleTV;
	private TextView unAttempted;
	private Button   btnTogoScoreCompare;
	private ImageView imgAdvertise;
	/**
	 * Read from the "testDuration" key and shown unchanged.
	 */
	private int timeTaken;
	

	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};

	/**
	 * Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the message "restart", finishing
	 * this activity.
	 */
	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent(TestResultActivity.this,	MainActivity.class);
			intent.putExtra("message", "restart");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views, or every findViewById returns null.
		setContentView(R.layout.fragment_test_result);
		imgAdvertise=(ImageView)findViewById(R.id.image_advertize);
		Utility.startAdvertisementBanner(this, imgAdvertise);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle(R.string.score_card);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_background));
		// init must run before setAllValue, which writes to the views it assigns.
		init();
		if (savedInstanceState == null) {
			// The launching intent must carry a "data" bundle extra; without it b is null and the
			// first read throws.
			Bundle b = getIntent().getBundleExtra("data");
			HashMap<String, String> user = Utility.getUserDetails(this);
			uName = user.get("name");
			uEmail = user.get("email");
			id = b.getInt("id", 0);
			setId = b.getInt("setId", 0);
			subName = b.getString("subName");
			setName = b.getString("setName");
			correctQ = b.getInt("correctQ", 0);
			unAttemptQ = b.getInt("unAttempt", 0);
			totalQ = b.getInt("totalQ", 0);
			date = b.getString("date");
			timeTaken = b.getInt("testDuration");
		} else {
			// Name and email are restored from the saved keys rather than being read again from
			// the user details.
			uName = savedInstanceState.getString("name");
			uEmail = savedInstanceState.getString("email");
			id = savedInstanceState.getInt("id", 0);
			setId = savedInstanceState.getInt("setId");
			subName = savedInstanceState.getString("subName");
			setName = savedInstanceState.getString("setName");
			correctQ = savedInstanceState.getInt("correctQ", 0);
			unAttemptQ= savedInstanceState.getInt("unAttempt", 0);
			totalQ = savedInstanceState.getInt("totalQ", 0);
			date = savedInstanceState.getString("date");
			timeTaken = savedInstanceState.getInt("testDuration", 0);
		}
		setAllValue();
		Log.v("TestResult===", "setId" + setId);

	}

	/**
	 * Each key written here is read back by the savedInstanceState branch of onCreate, so the two
	 * lists must stay in step.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString("name", uName);
		bundle.putString("email", uEmail);
		bundle.putInt("id", id);
		bundle.putInt("setId", setId);
		bundle.putString("subName", subName);
		bundle.putString("setName", setName);
		bundle.putInt("correctQ", correctQ);
		bundle.putInt("unAttempt", unAttemptQ);
		bundle.putInt("totalQ", totalQ);
		bundle.putString("date", date);
		bundle.putInt("testDuration", timeTaken);
	}

	public void init() {
		TitleTV = (TextView) findViewById(R.id.tvIdd);
		nameTV = (TextView) findViewById(R.id.textViewName);
		emailIdTV = (TextView) findViewById(R.id.textViewEmailId);
		subNameTV = (TextView) findViewById(R.id.textViewSubName);
		setNameTV = (TextView) findViewById(R.id.textViewSetName);
		totalQuestionTV = (TextView) findViewById(R.id.textViewTotalQuestion);
		correctTV = (TextView) findViewById(R.id.textViewCorrectQuestionAnswered);
		incorrectTV = (TextView) findViewById(R.id.textViewIncorrectQuestionAnswered);
		testTimeTV = (TextView) findViewById(R.id.textViewTestTime);
		unAttempted=(TextView)findViewById(R.id.textViewUnattempted);
		scoreTV = (TextView) findViewById(R.id.textViewScore);
		btnTogoScoreCompare=(Button)findViewById(R.id.button_to_go_score_compare);
		btnTogoScoreCompare.setOnClickListener(this);
		
		}

	public void setAllValue() {
		nameTV.setText(": " + uName);
		emailIdTV.setText(": " + uEmail); 
		subNameTV.setText(": " + subName);
		setNameTV.setText(": " + setName);
		totalQuestionTV.setText(": " + String.valueOf(totalQ));
		correctTV.setText(": " + String.valueOf(correctQ));
		// Incorrect is total minus unattempted minus correct; for example 20 total, 3 unattempted
		// and 12 correct give 5.
		incorrectTV.setText(": " + String.valueOf(totalQ - unAttemptQ -correctQ));
		testTimeTV.setText(": " + String.valueOf(timeTaken));
		scoreTV.setText(": " + calculatePrecentage());
		unAttempted.setText(": "+String.valueOf(unAttemptQ));
	}

	/**
	 * Delegates to Utility with the correct and total counts; the text it returns is shown after
	 * the colon.
	 */
	public String calculatePrecentage() {
		//utility class
		return Utility.calculatePrecentage(correctQ, totalQ);
	}

	public void onClick(View v) {
		//start new activity after network status check.
		if (Utility.isNetworkAvailable(getBaseContext())) {
			// Launches the comparison screen only when this activity's fragment manager has no
			// fragment tagged "testscorecomp".
			if (getSupportFragmentManager().findFragmentByTag("testscorecomp") == null) {
				Intent i = new Intent(this, ScoreCardFragmentActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("setId", setId);
				startActivity(i);
			}
		} else {
			Toast.makeText(getBaseContext(), "Network not available.", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears existing items before adding Menu and Share, then lets the superclass finish
		// building the menu.
		menu.clear();
		menu.add("Menu").setOnMenuItemClickListener(
				this.MenuButtonClickListener).setIcon(R.drawable.menu_grid)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Share").setOnMenuItemClickListener(this.ShareButtonClickListener).setIcon(R.drawable.social_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; afterwards MainActivity is brought forward with
		// FLAG_ACTIVITY_CLEAR_TOP and the message "continue", and this activity is finished.
		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("message", "continue");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
