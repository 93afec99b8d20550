/*
 * Shows a dialog that collects the current password and a new password typed twice, checks them,
 * and sends the change for the given user id off the main thread. The constructor makes a Handler
 * and a progress dialog, and onCreate binds the views. onClick validates the input and calls
 * submitQuery. submitQuery closes the dialog, runs the request on a new thread, and posts the
 * result back through the Handler to hide the progress dialog and show a toast.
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

public class ChangePasswordDialog extends Dialog implements android.view.View.OnClickListener {
	
	private SherlockFragmentActivity ctx;
	private int userId;
	public ProgressDialog pDialog;
	public Button sendChangedPasswordBtn;
	public Button cancel;
	public Handler handler;
	private TextView textView;
	private String message;
	public EditText txtCurrentPass;
	public EditText txtNewPassword;
	public EditText txtConfirmPassword;

	public ChangePasswordDialog(SherlockFragmentActivity context, int uId) {
		super(context);
		ctx = context;
		userId = uId;
		// The Handler is created on the thread that builds the dialog, normally the main thread,
		// so results posted from the worker thread can touch the progress dialog and show toasts.
		handler = new Handler();
		pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Please wait..");
		pDialog.setCanceledOnTouchOutside(false);
	
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogue_change_password);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		sendChangedPasswordBtn = (Button) findViewById(R.id.sendChangedPassword);
		cancel = (Button) findViewById(R.id.sendCancelPassword);
		textView = (TextView) findViewById(R.id.txt_dia);
		txtCurrentPass=(EditText)findViewById(R.id.currentPassword);
		txtNewPassword=(EditText)findViewById(R.id.newPassword);
		txtConfirmPassword=(EditText)findViewById(R.id.confirmPassword);
		sendChangedPasswordBtn.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendChangedPassword:
			
			String currPass=txtCurrentPass.getText().toString().trim();
			String newPassword=txtNewPassword.getText().toString().trim();
			String conFirmPassword=txtConfirmPassword.getText().toString().trim();
			
			// Old error markers are cleared first so that only the first failed check below is
			// shown. Each check breaks out of the switch, which leaves the dialog open for
			// correction.
			txtCurrentPass.setError(null);
			txtConfirmPassword.setError(null);
			txtNewPassword.setError(null);
			
			if(TextUtils.isEmpty(currPass)){
				txtCurrentPass.setError(ctx.getString(R.string.cu_pass_error));
				break;
			}
			if(TextUtils.isEmpty(newPassword)){
				txtNewPassword.setError(ctx.getString(R.string.new_pass_error));
				break;
			}
			// The trimmed new password needs at least four characters: "abc" fails here, while
			// "abcd" passes.
			if(newPassword.length()<4){
				txtNewPassword.setError(ctx.getString(R.string.new_pass_invalid));
				break;
			}
			if(TextUtils.isEmpty(conFirmPassword)){
				txtConfirmPassword.setError(ctx.getString(R.string.confirm_pass_error));
				break;
			}
			if(!newPassword.equals(conFirmPassword)){
				txtConfirmPassword.setError(ctx.getString(R.string.pass_not_match_error));
				break;
			}
			pDialog.show();
			submitQuery(currPass,newPassword);
			break;

		case R.id.sendCancelPassword:
			dismiss();
			break;
		}
	}

	public void submitQuery(final String oldPass,final String newPassword) {
		// The dialog closes before the request starts. The progress dialog, opened in onClick,
		// stays up until the posted result hides it.
		dismiss();
		new Thread(new Runnable() {
			public void run() {
				UserFunctions function = new UserFunctions(ctx);
				final int isSent = function.changePassword(userId, oldPass,newPassword);
				handler.post(new Runnable() {
					public void run() {
						pDialog.dismiss();
						// Only a return value of exactly 1 counts as success; any other number
						// shows the failure toast.
						if (isSent == 1) {
							Toast.makeText(ctx, "Password is changed successfully", 1000).show();
						} else {
							Toast.makeText(ctx, "Unable to change password. Try again.", 1000).show();
						}
					}
				});
			}
		}).start();
	}

}
