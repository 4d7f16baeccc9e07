/*
 * Calls InfoActivity.updateInfo on this handler's thread for each message whose what is 0; any
 * other code is ignored.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

class InfoActivityHandler extends Handler {
	// Set reference to main class
	final InfoActivity activity;
	
	InfoActivityHandler(InfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.updateInfo();
		}
	}
}
