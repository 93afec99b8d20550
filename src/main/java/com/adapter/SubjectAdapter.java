/*
 * Shows an array of subject names as list or grid cells, each built from the dashboard_icon layout
 * with the same book image. getView inflates a cell only when no recycled view is offered. It
 * keeps the cell's text and image views in a ViewHolder stored as the view's tag, and on every
 * call refills the text from the array at the given position.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberex.rpt.R;

public class SubjectAdapter extends ArrayAdapter<String> {

	/**
	 * This is the same array handed to the superclass, so each position the list view asks for is
	 * a valid index here.
	 */
	private String[] subjects;
	private Context ctx;

	public SubjectAdapter(Context context, String[] subject) {
		super(context, 0, subject);
		ctx = context;
		this.subjects = subject;
	}

	private static class ViewHolder {
		private TextView subName;
		private ImageView icon;

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.dashboard_icon, null);
			viewholder = new ViewHolder();

			viewholder.subName = (TextView) convertView
					.findViewById(R.id.dashboard_icon_text);
			viewholder.icon = (ImageView) convertView
					.findViewById(R.id.dashboard_icon_img);
			convertView.setTag(viewholder);
		} else {
			// A recycled view was built by this method, so its tag already holds a ViewHolder.
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.subName.setText(subjects[position]);
		viewholder.icon.setImageResource(R.drawable.book);

		return convertView;
	}

}
