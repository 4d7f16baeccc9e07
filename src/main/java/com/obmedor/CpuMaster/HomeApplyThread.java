/*
 * Applies the home screen's selected frequency limits and governor in the background. It starts
 * safe mode, writes only the values that differ from the current ones, and saves the selection.
 * Outside the try, it then messages the update handler so the screen can refresh and re-enable its
 * button.
 */
package com.obmedor.CpuMaster;

/**
*
* The thread for performing CPU frequency setting operation.
*
*          
*/
public class HomeApplyThread extends Thread {
	final HomeActivity activity;
	
	public HomeApplyThread(HomeActivity homeactivity) {
		activity = homeactivity;
	}
	
	@Override
	public void run() {
	  try {
	    CpuTuner.grantCpufreqAccess(false);
	    CMSafeService.startSafeMode(activity.getApplicationContext());
	    if(activity.curMinFreq != activity.selectedMinFreq)
    		JNILIB.setMinFrequency(activity.selectedMinFreq);
    	if(activity.curMaxFreq != activity.selectedMaxFreq)
    		JNILIB.setMaxFrequency(activity.selectedMaxFreq);
    	if(!activity.selectedGovernor.equals(activity.currentGovernor)){
    		JNILIB.writeGovernor(activity.selectedGovernor);
    		// Governor flags are reset only when a different governor was written.
    		CpuTuner.resetGovernorFlags();
    	}
    	activity.governorChanged = false;
	    SettingsManager.saveFreqRangeGovernor(activity.getApplicationContext(), activity.selectedMinFreq, activity.selectedMaxFreq, activity.selectedGovernor);
	  } catch (Exception e) {
		
	  }
	  activity.updateHandler.sendEmptyMessage(0);
	}
}
