/*
 * Marks powersaveBiasChanged when the integer in the watched text differs from
 * activity.powersaveBias, clears it otherwise, then calls updateApplyColor.
 */
package com.obmedor.CpuMaster;

import android.text.Editable;
import android.text.TextWatcher;

class PowersaveBiasWatcher implements TextWatcher {
    final AdvancedActivity activity;

    PowersaveBiasWatcher(AdvancedActivity activity) {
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
            int powersaveBias = Integer.valueOf(s.toString());
            // Typing the loaded value back, such as "0" against 0, clears the flag again before
            // updateApplyColor runs. Non-numeric text leaves it untouched.
            if (activity.powersaveBias != powersaveBias) {
                activity.powersaveBiasChanged = true;
            } else {
                activity.powersaveBiasChanged = false;
            }
            activity.updateApplyColor();
        } catch (Exception ex) {
        }
    }
}
