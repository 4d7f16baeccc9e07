/*
 * Runnable that registers the service's battery receiver each time it runs while scheduled.
 * schedule creates the handler if needed and posts the task once, only while the service is
 * running. unschedule makes the next run do nothing.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;

final class UpdateTask implements Runnable {
		final CMService service;
		private boolean scheduled = false;
		
	UpdateTask(CMService updateService){
		service = updateService;

		scheduled = false;
	}
		
	public void schedule(){
		if(!scheduled){
			scheduled = true;
			try {

			if(service.handler == null)
				service.handler = new Handler();
			if(CMService.serviceRunning)
				service.handler.post(service.updateTask); 
			else
				scheduled = false;
			} catch(Exception e) {
				
			}
		}
	}

	public void unschedule(){
		scheduled = false;
	}

	@Override
	public void run() {
		try {
		if(scheduled) service.registerBatteryReceiver(true);
		} catch(Exception e) {
			
		}
	}
}
