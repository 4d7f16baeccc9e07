/*
 * Sets upThresholdChanged to whether the integer in the watched text differs from
 * activity.upThreshold, then calls updateApplyColor.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class UpThresholdWatcher implements TextWatcher {
    final AdvancedActivity activity;

    UpThresholdWatcher(AdvancedActivity activity) {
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
            // Parsing failures, such as an empty box, are swallowed before the flag is touched.
            // Typing 80 against a loaded 80 clears the flag.
            int upThreshold = Integer.valueOf(s.toString());
            if (activity.upThreshold != upThreshold) {
                activity.upThresholdChanged = true;
            } else {
                activity.upThresholdChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
