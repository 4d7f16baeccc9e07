package com.obmedor.CpuMaster;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class StartupService extends Service
{
  /**
   * Applies saved boot settings in a fixed order: safe-mode guard, module, frequencies and
   * governor, tunables, I/O scheduler, voltages, GPU. An exception abandons the remaining steps.
   * The service stops itself either way.
   */
  final void applyCpuSettings()
  {
    try
    {
      if ((SettingsManager.mainBoot) || (SettingsManager.advBoot) || (SettingsManager.advUVBoot) || (SettingsManager.advSVSBoot) || (SettingsManager.advGPUBoot))
        CMSafeService.startSafeMode(getApplicationContext());
      if (SettingsManager.perflockBoot)
        PerflockModuleLoader.loadPerflockModule(this);
      String str1 = JNILIB.getCurGove().trim();
      // Runs before any frequency or governor write.
      CpuTuner.grantCpufreqAccess(true);
      // Governor in effect once the saved settings have been applied
      String str2;
      if (SettingsManager.mainBoot)
      {
        SharedPreferences localSharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE);
        int m = localSharedPreferences.getInt("minFreq", 0);
        int n = localSharedPreferences.getInt("maxFreq", 0);
        str2 = localSharedPreferences.getString("governor", "");
        // A minimum of 1000 or less, or a maximum below the minimum, skips both limits. The
        // minimum is written first.
        if ((m > 1000) && (n >= m))
        {
          JNILIB.setMinFrequency(m);
          JNILIB.setMaxFrequency(n);
        }
        // Names of one character or less are ignored, and an unchanged governor is not rewritten.
        // str2 then names the governor whose tunables follow.
        if ((str2.length() > 1) && (!str2.equals(str1)))
        {
          JNILIB.writeGovernor(str2);
          CpuTuner.grantGovernorAccess(str2);
        }
        else
          str2 = str1;
      }
      else
        str2 = str1;
      if (SettingsManager.advBoot)
      {
        // The conservative sampling-rate bounds also limit the ondemand rate.
        int i = JNILIB.getConservativeSamplingRateMin();
        int j = JNILIB.getConservativeSamplingRateMax();
        int k;
        // Each tunable is written only inside its range. Out-of-range values are skipped, not
        // clamped.
        if (str2.equals("ondemand"))
        {
          k = SettingsManager.samplingRate;
          if ((k > 0) && (k >= i) && (k <= j))
            JNILIB.setOndemandSamplingRate(k);
          k = SettingsManager.upThreshold;
          if ((k >= 1) && (k <= 100))
            JNILIB.setOndemandUpThreshold(SettingsManager.upThreshold);
          k = SettingsManager.ignoreNiceLoad;
          if ((k >= 0) && (k <= 1))
            JNILIB.setOndemandIgnoreNiceLoad(k);
          k = SettingsManager.powersaveBias;
          if ((k >= 0) && (k <= 1000))
            JNILIB.setOndemandPowersaveBias(k);
        }
        else if (str2.equals("conservative"))
        {
          k = SettingsManager.samplingRate;
          if ((k > 0) && (k >= i) && (k <= j))
            JNILIB.setConservativeSamplingRate(k);
          k = SettingsManager.upThreshold;
          if ((k >= 1) && (k <= 100))
            JNILIB.setConservativeUpThreshold(k);
          k = SettingsManager.downThreshold;
          if ((k >= 1) && (k <= 100))
            JNILIB.setConservativeDownThreshold(k);
          k = SettingsManager.ignoreNiceLoad;
          if ((k >= 0) && (k <= 1))
            JNILIB.setConservativeIgnoreNiceLoad(k);
          k = SettingsManager.freqStep;
          if ((k >= 0) && (k <= 100))
            JNILIB.setConservativeFreqStep(k);
        }
        else if (str2.equals("interactive"))
        {
          k = SettingsManager.minSampleRate;
          if ((k >= 0) && (k <= 1000000))
            JNILIB.setInteractiveMinSampleTime(k);
          k = SettingsManager.goMaxspeedLoad;
          if ((k > 0) && (k <= 100))
            JNILIB.setInteractiveGoMaxspeedLoad(k);
        }
        if (SettingsManager.ioScheduler.length() > 1)
        {
          String str3 = CpuTuner.getActiveIoScheduler();
          // Written only when the current scheduler can be read and differs from the saved one.
          if ((str3.length() > 0) && (!str3.equals(SettingsManager.ioScheduler)))
            CpuTuner.writeIoScheduler(SettingsManager.ioScheduler);
        }
      }
      if ((SettingsManager.advUVBoot) && (SettingsManager.uvTable.length() > 1))
        CpuTuner.applyUndervoltTable(SettingsManager.uvTable);
      if (SettingsManager.advSVSBoot)
        CpuTuner.writeSvsValues();
      if (SettingsManager.advGPUBoot)
      {
        GpuTuner localGpuTuner = CpuTuner.getGpuClockConfig();
        // Without a valid clock table, the single saved GPU setting is written instead.
        if (localGpuTuner.isValid())
          localGpuTuner.applyGpuSettings(SettingsManager.gpuFreq, SettingsManager.gpuUv);
        else
          CpuTuner.setGpuTable(SettingsManager.gpuTable);
      }
      if (SettingsManager.safeModeTriggered)
      {
        String str4 = getPackageName();
        String str5 = CMProfileService.class.getName();
        startService(new Intent().setComponent(new ComponentName(str4, str5)));
      }
    }
    catch (Exception localException)
    {
    }
    // Reached after success or failure, so the service never stays running.
    stopSelf();
  }

  @Override
  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    try
    {
      // The work runs on a separate thread, so onCreate returns without waiting for it.
      new StartupNotificationThread(this).start();
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
