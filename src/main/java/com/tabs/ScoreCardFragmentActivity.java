package com.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selberex.rpt.FriendsScoreCard;
import com.selberex.rpt.MainActivity;
import com.selberex.rpt.R;
import com.selberex.rpt.ScoreCardFragment;
import com.selberex.rpt.ScoreCompareFragment;

/**
 * Three action-bar tabs: the user's own score card, friends' score cards and the comparison of
 * one set. Every fragment gets the intent's extras as its arguments. When the extras carry
 * "setId" (from TestResultActivity) the comparison tab opens first.
 */
public class ScoreCardFragmentActivity extends SherlockFragmentActivity {

	private static final String	SELECTED_TAB	= "selectedTab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getIntent().getExtras();
		if (args == null) {
			args = new Bundle();
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.score_card);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		// The mode must be set before the tabs are added, or the first tab is not selected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(actionBar, R.string.tab_my_score, ScoreCardFragment.class, MainActivity.SCORE_FRAGMENT, args);
		addTab(actionBar, R.string.tab_friends_score, FriendsScoreCard.class, MainActivity.FRIEND_FRAGMENT, args);
		addTab(actionBar, R.string.tab_compare, ScoreCompareFragment.class, MainActivity.TEST_SCORE_COMPARE, args);
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt(SELECTED_TAB, 0));
		} else if (args.containsKey("setId")) {
			actionBar.setSelectedNavigationItem(2);
		}
	}

	private void addTab(ActionBar actionBar, int title, Class<? extends Fragment> clz, String tag, Bundle args) {
		ActionBar.Tab tab = actionBar.newTab();
		tab.setText(title);
		tab.setTabListener(new TabListener(tag, clz.getName(), new Bundle(args)));
		actionBar.addTab(tab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SELECTED_TAB, getSupportActionBar().getSelectedNavigationIndex());
	}

	/**
	 * Creates its fragment on first selection and afterwards attaches and detaches it, so each
	 * fragment keeps its loaded data while another tab is shown.
	 */
	private class TabListener implements ActionBar.TabListener {
		private final String	tag;
		private final String	className;
		private final Bundle	args;
		private Fragment		fragment;

		TabListener(String tag, String className, Bundle args) {
			this.tag = tag;
			this.className = className;
			this.args = args;
			// A fragment restored after recreation is detached until its tab is selected.
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && !fragment.isDetached()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.detach(fragment);
				ft.commit();
			}
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment == null) {
				fragment = Fragment.instantiate(ScoreCardFragmentActivity.this, className, args);
				ft.add(android.R.id.content, fragment, tag);
			} else {
				ft.attach(fragment);
			}
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment != null) {
				ft.detach(fragment);
			}
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// The fragment is already shown, so there is nothing to change.
		}
	}

}
