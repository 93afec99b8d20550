/*
 * Receives push-messaging callbacks and passes them on: registration and unregistration go to the
 * application's Controller together with MainActivity.userId, and incoming or deleted-message
 * notices become notifications through PushNotification. Each callback first fetches the
 * Controller lazily from the application context, so the application object must be a Controller
 * or the cast throws.
 */
package com.selberex.rpt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talralin.PushNotification;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	private Controller aController = null;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (aController == null)
			aController = (Controller) getApplicationContext();
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// MainActivity.userId is read when the callback runs, so it must already hold the
		// signed-in user's ID.
		aController.register(context, MainActivity.userId, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (aController == null)
			aController = (Controller) getApplicationContext();
		Log.i(TAG, "Device unregistered");
		aController.unregister(context, MainActivity.userId, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (aController == null)
			aController = (Controller) getApplicationContext();
		Log.i(TAG, "Received message");
		// The notification text is the "price" extra of the received message.
		String message = intent.getExtras().getString("price");
		PushNotification.notify(context, message, 0);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		if (aController == null)
			aController = (Controller) getApplicationContext();
		Log.i(TAG, "Received deleted messages notification");
		// Formats the gcm_deleted string with the number of deleted messages.
		String message = getString(R.string.gcm_deleted, total);
		PushNotification.notify(context, message, 0);
	}

	@Override
	public void onError(Context context, String errorId) {
		if (aController == null)
			aController = (Controller) getApplicationContext();
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		if (aController == null)
			aController = (Controller) getApplicationContext();
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returns the base class's decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}

}
