/*
 * Lists MediaPojo entries, each with a name line, a details line and a fixed video icon. getView
 * reuses a recycled row's ViewHolder when one is given, and otherwise inflates the row layout and
 * caches its views. Each bind then only rewrites the two texts from the entry at that position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.MediaPojo;
import com.selberex.rpt.R;

import java.util.ArrayList;

/**
 * Adapter listing media items.
 */
public class MediaListAdapter extends ArrayAdapter<MediaPojo> {

	/** The media list. */
	private ArrayList<MediaPojo> mediaList;

	/** The context. */
	private Context context;

	public MediaListAdapter(Context context, ArrayList<MediaPojo> mediaPojoList) {
		// Both resource ids are 0 because getView is overridden and never falls back to
		// ArrayAdapter's own inflation.
		super(context, 0, 0, mediaPojoList);
		this.mediaList = mediaPojoList;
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
			// Every row shows the same icon, so it is set once at inflation and survives
			// recycling.
			viewHolder.mediaIcon.setImageResource(R.drawable.video_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Only the texts are refreshed on rebinding; the icon is left as set at inflation.
		viewHolder.mediaNameTV.setText(mediaList.get(position).getName());
		viewHolder.mediaDescription.setText(mediaList.get(position).getDetails());
		return convertView;
	}

}
