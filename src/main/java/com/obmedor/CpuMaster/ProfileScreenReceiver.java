/*
 * Drives the profile service from screen and battery broadcasts. Screen off applies the screen-off
 * profile, and screen on resets it if it is still active. Charging or full applies the charging
 * profile; leaving that state resets the profile and schedules an alarm. When enabled, the
 * low-battery and temperature checks compare the broadcast against stored thresholds, and neither
 * check replaces the other's active profile.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

final class ProfileScreenReceiver extends BroadcastReceiver {
	final CMProfileService service;
	
	ProfileScreenReceiver(CMProfileService profileService) {
		service = profileService;
	}

	@Override
	public void onReceive(Context context, Intent intent) { 
		try {
        final String action = intent.getAction();
        
        if(action.equals(Intent.ACTION_SCREEN_OFF)){
        	service.applyScreenOffProfile();
		} else if(action.equals(Intent.ACTION_SCREEN_ON)){
			// 2: the screen-off profile is active
			if(service.currentProfile == 2)
				service.resetProfile();
		}
		else if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
    		int chargingState = intent.getIntExtra("status", 0);
        	if(chargingState == BatteryManager.BATTERY_STATUS_CHARGING
        			|| chargingState == BatteryManager.BATTERY_STATUS_FULL)
        		service.applyChargingProfile();
        	else {
        		// 1: the charging profile is active
        		if(service.currentProfile == 1){
        			service.resetProfile();
        			service.scheduleAlarm(30);
        		}	
        	}
    		if(!service.batteryEnabled && !service.tempEnabled)
    			return;
    		
    		int level = intent.getIntExtra("level", 0);
    		int scale = intent.getIntExtra("scale", 100);
    		int temperature = intent.getIntExtra("temperature", 0);
    		// A level of 12 on a scale of 100 gives 12, which applies the battery profile when the
    		// stored threshold is 15.
    		int battery_percent = level * 100 / scale;
    		
    		// Each check has its own catch, so a failure in the battery check still lets the
    		// temperature check run.
    		try {
    			// 5: the temperature profile is active, 4: the low-battery profile is active
    			if(service.batteryEnabled && service.currentProfile != 5) {
    				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service);
    				int param = sharedPrefs.getInt("on_battery_percent", 0);
    				if(battery_percent < param)
    					service.applyBatteryProfile();
    				else
    					if(service.currentProfile == 4)
    						service.resetProfile();
    			}
    		} catch (Exception e) {
    			
    		}
    		try {
    			if(service.tempEnabled && service.currentProfile != 4) {
    				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service);
    				// The temperature extra is compared in its own units against the stored
    				// threshold, which is 800 when unset.
    				int param = sharedPrefs.getInt("on_temp_greater", 800);
    				if(temperature > param)
    					service.applyTempProfile();
    				else
    					if(service.currentProfile == 5)
    						service.resetProfile();
    			}
    		} catch (Exception e) {
    			
    		}
        	
        }
		} catch(Exception e) {
			
		}
	}
}
