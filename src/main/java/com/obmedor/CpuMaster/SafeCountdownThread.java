/*
 * Lowers SafeActivity.countdown once a second for timeout ticks, posting message 1 while it is
 * above zero, then message 0; an interrupted sleep skips message 0.
 */
package com.obmedor.CpuMaster;

public class SafeCountdownThread extends Thread {
	final SafeActivity activity;
	 
	public SafeCountdownThread(SafeActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Update now
		try {
			for (int i = 0; i < activity.timeout; i++) { 
				// Sleep for a while
				sleep(1000);
				
				// Update counter
				activity.countdown--;
				if (activity.countdown > 0) {
					activity.handler.sendEmptyMessage(1);
				}
			} 
			
			activity.handler.sendEmptyMessage(0);
		} catch (Exception e) { }
	}	
}
