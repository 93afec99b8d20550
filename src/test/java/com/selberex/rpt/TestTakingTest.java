/*
 * Robolectric tests drive the subject and set grids of MainActivity, a StartTestActivity through
 * answers, skips, reports and leaving, the TestResultActivity it opens, the stored score and the
 * UpdateService sync into the local tables. Each test logs a user in through AppTestCase, then
 * reaches a test screen through openSets, setIntent and test, in that order. Grids, question
 * headers and the timer are polled with waitUntil rather than read at once. Every
 * StartTestActivity built by test() is kept in tests so stopTimers can destroy it after the test.
 * runUpdateService needs an activity that has already started UpdateService.
 */
package com.selberex.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dialog.ConfirmationDialog;
import com.dialog.InstructionDialog;
import com.dialog.SorryDialog;
import com.dialog.SubmitQueryDialog;
import com.dialog.WeldoneDialog;
import com.library.DatabaseHandler;
import com.library.ScoreCardPOJO;
import com.library.UpdateDB;
import com.library.UserFunctions;
import com.telvozo.UpdateService;
import com.util.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing subjects and sets, taking a test, its result, and the content sync. */
public class TestTakingTest extends AppTestCase {

	/**
	 * Answer number 1 to 4 maps to index 0 to 3, so option(test, 2) clicks the second radio.
	 */
	private static final int[] OPTIONS = { R.id.ans_option_radio_1, R.id.ans_option_radio_2,
			R.id.ans_option_radio_3, R.id.ans_option_radio_4 };

	/**
	 * Controllers of the built test screens, in build order; tests.get(0) is the first screen a
	 * test opened, which two tests recreate or destroy by hand.
	 */
	private final List<ActivityController<StartTestActivity>> tests = new ArrayList<ActivityController<StartTestActivity>>();

	/** Destroys the test screens, as the system does, which stops their clocks. */
	@After
	public void stopTimers() {
		for (ActivityController<StartTestActivity> test : tests) {
			// A screen a test already destroyed is skipped, so no controller is destroyed twice.
			if (!test.get().isDestroyed()) {
				test.pause().stop().destroy();
			}
		}
	}

	/** Waits until the grid with this id shows count cells. */
	private static GridView grid(Activity a, int id, int count) throws Exception {
		waitUntil(() -> {
			GridView g = (GridView) a.findViewById(id);
			// The count must match exactly, so a grid still showing an earlier list, such as three
			// subjects, does not satisfy a wait for one.
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() == count;
		});
		// Looked up again after the wait, since the condition held only inside the lambda.
		return (GridView) a.findViewById(id);
	}

	private static String cell(GridView g, int position) {
		// A null convertView makes the adapter build a new cell, so the label can be read without
		// the grid being laid out.
		View v = g.getAdapter().getView(position, null, g);
		return ((TextView) v.findViewById(R.id.dashboard_icon_text)).getText().toString();
	}

	/** MainActivity "continue": taps a subject of the service's list; returns it showing the sets. */
	private MainActivity openSets(int subject) throws Exception {
		MainActivity main = main("continue");
		// Three subjects come from the service's list; the sets grid is then expected to hold two
		// sets.
		tap(grid(main, R.id.gridViewSubject, 3), subject);
		grid(main, R.id.gridViewTestFragment, 2);
		return main;
	}

	/** Taps a set in TestFragment's grid; returns the intent the app sent. */
	private static Intent setIntent(MainActivity main, int set) throws Exception {
		tap(grid(main, R.id.gridViewTestFragment, 2), set);
		// The started intent is taken off the shadow's queue, so each tap is matched by exactly
		// one read.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StartTestActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private StartTestActivity test(Intent intent) throws Exception {
		// setup() runs create, start and resume; the controller is recorded before any wait so a
		// failing wait still leaves it for stopTimers.
		ActivityController<StartTestActivity> controller = Robolectric.buildActivity(StartTestActivity.class, intent).setup();
		tests.add(controller);
		StartTestActivity test = controller.get();
		// Loading is done only once the header reads question 1.
		waitUntil(() -> text(test, R.id.question_text_view_header).startsWith("Question: 1 of"));
		return test;
	}

	private static View option(Activity test, int number) {
		return test.findViewById(OPTIONS[number - 1]);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void showsInstructions(Activity a) {
		clickAction(a, "Instruction");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof InstructionDialog && d.isShowing());
		assertEquals(a.getString(R.string.instruction_text), text(d, R.id.dialog_text));
		d.findViewById(R.id.dialog_ok).performClick();
		assertFalse(d.isShowing());
	}

	/** Runs the UpdateService the activity started (background data on, as on any device now). */
	private static void runUpdateService(Activity a) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setBackgroundDataSetting(true);
		Intent intent;
		// Services the activity started before UpdateService are skipped; the assertion fails if
		// the queue runs out first.
		do {
			intent = shadowOf(a).getNextStartedService();
			assertNotNull("UpdateService not started", intent);
		} while (!UpdateService.class.getName().equals(intent.getComponent().getClassName()));
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create()
				.startCommand(0, 1).get();
		// The service is done once it has called stopSelf, which is what the sync tests wait for
		// before reading the tables.
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	private SQLiteDatabase db() {
		// The same singleton handler the app writes through, so the tests read the app's rows.
		return DatabaseHandler.getInstance(context).getReadableDatabase();
	}

	@Test
	public void browseListsSubjectsAndSetsFromServiceElseLocalRows() throws Exception {
		logIn("Asha");
		// The dashboard's tests button opens the subject grid, which at this point shows the
		// service's three subjects.
		MainActivity dash = main("restart");
		dash.findViewById(R.id.button_dash_tests).performClick();
		GridView subjects = grid(dash, R.id.gridViewSubject, 3);
		assertEquals("Physics Chemistry Biology",
				cell(subjects, 0) + " " + cell(subjects, 1) + " " + cell(subjects, 2));
		tap(subjects, 1);
		GridView sets = grid(dash, R.id.gridViewTestFragment, 2);
		assertEquals("Chemistry Set 1, Chemistry Set 2", cell(sets, 0) + ", " + cell(sets, 1));

		DatabaseHandler db = DatabaseHandler.getInstance(context);
		// Local rows: category 7 active, set 70 active and set 71 inactive.
		db.updateCategoryTables(7, "Geography", true, "2024-01-01 00:00:00");
		db.updateTestSetTables(70, 7, "Geography Set A", 5, 3, true, "2024-01-01 00:00:00");
		db.updateTestSetTables(71, 7, "Geography Set B", 5, 3, false, "2024-01-01 00:00:00");
		MainActivity main = main("continue");
		// With these rows present, the continue screen lists one subject, Geography, instead of
		// the service's three.
		subjects = grid(main, R.id.gridViewSubject, 1);
		assertEquals("Geography", cell(subjects, 0));
		tap(subjects, 0);
		// Only the active set 70 is listed, so the grid holds one cell, not two.
		assertEquals("Geography Set A", cell(grid(main, R.id.gridViewTestFragment, 1), 0));
	}

	@Test
	public void takingATestGivesFeedbackAndTheResult() throws Exception {
		int userId = logIn("Anil");
		StartTestActivity test = test(setIntent(openSets(0), 0)); // Physics Set 1, 10 minutes
		assertEquals("What is the SI unit of force?", text(test, R.id.question_text_view));
		TextView timer = (TextView) test.getSupportActionBar().getCustomView()
				.findViewById(R.id.textView_Title_Bar);
		// Set 1 runs ten minutes, so within the first seconds the title reads 1/4 and 09:5x.
		waitUntil(() -> timer.getText().toString().matches("1/4\\s+Time Left: 09:5\\d"));

		option(test, 2).performClick(); // right
		Dialog weldone = ShadowDialog.getLatestDialog();
		assertTrue(weldone instanceof WeldoneDialog && weldone.isShowing());
		assertEquals("Next", text(weldone, R.id.dialog_ok));
		weldone.findViewById(R.id.dialog_ok).performClick();
		assertEquals("Question: 2 of 4", text(test, R.id.question_text_view_header));

		option(test, 3).performClick(); // wrong: A is right
		Dialog sorry = ShadowDialog.getLatestDialog();
		assertTrue(sorry instanceof SorryDialog);
		assertEquals("SORRY, ANSWER WAS INCORRECT, CORRECT ANSWER IS A. ", text(sorry, R.id.txt_dia_answer));
		sorry.findViewById(R.id.btn_next).performClick();
		test.findViewById(R.id.next_button).performClick(); // skips question 3
		assertEquals("Question: 4 of 4", text(test, R.id.question_text_view_header));
		test.findViewById(R.id.finish_button).performClick(); // question 4 left unanswered
		waitUntil(test::isFinishing);
		assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());

		Intent next = shadowOf(test).getNextStartedActivity();
		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, next).setup().get();
		// Traced: 4 questions, 1 right (question 1), 1 wrong (question 2), 2 unattempted (question
		// 3 skipped, question 4 unanswered), time 1, and score 25, which is 1 of 4 as a
		// percentage.
		assertEquals(": 4 : 1 : 1 : 2 : 1 : 25", text(result, R.id.textViewTotalQuestion) + " "
				+ text(result, R.id.textViewCorrectQuestionAnswered) + " "
				+ text(result, R.id.textViewIncorrectQuestionAnswered) + " "
				+ text(result, R.id.textViewUnattempted) + " " + text(result, R.id.textViewTestTime) + " "
				+ text(result, R.id.textViewScore));

		List<ScoreCardPOJO> scores = new UserFunctions(context).getScoreByUserId(userId);
		assertEquals(1, scores.size());
		ScoreCardPOJO s = scores.get(0);
		// The stored card matches: set 1, 1 right of 4, 2 unattempted, time 1.
		assertEquals("1 1 4 2 1", s.getSetId() + " " + s.getNoOfRightQ() + " " + s.getNoOfTotalQ() + " "
				+ s.getUnAttemptQues() + " " + s.getTimeTaken());
	}

	@Test
	public void aTurnedScreenKeepsTheClockAndTheCounts() throws Exception {
		logIn("Ira");
		runUpdateService(main("continue")); // the questions are then read from the local copy
		Intent start = setIntent(openSets(0), 0); // Physics Set 1, 10 minutes
		StartTestActivity test = test(start);
		ActivityController<StartTestActivity> screen = tests.get(0);
		test.findViewById(R.id.next_button).performClick(); // skips question 1
		option(test, 1).performClick(); // right
		assertTrue(ShadowDialog.getLatestDialog() instanceof WeldoneDialog);
		// The private clock field is set by reflection to 330 just before the recreate, so the
		// result's time of 5 shows the value survived the turn.
		Field time = StartTestActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(test, 330);

		screen.recreate();
		StartTestActivity turned = screen.get();
		waitUntil(() -> text(turned, R.id.question_text_view_header).equals("Question: 2 of 4"));
		// Question 2 was answered before the turn, so its option stays disabled afterwards.
		assertFalse(option(turned, 1).isEnabled());
		turned.findViewById(R.id.next_button).performClick();
		turned.findViewById(R.id.finish_button).performClick(); // question 3 left unanswered
		waitUntil(turned::isFinishing);
		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class,
				shadowOf(turned).getNextStartedActivity()).setup().get();
		// Unattempted is 3: question 1 skipped, question 3 left on finish and question 4 never
		// reached; right is 1 (question 2).
		assertEquals(": 1 : 3 : 5", text(result, R.id.textViewCorrectQuestionAnswered) + " "
				+ text(result, R.id.textViewUnattempted) + " " + text(result, R.id.textViewTestTime));
	}

	@Test
	public void offlineResultIsStoredThenUploadedByUpdateService() throws Exception {
		int userId = logIn("Meera");
		StartTestActivity test = test(setIntent(openSets(0), 1)); // Physics Set 2, 5 minutes
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline when the test is
		// finished.
		shadowOf(cm).setActiveNetworkInfo(null);
		option(test, 1).performClick(); // right
		test.findViewById(R.id.finish_button).performClick();
		assertTrue(test.isFinishing());
		assertEquals(TestResultActivity.class.getName(),
				shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		Cursor c = db().rawQuery("SELECT UserId, test_set_id, AnseredQues, unAttempted, completionTime,"
				+ " totalQuest FROM tbleUserScore", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Traced: set 2, 1 answered, 2 unattempted, completion time 1, 3 questions in total.
		assertEquals(userId + " 2 1 2 1 3", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " "
				+ c.getInt(3) + " " + c.getInt(4) + " " + c.getInt(5));
		c.close();

		shadowOf(cm).setActiveNetworkInfo(online);
		while (shadowOf(test).getNextStartedService() != null) {
			// drops the services started before the score was stored
		}
		runUpdateService(main("continue"));
		// Once uploaded, the local score row is gone and the service's list holds the same
		// figures.
		assertEquals(0, DatabaseUtils.queryNumEntries(db(), DatabaseHandler.TABLE_USER_SCORE));
		List<ScoreCardPOJO> scores = new UserFunctions(context).getScoreByUserId(userId);
		assertEquals(1, scores.size());
		ScoreCardPOJO s = scores.get(0);
		assertEquals("2 1 3 2", s.getSetId() + " " + s.getNoOfRightQ() + " " + s.getNoOfTotalQ() + " "
				+ s.getUnAttemptQues());
	}

	@Test
	public void reportingAQuestionSubmitsRemarksAndMovesOn() throws Exception {
		logIn("Sara");
		StartTestActivity test = test(setIntent(openSets(0), 0));
		// Option 1 is wrong for question 1 (option 2 is right), so the sorry dialog appears; its
		// submit button opens the report dialog.
		option(test, 1).performClick(); // wrong
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		Dialog query = ShadowDialog.getLatestDialog();
		assertTrue(query instanceof SubmitQueryDialog && query.isShowing());
		query.findViewById(R.id.btn_submit).performClick();
		EditText remarks = (EditText) query.findViewById(R.id.edittext_remarks);
		// Empty remarks set an error on the field and keep the dialog open.
		assertEquals("Please write remarks", String.valueOf(remarks.getError()));
		assertTrue(query.isShowing());

		remarks.setText("Newton is the unit, option A is wrong too");
		query.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> !query.isShowing());
		assertEquals("Successfully query submitted", ShadowToast.getTextOfLatestToast().trim());
		// A submitted report moves the test on to question 2.
		assertEquals("Question: 2 of 4", text(test, R.id.question_text_view_header));
	}

	@Test
	public void leavingATestAsksFirst() throws Exception {
		int userId = logIn("Dev");
		Intent start = setIntent(openSets(0), 0);
		StartTestActivity test = test(start);
		test.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof ConfirmationDialog);
		assertEquals(test.getString(R.string.test_back_button), text(confirm, R.id.dialog_text));
		// Cancel leaves both the dialog closed and the test running.
		confirm.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(confirm.isShowing() || test.isFinishing());
		test.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(test.isFinishing());
		// Destroyed as the system does after finish, the left test is not submitted when its
		// clock, shortened to a second, would run out.
		tests.get(0).pause().stop().destroy();
		Field time = StartTestActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(test, 1);
		// 2.5 seconds outlasts the one-second clock, so a timer still running would have started
		// the result screen and stored a score.
		idleFor(2500);
		assertNull(shadowOf(test).getNextStartedActivity());
		assertTrue(new UserFunctions(context).getScoreByUserId(userId).isEmpty());

		// The same start intent opens a fresh screen, recorded as tests.get(1).
		StartTestActivity again = test(start);
		clickAction(again, "Menu");
		confirm = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.navigate_to_menu_inst), text(confirm, R.id.dialog_text));
		confirm.findViewById(R.id.dialog_ok).performClick();
		assertTrue(again.isFinishing());
		Intent menu = shadowOf(again).getNextStartedActivity();
		MainActivity dash = Robolectric.buildActivity(MainActivity.class, menu).setup().get();
		// The menu intent opens MainActivity on its home fragment.
		assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
	}

	@Test
	public void instructionActionOnSubjectTestStartTestAndPtrScreens() throws Exception {
		logIn("Nina");
		MainActivity main = main("continue");
		GridView subjects = grid(main, R.id.gridViewSubject, 3);
		showsInstructions(main);
		tap(subjects, 0);
		grid(main, R.id.gridViewTestFragment, 2);
		showsInstructions(main);
		// The instruction action is checked on the subject grid, the set grid and the test screen
		// in turn.
		showsInstructions(test(setIntent(main, 0)));

		MainActivity dash = main("restart");
		dash.findViewById(R.id.button_dash_ptr).performClick();
		tap(grid(dash, R.id.gridViewSubject, 3), 0);
		// The PTR button leads from the subject grid to PTRFragment rather than the set grid.
		assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PTRFragment);
		showsInstructions(dash);
	}

	@Test
	public void mainActivityWithNetworkSyncsTheThreeTables() throws Exception {
		logIn("Kiran");
		runUpdateService(main("continue"));
		SQLiteDatabase db = db();
		// Sync fills 3 categories, 6 sets and 20 questions.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, DatabaseHandler.TABLE_MST_CATEGORY));
		assertEquals(6, DatabaseUtils.queryNumEntries(db, DatabaseHandler.TABLE_MST_TESTSET));
		assertEquals(20, DatabaseUtils.queryNumEntries(db, DatabaseHandler.TABLE_QUESTION));
		assertEquals("Biology", DatabaseUtils.stringForQuery(db, "SELECT name FROM mstCategory WHERE id = 3", null));
		assertEquals("3 3 false", DatabaseUtils.stringForQuery(db,
				"SELECT category_id || ' ' || noof_question || ' ' || is_active FROM mstTestSet WHERE id = 6", null));
		assertEquals("1 1 3", DatabaseUtils.stringForQuery(db,
				"SELECT test_set_id || ' ' || category_id || ' ' || correct_answer FROM tblTestQuestion WHERE id = 104", null));
		for (String key : new String[] { UpdateDB.PREF_CAT_DATE, UpdateDB.PREF_SET_DATE, UpdateDB.PREF_QUEST_DATE }) {
			// String.valueOf turns a missing date into "null", which fails the pattern with the
			// key as the message.
			assertTrue(key, String.valueOf(Utility.getString(key, context)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
	}
}
