package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Flags go_maxspeed_load as changed when the typed number differs from the loaded value, then
 * refreshes the apply button colour.
 */
class GoMaxspeedLoadWatcher implements TextWatcher {
    final AdvancedActivity activity;

    GoMaxspeedLoadWatcher(AdvancedActivity activity) {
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
            // Empty or non-numeric input throws here and is ignored without changing the flag.
            int goMaxspeedLoad = Integer.valueOf(s.toString());
            if (activity.goMaxspeedLoad != goMaxspeedLoad) {
                activity.goMaxspeedLoadChanged = true;
            } else {
                activity.goMaxspeedLoadChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
