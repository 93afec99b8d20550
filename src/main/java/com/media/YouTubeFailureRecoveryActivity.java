package com.media;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.selberex.rpt.R;

/**
 * Base for activities that show a YouTube player. A failed initialization is shown to the user,
 * and the player is initialized again after the user returns from fixing a recoverable error.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	private static final int	RECOVERY_DIALOG_REQUEST	= 1;

	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		// A recoverable error (the YouTube app missing, old or disabled) gets the library's dialog,
		// which can lead the user to fix it.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, getString(R.string.youtube_error, errorReason.toString()),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// The user may have fixed the error, so the player is set up again.
			getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	/**
	 * The view or fragment that holds the player, initialized again after recovery.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

}
