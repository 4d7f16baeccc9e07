/*
 * On message 0, attaches the activity's adapter to its list view, and does nothing while the
 * adapter is still null.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

class SVSHandler extends Handler {
    final AdvancedSVSActivity activity;

    SVSHandler(AdvancedSVSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The adapter is tested first, so an early message is dropped rather than setting a null
        // adapter.
        if (activity.adapter != null && msg.what == 0) {
            activity.listView.setAdapter(activity.adapter);
        }
    }
}
