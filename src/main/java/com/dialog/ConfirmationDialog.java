/*
 * Shows a message with OK and Cancel and calls back on OK. The constructor only stores the message
 * and listener. The views are found and filled in onCreate, when the dialog is first shown, and
 * both buttons share one onClick that tells them apart by view id.
 */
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
 * Asks the given question. OK closes the dialog and runs the caller's listener; Cancel only
 * closes it.
 */
public class ConfirmationDialog extends Dialog implements View.OnClickListener {

	private String message;
	private View.OnClickListener onOk;
	private TextView messageTV;
	private Button ok, cancel;

	public ConfirmationDialog(Activity context, String message, View.OnClickListener onOk) {
		super(context);
		this.message = message;
		this.onOk = onOk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation_dialog);
		messageTV = (TextView) findViewById(R.id.dialog_text);
		messageTV.setText(message);
		ok = (Button) findViewById(R.id.dialog_ok);
		cancel = (Button) findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// A null listener makes OK do the same as Cancel.
		if (v.getId() == R.id.dialog_ok && onOk != null)
			onOk.onClick(v);
	}
}
