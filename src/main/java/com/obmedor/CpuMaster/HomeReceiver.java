/*
 * Holds one HomeActivity and turns every broadcast it receives into a pending-refresh flag on that
 * activity.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the main tab to reload governor and limits after a profile change; updateFreq consumes
 * the request.
 */
class HomeReceiver extends BroadcastReceiver {
	/**
	 * The tab that this receiver flags, set once when the receiver is built.
	 */
	final HomeActivity activity;
	
	HomeReceiver(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is never read, so several deliveries before the next reload collapse into a
		// single request.
		activity.refreshPending = true;
	}
}
