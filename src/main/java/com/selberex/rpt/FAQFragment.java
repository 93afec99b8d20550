/*
 * Shows a list of question and answer pairs fetched from the server, with a footer button that
 * opens a dialog for submitting a new question. onCreate starts the fetch on a worker thread
 * before any view exists. The parsed arrays are handed to the main thread through the handler.
 * Because the result may arrive before or after onCreateView, both the posted runnable and
 * onActivityCreated call loadDataInAda. A null or empty result shows the no-content text instead.
 * The action bar offers share and return-to-main items.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adapter.FAQAdapter;
import com.dialog.SubmitFAQDialog;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FAQFragment extends SherlockFragment{
	private ListView listView;
	private TextView noContentFAQ;
	/**
	 * question[i] and answer[i] form one pair. Both arrays are written on the worker thread and
	 * read on the main thread.
	 */
	private String[] question;
	private String[] answer;
	private FAQAdapter adapter;
	private Button submitFAQButton;
	private ProgressBar progressBar;
	private Handler handler;
	private int userId;
	private String userName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before getFAQList, since the worker thread posts its results through it.
		handler = new Handler();
		getFAQList();	
		if(savedInstanceState == null){
			HashMap<String, String> userDetails = Utility.getUserDetails(getActivity());
			// Integer.parseInt throws NumberFormatException if the stored uid is missing or not a
			// number.
			userId = Integer.parseInt(userDetails.get("uid"));
			userName = userDetails.get("name");
		}
		else{
			userId = savedInstanceState.getInt("userId", 0);
			// The name is null if the saved bundle has no entry for it.
			userName = savedInstanceState.getString("name");
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
		outState.putString("name", userName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(R.string.faq);
		View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
		listView = (ListView)  rootView.findViewById(R.id.listView_faq_list);
		noContentFAQ = (TextView)  rootView.findViewById(R.id.notTextFAQ);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_faq);
		
		progressBar.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the list's space in the layout while the progress bar shows.
		listView.setVisibility(View.INVISIBLE);
		
		//-------------------To add the footer with the list view
		View submitView = inflater.inflate(R.layout.submit_faq_view, null);
		submitFAQButton = (Button) submitView.findViewById(R.id.button_submit);
		submitFAQButton.setOnClickListener(clickOn);
		// The footer is added before any setAdapter call, an order that older platform versions
		// require for addFooterView.
		listView.addFooterView(submitView);
		
		noContentFAQ.setVisibility(View.INVISIBLE);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Handles a fetch that finished first: a load posted before the views existed ends in the
		// NullPointerException caught in loadDataInAda, so this call shows the data.
		if(question != null){
			
			loadDataInAda();
		}
	}
	public void getFAQList(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				UserFunctions function =new UserFunctions(getActivity());
				JSONArray json = function.getFAQList();
				if(json != null){
					try {
						// Both arrays are sized to the response. If a JSONException stops the
						// loop, they keep that length and any entries left unfilled stay null.
						question = new String[json.length()];
						answer = new String[json.length()];
						for(int i =0; i < json.length();i++)
						{
							question[i] = json.getJSONObject(i).getString("Question");
							answer[i] = json.getJSONObject(i).getString("Answer");
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					// Reaching here means question was just assigned, so a zero-length response
					// takes the else branch and shows the no-content text.
					if(question.length > 0){
						handler.post(new Runnable(){
							public void run(){
								loadDataInAda();

							}
						});
					}
					else{
						handler.post(new Runnable(){
							public void run(){
								// The views do not exist before onCreateView.
								if(progressBar == null) return;
								progressBar.setVisibility(View.GONE);
								noContentFAQ.setVisibility(View.VISIBLE);

							}
						});
					}
				}
				else{
					// A null response shows the same no-content state as an empty one.
					handler.post(new Runnable(){
						public void run(){
							if(progressBar == null) return;
							progressBar.setVisibility(View.GONE);
							noContentFAQ.setVisibility(View.VISIBLE);

						}
					});
				}

			}

		}).start();
	}
	public void loadDataInAda(){
		try{
			// If the views are not bound yet, the NullPointerException is caught and nothing
			// changes; onActivityCreated calls this again later.
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			noContentFAQ.setVisibility(View.GONE);
			adapter = new FAQAdapter(getActivity(), question, answer);
			listView.setAdapter(adapter);
		}
		catch (NullPointerException exp) {
			exp.printStackTrace();
		}
	}
	////----------------------------------Send FAQ
	View.OnClickListener clickOn = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			Toast.makeText(getActivity(), "submit", 1000).show();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			SubmitFAQDialog cdd=new SubmitFAQDialog(getActivity(), 0,userId,userName);
			cdd.show();
			// The size is applied after show and fits the width to 6/7 of the screen; for example,
			// 1080 px gives 1080*6/7 = 925 px after integer division.
			cdd.getWindow().setLayout(screenWidth*6/7, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	};
	/*
	 *  To draw custom menu for the FAQ fragment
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
	 *  To set up options menu for the FAQ fragment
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
	 * Menu item for share the application
	 */
	MenuItem.OnMenuItemClickListener ShareButtonClickListener=new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,  getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};
	
	/* 
	 * To redirect to main page from the FAQ page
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
			getActivity().finish();
			return true;
		}
	};
	

	
}
