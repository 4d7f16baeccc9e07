/*
 * Hosts the app's tabbed main screen and runs start-up checks. onCreate sets the version title and
 * adds the main, profile and advanced tabs. It then adds one fourth tab: a voltage tab when the
 * native library reports UV or SVS support, otherwise the info tab. After that it may check for
 * updates, start CMService when widgets exist, start CMProfileService in safe mode, offer the root
 * dialog and show the About screen after an upgrade. An exception skips the remaining steps but
 * leaves the screen open.
 */
package com.obmedor.CpuMaster;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.obmedor.Utility.AppLauncher;
import com.obmedor.Utility.update.UpdateManager;

public class CpuMaster extends TabActivity
{
	private TabHost tabHost = null;
	
	/**
	 * Builds a tab header from the tab_indicator layout, taking the label from textResId and the
	 * icon from imgResId.
	 */
	private LinearLayout createTabIndicator(int imgResId, int textResId)
	{
		LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_indicator, null);
		
		TextView tv = (TextView)ll.findViewById(R.id.tab_text);
		tv.setText(this.getString(textResId));
		
		ImageView iv = (ImageView)ll.findViewById(R.id.tab_img);
		iv.setImageResource(imgResId);
		
		return ll;
	}
	
	/**
	 * Returns true once per upgrade. The stored lastVersionCode, or 0 when it is absent, is
	 * compared with the installed versionCode and replaced when it is lower. Example: stored 12
	 * and installed 13 stores 13 and returns true, and the next call returns false. A lower
	 * installed code, or any exception, returns false and leaves the stored value.
	 */
	private static boolean checkVersionChanged(Context context)
	{
		boolean changed = false;
		
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			int lastVersionCode = sp.getInt("lastVersionCode", 0);
			
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if(lastVersionCode < pInfo.versionCode)
			{
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("lastVersionCode", pInfo.versionCode);
				// commit writes synchronously, so the new code is stored before onCreate goes on.
				editor.commit();
				changed = true;
			}
		}
		catch(Exception e)
		{
		}
		
		return changed;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1)
		{
			try
			{
				Widget.updateWidgets(this.getApplicationContext(), -1, -1, 0, -1);
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablayout);
		
		try
		{
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			Intent intentMain;
			
			TextView tv = (TextView)this.findViewById(R.id.title_name);
			tv.setText(this.getString(R.string.app_name_long) + " v" + pInfo.versionName);
			
			// Tabs appear in the order they are added.
			tabHost = this.getTabHost();
			
			// Tab for Main
			intentMain = new Intent().setClass(this, HomeActivity.class);
			TabSpec spec = tabHost.newTabSpec("main");
			spec.setIndicator(createTabIndicator(R.drawable.tab_main, R.string.tab_main));
			spec.setContent(intentMain);
			tabHost.addTab(spec);
			
			// Tab for Profile
			spec = tabHost.newTabSpec("profile").setIndicator(createTabIndicator(R.drawable.tab_profile, R.string.tab_profile)).setContent(new Intent().setClass(this, ProfileActivity.class));
			tabHost.addTab(spec);
			
			// Tab for Advanced
			spec = tabHost.newTabSpec("advanced").setIndicator(createTabIndicator(R.drawable.tab_advanced, R.string.tab_advanced)).setContent(new Intent().setClass(this, AdvancedActivity.class));
			tabHost.addTab(spec);
			
			// Tab for UV Setting
			boolean uvTabAdded = false;

			try {
				// UV is checked before SVS. Both share the tag advanced_uv and the same header,
				// and at most one of them is added.
				if(JNILIB.haveUV() == 1)
				{
					intentMain = new Intent().setClass(this, AdvancedUVActivity.class);

					spec = tabHost.newTabSpec("advanced_uv").setIndicator(createTabIndicator(R.drawable.tab_uv, R.string.uv_control)).setContent(intentMain);
					tabHost.addTab(spec);

					uvTabAdded = true;
				}
				else if(JNILIB.haveSVS() == 1)
				{
					intentMain = new Intent().setClass(this, AdvancedSVSActivity.class);

					spec = tabHost.newTabSpec("advanced_uv").setIndicator(createTabIndicator(R.drawable.tab_uv, R.string.uv_control)).setContent(intentMain);
					tabHost.addTab(spec);

					uvTabAdded = true;
				}
			} catch (Exception e) {
				// Ignore here
			}
			
			// The info tab is added only when no voltage tab was added, which includes the case
			// where the native checks threw.
			if(!uvTabAdded)
			{
				// Tab for Info
				spec = tabHost.newTabSpec("info").setIndicator(createTabIndicator(R.drawable.tab_info, R.string.tab_info)).setContent(new Intent().setClass(this, InfoActivity.class));
				tabHost.addTab(spec);
			}
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Update checks run unless the auto_update preference has been turned off.
			boolean autoCheckUpdate = sp.getBoolean("auto_update", true);
			
			if(autoCheckUpdate)
			{
				UpdateManager.checkForUpdate(this);
			}
			
			// CMService is started only when at least one widget exists and the service is not
			// already running.
			if(Widget.countWidgets(this.getApplicationContext()) > 0)
			{
				if(!CMService.isServiceRunning(this.getApplicationContext()))
				{
					Intent startIntent = new Intent("com.obmedor.CpuMaster.START_UPDATE", null, this, CMService.class);
					startService(startIntent);
				}
			}
			
			// Reads the static flag as it stands; when it is set, CMProfileService is started by
			// explicit component unless it is already running.
			if(SettingsManager.safeModeTriggered)
			{
				if(!CMProfileService.isServiceRunning(this))
				{
					ComponentName cName = new ComponentName(this.getPackageName(), CMProfileService.class.getName());
					this.startService(new Intent().setComponent(cName));
				}
			}
			
			// Without cpufreq access the user is offered the root guide. Cancel leaves the tabs usable.
			if(!CpuTuner.grantCpufreqAccess(false))
			{
				AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.quit_desc).setPositiveButton(R.string.confirm, new RootDialogClickListener(this)).setNegativeButton(R.string.cancel, null).create();
				dialog.show();
			}
			
			// Runs after the root dialog is shown, so the About screen opens on top of it.
			if(checkVersionChanged(this.getApplicationContext()))
			{
				startActivity(new Intent(this, AboutActivity.class));
			}
		}
		catch(Exception ex)
		{
			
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
				startActivity(new Intent(this, PerflockDisablerActivity.class));
				return true;
				
			case R.id.menu_about:
				startActivity(new Intent(this, AboutActivity.class));
				return true;
				
			case R.id.menu_setting:
				startActivityForResult(new Intent(this, Preferences.class), 1);
				return true;
				
			}
		}
		catch(Exception e)
		{

		}
		
		return false;
	}
}
