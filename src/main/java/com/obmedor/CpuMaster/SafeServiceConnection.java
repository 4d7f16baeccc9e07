/*
 * Stores the safe-mode service proxy in SettingsManager.safeService when bound and calls applySafe
 * on it. The field is cleared on disconnect so bindSafeService binds again.
 */
package com.obmedor.CpuMaster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SafeServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder ibinder) {
        try {
            SettingsManager.safeService = ServiceSafeStub.asInterface(ibinder);
            // applySafe runs only for a non-null proxy, and its failures are swallowed.
            if (SettingsManager.safeService != null) {
                SettingsManager.safeService.applySafe();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        SettingsManager.safeService = null;
    }
}
