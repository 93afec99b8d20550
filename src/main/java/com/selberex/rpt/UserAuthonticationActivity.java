package com.selberex.rpt;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Hosts the login and register screens in spalsh_content_frame. LoginFragment and
 * RegisterFragment replace each other in that frame.
 */
public class UserAuthonticationActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_authontication);
		getSupportActionBar().setTitle(R.string.app_name);
		// After a configuration change the fragment manager restores the shown fragment itself.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.spalsh_content_frame, new LoginFragment());
			ft.commit();
		}
	}

}
