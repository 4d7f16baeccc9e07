/*
 * Sets freqStepChanged when the integer in the watched text differs from activity.freqStep, clears
 * it when they match, then calls updateApplyColor.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class FreqStepWatcher implements TextWatcher {
    final AdvancedActivity activity;

    FreqStepWatcher(AdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            int freqStep = Integer.valueOf(s.toString());
            // No range check happens here. Typing 150 against a loaded 5 sets the flag, even
            // though ApplyGovernorThread skips frequency steps above 100.
            if (activity.freqStep != freqStep) {
                activity.freqStepChanged = true;
            } else {
                activity.freqStepChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
