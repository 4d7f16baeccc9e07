/*
 * Attaches the UV screen's prepared adapter to its list view when message 0 arrives, doing nothing
 * while the adapter field is still null.
 */
package com.obmedor.CpuMaster;

import android.os.Handler;
import android.os.Message;

class UvAdapterHandler extends Handler
{
    final AdvancedUVActivity activity;

    UvAdapterHandler(AdvancedUVActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        if ((activity.adapter != null) && (msg.what == 0))
            activity.listView.setAdapter(activity.adapter);
    }
}
