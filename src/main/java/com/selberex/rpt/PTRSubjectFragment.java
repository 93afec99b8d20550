/*
 * Shows a grid of subjects and opens PTRFragment for the one tapped. Subjects come from the local
 * database first, and a network fetch on a background thread runs only when the database yields no
 * rows. Either path fills the parallel arrays subId and subName, which are the state shared
 * between loading, binding and clicks. The result is posted to the main thread, where
 * loadDataInAda or loadFail swaps the progress bar for the grid or the empty-text view. The
 * options menu holds menu, instruction and share actions, and the database handler opened in
 * onCreate is closed in onDetach.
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

public class PTRSubjectFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	private GridView gridView;
	private SubjectAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the fetch thread run on the
	 * main thread and may touch views.
	 */
	private Handler handler;
	/**
	 * Parallel to subId: index i in both arrays describes the same subject, and both are replaced
	 * whole by dbLoader or getSubList.
	 */
	private String[] subName;
	private int[] subId;
	private TextView noContentTV;
	private DatabaseHandler db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = DatabaseHandler.getInstance(getActivity());
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setTitle(R.string.subject);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(false);
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_background));

		Log.v("SubjectFragment", "OnCreateView====");
		View rootview = inflater.inflate(R.layout.fragment_subject, container,
				false);
		gridView = (GridView) rootview.findViewById(R.id.gridViewSubject);
		progressBar = (ProgressBar) rootview
				.findViewById(R.id.progressBarSubject);
		noContentTV = (TextView) rootview.findViewById(R.id.notTextSubject);
		gridView.setOnItemClickListener(PTRSubjectFragment.this);
		// The progress bar stays on screen until one load path hides it, and the grid and
		// empty-text view both start hidden.
		progressBar.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		noContentTV.setVisibility(View.GONE);
		return rootview;
	}

	/**
	 * Copies the "id" and "name" columns of every row into fresh arrays and returns the row count.
	 * With a null cursor it returns 0 and leaves the arrays as they were. With an empty cursor
	 * both arrays get length 0 and the loop does not run.
	 */
	public int dbLoader() {
		Cursor cur = db.getSubject();
		int count = 0;
		if (cur != null) {
			cur.moveToFirst();
			count = cur.getCount();// getting total rows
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
		int loopcount = dbLoader();
		Log.v("DB count=====", "db===" + loopcount);
		// A count of zero, from either an empty result or a null cursor, falls through to the
		// network fetch; for example, 5 cached rows bind the grid at once.
		if (loopcount != 0)
			loadDataInAda();
		else
			getSubList();
	}

	/**
	 * Runs the request on a new thread, because UserFunctions does network work. The arrays are
	 * written from that thread, and only the view update is posted through handler. Any
	 * NullPointerException in the body is just logged, and then nothing is posted, so the progress
	 * bar stays visible.
	 */
	public void getSubList() {
		new Thread(new Runnable() {
			public void run() {
				try {
					UserFunctions userFunction = new UserFunctions(
							getActivity());
					JSONArray json = userFunction.getSubjectist();
					if (json != null) {
						try {
							// Both arrays are sized from json.length() before parsing, so the
							// check below depends only on how many entries the server sent. If
							// parsing fails partway, entries after the failure keep their defaults
							// of 0 and null.
							subId = new int[json.length()];
							subName = new String[json.length()];
							for (int i = 0; i < json.length(); i++) {
								subId[i] = json.getJSONObject(i).getInt("Id");
								subName[i] = json.getJSONObject(i).getString(
										"Name");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An empty JSON array ends in loadFail just as a null response does.
						if (subId.length > 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadDataInAda();
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadFail();
								}
							});
						}
					} else {
						handler.post(new Runnable() {
							@Override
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
	 * Builds the adapter from subName alone, while subId stays in the field for onItemClick to
	 * look up by position.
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

	/**
	 * Leaves the grid hidden and shows the empty-text view instead.
	 */
	public void loadFail() {
		try {
			progressBar.setVisibility(View.GONE);
			noContentTV.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		FragmentTransaction tr = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		// pos is an index into the adapter built from subName, so the same index picks the
		// matching id.
		bundle.putInt("subId", subId[pos]);
		bundle.putString("subName", subName[pos]);
		// A new PTRFragment is added only when no fragment tagged "ptr" is found. It goes on the
		// back stack, so Back returns to this grid.
		if (getActivity().getSupportFragmentManager()
				.findFragmentByTag("ptr") == null) {
			PTRFragment pt = new PTRFragment();
			pt.setArguments(bundle);
			tr.replace(R.id.content_frame, pt, MainActivity.PTR_FRAGMENT);
			tr.addToBackStack(null);
			tr.commit();
		}
	}

	public void onBackPressed() {
		Log.v("subjectFragment==", "backpress");
	}

	/* Action Bar Settings */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops any items added earlier by the activity or other fragments, leaving
		// only the three below.
		menu.clear();

		menu
				.add("Menu")
				.setOnMenuItemClickListener(MenuButtonClickListener)
				.setIcon(R.drawable.menu_grid)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu
				.add("Instruction")
				.setOnMenuItemClickListener(InstructionButtonClickListener)
				.setIcon(R.drawable.instruction)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu
				.add("Share")
				.setOnMenuItemClickListener(ShareButtonClickListener)
				.setIcon(R.drawable.social_share)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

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

	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			MainFragment mainFragment = new MainFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Popping the whole back stack inclusively before the replace leaves MainFragment with
			// nothing beneath it to go back to.
			fm.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, mainFragment, "main");
			ft.commit();
			return true;
		}
	};
	MenuItem.OnMenuItemClickListener InstructionButtonClickListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			InstructionDialog exam = new InstructionDialog(getActivity(),
					getString(R.string.instruction_text));

			exam.show();
			return true;
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		db.close();
	}

}
