/*
 * Binder call that reloads the profile service's notification options from default preferences:
 * notifications are shown unless turned off and cleaned only when turned on. Nothing happens while
 * appContext is null.
 */
package com.obmedor.CpuMaster;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ProfileServiceBinder extends ServiceProfileStub {
	final CMProfileService service;
	
	ProfileServiceBinder(CMProfileService profileService) {
		service = profileService;
	}

	@Override
	public void applyProfile() {
		try {
		if(service.appContext != null) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service.appContext);
			service.showNotify = sharedPrefs.getBoolean("show_profile_notify", true);
			service.cleanNotify = sharedPrefs.getBoolean("clean_profile_notify", false);
		}
		} catch (Exception e) {
			
		}
	}

}
