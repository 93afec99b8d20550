/*
 * Lists users who can be sent a friend request, lets the list be searched by name, and sends a
 * request once a row's button is confirmed. Three lists hold the users: originalUsersList holds
 * every candidate and is what ModelFilter searches, tempUsersList holds the rows now shown and is
 * what getView reads by position, and the superclass's own list is rebuilt from tempUsersList
 * after each change so the row count matches. Confirming removes the user on the UI thread. A
 * background thread then calls UserFunctions.sendRequest and, on a positive result, posts a toast
 * back through the Handler.
 */
package com.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.alertDialog;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.selberex.rpt.R;

import java.util.ArrayList;

public class AddMoreFriendsAdapter extends ArrayAdapter<UserDetails> implements Filterable {

	/**
	 * Id of the user sending requests, passed as the first argument to sendRequest.
	 */
	private int userId;
	private ArrayList<UserDetails> originalUsersList = new ArrayList<UserDetails>();
	private ArrayList<UserDetails> tempUsersList;
	/**
	 * Created lazily by getFilter. The same instance is the lock that guards originalUsersList,
	 * both here and inside ModelFilter.
	 */
	private ModelFilter filter;
	private UserDetails userDetails; 
	protected static class ViewHolder {		
		private  TextView userNameTV;
		private ImageView imageIcon;
		private Button sendRequest;
	}	
	private Context context;
	/**
	 * Built in the constructor, so runnables posted to it run on the thread that created the
	 * adapter, which is where the toast and the list change must run.
	 */
	private Handler handler;

	public AddMoreFriendsAdapter(Context context, int userId, ArrayList<UserDetails> usersList) {
		super(context,0,usersList);
		// Both fields are copies of the caller's list, which the superclass keeps, so a removal
		// from one of them leaves the others alone.
		this.originalUsersList.addAll(usersList);
		this.tempUsersList = new ArrayList<UserDetails>();
		this.tempUsersList.addAll(usersList);
		this.context = context;
		this.userId = userId;
		handler = new Handler();
		// Makes sure filter is non-null before the dialog synchronizes on it, even if no search
		// has run yet.
		getFilter();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {			
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.custom_add_more_friends_list, null);				
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userNameTV = (TextView) rowView.findViewById(R.id.textViewNameAddMoreFriend);
			viewHolder.imageIcon = (ImageView) rowView.findViewById(R.id.imageViewAddMoreFriend);
			viewHolder.sendRequest = (Button) rowView.findViewById(R.id.buttonAddMoreFriend);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.imageIcon.setImageResource(R.drawable.user1);
		// Reads tempUsersList rather than getItem; the two agree only because every change to
		// tempUsersList is followed by rebuilding the superclass list.
		holder.userNameTV.setText(tempUsersList.get(position).getUserName());
		// The row index is stored under a keyed tag so the click handler can find the row; tapping
		// the third row stores 2.
		holder.sendRequest.setTag(R.id.button_add_more_friend,position);
		holder.sendRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSendRequest(v);				
			}
		}); 
		return rowView;
	}
	
	@Override
	public Filter getFilter() {
		if(filter==null)
		{
			filter = new ModelFilter();
		}
		return filter;
	}
	
	public void confirmSendRequest(final View v){
		// The index is taken when the button is tapped, but it is looked up in tempUsersList only
		// when Yes is pressed.
		final int pos = (Integer) v.getTag(R.id.button_add_more_friend);
		alertDialog.showDialog(context, "Are you sure want to send request?",
				"Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The user is read before any removal, because remove(pos) shifts later rows
						// down; the request goes to this user.
						final UserDetails user;
						try{
							user = tempUsersList.get(pos);
							// Lock on filter, the object that ModelFilter's synchronized(this)
							// uses, so this removal cannot interleave with performFiltering's loop
							// on the filter's worker thread.
							synchronized(filter){
								originalUsersList.remove(user);
							}
							tempUsersList.remove(pos);
							notifyDataSetChanged();
							// Mirrors tempUsersList into the superclass list; with 5 rows shown
							// and index 1 removed, 4 rows are re-added.
							AddMoreFriendsAdapter.this.clear();
							for(int i=0,l=tempUsersList.size();i<l;i++)
								add(tempUsersList.get(i));
							notifyDataSetInvalidated();
						} catch(IndexOutOfBoundsException ie){
							ie.printStackTrace();
							return;
						} catch(NullPointerException ne){
							ne.printStackTrace();
							return;
						}
						Log.v("addMoreFriend", "Request: "+pos);
						// The network call runs off the UI thread, and user is final so the thread
						// can read it.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								UserFunctions function = new UserFunctions(context);
								int resUserId = function.sendRequest(userId, user.getUserId());
								Log.v("User addmoreada", " requested su"+resUserId);
								// Only a positive id counts as success; for zero or below no toast
								// is shown, but the user stays out of the list.
								if(resUserId > 0){
									Log.v("User addmoreada", " requested succesfully");
									handler.post(new Runnable() {										
										@Override
										public void run() {
											Log.v("User addmoreada", "run method");
											Toast.makeText(context, "Friend requested successfull. ", Toast.LENGTH_SHORT).show();
											// By equality, so a user already removed on confirm is
											// not removed twice.
											originalUsersList.remove(user);
											notifyDataSetInvalidated();
										}
									});									
								}
							}
						}).start();
					}

				}, "No");
	}	
	
	/**
	 * Searches on the filter's worker thread in performFiltering, which builds a new list, then
	 * swaps it in on the UI thread in publishResults.
	 */
	public class ModelFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			// Lowercasing both the query and each name makes the match case-insensitive, so "AN"
			// becomes "an" and matches a name containing "An".
			charSequence = charSequence.toString().toLowerCase();
			FilterResults result = new FilterResults();
			// An empty query gives back every candidate instead of matches.
			if(charSequence!=null && charSequence.toString().length()>0)
			{
				final ArrayList<UserDetails> tempUserNames = new ArrayList<UserDetails>();
				synchronized(this)
				{
					for(int i=0,l=originalUsersList.size();i<l;i++)
					{
						UserDetails nm = originalUsersList.get(i);
						if(nm.getUserName().toLowerCase().contains(charSequence))
							tempUserNames.add(nm);
					}
				}
				result.count = tempUserNames.size();
				result.values = tempUserNames;
			}else
			{
				synchronized(this)
				{
					// copy so the shown list never aliases the full list
					result.values = new ArrayList<UserDetails>(originalUsersList);
					result.count = originalUsersList.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence charSequence, FilterResults results) {
			// results.values is always a fresh list, so later removals from tempUsersList never
			// touch originalUsersList.
			tempUsersList = (ArrayList<UserDetails>) results.values;
			notifyDataSetChanged();
			// Rebuilds the superclass list from the new results so getCount agrees with
			// tempUsersList.
			clear();
			for(int i=0,l=tempUsersList.size();i<l;i++)
				add(tempUsersList.get(i));
			notifyDataSetInvalidated();
		}
	}
}
