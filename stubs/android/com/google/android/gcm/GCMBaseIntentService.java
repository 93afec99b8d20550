// Stand-in for Google's GCM client library (the push service is a remote host): the IntentService
// that hands REGISTRATION and RECEIVE intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	/** Called for SERVICE_NOT_AVAILABLE; true means "retry later" (the stand-in retries nothing). */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/**
	 * REGISTRATION: registration_id is stored then onRegistered; unregistered clears the stored id
	 * then onUnregistered; error goes to onError (SERVICE_NOT_AVAILABLE first to onRecoverableError,
	 * and to onError only when that returns false). RECEIVE: message_type deleted_messages goes to
	 * onDeletedMessages with total_deleted (a String or an int), anything else to onMessage.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		Context context = this;
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, null);
				onUnregistered(context, oldId);
			} else if (error != null) {
				if (!"SERVICE_NOT_AVAILABLE".equals(error) || !onRecoverableError(context, error))
					onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				Object count = intent.getExtras().get("total_deleted");
				int total = 0;
				try {
					total = Integer.parseInt(String.valueOf(count));
				} catch (NumberFormatException e) {
					// an absent or unreadable count stays 0
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		}
	}
}
