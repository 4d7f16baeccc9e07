/*
 * Lists the GPU frequency table from CpuTuner and lets the user adjust each row's value with a
 * seek bar dialog. loadItems turns each FreqVoltEntry into a map with the keys TITLE, DEF and CUR
 * for UvColorAdapter. onItemClick builds a range from DEF and CUR with CpuTuner.buildIntRange and
 * opens a dialog whose FrequencyDialogClickListener receives that item map. Apply disables the
 * button and starts GpuTableSaveThread with this activity, while the boot checkbox is saved at
 * once through SettingsManager.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedCGPUActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Both colors are resolved in onCreate before loadItems builds the adapter, which is given
	 * this activity.
	 */
	int freqTextColor = 0;
	int greenColor = 0;
	boolean changed = false;
	UvColorAdapter adapter = null;
	private ListView listView = null;
	Button applyButton = null;
	Handler handler = new CGPUApplyHandler(this);
	private CheckBox bootCheckBox = null;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void loadItems() {
		try {
			// If reading or mapping the entries fails, the catch below closes the activity instead
			// of showing a partial list.
			List _items = new ArrayList();
			for (FreqVoltEntry fv : (List<FreqVoltEntry>) CpuTuner.getGpuTableEntries()) {
				Map _item = new HashMap();
				_item.put("TITLE", CpuTuner.formatFreqString(fv.freqLabel));
				_item.put("DEF", fv.frequency);
				_item.put("CUR", fv.voltage);
				_items.add(_item);
			}
			adapter = new UvColorAdapter(this, this, _items, R.layout.gpu_item,
					new String[] { "TITLE", "DEF", "CUR" }, new int[] {
							R.id.uv_title, R.id.uv_def, R.id.uv_cur });
			listView.setAdapter(adapter);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onClick(View _v) {
		try {
			int _id = _v.getId();
			if (_id == R.id.button_apply) {
				applyButton.setTextColor(Color.WHITE);
				applyButton.setEnabled(false);
				(new GpuTableSaveThread(this)).start();
			} else if (_id == R.id.cbAdvBoot) {
				SettingsManager.advGPUBoot = bootCheckBox.isChecked();
				SettingsManager.saveBootFlags(getApplicationContext());
			} else
				finish();
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_cgpu);
		try {
			listView = (ListView) findViewById(R.id.ListViewFV);
			applyButton = (Button) findViewById(R.id.btnAdvApply);
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			LayoutInflater _inflater = getLayoutInflater();
			View _header = _inflater.inflate(R.layout.gpu_header, null);
			listView.addHeaderView(_header);

			// The second lookup sets applyButton to button_apply, replacing the btnAdvApply view
			// found above, so apply clicks come from button_apply.
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			applyButton = (Button) findViewById(R.id.button_apply);
			bootCheckBox.setChecked(SettingsManager.advGPUBoot);
			bootCheckBox.setOnClickListener(this);
			applyButton.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			findViewById(R.id.button_cancel).setOnClickListener(this);
			freqTextColor = getResources().getColor(R.color.freq_text);
			greenColor = getResources().getColor(R.color.adv_green);
			loadItems();
		} catch (Exception e) {
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> _parent, final View _v,
			final int _position, long _id) {
		try {
			// position 0 is the list header
			final Map _item = (Map) adapter.getItem(_position - 1);
			if (_item == null)
				return;
			int defFreq = Integer.valueOf(_item.get("DEF").toString());
			int curFreq = Integer.valueOf(_item.get("CUR").toString());

			@SuppressWarnings("rawtypes")
			List _list = CpuTuner.buildIntRange(defFreq, curFreq);
			// The seek bar starts at the index of curFreq within the range; if curFreq is not in
			// the range, spos stays 0.
			int spos = 0;
			for (int kCtr = 0; kCtr < _list.size(); kCtr++) {
				int _min = (Integer) _list.get(kCtr);
				if (_min == curFreq) {
					spos = kCtr;
					break;
				}
			}
			AlertDialog.Builder _builder = null;
			View _view = LayoutInflater.from(this).inflate(R.layout.dialog_seek,
					null);
			SeekBar _bar = (SeekBar) _view.findViewById(R.id.seekbar);
			TextView _summary = (TextView) _view.findViewById(R.id.summary);
			// For example, DEF 200 and CUR 245 display "(200 + 45) 245 MHz".
			_summary.setText("(" + defFreq + " + " + (curFreq - defFreq)
					+ ") " + curFreq + " MHz");
			// Setting the max to size minus one lets the progress value index _list directly.
			_bar.setMax(_list.size() - 1);
			_bar.setProgress(spos);
			_bar.setOnSeekBarChangeListener(new FrequencyLabelListener(this, _list, defFreq,
					_summary));
			_builder = new AlertDialog.Builder(this);
			_builder.setTitle("CPU: " + _item.get("TITLE").toString())
					.setPositiveButton(
							R.string.confirm,
							new FrequencyDialogClickListener(this, _list, _bar,
									curFreq, _item)).setNegativeButton(
							R.string.cancel, null);
			_builder.setView(_view);
			_builder.show();
		} catch (Exception e) {
		}
	}

}
