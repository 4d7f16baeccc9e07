/*
 * Stores the profile service proxy in SettingsManager.profileService when bound and asks it to
 * apply the profile. The field is reset to null on disconnect.
 */
package com.obmedor.CpuMaster;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ProfileServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder ibinder) {
        try {
            SettingsManager.profileService = ServiceProfileStub.asInterface(ibinder);
            // applyProfile is skipped when the proxy is null, and any exception it throws is
            // swallowed.
            if (SettingsManager.profileService != null) {
                SettingsManager.profileService.applyProfile();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        SettingsManager.profileService = null;
    }
}
