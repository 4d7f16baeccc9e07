/*
 * Edits five condition profiles: charging, screen off, in call, battery percentage, and
 * temperature. Each has a governor list, a max/min frequency pair and an on/off switch; battery
 * and temperature also have a seekbar threshold. onCreate looks up every preference, then fills
 * the frequency lists from CpuTuner and the governor list from CpuTuner. Any missing values are
 * seeded with the live governor and frequencies from JNILIB. onPreferenceChange dispatches on the
 * preference key: governor picks update summaries, and max/min picks are checked against their
 * partner. Switch changes are saved, recompute SettingsManager.safeModeTriggered and start
 * CMProfileService.
 */
package com.obmedor.CpuMaster;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;

public class ProfileActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener
{
	/**
	 * Set in onCreate before any init or pair method runs. frequencyEntries and
	 * frequencyEntryValues become each list's entries and entry values, matched by index.
	 * currentGovernor and the two defaults fill profiles that have no stored value yet.
	 */
	private String[] availableGovernors = null;
	private List frequencyEntries = null;
	private List frequencyEntryValues = null;
	private String currentGovernor = null;
	private int defaultMaxFrequency = 0;
	private int defaultMinFrequency = 0;
	
	private ListPreference onChargingGovernors;
	private ListPreference onChargingMax;
	private ListPreference onChargingMin;

	private ListPreference onScreenOffGovernors;
	private ListPreference onScreenOffMax;
	private ListPreference onScreenOffMin;

	private ListPreference onInCallGovernors;
	private ListPreference onInCallMax;
	private ListPreference onInCallMin;

	private SeekbarPreferenceBattery onBatteryPercent;

	private ListPreference onBatteryGovernors;
	private ListPreference onBatteryMax;
	private ListPreference onBatteryMin;

	private SeekbarPreferenceTemp onTempGreater;

	private ListPreference onTempGovernors;
	private ListPreference onTempMax;
	private ListPreference onTempMin;

	/**
	 * With fewer than two governors, the list is disabled, its summary says "performance" and no
	 * entries are set. Otherwise, the governor names serve as both labels and values. A stored
	 * choice is shown through getEntry; without one, the current live governor is stored and
	 * shown.
	 */
	private void initGovernorPreference(ListPreference listPref)
	{
		try
		{
			if (availableGovernors.length < 2)
			{
				listPref.setEnabled(false);
				updateSummary(listPref, "performance");
			}
			else
			{
				listPref.setOnPreferenceChangeListener(this);
				listPref.setEntries(availableGovernors);
				listPref.setEntryValues(availableGovernors);
				if (listPref.getValue() != null)
				{
					updateSummary(listPref, listPref.getEntry().toString());
				}
				else
				{
					listPref.setValue(currentGovernor);
					updateSummary(listPref, currentGovernor);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * A missing max or min falls back to the live JNILIB frequency as a string. For example, no
	 * stored max and a live max of 1200000 stores "1200000". setValue persists the value even when
	 * it is not among the entry values. The min list is filled before the max list.
	 */
	private void updatePreferencePair(ListPreference maxList,
			ListPreference minList)
	{
		try
		{
			String mx = maxList.getValue();
			String mn = minList.getValue();
			if (mx == null)
			{
				mx = defaultMaxFrequency + "";
			}
			if (mn == null)
			{
				mn = defaultMinFrequency + "";
			}
			// The raw List is copied into a String[]. The cast to CharSequence[] is valid because
			// Java arrays are covariant.
			minList.setEntries((CharSequence[]) frequencyEntries
					.toArray(new String[frequencyEntries.size()]));
			minList.setEntryValues((CharSequence[]) frequencyEntryValues
					.toArray(new String[frequencyEntryValues.size()]));
			minList.setValue(mn + "");
			updateSummary(minList, CpuTuner.formatFreqString(mn));
			maxList.setEntries((CharSequence[]) frequencyEntries
					.toArray(new String[frequencyEntries.size()]));
			maxList.setEntryValues((CharSequence[]) frequencyEntryValues
					.toArray(new String[frequencyEntryValues.size()]));
			maxList.setValue(mx + "");
			updateSummary(maxList, CpuTuner.formatFreqString(mx));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The summary is the localized "currently" prefix, a space, then the label. For frequencies,
	 * the label is text already formatted by CpuTuner.formatFreqString.
	 */
	private void updateSummary(ListPreference listPref, String newLabel)
	{
		try
		{
			listPref.setSummary(new StringBuilder()
					.append(getString(R.string.proflie_currently)).append(" ")
					.append(newLabel).toString());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Rejects a new max below the partner's current min and shows a toast; returning false keeps
	 * the old value. For example, with a min of 384000, a max of 245760 is rejected and 1000000 is
	 * accepted. An equal value passes. If either value is null or non-numeric, Integer.valueOf
	 * throws, the exception is caught and false is returned.
	 */
	private boolean checkMaxFrequency(ListPreference maxList,
			ListPreference minList, String newValue)
	{
		boolean checkResult = false;
		try
		{
			if (Integer.valueOf(minList.getValue()) > Integer.valueOf(newValue))
			{
				Toast.makeText(this, getString(R.string.warning_freq_max),
						Toast.LENGTH_LONG).show();
			}
			else
			{
				updateSummary(maxList, CpuTuner.formatFreqString(newValue));
				checkResult = true;
			}
		}
		catch (Exception e)
		{
		}
		return checkResult;
	}

	/**
	 * Mirror of checkMaxFrequency: rejects a new min above the partner's current max. Equal values
	 * are accepted, and a parse failure also rejects.
	 */
	private boolean checkMinFrequency(ListPreference maxList,
			ListPreference minList, String newValue)
	{
		boolean checkResult = false;
		try
		{
			if (Integer.valueOf(maxList.getValue()) < Integer.valueOf(newValue))
			{
				Toast.makeText(this, getString(R.string.warning_freq_min),
						Toast.LENGTH_LONG).show();
			}
			else
			{
				updateSummary(minList, CpuTuner.formatFreqString(newValue));
				checkResult = true;
			}
		}
		catch (Exception e)
		{
		}
		return checkResult;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.profile);
		try
		{
			onChargingGovernors = (ListPreference) findPreference("on_charging_governors");
			onChargingMax = (ListPreference) findPreference("on_charging_max");
			onChargingMin = (ListPreference) findPreference("on_charging_min");

			onScreenOffGovernors = (ListPreference) findPreference("on_screen_off_governors");
			onScreenOffMax = (ListPreference) findPreference("on_screen_off_max");
			onScreenOffMin = (ListPreference) findPreference("on_screen_off_min");

			onInCallGovernors = (ListPreference) findPreference("on_in_call_governors");
			onInCallMax = (ListPreference) findPreference("on_in_call_max");
			onInCallMin = (ListPreference) findPreference("on_in_call_min");

			// These two are custom seekbar preferences. Their summaries come from getPercentText
			// and getTempText, not from a ListPreference label.
			onBatteryPercent = (SeekbarPreferenceBattery) findPreference("on_battery_percent");

			onBatteryGovernors = (ListPreference) findPreference("on_battery_governors");
			onBatteryMax = (ListPreference) findPreference("on_battery_max");
			onBatteryMin = (ListPreference) findPreference("on_battery_min");

			onTempGreater = (SeekbarPreferenceTemp) findPreference("on_temp_greater");

			onTempGovernors = (ListPreference) findPreference("on_temp_governors");
			onTempMax = (ListPreference) findPreference("on_temp_max");
			onTempMin = (ListPreference) findPreference("on_temp_min");

			onBatteryPercent.setSummary(new StringBuilder()
					.append(getString(R.string.proflie_battery_lass)).append(" ")
					.append(onBatteryPercent.getPercentText()).toString());
			onTempGreater.setSummary(new StringBuilder()
					.append(getString(R.string.proflie_temp_greater)).append(" ")
					.append(onTempGreater.getTempText()).toString());

			// These five keys are the profile switches; they have no fields and are handled only
			// through the key dispatch in onPreferenceChange.
			findPreference("on_charging").setOnPreferenceChangeListener(this);
			findPreference("on_screen_off").setOnPreferenceChangeListener(this);
			findPreference("on_in_call").setOnPreferenceChangeListener(this);
			findPreference("on_battery").setOnPreferenceChangeListener(this);
			findPreference("on_temp").setOnPreferenceChangeListener(this);
			onBatteryPercent.setOnPreferenceChangeListener(this);
			onTempGreater.setOnPreferenceChangeListener(this);
			onChargingMax.setOnPreferenceChangeListener(this);
			onChargingMin.setOnPreferenceChangeListener(this);
			onScreenOffMax.setOnPreferenceChangeListener(this);
			onScreenOffMin.setOnPreferenceChangeListener(this);
			onInCallMax.setOnPreferenceChangeListener(this);
			onInCallMin.setOnPreferenceChangeListener(this);
			onBatteryMax.setOnPreferenceChangeListener(this);
			onBatteryMin.setOnPreferenceChangeListener(this);
			onTempMax.setOnPreferenceChangeListener(this);
			onTempMin.setOnPreferenceChangeListener(this);

			frequencyEntries = CpuTuner.getFreqLabels();
			// The values list is what gets stored as each profile's frequency. The labels list is
			// shown to the user, matched by position.
			frequencyEntryValues = CpuTuner.getFreqs(true);

			List governorsList = CpuTuner.getGovernors();
			availableGovernors = (String[]) governorsList
					.toArray(new String[governorsList.size()]);

			// Trimmed because this value is stored as a list value and must match the governor
			// names used as entry values.
			currentGovernor = JNILIB.getCurGove().trim();
			defaultMaxFrequency = JNILIB.getMaxFrequency();
			defaultMinFrequency = JNILIB.getMinFrequency();

			// Must run after availableGovernors and currentGovernor are set. Any exception earlier
			// in this try block skips all of these calls, leaving the lists unfilled.
			initGovernorPreference(onChargingGovernors);
			initGovernorPreference(onScreenOffGovernors);
			initGovernorPreference(onInCallGovernors);
			initGovernorPreference(onBatteryGovernors);
			initGovernorPreference(onTempGovernors);

			updatePreferencePair(onChargingMax, onChargingMin);
			updatePreferencePair(onScreenOffMax, onScreenOffMin);
			updatePreferencePair(onInCallMax, onInCallMin);
			updatePreferencePair(onBatteryMax, onBatteryMin);
			updatePreferencePair(onTempMax, onTempMin);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Only max/min changes can be rejected. Governor, seekbar and switch changes, unknown keys,
	 * and any exception thrown in this method all reach the final return true and are accepted.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		try
		{
			if (preference.getKey().equals("on_charging_governors"))
			{
				updateSummary(onChargingGovernors, newValue.toString());
			}
			else if (preference.getKey().equals("on_charging_max"))
			{
				return checkMaxFrequency(onChargingMax, onChargingMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_charging_min"))
			{
				return checkMinFrequency(onChargingMax, onChargingMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_screen_off_governors"))
			{
				updateSummary(onScreenOffGovernors, newValue.toString());
			}
			else if (preference.getKey().equals("on_screen_off_max"))
			{
				return checkMaxFrequency(onScreenOffMax, onScreenOffMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_screen_off_min"))
			{
				return checkMinFrequency(onScreenOffMax, onScreenOffMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_in_call_governors"))
			{
				updateSummary(onInCallGovernors, newValue.toString());
			}
			else if (preference.getKey().equals("on_in_call_max"))
			{
				return checkMaxFrequency(onInCallMax, onInCallMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_in_call_min"))
			{
				return checkMinFrequency(onInCallMax, onInCallMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_battery_governors"))
			{
				updateSummary(onBatteryGovernors, newValue.toString());
			}
			else if (preference.getKey().equals("on_battery_max"))
			{
				return checkMaxFrequency(onBatteryMax, onBatteryMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_battery_min"))
			{
				return checkMinFrequency(onBatteryMax, onBatteryMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_battery_percent"))
			{
				// The summary text is read back from the seekbar preference itself; newValue is
				// not used.
				onBatteryPercent.setSummary(new StringBuilder()
						.append(getString(R.string.proflie_battery_lass)).append(" ")
						.append(onBatteryPercent.getPercentText()).toString());
			}
			else if (preference.getKey().equals("on_temp_governors"))
			{
				updateSummary(onTempGovernors, newValue.toString());
			}
			else if (preference.getKey().equals("on_temp_max"))
			{
				return checkMaxFrequency(onTempMax, onTempMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_temp_min"))
			{
				return checkMinFrequency(onTempMax, onTempMin,
						newValue.toString());
			}
			else if (preference.getKey().equals("on_temp_greater"))
			{
				onTempGreater.setSummary(new StringBuilder()
						.append(getString(R.string.proflie_temp_greater)).append(" ")
						.append(onTempGreater.getTempText()).toString());
			}
			else if (preference.getKey().equals("on_temp")
					|| preference.getKey().equals("on_battery")
					|| preference.getKey().equals("on_charging")
					|| preference.getKey().equals("on_screen_off")
					|| preference.getKey().equals("on_in_call"))
			{
				// The switch is committed here, before the framework stores it, so that the
				// getBoolean reads below already see the new state. Without this, turning a switch
				// off would still count its old true value.
				boolean checked = ((Boolean)newValue).booleanValue();
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean(preference.getKey(), ((Boolean)newValue).booleanValue());
				edit.commit();
				// Turning any switch on sets the flag. Turning one off recomputes the flag as the
				// OR of all five switches. For example, turning off on_battery while on_temp stays
				// on leaves it true.
				if (checked)
				{
					SettingsManager.safeModeTriggered = true;
				}
				else
				{
					SettingsManager.safeModeTriggered = false;
					SettingsManager.safeModeTriggered = SettingsManager.safeModeTriggered | pref.getBoolean("on_in_call", false);
					SettingsManager.safeModeTriggered = SettingsManager.safeModeTriggered | pref.getBoolean("on_screen_off", false);
					SettingsManager.safeModeTriggered = SettingsManager.safeModeTriggered | pref.getBoolean("on_charging", false);
					SettingsManager.safeModeTriggered = SettingsManager.safeModeTriggered | pref.getBoolean("on_battery", false);
					SettingsManager.safeModeTriggered = SettingsManager.safeModeTriggered | pref.getBoolean("on_temp", false);
				}
				// Starts the service by explicit component on every switch change, whether the
				// switch was turned on or off.
				startService(new Intent().setComponent(new ComponentName(getPackageName(), CMProfileService.class.getName())));
			}
		}
		catch (Exception e)
		{
		}
		return true;
	}
}
