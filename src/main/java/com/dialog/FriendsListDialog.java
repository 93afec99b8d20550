/*
 * Lets the user pick friends from a list fetched off the main thread, and hands the chosen names
 * and ids back through FriendNameListProvider. onCreate hides the list and the empty message and
 * starts the fetch. The worker thread calls UserFunctions and posts the JSON result to a Handler,
 * so parsing and view changes happen on the main thread. A parsed result replaces userList and is
 * shown through FriendsSelectorAdapter. A null result or a JSON error shows the empty message
 * instead.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.adapter.FriendsSelectorAdapter;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.selberex.rpt.R;
import com.util.FriendNameListProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendsListDialog extends Dialog implements View.OnClickListener {

	private SherlockFragmentActivity ctx;
	private FriendNameListProvider friendsNameProvider;
	private ListView listViewFriends;
	public Button submit, cancel;
	private FriendsSelectorAdapter friendsAdapter;
	private int userId;
	private TextView noText;
	private ProgressBar progressBar;
	private Handler handler;
	private ArrayList<UserDetails> userList;

	public FriendsListDialog(SherlockFragmentActivity context,
			FriendNameListProvider friendsNameProvider, int userId) {
		super(context);
		this.ctx = context;
		this.userId = userId;
		this.friendsNameProvider = friendsNameProvider;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_list_dialog);
		View header = getLayoutInflater().inflate(R.layout.friend_score_list_header, null);
		handler = new Handler();
		userList = new ArrayList<UserDetails>();
		submit = (Button) findViewById(R.id.btn_submit);
		cancel = (Button) findViewById(R.id.btn_cancel);
		listViewFriends = (ListView) findViewById(R.id.listViewUserlist);
		listViewFriends.addHeaderView(header);
		progressBar = (ProgressBar) findViewById(R.id.progressBarUserList);
		noText = (TextView) findViewById(R.id.notextUserList);
		// Both stay hidden until the fetch ends; the posted result then shows either the list or
		// the empty text.
		listViewFriends.setVisibility(View.GONE);
		noText.setVisibility(View.GONE);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		startNewThread();

	}

	@Override
	public void onClick(View v) {
		UserDetails userDetail;
		switch (v.getId()) {
		case R.id.btn_submit:
			String userNames = "";
			String userIds="";
			boolean isFirst = true;
			// Builds comma-separated strings from the selected entries in list order; selected ids
			// 3 and 7 give "3,7", with the two names joined the same way. With nothing selected,
			// or before the fetch ends, both strings are empty.
			for (int i = 0; i < userList.size(); i++) {
				userDetail = userList.get(i);
				if (userDetail.isSelected()) {
					if(isFirst)
					{
						userNames = userDetail.getUserName();
						userIds = ""+userDetail.getUserId();
						isFirst = false;
					}else
					{
						userNames += ","+userDetail.getUserName();
						userIds += ","+userDetail.getUserId();
					}
				}
			}
			friendsNameProvider.getFriendsName(userNames, userIds);
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Server connection will done in new thread
	 */

	public void startNewThread() {
		// A Handler binds to the looper of the thread that creates it. startNewThread is called
		// from onCreate, so the posted Runnable runs on the main thread, where views may be
		// changed.
		handler = new Handler();

		final UserFunctions function = new UserFunctions(ctx);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; jsonArr is final so the posted Runnable can read it.
				final JSONArray jsonArr = function.getUsersRequestNotResponce(userId, true);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (jsonArr != null) {
							try {
								// A fresh list replaces the old one, so the adapter built in
								// loadDataInlistView and the submit handler both see the new
								// entries. Every element must hold UserId, Name and City, or the
								// load goes to the empty-message branch.
								userList = new ArrayList<UserDetails>();
								for (int i = 0; i < jsonArr.length(); i++) {
									UserDetails userDetail = new UserDetails();
									userDetail.setUserId(jsonArr.getJSONObject(i)
											.getInt("UserId"));
									userDetail.setUserName(jsonArr.getJSONObject(i)
											.getString("Name"));
									userDetail.setCity(jsonArr.getJSONObject(i)
											.getString("City"));
									userList.add(userDetail);
								}
								loadDataInlistView();
							} catch (JSONException e) {
								e.printStackTrace();
								listViewFriends.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								noText.setVisibility(View.VISIBLE);
							}
						} else {
							listViewFriends.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							noText.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();

	}

	public void loadDataInlistView() {
		try {
			progressBar.setVisibility(View.GONE);
			listViewFriends.setVisibility(View.VISIBLE);
			friendsAdapter = new FriendsSelectorAdapter(ctx, userList);
			listViewFriends.setAdapter(friendsAdapter);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

}
