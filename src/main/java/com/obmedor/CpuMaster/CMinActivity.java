/*
 * Shows a compact screen with the current governor and two bars that pick the maximum and minimum
 * CPU frequency from the list returned by CpuTuner.getFreqs. onCreate binds the views and calls
 * refreshValues to load the frequencies and position both bars, and only then registers the bar
 * listeners. onProgressChanged keeps the max bar at or above the min bar and colours labels that
 * fall outside the default range. It also flags the apply button when the choice differs from the
 * current limits. Apply hands the activity to ApplyFreqThread, either button closes the screen,
 * and onActivityResult handles the settings and warning screens it opens.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obmedor.Utility.AppLauncher;

import java.util.List;

public class CMinActivity extends Activity implements OnClickListener, OnSeekBarChangeListener
{
	private TextView scalingText;
	private TextView maxText;
	private TextView minText;
	
	SeekBar maxSeekBar;
	SeekBar minSeekBar;
	
	private Button applyButton;
	private Button moreButton;
	
	/**
	 * Frequencies as decimal strings, indexed directly by bar progress.
	 */
	List freqList;
	/**
	 * Current limits read in refreshValues; onProgressChanged compares the bar choice with them to
	 * pick the apply button colour.
	 */
	int curMaxFreq;
	int curMinFreq;
	
	/**
	 * Default limits; a bar choice outside them is shown in red.
	 */
	private int minDefFreq;
	private int maxDefFreq;
	
	
	/**
	 * Only its action is set, in onCreate; HomeActivity registers its receiver for this same
	 * action.
	 */
	final Intent profileIntent = new Intent();
	
	/**
	 * Reloads the frequency list, the default and current limits and the governor, then sets both
	 * bars to the list indexes of the current limits. An exception ends the refresh silently and
	 * leaves whatever was already set.
	 */
	public void refreshValues()
	{
		try
		{
			freqList = CpuTuner.getFreqs(true);
			maxDefFreq = JNILIB.getMaxDef();
			minDefFreq = JNILIB.getMinDef();
			curMaxFreq = JNILIB.getMaxFrequency();
			curMinFreq = JNILIB.getMinFrequency();
			
			String currentGovernor = JNILIB.getCurGove().trim();
			try
			{
				// On a Tegra device with an empty governor reading, the first available governor
				// is shown instead; a failure here only keeps the empty name.
				if(CpuTuner.isTegraDevice() && currentGovernor.length() < 1) currentGovernor = (String)CpuTuner.getGovernors().get(0);
			}
			catch(Exception e){}
			
			scalingText.setText(this.getString(R.string.scaling) + " " + currentGovernor);
			
			// Progress runs from 0 to size-1, so it can be used directly as an index into
			// freqList.
			int freqSize = freqList.size() - 1;
			maxSeekBar.setMax(freqSize);
			minSeekBar.setMax(freqSize);
			
			// Resetting to 0 means a current limit that is not in the list leaves its bar at the
			// first entry.
			minSeekBar.setProgress(0);
			maxSeekBar.setProgress(0);
			
			maxText.setText(CpuTuner.formatFreqMhz(curMaxFreq));
			minText.setText(CpuTuner.formatFreqMhz(curMinFreq));
			
			// This clamps the field itself, so the label above shows the unclamped minimum while
			// later apply-button comparisons use the clamped one.
			if(curMinFreq > curMaxFreq) curMinFreq = curMaxFreq;
			
			String maxFreqStr = Integer.toString(curMaxFreq);
			String minFreqStr = Integer.toString(curMinFreq);
			
			// Example: list [245760, 384000, 768000, 998400] with min 384000 and max 768000. At
			// i=1 the min bar is set to 1; at i=2 the max bar is set to 2 and the loop breaks.
			// Matching is by exact decimal string.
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
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			if(requestCode == 1)
			{
				Widget.updateWidgets(this.getApplicationContext(), -1, -1, 0, -1);
			}
			else if(requestCode == 2)
			{
				if(WarningActivity.cancelled)
				{
					this.finish();
				}
				else
				{
					SettingsManager.showWarning = false;
					SettingsManager.saveAllSettings(this.getApplicationContext());
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}

	Handler handler = new Handler();
	Runnable updateTask = new FreqChangedRunnable(this);
	
	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == moreButton)
			{
				startActivity(new Intent(CMinActivity.this, LoadingActivity.class));
			}
			else if(v == applyButton)
			{
				ApplyFreqThread applyThread = new ApplyFreqThread(CMinActivity.this);
				applyThread.start();
			}
		}
		catch(Exception e)
		{
			
		}
		
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmin);
		
		try
		{
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			
			this.setTitle(this.getString(R.string.app_name) + " v" + pInfo.versionName);
			
			scalingText = (TextView)this.findViewById(R.id.TextScaling);
			maxText = (TextView)this.findViewById(R.id.SeekText01);
			minText = (TextView)this.findViewById(R.id.SeekText02);
			maxSeekBar = (SeekBar)this.findViewById(R.id.SeekBar01);
			minSeekBar = (SeekBar)this.findViewById(R.id.SeekBar02);
			
			applyButton = (Button)this.findViewById(R.id.button_apply);
			moreButton = (Button)this.findViewById(R.id.button_more);
			
			applyButton.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			
			// Bars are positioned before the listeners are attached, so these programmatic
			// setProgress calls do not reach onProgressChanged.
			refreshValues();
			maxSeekBar.setOnSeekBarChangeListener(this);
			minSeekBar.setOnSeekBarChangeListener(this);
			
			// Starts CMService whenever it is not running, without the widget check the tabbed
			// screen uses.
			if(!CMService.isServiceRunning(this))
			{
				Intent startIntent = new Intent("com.obmedor.CpuMaster.START_UPDATE", null, this, CMService.class);
				startService(startIntent);
			}
			
			// Settings are loaded before showWarning is read. The warning screen uses request code
			// 2 so onActivityResult can act on its outcome.
			SettingsManager.loadSettings(this);
			if(SettingsManager.showWarning)
			{
				startActivityForResult(new Intent(CMinActivity.this, WarningActivity.class), 2);
			}
			// When the static safeModeTriggered flag is set, CMProfileService is started by
			// explicit component unless it is already running.
			if(SettingsManager.safeModeTriggered)
			{
				if (!CMProfileService.isServiceRunning(this))
				{
					ComponentName cName = new ComponentName(this.getPackageName(), CMProfileService.class.getName());
					this.startService(new Intent().setComponent(cName));
				}
			}
			profileIntent.setAction("com.obmedor.CpuMaster.CMPROFILE_ACTION_CHANGE");
		}
		catch(Exception e)
		{
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = this.getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			switch (item.getItemId())
			{
			case R.id.menu_benchmark:
				AppLauncher.openBenchmark(this);
				return true;
				
			case R.id.menu_dperflock:
				startActivity(new Intent(CMinActivity.this, PerflockDisablerActivity.class));
				return true;
				
			case R.id.menu_about:
				startActivity(new Intent(CMinActivity.this, AboutActivity.class));
				return true;
				
			case R.id.menu_setting:
				startActivityForResult(new Intent(CMinActivity.this, Preferences.class), 1);
				return true;
				
			}
		}
		catch(Exception ex)
		{

		}
		
		return false;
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
					
					// Red marks a choice outside minDefFreq..maxDefFreq; white marks one inside.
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
					// Mirrors the max branch: the min bar is held at or below the max bar.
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
				
				// The button turns white only when both chosen frequencies equal the current
				// limits; any difference gives the other colour.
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
		catch(Exception ex)
		{
			
		}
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
