/*
 * Applies the voltage picked with a seek bar to one SVS entry when the dialog button is pressed,
 * keeping the entry, its row map and the shared adapter in step.
 */
package com.obmedor.CpuMaster;

import android.content.DialogInterface;
import android.widget.SeekBar;

import java.util.List;
import java.util.Map;

class VoltageApplyListener implements DialogInterface.OnClickListener
{
    final AdvancedSVSActivity activity;
    private final SeekBar seekBar;
    private final Map params;
    private final FrequencyEntry item;
    private final List values;

    VoltageApplyListener(AdvancedSVSActivity activity, List values, SeekBar seekBar, FrequencyEntry item, Map params)
    {
        this.activity = activity;
        this.values = values;
        this.seekBar = seekBar;
        this.item = item;
        this.params = params;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // The seek bar position indexes the list of allowed voltages, so progress 3 selects
            // values.get(3); an out-of-range position or a non-Integer element throws and the
            // whole click is silently ignored.
            int value = ((Integer)this.values.get(this.seekBar.getProgress())).intValue();
            // An unchanged value leaves the entry, the map and the apply button as they were.
            if (this.item.getValue() != value)
            {
                this.item.setValue(value);
                // The row's "CUR" text is taken from the entry after setValue, so the list shows
                // the new value once notified.
                this.params.put("CUR", this.item.getValueString());
                this.item.setSelected(true);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.applyButton.setTextColor(-12525233);
            }
        }
        catch (Exception e)
        {
        }
    }
}
