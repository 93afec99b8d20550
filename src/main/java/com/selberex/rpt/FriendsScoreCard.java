/*
 * Lets the user pick friends and compare their quiz scores with the user's own, either across all
 * subjects or for one subject. The friend-list button opens FriendsListDialog with this fragment
 * as its FriendNameListProvider. getFriendsName stores the chosen IDs plus the user's own ID and
 * calls getSubList, which fetches subjects on a worker thread and fills the spinner. Each spinner
 * selection calls startThreadLoadFriendsScore, whose result loadDataFriendsScore sorts and binds;
 * tapping a row for a single subject calls startLoadSubjectDetails, which shows per-set results in
 * a dialog. Worker threads fill the list fields and pass them to the main thread through handler,
 * and pDialog covers each score fetch.
 */
package com.selberex.rpt;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.adapter.FriendscoreCardAdapter;
import com.dialog.FriendSubjectDetailsDialog;
import com.dialog.FriendsListDialog;
import com.dialog.alertDialog;
import com.library.FriendScoreCardPOJO;
import com.library.UserFunctions;
import com.util.FriendNameListProvider;
import com.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this will represent your friend's scorecard list and scorecard details also.
 * 
 * */
public class FriendsScoreCard extends SherlockFragment implements
		FriendNameListProvider, AdapterView.OnItemSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Comma-separated IDs of the selected friends followed by the user's own ID, sent as the user
	 * list in every spinner-driven score request.
	 */
	private String userIdsListcms;
	private String userNamesListcms;
	private int userId;
	private String userName;
	private TextView txtName, txtEmail;
	private Handler handler;
	private ProgressDialog pDialog;
	/**
	 * subjectNameArr and subjectIdArr are parallel, so index i in both describes spinner position
	 * i; index 0 is the all-subjects entry with ID 0.
	 */
	private ArrayList<String> subjectNameArr;
	private ArrayList<Integer> subjectIdArr;
	private ArrayAdapter<String> subjectSpinnerAda;
	private Spinner subjectSpinner;
	private TextView selectedFriendsName;
	private LinearLayout lineardetails;
	private ProgressBar progressBar;
	private Button btnFriendList;
	/**
	 * The subject chosen in the spinner, reused when a row is tapped so that friend's details are
	 * fetched for the same subject.
	 */
	private int selectedSubjectId = 0;
	private ListView scoreListView;
	/**
	 * True while spinner position 0 is selected; row taps then show a warning instead of details.
	 */
	private boolean subjectAllIsSelected = true;
	/**
	 * friendsScoreList holds one row per user for the current spinner choice, and
	 * filteredScoreList holds one tapped user's rows per set.
	 */
	private ArrayList<FriendScoreCardPOJO> friendsScoreList;
	private ArrayList<FriendScoreCardPOJO> filteredScoreList;
	private FriendscoreCardAdapter friedsCardAdapter;
	private TextView noContent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HashMap<String, String> userDetails = Utility
				.getUserDetails(getActivity());
		// Fills in the user's name and email after onCreateView has bound txtName and txtEmail.
		txtName.setText(userDetails.get("name"));
		txtEmail.setText(userDetails.get("email"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// Created once and reused: each score fetch shows it, and the load, error and empty paths
		// dismiss it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage("Please wait...");
		if (savedInstanceState == null) {
			HashMap<String, String> userDetails = Utility
					.getUserDetails(getActivity());
			// The stored "uid" must be a decimal integer string, or parseInt throws.
			userId = Integer.parseInt(userDetails.get("uid"));
			userName = userDetails.get("name");
		} else {
			userId = savedInstanceState.getInt("userId", 0);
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

		View view = inflater.inflate(R.layout.fragment_friends_scorecard, null);
		txtName = (TextView) view.findViewById(R.id.textViewName);
		txtEmail = (TextView) view.findViewById(R.id.textViewEmail);
		View header = inflater.inflate(R.layout.list_view_friendscore, null);
		header.setBackgroundResource(R.color.maroon);
		scoreListView = (ListView) view
				.findViewById(R.id.listFriendScoreFragment);
		// The header takes list position 0, so data rows start at position 1 in onItemClick.
		scoreListView.addHeaderView(header);
		noContent = (TextView) view.findViewById(R.id.noContentFriendsScore);
		lineardetails = (LinearLayout) view
				.findViewById(R.id.linearLayoutDetails);
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressbarScoreFriends);
		selectedFriendsName = (TextView) view
				.findViewById(R.id.textViewSelectName);
		subjectSpinner = (Spinner) view.findViewById(R.id.spinnerSubject);
		subjectSpinner.setOnItemSelectedListener(this);
		btnFriendList = (Button) view.findViewById(R.id.buttonFriendList);
		btnFriendList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing this fragment as the provider is how the dialog's choice reaches
				// getFriendsName.
				FriendsListDialog dialog = new FriendsListDialog(
						getSherlockActivity(),FriendsScoreCard.this, userId);
				dialog.show();
			}
		});

		return view;
	}

	/* get list of subject available in data base */
	public void getSubList() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					final UserFunctions function = new UserFunctions(
							getActivity());
					// Runs on the worker thread; a null result leaves the spinner unchanged and
					// posts nothing.
					JSONArray json = function.getSubjectist();
					if (json != null) {
						try {
							// first item set all subject
							subjectIdArr = new ArrayList<Integer>();
							subjectNameArr = new ArrayList<String>();

							// Adding ID 0 with "All subject" first puts the all-subjects choice at
							// spinner position 0 and shifts each server subject to index i+1, so
							// the first server subject appears at position 1.
							subjectIdArr.add(0);
							subjectNameArr.add("All subject");
							for (int i = 0; i < json.length(); i++) {

								subjectIdArr.add(json.getJSONObject(i).getInt(
										"Id"));
								subjectNameArr.add(json.getJSONObject(i)
										.getString("Name"));
							}
						} catch (JSONException e) {
							// A malformed entry ends the loop, and the subjects read before it are
							// kept.
							e.printStackTrace();
						}
						if (subjectIdArr.size() > 0) {
							// The spinner adapter must be set on the main thread, so the lists are
							// handed over through handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadDataInAda();

								}
							});
						} else {
							showNotResponce();
						}

					}
				} catch (NullPointerException ex) {
					ex.printStackTrace();
					showNotResponce();
				}
			}
		}).start();
	}

	/** if any not responding issue occur this method called and dismiss dialog **/
	private void showNotResponce() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				pDialog.dismiss();

			}
		});
	}

	/**
	 * if any not responding issue occur this method called and hide listview and
	 * dismiss progress dialog
	 **/
	private void showNotResponceFriends() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				pDialog.dismiss();
				scoreListView.setVisibility(View.INVISIBLE);

			}
		});
	}

	public void loadDataInAda() {
		try {
			pDialog.dismiss();
			subjectSpinnerAda = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_item, subjectNameArr);
			// Setting the adapter normally makes the spinner report position 0, which starts the
			// all-subjects score load in onItemSelected.
			subjectSpinner.setAdapter(subjectSpinnerAda);
		} catch (NullPointerException exp) {
			exp.printStackTrace();
		}
	}

	/** calling for get list of selected friends score **/
	public void startThreadLoadFriendsScore(final String userIdsCSV,
			final String subjectIdCSV, final int isConsolidate) {
		// Shown on the main thread before the worker starts; the paths below dismiss it through
		// handler.
		pDialog.show();
		final UserFunctions function = new UserFunctions(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isConsolidate is 1 for spinner selections and 0 for one friend's details, so the
				// same request serves both screens.
				final JSONArray jsonArr = function.getSelectedFriendsScore(
						userIdsCSV, subjectIdCSV, isConsolidate);
				if (jsonArr != null) {
					friendsScoreList = new ArrayList<FriendScoreCardPOJO>();

					try {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject json = jsonArr.getJSONObject(i);
							FriendScoreCardPOJO friendsCard = new FriendScoreCardPOJO();
							friendsCard.setUserId(json.getInt("UserId"));
							friendsCard.setUserName(json.getString("Name"));
							friendsCard.setCity(json.getString("City"));
							friendsCard.setTimeTaken(json.getInt("Time"));
							friendsCard.setAnsweredQues(json
									.getInt("AnsweredQuestion"));
							friendsCard.setNoOfQues(json
									.getInt("NoofQuestion"));
							friendsCard.setUnAttempted(json
									.getInt("UnAttemptQues"));
							// The score is derived from the answered and total question counts
							// through Utility and drives the descending sort in
							// loadDataFriendsScore.
							friendsCard.setScore(Utility
									.calculatePrecentageInt(
											json.getInt("AnsweredQuestion"),
											json.getInt("NoofQuestion")));
							
							friendsScoreList.add(friendsCard);
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						// Parsing stops at the bad entry, but the rows read before it remain, so
						// the check posted below can still show them after this hides the list.
						showNotResponceFriends();

					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							// An empty result hides the list instead of binding an empty one.
							if (friendsScoreList.size() >0) {
								loadDataFriendsScore();

							} else {
								scoreListView.setVisibility(View.INVISIBLE);
								showNotResponceFriends();
							}

						}
					});
				} else {
					// Hides the list on the UI thread, as views may not be touched here.
					showNotResponceFriends();

				}

			}
		}).start();
	}

	/** load data in list view **/
	public void loadDataFriendsScore() {
		try {
			pDialog.dismiss();
			scoreListView.setVisibility(View.VISIBLE);
			Comparator<FriendScoreCardPOJO> comparator = new Comparator<FriendScoreCardPOJO>() {
				
				@Override
				public int compare(FriendScoreCardPOJO a, FriendScoreCardPOJO b) {
					// Comparing b to a puts the highest score first, so scores 40, 85, 60 become
					// 85, 60, 40.
					return b.getScore().compareTo(a.getScore());
				}
			};
			// Sorting in place before the adapter wraps the list keeps each row's position equal
			// to its list index plus one for the header, which onItemClick relies on.
			Collections.sort(friendsScoreList,comparator);
			friedsCardAdapter = new FriendscoreCardAdapter(getActivity(),
					friendsScoreList);
			scoreListView.setAdapter(friedsCardAdapter);
			scoreListView.setOnItemClickListener(this);
		} catch (NullPointerException nll) {
			nll.printStackTrace();
		}

	}

	/** for get all friends selected subject details **/
	public void startLoadSubjectDetails(final String userIdsCSV,
			final String subjectIdCSV, final int isConsolidate) {
		pDialog.show();
		final UserFunctions function = new UserFunctions(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the same request as the score list, but for one user and one subject
				// without consolidation, so each entry describes a set rather than a user.
				final JSONArray jsonArr = function.getSelectedFriendsScore(
						userIdsCSV, subjectIdCSV, isConsolidate);
				if (jsonArr != null) {
					filteredScoreList = new ArrayList<FriendScoreCardPOJO>();

					try {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject json = jsonArr.getJSONObject(i);
							FriendScoreCardPOJO friendsCard = new FriendScoreCardPOJO();
							// These entries carry "SetName" instead of a user ID, name and score.
							friendsCard.setSetName(json.getString("SetName"));
							friendsCard.setCity(json.getString("City"));
							friendsCard.setTimeTaken(json.getInt("Time"));
							friendsCard.setAnsweredQues(json
									.getInt("AnsweredQuestion"));
							friendsCard.setNoOfQues(json
									.getInt("NoofQuestion"));
							friendsCard.setUnAttempted(json
									.getInt("UnAttemptQues"));
							filteredScoreList.add(friendsCard);
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						showNotResponce();

					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (filteredScoreList.size() >0) {
								loadingSubjectDetails();

							} else {
								// Empty details only dismiss the progress dialog and leave the
								// score list as it was.
								showNotResponce();
							}

						}
					});
				} else {
					showNotResponce();

				}

			}
		}).start();
	}

	/** after getting subject details load data in dialog **/
	public void loadingSubjectDetails() {
		try {
			pDialog.dismiss();
			FriendSubjectDetailsDialog dialog = new FriendSubjectDetailsDialog(
					getSherlockActivity(), filteredScoreList);
			dialog.show();
		} catch (NullPointerException nll) {
			nll.printStackTrace();
		}
	}

	/* get selected friend names and ids */
	@Override
	public void getFriendsName(String names, String ids) {
		try {
			// A blank selection keeps the previous IDs and names, but the subjects are still
			// reloaded; otherwise IDs "5,9" with userId 3 give "5,9,3", so the user's own score is
			// listed with the friends'.
			if (!TextUtils.isEmpty(ids.trim())) {
				userIdsListcms = ids + "," + userId;
				userNamesListcms = names;
			}
			
			Log.v("Friends Score:  ", "names: " + names + " ids: " + ids);

			selectedFriendsName.setText(userNamesListcms);
			getSubList();
		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();

		} catch (NullPointerException ill) {
			ill.printStackTrace();
		}

	}

	/** subject spinner item selection **/
	@Override
	public void onItemSelected(AdapterView<?> ada, View view, int pos,
			long arg3) {

		// Position 0 sends every ID in subjectIdArr, including the leading 0, each followed by a
		// comma, so IDs 0, 4 and 7 give "0,4,7,".
		if (pos == 0) {
			try {
				subjectAllIsSelected = true;
				String subjectIdsCSV = "";
				for (Integer subjectId : subjectIdArr) {
					subjectIdsCSV = subjectIdsCSV + subjectId + ",";
				}
				startThreadLoadFriendsScore(userIdsListcms, subjectIdsCSV, 1);

			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();

			} catch (NullPointerException ill) {
				ill.printStackTrace();
			}

		} else {
			try {
				subjectAllIsSelected = false;
				// Stored for later row taps; with IDs 0, 4 and 7, position 2 sends "7".
				selectedSubjectId = subjectIdArr.get(pos);
				String subjectId = String.valueOf(subjectIdArr.get(pos));

				startThreadLoadFriendsScore(userIdsListcms, subjectId, 1);

			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();

			} catch (NullPointerException ill) {
				ill.printStackTrace();
			}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {
		
	}

	/** clicking on score list items **/

	@Override
	public void onItemClick(AdapterView<?> ada, View view, int position,
			long ids) {

		// Details need a single subject, so with all subjects selected only a warning is shown.
		if (subjectAllIsSelected) {
			alertDialog.showDialog(getActivity(),
					getString(R.string.list_select_warn));
		} else {
			try {
				// position 0 is the list header
				FriendScoreCardPOJO friendScore = friendsScoreList
						.get(position-1);
				// Tapping the first data row, position 1, picks friendsScoreList index 0 and
				// fetches that user's details for selectedSubjectId.
				startLoadSubjectDetails(String.valueOf(friendScore.getUserId()),
						String.valueOf(selectedSubjectId), 0);
			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
			} catch (NullPointerException ill) {
				ill.printStackTrace();
			}
		}
	}
}
