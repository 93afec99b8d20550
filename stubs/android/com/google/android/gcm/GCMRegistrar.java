// Stand-in for Google's GCM client library (the push service is a remote host): keeps the
// registration id and the "registered on server" flag in the SharedPreferences named "gcm", and
// register() makes a device-side id and delivers it to the app as Google would, as a REGISTRATION
// broadcast to the app's own package.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar {

	static final String PREFERENCES = "gcm";
	static final String KEY_REG_ID = "regId";
	static final String KEY_ON_SERVER = "onServer";

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("GCM needs API level 8 or more");
	}

	/** Throws IllegalStateException unless the manifest declares GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers != null)
				for (ActivityInfo receiver : info.receivers)
					if (GCMBroadcastReceiver.class.getName().equals(receiver.name))
						return;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("package not found: " + context.getPackageName());
		}
		throw new IllegalStateException("no " + GCMBroadcastReceiver.class.getName()
				+ " receiver declared in the manifest");
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/**
	 * Makes a device-side id (the stored one again when there is one, else "local-" + a UUID) and
	 * sends it as a REGISTRATION broadcast with extra registration_id to the app's own package;
	 * GCMBroadcastReceiver hands it to the app's GCMIntentService, which stores it.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.length() == 0)
			regId = "local-" + UUID.randomUUID();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	/** Nothing to release: the stand-in registers no receivers of its own. */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (regId == null)
			editor.remove(KEY_REG_ID);
		else
			editor.putString(KEY_REG_ID, regId);
		editor.commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
