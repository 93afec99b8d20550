/*
 * Shows a dialog with a supplied message that collects a name and an email address and submits
 * them, along with the level given at construction, as a request. Inputs are trimmed and checked
 * in order on the main thread. When they pass, the progress dialog is shown and this dialog
 * closes. A worker thread then sends the request and posts its result through the Handler, which
 * hides the progress dialog and shows a toast.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.library.UserFunctions;
import com.selberex.rpt.R;

public class ExamLevelDialog extends Dialog implements
		android.view.View.OnClickListener {

	private SherlockFragmentActivity ctx;
	private String level;
	private String message;
	public ProgressDialog pDialog;
	public Button sendRequest;
	public Button cancel;
	public Handler handler;
	private TextView textView;
	public EditText txtName;
	public EditText txtEmail;

	public ExamLevelDialog(SherlockFragmentActivity context, String message, String level) {
		super(context);
		ctx = context;
		this.message = message;
		this.level = level;
		handler = new Handler();
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Please wait ..");
		pDialog.setCanceledOnTouchOutside(false);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exam_level_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		sendRequest = (Button) findViewById(R.id.sendRequestBtn);
		cancel = (Button) findViewById(R.id.btnCancelRequest);
		textView = (TextView) findViewById(R.id.txt_dia);
		textView.setText(message);
		txtName = (EditText) findViewById(R.id.requestName);
		txtEmail = (EditText) findViewById(R.id.requestEmail);
		sendRequest.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendRequestBtn:

			String email = txtEmail.getText().toString().trim();
			String name = txtName.getText().toString().trim();

			// Both error markers are cleared so that only the first failed check, name before
			// email, is shown; a failed check breaks out and keeps the dialog open.
			txtEmail.setError(null);
			txtName.setError(null);

			if (TextUtils.isEmpty(name)) {
				txtName.setError(ctx.getString(R.string.reg_name_error));
				break;
			}

			if (TextUtils.isEmpty(email)) {
				txtEmail.setError(ctx.getString(R.string.login_email_error));
				break;
			}
			// The only format check is that an @ sign appears somewhere: "a@" passes, while "abc"
			// gets the valid-email error.
			if (!email.contains("@")) {
				txtEmail.setError(ctx.getString(R.string.login_valid_email_error));
				break;
			}

			pDialog.show();
			submitQuery(name, email);

			break;
		case R.id.btnCancelRequest:
			dismiss();
			break;
		}
	}

	/**
	 * This is called only from onClick after validation, with the progress dialog already showing.
	 * It closes this dialog before starting the thread.
	 */
	private void submitQuery(final String name, final String email) {
		dismiss();
		new Thread(new Runnable() {
			public void run() {
				UserFunctions function = new UserFunctions(ctx);
				final int isSent = function.levelRegistrationQuery(name, email, level);
				handler.post(new Runnable() {
					public void run() {
						pDialog.dismiss();
						// Any positive return value counts as success, unlike the password-change
						// dialog, which requires exactly 1.
						if (isSent > 0) {
							Toast.makeText(ctx, "Your query successfully submitted ", 1000).show();
						} else {
							Toast.makeText(ctx, "Unable to submit query", 1000).show();
						}
					}
				});
			}
		}).start();
	}

}
