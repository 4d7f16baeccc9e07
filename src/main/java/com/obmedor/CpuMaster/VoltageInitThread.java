/*
 * Runs off the UI thread: starts safe mode, writes the activity's voltageItems through CpuTuner,
 * then always sends message 0 to loadHandler, even when either step threw.
 */
package com.obmedor.CpuMaster;

public class VoltageInitThread extends Thread
{
    final AdvancedSVSActivity activity;

    public VoltageInitThread(AdvancedSVSActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            CMSafeService.startSafeMode(this.activity.getApplicationContext());
            CpuTuner.writeSvsTable(this.activity.voltageItems);
        }
        catch (Exception e)
        {
        }
        this.activity.loadHandler.sendEmptyMessage(0);
    }
}
