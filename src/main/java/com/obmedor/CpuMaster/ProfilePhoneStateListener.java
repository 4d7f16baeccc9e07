/*
 * Switches the profile service to its in-call profile when a call rings or goes off hook. When the
 * call state returns to idle, it resets the profile only if the in-call profile is still the
 * active one.
 */
package com.obmedor.CpuMaster;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class ProfilePhoneStateListener extends PhoneStateListener {
	final CMProfileService service;
	
	ProfilePhoneStateListener(CMProfileService profileService) {
		service = profileService;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: 
				// 3: the in-call profile is active
				if(service.currentProfile == 3)
					service.resetProfile(); 
				break; 
			case TelephonyManager.CALL_STATE_OFFHOOK: 
			case TelephonyManager.CALL_STATE_RINGING:
				service.applyInCallProfile();
				break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
