/*
 * Lists ScoreCardPOJO entries in six text columns with a check box, and remembers one chosen row.
 * Each row shows set name, total questions, time, right answers, unattempted questions and a
 * percentage computed from the right and total counts. Ticking a box stores that row's position in
 * selectedRadioPosition. getView uses it to tick only that row on later binds, and callers read it
 * through getSelectedRadioPosition.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.library.ScoreCardPOJO;
import com.selberex.rpt.R;
import com.util.Utility;

import java.util.ArrayList;

/**
 * Adapter listing score card rows with a selectable check box.
 */
public class ScoreCardAdapter2 extends ArrayAdapter<ScoreCardPOJO> {

	/** The score list. */
	private ArrayList<ScoreCardPOJO> scoreList;

	/** The context. */
	private Context context;
	
	/**
	 * -1 means no row has been chosen yet; otherwise it is an index into scoreList.
	 */
	private int selectedRadioPosition = -1;

	/**
	 * Instantiates a new score card adapter2.
	 * 
	 * @param context
	 *            the context
	 * @param scoreList
	 *            the score card list
	 */
	public ScoreCardAdapter2(Context context,
			ArrayList<ScoreCardPOJO> scoreList) {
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

		private CheckBox checkBox;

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
			convertView = inflator.inflate(R.layout.list_view_multi_col, null);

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
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.singleitemCheckBox);
			// The box is made visible when the row is inflated, so recycled rows keep it shown.
			viewHolder.checkBox.setVisibility(View.VISIBLE);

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
		viewHolder.third.setText(scoreList.get(position).getTimeTaken()
				+ " min");
		viewHolder.fourth.setText(scoreList.get(position).getNoOfRightQ() + " ");
		viewHolder.fifth.setText(scoreList.get(position).getUnAttemptQues()
				+ " ");
		// The percentage comes from Utility.calculatePrecentage, with right answers first and the
		// total second, and is shown with a trailing space.
		viewHolder.sixth.setText(Utility.calculatePrecentage(scoreList.get(
				position).getNoOfRightQ(), scoreList.get(position)
				.getNoOfTotalQ())
				+ " ");
		// The tag is keyed by the box's own id, so the listener can find the row position from
		// buttonView alone.
		viewHolder.checkBox.setTag(viewHolder.checkBox.getId(), position);
		// Only the selected row shows a tick, whichever row this view showed before.
		viewHolder.checkBox.setChecked(position == selectedRadioPosition);
		// When setChecked above runs, the listener from the view's previous bind is still attached
		// and reads the tag just updated. It only sees a tick when position already equals
		// selectedRadioPosition, so it stores the same value.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unticking changes nothing, so the last ticked row stays selected: ticking row 2
				// and then unticking it still leaves 2.
				if(isChecked){
					int pos = (Integer)buttonView.getTag(buttonView.getId());
					selectedRadioPosition =pos;
				}
				
			}
		});
		return convertView;
	}


	
	/**
	 * Returns -1 until some box has been ticked.
	 */
	public int getSelectedRadioPosition() {
		return selectedRadioPosition;
	}



}
