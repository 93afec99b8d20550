/*
 * Collects a free-text remark in an untitled dialog with a transparent background and sends it as
 * a FAQ query on a worker thread. onCreate wires the views and creates a Handler on the calling
 * thread. On submit, non-blank text closes the dialog and starts the thread, which posts the
 * server's result back through that Handler to show a toast. The question id and user id are only
 * logged, while the request carries the user name and the text.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.library.UserFunctions;
import com.selberex.rpt.R;

public class SubmitFAQDialog extends Dialog implements
android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button submit, cancel;
	public EditText message;
	public int questionId, userId;
	public Handler handler;
	public String userName;

	public SubmitFAQDialog(Activity activity,int qId,int userId,String uName) {
		super(activity);
		this.c = activity;
		this.questionId=qId;
		this.userId=userId;
		this.userName=uName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because calling it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.submit_faq_dialog);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		submit = (Button) findViewById(R.id.btn_submit);
		cancel = (Button) findViewById(R.id.btn_cancel);
		message = (EditText) findViewById(R.id.edittext_remarks);
		message.setOnFocusChangeListener(focus);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The Handler is created here on the UI thread, so Runnables posted from the worker thread
		// run there, where toasts may be shown.
		handler = new Handler();
	}


	/**
	 * Clears the error that onClick set once the user returns to the text field.
	 */
	View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, final boolean hasFocus) {
			if (hasFocus) {
				message.setError(null);
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Whitespace-only input such as "   " trims to empty, so it shows the error instead of
			// submitting.
			if(!TextUtils.isEmpty(message.getText().toString().trim())){
				submitQuery();
			}else
				message.setError("Please write remarks");
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void submitQuery() {
		Log.v("Query Details", "userId==" + userId + " questionId=="
				+ questionId);
		dismiss();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserFunctions function = new UserFunctions(c);
				// The text is read from the field after the dialog has been dismissed, and the
				// EditText still holds it.
				final int submitId = function.submitFAQQuery(userName,message.getText().toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Any positive id counts as success, and zero or a negative id shows the
						// failure toast.
						if(submitId>0) {
							Toast t=Toast.makeText(c, "Successfully query submitted ", 1000);
							t.show();
						} else{
							Toast t=Toast.makeText(c, "Failled to submit query", 1000);
							t.show();
						}
					}
				});
			}
		}).start();
	}
}
