/*
 * Builds the dashboard view, wires every listed button to one click handler and adds a Share
 * action to the options menu. Clicks are dispatched by view id. Most screens go through
 * openFragment, which swaps them into content_frame on the back stack, while the score card starts
 * its own activity instead.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.tabs.ScoreCardFragmentActivity;
import com.taltarex.SettingFragment;

/**
 * The dashboard. Each button opens one screen in content_frame on the back stack, except Score
 * card, which starts ScoreCardFragmentActivity.
 */
public class MainFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Defined here rather than in MainActivity; openFragment uses it to look for a settings screen
	 * already present.
	 */
	private static final String	SETTING_FRAGMENT	= "setting";

	/**
	 * Each id must exist in fragment_main, since onCreateView calls setOnClickListener on the
	 * lookup result with no null check.
	 */
	private static final int[]	BUTTON_IDS			= { R.id.button_dash_tests, R.id.button_dash_ptr,
			R.id.button_dash_score_card, R.id.button_dash_friends, R.id.button_dash_videos,
			R.id.button_dash_images, R.id.button_dash_faq, R.id.button_dash_settings };

	/**
	 * Sends the share text with ACTION_SEND to an app that accepts plain text.
	 */
	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, the fragment's onCreateOptionsMenu is never called and Share does not
		// appear.
		setHasOptionsMenu(true);
		ActionBar actionbar = getSherlockActivity().getSupportActionBar();
		actionbar.setTitle(R.string.menu);
		// The dashboard is the root screen, so no Up or home action is offered.
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		for (int id : BUTTON_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	public void onClick(View v) {
		// An id not matched below falls to default and does nothing.
		switch (v.getId()) {
		case R.id.button_dash_tests:
			openFragment(new SubjectFragment(), MainActivity.SUBJECT_FRAGMENT);
			break;
		case R.id.button_dash_ptr:
			openFragment(new PTRSubjectFragment(), MainActivity.PTR_SUBJECT_FRAGMENT);
			break;
		case R.id.button_dash_score_card:
			// The score screens read the user id from the stored login, so no extra is needed.
			Intent intent = new Intent(getActivity(), ScoreCardFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.button_dash_friends:
			openFragment(new FriendListFragment(), MainActivity.FRIEND_FRAGMENT);
			break;
		case R.id.button_dash_videos:
			openFragment(new VideoFragment(), MainActivity.VIDDEO_FRAGMENT);
			break;
		case R.id.button_dash_images:
			openFragment(new ImageFragment(), MainActivity.IMAGE_FRAGMENT);
			break;
		case R.id.button_dash_faq:
			openFragment(new FAQFragment(), MainActivity.FAQ_FRAGMENT);
			break;
		case R.id.button_dash_settings:
			openFragment(new SettingFragment(), SETTING_FRAGMENT);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the dashboard with the given screen, on the back stack so Back returns here. A
	 * screen already present under the same tag is not added twice.
	 */
	private void openFragment(Fragment fragment, String tag) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if (fm.findFragmentByTag(tag) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			// The tag set here is the one the check above looks up on the next tap.
			ft.replace(R.id.content_frame, fragment, tag);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items left by the previous screen.
		menu.clear();
		// Shown as an action-bar icon when there is room, otherwise in the overflow menu.
		menu.add("Share").setOnMenuItemClickListener(this.ShareButtonClickListener)
		.setIcon(R.drawable.social_share)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

}
