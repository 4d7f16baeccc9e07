/*
 * Sets minSampleRateChanged to whether the typed integer differs from activity.minSampleTime, then
 * calls updateApplyColor.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class MinSampleRateWatcher implements TextWatcher {
    final AdvancedActivity activity;

    MinSampleRateWatcher(AdvancedActivity activity) {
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
            int minSampleRate = Integer.valueOf(s.toString());
            // The check is against minSampleTime, the same value ApplyGovernorThread compares this
            // text with. A value of 2000000 still sets the flag, though the apply skips anything
            // above 1000000.
            if (activity.minSampleTime != minSampleRate) {
                activity.minSampleRateChanged = true;
            } else {
                activity.minSampleRateChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
