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

    VoltageApplyListener(AdvancedSVSActivity activity, List paramList, SeekBar paramSeekBar, FrequencyEntry paramFrequencyEntry, Map paramMap)
    {
        this.activity = activity;
        this.values = paramList;
        this.seekBar = paramSeekBar;
        this.item = paramFrequencyEntry;
        this.params = paramMap;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            int i = ((Integer)this.values.get(this.seekBar.getProgress())).intValue();
            if (this.item.getValue() != i)
            {
                this.item.setValue(i);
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
