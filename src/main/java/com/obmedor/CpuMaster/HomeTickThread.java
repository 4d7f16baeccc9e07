/*
 * Sends message 0 to the home refresh handler about once a second. It sleeps in 100 ms steps, so
 * setting paused ends the thread within about 100 ms.
 */
package com.obmedor.CpuMaster;

public class HomeTickThread extends Thread {
	final HomeActivity activity;
	
	public HomeTickThread(HomeActivity homeactivity) {
		activity = homeactivity;
	}
	
	@Override
	public void run() {
		try {
		while(true) {
			if(activity.paused)
				break;
			int n = 0;
         	while(true){
         		n++;
         		sleep(100);
         		if(activity.paused)
         			return;
         		if(n == 10)
         			break;
         	}
         	
         	activity.refreshHandler.sendEmptyMessage(0);
		}
		} catch (Exception e) {
			
		}
	}
}
