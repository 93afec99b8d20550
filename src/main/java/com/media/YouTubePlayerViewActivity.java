/*
 * Plays one YouTube video. onCreate reads the video id from the launching intent and starts
 * initializing the player view, with this activity as the listener. getYouTubePlayerProvider hands
 * that same view back to the failure-recovery base class.
 */
package com.media;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selberex.rpt.R;

public class YouTubePlayerViewActivity extends YouTubeFailureRecoveryActivity {
	
	public static String YOUTUBE_ID;
	private String youtubeIds;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerview_youtube);
		youtubeIds = getIntent().getStringExtra(YOUTUBE_ID);
		YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// A restored player already holds its video and position, so the id is cued only on a
		// fresh start.
		if (!wasRestored) {
	        player.cueVideo(youtubeIds);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

	
	
}
