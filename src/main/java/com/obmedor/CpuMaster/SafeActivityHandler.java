package com.obmedor.CpuMaster;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SafeActivityHandler extends Handler {
	// Set reference to main class
	final SafeActivity activity;
	
	SafeActivityHandler(SafeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			// Exit safe mode, unless Skip or Continue has already closed the screen
			JNILIB.cleanSafemode();
			activity.startService(new Intent().setComponent(new ComponentName(activity.getPackageName(), StartupService.class.getName())));
			
			// Finish activity
			activity.finish();
		} else if (msg.what == 1) {
			// Message 1 refreshes the button label with the remaining seconds.
			activity.continueButton.setText(activity.continueText + " (" + activity.countdown + ")");
		}
	}
}
