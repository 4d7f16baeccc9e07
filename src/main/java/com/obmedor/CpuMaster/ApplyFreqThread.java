/*
 * Applies, in the background, the minimum and maximum frequency chosen on two seek bars, with each
 * bar's progress used as an index into the activity's frequency list. It returns early when there
 * is no list, no cpufreq access, or no change. Otherwise it starts safe mode, writes only the
 * limits that changed, broadcasts the profile intent and posts the update task to the activity's
 * handler.
 */
package com.obmedor.CpuMaster;

class ApplyFreqThread extends Thread {
	final CMinActivity activity;
	
	ApplyFreqThread(CMinActivity minactivity){
		activity = minactivity;
	}
	
	@Override
	public void run(){
		try {
		if(activity.freqList == null)
			return;
		
		if(!CpuTuner.grantCpufreqAccess(true))
			return;
		
		int minProgress = activity.minSeekBar.getProgress();
		int maxProgress = activity.maxSeekBar.getProgress();
		
		int selectedMinFreq = Integer.valueOf((String)activity.freqList.get(minProgress));
		int selectedMaxFreq = Integer.valueOf((String)activity.freqList.get(maxProgress));
		
		if(activity.curMinFreq == selectedMinFreq && activity.curMaxFreq == selectedMaxFreq)
			return;
		
		CMSafeService.startSafeMode(activity.getApplicationContext());
		
		if(activity.curMinFreq != selectedMinFreq)
			JNILIB.setMinFrequency(selectedMinFreq);
		
		if(activity.curMaxFreq != selectedMaxFreq)
			JNILIB.setMaxFrequency(selectedMaxFreq);

		activity.sendBroadcast(activity.profileIntent);

		activity.handler.post(activity.updateTask); 
	
		} catch(Exception e) {
			
		}
	}
}
