/*
 * Startup screen that loads settings and, if SettingsManager.showWarning is set, shows
 * WarningActivity first; after that it starts a LoadingThread, passing this activity. The handler
 * field is built around this activity so that work can report back to it.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class LoadingActivity extends Activity
{
	volatile Handler handler = new LoadingHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Request code 1 matches the startActivityForResult call in onCreate. A cancelled
			// warning closes the app; an accepted one clears showWarning and saves it, so the next
			// launch skips the warning, and then loading starts.
			if (requestCode == 1)
			{
				if (WarningActivity.cancelled)
				{
					finish();
				}
				else
				{
					SettingsManager.showWarning = false;
					SettingsManager.saveAllSettings(getApplicationContext());
					new LoadingThread(this).start();
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		try
		{
			SettingsManager.loadSettings(this);
			if (SettingsManager.showWarning)
			{
				startActivityForResult(new Intent(this, WarningActivity.class), 1);
			}
			else
			{
				new LoadingThread(this).start();
			}
		}
		catch (Exception e)
		{
			finish();
		}
	}
}
