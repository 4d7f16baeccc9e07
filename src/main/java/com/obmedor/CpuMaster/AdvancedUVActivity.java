/*
 * Shows the adapter's rows below a header row, and a tap opens a single-choice dialog over
 * R.array.uv_values, preselected from the row's "UV" entry, whose choice goes to UvDialogListener.
 * LoadUvThread, started last in onCreate, loads the list. The apply button disables itself and
 * starts ApplyUvThread, and the boot box stores SettingsManager.advUVBoot and saves the boot
 * flags. Exceptions in every callback are swallowed.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Map;

public class AdvancedUVActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	UvListAdapter adapter = null;
	Button applyButton;
	private CheckBox bootCheckBox;
	int freqTextColor = 0;
	int advGreenColor = 0;
	Handler updateHandler = new UvAdapterHandler(this);
	Handler loadHandler = new UvStatusHandler(this);

	//  Handle button clicks
	@Override
	public void onClick(View v) {
		try {
			int viewId = v.getId();
			if (viewId == R.id.btnAdvApply) {
				// Disabled before the thread starts, so repeated taps can't start a second
				// ApplyUvThread.
				applyButton.setEnabled(false);
				new ApplyUvThread(this).start();
			} else if (viewId == R.id.btn_sysinfo) {
				startActivity(new Intent(this, InfoActivity.class));
			} else if (viewId == R.id.cbAdvBoot) {
				SettingsManager.advUVBoot = bootCheckBox.isChecked();
				SettingsManager.saveBootFlags(getApplicationContext());
			}
		} catch (Exception e) {
		}
	}

	//  Load UI from layout, set colors, load data
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.advanceduv);
			listView = (ListView) findViewById(R.id.ListViewFV);
			applyButton = (Button) findViewById(R.id.btnAdvApply);
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			listView.addHeaderView(getLayoutInflater().inflate(R.layout.uv_header, null));
			bootCheckBox.setChecked(SettingsManager.advUVBoot);
			bootCheckBox.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			applyButton.setOnClickListener(this);
			findViewById(R.id.btn_sysinfo).setOnClickListener(this);
			// Both colours are read before LoadUvThread starts, so they are set by the time it
			// runs; until then they are 0.
			Resources resources = getResources();
			freqTextColor = resources.getColor(R.color.freq_text);
			advGreenColor = resources.getColor(R.color.adv_green);
			new LoadUvThread(this).start();
		} catch (Exception ex) {
		}
	}

	//  Create a dialog with the listview items that allows the user to change the relevant value
	@Override
	public void onItemClick(AdapterView av, View v, int pos, long id) {
		Map map = null;
		try {
			// pos - 1 skips the header row; a tap on the header asks for item -1, which throws and
			// is ignored, as does a tap before the adapter is set.
			map = (Map) adapter.getItem(pos - 1);
			if (map != null) {
				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
				// The "UV" entry is used as the index into R.array.uv_values; a non-numeric value
				// throws, and no dialog appears.
				int selectedIndex = Integer.valueOf(map.get("UV").toString());
				AlertBuilder.setTitle(map.get("TITLE").toString())
						.setSingleChoiceItems(R.array.uv_values, selectedIndex, new UvDialogListener(this, map, selectedIndex));
				AlertBuilder.show();
			}
		} catch (Exception ex) {
		}

	}
}
