package com.dialog;

import android.app.Activity;
import android.view.View;

import com.selberex.rpt.R;

/**
 * Asks whether to leave the app. OK finishes the activity; Cancel only closes the dialog.
 */
public class ConfirmationExitDialog extends ConfirmationDialog {

	public ConfirmationExitDialog(final Activity context) {
		super(context, context.getString(R.string.exit_msg), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}
}
