/*
 * On connection, stores the proxy in SettingsManager.service and immediately calls applyService.
 * On disconnect it clears the field, so the next bindServices call fails on the proxy and binds
 * again.
 */
package com.obmedor.CpuMaster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder ibinder) {
        try {
            SettingsManager.service = ServiceStub.asInterface(ibinder);
            // A remote or conversion failure is swallowed, and whatever was assigned to the field
            // stays there.
            SettingsManager.service.applyService();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        SettingsManager.service = null;
    }
}
