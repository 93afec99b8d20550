package com.selberex.rpt;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.library.UserFunctions;

/**
 * The application object. It answers whether the device is online and records the GCM
 * registration id with the service.
 */
public class Controller extends Application {

	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends regId for userId to the service and marks the device registered on the server. It
	 * calls the network, so it must run off the main thread.
	 */
	public void register(Context ctx, int userId, String regId) {
		Log.i("RPT", "registering device, regId = " + regId);
		new UserFunctions(ctx).updateGCMId(userId, regId);
		GCMRegistrar.setRegisteredOnServer(ctx, true);
	}

	public void unregister(Context ctx, int userId, String regId) {
		Log.i("RPT", "unregistering device, regId = " + regId);
		GCMRegistrar.setRegisteredOnServer(ctx, false);
	}
}
