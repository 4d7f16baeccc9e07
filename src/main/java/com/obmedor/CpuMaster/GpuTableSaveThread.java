/*
 * Runs only when the activity's changed flag is set. It serializes each adapter row as a "DEF CUR"
 * line, writes the table through JNILIB.setGPUTable, and saves a pipe-separated copy through
 * SettingsManager.saveGpuTable. Message 0 is sent afterwards in every case.
 */
package com.obmedor.CpuMaster;

import java.util.Map;

class GpuTableSaveThread extends Thread {
    final AdvancedCGPUActivity activity;

    GpuTableSaveThread(AdvancedCGPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.changed) {
                CMSafeService.startSafeMode(activity.getApplicationContext());
                String data = "";
                for (int i = 0; i < activity.adapter.getCount(); i++) {
                    // Each row must be a map holding both "DEF" and "CUR". A missing key throws
                    // before any write, and the exception is swallowed.
                    Map<String, Object> cPair = (Map<String, Object>) activity.adapter.getItem(i);
                    // Example: rows (200,180) and (266,250) build "200 180\n266 250\n". trim drops
                    // the last newline, and the saved form is "200 180|266 250".
                    data = data + cPair.get("DEF").toString() + " "
                            + cPair.get("CUR").toString() + "\n";
                }
                data = data.trim();
                JNILIB.setGPUTable(data);
                data = data.replace("\n", "|");
                SettingsManager.saveGpuTable(activity.getApplicationContext(), data);
            }
        } catch (Exception ex) {
        }
        // Sent outside the try, so the handler hears back even when nothing was written or a step
        // threw.
        activity.handler.sendEmptyMessage(0);
    }
}
