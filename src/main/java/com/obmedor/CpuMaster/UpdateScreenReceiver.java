/*
 * Pauses widget updates while the screen is off by clearing the service's running flag and
 * unscheduling the update task. When the screen comes on, it sets the flag and asks the service to
 * start updates again.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateScreenReceiver extends BroadcastReceiver {
	final CMService service;
	
	UpdateScreenReceiver(CMService updateService) {
		service = updateService;
	}

	@Override
	public void onReceive(Context context, Intent intent) { 	
		try {
        final String action = intent.getAction();
		if(action.equals(Intent.ACTION_SCREEN_OFF)){
			CMService.serviceRunning = false;
			if(service.updateTask != null)
				service.updateTask.unschedule();
		} else if(action.equals(Intent.ACTION_SCREEN_ON)){
			CMService.serviceRunning = true;
			service.startUpdates();
		}
		} catch(Exception e) {
			
		}
	}
}
