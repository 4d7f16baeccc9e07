package com.obmedor.CpuMaster;

import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VoltageListThread extends Thread {
	final AdvancedSVSActivity activity;

	public VoltageListThread(AdvancedSVSActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			List localArrayList = new ArrayList();
			String[] arrayOfString = new String[] { "TITLE", "CUR" };
			int[] arrayOfInt = new int[] { R.id.uv_title, R.id.uv_cur };
			this.activity.voltageItems = CpuTuner.getSvsEntries();
			if (this.activity.voltageItems != null) {
				Iterator localIterator = this.activity.voltageItems.iterator();
				FrequencyEntry localFrequencyEntry;
				HashMap localHashMap;
				do {
					if (!localIterator.hasNext()) {
						this.activity.adapter = new SimpleAdapter(this.activity,
								localArrayList, R.layout.svs_item,
								arrayOfString, arrayOfInt);
						this.activity.updateHandler.sendEmptyMessage(0);
						return;
					}
					localFrequencyEntry = (FrequencyEntry) localIterator.next();
					localHashMap = new HashMap();
					localHashMap.put("TITLE", CpuTuner
							.formatFreqMhz(localFrequencyEntry.getIndex()));
					localHashMap.put("CUR", localFrequencyEntry.getValueString());
					localArrayList.add(localHashMap);
				} while (localHashMap != null);
			}
		} catch (Exception localException) {
		}
	}
}
