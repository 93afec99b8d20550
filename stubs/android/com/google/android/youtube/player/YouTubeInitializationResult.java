// Stand-in for the YouTube Android Player API (YouTube's player is a remote renderer): why a
// player could not be initialized (the stand-in view itself always succeeds).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS, INTERNAL_ERROR, NETWORK_ERROR, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
	SERVICE_DISABLED, DEVELOPER_KEY_INVALID;

	/** true for the results the user can fix by installing, updating or enabling the YouTube app. */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
				|| this == SERVICE_DISABLED;
	}

	/** A dialog naming this result, with an OK button that dismisses it; requestCode is unused. */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("YouTube")
				.setMessage(name())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
