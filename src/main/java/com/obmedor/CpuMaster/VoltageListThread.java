/*
 * Builds the SVS list off the UI thread: reads entries from CpuTuner into voltageItems, turns each
 * into a row map, and hands a SimpleAdapter to the activity, signalling updateHandler with message
 * 0.
 */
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
			List rows = new ArrayList();
			// Keys and view ids pair by position, so "TITLE" fills uv_title and "CUR" fills uv_cur
			// in svs_item.
			String[] from = new String[] { "TITLE", "CUR" };
			int[] to = new int[] { R.id.uv_title, R.id.uv_cur };
			this.activity.voltageItems = CpuTuner.getSvsEntries();
			// With no entries, no adapter is built and no message is sent.
			if (this.activity.voltageItems != null) {
				Iterator iterator = this.activity.voltageItems.iterator();
				FrequencyEntry entry;
				HashMap row;
				// The row just added is never null, so the loop only ends through the return once
				// the iterator is exhausted.
				do {
					if (!iterator.hasNext()) {
						this.activity.adapter = new SimpleAdapter(this.activity,
								rows, R.layout.svs_item,
								from, to);
						this.activity.updateHandler.sendEmptyMessage(0);
						return;
					}
					entry = (FrequencyEntry) iterator.next();
					row = new HashMap();
					row.put("TITLE", CpuTuner
							.formatFreqMhz(entry.getIndex()));
					row.put("CUR", entry.getValueString());
					rows.add(row);
				} while (row != null);
			}
		} catch (Exception e) {
		}
	}
}
