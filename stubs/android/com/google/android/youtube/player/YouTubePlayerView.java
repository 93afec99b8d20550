// Stand-in for the YouTube Android Player API (YouTube's player is a remote renderer): an empty
// FrameLayout whose initialize() answers at once with a stand-in player that renders nothing and
// keeps the id it was cued with (getPlayer().getCuedVideoId()).
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	/** The stand-in player: remembers the last id given to cueVideo. */
	public static class StandInPlayer implements YouTubePlayer {
		private String cuedVideoId;

		@Override
		public void cueVideo(String videoId) {
			cuedVideoId = videoId;
		}

		/** The id last given to cueVideo, null when none. */
		public String getCuedVideoId() {
			return cuedVideoId;
		}
	}

	private StandInPlayer player;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Answers synchronously with onInitializationSuccess(this, player, false); the key is unused. */
	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (player == null)
			player = new StandInPlayer();
		listener.onInitializationSuccess(this, player, false);
	}

	/** The player handed to the listener, null before initialize. */
	public StandInPlayer getPlayer() {
		return player;
	}
}
