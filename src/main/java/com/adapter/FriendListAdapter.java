/*
 * Shows the user's friends as a numbered list, each row a fixed user icon beside the friend's
 * name.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.UserDetails;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class FriendListAdapter extends ArrayAdapter<UserDetails> {
	private ArrayList<UserDetails> usersList;
	private Context context;
	protected static class ViewHolder {		
		private  TextView userNameTV;
		private ImageView imageIcon;
	}
	public FriendListAdapter(Context context,ArrayList<UserDetails> userNamesList) {
		// The superclass and usersList share the same list object, so the row count and the names
		// come from one list.
		super(context,0, userNamesList);
		this.usersList = userNamesList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {			
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.friend_list_layout, null);				
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userNameTV = (TextView) rowView.findViewById(R.id.textView_friends_name);			
			viewHolder.imageIcon = (ImageView) rowView.findViewById(R.id.imageView_friend_list);
			// The icon is the same for every row, so it is set once when the row is inflated and
			// not again on rebind.
			viewHolder.imageIcon.setImageResource(R.drawable.user1);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();		
		// Numbers come from position + 1, so the row at position 2 reads "3. " followed by the
		// name.
		holder.userNameTV.setText((position+1)+". "+usersList.get(position).getUserName());		
		return rowView;
	}	
}
