/*
 * Handles message 0 on the handler's looper by restoring the SVS screen's apply button to white
 * text and enabling it again; every other message code is ignored.
 */
package com.obmedor.CpuMaster;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class SvsStatusHandler extends Handler
{
    final AdvancedSVSActivity activity;

    SvsStatusHandler(AdvancedSVSActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            activity.applyButton.setTextColor(Color.WHITE);
            activity.applyButton.setEnabled(true);
        }
    }
}
