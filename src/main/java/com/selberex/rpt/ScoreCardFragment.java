/*
 * Shows the current user's scores grouped by subject, one list row per subject. onCreate resolves
 * the user id and creates a Handler on the main thread. onActivityCreated either starts a
 * background fetch or, if this instance already holds fetched rows, rebuilds the list straight
 * away. The fetch hands its result back through that Handler, so all view changes happen on the
 * main thread. loadDataInlistView groups the raw rows into two maps keyed by subject name; the
 * merged records feed the adapter, and a tapped row looks up its raw rows by subject name to show
 * them in a dialog.
 */
package com.selberex.rpt;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.adapter.ConsilatedSubjectScoreCardAda;
import com.dialog.SubjectDetailsDialog;
import com.library.DatabaseHandler;
import com.library.ScoreCardPOJO;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ScoreCardFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Stays null until the worker thread assigns it, and onActivityCreated treats null as "not
	 * fetched yet". The assignment happens on the worker thread, but the value is read only inside
	 * the posted runnable or in later lifecycle calls.
	 */
	ArrayList<ScoreCardPOJO> scoreList;
	/**
	 * Holds one merged record per subject, in HashMap key order rather than fetch order. A list
	 * position minus one (for the header) indexes into it.
	 */
	ArrayList<ScoreCardPOJO> filteredScoreList;
	ConsilatedSubjectScoreCardAda scoreAdapter;
	private ProgressBar progressBar;
	private int userId;
	private TextView txtName;
	private TextView txtEmail;
	private ListView scoreListView;
	private TextView noContent;
	private LinearLayout lineardetails;
	/******************* Consolidate score array ************************/

	private HashMap<String, ArrayList<ScoreCardPOJO>> subjectConMap;
	/**
	 * Both subject maps are rebuilt on every loadDataInlistView call. subjectConMap keeps every
	 * raw row of a subject for the details dialog; this map keeps one record per subject that
	 * absorbs those rows through AddScore.
	 */
	private HashMap<String, ScoreCardPOJO> consolidateSubject;
	private Handler handler;
	private ArrayAdapter<String> subjectSpinnerAda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// The "uid" entry must be a decimal integer string, or parseInt throws and creation
			// fails.
			userId = Integer.parseInt(Utility.getUserDetails(getActivity())
					.get("uid"));
		} else {
			// Defaults to 0 if the bundle lacks the key.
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
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setTitle(
				R.string.score_card);
		View rootView = inflater.inflate(R.layout.fragment_scrorecard,
				container, false);
		View listViewHeader = (View) inflater.inflate(
				R.layout.consilated_subject_list, null);
		listViewHeader.setBackgroundColor(getResources().getColor(
				R.color.maroon));
		scoreListView = (ListView) rootView
				.findViewById(R.id.listViewScoreFragment);
		// The header occupies list position 0, so adapter item i appears at position i + 1.
		scoreListView.addHeaderView(listViewHeader);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressbarScore);
		noContent = (TextView) rootView
				.findViewById(R.id.textViewNoContentScore);
		txtName = (TextView) rootView.findViewById(R.id.textViewName);
		txtEmail = (TextView) rootView.findViewById(R.id.textViewEmail);
		lineardetails = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutDetails);

		// The view starts in the loading state. The later paths switch to either the
		// details-and-list state or the no-content text.
		progressBar.setVisibility(View.VISIBLE);
		lineardetails.setVisibility(View.GONE);
		noContent.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If this instance already fetched the scores, rebuild the views from them instead of
		// fetching again; none fetched shows the no-content text again.
		if (scoreList == null) {
			startNewThread();
		} else if (scoreList.size() > 0) {
			loadDataInlistView();
		} else {
			progressBar.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
		}
	}

	public void startNewThread() {
		final UserFunctions function = new UserFunctions(getActivity());
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// The fetch runs off the main thread. Its result is touched only inside the
				// runnable posted at the next step, which runs on the main thread.
				scoreList = function.getScoreByUserId(userId);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (scoreList.size() > 0) {
							loadDataInlistView();
						} else {
							progressBar.setVisibility(View.GONE);
							noContent.setVisibility(View.VISIBLE);
							lineardetails.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		th.start();
	}

	/**
	 * Example: the rows [Math r1, Physics r2, Math r3] give subjectConMap {Math:[r1,r3],
	 * Physics:[r2]}. They also give consolidateSubject {Math: a new record after AddScore(r1) and
	 * AddScore(r3), Physics: a new record after AddScore(r2)}, so the list shows two rows.
	 */
	public void loadDataInlistView() throws NullPointerException {
		try {
			subjectConMap = new HashMap<String, ArrayList<ScoreCardPOJO>>();
			consolidateSubject = new HashMap<String, ScoreCardPOJO>();

			progressBar.setVisibility(View.GONE);
			noContent.setVisibility(View.GONE);
			lineardetails.setVisibility(View.VISIBLE);

			for (int i = 0; i < scoreList.size(); i++) {
				//***************checking key and data to map *****************
				if (!subjectConMap.containsKey(scoreList.get(i).getSubjectName())) {
					ArrayList<ScoreCardPOJO> subjectArrayList = new ArrayList<ScoreCardPOJO>();
					subjectArrayList.add(scoreList.get(i));
					subjectConMap.put(scoreList.get(i).getSubjectName(),
							subjectArrayList);
					// The merged record starts empty and absorbs the first row through AddScore,
					// the same way later rows are absorbed at the else branch.
					ScoreCardPOJO pojo = new ScoreCardPOJO();
					pojo.AddScore(scoreList.get(i));
					consolidateSubject.put(scoreList.get(i).getSubjectName(),
							pojo);
				} else {
					subjectConMap.get(scoreList.get(i).getSubjectName()).add(
							scoreList.get(i));
					consolidateSubject.get(scoreList.get(i).getSubjectName())
							.AddScore(scoreList.get(i));
				}
			}
			//**********add the values to resettled array**************
			 filteredScoreList = new ArrayList<ScoreCardPOJO>();
			// keySet iteration order is unspecified, so the row order on screen can differ from
			// the order the rows were fetched in.
			Set<String> keys = consolidateSubject.keySet();
			for (String key : keys) {
				filteredScoreList.add(consolidateSubject.get(key));
			}
			scoreAdapter = new ConsilatedSubjectScoreCardAda(getActivity(),
					filteredScoreList);
			
			scoreListView.setOnItemClickListener(this);
			scoreListView.setAdapter(scoreAdapter);

			// Name and email come from the local database, not from the fetched score rows.
			DatabaseHandler db = DatabaseHandler
					.getInstance(getSherlockActivity());
			HashMap<String, String> details = db.getUserDetails();
			txtName.setText(details.get("name"));
			txtEmail.setText(details.get("email"));

		} catch (NullPointerException e) {
			// A NullPointerException anywhere in grouping or binding switches the screen to the
			// no-content text and hides the details block.
			noContent.setVisibility(View.VISIBLE);
			lineardetails.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		try {
			
			// The position counts the header at 0, so subtracting 1 gives the index into
			// filteredScoreList. A tap on the header gives index -1, which throws
			// IndexOutOfBoundsException; that exception is caught below and no dialog opens.
			Log.v("Score card===setId==",filteredScoreList.get(position-1).getSubjectName()+" " + position);
			ArrayList<ScoreCardPOJO> pojoList = subjectConMap
					.get(filteredScoreList.get(position-1).getSubjectName());
			SubjectDetailsDialog dialog = new SubjectDetailsDialog(
					getSherlockActivity(), pojoList);
			dialog.show();
		} catch (IndexOutOfBoundsException exp) {
			exp.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
