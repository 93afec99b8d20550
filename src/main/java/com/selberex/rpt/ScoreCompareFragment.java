/*
 * Shows names and scores returned by showShareScoreDetails for the current user and a set id. Both
 * ids come from saved state, or on first creation from the stored user details and the fragment's
 * "setId" argument. A worker thread parses the JSON array into parallel arrays, where index i
 * holds one object's Id, Name and Value. It then posts to the main-thread Handler, which either
 * binds the list or shows the no-content text. The options menu offers a button that returns to
 * MainActivity and a plain-text share action.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adapter.CompareScoreAdapter;
import com.library.UserFunctions;
import com.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class ScoreCompareFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * These two ids are the only state written to the instance bundle.
	 */
	private int setId, userId;
	private CompareScoreAdapter compareScoreAdapter;
	private ProgressBar progressBar;
	private ListView scoreCompareListView;
	/**
	 * Parallel with scoreArray and idsArr: index i in all three comes from JSON element i.
	 */
	private String[] friendsNameArray;
	private double[] scoreArray;
	private TextView noContent;
	private TextView scoreCompareTitle;
	private int[] idsArr;
	private Handler handler;
	TestResultActivity testResult = new TestResultActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			userId = Integer.parseInt(Utility.getUserDetails(getActivity())
					.get("uid"));
			// getArguments() must be non-null on first creation; getInt returns 0 when "setId" is
			// absent.
			setId = getArguments().getInt("setId");
		} else {
			userId = savedInstanceState.getInt("userId", 0);
			setId = savedInstanceState.getInt("setId", 0);
		}

		handler = new Handler();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
		outState.putInt("setId", setId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(
				R.string.score_card);
		View rootView = inflater.inflate(R.layout.fragment_score_compare,
				container, false);
		scoreCompareListView = (ListView) rootView
				.findViewById(R.id.listViewScoreCompareFragment);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressbarScoreCompare);
		noContent = (TextView) rootView
				.findViewById(R.id.textViewNoContentScoreCompare);
		scoreCompareTitle = (TextView) rootView
				.findViewById(R.id.textViewSCTitle);
		progressBar.setVisibility(View.VISIBLE);
		scoreCompareListView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		scoreCompareListView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Fetches on every onActivityCreated, including after recreation, because the parsed
		// arrays are not saved in the bundle.
		startNewThread();

	}

	public void startNewThread() {
		final UserFunctions function = new UserFunctions(getActivity());
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONArray jsonArr = function.showShareScoreDetails(userId,
							setId);
					// All three arrays are sized to the JSON length. An empty array gives
					// zero-length arrays, which leads to the no-content branch in the posted
					// runnable.
					idsArr = new int[jsonArr.length()];
					friendsNameArray = new String[jsonArr.length()];
					scoreArray = new double[jsonArr.length()];

					for (int i = 0; i < jsonArr.length(); i++) {
						// Each element needs Id, Name and Value fields that can be read as int,
						// string and double. Otherwise a JSONException ends the loop and the
						// no-content state is shown.
						idsArr[i] = jsonArr.getJSONObject(i).getInt("Id");
						friendsNameArray[i] = jsonArr.getJSONObject(i)
								.getString("Name");
						scoreArray[i] = jsonArr.getJSONObject(i).getDouble(
								"Value");
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							// Runs on the main thread, so touching views here is allowed.
							if (friendsNameArray.length > 0) {
								loadDataInlistView();
							} else {
								setNoContent();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					setNoContent();
				} catch (NullPointerException e) {
					// A null result from showShareScoreDetails fails at jsonArr.length() and lands
					// here, which also shows no content.
					e.printStackTrace();
					setNoContent();
				}
			}
		});
		th.start();
	}

	/**
	 * Posts its work itself, so the catch blocks can call it from the worker thread. The list
	 * stays GONE, as it was set in onCreateView.
	 */
	private void setNoContent() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				scoreCompareTitle.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				noContent.setVisibility(View.VISIBLE);
			}
		});
	}

	public void loadDataInlistView() {
		try {
			progressBar.setVisibility(View.GONE);
			scoreCompareListView.setVisibility(View.VISIBLE);
			noContent.setVisibility(View.GONE);

			// Only names and scores reach the adapter; the ids stay in idsArr.
			compareScoreAdapter = new CompareScoreAdapter(getActivity(),
					friendsNameArray, scoreArray);

			scoreCompareListView.setOnItemClickListener(this);
			scoreCompareListView.setAdapter(compareScoreAdapter);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears whatever the menu already holds at this point, so only the two items added below
		// remain.
		menu.clear();
		menu.add("Menu")
				.setOnMenuItemClickListener(MenuButtonClickListener)
						.setIcon(R.drawable.menu_grid)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Share")
				.setOnMenuItemClickListener(ShareButtonClickListener)
						.setIcon(R.drawable.social_share)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the share_app string as plain text through ACTION_SEND, without a chooser.
	 */
	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {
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
	/************************ Menu BTN ClickListener ****************/
	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			Intent intent = new Intent(getSherlockActivity(),
					MainActivity.class);
			intent.putExtra("message", "restart");
			// With CLEAR_TOP, an existing MainActivity in the task has the activities above it
			// removed and receives this intent with message "restart". The hosting activity then
			// finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getSherlockActivity().startActivity(intent);
			getSherlockActivity().finish();
			return true;
		}
	};
}
