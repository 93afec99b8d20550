package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selberex.rpt.R;

/**
 * Shows the terms and conditions in a scrolling view, with one button that closes it. It shares
 * the instruction dialog's layout.
 */
public class TMCDialog extends Dialog implements View.OnClickListener {

	private SherlockFragmentActivity ctx;
	private TextView textView;
	private Button close;

	public TMCDialog(SherlockFragmentActivity context) {
		super(context);
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruction_dialog);
		textView = (TextView) findViewById(R.id.dialog_text);
		textView.setText(ctx.getString(R.string.tmc_text));
		close = (Button) findViewById(R.id.dialog_ok);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
