/*
 * Shows a full-screen dropdown popup listing the friend requests pending for the given user. The
 * constructor lays out and shows the popup with a progress bar, then fetches the requests on a
 * worker thread. The requests are posted back through a Handler made on the constructor's thread.
 * Each JSON element becomes a user entry whose id and name feed the adapter. An empty array, a
 * null response or a parse error shows the no-content text.
 */
package com.torsavia.popup;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adapter.FriendRequestAdapter;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.selberex.rpt.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowFriendRequest extends PopupWindow {

	private ListView friendListView;
	private Activity act;
	private int[] arrowLoc;
	private Point point;
	private int userId;
	private Handler handler;
	private FriendRequestAdapter friendRequestAdapter;
	private ProgressBar progressBar;
	private TextView noContent;
	/**
	 * These parallel arrays are filled alongside the adapter's list, so index i holds the id and
	 * name of element i in the response.
	 */
	private int []requestIdList;
	private String []usersNameList;

	public ShowFriendRequest(Activity activity, Point p, int[] arrowLocation, int uId) {
		super(activity);
		act = activity;
		arrowLoc = arrowLocation;
		point = p;
		userId = uId;
		// init creates the views first, and the posted result updates them later.
		init();
		startNewThread();
	}

	public void init() {
		LinearLayout viewGroup = (LinearLayout) act.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

		View listHeader = layoutInflater.inflate(R.layout.list_view_header_friend_request, null);
		friendListView = (ListView) layout.findViewById(R.id.listViewFriendFragmentPopup);
		friendListView.addHeaderView(listHeader);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBarFriendPopup);
		noContent = (TextView) layout.findViewById(R.id.textViewNoContentFriendPopup);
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

		// Half the arrow location is added to the anchor point, so an arrow at (120, 60) offsets
		// the popup by (60, 30) from the point.
		int OFFSET_X = arrowLoc[0]/2;                  
		int OFFSET_Y = arrowLoc[1]/2; 
		// A background drawable lets the popup close on outside touches or back presses on older
		// platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		showAsDropDown(layout, point.x + OFFSET_X, point.y + OFFSET_Y); 
	}

	public void startNewThread() {
		handler = new Handler();
		final UserFunctions function = new UserFunctions(act);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This blocking call runs on the worker thread, and its result is read only inside
				// the posted Runnable.
				final JSONArray jsonArr = function.getUsersRequest(userId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(jsonArr!=null){
							try {
								// The arrays are sized to the response length. If parsing fails
								// midway, the remaining slots keep their defaults of 0 and null.
								requestIdList = new int[jsonArr.length()];
								usersNameList = new String[jsonArr.length()];
								// The adapter answers each request by the id it holds as user id.
								ArrayList<UserDetails> requests = new ArrayList<UserDetails>();
								
								for(int i=0;i<jsonArr.length();i++){
									requestIdList[i]=jsonArr.getJSONObject(i).getInt("Id");
									usersNameList[i]=jsonArr.getJSONObject(i).getString("Name");
									UserDetails user = new UserDetails();
									user.setUserId(requestIdList[i]);
									user.setUserName(usersNameList[i]);
									requests.add(user);
								}
								// The progress bar is hidden before branching, so it is gone
								// whether the requests or the no-content text are shown.
								progressBar.setVisibility(View.GONE);
								if(requests.size()>0){
									friendListView.setVisibility(View.VISIBLE);
									friendRequestAdapter = new FriendRequestAdapter(act, userId, requests);
									friendListView.setAdapter(friendRequestAdapter);
								}else {
									// friendListView is still hidden from init, so only the
									// no-content text is visible.
									noContent.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								// A malformed element resets the popup to the no-content state and
								// drops any entries already parsed.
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
}
