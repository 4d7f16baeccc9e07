/*
 * On message 0, re-enables the apply button and sets its text white, and ignores other codes.
 * Unlike CGPUApplyHandler, it leaves the activity's changed state alone.
 */
package com.obmedor.CpuMaster;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class GPUApplyHandler extends Handler {
    final AdvancedGPUActivity activity;

    GPUApplyHandler(AdvancedGPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.applyButton.setTextColor(Color.WHITE);
            activity.applyButton.setEnabled(true);
        }
    }
}
