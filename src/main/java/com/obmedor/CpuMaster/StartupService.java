/*
 * Applies saved frequency, governor, tunable, I/O scheduler, undervolt, SVS and GPU settings, then
 * stops the service. The steps read SettingsManager's static fields as they stand, without loading
 * them. Each step runs only if its boot flag is set. applyCpuSettings runs the steps in one fixed
 * order and calls stopSelf whether or not a step threw. onCreate starts a
 * StartupNotificationThread that is given this service.
 */
package com.obmedor.CpuMaster;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class StartupService extends Service
{
  /**
   * The governor is settled before its tunables because the tunable branch is chosen by the
   * governor's name. A failure in any step skips all the later steps.
   */
  final void applyCpuSettings()
  {
    try
    {
      if ((SettingsManager.mainBoot) || (SettingsManager.advBoot) || (SettingsManager.advUVBoot) || (SettingsManager.advSVSBoot) || (SettingsManager.advGPUBoot))
        CMSafeService.startSafeMode(getApplicationContext());
      if (SettingsManager.perflockBoot)
        PerflockModuleLoader.loadPerflockModule(this);
      // The current governor is read before any change, so the code can tell whether the saved one
      // differs.
      String currentGovernor = JNILIB.getCurGove().trim();
      // Access is granted before the frequency and governor writes that follow.
      CpuTuner.grantCpufreqAccess(true);
      // Governor in effect once the saved settings have been applied
      String governor;
      if (SettingsManager.mainBoot)
      {
        SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        int minFreq = prefs.getInt("minFreq", 0);
        int maxFreq = prefs.getInt("maxFreq", 0);
        governor = prefs.getString("governor", "");
        // Frequencies are applied only when the minimum is above 1000 and the maximum is at least
        // the minimum. The defaults of 0 when nothing was saved therefore change nothing. The
        // minimum is written before the maximum.
        if ((minFreq > 1000) && (maxFreq >= minFreq))
        {
          JNILIB.setMinFrequency(minFreq);
          JNILIB.setMaxFrequency(maxFreq);
        }
        // Names of one character or less are ignored, and an unchanged governor is not rewritten.
        // governor then holds the one whose tunables follow.
        if ((governor.length() > 1) && (!governor.equals(currentGovernor)))
        {
          JNILIB.writeGovernor(governor);
          CpuTuner.grantGovernorAccess(governor);
        }
        else
          governor = currentGovernor;
      }
      else
        governor = currentGovernor;
      if (SettingsManager.advBoot)
      {
        // The conservative governor's sampling-rate bounds are also used to check the ondemand
        // rate.
        int minRate = JNILIB.getConservativeSamplingRateMin();
        int maxRate = JNILIB.getConservativeSamplingRateMax();
        int value;
        if (governor.equals("ondemand"))
        {
          value = SettingsManager.samplingRate;
          // A rate of 0, or one outside the bounds, is skipped; each tunable is checked against
          // its own range and skipped on its own.
          if ((value > 0) && (value >= minRate) && (value <= maxRate))
            JNILIB.setOndemandSamplingRate(value);
          value = SettingsManager.upThreshold;
          if ((value >= 1) && (value <= 100))
            JNILIB.setOndemandUpThreshold(SettingsManager.upThreshold);
          value = SettingsManager.ignoreNiceLoad;
          if ((value >= 0) && (value <= 1))
            JNILIB.setOndemandIgnoreNiceLoad(value);
          value = SettingsManager.powersaveBias;
          if ((value >= 0) && (value <= 1000))
            JNILIB.setOndemandPowersaveBias(value);
        }
        else if (governor.equals("conservative"))
        {
          value = SettingsManager.samplingRate;
          if ((value > 0) && (value >= minRate) && (value <= maxRate))
            JNILIB.setConservativeSamplingRate(value);
          value = SettingsManager.upThreshold;
          if ((value >= 1) && (value <= 100))
            JNILIB.setConservativeUpThreshold(value);
          value = SettingsManager.downThreshold;
          if ((value >= 1) && (value <= 100))
            JNILIB.setConservativeDownThreshold(value);
          value = SettingsManager.ignoreNiceLoad;
          if ((value >= 0) && (value <= 1))
            JNILIB.setConservativeIgnoreNiceLoad(value);
          value = SettingsManager.freqStep;
          if ((value >= 0) && (value <= 100))
            JNILIB.setConservativeFreqStep(value);
        }
        else if (governor.equals("interactive"))
        {
          value = SettingsManager.minSampleRate;
          if ((value >= 0) && (value <= 1000000))
            JNILIB.setInteractiveMinSampleTime(value);
          value = SettingsManager.goMaxspeedLoad;
          if ((value > 0) && (value <= 100))
            JNILIB.setInteractiveGoMaxspeedLoad(value);
        }
        // The I/O scheduler is applied after any governor tunables but still only when advBoot is
        // set. It is written only when the saved name is longer than one character, the active
        // name is non-empty, and the two differ.
        if (SettingsManager.ioScheduler.length() > 1)
        {
          String activeScheduler = CpuTuner.getActiveIoScheduler();
          if ((activeScheduler.length() > 0) && (!activeScheduler.equals(SettingsManager.ioScheduler)))
            CpuTuner.writeIoScheduler(SettingsManager.ioScheduler);
        }
      }
      if ((SettingsManager.advUVBoot) && (SettingsManager.uvTable.length() > 1))
        CpuTuner.applyUndervoltTable(SettingsManager.uvTable);
      if (SettingsManager.advSVSBoot)
        CpuTuner.writeSvsValues();
      if (SettingsManager.advGPUBoot)
      {
        // A valid clock config gets the saved frequency and voltage. Otherwise, the saved GPU
        // table is written instead.
        GpuTuner gpuTuner = CpuTuner.getGpuClockConfig();
        if (gpuTuner.isValid())
          gpuTuner.applyGpuSettings(SettingsManager.gpuFreq, SettingsManager.gpuUv);
        else
          CpuTuner.setGpuTable(SettingsManager.gpuTable);
      }
      if (SettingsManager.safeModeTriggered)
      {
        // The profile service is started last, after every other setting.
        startService(new Intent().setComponent(new ComponentName(getPackageName(), CMProfileService.class.getName())));
      }
    }
    catch (Exception e)
    {
    }
    // Outside the try, so the service stops even if a step threw.
    stopSelf();
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returning null means clients cannot bind to the service; it only runs when started.
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    try
    {
      // The notification thread is given this service and runs apart from the main thread.
      new StartupNotificationThread(this).start();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
