/*
 * Follows the launch path. Tapping the splash image starts Splash2Activity, whose delayed step
 * starts the next screen; each test builds that screen from the captured intent to see which
 * fragment results. One test checks that closing Splash2Activity before the delay starts nothing.
 */
package com.selberex.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher routes to the login screen, or with a login row to the subjects. */
public class LaunchTest extends AppTestCase {

	/** Taps the splash image and lets Splash2Activity's delay pass; returns where it leads. */
	private Intent launch() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.findViewById(R.id.imageViewSplash).performClick();
		Intent toSplash2 = shadowOf(splash).getNextStartedActivity();
		assertEquals(Splash2Activity.class.getName(), toSplash2.getComponent().getClassName());
		ActivityController<Splash2Activity> splash2 = Robolectric.buildActivity(Splash2Activity.class, toSplash2).setup();
		// Moving the main looper's clock on by 10 seconds runs any delayed message posted during
		// setup, which lets Splash2Activity start its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		return shadowOf(splash2.get()).getNextStartedActivity();
	}

	@Test
	public void withoutLoginShowsLoginFragment() {
		Intent next = launch();
		UserAuthonticationActivity auth = Robolectric.buildActivity(UserAuthonticationActivity.class, next).setup().get();
		assertTrue(auth.getSupportFragmentManager().findFragmentById(R.id.spalsh_content_frame) instanceof LoginFragment);
	}

	@Test
	public void leavingTheSplashBeforeItsDelayOpensNothing() {
		ActivityController<Splash2Activity> splash2 = Robolectric.buildActivity(Splash2Activity.class).setup();
		splash2.get().onBackPressed();
		splash2.pause().stop().destroy();
		// The same 10 seconds pass after destroy, so a delayed start still queued would be
		// recorded and fail the null check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(splash2.get()).getNextStartedActivity());
	}

	@Test
	public void withLoginShowsSubjects() {
		logIn("Asha");
		Intent next = launch();
		// With a login row, the intent carries message "continue" and MainActivity opens
		// SubjectFragment.
		assertEquals("continue", next.getStringExtra("message"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SubjectFragment);
	}
}
