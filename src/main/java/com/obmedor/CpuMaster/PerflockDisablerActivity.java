/*
 * Small dialog-sized screen with OK, Cancel and a boot checkbox. OK shows a progress dialog and
 * starts PerflockDisablerThread with this activity. The checkbox writes
 * SettingsManager.perflockBoot and saves the boot flags at once. Cancel just closes. The
 * progressDialog and handler fields are package-visible, so the thread, which is in the same
 * package, can reach them.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class PerflockDisablerActivity extends Activity implements View.OnClickListener
{

	Button okButton, cancelButton;
	CheckBox bootCheckBox;
	Context context = null;
	ProgressDialog progressDialog = null;
	Handler handler = new PerflockDisablerHandler(this);
	
	@Override
	public void onClick(View v)
	{
		try
		{
			if (v == okButton)
			{
				// The dialog is indeterminate and not cancelable (the last two arguments, true and
				// false), so it stays up until code dismisses it.
				progressDialog = ProgressDialog.show(this,
						getString(R.string.please_wait),
						getString(R.string.dperflock_wait), true, false);
				new PerflockDisablerThread(this).start();
			}
			else if (v == bootCheckBox)
			{
				SettingsManager.perflockBoot = bootCheckBox.isChecked();
				SettingsManager.saveBootFlags(getApplicationContext());
			}
			else if (v == cancelButton)
			{
				finish();
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			// Inflating the layout again replaces every view. The button and checkbox fields,
			// their listeners and the checkbox state must therefore be bound again, or the fields
			// would point at detached views. The window width set in onCreate is not recalculated
			// here.
			setContentView(R.layout.preflock);
			okButton = (Button) findViewById(R.id.ButtonOK);
			cancelButton = (Button) findViewById(R.id.ButtonCancle);
			bootCheckBox = (CheckBox) findViewById(R.id.cbPreflockBoot);
			bootCheckBox.setOnClickListener(this);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			bootCheckBox.setChecked(SettingsManager.perflockBoot);
		}
		catch (Exception e)
		{
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preflock);
		try
		{
			context = getApplicationContext();
			okButton = (Button) findViewById(R.id.ButtonOK);
			cancelButton = (Button) findViewById(R.id.ButtonCancle);
			bootCheckBox = (CheckBox) findViewById(R.id.cbPreflockBoot);
			bootCheckBox.setOnClickListener(this);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			bootCheckBox.setChecked(SettingsManager.perflockBoot);
			// Sets the width to 95% of the shorter screen side, so the dialog fits in either
			// orientation. For example, 480x800 gives 456 px. The height is left as it was.
			Display display = getWindowManager().getDefaultDisplay();
			double minScreenSize = Math.min(display.getWidth(), display.getHeight());
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = (int) (minScreenSize * 0.95);
			getWindow().setAttributes(lp);
		}
		catch (Exception e)
		{
			finish();
		}
	}
}
