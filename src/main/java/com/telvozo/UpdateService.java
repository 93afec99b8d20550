/*
 * Polls for data updates in the background when started and stops itself afterwards. Both start
 * callbacks go through handleIntent, which stops the service at once if background data is turned
 * off and otherwise runs PollTask. PollTask fetches updates for three tables in turn, writes each
 * into the local database, uploads user scores, then closes the database.
 */
package com.telvozo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.library.UpdateDB;
import com.library.UserFunctions;

import org.json.JSONArray;

public class UpdateService extends Service {
	private String TAG = "NotificationService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void handleIntent(Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// When the system background-data setting is off, the service stops without polling.
		if (!cm.getBackgroundDataSetting()) {
			stopSelf();
		} else {
			new PollTask().execute();
		}
	}

	private class PollTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			UserFunctions function = new UserFunctions(getBaseContext());
			UpdateDB dbUp = new UpdateDB(getApplicationContext());
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The stored marker under "cat" is sent with the table name; an empty string is used
			// when none is stored.
			String currentUpdate = pref.getString("cat", "");
			JSONArray array = function.getUpdates("mstCategory", currentUpdate);
			dbUp.updateCatTbl(array);
			 currentUpdate = pref.getString("set", "");
			 array = function.getUpdates("mstTestSet", currentUpdate);
			dbUp.updateSetTbl(array);
			 currentUpdate = pref.getString("quest", "");
			 array = function.getUpdates("tblTestQuestion", currentUpdate);
			dbUp.updateQuestionTbl(array);
			// Scores are uploaded after all three tables are updated, and the database is closed
			// only once every use of dbUp is done.
			dbUp.uploadUSerScore(function);
			dbUp.closeDB();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns, so each start performs one
			// poll and then ends the service.
			stopSelf();
		}

	}
	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// If the system kills the service, it is not restarted until started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
