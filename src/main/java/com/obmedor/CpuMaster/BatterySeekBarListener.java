/*
 * Passes every seek bar progress value, whether set by the user or by code, straight to
 * SeekbarPreferenceBattery.showValue; touch start and stop do nothing.
 */
package com.obmedor.CpuMaster;

import android.widget.SeekBar;

// On seekbar changed listener
class BatterySeekBarListener implements SeekBar.OnSeekBarChangeListener  {
	// Set reference to main class
	final SeekbarPreferenceBattery battery;
	 
	BatterySeekBarListener(SeekbarPreferenceBattery battery) {
		this.battery = battery;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		battery.showValue(progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }
	 
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }
}
