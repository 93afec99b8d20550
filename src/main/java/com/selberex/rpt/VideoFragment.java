/*
 * Shows the list of video media and opens a player for the chosen item. On activity creation it
 * reuses mediaList if this instance already holds one; otherwise it fetches "Video" items on a
 * worker thread through UserFunctions and posts the outcome to the main thread through a Handler.
 * A non-empty list is bound to a MediaListAdapter, while an empty list or a JSON error shows the
 * no-content text. A tap opens the YouTube player activity for YouTube items and the plain video
 * player for all other items. The action bar gets the video title and the same Menu and Share
 * items as the other fragments.
 */
package com.selberex.rpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.adapter.MediaListAdapter;
import com.library.MediaPojo;
import com.library.UserFunctions;
import com.media.VideoPlayerFragmentActivity;
import com.media.YouTubePlayerViewActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class VideoFragment extends SherlockFragment implements
		OnItemClickListener {

	/**
	 * The system re-creates fragments through a public no-argument constructor.
	 */
	public VideoFragment() {
	}

	/**
	 * Assigned on the worker thread and read on the main thread; it outlives the view, so a
	 * re-created view can reuse it.
	 */
	ArrayList<MediaPojo> mediaList;

	private MediaListAdapter mediaAdapter;
	private ListView mediaListView;
	private ProgressBar progressBar;
	private TextView noContent;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// Setting title
		getSherlockActivity().getSupportActionBar().setTitle(R.string.video);
		// Passing the container with false applies its layout parameters without attaching; the
		// fragment manager attaches the view.
		View rootView = inflater
				.inflate(R.layout.fragment_media, container, false);
		mediaListView = (ListView) rootView.findViewById(R.id.listViewVideo);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_video);
		noContent = (TextView) rootView.findViewById(R.id.textViewNoMedia);

		// Start a spinner
		progressBar.setVisibility(View.VISIBLE);
		mediaListView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		mediaListView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If already loaded take from previous data
		if (mediaList != null) {
			loadDataInlistView();
		} else {
			// Otherwise load new thread
			startNewThread("Video", getActivity());
		}

	}

	/**
	 * The views are reset to the spinner only when the view has already been created; on the first
	 * load onCreateView has already done this.
	 */
	public void startNewThread(final String mediaType, final Context ctx) {
		if (progressBar != null && mediaListView != null) {
			progressBar.setVisibility(View.VISIBLE);
			mediaListView.setVisibility(View.GONE);
			noContent.setVisibility(View.GONE);
		}
		// Initialize a new Handler
		handler = new Handler();
		final UserFunctions function = new UserFunctions(ctx);

		// Create a new thread and starts it
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Written on the worker thread before the post, so the posted code sees the
					// new list.
					mediaList = function.getMedia(mediaType);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mediaList.size() > 0) {
								loadDataInlistView();
							} else {
								progressBar.setVisibility(View.GONE);
								noContent.setVisibility(View.VISIBLE);
								mediaListView.setVisibility(View.GONE);
							}

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					// Errors are also posted, because views may only be changed on the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);
							mediaListView.setVisibility(View.GONE);
						}
					});
				}
			}
		});

		myThread.start();

	}

	public void loadDataInlistView() {
		try {
			// Hide the spinner
			progressBar.setVisibility(View.GONE);
			mediaListView.setVisibility(View.VISIBLE);
			noContent.setVisibility(View.GONE);
			mediaAdapter = new MediaListAdapter(getActivity(),
					mediaList);
			// The list has no header, so a click position is also the index into mediaList.
			mediaListView.setOnItemClickListener(this);
			mediaListView.setAdapter(mediaAdapter);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		//check if youtube
		if(mediaList.get(position).isYouTube()){
			Intent videoIntent = new Intent(getActivity(),
					YouTubePlayerViewActivity.class);
			// For YouTube items the item's url value is passed as the YouTube id.
			videoIntent.putExtra(YouTubePlayerViewActivity.YOUTUBE_ID, mediaList.get(position).getUrl());
			startActivity(videoIntent);
		}else{
			Intent videoIntent = new Intent(getActivity(),
					VideoPlayerFragmentActivity.class);
			// CLEAR_TOP reuses an existing player activity and removes the activities above it
			// before it gets the new "url".
			videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			videoIntent.putExtra("url", mediaList.get(position).getUrl());
			startActivity(videoIntent);
		}
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first keeps items from the activity or other fragments from piling up next to
		// these two.
		menu.clear();
		menu.add("Menu")
				.setOnMenuItemClickListener(MenuButtonClickListener)
				.setIcon(R.drawable.menu_grid)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add("Share")
				.setOnMenuItemClickListener(ShareButtonClickListener)
				.setIcon(R.drawable.social_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	OnMenuItemClickListener ShareButtonClickListener = new OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};
	OnMenuItemClickListener MenuButtonClickListener = new OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returns to MainActivity with a "restart" message, clearing the activities above it,
			// and finishes this activity.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("message", "restart");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			getActivity().finish();
			return true;
		}
	};

}
