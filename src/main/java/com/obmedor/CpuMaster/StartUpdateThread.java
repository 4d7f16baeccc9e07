/*
 * Registers the battery receiver for a single, non-repeating widget update, but only once cpufreq
 * access is granted.
 */
package com.obmedor.CpuMaster;

public class StartUpdateThread extends Thread {

	final CMService service;
	
	public StartUpdateThread(CMService updateService) {
		service = updateService;
	}

	@Override
	public void run() {
		try {
			if(CpuTuner.grantCpufreqAccess(true)) {
				service.registerBatteryReceiver(false);
			}
		} catch(Exception e) {
			
		}
	}
}
