/*
 * On message 0, opens the CpuMaster activity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities
 * stacked above an existing instance, and finishes the loading screen; other codes are ignored.
 */
package com.obmedor.CpuMaster;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
	// Set reference to main class
	final LoadingActivity activity;
	
	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what) {
			case 0:
				// Start main activity
				activity.startActivity(new android.content.Intent(activity, com.obmedor.CpuMaster.CpuMaster.class).setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP));
				activity.finish();
				break;
		}
	}
}
