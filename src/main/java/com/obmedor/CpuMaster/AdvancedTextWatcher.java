/*
 * Keeps AdvancedActivity.samplingRateChanged true while the edited text differs from the
 * activity's stored samplingRate, and has the activity update its apply colour after each edit.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class AdvancedTextWatcher implements TextWatcher {
	// Set reference to main class
	final AdvancedActivity activity;
	
	AdvancedTextWatcher(AdvancedActivity activity) {
		this.activity = activity;
	}
	
	public void afterTextChanged(Editable s) {
		// Empty or non-numeric text makes parsing throw, so the flag and colour stay as they were.
		try {
			// Check new sampling rate
			int samplingRate = Integer.valueOf(s.toString());
			if (activity.samplingRate != samplingRate) {
				activity.samplingRateChanged = true;
			} else {
				activity.samplingRateChanged = false;
			}
			
			activity.updateApplyColor();
		} catch (Exception e) { }
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
