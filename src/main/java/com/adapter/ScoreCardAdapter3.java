/*
 * Lists ScoreCardPOJO entries in six text columns: set name, total questions, time taken, right
 * answers, unattempted questions and a percentage of right answers out of the total. getView
 * inflates a row only when no recycled view is given, caches the six TextViews in a ViewHolder
 * stored as the row's tag, and sets their colour once. Every bind then only rewrites the texts for
 * the entry at that position. The columns match ScoreCardAdapter2, but with no check box or
 * selection.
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

/**
 * Adapter listing score card rows in six columns.
 */
public class ScoreCardAdapter3 extends ArrayAdapter<ScoreCardPOJO> {

	/** The score list. */
	private ArrayList<ScoreCardPOJO> scoreList;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new score card adapter3.
	 * 
	 * @param context
	 *            the context
	 * @param scoreList
	 *            the score card list
	 */
	public ScoreCardAdapter3(Context context,
			ArrayList<ScoreCardPOJO> scoreList) {
		// Resource id 0 is never used, since getView inflates the multi-column layout itself.
		super(context, 0, scoreList);
		this.scoreList = scoreList;
		this.context = context;

	}

	/**
	 * The Class ViewHolder.
	 */
	protected static class ViewHolder {

		/** The text. */
		private TextView first;

		/** The text. */
		private TextView second;

		/** The text. */
		private TextView third;

		/** The text. */
		private TextView fourth;

		/** The text. */
		private TextView fifth;

		/** The text. */
		private TextView sixth;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.list_view_multi_col3, null);

			viewHolder = new ViewHolder();
			viewHolder.first = (TextView) convertView
					.findViewById(R.id.FirstText);
			viewHolder.second = (TextView) convertView
					.findViewById(R.id.SecondText);
			viewHolder.third = (TextView) convertView
					.findViewById(R.id.ThirdText);
			viewHolder.fourth = (TextView) convertView
					.findViewById(R.id.FourthText);
			viewHolder.fifth = (TextView) convertView
					.findViewById(R.id.FifthText);
			viewHolder.sixth = (TextView) convertView
					.findViewById(R.id.SixthText);

			// Colours are set only on new rows; recycled rows keep them.
			viewHolder.first.setTextColor(this.context.getResources()
					.getColor(R.color.maroon));
			viewHolder.second.setTextColor(this.context.getResources()
					.getColor(R.color.maroon));
			viewHolder.third.setTextColor(this.context.getResources()
					.getColor(R.color.maroon));
			viewHolder.fourth.setTextColor(this.context.getResources()
					.getColor(R.color.maroon));
			viewHolder.fifth.setTextColor(this.context.getResources()
					.getColor(R.color.maroon));
			viewHolder.sixth.setTextColor(this.context.getResources()
					.getColor(R.color.maroon));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.first.setText(scoreList.get(position).getSetName());
		// Appending " " turns each count into text, so 20 shows as "20 ".
		viewHolder.second.setText(scoreList.get(position).getNoOfTotalQ() + " ");
		// A time of 15 shows as "15 min".
		viewHolder.third.setText(scoreList.get(position).getTimeTaken()
				+ " min");
		viewHolder.fourth.setText(scoreList.get(position).getNoOfRightQ() + " ");
		viewHolder.fifth.setText(scoreList.get(position).getUnAttemptQues()
				+ " ");
		// Utility.calculatePrecentage gets right answers first and the total second, and its
		// result is shown with a trailing space.
		viewHolder.sixth.setText(Utility.calculatePrecentage(scoreList.get(
				position).getNoOfRightQ(), scoreList.get(position)
				.getNoOfTotalQ())
				+ " ");
		return convertView;
	}
}
