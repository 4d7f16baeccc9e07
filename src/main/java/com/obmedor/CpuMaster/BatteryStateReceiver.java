/*
 * Handles a battery-changed broadcast for the update service. It reduces the battery extras to a
 * percent, a dock level, a temperature and a charging code, and pushes them to the widgets. It
 * then unregisters itself and clears the service's reference to it. With repeat set, it also posts
 * the service's next update task.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryStateReceiver extends BroadcastReceiver {
	final CMService service;
	private boolean repeat = false;
	
	BatteryStateReceiver(CMService updateService) {
		service = updateService;
	}
	
	public void setRepeat(boolean rep) {
		repeat = rep;
	}

	@Override
	public void onReceive(Context context, Intent intent) { 
		try {
        final String action = intent.getAction();
        if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			int docklevel = intent.getIntExtra("dock_level", -1);
			int temperature = intent.getIntExtra("temperature", 0);
			int dock_status = intent.getIntExtra("dock_status", 0);
			int chargingState = intent.getIntExtra("status", 0);
			// Charging maps to 1 and full maps to 2; discharging or not charging maps to 0, and
			// any other status maps to -1.
			if(chargingState == BatteryManager.BATTERY_STATUS_CHARGING)
				chargingState = 1;
			else if(chargingState == BatteryManager.BATTERY_STATUS_FULL)
				chargingState = 2;
			else if(chargingState == BatteryManager.BATTERY_STATUS_DISCHARGING)
				chargingState = 0;
			else if(chargingState == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
				chargingState = 0;
			else 
				chargingState = -1;

			// A level of 45 on a scale of 100 gives 45. A scale of 0 throws, and the catch drops
			// the whole broadcast, including the unregister.
			int battery_percent = level * 100 / scale;
			
			// The dock level is passed only when dock_status is above 1; otherwise the widgets get
			// -1.
			Widget.updateWidgets(context, battery_percent, dock_status > 1 ? docklevel : -1, temperature, chargingState);
			
			// Each registration handles one broadcast and then unregisters. With repeat set, the
			// next update task is posted after updateInterval, first, so that a failed unregister
			// can't drop it.
			if(repeat)
				service.handler.postDelayed(service.updateTask, service.updateInterval);
			
			service.unregisterReceiver(service.batteryReceiver);
			service.batteryReceiver = null;
		}
		} catch(Exception e) {
			
		}
	}
}
