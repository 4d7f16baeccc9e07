/*
 * Runs after a frequency change: reads both limits back from the native layer, saves them as the
 * stored range, shows a short toast, and refreshes the widgets with -1 for every value.
 */
package com.obmedor.CpuMaster;

import android.widget.Toast;

class FreqChangedRunnable implements Runnable {
	final CMinActivity activity;
	
	FreqChangedRunnable(CMinActivity minactivity){
		activity = minactivity;
	}
	
	@Override
	public void run(){
		try {
			SettingsManager.saveFreqRange(activity.getApplicationContext(), JNILIB.getMinFrequency(), JNILIB.getMaxFrequency());
			final String str_freq_changed = activity.getString(R.string.app_name) + ": " + activity.getString(R.string.freq_changed);
			Toast.makeText(activity, str_freq_changed, Toast.LENGTH_SHORT).show();
			
			Widget.updateWidgets(activity.getApplicationContext(), -1, -1, -1, -1);
		} catch (Exception e) {
			
		}
	}
}
