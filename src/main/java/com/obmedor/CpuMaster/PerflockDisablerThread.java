/*
 * Loads the perflock module off the UI thread, then posts message 0 to the activity's handler
 * without reading the loader's true or false result.
 */
package com.obmedor.CpuMaster;

public class PerflockDisablerThread extends Thread {
	final PerflockDisablerActivity activity;
	 
	public PerflockDisablerThread(PerflockDisablerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Load module
		try {
			PerflockModuleLoader.loadPerflockModule(activity.context);
			
			// Dismiss
			this.activity.handler.sendEmptyMessage(0);
		} catch (Exception e) { }
	}
}
