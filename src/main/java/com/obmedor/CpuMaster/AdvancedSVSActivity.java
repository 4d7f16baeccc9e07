/*
 * Shows a list of millivolt values below a fixed header row and lets the user change one through a
 * seek-bar dialog whose stops are the entries of CpuTuner.getVoltageSteps(). VoltageListThread,
 * started at the end of onCreate, loads the list, and voltageItems and adapter stay null until it
 * is loaded. The apply button disables itself and starts VoltageInitThread, and the boot check box
 * writes SettingsManager.advSVSBoot and saves the boot flags. Every callback swallows exceptions,
 * so a failure leaves the screen as it was.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

//  Advanced SVS activity
public class AdvancedSVSActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	SimpleAdapter adapter = null;
	Button applyButton;
	private CheckBox bootCheckBox;
	/**
	 * Read at the same index as the adapter's rows in onItemClick, so the two must stay in the
	 * same order.
	 */
	List voltageItems = null;
	Handler updateHandler = new SVSHandler(this);
	Handler loadHandler = new SvsStatusHandler(this);

	//  Handle button clicks
	@Override
	public void onClick(View v) {
		try {
			int viewId = v.getId();
			if (viewId == R.id.btnAdvApply) {
				// Disabled before the thread starts, so a second tap can't start another thread
				// while the first runs.
				applyButton.setEnabled(false);
				new VoltageInitThread(this).start();
			} else if (viewId == R.id.btn_sysinfo) {
				startActivity(new Intent(this, InfoActivity.class));
			} else if (viewId == R.id.cbAdvBoot) {
				SettingsManager.advSVSBoot = bootCheckBox.isChecked();
				SettingsManager.saveBootFlags(getApplicationContext());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.advanceduv);
			listView = (ListView) findViewById(R.id.ListViewFV);
			applyButton = (Button) findViewById(R.id.btnAdvApply);
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			listView.addHeaderView(getLayoutInflater().inflate(R.layout.uv_header, null));
			bootCheckBox.setChecked(SettingsManager.advSVSBoot);
			bootCheckBox.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			applyButton.setOnClickListener(this);
			findViewById(R.id.btn_sysinfo).setOnClickListener(this);
			new VoltageListThread(this).start();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onItemClick(AdapterView av, View v, int pos, long id) {
		Map map = null;
		try {
			// The list has a header view at position 0, so both the adapter and voltageItems are
			// read at pos - 1.
			map = (Map) adapter.getItem(pos - 1);
			FrequencyEntry curVoltageItem = (FrequencyEntry) voltageItems.get(pos - 1);
			List voltageSteps = CpuTuner.getVoltageSteps();
			// Stays 0 when the current value is not one of the steps, so the seek bar then opens
			// at the first step. Example: steps 900, 925 and 950 with a value of 925 give index 1
			// and a seek-bar max of 2.
			int defaultVoltageIndex = 0;
			for (int i = 0; i < voltageSteps.size(); i++) {
				if (((Integer) voltageSteps.get(i)).intValue() == curVoltageItem.getValue()) {
					defaultVoltageIndex = i;
					break;
				}
			}

			// A null row map ends the tap here, after the step lookup but before any dialog is
			// built.
			if (map == null) {
				return;
			}

			LayoutInflater factory = LayoutInflater.from(this);
			View view = factory.inflate(R.layout.dialog_seek, null);

			SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
			TextView tvSummary = (TextView) view.findViewById(R.id.summary);
			tvSummary.setText(curVoltageItem.getValue() + " mV");
			seekBar.setMax(voltageSteps.size() - 1);
			seekBar.setProgress(defaultVoltageIndex);
			// The listener gets tvSummary and the same step list whose indices the seek-bar
			// positions follow.
			seekBar.setOnSeekBarChangeListener(new VoltageSeekListener(this, tvSummary, voltageSteps));

			AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
			// Confirm hands the seek bar, the step list, the tapped entry and its row map to
			// VoltageApplyListener; cancel has no listener and just closes the dialog.
			AlertBuilder.setTitle(map.get("TITLE").toString())
					.setPositiveButton(R.string.confirm, new VoltageApplyListener(this, voltageSteps, seekBar, curVoltageItem, map))
					.setNegativeButton(R.string.cancel, null);
			AlertBuilder.setView(view);
			AlertBuilder.show();
		} catch (Exception ex) {
		}
	}
}
