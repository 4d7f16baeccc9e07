/*
 * Reacts to message code 0 by clearing the activity's changed flag and making the apply button
 * white and enabled again. Any other message code is ignored.
 */
package com.obmedor.CpuMaster;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class CGPUApplyHandler extends Handler {
    final AdvancedCGPUActivity activity;

    CGPUApplyHandler(AdvancedCGPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.changed = false;
            activity.applyButton.setTextColor(Color.WHITE);
            activity.applyButton.setEnabled(true);
        }
    }
}
