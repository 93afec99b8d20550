/*
 * Collects a remark about one test question and sends it, with the user and question ids, on a
 * worker thread while a progress dialog is shown. The dialog stays open until the server answers.
 * A positive id closes it and tells the test activity to move to the next question. Any other
 * result shows a failure toast and keeps the text for another try. Cancel also closes the dialog
 * and moves to the next question, so both ways out advance the test.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.selberex.rpt.StartTestActivity;

public class SubmitQueryDialog extends Dialog implements
android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button submit, cancel;
	public EditText message;
	public int questionId, userId;
	public Handler handler;
	/**
	 * Receives moveToNextQuestion after a successful submit or a cancel.
	 */
	private StartTestActivity testFragment;
	public String userName;
	private ProgressDialog dialog;

	public SubmitQueryDialog(Activity activity,int qId,int userId,String uName, StartTestActivity testFragment) {
		super(activity);
		this.c = activity;
		this.questionId=qId;
		this.userId=userId;
		this.userName=uName;
		this.testFragment=testFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.submit_query_dialog);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		submit = (Button) findViewById(R.id.btn_submit);
		cancel = (Button) findViewById(R.id.btn_cancel);
		message = (EditText) findViewById(R.id.edittext_remarks);
		message.setOnFocusChangeListener(focus);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The Handler is bound to the UI thread here, so results from the worker thread are
		// applied on that thread.
		handler = new Handler();
		
		dialog = new ProgressDialog(c);
		// Touching outside does not close the progress dialog, which is dismissed when the result
		// is posted back.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Please wait...");
	}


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
			if(!TextUtils.isEmpty(message.getText().toString().trim())){
				submitQuery();
			}else
				message.setError("Please write remarks");
			break;
		case R.id.btn_cancel:
			dismiss();
			testFragment.moveToNextQuestion();
			break;
		default:
			break;
		}
	}

	public void submitQuery() {
		Log.v("Query Details", "userId==" + userId + " questionId=="
				+ questionId);
		// The progress dialog is shown before the thread starts and is dismissed in the posted
		// result, whatever that result is.
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserFunctions function = new UserFunctions(c);
				final int submitId = function.submitQuestionQuery(userId, questionId,message.getText().toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// A failed submit keeps this dialog and its text, so the user can submit
						// again or cancel.
						if(submitId>0) {
							Toast t=Toast.makeText(c, "Successfully query submitted ", 1000);
							t.show();
							dismiss();
							testFragment.moveToNextQuestion();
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
