/*
 * Builds the undervolt list in the background. Each table line with four fields becomes a row map,
 * an adapter over those rows is stored on the activity, and the update handler is told to show it.
 * When the table is null, no adapter is built and no message is sent.
 */
package com.obmedor.CpuMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadUvThread extends Thread {
	final AdvancedUVActivity activity;
	
	public LoadUvThread(AdvancedUVActivity advUvActivity) {
		activity = advUvActivity;
	}

	@Override
	public void run() {
		try {
			List list = new ArrayList();
			List<String> tableLabels = CpuTuner.getUndervoltTable();
			 
			if(tableLabels != null){
				int uv = 0;
				int def = 0;
				String cur = "0";
				for(String label : tableLabels){ 
					String[] values = label.split(" ");
					String title = "";
					String def_title = "";
					String cur_title = "";
					 
					 
					// Fields 0, 1 and 3 are frequency, default and undervolt; field 2 is not read.
					// For "1000 1250 0 50", current is 1200 and UV is stored as 2. Lines with any
					// other field count are skipped.
					if(values.length == 4) {
						uv = Integer.valueOf(values[3]);
						def = Integer.valueOf(values[1]);
						cur = String.valueOf(def - uv);
						HashMap<String, Object> map = new HashMap<String, Object>();
						title = CpuTuner.formatFreqString(values[0]);
						def_title = values[1];
						cur_title = cur;
						 
						map.put("TITLE", title);
						map.put("DEF", def_title);
						map.put("CUR", cur_title);
						map.put("FREQ", values[0]);
						map.put("UV", uv/25);
						 
						list.add(map);
					}
				}
				activity.adapter = new UvListAdapter(activity, activity, list, R.layout.uv_item, new String[]{"TITLE", "DEF", "CUR"},new int[]{R.id.uv_title, R.id.uv_def, R.id.uv_cur});
				activity.updateHandler.sendEmptyMessage(0);			
			}
		} catch (Exception e) {
			
		}
	}

}
