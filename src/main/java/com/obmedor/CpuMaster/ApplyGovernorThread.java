package com.obmedor.CpuMaster;

/**
 * Applies edited governor tunables in the background, then signals the activity's handler with
 * message 0 whether or not anything failed.
 */
public class ApplyGovernorThread extends Thread {
    final AdvancedActivity activity;

    public ApplyGovernorThread(AdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            int settingValue = 0;

            // Written only when the pending selection differs, so re-applying the same choice does
            // no write.
            if (!activity.selectedGovernor.equals(activity.pendingGovernor)) {
                CpuTuner.writeIoScheduler(activity.pendingGovernor);
                activity.selectedGovernor = activity.pendingGovernor;
            }

            // Flags are cleared before the writes, so a failure midway still leaves the UI showing
            // no pending changes; goMaxspeedLoadChanged is not cleared here.
            activity.governorChanged = false;
            activity.samplingRateChanged = false;
            activity.upThresholdChanged = false;
            activity.downThresholdChanged = false;
            activity.ignoreNiceLoadChanged = false;
            activity.powersaveBiasChanged = false;
            activity.freqStepChanged = false;
            activity.minSampleRateChanged = false;

            CpuTuner.grantGovernorAccess(activity.currentGovernor);
            // Safe mode is started before the tunables are written.
            CMSafeService.startSafeMode(activity.getApplicationContext());

            // Each tunable is written only if it differs from the loaded value and lies within its
            // range; out-of-range input is skipped silently. A non-numeric field throws and skips
            // every later write plus the save.
            if (activity.currentGovernor.compareTo("ondemand") == 0) {
                settingValue = Integer.valueOf(
                        activity.samplingRateEdit.getText().toString());
                if (settingValue != activity.samplingRate) {
                    if (settingValue >= activity.minSamplingRate &&
                            settingValue <= activity.maxSamplingRate) {
                        JNILIB.setOndemandSamplingRate(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.upThresholdEdit.getText().toString());
                if (settingValue != activity.upThreshold) {
                    if (settingValue >= 1 && settingValue <= 100) {
                        JNILIB.setOndemandUpThreshold(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.ignoreNiceLoadEdit.getText().toString());
                if (settingValue != activity.ignoreNiceLoad) {
                    if (settingValue >= 0 && settingValue <= 1) {
                        JNILIB.setOndemandIgnoreNiceLoad(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.powersaveBiasEdit.getText().toString());
                if (settingValue != activity.powersaveBias) {
                    // Example: 50 is written; 1001 or -1 is silently ignored.
                    if (settingValue >= 0 && settingValue <= 1000) {
                        JNILIB.setOndemandPowersaveBias(settingValue);
                    }
                }
            } else if (activity.currentGovernor.compareTo("conservative") == 0) {
                settingValue = Integer.valueOf(
                        activity.samplingRateEdit.getText().toString());
                if (settingValue != activity.samplingRate) {
                    if (settingValue >= activity.minSamplingRate &&
                            settingValue <= activity.maxSamplingRate) {
                        JNILIB.setConservativeSamplingRate(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.upThresholdEdit.getText().toString());
                if (settingValue != activity.upThreshold) {
                    if (settingValue >= 1 && settingValue <= 100) {
                        JNILIB.setConservativeUpThreshold(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.downThresholdEdit.getText().toString());
                if (settingValue != activity.downThreshold) {
                    if (settingValue >= 1 && settingValue <= 100) {
                        JNILIB.setConservativeDownThreshold(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.ignoreNiceLoadEdit.getText().toString());
                if (settingValue != activity.ignoreNiceLoad) {
                    if (settingValue >= 0 && settingValue <= 1) {
                        JNILIB.setConservativeIgnoreNiceLoad(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.freqStepEdit.getText().toString());
                if (settingValue != activity.freqStep) {
                    if (settingValue >= 0 && settingValue <= 100) {
                        JNILIB.setConservativeFreqStep(settingValue);
                    }
                }
            } else if (activity.currentGovernor.compareTo("interactive") == 0) {
                settingValue = Integer.valueOf(
                        activity.minSampleRateEdit.getText().toString());
                if (settingValue != activity.minSampleTime) {
                    if (settingValue >= 0 && settingValue <= 1000000) {
                        JNILIB.setInteractiveMinSampleTime(settingValue);
                    }
                }
                settingValue = Integer.valueOf(
                        activity.goMaxspeedLoadEdit.getText().toString());
                if (settingValue != activity.goMaxspeedLoad) {
                    // Zero is excluded here, unlike the other lower bounds.
                    if (settingValue > 0 && settingValue <= 100) {
                        JNILIB.setInteractiveGoMaxspeedLoad(settingValue);
                    }
                }
            }

            // Runs only if no parse threw above, so a bad field also prevents saving.
            activity.applySettings();
            SettingsManager.saveAllSettings(activity.getApplicationContext());
        } catch (Exception ex) {
        }
        // Outside the try so the handler always re-enables the UI, even after an exception.
        activity.handler.sendEmptyMessage(0);
    }

}
