/*
 * Hosts an ImageGridFragment that fills the whole content area and adds two action-bar items: one
 * returns to MainActivity and one shares a text string. onCreate adds the fragment under a fixed
 * tag only when the fragment manager does not already hold one. onCreateOptionsMenu rebuilds both
 * items from scratch each time it runs.
 */
package com.pelvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selberex.rpt.MainActivity;
import com.selberex.rpt.R;

public class ImageGridActivity extends SherlockFragmentActivity {

	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a configuration change, the fragment manager restores the fragment under this tag,
		// so this check keeps a second grid from being added on top of it.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}
	}

	MenuItem.OnMenuItemClickListener ShareButtonClickListener = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {

			// Sends the share_app string as plain text to whatever app the user picks to handle
			// ACTION_SEND.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
					R.string.share_app));
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			return true;
		}
	};

	MenuItem.OnMenuItemClickListener MenuButtonClickListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent(ImageGridActivity.this,
					MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity forward and removes the activities above
			// it. The restart extra is for MainActivity to read, and finish also closes this
			// activity.
			intent.putExtra("message", "restart");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {

		// Clearing first means repeated calls never add duplicate Menu and Share items.
		menu.clear();
		
		MenuItem menuItem = menu.add("Menu");
		menuItem.setOnMenuItemClickListener(MenuButtonClickListener);
		menuItem.setIcon(R.drawable.menu_grid);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		MenuItem share = menu.add("Share");
		share.setOnMenuItemClickListener(ShareButtonClickListener);
		share.setIcon(R.drawable.social_share);
		share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

}
