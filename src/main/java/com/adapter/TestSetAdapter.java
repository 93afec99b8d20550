/*
 * Renders a list of question sets as dashboard cells, each showing the set's name beside a fixed
 * test-set image. It follows the view-holder pattern: a cell is inflated and its two child views
 * are looked up once. The holder is then kept in the view's tag, so recycled cells skip the
 * lookups and only have their image and text reset.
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

import com.library.QuestionSetPOJO;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class TestSetAdapter extends ArrayAdapter<QuestionSetPOJO> {

	private Context context;
	private ArrayList<QuestionSetPOJO> questionSets;

	public TestSetAdapter(Context context,
						  ArrayList<QuestionSetPOJO> questions) {
		// Zero resource and text-view ids are passed because getView builds its own cells instead
		// of using the superclass's default layout.
		super(context, 0, 0, questions);
		this.questionSets = questions;
		this.context = context;

	}

	protected static class ViewHolder {
		private TextView setNameTV;
		private ImageView imageIcon;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.dashboard_icon, null);
			viewHolder = new ViewHolder();

			viewHolder.setNameTV = (TextView) convertView
					.findViewById(R.id.dashboard_icon_text);

			viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.dashboard_icon_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		viewHolder.imageIcon.setImageResource(R.drawable.testset);
		// The position indexes the same list given to the superclass, so it stays within the count
		// the list view works from.
		viewHolder.setNameTV.setText(questionSets.get(position).getSetName());
		return convertView;
	}

}
