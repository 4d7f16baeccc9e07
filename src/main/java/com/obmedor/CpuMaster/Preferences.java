/*
 * Settings screen for the widget's temperature type and update frequency. Each list's summary
 * shows the label of the chosen entry. When the screen stops, it asks SettingsManager to bind its
 * services and the safe service again with the application context.
 */
package com.obmedor.CpuMaster;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener
{
	private ListPreference tempTypePreference;
	private ListPreference updateFrequencyPreference;

	/**
	 * findIndexOfValue returns -1 for a value that isn't among the entry values, and indexing
	 * getEntries() with -1 throws. The catch then repeats the lookup with the value currently
	 * stored in the preference.
	 */
	private void updateSummary(Preference preference, Object newValue)
	{
		ListPreference listPref = (ListPreference) findPreference(preference.getKey());
		try
		{
			// newValue is cast to String; ListPreference change values are strings.
			int prefIndex = listPref.findIndexOfValue((String) newValue);
			listPref.setSummary(listPref.getEntries()[prefIndex]);
		}
		catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
		{
			updateSummary(listPref, listPref.getValue());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		tempTypePreference = (ListPreference) findPreference("widght_temp_type");
		updateFrequencyPreference = (ListPreference) findPreference("widght_update_frequency");
		tempTypePreference.setOnPreferenceChangeListener(this);
		updateFrequencyPreference.setOnPreferenceChangeListener(this);
		updateSummary(tempTypePreference, tempTypePreference.getValue());
		updateSummary(updateFrequencyPreference,
				updateFrequencyPreference.getValue());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		updateSummary(preference, newValue);
		return true;
	}

	@Override
	protected void onStop()
	{
		// Binding happens before super.onStop(), while the activity is still valid.
		SettingsManager.bindServices(getApplicationContext());
		SettingsManager.bindSafeService(getApplicationContext());
		super.onStop();
	}
}
