/*
 * Lists users by name, filters them by a search text and lets the user send a friend request from
 * any row. Two private lists back it: allModelItemsArray keeps every user still offered, and
 * filteredModelItemsArray holds the rows now shown. After filtering or removing, ArrayAdapter's
 * own list is cleared and refilled from the filtered list. A row's button opens a confirm dialog;
 * on Yes the user is dropped from both lists and a background thread sends the request, posting a
 * toast through the Handler on success. Filtering reads and removal writes of the full list both
 * lock the single ModelFilter object.
 */
package com.adapter;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.alertDialog;
import com.library.UserDetails;
import com.library.UserFunctions;
import com.selberex.rpt.R;

import java.util.ArrayList;
import java.util.List;

public class ModelArrayAdapter extends ArrayAdapter<UserDetails> implements
		Filterable {

	private List<UserDetails> allModelItemsArray;
	private List<UserDetails> filteredModelItemsArray;
	private Activity context;
	private ModelFilter filter;
	private LayoutInflater inflator;
	private int userId;
	private Handler handler;

	public ModelArrayAdapter(Activity ctx, int userId, ArrayList<UserDetails> responseArray) {

		super(ctx, R.layout.row_laayout, responseArray);

		context = ctx;
		allModelItemsArray = new ArrayList<UserDetails>();
		// A copy, so later removals from allModelItemsArray do not touch responseArray; clear()
		// and add() later act on ArrayAdapter's own list, which is responseArray itself.
		allModelItemsArray.addAll(responseArray);

		filteredModelItemsArray = new ArrayList<UserDetails>();
		filteredModelItemsArray.addAll(allModelItemsArray);
		this.userId = userId;
		inflator = ctx.getLayoutInflater();

		// Handler() binds to the looper of the thread that builds the adapter, so the toast posted
		// later runs on that thread and not on the request thread.
		handler=new Handler();
		
		// Creates the filter now, so the filter field is non-null before any confirm dialog
		// synchronizes on it.
		getFilter();
	}

	

	@Override
	public Filter getFilter() {

		if (filter == null) {
			filter = new ModelFilter();
		}

		return filter;

	}

	static class ViewHolder {

		protected TextView text;
		protected Button requestButton;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		if (convertView == null) {
			rowView = inflator.inflate(R.layout.row_laayout, null);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView
					.findViewById(R.id.textViewName);
			viewHolder.requestButton = (Button) rowView
					.findViewById(R.id.buttonAddMoreFriend);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		try {
			// Rows read from the filtered list; if the position is past its end, the exception is
			// caught and the row is returned with whatever the recycled view showed.
			UserDetails m = filteredModelItemsArray.get(position);

			holder.text.setText(m.getUserName());
			// The position is tagged on the button because recycled rows reuse it;
			// confirmSendRequest reads the tag at click time.
			holder.requestButton.setTag(R.id.button_add_more_friend, position);
			holder.requestButton
					.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(final View v) {
							confirmSendRequest(v);
						}
					});
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return rowView;
	}

	public class ModelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lowercasing here and on each name and email makes matching case-insensitive: "AN"
			// matches a user named "Dan" or any email containing "an".
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<UserDetails> filteredItems = new ArrayList<UserDetails>();

				// Inside ModelFilter, this is the same object as the adapter's filter field, so
				// this loop and the removal in confirmSendRequest never run at once.
				synchronized (this) {
					for (int i = 0, l = allModelItemsArray.size(); i < l; i++) {
						UserDetails m = allModelItemsArray.get(i);
						if (m.getUserName().toLowerCase().contains(constraint) || m.getEmail().toLowerCase().contains(constraint))
							filteredItems.add(m);
					}
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				synchronized (this) {
					// copy so the filtered list never aliases the full list
					result.values = new ArrayList<UserDetails>(allModelItemsArray);
					result.count = allModelItemsArray.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Filter runs publishResults on the UI thread; the filtered list becomes the one
			// getView reads, and the clear-and-add loop makes ArrayAdapter's count match it.
			filteredModelItemsArray = (ArrayList<UserDetails>) results.values;
			notifyDataSetChanged();
			clear();
			for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++)
				add(filteredModelItemsArray.get(i));
			notifyDataSetInvalidated();

		}

	}

	public void confirmSendRequest(View view) {
		// Read at click time from the tag set in getView, so it is the row's current index in
		// filteredModelItemsArray.
		final int pos = (Integer) view.getTag(R.id.button_add_more_friend);
		alertDialog.showDialog(context, "Are you sure want to send request?",
				"Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// The receiver id is taken before the removals below shift the list
							// indices.
							final int receiverId = filteredModelItemsArray.get(pos)
									.getUserId();
							
							synchronized (filter) {
								// Removes the user from the full list by object, so the user stays
								// gone after the next filtering; the filtered list is then trimmed
								// by index.
								allModelItemsArray.remove(filteredModelItemsArray.get(pos));
							}
							filteredModelItemsArray.remove(pos);
							notifyDataSetChanged();
							clear();
							
							for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++)
								add(filteredModelItemsArray.get(i));
							notifyDataSetInvalidated();
							
							Log.v("addMoreFriend", "Request: " + pos);
							// The request runs off the UI thread; only the toast goes back through
							// the handler.
							Thread thread=new Thread(new Runnable() {
								@Override
								public void run() {
									UserFunctions userFunctions = new UserFunctions(
											context);
									int request = userFunctions.sendRequest(userId,
											receiverId);
									Log.v("User addmoreada", " requested su"+request);
									// Only a positive result shows the toast; zero or less is only
									// logged.
									if(request>0){
										Log.v("User addmoreada", " requested succesfully");
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												Log.v("User addmoreada", "run method");
												Toast.makeText(context, "Friend requested.", Toast.LENGTH_SHORT).show();
											}
										});
										
									}
								}
							});
							thread.start();
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}, "No");

	}

}
