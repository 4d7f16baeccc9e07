/*
 * Keeps AdvancedActivity.downThresholdChanged equal to whether the watched text, read as an
 * integer, differs from the activity's loaded downThreshold. It then has the activity refresh the
 * apply button colour.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class DownThresholdWatcher implements TextWatcher {
    final AdvancedActivity activity;

    DownThresholdWatcher(AdvancedActivity activity) {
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
            // Empty or non-numeric text throws here and is swallowed, so clearing the box leaves
            // both the flag and the colour as they were.
            int downThreshold = Integer.valueOf(s.toString());
            if (activity.downThreshold != downThreshold) {
                activity.downThresholdChanged = true;
            } else {
                activity.downThresholdChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
