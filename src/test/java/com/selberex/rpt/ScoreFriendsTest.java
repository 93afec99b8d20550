/*
 * Checks score cards, friend ranking, set comparison, the friends list and friend requests against
 * data written through UserFunctions before any screen opens. Helpers register users, make friends
 * by sending and accepting a request, and store test results. Screens are built with Robolectric,
 * and each list row is flattened into "|"-joined texts so whole rows compare as strings. Expected
 * figures sum right answers and totals over sets, with percentages cut to whole numbers; for
 * example, 5 of 7 shows 71.
 */
package com.selberex.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dialog.FriendSubjectDetailsDialog;
import com.dialog.FriendsListDialog;
import com.dialog.SubjectDetailsDialog;
import com.library.UserFunctions;
import com.tabs.ScoreCardFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Score cards, friends' ranking, set comparison, friends list and friend requests. */
public class ScoreFriendsTest extends AppTestCase {

	private UserFunctions service() {
		return new UserFunctions(context);
	}

	private int user(String name) {
		return registerUser(name, newEmail(name), "secret");
	}

	/** a asks b, b accepts: the app's own calls. */
	private void befriend(int a, int b) {
		UserFunctions f = service();
		// The value sendRequest returns is what acceptRequest takes, and acceptRequest must return
		// 1 for the friendship to count.
		assertEquals(1, f.acceptRequest(f.sendRequest(a, b), true));
	}

	private void result(int user, int set, int right, int unattempted, int minutes, int total) {
		// The arguments are user, set, right answers, unattempted questions, minutes and total
		// questions, and a positive return means the result was stored.
		assertTrue(service().submitTestResult(user, set, right, unattempted, minutes, total) > 0);
	}

	/** The non-empty texts of a row as the list shows it, joined by "|". */
	private static String texts(View view) {
		// Walks the view tree depth first, so texts come in layout order. Button and CheckBox
		// extend TextView, so labels such as "Accept" are included.
		List<String> out = new ArrayList<String>();
		collect(view, out);
		StringBuilder b = new StringBuilder();
		for (String s : out) {
			b.append(b.length() == 0 ? "" : "|").append(s);
		}
		return b.toString();
	}

	private static void collect(View view, List<String> out) {
		if (view instanceof TextView) {
			String s = ((TextView) view).getText().toString().trim();
			// Blank or whitespace-only texts are dropped, so an empty field leaves no "||" gap.
			if (!s.isEmpty()) {
				out.add(s);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static View row(ListView list, int position) {
		// A null convertView forces a fresh row, so each call shows only the adapter's data for
		// position.
		return list.getAdapter().getView(position, null, list);
	}

	/** Every row under the list's headers. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() != null) {
			// Starting at getHeaderViewsCount skips header rows; the positions used below take the
			// first data row as 1.
			for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
				out.add(texts(row(list, p)));
			}
		}
		return out;
	}

	private static String names(JSONArray users) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < users.length(); i++) {
			// Only each user's "Name" is kept, giving strings like "[Asha]".
			out.add(users.getJSONObject(i).getString("Name"));
		}
		return out.toString();
	}

	private MainActivity friendsScreen() {
		return friendsScreenController().get();
	}

	private ActivityController<MainActivity> friendsScreenController() {
		ActivityController<MainActivity> controller = mainController("restart");
		MainActivity main = controller.get();
		main.findViewById(R.id.button_dash_friends).performClick();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FriendListFragment);
		return controller;
	}

	private static void tapActionBar(MainActivity main, int id) {
		// The friends buttons live in the action bar's custom view, not in the activity layout.
		main.getSupportActionBar().getCustomView().findViewById(id).performClick();
		idle();
	}

	@Test
	public void ownScoreCardSumsEachSubjectAndShowsItsSets() throws Exception {
		int me = logIn("Asha");
		// Sets 1 and 2 sum to Physics: 5 right of 7, 1 unattempted, 8 minutes, 71 %. Set 3 alone
		// is Chemistry: 1 of 4, 25 %.
		result(me, 1, 3, 0, 5, 4);
		result(me, 2, 2, 1, 3, 3);
		result(me, 3, 1, 1, 4, 4);
		MainActivity main = main("restart");
		main.findViewById(R.id.button_dash_score_card).performClick();
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(ScoreCardFragmentActivity.class.getName(), sent.getComponent().getClassName());
		ScoreCardFragmentActivity scores = Robolectric.buildActivity(ScoreCardFragmentActivity.class, sent).setup().get();
		final ListView list = (ListView) scores.findViewById(R.id.listViewScoreFragment);
		waitUntil(() -> list.getAdapter() != null);
		// The rows are compared as sets because subject order is not fixed; the tap below picks
		// the Physics row wherever it lands.
		assertEquals(new HashSet<String>(Arrays.asList("Physics|7|8 min|5|1|71", "Chemistry|4|4 min|1|1|25")),
				new HashSet<String>(rows(list)));
		tap(list, texts(row(list, 1)).startsWith("Physics") ? 1 : 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SubjectDetailsDialog);
		// Each set row keeps its own figures: 3 of 4 shows 75, and 2 of 3 shows 66, not 67.
		assertEquals(Arrays.asList("Physics Set 1|4|5 min|3|0|75", "Physics Set 2|3|3 min|2|1|66"),
				rows((ListView) dialog.findViewById(R.id.listView_consolidate)));
	}

	@Test
	public void friendsRankedByPercentageWithSetDetailsForOneSubject() throws Exception {
		int me = logIn("Asha");
		int bina = user("Bina");
		int chetan = user("Chetan");
		befriend(me, bina);
		befriend(chetan, me);
		// Bina has 6 right of 7 over sets 1 and 2 in 10 minutes (85 %), Chetan 3 of 4 on set 3 (75
		// %), Asha 2 of 4 (50 %). The expected ranks follow these percentages.
		result(me, 1, 2, 0, 6, 4);
		result(bina, 1, 4, 0, 7, 4);
		result(bina, 2, 2, 1, 3, 3);
		result(chetan, 3, 3, 0, 5, 4);
		ScoreCardFragmentActivity scores = Robolectric.buildActivity(ScoreCardFragmentActivity.class).setup().get();
		// Navigation item 1 is the friends tab, whose fragment is then found by its
		// FRIEND_FRAGMENT tag.
		scores.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		View tab = scores.getSupportFragmentManager().findFragmentByTag(MainActivity.FRIEND_FRAGMENT).getView();
		tab.findViewById(R.id.buttonFriendList).performClick();
		Dialog pick = ShadowDialog.getLatestDialog();
		assertTrue(pick instanceof FriendsListDialog);
		final ListView people = (ListView) pick.findViewById(R.id.listViewUserlist);
		waitUntil(() -> people.getAdapter() != null);
		// Both directions make a friend: Asha asked Bina, and Chetan asked Asha.
		assertEquals(new HashSet<String>(Arrays.asList("Bina|Pune", "Chetan|Pune")), new HashSet<String>(rows(people)));
		// A ticked row's view, scrolled away and reused for the other friend, shows that friend's box.
		View first = row(people, 1);
		((CheckBox) first.findViewById(R.id.checkBoxUserSelected)).setChecked(true);
		// Rebinding the ticked view for position 2 must clear the box, so the checked state
		// follows the friend and not the recycled view.
		View reused = people.getAdapter().getView(2, first, people);
		assertFalse(((CheckBox) reused.findViewById(R.id.checkBoxUserSelected)).isChecked());
		for (int p = 1; p < people.getAdapter().getCount(); p++) {
			((CheckBox) row(people, p).findViewById(R.id.checkBoxUserSelected)).setChecked(true);
		}
		// Submitting with every friend ticked fills the ranking with them and the user.
		pick.findViewById(R.id.btn_submit).performClick();

		final ListView ranking = (ListView) tab.findViewById(R.id.listFriendScoreFragment);
		final List<String> all = Arrays.asList("Bina|Pune|10 min|85 %|1", "Chetan|Pune|5 min|75 %|2",
				"Asha|Pune|6 min|50 %|3");
		waitUntil(() -> rows(ranking).equals(all));
		tap(ranking, 1);
		// With the spinner at its first entry, which covers all subjects, a row tap only warns
		// with list_select_warn.
		assertEquals(context.getString(R.string.list_select_warn),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		((Spinner) tab.findViewById(R.id.spinnerSubject)).setSelection(1);
		// Entry 1 is Physics. Chetan drops out because his only result is set 3, and Asha moves up
		// to rank 2.
		final List<String> physics = Arrays.asList("Bina|Pune|10 min|85 %|1", "Asha|Pune|6 min|50 %|2");
		waitUntil(() -> rows(ranking).equals(physics));
		tap(ranking, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FriendSubjectDetailsDialog);
		// Bina's set 1 is 4 of 4 in 7 minutes, so 100 %.
		assertEquals(Arrays.asList("Physics Set 1|4|7 min|4|0|100", "Physics Set 2|3|3 min|2|1|66"),
				rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_consolidate)));
	}

	@Test
	public void compareFromTestResultListsUserAndFriendsWhoTookTheSet() throws Exception {
		int me = logIn("Asha");
		int bina = user("Bina");
		int dev = user("Dev");
		befriend(me, bina);
		befriend(dev, me);
		result(me, 1, 3, 0, 5, 4);
		result(bina, 1, 4, 0, 6, 4);
		result(dev, 2, 1, 0, 2, 3);
		// Chetan took set 1 but is no friend, and Dev is a friend who took only set 2, so neither
		// appears in the comparison.
		result(user("Chetan"), 1, 2, 0, 4, 4);
		// the "data" bundle StartTestActivity sends after set 1
		Bundle data = new Bundle();
		data.putInt("id", 1);
		data.putInt("setId", 1);
		data.putString("subName", "Physics");
		data.putString("setName", "Physics Set 1");
		data.putInt("correctQ", 3);
		data.putInt("unAttempt", 0);
		data.putInt("totalQ", 4);
		data.putString("date", new Date().toString());
		data.putInt("testDuration", 5);
		Intent intent = new Intent(context, TestResultActivity.class).putExtra("data", data);
		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
		result.findViewById(R.id.button_to_go_score_compare).performClick();
		Intent sent = shadowOf(result).getNextStartedActivity();
		assertEquals(ScoreCardFragmentActivity.class.getName(), sent.getComponent().getClassName());
		// The compare button passes setId on, so the score screen compares that set.
		assertEquals(1, sent.getIntExtra("setId", 0));
		ScoreCardFragmentActivity scores = Robolectric.buildActivity(ScoreCardFragmentActivity.class, sent).setup().get();
		// This intent makes ScoreCardFragmentActivity show the TEST_SCORE_COMPARE fragment.
		assertTrue(scores.getSupportFragmentManager().findFragmentByTag(MainActivity.TEST_SCORE_COMPARE).isVisible());
		final ListView list = (ListView) scores.findViewById(R.id.listViewScoreCompareFragment);
		waitUntil(() -> list.getAdapter() != null);
		// Set 1 percentages, highest first: Bina 4/4 gives 100.0, Asha 3/4 gives 75.0.
		assertEquals(Arrays.asList("Bina|100.0", "Asha|75.0"), rows(list));
	}

	@Test
	public void friendsListIsNumberedAndSortedByName() throws Exception {
		int me = logIn("Asha");
		befriend(me, user("Zoya"));
		befriend(user("bina"), me);
		befriend(me, user("Mohan"));
		// Omar's request is left unanswered, so he is not a friend and must not be listed.
		service().sendRequest(user("Omar"), me);
		MainActivity main = friendsScreen();
		final ListView list = (ListView) main.findViewById(R.id.listViewFriendFragment);
		waitUntil(() -> list.getAdapter() != null);
		// The expected order ignores case, putting lowercase "bina" before "Mohan", and numbering
		// starts at 1.
		assertEquals(Arrays.asList("1. bina", "2. Mohan", "3. Zoya"), rows(list));
	}

	@Test
	public void addFriendSearchesByNameOrEmailAndSendsTheRequest() throws Exception {
		logIn("Asha");
		// The nanoTime suffix makes the name unique, so the search can match only this user.
		final String tara = "Tara" + System.nanoTime();
		registerUser(tara, newEmail("t"), "secret");
		final String uma = "Uma" + System.nanoTime();
		String umaEmail = newEmail("u");
		int umaId = registerUser(uma, umaEmail, "secret");
		ActivityController<MainActivity> screen = friendsScreenController();
		tapActionBar(screen.get(), R.id.button_add_more_friend);
		assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AddMoreFriendFragment);
		ListView before = (ListView) screen.get().findViewById(R.id.listView_add_more_friend);
		// At least two users must load before the search text is typed and the activity is
		// recreated.
		waitUntil(() -> before.getAdapter() != null && before.getAdapter().getCount() >= 2);
		((EditText) screen.get().findViewById(R.id.editText_add_more_friend)).setText(tara.toLowerCase());
		// Turned, the screen puts the search back before the list comes, and then filters it.
		screen.recreate();
		MainActivity main = screen.get();
		final ListView users = (ListView) main.findViewById(R.id.listView_add_more_friend);
		// The lowercased name still finds Tara, so the name search ignores case.
		waitUntil(() -> rows(users).equals(Arrays.asList(tara + "|Send request")));
		EditText search = (EditText) main.findViewById(R.id.editText_add_more_friend);
		search.setText(umaEmail);
		// Searching by email finds Uma; her row shows only her name and the button label.
		waitUntil(() -> rows(users).equals(Arrays.asList(uma + "|Send request")));

		row(users, 0).findViewById(R.id.buttonAddMoreFriend).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to send request?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Friend requested.".equals(ShadowToast.getTextOfLatestToast()));
		// Once requested, Uma leaves the list, and her pending requests name Asha as sender.
		assertEquals(0, users.getAdapter().getCount());
		assertEquals("[Asha]", names(service().getUsersRequest(umaId)));
	}

	@Test
	public void answeringRequestsMakesFriendsOrHidesTheRequest() throws Exception {
		final int me = logIn("Asha");
		int bina = user("Bina");
		int chetan = user("Chetan");
		service().sendRequest(chetan, me);
		service().sendRequest(bina, me);
		MainActivity main = friendsScreen();
		tapActionBar(main, R.id.button_friend_request);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UsersRequestFragement);
		final ListView list = (ListView) main.findViewById(R.id.listViewFriendRequestFragment);
		waitUntil(() -> list.getAdapter() != null);
		// Bina is expected before Chetan, although Chetan's request was sent first.
		assertEquals(Arrays.asList("Bina|Accept|Not now", "Chetan|Accept|Not now"), rows(list));

		View binaRow = row(list, 1);
		binaRow.findViewById(R.id.buttonAcceptFriendRequest).performClick();
		// Accepting rewrites the same row view in place, replacing both buttons with the status
		// text.
		assertEquals("Bina|You are now friends", texts(binaRow));
		// getUsersRequestNotResponce with true then gives Bina for Asha and Asha for Bina, so the
		// link is recorded on both sides.
		waitUntil(() -> names(service().getUsersRequestNotResponce(me, true)).equals("[Bina]"));
		assertEquals("[Asha]", names(service().getUsersRequestNotResponce(bina, true)));

		// Bina's row, scrolled away and reused for Chetan, offers Chetan's request.
		View chetanRow = list.getAdapter().getView(2, binaRow, list);
		// The reused view must show Chetan's buttons again, not Bina's status.
		assertEquals("Chetan|Accept|Not now", texts(chetanRow));
		chetanRow.findViewById(R.id.buttonRejectFriendRequest).performClick();
		assertEquals("Chetan|Friend request hidden", texts(chetanRow));
		// Rebinding position 1 brings back Bina's status, so each answer is kept by position and
		// not in the view.
		assertEquals("Bina|You are now friends", texts(list.getAdapter().getView(1, chetanRow, list)));
		// Hiding leaves Asha no open request, and Chetan is still not added as a friend.
		waitUntil(() -> service().getUsersRequest(me).length() == 0);
		assertEquals("[Bina]", names(service().getUsersRequestNotResponce(me, true)));
	}
}
