// Stand-in for Google's GCM client library (the push service is a remote host): the manifest's
// receiver of c2dm REGISTRATION and RECEIVE broadcasts; it passes each one, with its action and
// extras, to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();
		Intent service = new Intent(intent);
		service.setClassName(packageName, packageName + ".GCMIntentService");
		context.startService(service);
	}
}
