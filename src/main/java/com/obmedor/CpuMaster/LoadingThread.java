/*
 * Runs CpuTuner.grantCpufreqAccess(true) off the UI thread, then posts message 0 to the activity's
 * handler even when that call throws.
 */
package com.obmedor.CpuMaster;

public class LoadingThread extends Thread {
	final LoadingActivity activity;
	 
	public LoadingThread(LoadingActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Allow access now
		try {
			CpuTuner.grantCpufreqAccess(true);
		} catch (Exception e) { }
		
		// Done, show activity
		this.activity.handler.sendEmptyMessage(0);
	}
}
