/*
 * Sends every seek bar progress change, from touch or from code, to
 * SeekbarPreferenceTemp.showTemp; starting and stopping a touch are left empty.
 */
package com.obmedor.CpuMaster;

import android.widget.SeekBar;

// On seekbar changed listener
class TempSeekBarListener implements SeekBar.OnSeekBarChangeListener  {
	// Set reference to main class
	final SeekbarPreferenceTemp temp;
		
	TempSeekBarListener(SeekbarPreferenceTemp temp) {
		this.temp = temp;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		temp.showTemp(progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }
	 
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }
}
