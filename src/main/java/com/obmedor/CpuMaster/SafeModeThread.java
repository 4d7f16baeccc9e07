package com.obmedor.CpuMaster;

/**
 * Counts up to safeModeTime one-second sleeps, checking the volatile cancel flag before each one,
 * and stops the safe service only when the count completes without a cancel.
 */
public class SafeModeThread extends Thread {
	final CMSafeService service;
	private volatile boolean stopRequested = false;
	
	public SafeModeThread(CMSafeService safeService) {
		service = safeService;
	}
	
	public void cancel() {
		stopRequested = true;
	}

	@Override
	public void run() {
		try {
			int n=0;
			while(n < CMSafeService.safeModeTime){
				if(stopRequested) break;
				sleep(1000);
				n++;
			}
			if(!stopRequested) {
				service.stopSelf();
			}
		} catch(Exception e) {
			
		}
	}
}
