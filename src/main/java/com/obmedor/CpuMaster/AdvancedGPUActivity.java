/*
 * Edits up to three GPU clock levels, each with a frequency seek bar and a voltage seek bar whose
 * positions index the string lists from CpuTuner.getGpuFreqList and getGpuVoltageSteps.
 * loadGpuState reads the current clocks from the GpuTuner config, moves each bar to its matching
 * list entry, and hides levels the config lacks. onProgressChanged relabels the moved bar and
 * flags it as changed when its value differs from the config, and the apply button is highlighted
 * while any of the six flags is set. Apply starts GPUApplyThread with this activity, while the
 * boot checkbox is saved at once.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.List;

public class AdvancedGPUActivity extends Activity implements
		OnClickListener, OnSeekBarChangeListener {
	SeekBar[] freqSeekBars = new SeekBar[3];
	SeekBar[] voltSeekBars = new SeekBar[3];
	private TextView[] freqLabels = new TextView[3];
	private TextView[] voltLabels = new TextView[3];
	List freqs = null;
	List volts = null;
	Button applyButton = null;
	Handler handler = new GPUApplyHandler(this);
	private CheckBox bootCheckBox = null;
	GpuTuner gpuInfo = null;
	/**
	 * Indexed the same way as in onProgressChanged: 0-2 are the frequency bars for levels 1-3, and
	 * 3-5 are their voltage bars.
	 */
	boolean[] changed = new boolean[6];

	public void loadGpuState() {
		try {
			freqs = CpuTuner.getGpuFreqList();
			volts = CpuTuner.getGpuVoltageSteps();
			int _fMax = freqs.size() - 1;
			int _vMax = volts.size() - 1;
			for (int kCtr = 0; kCtr < 3; kCtr++) {
				freqSeekBars[kCtr].setMax(_fMax);
				// Each bar starts at 0, so a level whose value is not found in the list stays on
				// the first entry.
				freqSeekBars[kCtr].setProgress(0);
				voltSeekBars[kCtr].setMax(_vMax);
				voltSeekBars[kCtr].setProgress(0);
			}
			int cCount = gpuInfo.clockCount();
			// Levels are hidden from the top down. Fewer than 3 clocks hides the high row, and
			// fewer than 2 also hides the normal row. Zero also hides the low row and the
			// checkbox, shows the no-GPU text and disables apply.
			if (cCount < 3) {
				findViewById(R.id.linearHigh).setVisibility(View.GONE);
				if (cCount < 2) {
					findViewById(R.id.linearNormal).setVisibility(View.GONE);
				}
				if (cCount < 1) {
					findViewById(R.id.checkLayout).setVisibility(View.GONE);
					findViewById(R.id.linearLow).setVisibility(View.GONE);
					findViewById(R.id.no_gpu).setVisibility(View.VISIBLE);
					applyButton.setEnabled(false);
				}
			}
			for (int kCtr = 0; kCtr < cCount; kCtr++) {
				// Values are turned into strings so they can be matched against list entries; the
				// match ignores case and the first match wins.
				String _f = gpuInfo.getClock(kCtr) + "";
				String _v = gpuInfo.getVoltage(kCtr) + "";
				freqLabels[kCtr].setText(CpuTuner.appendMhz(_f));
				voltLabels[kCtr].setText(CpuTuner.appendMv(_v));
				for (int lCtr = 0; lCtr < freqs.size(); lCtr++) {
					if (_f.equalsIgnoreCase((String) freqs.get(lCtr))) {
						freqSeekBars[kCtr].setProgress(lCtr);
						break;
					}
				}
				for (int nCtr = 0; nCtr < volts.size(); nCtr++) {
					if (_v.equalsIgnoreCase((String) volts.get(nCtr))) {
						voltSeekBars[kCtr].setProgress(nCtr);
						break;
					}
				}
			}
			// setProgress above fires onProgressChanged, which can set flags. Clearing them here
			// and whitening the button marks the freshly loaded state as unchanged.
			for (int jCtr = 0; jCtr < 6; jCtr++) {
				changed[jCtr] = false;
			}
			applyButton.setTextColor(Color.WHITE);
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
				(new GPUApplyThread(this)).start();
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
		setContentView(R.layout.advanced_gpu);
		try {
			// gpuInfo has to be set before loadGpuState, which reads clockCount and the per-level
			// values from it.
			gpuInfo = CpuTuner.getGpuClockConfig();
			freqLabels[0] = (TextView) findViewById(R.id.TextF1);
			freqLabels[1] = (TextView) findViewById(R.id.TextF2);
			freqLabels[2] = (TextView) findViewById(R.id.TextF3);
			freqSeekBars[0] = (SeekBar) findViewById(R.id.SeekF1);
			freqSeekBars[1] = (SeekBar) findViewById(R.id.SeekF2);
			freqSeekBars[2] = (SeekBar) findViewById(R.id.SeekF3);
			voltLabels[0] = (TextView) findViewById(R.id.TextV1);
			voltLabels[1] = (TextView) findViewById(R.id.TextV2);
			voltLabels[2] = (TextView) findViewById(R.id.TextV3);
			voltSeekBars[0] = (SeekBar) findViewById(R.id.SeekV1);
			voltSeekBars[1] = (SeekBar) findViewById(R.id.SeekV2);
			voltSeekBars[2] = (SeekBar) findViewById(R.id.SeekV3);
			bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
			applyButton = (Button) findViewById(R.id.button_apply);
			bootCheckBox.setChecked(SettingsManager.advGPUBoot);
			bootCheckBox.setOnClickListener(this);
			applyButton.setOnClickListener(this);
			findViewById(R.id.button_cancel).setOnClickListener(this);
			for (int kCtr = 0; kCtr < 3; kCtr++) {
				freqSeekBars[kCtr].setOnSeekBarChangeListener(this);
				voltSeekBars[kCtr].setOnSeekBarChangeListener(this);
			}
			loadGpuState();
		} catch (Exception e) {
			finish();
		}

	}

	@Override
	public void onProgressChanged(SeekBar _vb, int _p, boolean _bool) {
		try {
			// indices 0-2 are frequency bars, 3-5 are voltage bars
			int _vIdx = 0;
			switch (_vb.getId()) {
			case R.id.SeekF1:
				_vIdx = 0;
				break;
			case R.id.SeekV1:
				_vIdx = 3;
				break;
			case R.id.SeekF2:
				_vIdx = 1;
				break;
			case R.id.SeekV2:
				_vIdx = 4;
				break;
			case R.id.SeekF3:
				_vIdx = 2;
				break;
			case R.id.SeekV3:
				_vIdx = 5;
				break;
			}
			if (_vIdx < 3) {
				freqLabels[_vIdx].setText(CpuTuner.appendMhz((String) freqs
						.get(_p)));
				// The comparison is against the loaded config, so moving a bar back to its
				// original entry clears its flag.
				if (((String) freqs.get(_p)).equalsIgnoreCase(gpuInfo
						.getClock(_vIdx) + ""))
					changed[_vIdx] = false;
				else
					changed[_vIdx] = true;
			} else {
				voltLabels[_vIdx - 3].setText(CpuTuner.appendMv((String) volts
						.get(_p)));
				if (((String) volts.get(_p)).equalsIgnoreCase(gpuInfo
						.getVoltage(_vIdx - 3) + ""))
					changed[_vIdx] = false;
				else
					changed[_vIdx] = true;
			}
			// The fromUser parameter is reused as an accumulator that ORs all six flags, so one
			// bar returning to its value does not clear a highlight another bar still needs.
			_bool = false;
			for (int kCtr = 0; kCtr < 6; kCtr++)
				_bool |= changed[kCtr];
			if (_bool)
				applyButton.setTextColor(-12525233);
			else
				applyButton.setTextColor(Color.WHITE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
