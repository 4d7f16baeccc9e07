/*
 * Timer task that cancels notification 16 and then cancels the service's timer, so no later task
 * on that timer runs.
 */
package com.obmedor.CpuMaster;

import android.app.NotificationManager;
import android.content.Context;

import java.util.TimerTask;

class ProfileAlarmTask extends TimerTask {
	final CMProfileService service;
	
	ProfileAlarmTask(CMProfileService profileService) {
		service = profileService;
	}

	@Override
	public void run() {
		try {
		final NotificationManager notificationMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(16);
		service.timer.cancel();
		} catch(Exception e) {
			
		}
	}
}
