package com.selberex.rpt;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.library.UserFunctions;
import com.util.Utility;

/**
 * The application object. It answers whether the device is online and records the GCM
 * registration id with the service.
 */
public class Controller extends Application {

	public boolean isConnectingToInternet() {
		return Utility.isNetworkAvailable(this);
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
