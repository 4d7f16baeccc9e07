/*
 * Turns the profile alarm broadcast into a CMPROFILE_ACTION_UPDATE start of CMProfileService,
 * which, while profiles are active, only renews its receiver and the next alarm.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CMProfileAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, final Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.obmedor.CpuMaster.ALARM_ALERT")) {
			try {
				context.startService(new Intent("com.obmedor.CpuMaster.CMPROFILE_ACTION_UPDATE", null, context, CMProfileService.class));

			} catch (Exception ex) {
			}
		}

	}

}
