/*
 * On device boot, restores the repeating alarm from saved settings and starts UpdateService.
 * rescheduleAlarm reads the testsnoozing flag and the frequency through Utility. It then either
 * sets the alarm with an hour, day or week interval, or cancels it when the flag is false.
 */
package com.talralin;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvozo.UpdateService;
import com.util.Utility;

public class AlarmBootReceiver extends BroadcastReceiver {
	private Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;
		// Only the boot-completed action leads to any work; every other broadcast is ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			rescheduleAlarm();
			Intent updateService = new Intent(ctx, UpdateService.class);
			ctx.startService(updateService);
			
		}

	}

	public void rescheduleAlarm() {
		Log.v("Alarm boot receiver", " welcome at datasave");
		AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();

		// When the flag is false, the alarm is cancelled rather than left as it was.
		if (Utility.getBoolean("testsnoozing", ctx)) {
			int feq = Utility.getInt("frequency", ctx);

			if (alarm != null) {
				// Frequency 0, 1 and 2 mean an hour, a day and a week. Any other value sets no
				// alarm.
				switch (feq) {
				case 0: // for hour
					alarm.SetAlarm(ctx.getApplicationContext(), AlarmManager.INTERVAL_HOUR);
					break;
				case 1: // for Day
					alarm.SetAlarm(ctx.getApplicationContext(), AlarmManager.INTERVAL_DAY);
					break;
				case 2: // for Week
					// A week is taken as seven days: 86,400,000 ms per day times 7 gives
					// 604,800,000 ms.
					alarm.SetAlarm(ctx.getApplicationContext(), AlarmManager.INTERVAL_DAY * 7);
					break;
				default:
					break;
				}

			}
		} else {
			if (alarm != null) {
				alarm.CancelAlarm(ctx.getApplicationContext());
			}
		}
	}

}
