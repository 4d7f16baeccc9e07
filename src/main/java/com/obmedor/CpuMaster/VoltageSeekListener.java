package com.obmedor.CpuMaster;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

class VoltageSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final AdvancedSVSActivity activity;
    private final List values;
    private final TextView valueView;

    VoltageSeekListener(AdvancedSVSActivity activity, TextView paramTextView, List paramList)
    {
        this.activity = activity;
        this.valueView = paramTextView;
        this.values = paramList;
    }

    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        try
        {
            this.valueView.setText(values.get(paramInt) + " mV");
            return;
        }
        catch (Exception localException)
        {
        }
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar paramSeekBar)
    {
    }
}
