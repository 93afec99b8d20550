/*
 * Shows the text passed to the constructor in the instruction_dialog layout, with no title bar,
 * and closes when its one button is tapped; the text waits in a field because the views exist only
 * once onCreate runs.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selberex.rpt.R;

/**
 * Shows the given instruction text in a scrolling view, with one button that closes it.
 */
public class InstructionDialog extends Dialog implements View.OnClickListener {

	private String text;
	private TextView textView;
	private Button close;

	public InstructionDialog(Context context, String text) {
		super(context);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView; requesting a window feature after the
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruction_dialog);
		textView = (TextView) findViewById(R.id.dialog_text);
		textView.setText(text);
		close = (Button) findViewById(R.id.dialog_ok);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
