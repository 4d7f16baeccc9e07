/*
 * Keeps a text label in step with a seek bar by showing the voltage at the bar's current position.
 */
package com.obmedor.CpuMaster;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

class VoltageSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final AdvancedSVSActivity activity;
    private final List values;
    private final TextView valueView;

    VoltageSeekListener(AdvancedSVSActivity activity, TextView valueView, List values)
    {
        this.activity = activity;
        this.valueView = valueView;
        this.values = values;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        try
        {
            // Progress is an index into values, so progress 2 over [950, 975, 1000] shows "1000
            // mV"; an index outside the list throws and the label keeps its previous text.
            this.valueView.setText(values.get(progress) + " mV");
            return;
        }
        catch (Exception e)
        {
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
