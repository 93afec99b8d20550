package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selberex.rpt.R;
import com.selberex.rpt.StartTestActivity;

/**
 * Shown after a right answer. Its one button, labelled by the caller ("Next" or "Submit"), moves
 * the test on.
 */
public class WeldoneDialog extends Dialog implements View.OnClickListener {

	private StartTestActivity testFragment;
	private String btnMsg;
	public Button next;

	public WeldoneDialog(Activity context, StartTestActivity testFragment, String btnTxt) {
		super(context);
		this.testFragment = testFragment;
		this.btnMsg = btnTxt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weldone_dialog);
		next = (Button) findViewById(R.id.dialog_ok);
		next.setText(btnMsg);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// On the last question this submits the test.
		testFragment.moveToNextQuestion();
	}
}
