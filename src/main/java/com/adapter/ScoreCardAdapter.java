package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.ScoreCardPOJO;
import com.selberex.rpt.R;

import java.util.ArrayList;

/**
 * Adapter listing score cards by subject and set.
 */
public class ScoreCardAdapter extends ArrayAdapter<ScoreCardPOJO> {

	/** The score list. */
	private ArrayList<ScoreCardPOJO> scoreList;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new score card adapter.
	 * 
	 * @param context
	 *            the context
	 * @param scoreList
	 *            the score card list
	 */
	public ScoreCardAdapter(Context context,
			ArrayList<ScoreCardPOJO> scoreList) {
		// The list is shared with ArrayAdapter. Resource id 0 is unused because getView inflates
		// media_list_layout itself.
		super(context, 0, scoreList);
		this.scoreList = scoreList;
		this.context = context;

	}

	/**
	 * The Class ViewHolder.
	 */
	protected static class ViewHolder {

		/** The text. */
		private TextView mediaNameTV;

		/** The text. */
		private TextView mediaDescription;

		/** The icon. */
		private ImageView mediaIcon;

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
			convertView = inflator.inflate(R.layout.media_list_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.mediaNameTV = (TextView) convertView
					.findViewById(R.id.textViewMediaName);
			viewHolder.mediaDescription = (TextView) convertView
					.findViewById(R.id.textViewMediaDetails);
			viewHolder.mediaIcon = (ImageView) convertView
					.findViewById(R.id.imageViewVideo);
			// Reuses the media row layout with a score-card icon, set once at inflation; recycled
			// rows keep it.
			viewHolder.mediaIcon.setImageResource(R.drawable.sc_details);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// The title joins subject and set, so "Maths" and "Set 1" show as "Maths >> Set 1".
		viewHolder.mediaNameTV.setText(scoreList.get(position)
				.getSubjectName()
				+ " >> "
				+ scoreList.get(position).getSetName());
		// The description field shows the score card's date.
		viewHolder.mediaDescription.setText(scoreList.get(position).getDate());

		return convertView;
	}
}
