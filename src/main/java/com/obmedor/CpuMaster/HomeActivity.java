/*
 * Keeps the main tab in step with the CPU. setupControls loads the governors, the frequency list
 * and the default limits, fills the spinner and positions both bars. Listeners then keep the max
 * bar at or above the min bar and flag the apply button whenever the governor or range differs
 * from the current settings. Apply copies the choices into the selected fields and starts
 * HomeApplyThread. While resumed, a HomeTickThread runs; updateFreq shows the live speed and
 * reloads the labels once whenever refreshPending is set.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmedor.Utility.AppLauncher;

import java.util.List;

/**
 * Main tab: governor spinner, max/min bars, live CPU speed and the boot checkbox. The public
 * static instance points at the most recently created screen until it is destroyed.
 */
public class HomeActivity extends Activity implements OnClickListener, OnSeekBarChangeListener, OnItemSelectedListener
{	
	public static HomeActivity instance = null;
	
	private Spinner governorSpinner;
	
	private TextView scalingText;
	private TextView maxMinText;
	private TextView cpuSpeedText;
	
	private TextView maxText;
	private TextView minText;
	
	private SeekBar maxSeekBar;
	private SeekBar minSeekBar;
	
	private CheckBox bootCheckBox;
	
	Button applyButton;
	private Button benchmarkButton;
	
	/**
	 * Set in onPause and cleared in onResume before the tick thread starts.
	 */
	boolean paused = false; 
	/**
	 * True while the spinner shows a governor other than currentGovernor; it flags the apply
	 * button even when the bars match.
	 */
	boolean governorChanged = false;
	
	private List freqList;
	private List governorList;
	private final int refreshInterval = 1000;
	private HomeTickThread refreshThread = null;
	
	int curMaxFreq;
	int curMinFreq;
	
	/**
	 * Filled by onClick from the bar indexes just before HomeApplyThread starts; selectedGovernor
	 * is copied at the same time.
	 */
	int selectedMinFreq = 0;
	int selectedMaxFreq = 0;
	
	private int minDefFreq;
	private int maxDefFreq;

	String currentGovernor;
	String selectedGovernor = "";
	
	private HomeReceiver receiver = null;
	
	/**
	 * Consumed by updateFreq, which clears it and reloads the labels once.
	 */
	boolean refreshPending = false;
	
	/**
	 * Shows the live speed from getCurFreq, or from getCurFreq2 when the first reads zero or less.
	 * If both read zero or less, the previous text stays.
	 */
	final void updateFreq()
	{
		try
		{			
			int freq = JNILIB.getCurFreq();
			if(freq <= 0)
			{
				freq = JNILIB.getCurFreq2();
			}
			
			if(freq > 0)
			{
				cpuSpeedText.setText(CpuTuner.formatFreqMhz(freq));
			}
			
			// Cleared before updateInfo, so each request is handled once.
			if(refreshPending)
			{
				refreshPending = false;
				updateInfo();
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Reloads the current limits and governor and shows the range as min ~ max. An empty governor
	 * reading falls back to the first listed governor; a missing list only skips that fallback.
	 */
	final void updateInfo()
	{
		try
		{
			curMaxFreq = JNILIB.getMaxFrequency();
			curMinFreq = JNILIB.getMinFrequency();
			currentGovernor = JNILIB.getCurGove().trim();
			
			try
			{
				if(currentGovernor.length() < 1 && governorList.size() > 0) currentGovernor = (String)governorList.get(0);
			}
			catch(Exception e){}
			
			scalingText.setText(this.getString(R.string.scaling) + " " + currentGovernor);
			maxMinText.setText(CpuTuner.formatFreqMhz(curMinFreq) + " ~ " + CpuTuner.formatFreqMhz(curMaxFreq));
		}
		catch(Exception e)
		{
    		
		}
	}
	
	Handler refreshHandler = new HomeRefreshHandler(this);
	Handler updateHandler = new HomeUpdateHandler(this);
	
	/**
	 * Refreshes speed and labels first, because the bar positions use the curMaxFreq and
	 * curMinFreq that updateInfo loads.
	 */
	private void updateSeekBars()
	{
		try
		{
			updateFreq();
			updateInfo(); 
			
			int freqSize = freqList.size() - 1;
			minSeekBar.setMax(freqSize);
			maxSeekBar.setMax(freqSize);
			
	        minSeekBar.setProgress(0);
	        maxSeekBar.setProgress(0);
	        
	        // Local copies, so clamping the minimum below leaves the fields holding the actual
	        // reading.
	        int curmaxfreq = this.curMaxFreq;
	        int curminfreq = this.curMinFreq;
	        
	        maxText.setText(CpuTuner.formatFreqMhz(curmaxfreq));
	        minText.setText(CpuTuner.formatFreqMhz(curminfreq));
	        
	        if(curminfreq > curmaxfreq) curminfreq = curmaxfreq;
	        
	        String maxFreqStr = Integer.toString(curmaxfreq);
	        String minFreqStr = Integer.toString(curminfreq);
	        
	        // Matches by exact decimal string. Example: list [300000, 600000, 900000] with min
	        // 300000 and max 600000 sets the min bar to 0 and the max bar to 1, then stops. A
	        // limit not found in the list leaves its bar at 0.
	        for(int i = 0; i < freqList.size(); i++)
	        {
	        	if(minFreqStr.compareTo((String)freqList.get(i)) == 0)
	        	{
	        		minSeekBar.setProgress(i);
	        	}
	        	
	        	if(maxFreqStr.compareTo((String)freqList.get(i)) == 0 )
	        	{
	        		maxSeekBar.setProgress(i);
	        		break;
	        	}
	        }
		}
		catch(Exception e)
		{
    		
		}
	}

	/**
	 * Lists and defaults are loaded before updateSeekBars, which reads freqList. The bar listeners
	 * are attached afterwards, so the initial positioning does not trigger them.
	 */
	private void setupControls()
	{
		try
		{
			this.governorList = CpuTuner.getGovernors();
			this.currentGovernor = JNILIB.getCurGove().trim();
			this.freqList = CpuTuner.getFreqs(true);
			this.maxDefFreq = JNILIB.getMaxDef();
			this.minDefFreq = JNILIB.getMinDef();
			
			updateSeekBars();
	        
	        try
			{
	        	// With fewer than two governors there is nothing to choose, so the spinner is
	        	// disabled.
	        	if(governorList.size() < 2) governorSpinner.setEnabled(false);
	        	if(currentGovernor.length() < 1 && governorList.size() > 0) currentGovernor = (String)governorList.get(0);
			}
			catch(Exception e){}
	        
	        ArrayAdapter<String> sa = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
			sa.setDropDownViewResource(R.layout.spinner_item);
			
			int selectedIndex = 0;
			
			for(int i = 0; i < governorList.size(); i++)
			{
				sa.add((String)governorList.get(i));
				
				// Preselects the current governor only when its name is longer than one character;
				// otherwise index 0 stays selected.
				if((this.currentGovernor.length() > 1) && (this.currentGovernor.equals(governorList.get(i))))
				{
					selectedIndex = i;
				}
			}
			
			governorSpinner.setAdapter(sa);
			governorSpinner.setSelection(selectedIndex);
			this.findViewById(R.id.btnMainApply).setOnClickListener(this);
			
	        maxSeekBar.setOnSeekBarChangeListener(this);
	        minSeekBar.setOnSeekBarChangeListener(this);
	        
	        // onCreate later sets this activity as the spinner listener, which replaces this
	        // HomeSpinnerListener.
	        governorSpinner.setOnItemSelectedListener(new HomeSpinnerListener(this));
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == this.applyButton)
			{
				if(this.freqList != null)
				{
					this.selectedGovernor = governorSpinner.getSelectedItem().toString().trim();
					
			    	int minSeekBarId = minSeekBar.getProgress();
					int maxSeekBarId = maxSeekBar.getProgress();
					
					this.selectedMinFreq = Integer.valueOf((String)freqList.get(minSeekBarId));
					this.selectedMaxFreq = Integer.valueOf((String)freqList.get(maxSeekBarId));
					
					// Disabled before the thread starts, so further taps cannot start another
					// apply thread while it stays disabled.
					applyButton.setEnabled(false);
					
					HomeApplyThread applyThread = new HomeApplyThread(this);
					applyThread.start();
				}
			}
			else if(v == this.benchmarkButton)
			{
				AppLauncher.openBenchmark(HomeActivity.this);
			}
			else if(v == bootCheckBox)
			{
				// The boot flag is saved on every tap.
				SettingsManager.mainBoot = bootCheckBox.isChecked();
				SettingsManager.saveBootFlags(this.getApplicationContext());
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		try
		{
			HomeActivity.instance = this;
						
			governorSpinner = (Spinner)findViewById(R.id.Spinner01);
			scalingText = (TextView)findViewById(R.id.TextScaling);
			maxMinText = (TextView)findViewById(R.id.TextMaxMin);
			cpuSpeedText = (TextView)findViewById(R.id.TextCPUSpeed);
			maxText = (TextView)findViewById(R.id.SeekText01);
			minText = (TextView)findViewById(R.id.SeekText02);
			maxSeekBar = (SeekBar)findViewById(R.id.SeekBar01);
			minSeekBar = (SeekBar)findViewById(R.id.SeekBar02);
			bootCheckBox = (CheckBox)findViewById(R.id.cbMainBoot);
			applyButton = (Button)findViewById(R.id.btnMainApply);
			benchmarkButton = (Button)findViewById(R.id.btn_benchmark);
	        
			setupControls();
			
			bootCheckBox.setChecked(SettingsManager.mainBoot);
			
			applyButton.setOnClickListener(this);
			benchmarkButton.setOnClickListener(this);
	        bootCheckBox.setOnClickListener(this);
	        
	        governorSpinner.setOnItemSelectedListener(this);
	        
	        IntentFilter filter = new IntentFilter();
			filter.addAction("com.obmedor.CpuMaster.CMPROFILE_ACTION_CHANGE");
			
	        receiver = new HomeReceiver(this);
	        // Receives the action CMinActivity sets on its profileIntent; the receiver is
	        // unregistered in onDestroy.
	        this.registerReceiver(receiver, filter);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	protected void onDestroy()
	{
		this.unregisterReceiver(receiver);
		// Cleared only if it still points here, so a newer screen created before this one is
		// destroyed keeps its reference.
		if (HomeActivity.instance == this) HomeActivity.instance = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id)
	{
		try
		{
			String selItem = governorSpinner.getSelectedItem().toString().trim();
			if(selItem.equals(currentGovernor) == false)
			{
				governorChanged = true;
				applyButton.setTextColor(-12525233);
			}
			else
			{
				governorChanged = false;
				
				int newMinFreq = Integer.valueOf((String)freqList.get(minSeekBar.getProgress()));
				int newMaxFreq = Integer.valueOf((String)freqList.get(maxSeekBar.getProgress()));
				
				if(this.curMinFreq == newMinFreq && this.curMaxFreq == newMaxFreq)
				{
					applyButton.setTextColor(Color.WHITE);
				}
				else
				{
					applyButton.setTextColor(-12525233);
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent)
	{

	}
	
	@Override
	protected void onPause()
	{
		paused = true;
		super.onPause();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			int newMaxFreq = 0;
			int newMinFreq = 0;
			
			if(freqList != null)
			{
				if(seekBar == maxSeekBar)
				{
					int realMin = minSeekBar.getProgress();
					if(progress < realMin)
					{
						maxSeekBar.setProgress(realMin);
						progress = realMin;
					}
					
					newMinFreq = Integer.valueOf((String)freqList.get(realMin));
					newMaxFreq = Integer.valueOf((String)freqList.get(progress));
					
					if(newMaxFreq > maxDefFreq || newMaxFreq < minDefFreq)
					{
						maxText.setTextColor(Color.RED);
					}
					else
					{
						maxText.setTextColor(Color.WHITE);
					}
					
					maxText.setText(CpuTuner.formatFreqString((String)freqList.get(progress)));
				}
				else if(seekBar == minSeekBar)
				{
					int realMax = maxSeekBar.getProgress();
					if(progress > realMax)
					{
						minSeekBar.setProgress(realMax);
						progress = realMax;
					}
					
					newMaxFreq = Integer.valueOf((String)freqList.get(realMax));
					newMinFreq = Integer.valueOf((String)freqList.get(progress));
					
					if(newMinFreq > maxDefFreq || newMinFreq < minDefFreq)
					{
						minText.setTextColor(Color.RED);
					}
					else
					{
						minText.setTextColor(Color.WHITE);
					}
					
					minText.setText(CpuTuner.formatFreqString((String)freqList.get(progress)));
				}
				
				if(governorChanged || (this.curMinFreq != newMinFreq || this.curMaxFreq != newMaxFreq))
				{
					applyButton.setTextColor(-12525233);
				}
				else
				{
					applyButton.setTextColor(Color.WHITE);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	protected void onResume()
	{
		refreshHandler.sendEmptyMessage(0);
		refreshThread = new HomeTickThread(this);
		
		paused = false;
		refreshThread.start();
		
		super.onResume();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}	
}
