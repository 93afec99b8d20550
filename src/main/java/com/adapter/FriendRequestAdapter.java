/*
 * Lists incoming friend requests, each with accept and not-now buttons. Tapping either button
 * swaps them for a fixed message at once, records the answer in answers, and reports it through
 * UserFunctions.acceptRequest on a background thread. getView checks answers so a redrawn or
 * recycled row shows the message instead of the buttons. userNameList is a copy of the caller's
 * list, read by position for both names and user ids.
 */
package com.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.UserDetails;
import com.library.UserFunctions;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class FriendRequestAdapter extends ArrayAdapter<UserDetails> {

	/**
	 * Filled in the constructor, so removing items from the caller's list later does not shift the
	 * positions used here.
	 */
	private ArrayList<UserDetails> userNameList = new ArrayList<UserDetails>();
	private Context context;
	private Handler handler;
	private int userId;
	/** The message shown in place of the buttons of each answered row, by position. */
	private SparseArray<String> answers = new SparseArray<String>();
	protected static class ViewHolder {		
		private  TextView userNameTV;
		private ImageView imageIcon;
		private Button acceptRequest,notNow;
		private LinearLayout linearLayoutButtons;
	}
	
	public FriendRequestAdapter(Context context, int userId,ArrayList<UserDetails> userNames) {
		super(context,0, userNames);
		userNameList.addAll(userNames);
		this.context = context;
		this.userId = userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View rowView = convertView;
		if (rowView == null) {			
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.custom_friend_request_list, null);				
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userNameTV = (TextView) rowView.findViewById(R.id.textViewNameFriendRequest);
			viewHolder.imageIcon = (ImageView) rowView.findViewById(R.id.imageViewFriendRequest);
			viewHolder.acceptRequest = (Button) rowView.findViewById(R.id.buttonAcceptFriendRequest);
			viewHolder.notNow = (Button) rowView.findViewById(R.id.buttonRejectFriendRequest);
			viewHolder.linearLayoutButtons = (LinearLayout) rowView.findViewById(R.id.linearLayoutButtons);
			viewHolder.imageIcon.setImageResource(R.drawable.user1);			
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();		
		holder.userNameTV.setText(userNameList.get(position).getUserName());
		// A recycled row gets this row's buttons, or its message once it was answered.
		holder.linearLayoutButtons.removeAllViews();
		// No entry means the request at this position has not been answered yet.
		if (answers.get(position) == null) {
			holder.linearLayoutButtons.addView(holder.acceptRequest);
			holder.linearLayoutButtons.addView(holder.notNow);
		} else {
			holder.linearLayoutButtons.addView(getManualTextView(answers.get(position)));
		}
		// Each button carries its container under a keyed tag and its position as the plain tag;
		// both are reset on every bind because row views are recycled.
		holder.acceptRequest.setTag(R.id.linearLayoutButtons, holder.linearLayoutButtons);
		holder.acceptRequest.setTag(position);
		holder.notNow.setTag(R.id.linearLayoutButtons, holder.linearLayoutButtons);
		holder.notNow.setTag(position);
		holder.acceptRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptRequest(v);
			}
		});
		
		holder.notNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notAccepting(v);
			}
		});
		return rowView;
	}
	
	public void acceptRequest(View v){
		final int pos = (Integer) v.getTag();
		final LinearLayout layout = (LinearLayout) v.getTag(R.id.linearLayoutButtons);
		// The row changes at once, without waiting for the network; the answers entry keeps later
		// redraws in agreement.
		layout.removeAllViews();
		layout.addView(getManualTextView("You are now friends"));
		answers.put(pos, "You are now friends");
		handler = new Handler();		
		Log.v("addMoreFriend", "Request: "+pos);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				UserFunctions function = new UserFunctions(context);
				// true reports acceptance; the call's result is not checked, and the row already
				// shows the message.
				function.acceptRequest(userNameList.get(pos).getUserId(), true);
			}
		}).start();
	}
	
	public void notAccepting(View v){
		final int pos = (Integer) v.getTag();
		final LinearLayout layout = (LinearLayout) v.getTag(R.id.linearLayoutButtons);
		layout.removeAllViews();
		layout.addView(getManualTextView("Friend request hidden"));
		answers.put(pos, "Friend request hidden");
		handler = new Handler();		
		Log.v("addMoreFriend", "Request: "+pos);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				UserFunctions function = new UserFunctions(context);
				// Same call as in acceptRequest but with false, which reports the request as
				// declined.
				function.acceptRequest(userNameList.get(pos).getUserId(), false);
			}
		}).start();
	}	
	
	/**
	 * Builds a new full-width text view for each message, so the same instance is never added to
	 * two parents.
	 */
	public TextView getManualTextView(String message){
		TextView textView = new TextView(getContext());		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gravity on the layout params centres the view inside the row's LinearLayout.
		param.gravity = Gravity.CENTER;
		textView.setLayoutParams(param);
		textView.setText(message);		
		return textView;
	}
}
