/*
 * Records in ignoreNiceLoadChanged whether the watched text, parsed as an integer, differs from
 * activity.ignoreNiceLoad, then calls updateApplyColor.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class IgnoreNiceLoadWatcher implements TextWatcher {
    final AdvancedActivity activity;

    IgnoreNiceLoadWatcher(AdvancedActivity activity) {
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
            int ignoreNiceLoad = Integer.valueOf(s.toString());
            // Any integer counts here: 2 against a loaded 0 sets the flag, although
            // ApplyGovernorThread only writes 0 or 1. Unparsable text is ignored.
            if (activity.ignoreNiceLoad != ignoreNiceLoad) {
                activity.ignoreNiceLoadChanged = true;
            } else {
                activity.ignoreNiceLoadChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
