/*
 * Rewrites a label as a seek bar moves, showing the value at the bar's progress as base plus an
 * offset.
 */
package com.obmedor.CpuMaster;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

class FrequencyLabelListener implements SeekBar.OnSeekBarChangeListener {
    final AdvancedCGPUActivity activity;
    private final List values;
    private final int base;
    private final TextView label;

    FrequencyLabelListener(
            AdvancedCGPUActivity activity, List values, int base, TextView label) {
        this.activity = activity;
        this.values = values;
        this.base = base;
        this.label = label;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // A progress outside values, or a non-Integer element, throws and is swallowed, so the
            // label keeps its last text. fromUser is not checked, so programmatic moves also
            // update it.
            int value = (Integer) values.get(progress);
            // Example: base 200 and value 320 give "(200 + 120) 320 MHz". A value of 134 gives
            // "(200 + -66) 134 MHz".
            int diff = value - base;
            label.setText("(" + base + " + " + diff + ") " + value + " MHz");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
