/*
 * Applies GPU clocks and voltages on a background thread. For each clock slot it maps the seek-bar
 * positions through the freqs and volts string lists to integers and stores them in gpuInfo. It
 * then clears six changed flags, starts safe mode, saves the clock and voltage strings, writes the
 * changes and sends message 0.
 */
package com.obmedor.CpuMaster;

class GPUApplyThread extends Thread {
    final AdvancedGPUActivity activity;

    GPUApplyThread(AdvancedGPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            CpuTuner.grantCpufreqAccess(false);
            int i = 0;
            int voltage = 0;
            int freq = 0;
            int clockCount = activity.gpuInfo.clockCount();
            // Each slot's clock and voltage sit in separate try blocks, so a failure for one
            // leaves that value as gpuInfo had it and the loop continues. Example: freqs
            // ["200","266"] with progress 1 gives clock 266.
            for (i = 0; i < clockCount; i++) {
                try {
                    freq = Integer.valueOf((String) activity.freqs.get(activity.freqSeekBars[i].getProgress()));
                    activity.gpuInfo.setClock(i, freq);
                } catch (Exception ex) {
                }
                try {
                    voltage = Integer.valueOf((String) activity.volts.get(activity.voltSeekBars[i].getProgress()));
                    activity.gpuInfo.setVoltage(i, voltage);
                } catch (Exception ex) {
                }
            }

            // Exactly six entries are cleared, whatever clockCount is.
            for (i = 0; i < 6; i++) {
                activity.changed[i] = false;
            }

            CMSafeService.startSafeMode(activity.getApplicationContext());
            // The strings are saved before writeChanges runs.
            SettingsManager.saveGpuFreqAndUv(activity.getApplicationContext(),
                    activity.gpuInfo.getClockString(),
                    activity.gpuInfo.getVoltageString());
            activity.gpuInfo.writeChanges();
            // The send is inside the try, so message 0 goes out only when every earlier step
            // completed.
            activity.handler.sendEmptyMessage(0);
        } catch (Exception ex) {
        }
    }
}
