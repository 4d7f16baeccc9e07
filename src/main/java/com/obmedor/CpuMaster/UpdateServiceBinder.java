/*
 * Binder call that reloads widget settings from default preferences: the temperature display mode
 * and the update interval.
 */
package com.obmedor.CpuMaster;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class UpdateServiceBinder extends ServiceStub {
	final CMService service;
	
	UpdateServiceBinder(CMService updateService) {
		service = updateService;
	}

	@Override
	public void applyService() {
		try {
		if(service.appContext != null) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service.appContext);
			Widget.displayMode = Integer.valueOf(sharedPrefs.getString("widght_temp_type", "0"));
			int frequency = Integer.valueOf(sharedPrefs.getString("widght_update_frequency", "10"));
			// The preference is in seconds and defaults to 10, which gives an interval of 10000
			// ms.
			service.updateInterval = frequency * 1000;
		}
		} catch (Exception e) {
			
		}
	}

}
