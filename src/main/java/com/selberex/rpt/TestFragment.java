/*
 * Shows the question sets of one subject in a grid, with the subject id and name taken from the
 * arguments or from restored state. dbLoader reads sets from the local database; if it finds none,
 * startNewThread fetches them from the server on a background thread and posts the outcome back
 * through handler. Both paths fill questionSets, which loadDataInlistView gives to the adapter and
 * onItemClick reads by position. onItemClick then launches StartTestActivity with the subject and
 * set details in a "data" bundle. onSaveInstanceState stores userId, subId and subName under the
 * keys that onCreate reads back.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adapter.TestSetAdapter;
import com.dialog.InstructionDialog;
import com.library.DatabaseHandler;
import com.library.QuestionSetPOJO;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class TestFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private GridView testGridView;
	private ProgressBar progressBar;
	/**
	 * Null until a load assigns it; onActivityCreated treats a non-null list as already loaded and
	 * reuses it when the view is rebuilt while this instance keeps its fields.
	 */
	ArrayList<QuestionSetPOJO> questionSets;
	private int userId;
	private int subjectId;
	private String subjectName;
	private DatabaseHandler db;
	private Handler handler;
	private TestSetAdapter testAdapter;
	private TextView noContent;

	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};
	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			// Restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the message "restart", then
			// finishes the hosting activity.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("message", "restart");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			getActivity().finish();
			return true;
		}
	};

	MenuItem.OnMenuItemClickListener InstructionButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		
		public boolean onMenuItemClick(MenuItem item) {
			
			InstructionDialog dialog = new InstructionDialog(getActivity(), getString(R.string.instruction_text));
			dialog.show();
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("testFragment", "Oncreate====");
		db = DatabaseHandler.getInstance(getActivity());
		// On first creation the values come from the stored user details and the arguments, and on
		// recreation from the saved keys. parseInt throws NumberFormatException if "uid" is
		// missing or not a decimal integer.
		if (savedInstanceState == null) {
			HashMap<String, String> user = Utility.getUserDetails(getActivity());
			userId = Integer.parseInt(user.get("uid"));
			// An absent "subId" argument gives subject 0.
			subjectId = getArguments().getInt("subId", 0);
			subjectName = getArguments().getString("subName");
		} else {

			userId = savedInstanceState.getInt("userId", 0);
			subjectId = savedInstanceState.getInt("subId");
			subjectName = savedInstanceState.getString("subName");
		}
		handler = new Handler();
	}

	/**
	 * Builds a new list of QuestionSetPOJO from the id, name, duration and noof_question columns
	 * of db.getTestSet(subjectId) and returns the row count. A null cursor returns 0 and leaves
	 * questionSets unchanged.
	 */
	public int dbLoader() {
		int count = 0;
		Cursor cur = db.getTestSet(subjectId);
		if (cur != null) {
			questionSets = new ArrayList<QuestionSetPOJO>();
		
			cur.moveToFirst();
			count = cur.getCount();
			for (int i = 0; i < count; i++) {
				QuestionSetPOJO questionSet = new QuestionSetPOJO();
				questionSet.setSetId(cur.getInt(cur.getColumnIndex("id")));
				questionSet.setSetName(cur.getString(cur.getColumnIndex("name")));
				questionSet.setDuration(cur.getInt(cur.getColumnIndex("duration")));
				questionSet.setNoOfQuestion(cur.getInt(cur.getColumnIndex("noof_question")));
				questionSets.add(questionSet);
				cur.moveToNext();
			}
			
			cur.close();
		}
		return count;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
		outState.putInt("subId", subjectId);
		outState.putString("subName", subjectName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		Log.v("testFragment", "OnCreateView====");
		ActionBar actionbar = getSherlockActivity().getSupportActionBar();
		// The title is the subject name, a space, then the set string resource.
		actionbar.setTitle(subjectName + " "
				+ getResources().getString(R.string.set));
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		
		View view = inflater.inflate(R.layout.fragment_test, container, false);
		testGridView = (GridView) view.findViewById(R.id.gridViewTestFragment);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		noContent = (TextView) view.findViewById(R.id.textViewNoContentTest);
		// Start in the loading state until one of the load paths finishes.
		progressBar.setVisibility(View.VISIBLE);
		testGridView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A list kept from an earlier load is shown again without reading the database.
		if (questionSets != null) {
			loadDataInlistView();
		} else {
			int count = dbLoader();
			Log.v("DB count Test Set===", "count==" + count);
			// With no local rows, fall back to the server fetch.
			if (count > 0) {
				loadDataInlistView();
			} else {
				startNewThread();
			}
		}
	}

	/**
	 * Creates the UserFunctions on the main thread while the activity is attached. The fetch
	 * result is assigned on the worker thread, and the size check and all view changes happen on
	 * the main thread through handler.
	 */
	public void startNewThread() {
		// fetching data from server
		final UserFunctions function = new UserFunctions(getActivity());
		new Thread(new Runnable() {

			public void run() {
				questionSets = function.getQuestionSet(subjectId);
				
				
				handler.post(new Runnable() {
					
					public void run() {
						// An empty result hides the grid and the progress bar and shows the
						// no-content text.
						if (questionSets.size() > 0) {
							loadDataInlistView();
						} else {
							testGridView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);

							
						}
					}
				});
			}
		}).start();

	}

	/**
	 * Sets the click listener here, together with the adapter, so clicks are only handled once
	 * questionSets has been filled.
	 */
	public void loadDataInlistView() {
		try {
			progressBar.setVisibility(View.GONE);
			testGridView.setVisibility(View.VISIBLE);
			testAdapter = new TestSetAdapter(getActivity(), questionSets);
			testGridView.setOnItemClickListener(this);
			testGridView.setAdapter(testAdapter);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Shows the chosen set's name, then starts StartTestActivity with the subject and set details.
	 * The id, name and duration of the set at the clicked position go into one bundle stored under
	 * the "data" extra.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(getActivity(), questionSets.get(position).getSetName(),
				100).show();
		Intent intent = new Intent(getActivity(), StartTestActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("subId", subjectId);
		bundle.putString("subName", subjectName);
		bundle.putInt("setId", questionSets.get(position).getSetId());
		bundle.putString("setName", questionSets.get(position).getSetName());
		bundle.putInt("setDuration", questionSets.get(position).getDuration());
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first leaves only the three items added here.
		menu.clear();
		menu.add("Menu").setOnMenuItemClickListener(this.MenuButtonClickListener)
		.setIcon(R.drawable.menu_grid)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		menu.add("Instruction").setOnMenuItemClickListener(InstructionButtonClickListener)
		.setIcon(R.drawable.instruction).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		menu.add("Share").setOnMenuItemClickListener(this.ShareButtonClickListener)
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

	@Override
	public void onDetach() {
		super.onDetach();
		// Closes the shared database handle obtained in onCreate.
		db.close();
	}

}
