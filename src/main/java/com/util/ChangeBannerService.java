/*
 * On start, loads banner data into the shared Utility.array field on a background thread.
 */
package com.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.library.UserFunctions;

public class ChangeBannerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("RPT","connected to internet");
		// A fetch runs only while no banner data is stored and the network is available.
		if (Utility.array == null && Utility.isNetworkAvailable(this)) {
			
			new Thread(new Runnable() {
				public void run() {
					UserFunctions function = new UserFunctions(ChangeBannerService.this);
					Utility.array = function.getBanner();
				}
			}).start();
			
		}
		 
	
	}
}
