/*
 * Shows each UserDetails in the caller's list as a row with name, city and a check box, and writes
 * the box state back into that user's selected flag. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. The check box carries its current position in a keyed tag, so
 * its listener updates whichever user the row shows now. The adapter holds the caller's list, so
 * the caller can read the choices straight from the UserDetails objects.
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

import com.library.UserDetails;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class FriendsSelectorAdapter extends ArrayAdapter<UserDetails> {

	/**
	 * The constructor overwrites this with the caller's list, so the empty list made here is never
	 * read.
	 */
	private ArrayList<UserDetails> userList=new ArrayList<UserDetails>();

	private Context context;

	public FriendsSelectorAdapter(Context context,
			ArrayList<UserDetails> userLists) {
		super(context, 0, userLists);
		this.userList = userLists;
		this.context = context;
	}

	/**
	 * The Class ViewHolder.
	 */
	protected static class ViewHolder {

		/** The text. */
		private TextView userNameTv;

		/** The text. */
		private TextView userCity;

		/** The chk box. */
		private CheckBox checkBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(
					R.layout.custom_friends_name_score_list, null);
			viewHolder = new ViewHolder();
			viewHolder.userNameTv = (TextView) convertView
					.findViewById(R.id.TextUserName);
			viewHolder.userCity = (TextView) convertView
					.findViewById(R.id.TextUserCity);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBoxUserSelected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userNameTv.setText(userList.get(position).getUserName());
		viewHolder.userCity.setText(userList.get(position).getCity());
		// The position is stored under the check box's id key, so the listener reads the row the
		// view shows when it is clicked, not the row it showed when inflated.
		viewHolder.checkBox.setTag(R.id.checkBoxUserSelected, position); 
		// The box shows this row's stored choice. The old listener, if it fires, reads the new tag
		// and writes the same value back.
		viewHolder.checkBox.setChecked(userList.get(position).isSelected());
		// Each bind replaces the previous listener, so a recycled box never has two listeners.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				int pos = (Integer) buttonView.getTag(R.id.checkBoxUserSelected);
				// The flag follows the box exactly: ticking sets it true and unticking sets it
				// false.
				if(isChecked){
					userList.get(pos).setSelected(true);
				}else{
					userList.get(pos).setSelected(false);
				}
				
			}
		});
		return convertView;
	}
}
