/*
 * Runs one timed multiple-choice test: questions come from the local database or, when it has none
 * for the subject and set, from a background fetch, and are shown one at a time with four options.
 * Picking an option locks the options, colours the choice and the right answer, opens a feedback
 * dialog and adds to the correct count, while Next moves on and counts a question left unanswered.
 * A background thread posts one tick a second to the UI thread through the handler, and the test
 * is submitted when the clock reaches zero, when Finish is pressed or when Next is pressed on the
 * last question. Results go to the server when the network is available, and to the local database
 * otherwise or when the server returns no positive id; then the result screen opens.
 */
package com.selberex.rpt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dialog.ConfirmationDialog;
import com.dialog.InstructionDialog;
import com.dialog.SorryDialog;
import com.dialog.SubmitQueryDialog;
import com.dialog.WeldoneDialog;
import com.library.DatabaseHandler;
import com.library.QuestionPojo;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Registered as the listener for the start, Next and Finish buttons and for the answer group, so
 * onClick and onCheckedChanged are where user input arrives.
 */
public class StartTestActivity extends SherlockFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Questions of the chosen subject and set, in the order read; questionIndex points into it.
	 * Assigned either by dbLoader on the UI thread or by the fetch thread in startThread.
	 */
	private ArrayList<QuestionPojo> questionList;
	private RadioGroup radioGroup; // holds the four answer options
	private RadioButton rb1; // option a
	private RadioButton rb2; // option b
	private RadioButton rb3; // option c
	private RadioButton rb4; // option d
	private TextView question; // Question words
	private TextView questionHeader;
	private Button nextButton;
	private Button finishButton;
	/**
	 * Obtained once in onCreate and closed in onDestroy.
	 */
	private DatabaseHandler db;
	/**
	 * Kept in fields so submitResult can dismiss any feedback or query dialog still open before
	 * leaving.
	 */
	public WeldoneDialog weldoneDialog;
	public SorryDialog sorryDialog;
	public SubmitQueryDialog submitQueryDialog;
	/**
	 * Shown while the online submit runs, and dismissed when its result is posted back.
	 */
	private ProgressDialog progressDialog;

	private QuestionPojo pojo = null;// current question info
	/**
	 * Static, so it is shared by every instance of the activity; onCreate resets it to zero and
	 * then takes the saved value when there is one.
	 */
	private static int questionIndex;

	private int subjectId;
	private String subjectName;
	private int setId;
	private int userId;
	/**
	 * Seeded from the launching bundle, so a count carried in from outside is added to, not
	 * replaced.
	 */
	private int totalCorrectAnswered = 0;
	/**
	 * Grows by one for each question left with no answer on Next; submitResult adds the questions
	 * never reached.
	 */
	private int totalUnattemptQuestions = 0;
	/**
	 * In whole minutes, worked out in submitResult.
	 */
	private int totalTimeTaken=0;

	/**
	 * Set once the result screen is opened; after that a checked option is no longer scored.
	 */
	private boolean isExamFinished = false;
	private TextView timeTitleBar; // use for display time in custom actionbar
	private int testDuration; // duration in test in minutes
	private String setName;
	private String userName;

	private Handler handler; // posts work from background threads to the UI thread

	/**
	 * Seconds left on the clock. Set by the timer thread at start, decremented by ticks on the UI
	 * thread, and saved across re-creation.
	 */
	private int time;
	private volatile boolean isTimeLeft; // use for display time while test is enable

	// view
	private Button startTestButton;
	/**
	 * Shown first, then hidden once questions are ready, when the question scroll view takes its
	 * place.
	 */
	private LinearLayout questionInstructions;
	private ScrollView scrollViewMCQLL;
	private ProgressBar progressLoadingdata;
	/**
	 * Held in a field so its own confirm button can dismiss it.
	 */
	private ConfirmationDialog dialog;
	private ImageView imgAdvertise;// Advertise banner

	/**
	 * Binds the first views, reads the test parameters from the launching intent or from saved
	 * state, and marks an exam as running. It then either shows locally stored questions and
	 * starts the clock, or starts the fetch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_start_test);
		imgAdvertise = (ImageView) findViewById(R.id.image_advertize);

		Utility.startAdvertisementBanner(this, imgAdvertise);

		// set Title for test page
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.score_card);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_background));

		startTestButton = (Button) findViewById(R.id.button_start_test);
		progressLoadingdata = (ProgressBar) findViewById(R.id.progressbar_load_question_set);
		scrollViewMCQLL = (ScrollView) findViewById(R.id.scrollView_mcq_ll);

		questionInstructions = (LinearLayout) findViewById(R.id.questionInstructions);
		startTestButton.setOnClickListener(this);

		progressLoadingdata.setVisibility(View.VISIBLE);

		// Created here on the UI thread, so runnables posted by the fetch, submit and timer
		// threads run on it.
		db = DatabaseHandler.getInstance(this);
		handler = new Handler();
		// Reset before the branch below; only restored state sets another index.
		questionIndex = 0;
		// store data in global variables
		if (savedInstanceState == null) {

			// Fresh start: test parameters come from the "data" bundle of the intent, and the user
			// comes from stored details; a missing int defaults to zero.
			Bundle bundle = getIntent().getBundleExtra("data");
			HashMap<String, String> userDetails = Utility
					.getUserDetails(StartTestActivity.this);
			userId = Integer.parseInt(userDetails.get("uid"));
			userName = userDetails.get("name");
			subjectId = bundle.getInt("subId", 0);
			subjectName = bundle.getString("subName");
			setId = bundle.getInt("setId", 0);
			setName = bundle.getString("setName");
			testDuration = bundle.getInt("setDuration", 0);
			totalCorrectAnswered=bundle.getInt("correctAns", 0);

		} else {// bundle exist
			userId = savedInstanceState.getInt("userId", 0);
			subjectId = savedInstanceState.getInt("subId");
			subjectName = savedInstanceState.getString("subName");
			userName = savedInstanceState.getString("userName");
			setId = savedInstanceState.getInt("setId", 0);
			setName = savedInstanceState.getString("setName");
			testDuration = savedInstanceState.getInt("setDuration", 0);
			questionIndex = savedInstanceState.getInt("qIndex", 0);
			totalCorrectAnswered = savedInstanceState.getInt("correctAns", 0);
			// The clock goes on from the seconds that were left.
			time = savedInstanceState.getInt("time", 0);
			totalUnattemptQuestions = savedInstanceState.getInt("unAttempt", 0);
		}

		// Marks a test as under way; submitResult clears it, and the timer only auto-submits while
		// it is still set.
		MainActivity.isExamStartedLock = true;

		// load data from database if exist
		int count = dbLoader();
		Log.v("Start test db==", " count===" + count);
		// Zero rows, or no cursor at all, falls back to fetching the set in the background.
		if (count == 0)
			startThread();
		else {

			// The title bar must exist before the clock starts, because displayTime writes into
			// it.
			setTimeInActionBar();
			startTestTime(testDuration);

			// Runs before the question views are looked up below; setQuestion's null-pointer catch
			// covers that, and the later call fills the views.
			setQuestion();

			questionInstructions.setVisibility(View.GONE);
			progressLoadingdata.setVisibility(View.GONE);
			scrollViewMCQLL.setVisibility(View.VISIBLE);
		}
		rb1 = (RadioButton) findViewById(R.id.ans_option_radio_1);
		rb2 = (RadioButton) findViewById(R.id.ans_option_radio_2);
		rb3 = (RadioButton) findViewById(R.id.ans_option_radio_3);
		rb4 = (RadioButton) findViewById(R.id.ans_option_radio_4);
		question = (TextView) findViewById(R.id.question_text_view);
		questionHeader = (TextView) findViewById(R.id.question_text_view_header);
		finishButton = (Button) findViewById(R.id.finish_button);
		nextButton = (Button) findViewById(R.id.next_button);
		finishButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.ans_radio_group);
		radioGroup.setOnCheckedChangeListener(this);

		// dbLoader leaves a list here whenever the database returned a cursor, even an empty one;
		// setQuestion catches the index error an empty list gives.
		if (questionList != null) {
			setTimeInActionBar();

			setQuestion();
		}
	}

	/**
	 * Stores the same keys that onCreate's restore branch reads back; the question list itself is
	 * not saved and is loaded again in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("userId", userId);
		outState.putInt("subId", subjectId);
		outState.putString("subName", subjectName);
		outState.putString("userName", userName);
		outState.putInt("setId", setId);
		outState.putString("setName", setName);
		outState.putInt("setDuration", testDuration);
		outState.putInt("qIndex", questionIndex);
		outState.putInt("correctAns", totalCorrectAnswered);
		// Seconds left, so the clock resumes rather than restarting; startTestTime only reloads
		// the full duration when this is zero or less.
		outState.putInt("time", time);
		outState.putInt("unAttempt", totalUnattemptQuestions);

	}

	/**
	 * Called after onCreate, which has already bound radioGroup and set the listener that is
	 * swapped out here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The answer put back into the options was scored before the screen was made again, so
		// it is restored without the listener and only locks the options.
		radioGroup.setOnCheckedChangeListener(null);
		super.onRestoreInstanceState(savedInstanceState);
		radioGroup.setOnCheckedChangeListener(this);
		if (radioGroup.getCheckedRadioButtonId() != -1)
			enableRadio(false);
	}

	/*
	 * load the question data from database
	 */
	public int dbLoader() {

		// Returns the number of rows read, or zero when the database returns no cursor. Each row
		// becomes one QuestionPojo read by column name, and correct_answer is later compared
		// against option numbers one to four.
		int count = 0;
		Cursor cur = db.getQuestions(subjectId, setId);
		if (cur != null) {
			// Replaced on every call, even when the cursor has no rows, so questionList is then
			// empty rather than null.
			questionList = new ArrayList<QuestionPojo>();
			cur.moveToFirst();
			count = cur.getCount();
			for (int i = 0; i < count; i++) {
				QuestionPojo pojo = new QuestionPojo();
				pojo.setQuestionId(cur.getInt(cur.getColumnIndex("id")));
				pojo.setQuestion(cur.getString(cur
						.getColumnIndex("question_name")));
				pojo.setOption1(cur.getString(cur.getColumnIndex("option1")));
				pojo.setOption2(cur.getString(cur.getColumnIndex("option2")));
				pojo.setOption3(cur.getString(cur.getColumnIndex("option3")));
				pojo.setOption4(cur.getString(cur.getColumnIndex("option4")));

				pojo.setAnswer(cur.getInt(cur.getColumnIndex("correct_answer")));
				questionList.add(pojo);

				cur.moveToNext();
			}
			cur.close();
		}
		return count;
	}

	/**
	 * Fetches the set on a new thread and hands the list to the UI thread, where the screen either
	 * starts the test or reports that there are no questions.
	 */
	public void startThread() {
		final UserFunctions function = new UserFunctions(this);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Assigned off the UI thread, and read only inside the runnable posted below,
				// which runs after this assignment.
				questionList = function.getQuestionsData(subjectId, setId);

				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							questionInstructions.setVisibility(View.GONE);
							progressLoadingdata.setVisibility(View.GONE);
							// A null list throws here and lands in the catch below.
							if (questionList.size() > 0) {

								setTimeInActionBar();

								startTestTime(testDuration);

								setQuestion();

								scrollViewMCQLL.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(StartTestActivity.this,
										"No question available in this test",
										1000).show();

								scrollViewMCQLL.setVisibility(View.GONE);
								progressLoadingdata.setVisibility(View.GONE);

							}

						} catch (NullPointerException e) {
							e.printStackTrace();
							// The questions could not be fetched.
							Toast.makeText(StartTestActivity.this,
									"No question available in this test",
									Toast.LENGTH_SHORT).show();

							scrollViewMCQLL.setVisibility(View.GONE);
							progressLoadingdata.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * The start button is registered but does nothing here, and any view other than Next or Finish
	 * is ignored too.
	 */
	public void onClick(View v) {
		if (v.getId() != startTestButton.getId()) {
			if (v.getId() == nextButton.getId()) {
				moveToNextQuestion();
			} else if (v.getId() == finishButton.getId()) {
				submitResult();
			}
		}

	}

	/**
	 * On the last question, Next submits instead of moving.
	 */
	public void moveToNextQuestion() {
		if (questionIndex < questionList.size() - 1) {
			questionIndex++;
			setQuestion();
			clearQuestionDemostration();
			// The check state is read before clearCheck, so it still belongs to the question just
			// left; for example, skipping questions two and five adds two.
			if (radioGroup.getCheckedRadioButtonId() == -1)
				totalUnattemptQuestions++;
			// clearCheck reports the change to onCheckedChanged, which disables the options and
			// scores nothing since none is checked; enableRadio(true) afterwards turns them back
			// on, so this order matters.
			radioGroup.clearCheck();

			enableRadio(true);
		} else {
			submitResult();
		}

	}

	/**
	 * Disables all four options on any change, so each question takes one answer. Scoring runs
	 * only when an option is really checked, the exam has not finished and a question is shown,
	 * since clearCheck also lands here.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.v("checked change", "checked is changed here");
		enableRadio(false);

		if ((rb1.isChecked() || rb2.isChecked() || rb3.isChecked() || rb4
				.isChecked()) && !isExamFinished && pojo != null) {
			checkResult();
			sumCorrectAnswer();
		}
	}

	/**
	 * Adds one when the checked option matches the stored answer number. For example, answer 3
	 * with the third option checked raises the count; any other option, or an answer outside one
	 * to four, adds nothing.
	 */
	private void sumCorrectAnswer() {
		int result = pojo.getAnswer();
		switch (result) {
		case 1:
			if (rb1.isChecked())
				totalCorrectAnswered++;
			break;
		case 2:
			if (rb2.isChecked())
				totalCorrectAnswered++;
			break;
		case 3:
			if (rb3.isChecked())
				totalCorrectAnswered++;
			break;
		case 4:
			if (rb4.isChecked())
				totalCorrectAnswered++;
			break;
		default:
			break;
		}

	}

	/**
	 * Casts every child of the group to RadioButton, so the group must hold only radio buttons.
	 */
	public void enableRadio(boolean enabled) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			((RadioButton) radioGroup.getChildAt(i)).setEnabled(enabled);
		}
	}

	/**
	 * Check the Correct question answer
	 * */
	public void checkResult() {
		// Compares the checked button id with the stored answer. A match turns that option green
		// with the ok icon and opens the well-done dialog; a miss turns it red with the wrong icon
		// and hands over to demostrateTrueResult. With nothing checked, no branch runs.
		int result = pojo.getAnswer();
		// Check which radio button was clicked
		if (rb1.getId() == radioGroup.getCheckedRadioButtonId()) {
			if (result == 1) {

				rb1.setTextColor(Color.rgb(40, 133, 15));
				rb1.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);

				openWeldoneDialog();
			} else {

				rb1.setTextColor(Color.RED);
				rb1.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.wrong), null);
				demostrateTrueResult(result);
			}
		}

		else if (rb2.getId() == radioGroup.getCheckedRadioButtonId()) {
			if (result == 2) {

				rb2.setTextColor(Color.rgb(40, 133, 15));
				rb2.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);

				openWeldoneDialog();
			} else {

				rb2.setTextColor(Color.RED);
				rb2.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.wrong), null);

				demostrateTrueResult(result);
			}
		} else if (rb3.getId() == radioGroup.getCheckedRadioButtonId()) {
			if (result == 3) {

				rb3.setTextColor(Color.rgb(40, 133, 15));
				rb3.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);

				openWeldoneDialog();
			} else {

				rb3.setTextColor(Color.RED);
				rb3.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.wrong), null);

				demostrateTrueResult(result);
			}
		} else if (rb4.getId() == radioGroup.getCheckedRadioButtonId()) {
			if (result == 4) {

				rb4.setTextColor(Color.rgb(40, 133, 15));
				rb4.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);

				openWeldoneDialog();
			} else {

				rb4.setTextColor(Color.RED);
				rb4.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.wrong), null);
				demostrateTrueResult(result);
			}
		}

	}

	/**
	 * The dialog button reads Next unless the current question is the last one, where it reads
	 * Submit.
	 */
	public void openWeldoneDialog() {
		Log.v("Start Test", "OPenWeldoneDialog");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if (questionIndex < questionList.size() - 1)
			weldoneDialog = new WeldoneDialog(this, this, "Next");
		else
			weldoneDialog = new WeldoneDialog(this, this, "Submit");

		WindowManager.LayoutParams wmlp = weldoneDialog.getWindow().getAttributes();

		// Shifts the dialog down by a quarter of the screen height and sizes it to six sevenths of
		// the width; on a 1080 by 1920 screen that is an offset of 480 and a width of 925 pixels.
		wmlp.y = height / 4;
		weldoneDialog.show();
		weldoneDialog.getWindow().setLayout((width * 6) / 7,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Same placement and button label rule as openWeldoneDialog; the correct option number is
	 * passed on to the dialog.
	 */
	public void openSorryDialog(int option) {
		Log.v("Start Test", "OPenSorryDialog");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		if (questionIndex < questionList.size() - 1)
			sorryDialog = new SorryDialog(this, this, option, "Next");
		else
			sorryDialog = new SorryDialog(this, this, option, "Submit");

		WindowManager.LayoutParams wmlp = sorryDialog.getWindow().getAttributes();

		wmlp.y = height / 4;
		sorryDialog.show();
		sorryDialog.getWindow().setLayout((width * 6) / 7,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Demostrate the True Result of a Questions if user given wrong answer
	 * */
	public void demostrateTrueResult(int option) {

		// Marks the correct option green with the ok icon, then opens the sorry dialog; an option
		// outside one to four marks nothing, but the dialog still opens.
		try {
			if (option == 1) {

				rb1.setTextColor(Color.rgb(40, 133, 15));
				rb1.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);

			} else if (option == 2) {

				rb2.setTextColor(Color.rgb(40, 133, 15));
				rb2.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);

			} else if (option == 3) {

				rb3.setTextColor(Color.rgb(40, 133, 15));
				rb3.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);
			}

			else if (option == 4) {

				rb4.setTextColor(Color.rgb(40, 133, 15));
				rb4.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.ok), null);
			}
			openSorryDialog(option);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all four options to the maroon text and plus icon they show before an answer, undoing
	 * checkResult's colouring.
	 */
	public void clearQuestionDemostration() {
		try {
			rb1.setTextColor(getResources().getColor(R.color.maroon));
			rb2.setTextColor(getResources().getColor(R.color.maroon));
			rb3.setTextColor(getResources().getColor(R.color.maroon));
			rb4.setTextColor(getResources().getColor(R.color.maroon));
			rb1.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.plus), null);

			rb2.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.plus), null);

			rb3.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.plus), null);

			rb4.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.plus), null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * display the question on every click of "NEXT" button
	 * */
	public void setQuestion() {

		// Fills the header, question text and four lettered options from the question at
		// questionIndex, with the header counting from one: index 4 of 10 shows "Question: 5 of
		// 10". pojo is set first, so it changes even when the views are not bound yet.
		try {

			pojo = questionList.get(questionIndex);
			questionHeader.setText("Question: " + (questionIndex + 1) + " of "
					+ questionList.size());
			question.setText(pojo.getQuestion());
			rb1.setText("A. " + pojo.getOption1());
			rb2.setText("B. " + pojo.getOption2());
			rb3.setText("C. " + pojo.getOption3());
			rb4.setText("D. " + pojo.getOption4());

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Opens the query dialog for the question on screen, with the user's id and name; nothing
	 * happens before a question is shown.
	 */
	public void submitQuery() {
		if (pojo != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			submitQueryDialog = new SubmitQueryDialog(this,
					pojo.getQuestionId(), userId, userName, this);
			submitQueryDialog.show();
			submitQueryDialog.getWindow().setLayout((width * 6) / 7,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * When finish button is clicked on test page ,This function will called
	 * 
	 * */
	public void submitResult() {

		// Clears the exam lock first, so a timer tick that reaches zero after this no longer
		// submits.
		MainActivity.isExamStartedLock = false;
		// Stops the clock, so a test finished early is not submitted again when it runs out.
		isTimeLeft = false;

		// Whole minutes from integer division: a 30 minute test with 725 seconds left gives 725 /
		// 60 = 12, so 18 minutes taken. For a 10-question test left on the fourth with no answer,
		// the count below adds six unreached plus one, seven on top of earlier skips.
		totalTimeTaken = testDuration - time / 60; // total time taken by the
													// user for finish the
													// examination
		// The questions after the current one, and the current one when it has no answer.
		totalUnattemptQuestions = totalUnattemptQuestions
				+ (questionList.size() - (questionIndex + 1))
				+ (radioGroup.getCheckedRadioButtonId() == -1 ? 1 : 0);

		// Closes any feedback or query dialog still open, since the activity finishes once the
		// results are stored.
		if (weldoneDialog != null)
			weldoneDialog.dismiss();
		if (sorryDialog != null)
			sorryDialog.dismiss();
		if (submitQueryDialog != null)
			submitQueryDialog.dismiss();

		//Check Network Availability 
		if (Utility.isNetworkAvailable(this)) {  //Network Exist 
			Log.v("Network connection", "is avaliable network");
			try {
				// The progress dialog stays up until the submit thread posts its result back.
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("Submitting Test");
				progressDialog.show();
				submitOnLine();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		else { // network is not available
			localSubmitScore();
		}

	}

	/*
	 * save score and other info on server
	 */
	public void submitOnLine() throws Exception{
		// Sends the totals from a new thread, then on the UI thread treats a positive returned id
		// as accepted and opens the results. Zero or less stores the score in the local database
		// instead, which also opens the results.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				UserFunctions function = new UserFunctions(
						StartTestActivity.this);
				final int id = function.submitTestResult(userId, setId,
						totalCorrectAnswered, totalUnattemptQuestions,
						totalTimeTaken, questionList.size());

				if (handler != null) {
					handler.post(new Runnable() {
						public void run() {
							if (progressDialog != null)
								progressDialog.dismiss();
							if (id > 0) {
								Toast.makeText(StartTestActivity.this,
										"Submitted Successfully", 1000).show();

								navigateToResultFragment();
							}
							// not submitted to server, store the score in the
							// local database
							else {
								localSubmitScore();
							}
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * Stores the totals with the current date as text, then opens the results, so the test ends
	 * the same way offline.
	 */
	public void localSubmitScore() {
		db.insertScore(userId, setId, totalCorrectAnswered,
				totalUnattemptQuestions, totalTimeTaken, questionList.size(),
				new Date().toString());
		navigateToResultFragment();
	}

	/**
	 * Marks the exam finished, restores the plain action bar, passes the totals and the minutes
	 * taken to the result activity and finishes this one, so Back does not return to the test.
	 */
	public void navigateToResultFragment() {
		Intent intent = new Intent(StartTestActivity.this,
				TestResultActivity.class);

		isExamFinished = true;

		removeCustomActionBar();
		Bundle bundle = new Bundle();
		bundle.putInt("id", 1);
		bundle.putInt("setId", setId);
		bundle.putString("subName", subjectName);
		bundle.putString("setName", setName);
		bundle.putInt("correctQ", totalCorrectAnswered);
		bundle.putInt("unAttempt", totalUnattemptQuestions);
		bundle.putInt("totalQ", questionList.size());
		bundle.putString("date", new Date().toString());
		bundle.putInt("testDuration", totalTimeTaken);
		intent.putExtra("data", bundle);
		startActivity(intent);

		finish();
	}

	/**
	 * The parameter is in minutes: time is set to minutes * 60 seconds.
	 * For example, a 30 minute set gives 1800 one-second ticks. Seconds left from before the
	 * screen was made again are kept.
	 */
	public void startTestTime(final int testDurationMinutes) {
		// The worker thread only schedules: each loop posts one tick and sleeps a second, so time
		// is only decremented on the UI thread. The loop ends within about a second of isTimeLeft
		// turning false.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isTimeLeft = true;
				if (time <= 0)
					time = testDurationMinutes * 60;
				while (isTimeLeft) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							time--;
							displayTime(time);

							// onDestroy clears isTimeLeft, so a test the user has left is
							// never submitted, even by a tick posted before it.
							if (time <= 0 && isTimeLeft) {
								// Cleared before submitting so that ticks already queued cannot
								// submit again; the lock is already false once submitResult has
								// run from a button.
								isTimeLeft = false;
								if (MainActivity.isExamStartedLock) {

									submitResult();
								}

							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Writes the progress and the time left into the custom title bar, which setTimeInActionBar
	 * must have inflated first. Both parts are padded to two digits: 125 seconds gives 2 and 5,
	 * shown as 02:05, while 6000 seconds shows 100:00.
	 */
	public void displayTime(int totalSecond) {
		String progressPrefix = (questionIndex + 1) + "/" + questionList.size()
				+ "      Time Left: ";
		StringBuilder min = new StringBuilder();
		StringBuilder sec = new StringBuilder();
		min.append(totalSecond / 60);
		sec.append(totalSecond % 60);

		if (min.length() < 2)
			min.insert(0, '0');

		if (sec.length() < 2)
			sec.insert(0, '0');

		timeTitleBar.setText(progressPrefix + min + ":" + sec);
	}

	/**
	 * Set the time on custom action bar
	 * */

	public void setTimeInActionBar() {
		// Replaces the home icon and title with the custom bar and keeps its text view for
		// displayTime; removeCustomActionBar undoes this.
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		View actionBarView = getLayoutInflater().inflate(
				R.layout.custom_title_bar, null);

		actionBar.setCustomView(actionBarView);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		timeTitleBar = (TextView) actionBarView
				.findViewById(R.id.textView_Title_Bar);

	}

	@Override
	public void onDestroy() {
		// Runs on every destroy, including re-creation on rotation; the new instance starts its
		// own timer from the saved seconds.
		super.onDestroy();
		// Stops the clock.
		isTimeLeft = false;
		if (db != null) {
			db.close();
		}
		removeCustomActionBar();

	}

	/**
	 * Turns the home icon, title and logo back on and drops the custom view; called both when
	 * results are shown and on destroy.
	 */
	public void removeCustomActionBar() {
		// restore the default action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setCustomView(null);
	}

	/**
	 * Set the menu option on actionbar
	 * */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Cleared first so repeated calls do not duplicate the three items. Each item carries its
		// own click listener, so onOptionsItemSelected below only defers to the base class.
		menu.clear();
		menu.add("Menu").setOnMenuItemClickListener(MenuButtonClickListener)
				.setIcon(R.drawable.menu_grid)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Instruction")
				.setOnMenuItemClickListener(InstructionButtonClickListener)
				.setIcon(R.drawable.instruction)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Share").setOnMenuItemClickListener(ShareButtonClickListener)
				.setIcon(R.drawable.social_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sends the share text as plain text to whichever app the system offers for ACTION_SEND.
	 */
	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {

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
	/**
	 * Navigate the user to MainActivity
	 * */

	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {

		// Asks for confirmation first. Confirming returns to MainActivity with "restart", clears
		// the activities above it, and closes the test without storing a result.
		public boolean onMenuItemClick(MenuItem item) {

			ConfirmationDialog dialog = new ConfirmationDialog(
					StartTestActivity.this,
					getString(R.string.navigate_to_menu_inst),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StartTestActivity.this,
									MainActivity.class);
							intent.putExtra("message", "restart");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
			dialog.show();

			return true;
		}

	};

	// on Instruction menu item click
	MenuItem.OnMenuItemClickListener InstructionButtonClickListener = new MenuItem.OnMenuItemClickListener() {

		// Shows the instruction text; the test and its clock keep running behind it.
		public boolean onMenuItemClick(MenuItem item) {

			InstructionDialog dialog = new InstructionDialog(
					StartTestActivity.this,
					getString(R.string.instruction_text));

			dialog.show();
			return true;
		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Replaces the default Back behaviour: the activity closes only through the confirm button,
	 * which finishes without submitting.
	 */
	public void onBackPressed() {
		dialog = new ConfirmationDialog(this, getString(R.string.test_back_button),new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

}
