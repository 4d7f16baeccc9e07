/*
 * Shows device, kernel, battery and CPU details and reloads them while the screen is in front.
 * onCreate builds the fixed device and kernel header once. Each updateInfo adds the battery
 * temperature and level, /proc/loadavg and the full /proc/cpuinfo text. A new InfoRefreshThread
 * starts on every resume and is interrupted on pause.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obmedor.Utility.AppLauncher;

public class InfoActivity extends Activity implements OnClickListener
{
	private TextView infoText;
	private String deviceInfo = "";
	private String tempUnit = "";
	
	boolean paused = false;
	private final int refreshInterval = 3000;
	private InfoRefreshThread refreshThread = null;
	
	public void updateInfo()
	{
		try
		{
			String newText = "";
			newText += this.deviceInfo + " : "; 
			int tempLevel = JNILIB.getBatteryTemp();
			// tempLevel is read as tenths of a degree Celsius, and Fahrenheit is rounded to one
			// decimal. Example: 305 gives 30.5C, and (int)(549 + 320 + 0.5) / 10 gives 86.9F.
			newText += ((double)tempLevel) / 10.0 + tempUnit + "C (" + (((int)((((double)tempLevel) * 1.8) + 320.0 + 0.5) / 10.0)) + tempUnit + "F)\n";
			newText += this.getString(R.string.info_blevel) + " : " + JNILIB.getBatteryLevel() + "%\n\n";
			newText += "CPU\n";
			newText += this.getString(R.string.info_load) + " : " + CpuTuner.readFileLine("/proc/loadavg") + "\n";
			newText += CpuTuner.readFileText("/proc/cpuinfo");
			
			infoText.setText(newText);
		}
		catch(Exception e)
		{
			
		}
	}
	
	Handler refreshHandler = new InfoActivityHandler(this);
	
	@Override
	public void onClick(View v)
	{		
		int vId = v.getId();
		
		// The power-saver button goes through AppLauncher; the root button opens RootActivity.
		if(vId == R.id.btn_powersaver)
		{
			AppLauncher.openPowerSaver(InfoActivity.this);
		}
		else if(vId == R.id.btn_root)
		{
			startActivity(new Intent(this, RootActivity.class));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		try
		{
			infoText = (TextView)this.findViewById(R.id.textInfo);
			
			deviceInfo += this.getString(R.string.info_dev) + "\n";
			deviceInfo += android.os.Build.MODEL;
			deviceInfo += " , Android v" + android.os.Build.VERSION.RELEASE + "\n\n";
	        deviceInfo += this.getString(R.string.info_ker) + "\n";
	        deviceInfo += JNILIB.getKernelInfo() + "\n";
			// The header ends with the battery temperature label, so updateInfo appends the
			// separator and the reading right after it.
			deviceInfo += this.getString(R.string.info_btemp);
			
			tempUnit = this.getString(R.string.info_temp);
			
			findViewById(R.id.btn_powersaver).setOnClickListener(this);
			findViewById(R.id.btn_root).setOnClickListener(this);
			
			updateInfo();
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	protected void onPause()
	{
		// A failed interrupt, for example with no thread started, is ignored so onPause still
		// reaches super.onPause.
		try
		{
			paused = true;
			refreshThread.interrupt();
		}
		catch(Exception e)
		{
			
		}

		super.onPause();
	}
	
	@Override
	protected void onResume()
	{		
		try
		{
			// Each resume starts a new thread and clears paused. onPause sets paused again and
			// interrupts the thread.
			refreshHandler.sendEmptyMessage(0);
			refreshThread = new InfoRefreshThread(this);			

			paused = false;
			refreshThread.start();
		}
		catch(Exception e)
		{
			
		}
		
		super.onResume();
	}
}
