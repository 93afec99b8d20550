/*
 * Drives the app's dashboard under Robolectric. Each test logs a user in, opens the main activity,
 * presses a dashboard button or action-bar entry, and checks the fragment, dialog, toast or
 * started intent that results. The private helpers find the fragment now in content_frame. They
 * read row texts by having the list's adapter build each row afresh, so the checks do not depend
 * on which rows are on screen. Results that arrive later are awaited with the inherited waitUntil
 * polling. When a screen starts another activity, the test builds that activity from the captured
 * intent.
 */
package com.selberex.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dialog.ConfirmationExitDialog;
import com.dialog.SubmitFAQDialog;
import com.google.android.youtube.player.YouTubePlayerView;
import com.media.VideoPlayerFragmentActivity;
import com.media.YouTubePlayerViewActivity;
import com.pelvinor.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's content screens, sharing and leaving. */
public class ContentTest extends AppTestCase {

	/** A logged-in user's dashboard, as a login opens it. */
	private MainActivity dashboard() {
		logIn("Meera");
		return main("restart");
	}

	/** Opens a dashboard button's screen and returns the fragment now in content_frame. */
	private Fragment open(MainActivity main, int buttonId) throws Exception {
		// The click may swap fragments later, so the wait ends only when content_frame holds
		// something other than MainFragment. A button that leaves MainFragment in place never
		// meets that condition.
		main.findViewById(buttonId).performClick();
		waitUntil(() -> !(current(main) instanceof MainFragment));
		return current(main);
	}

	private static Fragment current(MainActivity main) {
		// Returns null when no fragment is attached to content_frame, and callers' instanceof
		// checks count null as a mismatch.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The text that the row at position shows in the view textId. */
	private static String rowText(AdapterView<?> list, int position, int textId) {
		// Passing a null convertView makes the adapter build a new row, so the text belongs to
		// position and not to a recycled view. The cast assumes the AdapterView's adapter is a
		// ListAdapter.
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/** The position of the row whose view textId shows text. */
	private static int rowWithText(AdapterView<?> list, int textId, String text) {
		// Scans from position 0 and returns the first match, so a duplicate text resolves to the
		// lowest position. An empty adapter goes straight to the AssertionError.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(rowText(list, i, textId))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void faqListsQuestionsAndSubmitsOne() throws Exception {
		logIn("Meera");
		ActivityController<MainActivity> screen = mainController("restart");
		// The controller is kept, not just the activity, so recreate can replay a configuration
		// change and get() then returns the new activity.
		open(screen.get(), R.id.button_dash_faq);
		// Turned, the screen makes the FAQ again from its saved state.
		screen.recreate();
		// The fragment is looked up again because the instance from before recreate belonged to
		// the destroyed activity.
		FAQFragment faq = (FAQFragment) current(screen.get());
		ListView list = (ListView) faq.getView().findViewById(R.id.listView_faq_list);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		// Four rows are expected; position 3 is the last, and its button_submit opens the query
		// dialog below.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("1. How do I take a test?", rowText(list, 0, R.id.textViewQuestion));
		assertEquals("Yes. Every attempt is saved in your score card.",
				rowText(list, 1, R.id.textViewAnswer).trim());

		list.getAdapter().getView(3, null, list).findViewById(R.id.button_submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SubmitFAQDialog);
		// userName is read straight from the dialog's field, so it checks that the logged-in name
		// reached the dialog.
		assertEquals("Meera", ((SubmitFAQDialog) dialog).userName);
		EditText remarks = (EditText) dialog.findViewById(R.id.edittext_remarks);
		dialog.findViewById(R.id.btn_submit).performClick();
		// With empty remarks, submit only sets an error on the field and leaves the dialog
		// showing.
		assertEquals("Please write remarks", remarks.getError().toString());
		assertTrue(dialog.isShowing());

		remarks.setText("Is there a test on optics?");
		dialog.findViewById(R.id.btn_submit).performClick();
		// String.valueOf turns a missing toast into "null", so the polling never throws on trim.
		// The dialog must be closed once the success toast appears.
		waitUntil(() -> "Successfully query submitted".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void videosOpenTheYouTubeAndTheFilePlayer() throws Exception {
		MainActivity main = dashboard();
		VideoFragment videos = (VideoFragment) open(main, R.id.button_dash_videos);
		ListView list = (ListView) videos.getView().findViewById(R.id.listViewVideo);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		// Two entries are expected, and rows are found by their name text, so list order does not
		// matter.
		assertEquals(2, list.getAdapter().getCount());

		tap(list, rowWithText(list, R.id.textViewMediaName, "Welcome video"));
		// The tap only records the intent in the shadow; the player activity is then built from
		// that intent to check what it received.
		Intent toYouTube = shadowOf(main).getNextStartedActivity();
		assertEquals(YouTubePlayerViewActivity.class.getName(), toYouTube.getComponent().getClassName());
		YouTubePlayerViewActivity youTube = Robolectric.buildActivity(YouTubePlayerViewActivity.class, toYouTube).setup().get();
		YouTubePlayerView view = (YouTubePlayerView) youTube.findViewById(R.id.youtube_view);
		// The cued id shows that the row's video id travelled through the intent into the player.
		assertEquals("Xq3vK9pLm2A", view.getPlayer().getCuedVideoId());

		tap(list, rowWithText(list, R.id.textViewMediaName, "Intro clip"));
		Intent toPlayer = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerFragmentActivity.class.getName(), toPlayer.getComponent().getClassName());
		ActivityController<VideoPlayerFragmentActivity> player = Robolectric.buildActivity(VideoPlayerFragmentActivity.class, toPlayer).setup();
		VideoView videoView = (VideoView) player.get().findViewById(R.id.videoView1);
		// The file player's URI is the media_address string with the file name appended, here
		// intro.mp4.
		assertEquals(context.getString(R.string.media_address) + "intro.mp4",
				shadowOf(videoView).getVideoURIString());

		// Left for the home screen at 4 s and shown again, the video goes on from there.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		// The prepared callback is fired by hand just above, so the activity's listener has run
		// before the seek; it is fired again after the restart.
		videoView.seekTo(4000);
		// The Bundle given to saveInstanceState is never handed back, so the 4000 ms position must
		// survive in the stopped activity instance itself.
		player.pause().saveInstanceState(new Bundle()).stop();
		videoView.seekTo(0); // stopPlayback released the player; the one prepared again starts at 0
		player.restart().start().resume();
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		// After the second prepare, the listener is expected to seek back to 4000 ms and start
		// playback.
		assertEquals(4000, videoView.getCurrentPosition());
		assertTrue(videoView.isPlaying());
	}

	@Test
	public void imagesOpenTheGridAndTheTappedImage() throws Exception {
		MainActivity main = dashboard();
		main.findViewById(R.id.button_dash_images).performClick();
		// A one-element array lets the lambda store the intent it polls for, since a lambda can
		// capture only effectively final locals.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(ImageGridActivity.class.getName(), next[0].getComponent().getClassName());
		// The images button starts another activity instead of replacing the fragment, so the
		// dashboard fragment stays.
		assertTrue(current(main) instanceof MainFragment);

		ActivityController<ImageGridActivity> screen = Robolectric.buildActivity(ImageGridActivity.class, next[0]).setup();
		ImageGridActivity images = screen.get();
		// The grid fragment sits in android.R.id.content, the activity's root, not in a layout id
		// of its own.
		Fragment grid = images.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// support-v4 wraps a fragment's view in a NoSaveStateFrameLayout.
		GridView gv = (GridView) ((ViewGroup) grid.getView()).getChildAt(0);
		assertEquals(2, gv.getAdapter().getCount());
		// Position 1 is the second image, which must still give image2.png after the recreate.
		tap(gv, 1);
		waitUntil(() -> images.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ViewImageFragment);
		// Turned, the screen makes the image again with the same url.
		screen.recreate();
		ViewImageFragment image = (ViewImageFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(context.getString(R.string.media_address) + "image2.png", image.getImgURL());
	}

	@Test
	public void ptrListsTheTappedSubjectsEntries() throws Exception {
		MainActivity main = dashboard();
		PTRSubjectFragment subjects = (PTRSubjectFragment) open(main, R.id.button_dash_ptr);
		GridView grid = (GridView) subjects.getView().findViewById(R.id.gridViewSubject);
		// The subject grid fills later, so its adapter is awaited before searching for Physics.
		waitUntil(() -> grid.getAdapter() != null);
		tap(grid, rowWithText(grid, R.id.dashboard_icon_text, "Physics"));
		waitUntil(() -> current(main) instanceof PTRFragment);
		ListView list = (ListView) current(main).getView().findViewById(R.id.listViewVideo);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		// getItem returns the entry titles themselves, so they compare directly as strings.
		assertEquals("Physics PTR 1: Motion", list.getAdapter().getItem(0));
		assertEquals("Physics PTR 2: Light", list.getAdapter().getItem(1));

		// A subject without entries shows the no-content text.
		main.onBackPressed();
		// Back pops PTRFragment. The subject fragment's view is rebuilt from the back stack, so
		// the wait also needs a non-null view before the new grid is searched.
		waitUntil(() -> current(main) instanceof PTRSubjectFragment && ((PTRSubjectFragment) current(main)).getView() != null);
		GridView again = (GridView) current(main).getView().findViewById(R.id.gridViewSubject);
		waitUntil(() -> again.getAdapter() != null);
		tap(again, rowWithText(again, R.id.dashboard_icon_text, "Biology"));
		waitUntil(() -> current(main) instanceof PTRFragment);
		TextView none = (TextView) current(main).getView().findViewById(R.id.textViewNoMedia);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		// Biology has no entries, so the no-content text is shown in place of a list.
		assertEquals(context.getString(R.string.ptr_no_content), none.getText().toString());
	}

	@Test
	public void shareSendsTheAppText() throws Exception {
		MainActivity main = dashboard();
		clickAction(main, "Share");
		Intent share = shadowOf(main).getNextStartedActivity();
		// The share must be a plain-text ACTION_SEND whose EXTRA_TEXT is the share_app string.
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(context.getString(R.string.share_app), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuReturnsToDashboardAndBackAsksToExit() throws Exception {
		MainActivity main = dashboard();
		open(main, R.id.button_dash_tests);
		assertTrue(current(main) instanceof SubjectFragment);
		clickAction(main, "Menu");
		waitUntil(() -> current(main) instanceof MainFragment);
		// The back stack must also be empty; otherwise the back press below would pop a fragment
		// instead of asking to exit.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmationExitDialog);
		assertEquals(context.getString(R.string.exit_msg),
				((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		// On the dashboard with nothing to pop, back opens the exit confirmation, and its OK
		// button finishes the activity.
		assertTrue(main.isFinishing());
	}
}
