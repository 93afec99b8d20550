/*
 * Shows a ranked list of FriendScoreCardPOJO entries, one row per entry, with five text columns:
 * user name, city, time taken, score and rank. getView inflates a row only when no recycled view
 * is given, caches its five TextViews in a ViewHolder stored as the view's tag, and fills them
 * from the entry at the requested position. The rank comes from the position itself, so the order
 * of the list passed in decides each entry's rank.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.library.FriendScoreCardPOJO;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class FriendscoreCardAdapter extends ArrayAdapter<FriendScoreCardPOJO> {

	/** The score list. */
	private ArrayList<FriendScoreCardPOJO> scoreList;

	
	/** The context. */
	private Context context;

	/**
	 * Instantiates a new friend score card adapter.
	 * 
	 * @param context
	 *            the context
	 * @param scoreList
	 *            the friend score list
	 */
	public FriendscoreCardAdapter(Context context,
			ArrayList<FriendScoreCardPOJO> scoreList) {
		// ArrayAdapter never inflates resource id 0, because getView is overridden and never calls
		// super; the passed list is both the adapter's data and scoreList.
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

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Logs city and question count on every bind, so it runs each time a row scrolls into
		// view.
		Log.v("Friend Adapter:", scoreList.get(position).getCity()+" "+scoreList
				.get(position).getNoOfQues());
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.list_view_friendscore, null);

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

			// Colours are applied once, at inflation; recycled rows keep them, so the bind step
			// below only sets text.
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		viewHolder.first.setText(scoreList.get(position).getUserName());
		viewHolder.second.setText(scoreList.get(position).getCity());
		// Units are added as text: a time of 12 shows "12 min" and a score of 85 shows "85 %".
		viewHolder.third.setText(scoreList.get(position).getTimeTaken()+" min");
		viewHolder.fourth.setText(scoreList.get(position).getScore()+" %");
		// Rank is position plus one, so the first entry (position 0) shows "1"; appending "" turns
		// the int into a String, since setText(int) would treat it as a resource id.
		viewHolder.fifth.setText((position+1)+"");
		
		return convertView;
	}
}
