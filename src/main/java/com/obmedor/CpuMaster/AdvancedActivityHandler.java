/*
 * Runs on the thread whose looper it was created on; message 0 turns the advanced screen's apply
 * button white and enables it again.
 */
package com.obmedor.CpuMaster;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class AdvancedActivityHandler extends Handler {
	final AdvancedActivity activity;
	
	AdvancedActivityHandler(AdvancedActivity advactivity){
		activity = advactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0) {
			activity.applyButton.setTextColor(Color.WHITE);
			activity.applyButton.setEnabled(true);
		}
	}
}
