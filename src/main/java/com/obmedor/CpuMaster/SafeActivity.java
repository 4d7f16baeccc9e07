/*
 * Screen offering two choices. Continue clears the native flag through JNILIB.cleanSafemode and
 * starts StartupService; Skip opens CpuMaster with FLAG_ACTIVITY_CLEAR_TOP. Both choices close
 * this screen. When key_safemode_timeout is on, the button labels are set and a
 * SafeCountdownThread is started with this activity. The thread can reach countdown, continueText,
 * continueButton and handler, which are package-visible.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class SafeActivity extends Activity implements View.OnClickListener
{
	private Button skipButton = null;
	
	Button continueButton = null;
	String continueText = "";
	
	/**
	 * countdown copies timeout once, when the field is initialized (30). Changing timeout later
	 * does not reset it.
	 */
	int timeout = 30;
	int countdown = timeout;
	
	Handler handler = new SafeActivityHandler(this);
	
	@Override
	public void onClick(View v)
	{
		try
		{
			int id = v.getId();
			if (id == R.id.btn_continue)
			{
				JNILIB.cleanSafemode();
				startService(new Intent().setComponent(new ComponentName(
						getPackageName(), StartupService.class.getName())));
			}
			else if (id == R.id.btn_skip)
			{
				startActivity(new Intent(getApplicationContext(),
						CpuMaster.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}
		catch (Exception e)
		{
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safemode);
		try
		{
			skipButton = (Button) findViewById(R.id.btn_skip);
			continueButton = (Button) findViewById(R.id.btn_continue);
			skipButton.setOnClickListener(this);
			continueButton.setOnClickListener(this);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Defaults to true when the key was never saved. When it is false, the buttons keep
			// their layout text and no countdown runs.
			if (preferences.getBoolean("key_safemode_timeout", true))
			{
				continueText = getString(R.string.safe_continue);
				skipButton.setText(R.string.safe_skip);
				// Shows the localized continue text followed by the remaining seconds in
				// parentheses, for example "(30)" at the start.
				continueButton.setText(continueText + " (" + countdown + ")");
				new SafeCountdownThread(this).start();
			}
		}
		catch (Exception e)
		{
		}
	}
}
