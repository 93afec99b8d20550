/*
 * Fetches the image URL list for media type "Image" on a worker thread, then leaves this screen
 * for ImageGridActivity. While the request runs, only the progress bar shows. An empty result or
 * any exception shows the "no content" text instead. A non-empty result is handed over through the
 * static field Images.imageUrls, after which the grid activity is started. Because the instance is
 * retained, URLs already fetched are reused when the view is rebuilt. The action bar gets a Menu
 * item, which returns to MainActivity, and a Share item.
 */
package com.selberex.rpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adapter.MediaListAdapter;
import com.androidquery.AQuery;
import com.pelvinor.provider.Images;
import com.pelvinor.ui.ImageGridActivity;
import com.library.UserFunctions;

import org.json.JSONException;

/**
 * Image fragment for show latest photo
 */
public class ImageFragment extends SherlockFragment implements OnItemClickListener {

	private static final String TAG = "ImageGridActivity";

	private ProgressBar			progressBar;

	private TextView			noContent;

	private ListView			mediaListView;

	/**
	 * Written by the worker thread in startNewThread and read on the main thread through the
	 * handler. It stays null until the first fetch returns and survives view re-creation because
	 * the instance is retained.
	 */
	private String[]			imageUrlArr;

	/**
	 * Created by startNewThread on the thread that calls it, so startNewThread must run before
	 * reset, which posts through this handler.
	 */
	private Handler				handler;

	private MediaListAdapter	mediaAdapter;

	private AQuery				aq;

	/**
	 * Sends the share_app string as a plain-text ACTION_SEND intent, so the system lets the user
	 * pick the target app.
	 */
	MenuItem.OnMenuItemClickListener	ShareButtonClickListener		= new MenuItem.OnMenuItemClickListener() {

																			@Override
																			public boolean onMenuItemClick(MenuItem item) {
																				Intent sendIntent = new Intent();
																				sendIntent.setAction(Intent.ACTION_SEND);
																				sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app));

																				sendIntent.setType("text/plain");
																				startActivity(sendIntent);
																				return true;
																			}
																		};

	/**
	 * Returns to MainActivity with message "restart", which makes it show MainFragment. CLEAR_TOP
	 * removes activities stacked above an existing MainActivity, and this activity finishes as
	 * well.
	 */
	MenuItem.OnMenuItemClickListener	MenuButtonClickListener= new MenuItem.OnMenuItemClickListener() {

																			@Override
																			public boolean onMenuItemClick(MenuItem item) {
																				Intent intent = new Intent(getActivity(),
																						MainActivity.class);
																				intent.putExtra("message", "restart");
																				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																				getActivity().startActivity(intent);
																				getActivity().finish();
																				return true;
																			}
																		};

	public ImageFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps imageUrlArr across configuration changes, so onActivityCreated
		// can skip the network fetch.
		setRetainInstance(true);
		aq = new AQuery(getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.image);
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_media, container, false);
		mediaListView = (ListView) rootView.findViewById(R.id.listViewVideo);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_video);
		noContent = (TextView) rootView.findViewById(R.id.textViewNoMedia);
		// Starting state is progress visible, with the list and the empty text hidden until the
		// fetch settles.
		progressBar.setVisibility(View.VISIBLE);
		mediaListView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		mediaListView.setVisibility(View.GONE);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained fragment that already holds URLs goes straight to the grid; a null or empty
		// array triggers a new fetch.
		if (imageUrlArr != null && imageUrlArr.length > 0) {
			loadDataInlistView();
		} else {
			startNewThread("Image", getActivity());
		}
	}

	/**
	 * The handler is made on the calling thread, so this must be called from the main thread for
	 * the posted runnables to be allowed to touch views.
	 */
	public void startNewThread(final String mediaType, final Context ctx) {
		// The views exist only after onCreateView; before that the fetch still runs without
		// changing visibility.
		if (progressBar != null && mediaListView != null) {
			progressBar.setVisibility(View.VISIBLE);
			mediaListView.setVisibility(View.GONE);
			noContent.setVisibility(View.GONE);
		}
		handler = new Handler();
		final UserFunctions function = new UserFunctions(ctx);
		new Thread(new Runnable() {
			public void run() {
				try {
					// This runs off the main thread. The result is stored in the field before the
					// post, so the posted runnable reads it.
					imageUrlArr = function.getImageURL(mediaType);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (imageUrlArr.length > 0) {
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
					reset();
				}catch (NullPointerException e) {					
					e.printStackTrace();
					reset();
				}catch (ArrayIndexOutOfBoundsException e) {					
					e.printStackTrace();
					reset();
				}catch (Exception e) {					
					e.printStackTrace();
					reset();
				}
			}
		}).start();
	}

	/**
	 * Called from the worker thread, so the view changes are posted to the handler's thread.
	 */
	public void reset() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				noContent.setVisibility(View.VISIBLE);
				mediaListView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * For load Image data in list view
	 */
	public void loadDataInlistView() {
		try {
			// A null progressBar means no view was ever created, and then nothing happens.
			if (progressBar != null) {
				FragmentManager man = getActivity().getSupportFragmentManager();
				// Removes the activity's most recent back stack entry before the grid activity
				// opens.
				man.popBackStack();				
				// The URLs go to the grid through this static field, not as intent extras.
				Images.imageUrls = imageUrlArr;				
				Intent intent=new Intent(getActivity(), ImageGridActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} catch (Exception e) {			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {		
		Toast.makeText(getActivity(), imageUrlArr[position], 100).show();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	}

	public void onBackPressed() {		
		Log.v("ImageFragment==", "backpress");
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {		
		super.onCreateOptionsMenu(menu, inflater);
		// Clears items added by the activity or other fragments, so only Menu and Share appear
		// while this fragment is shown.
		menu.clear();
		menu.add("Menu").setOnMenuItemClickListener(MenuButtonClickListener)
				.setIcon(R.drawable.menu_grid)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Share").setOnMenuItemClickListener(ShareButtonClickListener)
				.setIcon(R.drawable.social_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

}
