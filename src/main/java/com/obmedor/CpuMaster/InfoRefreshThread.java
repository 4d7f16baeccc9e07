package com.obmedor.CpuMaster;

public class InfoRefreshThread extends Thread {
	final InfoActivity activity;
	 
	public InfoRefreshThread(InfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Update now
		try {
			// Sleeps in 100 ms steps so a pause is noticed within about 0.1 s; a refresh is sent
			// every 30 steps, roughly 3 s.
			while (!activity.paused) {
				// Update timer
				for (int i = 0; i < 30; i++) {
					// Sleep for a while
					sleep(100);
					
					// Check for termination
					if (activity.paused) { return; }
				}
				
				activity.refreshHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) { }
	}		 
}
