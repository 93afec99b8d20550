/*
 * Shows a list of score records in a titled dialog, with an inflated header row above the rows.
 * The caller passes the list to the constructor, onCreate builds the views and hands the list to
 * the adapter, and the submit button closes the dialog.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.adapter.ScoreCardAdapter3;
import com.library.ScoreCardPOJO;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class SubjectDetailsDialog extends Dialog implements View.OnClickListener {

	private SherlockFragmentActivity ctx;
	private ArrayList<ScoreCardPOJO> scoreList;
	private ListView listView;
	private ScoreCardAdapter3 scoreAda;
	public  Button submit;

	/**
	 * The list is kept as given and is read only when onCreate creates the adapter, so changes the
	 * caller makes before the dialog is shown appear in it.
	 */
	public SubjectDetailsDialog(SherlockFragmentActivity context,ArrayList<ScoreCardPOJO> scores) {
		super(context);
		ctx = context;
		scoreList = scores;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Set wise score details");
		setContentView(R.layout.cons_subject_details);
		listView = (ListView) findViewById(R.id.listView_consolidate);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
		View listViewHeader = inflater.inflate(R.layout.list_view_multi_col3, null);
		listViewHeader.setBackgroundColor(ctx.getResources().getColor(R.color.maroon));
		// The header is added before setAdapter because older ListView versions throw if
		// addHeaderView comes after the adapter is set.
		listView.addHeaderView(listViewHeader);
		scoreAda = new ScoreCardAdapter3(ctx, scoreList);
		listView.setAdapter(scoreAda);
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Whichever view was clicked, the handler ends by dismissing the dialog.
		switch (v.getId()) {
		case R.id.btn_submit:
			dismiss();
			break;

		default:
			break;
		}
		dismiss();
	}
}
