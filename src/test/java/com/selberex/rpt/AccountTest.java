/*
 * Drives the account screens through Robolectric against the service that AppTestCase starts.
 * Users are first registered with the service through UserFunctions, then the login, registration,
 * exam level, forgotten password and settings screens are clicked. Results are read back from
 * started intents, toasts, field errors, the latest dialog and the DatabaseHandler singleton. The
 * app answers on worker threads that post to the main looper, so the tests wait with waitUntil,
 * nextStarted or toastAfterClick instead of asserting straight after a click. Every email comes
 * from newEmail, so tests never clash over an address on a shared server.
 */
package com.selberex.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dialog.ChangePasswordDialog;
import com.dialog.ExamLevelDialog;
import com.dialog.ForgetPasswordDialog;
import com.dialog.FrequencySettiingsDialog;
import com.dialog.SelectCityDialog;
import com.dialog.TMCDialog;
import com.library.DatabaseHandler;
import com.library.UpdateDB;
import com.library.UserFunctions;
import com.taltarex.SettingFragment;
import com.util.Utility;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, exam level interest, forgotten password, change password, log out. */
public class AccountTest extends AppTestCase {

	/**
	 * The screen must be an Activity or a Dialog, because any other object fails the Dialog cast,
	 * and the view found must be an EditText.
	 */
	private static void type(Object screen, int id, String text) {
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		((EditText) v).setText(text);
	}

	private static String error(Activity a, int id) {
		// Reads the message a field shows through setError, or null when none is set. It is turned
		// into a String so assertEquals can compare it with a getString resource.
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** Waits for the app's worker thread to start the next activity; returns its intent. */
	private static Intent nextStarted(Activity a) throws Exception {
		// The peek leaves the intent queued while waiting, and getNextStartedActivity then removes
		// it, so a later call waits for a later start.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks, then waits for the next toast; returns its text, trimmed. */
	private static String toastAfterClick(View button) throws Exception {
		// The count is taken before the click, so a toast from an earlier step cannot end the
		// wait.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast().trim();
	}

	private static UserAuthonticationActivity loginScreen() {
		// setupActivity runs create, start and resume, and idle then runs the posted work, such as
		// fragment transactions, so the login views exist.
		UserAuthonticationActivity auth = Robolectric.setupActivity(UserAuthonticationActivity.class);
		idle();
		return auth;
	}

	/**
	 * LoginFragment → register link → RegisterFragment, the form filled up to the city; turned: the
	 * screen is made again first, as a rotation does.
	 */
	private static UserAuthonticationActivity registerForm(String email, boolean turned) {
		// The controller is kept rather than only the activity, because recreate needs it.
		ActivityController<UserAuthonticationActivity> screen = Robolectric.buildActivity(UserAuthonticationActivity.class).setup();
		idle();
		screen.get().findViewById(R.id.btnLinkToRegisterScreen).performClick();
		idle();
		if (turned) {
			// recreate destroys the activity and builds a new one, so the fields are typed
			// afterwards, into the instance that screen.get returns.
			screen.recreate();
			idle();
		}
		UserAuthonticationActivity auth = screen.get();
		// Confirms the register fragment is showing, and after a rebuild that it came back, before
		// anything is typed.
		assertTrue(auth.getSupportFragmentManager().findFragmentById(R.id.spalsh_content_frame) instanceof RegisterFragment);
		type(auth, R.id.registerName, "Kiran");
		type(auth, R.id.registerEmail, email);
		type(auth, R.id.registerMobile, "9876543210");
		type(auth, R.id.registerPassword, "secret");
		type(auth, R.id.registerAddress, "2 Hill Road");
		return auth;
	}

	/** A logged-in user's dashboard → Settings, as MainFragment opens it. */
	private MainActivity settings() {
		// logIn registers with the service and stores the login row, so MainActivity opens for a
		// logged-in user. "restart" is the message a login sends, as the first test shows.
		logIn("Meera");
		MainActivity main = main("restart");
		main.findViewById(R.id.button_dash_settings).performClick();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
		return main;
	}

	@Test
	public void logInStoresTheUserAndOpensTheDashboard() throws Exception {
		String email = newEmail("ravi");
		int id = registerUser("Ravi", email, "secret");
		UserAuthonticationActivity auth = loginScreen();
		type(auth, R.id.loginEmail, email);
		type(auth, R.id.loginPassword, "secret");
		auth.findViewById(R.id.btnLogin).performClick();
		// The login reply arrives on a worker thread, so this waits for the started MainActivity
		// intent.
		Intent next = nextStarted(auth);
		assertEquals("restart", next.getStringExtra("message"));
		assertTrue(auth.isFinishing());
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		// Exactly one user row is stored, and its uid is the id the service returned for the
		// registration.
		assertEquals(1, db.getRowCount());
		HashMap<String, String> user = db.getUserDetails();
		assertEquals(email, user.get("email"));
		assertEquals(String.valueOf(id), user.get("uid"));
		// Building MainActivity from the very intent the login sent shows that it opens on
		// MainFragment.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
	}

	@Test
	public void logInWorksAfterTheScreenIsLeftAndShownAgain() throws Exception {
		String email = newEmail("tara");
		registerUser("Tara", email, "secret");
		ActivityController<UserAuthonticationActivity> screen = Robolectric.buildActivity(UserAuthonticationActivity.class).setup();
		// The screen goes through pause, stop, restart, start and resume before the login, as
		// leaving the app and coming back does.
		screen.pause().stop().restart().start().resume();
		idle();
		UserAuthonticationActivity auth = screen.get();
		type(auth, R.id.loginEmail, email);
		type(auth, R.id.loginPassword, "secret");
		auth.findViewById(R.id.btnLogin).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
	}

	@Test
	public void leavingWhileLoggingInOpensNothing() throws Exception {
		String email = newEmail("ravi");
		registerUser("Ravi", email, "secret");
		ActivityController<UserAuthonticationActivity> screen = Robolectric.buildActivity(UserAuthonticationActivity.class).setup();
		UserAuthonticationActivity auth = screen.get();
		type(auth, R.id.loginEmail, email);
		type(auth, R.id.loginPassword, "secret");
		auth.findViewById(R.id.btnLogin).performClick();
		// The user backs out, and the activity is destroyed while the login request is still in
		// flight.
		auth.onBackPressed();
		screen.pause().stop().destroy();
		// A fixed wait is used, because success here means nothing happens: no activity is started
		// and no row is stored.
		idleFor(2000);
		assertEquals(null, shadowOf(auth).getNextStartedActivity());
		assertEquals(0, DatabaseHandler.getInstance(context).getRowCount());
	}

	@Test
	public void logInErrors() throws Exception {
		String email = newEmail("ravi");
		registerUser("Ravi", email, "secret");
		UserAuthonticationActivity auth = loginScreen();
		View login = auth.findViewById(R.id.btnLogin);
		// An empty form is checked before any request is sent, so the email error can be read at
		// once.
		login.performClick();
		assertEquals(auth.getString(R.string.login_email_error), error(auth, R.id.loginEmail));
		type(auth, R.id.loginEmail, email);
		type(auth, R.id.loginPassword, "wrong");
		// A wrong password shows the "Invalid login" toast and fills login_error, while no row is
		// stored and nothing is started.
		assertEquals("Invalid login", toastAfterClick(login));
		assertEquals("Invalid user", ((TextView) auth.findViewById(R.id.login_error)).getText().toString());
		assertEquals(0, DatabaseHandler.getInstance(context).getRowCount());
		assertEquals(null, shadowOf(auth).getNextStartedActivity());
	}

	@Test
	public void registerWelcomesTheNewUser() throws Exception {
		String email = newEmail("kiran");
		// turned is true, so the whole registration runs on the activity made by the rotation.
		UserAuthonticationActivity auth = registerForm(email, true);
		auth.findViewById(R.id.buttonSelectCity).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		assertTrue(cities instanceof SelectCityDialog);
		ListView list = (ListView) cities.findViewById(R.id.listViewCity);
		// The assertion below expects row 6 of the city list to be Pune. Picking a row closes the
		// dialog and fills editSelectedCity.
		list.performItemClick(null, 6, list.getItemIdAtPosition(6));
		assertFalse(cities.isShowing());
		assertEquals("Pune", ((TextView) auth.findViewById(R.id.editSelectedCity)).getText().toString());

		auth.findViewById(R.id.btnAcceptTC).performClick();
		Dialog terms = ShadowDialog.getLatestDialog();
		// The terms dialog shows tmc_text, and its OK button closes it and ticks checkBox_tc.
		assertTrue(terms instanceof TMCDialog && terms.isShowing());
		assertEquals(auth.getString(R.string.tmc_text), ((TextView) terms.findViewById(R.id.dialog_text)).getText().toString());
		terms.findViewById(R.id.dialog_ok).performClick();
		assertFalse(terms.isShowing());
		assertTrue(((CheckBox) auth.findViewById(R.id.checkBox_tc)).isChecked());

		auth.findViewById(R.id.btnRegister).performClick();
		// The progress shows on the screen in use, not on the one the rotation destroyed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The dialog's context is a wrapper, so getBaseContext unwraps it before it is compared
		// with the current activity.
		assertSame(auth, ((ContextWrapper) progress.getContext()).getBaseContext());
		Intent next = nextStarted(auth);
		// A registration sends "welcome", where a login sends "restart".
		assertEquals("welcome", next.getStringExtra("message"));
		HashMap<String, String> user = DatabaseHandler.getInstance(context).getUserDetails();
		assertEquals("Kiran", user.get("name"));
		assertEquals(email, user.get("email"));
		// The stored uid must be a positive id from the service.
		assertTrue(Integer.parseInt(user.get("uid")) > 0);
		Robolectric.buildActivity(MainActivity.class, next).setup();
		Dialog reminders = ShadowDialog.getLatestDialog();
		// MainActivity opened with "welcome" shows FrequencySettiingsDialog, the first-run
		// reminder setup.
		assertTrue(reminders instanceof FrequencySettiingsDialog && reminders.isShowing());
	}

	@Test
	public void registerErrorsAndFreeTextPlace() throws Exception {
		String taken = newEmail("kiran");
		// The email is registered before the form uses it, so the final submit reaches the
		// "already registered" reply.
		registerUser("Kiran", taken, "secret");
		UserAuthonticationActivity auth = registerForm(taken, false);
		View register = auth.findViewById(R.id.btnRegister);

		// The last country, "Other", asks for the country in its own box.
		((Spinner) auth.findViewById(R.id.spinner_country)).setSelection(2);
		// idle lets the spinner's selection listener run, which makes the country text box appear.
		idle();
		assertEquals(View.VISIBLE, auth.findViewById(R.id.editSelectedCountry).getVisibility());
		register.performClick();
		// An empty country box stops the submit with reg_enter_country.
		assertEquals(auth.getString(R.string.reg_enter_country), error(auth, R.id.editSelectedCountry));
		type(auth, R.id.editSelectedCountry, "Atlantis");

		// Any country but the first takes the city typed into edit_text2's box.
		auth.findViewById(R.id.buttonSelectCity).performClick();
		// Once a country other than the first is chosen, the city button opens an AlertDialog with
		// a text box instead of SelectCityDialog.
		AlertDialog cityBox = ShadowAlertDialog.getLatestAlertDialog();
		type(cityBox, R.id.editTextManualCity, "Poseidonia");
		cityBox.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Poseidonia", ((TextView) auth.findViewById(R.id.editSelectedCity)).getText().toString());

		CheckBox terms = (CheckBox) auth.findViewById(R.id.checkBox_tc);
		// The click leaves the box unticked, as the tmc error shows, and the second click ticks it
		// for the submits that follow.
		terms.performClick();
		register.performClick();
		assertEquals(auth.getString(R.string.tmc), error(auth, R.id.checkBox_tc));
		terms.performClick();

		register.performClick();
		TextView registerError = (TextView) auth.findViewById(R.id.register_error);
		// The duplicate-email reply comes from a worker thread, so this waits until register_error
		// has text.
		waitUntil(() -> registerError.getText().length() > 0);
		assertEquals("User already registered with this email id", registerError.getText().toString());
		assertEquals(null, shadowOf(auth).getNextStartedActivity());

		// Clearing the name stops the submit with reg_name_error.
		type(auth, R.id.registerName, "");
		register.performClick();
		assertEquals(auth.getString(R.string.reg_name_error), error(auth, R.id.registerName));
	}

	@Test
	public void examLevelInterestIsSubmitted() throws Exception {
		UserAuthonticationActivity auth = registerForm(newEmail("kiran"), false);
		Spinner level = (Spinner) auth.findViewById(R.id.spinner_level);
		// Choosing level 1 opens ExamLevelDialog, whose text names "Class 12", and the spinner
		// goes back to position 0.
		level.setSelection(1);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExamLevelDialog && dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString().contains("Class 12"));
		assertEquals(0, level.getSelectedItemPosition());
		type(dialog, R.id.requestName, "Kiran");
		type(dialog, R.id.requestEmail, newEmail("kiran"));
		// Sending the request shows the success toast and closes the dialog.
		assertEquals("Your query successfully submitted", toastAfterClick(dialog.findViewById(R.id.sendRequestBtn)));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forgottenPasswordIsMailedToRegisteredEmailsOnly() throws Exception {
		String email = newEmail("ravi");
		registerUser("Ravi", email, "secret");
		UserAuthonticationActivity auth = loginScreen();
		// Each case pairs an email with the toast it should give: the registered address gets the
		// mail, and a fresh one is reported as not registered.
		String[][] cases = { { email, "Password is sent to your email" },
				{ newEmail("nobody"), "This email is not registered" } };
		for (String[] c : cases) {
			// The dialog is opened afresh for each case.
			auth.findViewById(R.id.btnLinkToForgetPassword).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ForgetPasswordDialog && dialog.isShowing());
			type(dialog, R.id.editTextEmailForgetPass, c[0]);
			assertEquals(c[1], toastAfterClick(dialog.findViewById(R.id.btn_sendMail)));
		}
	}

	/** Opens Settings → Change password, fills it in and sends it; returns the toast. */
	private static String changePassword(MainActivity main, String current, String next) throws Exception {
		main.findViewById(R.id.buttonChangePassword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChangePasswordDialog && dialog.isShowing());
		type(dialog, R.id.currentPassword, current);
		type(dialog, R.id.newPassword, next);
		// The same value goes into the new and confirm boxes, so the change reaches the service.
		type(dialog, R.id.confirmPassword, next);
		return toastAfterClick(dialog.findViewById(R.id.sendChangedPassword));
	}

	@Test
	public void changePassword() throws Exception {
		MainActivity main = settings();
		String email = DatabaseHandler.getInstance(context).getUserDetails().get("email");
		// logIn registered the user with the password "secret", so this first change succeeds.
		assertEquals("Password is changed successfully", changePassword(main, "secret", "fresh1"));
		UserFunctions service = new UserFunctions(context);
		// userAuthonticate returns a JSON object whose Id is positive for the right password and 0
		// for a wrong one, so the new password works and the old one no longer does.
		assertTrue(service.userAuthonticate(email, "fresh1").getInt("Id") > 0);
		assertEquals(0, service.userAuthonticate(email, "secret").getInt("Id"));
		// The old password is now wrong, so a second change that uses it fails.
		assertEquals("Unable to change password. Try again.", changePassword(main, "secret", "fresh2"));
	}

	private static int count(Cursor c) {
		// The existing Cursor is used as a try-with-resources resource, so it is closed once
		// counted.
		try (c) {
			return c.getCount();
		}
	}

	@Test
	public void logOutWipesLocalDataAndReturnsToLogin() throws Exception {
		MainActivity main = settings();
		// The three sync-date keys are given values, so the test can check that logging out resets
		// them.
		String[] syncDates = { UpdateDB.PREF_CAT_DATE, UpdateDB.PREF_SET_DATE, UpdateDB.PREF_QUEST_DATE };
		for (String key : syncDates) {
			Utility.setString(key, "2024-01-01 00:00:00", context);
		}
		DatabaseHandler db = DatabaseHandler.getInstance(context);
		db.updateCategoryTables(1, "Maths", true, "2024-01-01 00:00:00");
		// One subject row is added and counted, so its removal on logout can be checked.
		assertEquals(1, count(db.getSubject()));
		main.findViewById(R.id.buttonLogout).performClick();
		// Logging out asks for confirmation in an AlertDialog, and the positive button confirms
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(UserAuthonticationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(0, db.getRowCount());
		assertEquals(0, count(db.getSubject()));
		for (String key : syncDates) {
			// After logout each key holds an empty string. Utility.getString would return null for
			// a key that was never stored.
			assertEquals("", Utility.getString(key, context));
		}
	}
}
