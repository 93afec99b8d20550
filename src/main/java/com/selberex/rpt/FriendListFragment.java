/*
 * Shows the signed-in user's friends as a list sorted by name, with a custom action bar holding
 * buttons for friend requests and for adding friends. onCreate fixes the user ID, and onCreateView
 * builds the views in a loading state and installs the action bar header. onActivityCreated then
 * calls startNewThread, which fetches the friends on a worker thread and hands parsing back
 * through the handler. loadDataInlistView sorts with comp and binds the adapter, and onDestroyView
 * undoes the action bar changes made in onCreateView.
 */
package com.selberex.rpt;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.adapter.FriendListAdapter;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendListFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView friendListView;

	private FriendListAdapter friendListAdapter;

	private Handler handler;
	private ArrayList<UserDetails> usersList;

	private int userId;
	private ProgressBar progressBar;

	private Button addMoreFriends, friendRequests;

	private TextView noContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("frindListFragment", "Oncreate====");
		// Retaining the instance keeps userId and usersList across configuration changes, and the
		// Bundle branch below covers recreation from saved state.
		setRetainInstance(true);
		if (savedInstanceState == null) {
			HashMap<String, String> userDetails = Utility
					.getUserDetails(getActivity());
			// The stored "uid" must be a decimal integer string, or parseInt throws.
			userId = Integer.parseInt(userDetails.get("uid"));

		} else {
			userId = savedInstanceState.getInt("userId", 0);
		}

		handler = new Handler();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("frindListFragment", "OnCreateView====");
		View view = inflater.inflate(R.layout.fragment_friend_list, container,
				false);
		friendListView = (ListView) view
				.findViewById(R.id.listViewFriendFragment);
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar_friend_list);
		noContent = (TextView) view.findViewById(R.id.textViewNoContentFriend);
		// The view starts in its loading state, with only the progress bar visible until the fetch
		// result switches to the list or to the no-content text.
		progressBar.setVisibility(View.VISIBLE);
		friendListView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);

		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.actionbar_friend_list, null);

		ActionBar.LayoutParams param = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		// The custom header replaces the home icon and title hidden above, and onDestroyView
		// restores both and clears the custom view.
		actionBar.setCustomView(headerView, param);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		friendRequests = (Button) headerView
				.findViewById(R.id.button_friend_request);

		addMoreFriends = (Button) headerView
				.findViewById(R.id.button_add_more_friend);

		friendRequests.setOnClickListener(this);
		addMoreFriends.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startNewThread();
	}

	/**
	 * create new thread for get list of friends from server and on completion
	 * of operation load data in list view
	 **/
	public void startNewThread() {
		// A Handler made here binds to the calling thread's Looper; since onActivityCreated calls
		// this on the main thread, the posted block below runs where views may be changed.
		handler = new Handler();
		final UserFunctions function = new UserFunctions(getActivity());
		// start new thread for call web service
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONArray jsonArr = function.getUsersRequestNotResponce(
						userId, true);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A null response or a malformed entry shows the no-content text, but an
						// empty array reaches loadDataInlistView and shows the list with no rows.
						if (jsonArr != null) {
							try {
								// Each entry needs an integer "Id" and a string "Name"; a missing
								// key throws JSONException and drops the whole list.
								usersList = new ArrayList<UserDetails>();
								int i = 0;

								while (i < jsonArr.length()) {
									UserDetails user = new UserDetails();

									user.setUserId(jsonArr.getJSONObject(i)
											.getInt("Id"));
									user.setUserName(jsonArr.getJSONObject(i)
											.getString("Name"));

									usersList.add(user);
									i++;
								}
								loadDataInlistView();
							} catch (JSONException e) {
								e.printStackTrace();
								// if server response is not correct on that case
								friendListView.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								noContent.setVisibility(View.VISIBLE);
							}
						} else {
							// if server response is not correct on that case
							friendListView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Compares lowercased names so case does not split the order: "bob" sorts before "Carl", which
	 * plain compareTo would place after it.
	 */
	Comparator<UserDetails> comp = new Comparator<UserDetails>() {

		@Override
		public int compare(UserDetails lhs, UserDetails rhs) {
			return lhs.getUserName().toLowerCase()
					.compareTo(rhs.getUserName().toLowerCase());
		}
	};

	/** load data in adapter and binding that adapter to list view **/
	public void loadDataInlistView() {
		try {
			// Sorting changes usersList in place before the adapter wraps it, so adapter positions
			// follow the sorted order.
			Collections.sort(usersList, comp);
			noContent.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);
			friendListAdapter = new FriendListAdapter(getActivity(), usersList);
			friendListView.setOnItemClickListener(this);
			friendListView.setAdapter(friendListAdapter);
		} catch (NullPointerException ex) {
			// A NullPointerException at any step is only printed, and any visibility changes
			// already made stay in place.
			ex.printStackTrace();
		}

	}

	/* list item click events */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	Point p;

	/* Button click events */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_friend_request:
			// The button text is cleared on every tap, even when the requests fragment is already
			// present.
			friendRequests.setText("");
			// The transaction runs only when no fragment is found under this tag; replacing
			// content_frame and adding to the back stack lets Back return to this list.
			if (getActivity().getSupportFragmentManager().findFragmentByTag(
					"usersrequestfrag") == null) {
				FragmentTransaction tr = getActivity()
						.getSupportFragmentManager().beginTransaction();
				UsersRequestFragement frag = new UsersRequestFragement();
				tr.replace(R.id.content_frame, frag, MainActivity.USERS_REQUEST_FRAG);
				tr.addToBackStack(null);
				tr.commit();

			}
			break;
		case R.id.button_add_more_friend:
			// Uses the same guard-then-replace pattern as the requests button, with its own tag.
			if (getActivity().getSupportFragmentManager().findFragmentByTag(
					"addmorefrag") == null) {
				FragmentTransaction tr = getActivity()
						.getSupportFragmentManager().beginTransaction();
				AddMoreFriendFragment frag = new AddMoreFriendFragment();
				tr.replace(R.id.content_frame, frag, MainActivity.ADD_MORE_FRIEND_FRAG);
				tr.addToBackStack(null);
				tr.commit();

			}
			break;
		default:
			break;
		}
	}

	private PopupWindow popup;
	public boolean leftPopupToOpen = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Reverses the setup from onCreateView, so the next screen gets back the home icon, title
		// and logo instead of this fragment's header.
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setCustomView(null);
	}
}
