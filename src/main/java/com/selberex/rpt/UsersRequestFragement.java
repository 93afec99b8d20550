/*
 * Loads and lists the current user's pending friend requests. On first creation the user id is
 * read from the stored user details under "uid" and parsed as an int; on re-creation it comes back
 * from the saved state. Once the activity exists, a worker thread fetches the requests through
 * UserFunctions and posts the JSON back to the main thread through a Handler. There each entry's
 * "Id" and "Name" becomes a UserDetails, the list is sorted by name and bound to a
 * FriendRequestAdapter. A null result or a JSON error hides the spinner and shows the no-content
 * text instead.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.adapter.FriendRequestAdapter;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment that lists the pending friend requests of the current user.
 * 
 */
public class UsersRequestFragement extends SherlockFragment {

	/**
	 * Replaced with a new list on each result and only touched on the main thread.
	 */
	private ArrayList<UserDetails> usersList;

	private FriendRequestAdapter friendRequestAdapter;

	private ListView friendListView;
	private ProgressBar progressBar;
	private TextView noContent;
	/**
	 * Passed to both the request call and the adapter, and kept across re-creation under the
	 * "userId" key.
	 */
	private int userId;

	// Handler to post results back to the UI thread
	private Handler handler;

	private Point point;
	private int[] arrowLoc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			userId = Integer.parseInt(Utility.getUserDetails(getActivity())
					.get("uid"));
		} else {
			// Falls back to 0 if the bundle has no "userId" entry.
			userId = savedInstanceState.getInt("userId", 0);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// onActivityCreated runs after onCreateView, so the views the posted result touches
		// already exist.
		startNewThread();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends_request, null);
		
		View header = inflater.inflate(R.layout.friend_requests_list_header, null);
		TextView view1=(TextView)header.findViewById(R.id.textView_friend_requests);
		friendListView = (ListView) view
				.findViewById(R.id.listViewFriendRequestFragment);
		// The header becomes row 0 of the list, and it is added before any adapter is set, which
		// older platform versions require.
		friendListView.addHeaderView(header);
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar_friend_request);
		noContent=(TextView)view.findViewById(R.id.textViewNoContentFriendRequest);
		
		// Start a spinner
		progressBar.setVisibility(View.VISIBLE);
		friendListView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	public void startNewThread() {
		// Initialize a new Handler
		handler = new Handler();
		final UserFunctions function = new UserFunctions(getActivity());

		// Create a new thread and starts it
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch runs on the worker thread, keeping network work off the main thread.
				final JSONArray jsonArr = function.getUsersRequest(userId);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (jsonArr != null) {
							try {
								// An empty array yields an empty list, so the list is shown with
								// only its header and the no-content text stays hidden.
								usersList = new ArrayList<UserDetails>();
								for (int i = 0; i < jsonArr.length(); i++) {
									UserDetails user = new UserDetails();
									user.setUserId(jsonArr.getJSONObject(i)
											.getInt("Id"));
									user.setUserName(jsonArr.getJSONObject(i)
											.getString("Name"));
									usersList.add(user);

								}
								loadDataInlistView();
							} catch (JSONException e) {
								e.printStackTrace();
								friendListView.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								noContent.setVisibility(View.VISIBLE);
							}
						} else {
							friendListView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});

		myThread.start();

	}

	public void loadDataInlistView() {
		// Any NullPointerException in these steps stops the rest of them and is only logged,
		// leaving the views as they were.
		try {
			// sort by name
			Collections.sort(usersList, comp);
			// Hide the spinner
			progressBar.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);
			friendRequestAdapter = new FriendRequestAdapter(getActivity(),
					userId,usersList);
			friendListView.setAdapter(friendRequestAdapter);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items that the activity or other fragments added, so only these two appear.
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
    
    OnMenuItemClickListener ShareButtonClickListener=new OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
	        sendIntent.setAction(Intent.ACTION_SEND);
	        sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_app) );
	        sendIntent.setType("text/plain");
	        startActivity(sendIntent);
			return true;
		}
	};
	OnMenuItemClickListener MenuButtonClickListener=new OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// CLEAR_TOP reuses an existing MainActivity and drops the activities above it; the
			// "restart" message goes along, and this activity is then finished.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("message", "restart");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			getActivity().finish();
			return true;
		}
	};

	/**
	 * Compares names lowercased, so "ann" sorts before "Bob"; lowercasing uses the default locale.
	 */
	Comparator<UserDetails> comp = new Comparator<UserDetails>() {
		public int compare(UserDetails one, UserDetails other) {
			return (one.getUserName().toLowerCase()).compareTo(other
					.getUserName().toLowerCase());
		}
	};
}
