/*
 * On the boot-completed broadcast, loads the saved settings. If any apply-at-boot flag or
 * safeModeTriggered is set, it either opens SafeActivity (when autoSafeMode is on and
 * JNILIB.isSafemode() returns non-zero) or starts StartupService. Any other broadcast action is
 * ignored, and every exception is swallowed.
 */
package com.obmedor.CpuMaster;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
      {
        SettingsManager.loadSettings(context);
        if ((SettingsManager.advBoot) || (SettingsManager.mainBoot) || (SettingsManager.perflockBoot) || (SettingsManager.safeModeTriggered) || (SettingsManager.advGPUBoot) || (SettingsManager.advUVBoot) || (SettingsManager.advSVSBoot))
        {
          // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
          if ((SettingsManager.autoSafeMode) && (JNILIB.isSafemode() != 0))
            context.startActivity(new Intent(context, SafeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          else
            context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), StartupService.class.getName())));
        }
      }
    }
    catch (Exception e)
    {
    }
  }
}
