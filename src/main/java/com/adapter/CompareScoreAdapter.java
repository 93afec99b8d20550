/*
 * Shows one row per user with that user's name and score, read by position from two parallel
 * arrays.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selberex.rpt.R;

public class CompareScoreAdapter extends ArrayAdapter<String> {
	private String [] userNameList;
	private Context ctx;private double []scoreList;
	private static class ViewHolder {
		private TextView  userName,score;		
	}	
	public CompareScoreAdapter(Context context, String[] userNames,double[] scores) {
		// The row count comes from userNames, so scores must have at least as many entries or
		// getView fails at the missing index.
		super(context,0, userNames);
		this.userNameList = userNames;
		this.scoreList = scores;
		this.ctx = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {			
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The ViewHolder is built only when a row is inflated; recycled rows reuse their
			// looked-up views.
			rowView = inflater.inflate(R.layout.custom_list_content_score_compare, null);				
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userName = (TextView) rowView.findViewById(R.id.textViewScoreCompareName);
			viewHolder.score = (TextView) rowView.findViewById(R.id.textViewScoreCompareScore);			
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();		
		holder.userName.setText(userNameList[position]);
		// String.valueOf on a double always prints a decimal part, so a score of 85 shows as
		// "85.0".
		holder.score.setText(String.valueOf(scoreList[position]));		
		return rowView;
	}
}
