package com.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selberex.rpt.R;

/**
 * Full-screen player for the video at "url", resuming at the saved position after the activity is
 * recreated.
 */
public class VideoPlayerFragmentActivity extends SherlockFragmentActivity {
	private VideoView videoView;
	private String videoURL;
	private int playTime = 0;
	 ProgressBar progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen is requested before setContentView so the layout is laid out for the
		// full-screen window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/*To set the window as full screen*/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_video_player);
		
		// On first launch the URL comes from the intent; on recreation both URL and position come
		// from the bundle written in onSaveInstanceState.
		if(savedInstanceState == null){
			videoURL = getIntent().getStringExtra("url");
		}
		else{
			videoURL = savedInstanceState.getString("url");
			playTime = savedInstanceState.getInt("seek",0);
		}
		// videoURL must be set before init(), which passes it to setVideoURI.
		init();
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("url", videoURL);
		// The position is read before stopPlayback, which releases the player. It is also kept in
		// playTime, where the next onPrepared seeks to, should this same activity come back.
		playTime = videoView.getCurrentPosition();
		outState.putInt("seek", playTime);
		videoView.stopPlayback();
	}
	public void init(){
		progress=(ProgressBar) findViewById(R.id.progressDisplay);
		videoView = (VideoView) findViewById(R.id.videoView1);
		progress.setVisibility(View.VISIBLE);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(videoURL));
		/*Starts the video once video view is prepared*/
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
			progress.setVisibility(View.GONE);
			// A position of 0 means a fresh start, so no seek is made.
			if(playTime > 0){
				videoView.seekTo(playTime);
			}
				videoView.start();	
			}
		});
	}
	/*To get url of the video*/
	public String getVideoURL() {
		return videoURL;
	}
	/* Set url of the video*/
	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
	
}
