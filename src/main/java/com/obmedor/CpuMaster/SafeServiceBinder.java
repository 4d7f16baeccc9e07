/*
 * Binder call that reloads the safe-mode duration in seconds from a stored string preference,
 * defaulting to 180. A value that is not a number throws inside the try, so the previous duration
 * stays.
 */
package com.obmedor.CpuMaster;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SafeServiceBinder extends ServiceSafeStub {
	final CMSafeService service;
	
	SafeServiceBinder(CMSafeService safeService) {
		service = safeService;
	}

	@Override
	public void applySafe() {
		try {
		if(service.appContext != null) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service.appContext);
			CMSafeService.safeModeTime = Integer.valueOf(sharedPrefs.getString("key_safemode_time", "180"));
		}
		} catch (Exception e) {
			
		}
	}

}
