/*
 * Shows a subject's PTR names as a list, fetched from the service on a background thread. onCreate
 * restores the subject id and name, and onCreateView shows only the progress bar.
 * onActivityCreated either reuses names this instance already holds or starts the fetch, whose
 * result is posted back through the handler to loadDataInlistView. The options menu offers a
 * return to the dashboard, the instructions dialog and Share.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dialog.InstructionDialog;
import com.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the PTR entries of one subject by name. On first creation it needs the arguments subId
 * and subName.
 */
public class PTRFragment extends SherlockFragment {

	private ListView			listView;
	private ProgressBar			progressBar;
	private TextView			noContent;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there, where views may
	 * be changed.
	 */
	private Handler				handler;
	private int					subjectId;
	private String				subjectName;
	/**
	 * null means "not loaded yet", so a view rebuilt from the back stack reuses the names.
	 */
	private ArrayList<String>	ptrNames;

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
			MainFragment mainFragment = new MainFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Empties the whole back stack, so Back on the dashboard does not return here.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, mainFragment, MainActivity.MAIN_FRAGMENT);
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
		// On first creation the arguments must be set, or getArguments() returns null and this
		// throws; a missing subId gives 0.
		if (savedInstanceState == null) {
			subjectId = getArguments().getInt("subId", 0);
			subjectName = getArguments().getString("subName");
		} else {
			// After recreation the values come from onSaveInstanceState, not from the arguments.
			subjectId = savedInstanceState.getInt("subId");
			subjectName = savedInstanceState.getString("subName");
		}
		handler = new Handler();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("subId", subjectId);
		outState.putString("subName", subjectName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		ActionBar actionbar = getSherlockActivity().getSupportActionBar();
		// A null subject name shows as the word null in the title.
		actionbar.setTitle(subjectName + " " + getResources().getString(R.string.ptr));
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		// The media layout holds the same three views: a list, a progress bar and an empty text.
		View view = inflater.inflate(R.layout.fragment_media, container, false);
		listView = (ListView) view.findViewById(R.id.listViewVideo);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_video);
		noContent = (TextView) view.findViewById(R.id.textViewNoMedia);
		noContent.setText(R.string.ptr_no_content);
		// Only the progress bar shows until loadDataInlistView chooses between the list and the
		// empty text.
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ptrNames survives when this same instance rebuilds its view from the back stack, so the
		// service is not called again.
		if (ptrNames != null) {
			loadDataInlistView();
		} else {
			startNewThread();
		}
	}

	/**
	 * Fetches the subject's PTR entries off the main thread and posts the result to the views.
	 */
	public void startNewThread() {
		// Built here on the main thread, so the worker thread itself never calls getActivity().
		final UserFunctions function = new UserFunctions(getActivity());
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<String> names = new ArrayList<String>();
				// A null reply leaves names empty, which shows the no-content text.
				JSONArray json = function.getPTRList(subjectId);
				if (json != null) {
					try {
						// A JSONException stops the loop but keeps the names read so far. With
						// three entries where the second has no Name, getString throws and only
						// the first is shown.
						for (int i = 0; i < json.length(); i++) {
							names.add(json.getJSONObject(i).getString("Name"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The list is handed over only on the main thread, so the worker never touches
				// ptrNames or the views.
				handler.post(new Runnable() {
					public void run() {
						ptrNames = names;
						loadDataInlistView();
					}
				});
			}
		}).start();
	}

	/**
	 * Shows the names, or the no-content text when there are none.
	 */
	public void loadDataInlistView() {
		try {
			progressBar.setVisibility(View.GONE);
			// An empty list, whether from a null reply, a parse failure or no entries, takes the
			// no-content branch.
			if (ptrNames.size() > 0) {
				// The adapter wraps ptrNames itself, so later changes to that list would show in
				// the rows.
				listView.setAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1, ptrNames));
				listView.setVisibility(View.VISIBLE);
				noContent.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noContent.setVisibility(View.VISIBLE);
			}
		} catch (NullPointerException ex) {
			// The fragment left its activity before the reply arrived.
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the previous screen, so only these three show.
		menu.clear();
		// Added in this order, so Menu comes first when the action bar has room for all three.
		menu.add("Menu").setOnMenuItemClickListener(this.MenuButtonClickListener)
		.setIcon(R.drawable.menu_grid)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Instruction").setOnMenuItemClickListener(InstructionButtonClickListener)
		.setIcon(R.drawable.instruction).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Share").setOnMenuItemClickListener(this.ShareButtonClickListener)
		.setIcon(R.drawable.social_share)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

}
