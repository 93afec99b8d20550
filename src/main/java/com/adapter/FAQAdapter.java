/*
 * Lists numbered FAQ entries, each a question above its answer, both rendered from HTML markup.
 * Questions and answers come from two parallel arrays read by position.
 */
package com.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selberex.rpt.R;

public class FAQAdapter extends ArrayAdapter<String> {
	private String [] questions,answers;
	private Context ctx;
	private static class ViewHolder {
		private TextView qnsName,ans;			
	}	
	public FAQAdapter(Context context, String[] questions,String[] ans) {
		// The row count comes from questions, so answers must have at least as many entries.
		super(context,0, questions);
		this.questions = questions;
		this.answers = ans;
		this.ctx = context;
	}
	/**
	 * Suppresses the warning for the single-argument Html.fromHtml used below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {			
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.custom_faq_list_item, null);				
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.qnsName = (TextView) rowView.findViewById(R.id.textViewQuestion);
			viewHolder.ans = (TextView) rowView.findViewById(R.id.textViewAnswer);			
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();		
		// Numbering starts at 1, so position 0 becomes "1. " followed by the question, and any
		// tags in the text are rendered as formatting.
		holder.qnsName.setText(Html.fromHtml((position+1)+". "+questions[position]));		
		holder.ans.setText(Html.fromHtml(" "+answers[position]));
		return rowView;
	}
}
