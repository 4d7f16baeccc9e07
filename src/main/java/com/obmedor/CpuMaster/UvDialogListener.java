/*
 * Handles a pick in the UV step dialog by updating the row's parameter map and refreshing the
 * list, then closing the dialog.
 */
package com.obmedor.CpuMaster;

import android.content.DialogInterface;

import java.util.Map;

class UvDialogListener implements DialogInterface.OnClickListener
{
    final AdvancedUVActivity activity;
    private final int initialIndex;
    private final Map params;

    UvDialogListener(AdvancedUVActivity activity, Map params, int initialIndex)
    {
        this.activity = activity;
        this.params = params;
        this.initialIndex = initialIndex;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Negative values of which skip the update, but the dialog is still dismissed below.
        if (which >= 0)
            try
            {
                params.put("UV", Integer.valueOf(which));
                // Stores the chosen step under "UV", and under "CUR" the voltage CpuTuner derives
                // from that step and the row's "DEF" value; any failure, such as a missing "DEF",
                // is swallowed.
                params.put("CUR", CpuTuner.applyVoltageStep(which, params.get("DEF").toString()));
                activity.adapter.notifyDataSetChanged();
                // Only a choice that differs from the index the dialog opened with recolors the
                // apply button.
                if (which != initialIndex)
                    activity.applyButton.setTextColor(-12525233);
            }
            catch (Exception e)
            {
            }
        dialog.dismiss();
    }
}
