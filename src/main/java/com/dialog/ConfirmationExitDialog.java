package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selberex.rpt.R;

/**
 * Asks whether to leave the app. OK finishes the activity; Cancel only closes the dialog. It
 * shares the confirmation dialog's layout.
 */
public class ConfirmationExitDialog extends Dialog implements View.OnClickListener {

	private Activity ctx;
	private TextView messageTV;
	private Button ok, cancel;

	public ConfirmationExitDialog(Activity context) {
		super(context);
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation_dialog);
		messageTV = (TextView) findViewById(R.id.dialog_text);
		messageTV.setText(R.string.exit_msg);
		ok = (Button) findViewById(R.id.dialog_ok);
		cancel = (Button) findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.dialog_ok)
			ctx.finish();
	}
}
