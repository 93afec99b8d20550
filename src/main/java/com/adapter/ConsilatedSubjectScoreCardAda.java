/*
 * Renders a score card with one row per subject in six maroon columns: subject name, total
 * questions, time taken, right answers, unattempted questions and a percentage. The percentage is
 * computed by Utility.calculatePrecentage from the right and total counts.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.library.ScoreCardPOJO;
import com.selberex.rpt.R;
import com.util.Utility;

import java.util.ArrayList;

public class ConsilatedSubjectScoreCardAda extends ArrayAdapter<ScoreCardPOJO> {
	
	private ArrayList<ScoreCardPOJO> scoreList;	
	private Context context;
	protected static class ViewHolder {
		private TextView first,second,third,fourth,fifth,sixth;		
	}
	public ConsilatedSubjectScoreCardAda(Context context, ArrayList<ScoreCardPOJO> scoreList) {
		// The superclass and scoreList refer to the same list object, so the row count and the row
		// data come from one list.
		super(context,0,scoreList);
		this.scoreList = scoreList;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {			
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.consilated_subject_list, null);				
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.first = (TextView) rowView.findViewById(R.id.FirstText);
			viewHolder.second = (TextView) rowView.findViewById(R.id.SecondText);
			viewHolder.third = (TextView) rowView.findViewById(R.id.ThirdText);
			viewHolder.fourth = (TextView) rowView.findViewById(R.id.FourthText);
			viewHolder.fifth = (TextView) rowView.findViewById(R.id.FifthText);
			viewHolder.sixth = (TextView) rowView.findViewById(R.id.SixthText);			
			// The colour is set once, at inflation; recycled rows keep it because nothing in the
			// bind step resets it.
			viewHolder.first.setTextColor(context.getResources().getColor(R.color.maroon));
			viewHolder.second.setTextColor(context.getResources().getColor(R.color.maroon));
			viewHolder.third.setTextColor(context.getResources().getColor(R.color.maroon));
			viewHolder.fourth.setTextColor(context.getResources().getColor(R.color.maroon));
			viewHolder.fifth.setTextColor(context.getResources().getColor(R.color.maroon));
			viewHolder.sixth.setTextColor(context.getResources().getColor(R.color.maroon));			
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();		
		holder.first.setText(scoreList.get(position).getSubjectName());
		// Concatenation turns the value into a String, so setText never receives a bare number,
		// which for an int would be read as a resource id.
		holder.second.setText(scoreList.get(position).getNoOfTotalQ()+" ");
		// Time is shown with a " min" suffix, for example "12 min".
		holder.third.setText(scoreList.get(position).getTimeTaken()+" min");
		holder.fourth.setText(scoreList.get(position).getNoOfRightQ()+" ");
		holder.fifth.setText(scoreList.get(position).getUnAttemptQues()+" ");
		// Right answers are passed first and the total second; the trailing space again makes the
		// result a String.
		holder.sixth.setText(Utility.calculatePrecentage(scoreList.get(position).getNoOfRightQ(),scoreList.get(position).getNoOfTotalQ())+" ");		
		return rowView;
	}
}
