/*
 * Renders each NotificationPojo as one row of custom_notification_list_items, showing its message
 * and date text. getView inflates a row only when no recycled view is passed. It caches the row's
 * two TextViews in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Text
 * comes from the list given to the constructor, which is also passed to ArrayAdapter.
 */
package com.selberex.rpt.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selberex.rpt.R;

import java.util.List;

public class NotificationAlertsAdapter extends ArrayAdapter<NotificationPojo> {

	private Context ctx;
	private List<NotificationPojo> notificationlist;

	public NotificationAlertsAdapter(Context ctx,
			List<NotificationPojo> notificationlist) {
		super(ctx, 0, notificationlist);
		this.ctx = ctx;
		this.notificationlist = notificationlist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists. The row is inflated with attachToRoot
		// false so the ListView attaches it itself.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.custom_notification_list_items, parent, false);

			holder = new ViewHolder();

			holder.txtNotificationMessage = (TextView) convertView
					.findViewById(R.id.tvNotificationMesssage);

			holder.txtDate = (TextView) convertView
					.findViewById(R.id.tvNotificationDate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtNotificationMessage.setText(this.notificationlist.get(position)
				.getNotiMessage());
		holder.txtDate.setText(this.notificationlist.get(position).getNotiDate());

		return convertView;
	}

	private class ViewHolder {

		private TextView txtNotificationMessage, txtDate;

	}

}
