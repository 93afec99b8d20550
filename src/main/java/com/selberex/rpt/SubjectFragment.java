/*
 * Shows the list of subjects in a grid, loaded first from the local database and, only if that
 * holds none, from a background fetch whose result is posted back to the main thread. dbLoader and
 * getSubList both fill the parallel arrays subId and subName. loadDataInAda hands the names to the
 * adapter, and onItemClick reads both arrays by grid position to open TestFragment. The view
 * starts with only the progress bar showing, and loadDataInAda or loadFail then replaces it with
 * the grid or the no-content text.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.adapter.SubjectAdapter;
import com.dialog.InstructionDialog;
import com.library.DatabaseHandler;
import com.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;

public class SubjectFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	/**
	 * Shared instance from DatabaseHandler.getInstance, closed again in onDetach.
	 */
	private DatabaseHandler db;
	private GridView gridView;
	private SubjectAdapter adapter;
	private ProgressBar progressBar;
	private TextView noContentTV;
	/**
	 * Created on the main thread in onCreate, so runnables posted from the fetch thread run where
	 * the views may be touched.
	 */
	private Handler handler;
	/**
	 * Parallel arrays: index i in both describes one subject, and because the adapter receives
	 * subName in the same order, a grid position is also an index here.
	 */
	private int subId[];
	private String subName[];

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
	/**
	 * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry, so the
	 * new MainFragment is left with nothing to go back to.
	 */
	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			MainFragment mainFragment = new MainFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, mainFragment, "main");
			ft.commit();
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
		db = DatabaseHandler.getInstance(getActivity());
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu below is never called for this fragment.
		setHasOptionsMenu(true);
		ActionBar actionbar = getSherlockActivity().getSupportActionBar();
		actionbar.setTitle(R.string.subject);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		Log.v("SubjectFragment", "OnCreateView====");
		View view = inflater.inflate(R.layout.fragment_subject, container,
				false);
		gridView = (GridView) view
				.findViewById(R.id.gridViewSubject);
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressBarSubject);
		noContentTV = (TextView) view.findViewById(R.id.notTextSubject);
		
	
		gridView.setOnItemClickListener(this);
		// Start in the loading state; the grid or the no-content text is only shown once a load
		// finishes.
		progressBar.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		noContentTV.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Copies the id and name columns of every row from db.getSubject into freshly sized arrays and
	 * returns the row count. For example, three rows give arrays of length 3 and a return of 3. A
	 * null cursor returns 0 and leaves the arrays as they were.
	 */
	public int dbLoader() {
		int count = 0;
		Cursor cur = db.getSubject();
		if (cur != null) {
			// Positions on the first row before reading; the loop then reads count rows, advancing
			// after each one.
			cur.moveToFirst();
			count = cur.getCount();
		
			subId = new int[count];
			subName = new String[count];
			for (int i = 0; i < count; i++) {
				subId[i] = cur.getInt(cur.getColumnIndex("id"));
				subName[i] = cur.getString(cur.getColumnIndex("name"));
				cur.moveToNext();
			}
			cur.close();
		}
		return count;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views that loadDataInAda and loadFail change already
		// exist.
		int count = dbLoader();
		Log.v("DB count=====", "db===" + count);
		if (count != 0) {
			loadDataInAda();
		} else {
			
			getSubList();
			

		}
	}

	/**
	 * Fetches the subject list off the main thread and copies each JSON object's "Id" and "Name"
	 * into the arrays. The view update is then posted through handler.
	 */
	public void getSubList() {

		new Thread(new Runnable() {
			
			public void run() {
				try {
					UserFunctions userFunction = new UserFunctions(getActivity());
					JSONArray sub = userFunction.getSubjectist();
					if (sub != null) {
						try {
							// If parsing throws part way, the entries after the failing index stay
							// 0 and null, and the length check below still sees the full array
							// length.
							subId = new int[sub.length()];
							subName = new String[sub.length()];
						
							for (int i = 0; i < sub.length(); i++) {
								// save subject in array
								subId[i] = sub.getJSONObject(i).getInt("Id");								
								subName[i] = sub.getJSONObject(i).getString("Name");
							
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A non-empty array shows the grid, while an empty array or a null result
						// shows the no-content text.
						if (subId.length > 0) {
							handler.post(new Runnable() {

								
								public void run() {
									loadDataInAda();
								}
							});
						
							
						} else {
							handler.post(new Runnable() {

								
								public void run() {
									loadFail();
								}
							});
						}

					} else {
						handler.post(new Runnable() {
							
							public void run() {
								loadFail();
							}
						});
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Swaps the progress bar for the grid and builds the adapter from subName alone; the matching
	 * ids stay in subId at the same indexes.
	 */
	public void loadDataInAda() {
		try {
			progressBar.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			noContentTV.setVisibility(View.GONE);
			
			adapter = new SubjectAdapter(getActivity(), subName);
			gridView.setAdapter(adapter);
		} catch (NullPointerException exp) {
			exp.printStackTrace();
		}

	}

	public void loadFail() {
		try{
		progressBar.setVisibility(View.GONE);
		noContentTV.setVisibility(View.VISIBLE);
	}catch(NullPointerException e){
		e.printStackTrace();
	}
	}

	/**
	 * Packs the subject id and name at the clicked position and opens TestFragment in the content
	 * frame. It does so only when no fragment tagged "testfrag" is found.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentTransaction tr = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		
			bundle.putInt("subId", subId[position]);			
			bundle.putString("subName", subName[position]);
		
		if (getActivity().getSupportFragmentManager().findFragmentByTag(
				"testfrag") == null) {
			TestFragment testfragment = new TestFragment();
			testfragment.setArguments(bundle);
			tr.replace(R.id.content_frame, testfragment, MainActivity.TEST_FRAGMENT);
			// Adding to the back stack lets the back key return to this subject grid.
			tr.addToBackStack(null);
			tr.commit();
		}
	}
	public void onBackPressed() {
		Log.v("subjectFragment==","backpress");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity or other fragments, so only these three
		// show.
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
		db.close();
	}

}
