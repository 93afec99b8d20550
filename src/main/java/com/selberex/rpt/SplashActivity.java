/*
 * Fades a splash image in with a 50 ms alpha animation and waits for a tap on it. The tap opens
 * Splash2Activity with a slide transition and finishes this activity.
 */
package com.selberex.rpt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SplashActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private AlphaAnimation animation;
	private ImageView splashImageView;
	private int timeDuration = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Animates alpha from fully transparent to opaque over timeDuration, which is 50 ms.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(timeDuration);
		splashImageView = (ImageView) findViewById(R.id.imageViewSplash);
		splashImageView.setOnClickListener(this);
		splashImageView.setAnimation(animation);

	}

	public void startActivity() {
		Intent intent = new Intent(getBaseContext(), Splash2Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_side_in, R.anim.right_side_out);
		// Finishing keeps this splash out of the back stack.
		finish();
	}

	@Override
	public void onClick(View v) {
		startActivity();
	}
}
