/*
 * Shows a list of FriendScoreCardPOJO entries in a titled dialog, with a maroon column header
 * above the rows drawn by FriendScoreDetailsAdapter; the submit button only closes it. The view is
 * built in onCreate, so submit and listView stay null until the dialog is first shown.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.adapter.FriendScoreDetailsAdapter;
import com.library.FriendScoreCardPOJO;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class FriendSubjectDetailsDialog extends Dialog implements
android.view.View.OnClickListener {

	private SherlockFragmentActivity ctx;
	private ArrayList<FriendScoreCardPOJO> scoreList;
	private FriendScoreDetailsAdapter scoreAda;
	private ListView listView;
	public Button submit;

	public FriendSubjectDetailsDialog(SherlockFragmentActivity context,
			ArrayList<FriendScoreCardPOJO> scoreList) {
		super(context);
		this.ctx = context;
		this.scoreList = scoreList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Set wise score details");
		setContentView(R.layout.cons_subject_details);
		listView = (ListView) findViewById(R.id.listView_consolidate);
		/**
		 * Set header of list view
		 */						
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the header takes its layout params from the ListView
		// when it is added.
		View listViewHeader = inflater.inflate(R.layout.list_view_multi_col3, null);
		/**
		 * Set color for list view header
		 */
		listViewHeader.setBackgroundColor(ctx.getResources().getColor(R.color.maroon));
		// The header is added before setAdapter, which older platform versions require for a
		// ListView header.
		listView.addHeaderView(listViewHeader);
		// The adapter receives the list passed to the constructor, so that caller's list is what
		// appears in the rows.
		scoreAda = new FriendScoreDetailsAdapter(ctx, scoreList);
		listView.setAdapter(scoreAda);
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			dismiss();
		default:
			break;
		}
		dismiss();
	}

}
