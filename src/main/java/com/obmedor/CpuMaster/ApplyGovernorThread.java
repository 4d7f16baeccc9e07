/*
 * Pushes the governor settings typed into AdvancedActivity to the kernel on a background thread,
 * then signals the UI. First it writes the I/O scheduler if the selection differs from the current
 * one. Next it clears the activity's change flags, grants governor access and starts safe mode. It
 * then writes each tunable of the current governor (ondemand, conservative or interactive) through
 * JNILIB, but only when the typed value differs from the loaded one and lies in range. Afterwards
 * it calls applySettings and persists through SettingsManager.saveAllSettings, and it sends
 * message 0 to activity.handler whether or not any step threw.
 */
package com.obmedor.CpuMaster;

public class ApplyGovernorThread extends Thread {
    /**
     * Supplies the edit boxes, loaded values, range limits and handler read by this thread. The
     * change flags reset below are its fields too.
     */
    final AdvancedActivity activity;

    public ApplyGovernorThread(AdvancedActivity activity) {
        this.activity = activity;
    }

    // An empty or non-numeric field reads as a value outside every range, so it is skipped.
    private static int parse(String text) {
        try {
            // Leading zeros and a sign are accepted, so "050" gives 50 and "-3" gives -3. The
            // range checks with a lower bound of 0 or 1 then reject -3.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public void run() {
        try {
            int settingValue = 0;

            // Only a different selection is written. Copying it into currentScheduler afterwards
            // means a repeated apply with the same choice writes nothing.
            if (!activity.currentScheduler.equals(activity.selectedScheduler)) {
                CpuTuner.writeIoScheduler(activity.selectedScheduler);
                activity.currentScheduler = activity.selectedScheduler;
            }

            // Flags are cleared before the writes; goMaxspeedLoadChanged is not cleared here.
            activity.schedulerChanged = false;
            activity.samplingRateChanged = false;
            activity.upThresholdChanged = false;
            activity.downThresholdChanged = false;
            activity.ignoreNiceLoadChanged = false;
            activity.powersaveBiasChanged = false;
            activity.freqStepChanged = false;
            activity.minSampleRateChanged = false;

            // Access is granted for the current governor and safe mode is started before any
            // tunable is written, so both happen even when no value below changes.
            CpuTuner.grantGovernorAccess(activity.currentGovernor);
            CMSafeService.startSafeMode(activity.getApplicationContext());

            // Each tunable is written only if it differs from the loaded value and lies within its
            // range; out-of-range or non-numeric input is skipped silently.
            if (activity.currentGovernor.compareTo("ondemand") == 0) {
                // Example: with samplingRate 50000 loaded, typing 50000 writes nothing, while
                // typing 20000 writes only if minSamplingRate ≤ 20000 ≤ maxSamplingRate.
                settingValue = parse(
                        activity.samplingRateEdit.getText().toString());
                if (settingValue != activity.samplingRate) {
                    if (settingValue >= activity.minSamplingRate &&
                            settingValue <= activity.maxSamplingRate) {
                        JNILIB.setOndemandSamplingRate(settingValue);
                    }
                }
                settingValue = parse(
                        activity.upThresholdEdit.getText().toString());
                if (settingValue != activity.upThreshold) {
                    // Thresholds accept 1 to 100 inclusive, so 0 and 101 are dropped.
                    if (settingValue >= 1 && settingValue <= 100) {
                        JNILIB.setOndemandUpThreshold(settingValue);
                    }
                }
                settingValue = parse(
                        activity.ignoreNiceLoadEdit.getText().toString());
                if (settingValue != activity.ignoreNiceLoad) {
                    // Only 0 and 1 pass for ignoreNiceLoad.
                    if (settingValue >= 0 && settingValue <= 1) {
                        JNILIB.setOndemandIgnoreNiceLoad(settingValue);
                    }
                }
                settingValue = parse(
                        activity.powersaveBiasEdit.getText().toString());
                if (settingValue != activity.powersaveBias) {
                    // powersaveBias accepts 0 to 1000 inclusive.
                    if (settingValue >= 0 && settingValue <= 1000) {
                        JNILIB.setOndemandPowersaveBias(settingValue);
                    }
                }
            } else if (activity.currentGovernor.compareTo("conservative") == 0) {
                // The conservative branch repeats the sampling-rate, up-threshold and ignore-nice
                // checks with its own setters, and adds the down threshold and the frequency step.
                settingValue = parse(
                        activity.samplingRateEdit.getText().toString());
                if (settingValue != activity.samplingRate) {
                    if (settingValue >= activity.minSamplingRate &&
                            settingValue <= activity.maxSamplingRate) {
                        JNILIB.setConservativeSamplingRate(settingValue);
                    }
                }
                settingValue = parse(
                        activity.upThresholdEdit.getText().toString());
                if (settingValue != activity.upThreshold) {
                    if (settingValue >= 1 && settingValue <= 100) {
                        JNILIB.setConservativeUpThreshold(settingValue);
                    }
                }
                settingValue = parse(
                        activity.downThresholdEdit.getText().toString());
                if (settingValue != activity.downThreshold) {
                    if (settingValue >= 1 && settingValue <= 100) {
                        JNILIB.setConservativeDownThreshold(settingValue);
                    }
                }
                settingValue = parse(
                        activity.ignoreNiceLoadEdit.getText().toString());
                if (settingValue != activity.ignoreNiceLoad) {
                    if (settingValue >= 0 && settingValue <= 1) {
                        JNILIB.setConservativeIgnoreNiceLoad(settingValue);
                    }
                }
                settingValue = parse(
                        activity.freqStepEdit.getText().toString());
                if (settingValue != activity.freqStep) {
                    // freqStep accepts 0 to 100, so unlike the thresholds a value of 0 is written.
                    if (settingValue >= 0 && settingValue <= 100) {
                        JNILIB.setConservativeFreqStep(settingValue);
                    }
                }
            } else if (activity.currentGovernor.compareTo("interactive") == 0) {
                // The interactive branch compares the minSampleRateEdit text against minSampleTime
                // and allows 0 to 1000000.
                settingValue = parse(
                        activity.minSampleRateEdit.getText().toString());
                if (settingValue != activity.minSampleTime) {
                    if (settingValue >= 0 && settingValue <= 1000000) {
                        JNILIB.setInteractiveMinSampleTime(settingValue);
                    }
                }
                settingValue = parse(
                        activity.goMaxspeedLoadEdit.getText().toString());
                if (settingValue != activity.goMaxspeedLoad) {
                    // The lower bound is exclusive here: 0 is skipped and 1 through 100 are
                    // written. A governor other than the three named gets no tunable writes, but
                    // the scheduler change and the save still happen.
                    if (settingValue > 0 && settingValue <= 100) {
                        JNILIB.setInteractiveGoMaxspeedLoad(settingValue);
                    }
                }
            }

            // This runs only after all the writes. saveAllSettings stores SettingsManager's static
            // fields, not the text of the edit boxes.
            activity.applySettings();
            SettingsManager.saveAllSettings(activity.getApplicationContext());
        } catch (Exception ex) {
        }
        // The send sits outside the try, so message 0 reaches the handler even when a write or the
        // save threw.
        activity.handler.sendEmptyMessage(0);
    }

}
