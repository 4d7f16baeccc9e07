/*
 * Screen with a single OK button. Tapping it opens a web page in a viewer, chosen by the locale's
 * country, and then always closes the activity.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class RootActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		try
		{
			Intent intent;
			String url = "http://www.deviceguide.example/wap/phone.htm";
			// The country is compared case-insensitively: CN gets one page, TW or HK another, and
			// every other country the default. If no app can handle the view intent, the exception
			// is swallowed and finish still runs.
			String country = getResources().getConfiguration().locale.getCountry();
			if (country != null && country.equalsIgnoreCase("CN"))
			{
				url = "http://www.phoneguide.example/wap/phonechs.htm";
			}
			else if (country != null && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")))
			{
				url = "http://www.phoneguide.example/wap/phonecht.htm";
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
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
		setContentView(R.layout.root);
		findViewById(R.id.button_ok).setOnClickListener(this);
	}
}
