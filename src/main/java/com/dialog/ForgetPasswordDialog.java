/*
 * Shows a dialog that takes an email address, checks it, and passes it to
 * UserFunctions.forgetPassword on a worker thread. The boolean result is reported in a toast
 * posted back through a Handler made in the constructor. Unlike the other dialogs, this one closes
 * at the end of onClick rather than inside submitQuery.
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.library.UserFunctions;
import com.selberex.rpt.R;

public class ForgetPasswordDialog extends Dialog implements
android.view.View.OnClickListener {

	private SherlockFragmentActivity ctx;
	public ProgressDialog pDialog;
	public Button sendMail,cancel;
	public Handler handler;
	private EditText txtMail;

	public ForgetPasswordDialog(SherlockFragmentActivity context) {
		super(context);
		ctx = context;
		handler = new Handler();
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Sending password to your emailid");
		pDialog.setCanceledOnTouchOutside(false);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		sendMail = (Button) findViewById(R.id.btn_sendMail);
		cancel = (Button) findViewById(R.id.btn_cancel);
		txtMail=(EditText)findViewById(R.id.editTextEmailForgetPass);
		sendMail.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendMail:
             String mail=txtMail.getText().toString().trim();
             txtMail.setError(null);
             // A failed check returns instead of breaking, which skips the dismiss at the end of
             // the method, so the dialog stays open with the error shown.
             if(TextUtils.isEmpty(mail)){
            	 txtMail.setError(ctx.getString(R.string.login_email_error));
            	 return;
             }
             if(!mail.contains("@")){
            	 txtMail.setError(ctx.getString(R.string.login_valid_email_error));
            	 return;
             }
			pDialog.show();

			submitQuery(mail);

			break;

		case R.id.btn_cancel:
			dismiss();
			break;
		}

		// This runs after a send or a cancel. After a send, the dialog closes while the progress
		// dialog stays until the worker's result hides it.
		dismiss();

	}

	public void submitQuery(final String emailId) {
		new Thread(new Runnable() {
			public void run() {
				UserFunctions function = new UserFunctions(ctx);
				final boolean isSent = function.forgetPassword(emailId);
				handler.post(new Runnable() {
					public void run() {
						pDialog.dismiss();
						// Any false result shows the unregistered-email message.
						if (isSent) {
							Toast.makeText(ctx, "Password is sent to your email ",
									1000).show();
						} else {
							Toast.makeText(ctx, "This email is not registered",
									1000).show();
						}
					}
				});
			}
		}).start();
	}

}
