/*
 * Shows a full-screen dropdown popup that lists all users the given user can add as friends, with
 * a search field in the list header that filters the list. The constructor lays out and shows the
 * popup in a loading state. It then fetches the users on a worker thread and posts the parsed list
 * back through a Handler created on the calling thread. The list replaces the progress bar when it
 * has entries. A null response, a parse error or an empty array shows the no-content text instead.
 */
package com.torsavia.popup;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.AddMoreFriendsAdapter;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.selberex.rpt.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AddMoreFriend extends PopupWindow  {

	private ListView friendListView;
	private Activity act;
	/**
	 * Only two entries are read: index 0 sets the corner image margin and the x offset, and index
	 * 1 sets the y offset.
	 */
	private int[] arrowLoc;
	private Point point;
	private int userId;
	private Handler handler;
	private ArrayList<UserDetails> userList;
	private AddMoreFriendsAdapter friendAdapter;
	private EditText searchText;
	private TextView noContent;
	private ProgressBar progressBar;

	public AddMoreFriend(Activity activity, Point p, int[] arrowLocation, int uId) {
		super(activity);
		act = activity;
		arrowLoc = arrowLocation;
		point = p;
		userId = uId;
		// init must run first because it creates the views that the posted result later updates.
		init();
		startNewThread();
	}

	public void init() {
		LinearLayout viewGroup = (LinearLayout) act.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to that root and returns the root.
		// With a null root, it returns the inflated layout itself.
		View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

		View listHeader = layoutInflater.inflate(R.layout.lisview_header_add_friend, null);
		searchText = (EditText) listHeader.findViewById(R.id.editTextSearchFriends);
		searchText.addTextChangedListener(watcher);
		friendListView = (ListView) layout.findViewById(R.id.listViewFriendFragmentPopup);
		friendListView.addHeaderView(listHeader);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBarFriendPopup);
		noContent = (TextView) layout.findViewById(R.id.textViewNoContentFriendPopup);
		// The popup starts in the loading state, with only the progress bar visible until the
		// fetch result arrives.
		progressBar.setVisibility(View.VISIBLE);
		friendListView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);

		ImageView imageView = (ImageView) layout.findViewById(R.id.imageView_friend_request_corner); 
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = arrowLoc[0]; //LAYOUT PARAM IS RELATIVE TO ITS CONTAINER
		param.bottomMargin = -10;
		imageView.setLayoutParams(param);

		setContentView(layout);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setFocusable(true);

		// Each offset is half the arrow location, so an arrow at (200, 80) shifts the popup by
		// (100, 40) beyond the point.
		int OFFSET_X = arrowLoc[0]/2;                  
		int OFFSET_Y = arrowLoc[1]/2; 
		// A background drawable is needed for a PopupWindow to close on outside touches and back
		// presses on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		showAsDropDown(layout, point.x + OFFSET_X, point.y + OFFSET_Y); 
	}

	public void startNewThread() {
		// The Handler is created on the constructor's thread, which must be the UI thread for the
		// posted view updates to be allowed.
		handler = new Handler();
		final UserFunctions function = new UserFunctions(act);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This blocking call runs off the UI thread, and a null array is handled like an
				// empty one below.
				final JSONArray jsonArr = function.getAllUsersList(userId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(jsonArr!=null){
							try {
								// Each element needs an integer "Id" and a string "Name". A
								// missing key throws JSONException, and the popup then shows the
								// no-content text instead of a partial list.
								userList = new ArrayList<UserDetails>();
								for(int i=0;i<jsonArr.length();i++){
									UserDetails user = new UserDetails();
									user.setUserId(jsonArr.getJSONObject(i).getInt("Id"));
									user.setUserName(jsonArr.getJSONObject(i).getString("Name"));
									userList.add(user);
								}
								if(userList.size()>0){
									loadDataInlistView();
								}else {
									friendListView.setVisibility(View.GONE);
									progressBar.setVisibility(View.GONE);
									noContent.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								friendListView.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								noContent.setVisibility(View.VISIBLE);
							}
						}else {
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
	 * Each edit filters twice, once in onTextChanged and once in afterTextChanged, through the
	 * adapter's Filter.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			friendAdapter.getFilter().filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			friendAdapter.getFilter().filter(s);
		}
	};

	/**
	 * Called from the posted result on the UI thread once userList holds at least one user.
	 */
	public void loadDataInlistView() {
		try{
			progressBar.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);
			friendAdapter = new AddMoreFriendsAdapter(act,userId,userList);
			friendListView.setAdapter(friendAdapter);
		}catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
}
