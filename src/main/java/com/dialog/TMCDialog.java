package com.dialog;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selberex.rpt.R;

/**
 * Shows the terms and conditions in the instruction dialog's scrolling view, with one button that
 * closes it.
 */
public class TMCDialog extends InstructionDialog {

	public TMCDialog(SherlockFragmentActivity context) {
		super(context, context.getString(R.string.tmc_text));
	}
}
