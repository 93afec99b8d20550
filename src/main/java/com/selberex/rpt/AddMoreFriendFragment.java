/*
 * Lists every user the server returns for the current user id and lets the typed text filter them.
 * onActivityCreated starts a worker thread that fetches a JSON array; the parsing and the view
 * changes are posted back through the handler. A non-empty result is sorted by name and shown with
 * the search box. A null, empty or unparsable result hides the progress bar and shows the
 * no-content text. Two action bar items either share a fixed text or return to MainActivity.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adapter.AddMoreFriendsAdapter;
import com.adapter.ModelArrayAdapter;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AddMoreFriendFragment extends SherlockFragment{

	/**
	 * Created in startNewThread, which onActivityCreated calls on the main thread, so the
	 * runnables posted to it run there and may touch views.
	 */
	private Handler handler;
	private ListView friendListView;
	/**
	 * modelAdapter stays null until the first successful load, which is why the text watcher
	 * checks it before filtering.
	 */
	ModelArrayAdapter modelAdapter;private AddMoreFriendsAdapter friendAdapter;
	private ArrayList<UserDetails> userList;
	/**
	 * Taken from the stored user details on first creation and from the saved bundle after that;
	 * it is passed to both the server call and the adapter.
	 */
	private int userId;
	private EditText searchText;
	private ProgressBar progressBar;
	private TextView noContent;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// onCreateView has already run by this point, so every view the posted result handler
		// touches is bound.
		startNewThread();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState == null){
			HashMap<String, String> userDetails = Utility.getUserDetails(getActivity());
			// Integer.parseInt throws NumberFormatException if the stored uid is missing or not a
			// number.
			userId = Integer.parseInt(userDetails.get("uid"));
		}
		else{
			// Falls back to 0 if the bundle has no userId.
			userId = savedInstanceState.getInt("userId", 0);
		}
		
		
		
		
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		setHasOptionsMenu(true);
		View layout = inflater.inflate(R.layout.fragment_add_more_friend, null);
		friendListView = (ListView) layout.findViewById(R.id.listView_add_more_friend);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressbar_add_more_friend);
		noContent = (TextView) layout.findViewById(R.id.notTextAddMoreFriend);
		searchText = (EditText) layout.findViewById(R.id.editText_add_more_friend);
		searchText.addTextChangedListener(watcher);
		
		
		// Only the progress bar shows until the posted result handler picks the list or the
		// no-content text.
		progressBar.setVisibility(View.VISIBLE);
		friendListView.setVisibility(View.GONE);
		searchText.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		return layout;
	}

	/*
	 * To get the list of all users from the server
	 *  and show it in the list view
	 */
	public void startNewThread(){
		handler = new Handler();
		final UserFunctions function = new UserFunctions(getActivity());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A blocking server call, made off the main thread; a null result is handled in
				// the posted runnable.
				final JSONArray jsonArr = function.getAllUsersList(userId);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(jsonArr != null)
						{
							try{
								// A fresh list on each load replaces any earlier one.
								userList = new ArrayList<UserDetails>();
								for(int i =0; i<jsonArr.length();i++){
									UserDetails user =new UserDetails();
									// Each element must have Id, Name and EmailId; a missing key
									// throws JSONException, which drops the whole list and shows
									// the no-content text.
									user.setUserId(jsonArr.getJSONObject(i).getInt("Id"));
									user.setUserName(jsonArr.getJSONObject(i).getString("Name"));
									user.setEmail(jsonArr.getJSONObject(i).getString("EmailId"));
									userList.add(user);
								}
								if(userList.size()>0){
									loadDataInlistView();
								}
								else{
									// An empty array leaves the search box hidden, as onCreateView
									// set it.
									progressBar.setVisibility(View.GONE);
									noContent.setVisibility(View.VISIBLE);
									
								}
								
							}
							catch (JSONException e) {
								e.printStackTrace();
								progressBar.setVisibility(View.GONE);
								noContent.setVisibility(View.VISIBLE);
								searchText.setVisibility(View.GONE);
								
							}
						}
						else{
							// A null response is handled the same way as a failed parse.
							progressBar.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);
							searchText.setVisibility(View.GONE);							
						}
					}
				});
			}
		}).start();
	}
	
	
	/*
	 *To sort the user list from the server and show in the list view
	 */
	public void loadDataInlistView(){
		try{
		// Sorts userList in place, so the adapter built below gets the ordered list.
		Collections.sort(userList, comp);
		progressBar.setVisibility(View.GONE);
		searchText.setVisibility(View.VISIBLE);
		friendListView.setVisibility(View.VISIBLE);
		modelAdapter = new ModelArrayAdapter(getActivity(), userId,userList);
		
		friendListView.setAdapter(modelAdapter);
		// Re-applies any text already in the search box, so a filter typed before the load
		// finished still holds.
		modelAdapter.getFilter().filter(searchText.getText());
		}
		catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	/*
	 * To sort users alphabetically
	 */
	Comparator<UserDetails> comp = new Comparator<UserDetails>() {
        @Override
        public int compare(UserDetails u1, UserDetails u2) {
          // Both names are lowercased before comparing, so "alice" and "Bob" sort as alice, bob,
          // whereas plain compareTo would put "Bob" first.
          return u1.getUserName().toLowerCase().compareTo(u2.getUserName().toLowerCase());
        }
    };
    /* 
     * Restores the default action bar display options
     */
    @Override
    public void onDestroyView(){
		super.onDestroyView();
		ActionBar actionBar=getSherlockActivity().getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setCustomView(null);
	}
    
	/*
	 *  To draw custom menu for the add more friend fragment
	 */
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items already in the menu, so only these two items show while this
		// fragment is active.
		menu.clear();
		// The items have no ids; each click goes to its own listener, and onOptionsItemSelected
		// only defers to super.
		menu.add("Menu").setOnMenuItemClickListener(this.MenuButtonClickListener)
		.setIcon(R.drawable.menu_grid)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	
		menu.add("Share").setOnMenuItemClickListener(this.ShareButtonClickListener)
		.setIcon(R.drawable.social_share)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
	}

	/*
	 *  To set up options menu for the add more friend fragment
	 */
	
	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
	}
	
	/*
	 *  Menu item click
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/*
	 * To filter the loaded user list 
	 * 	as per the input given by the user
	 */
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text put back into the box after a screen change arrives before the list does;
			// loadDataInlistView applies it to the new adapter.
			if (modelAdapter != null)
				modelAdapter.getFilter().filter(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		
	};
	/* 
	 * Menu item for share the application
	 */
	MenuItem.OnMenuItemClickListener ShareButtonClickListener=new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Shares a fixed string resource as plain text through whichever app the user picks.
			sendIntent.putExtra(Intent.EXTRA_TEXT,  getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};
	/* 
	 * To redirect to main page from the add more friend page
	 */
	MenuItem.OnMenuItemClickListener MenuButtonClickListener=new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("message", "restart");
			// With CLEAR_TOP, an existing MainActivity in the task has the activities above it
			// finished and receives this intent with message "restart".
			intent.setFlags(
	                Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			// Finishes the hosting activity as well, so it does not remain behind MainActivity.
			getActivity().finish();
			return true;
		}
	};
}
