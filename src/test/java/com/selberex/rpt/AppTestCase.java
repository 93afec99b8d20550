package com.selberex.rpt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import android.widget.AdapterView;

import com.library.DatabaseHandler;
import com.library.UserFunctions;
import com.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/**
 * Base of the app's tests: starts the service replacement (stubs/server) on the port that
 * soap_address names, once per JVM (a server already listening there is used as it is), and
 * clears the app's static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static boolean serviceStarted;
	private static final AtomicInteger counter = new AtomicInteger();

	protected Context context;

	@Before
	public void setUpApp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Field db = DatabaseHandler.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		Utility.array = null;
		if (!serviceStarted) {
			int port = Uri.parse(context.getString(R.string.soap_address)).getPort();
			try {
				Class.forName("SoapService").getMethod("start", int.class).invoke(null, port);
			} catch (InvocationTargetException e) {
				if (!(e.getCause() instanceof BindException)) {
					throw e;
				}
			}
			serviceStarted = true;
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity opened with the message its callers send ("restart", "continue", "welcome"). */
	protected MainActivity main(String message) {
		return mainController(message).get();
	}

	/** The same, as its controller, for a test that turns the screen. */
	protected ActivityController<MainActivity> mainController(String message) {
		Intent intent = new Intent(context, MainActivity.class).putExtra("message", message);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return main;
	}

	/** Builds the options menu as the window does for ABS, and clicks the action with that title. */
	protected static void clickAction(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		menu.findMenuItem(title).click();
		idle();
	}

	/** Taps the row or cell at position, as a user's touch does. */
	protected static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		idle();
	}

	/** Runs the main looper for that many milliseconds, letting the app's worker threads post. */
	protected static void idleFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** A new email address no other test uses, also across runs against one server. */
	protected static String newEmail(String name) {
		return name + System.nanoTime() + "-" + counter.incrementAndGet() + "@example.com";
	}

	/** Registers a user with the service through the app's own call; returns the new id. */
	protected int registerUser(String name, String email, String password) {
		return new UserFunctions(context).registerUser(name, email, password, "9876543210",
				"1 Main Road", "Pune", "Class 10", "India", "Not registered");
	}

	/** Registers a user and stores the login row, as a successful login does. */
	protected int logIn(String name) {
		String email = newEmail(name);
		int id = registerUser(name, email, "secret");
		DatabaseHandler.getInstance(context).addUser(name, email, String.valueOf(id), "now");
		return id;
	}
}
