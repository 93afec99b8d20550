/*
 * Tells the user that a test answer was wrong and which option was right. It then lets them either
 * submit or move to the next question through the given StartTestActivity. The caller supplies the
 * next button's label, and each button closes the dialog after its call.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selberex.rpt.R;
import com.selberex.rpt.StartTestActivity;

public class SorryDialog extends Dialog implements View.OnClickListener {

	private TextView showAnswer;
	private int correctOption;
	private Activity ctx;
	private StartTestActivity testFragment;
	public Button submit, next;
	private String btnMsg;

	public SorryDialog(Activity context, StartTestActivity testFragment, int correctOption,
			String btnTxt) {
		super(context);
		this.ctx = context;
		this.testFragment = testFragment;
		this.correctOption = correctOption;
		this.btnMsg = btnTxt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sorry_dialog);
		/**
		 * Make dialog translucent
		 */
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		submit = (Button) findViewById(R.id.btn_submit);
		next = (Button) findViewById(R.id.btn_next);
		next.setText(btnMsg);
		showAnswer = (TextView) findViewById(R.id.txt_dia_answer);
		// The correct option is shown as a letter, so option 2 appears as "B. ".
		showAnswer.setText("SORRY, ANSWER WAS INCORRECT, CORRECT ANSWER IS "+getStringFromNumber(correctOption));
		submit.setOnClickListener(this);
		next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			testFragment.submitQuery();
			dismiss();
			break;
		case R.id.btn_next:
			testFragment.moveToNextQuestion();
			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Maps options 1 to 4 onto the letters A to D, each followed by a dot and a space. Any other
	 * number gives an empty string, so the message then ends at "IS ".
	 */
	public String getStringFromNumber(int option) {
		String ans = "";
		switch (option) {
		case 1:
			ans = "A. ";
			break;
		case 2:
			ans = "B. ";
			break;
		case 3:
			ans = "C. ";
			break;
		case 4:
			ans = "D. ";
			break;
		default:
			break;
		}
		return ans;
	}
}
