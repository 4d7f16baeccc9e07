/*
 * Commits a seek-bar pick when a dialog button is clicked. The bar's progress indexes values, and
 * a pick that differs from selected is stored under "CUR" in the result map. The listener then
 * sets the activity's changed flag, refreshes its adapter and recolours the apply button.
 */
package com.obmedor.CpuMaster;

import android.content.DialogInterface;
import android.widget.SeekBar;

import java.util.List;
import java.util.Map;

class FrequencyDialogClickListener implements DialogInterface.OnClickListener {
    final AdvancedCGPUActivity activity;
    private final List values;
    private final SeekBar bar;
    private final int selected;
    /**
     * Map updated in place with the new "CUR" value.
     */
    private final Map result;

    FrequencyDialogClickListener(
            AdvancedCGPUActivity activity, List values, SeekBar bar, int selected, Map result) {
        this.activity = activity;
        this.values = values;
        this.bar = bar;
        this.selected = selected;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every dialog button that reaches this listener commits
        // the same way.
        try {
            int progress = bar.getProgress();
            // values must hold Integers. Example: values [200, 266, 320] with progress 1 gives
            // 266. A bad index or element type throws and is swallowed, leaving everything
            // unchanged.
            int value = (Integer) values.get(progress);
            // An unchanged pick does nothing and does not clear an earlier changed flag.
            if (selected != value) {
                activity.changed = true;
                result.put("CUR", Integer.valueOf(value));
                activity.adapter.notifyDataSetChanged();
                activity.applyButton.setTextColor(-12525233);
            }
        } catch (Exception ex) {
        }
    }
}
