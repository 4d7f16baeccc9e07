/*
 * Gathers the undervolt steps from the list adapter and writes them as one space-separated table,
 * with a label line for each row, then saves the table in settings. The load handler gets message
 * 0 even when a step throws.
 */
package com.obmedor.CpuMaster;

import java.util.Map;

public class ApplyUvThread extends Thread {
	final AdvancedUVActivity activity;
	
	public ApplyUvThread(AdvancedUVActivity advancedUvActivity) {
		activity = advancedUvActivity;
	}

	@Override
	public void run() {
		try {
			CpuTuner.grantCpufreqAccess(false);
			
			int uv = 0;
			int count = activity.adapter.getCount();
			String uvTable = "";
			String tableLabels = "";
			for(int index=0; index<count; index++){
				Map<String,Object> data = (Map<String,Object>)activity.adapter.getItem(index);
				// Adapter rows hold UV in steps of 25, so a UV of 3 becomes 75 in the table.
				uv = 25 * Integer.valueOf(data.get("UV").toString());
				uvTable += uv + " ";
				if(tableLabels.length() > 0)
					tableLabels += "\n";
				tableLabels += data.get("FREQ").toString() + " " + data.get("DEF").toString() + " " + data.get("CUR").toString();
			}
			
			CMSafeService.startSafeMode(activity.getApplicationContext());
			
			CpuTuner.setUndervolt(uvTable.trim(), tableLabels.trim());
			
			SettingsManager.uvTable = uvTable.trim();
			SettingsManager.saveAllSettings(activity.getApplicationContext());
		} catch (Exception e) {
			
		}
		activity.loadHandler.sendEmptyMessage(0);
	}

}
