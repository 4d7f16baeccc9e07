/*
 * Drives the profile tab and CMProfileService under Robolectric against the Device file tree that
 * setUp rebuilds for each test. setUp also stores a default CPU setting of ondemand from 245000 to
 * 998400 in the "Setting" preferences. Each service test writes condition profiles with profile(),
 * starts the service, then delivers events through broadcast() or the telephony shadow and reads
 * the governor and frequency files back with assertDevice(). Every profile falls back to the setUp
 * default when its condition ends, which is why "ondemand, 998400, 245000" recurs below.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The profile tab and the profile service, on the copied device tree. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() throws Exception {
		// Runs before the preference writes and before any service starts, since every
		// assertDevice compares against files in this newly made tree.
		Device.fresh();
		// These three values are the fallback profile: the tab's "Currently 998.4 MHz" is 998400
		// kHz divided by 1000, and each restore assertion expects exactly this governor and range.
		app.getSharedPreferences("Setting", 0).edit().putInt("minFreq", 245000).putInt("maxFreq", 998400)
				.putString("governor", "ondemand").commit();
	}

	/** What a list's dialog does with the user's choice: the listener may refuse it. */
	private static boolean choose(Preference pref, Object value) {
		// Calls the listener directly instead of opening a dialog; a false return means the
		// preference keeps its old value, which the refused max choice later checks.
		boolean taken = pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
		// Only an accepted value is stored, as a dialog would do; the cast matches what each
		// preference kind takes, a String for a list and a Boolean for a check box.
		if (taken && pref instanceof ListPreference) ((ListPreference) pref).setValue((String) value);
		if (taken && pref instanceof CheckBoxPreference) ((CheckBoxPreference) pref).setChecked((Boolean) value);
		return taken;
	}

	@Test
	public void profileTabFillsTheListsRefusesMaxBelowMinAndSwitchStartsTheService() throws Exception {
		ProfileActivity tab = Launch.openTab(Launch.tabScreen(), "profile", ProfileActivity.class).get();
		ListPreference governors = (ListPreference) tab.findPreference("on_charging_governors");
		ListPreference max = (ListPreference) tab.findPreference("on_charging_max");
		ListPreference min = (ListPreference) tab.findPreference("on_charging_min");
		assertEquals(Arrays.asList("ondemand", "conservative", "interactive", "performance", "powersave"), Arrays.asList(governors.getEntries()));
		assertEquals("Currently ondemand", governors.getSummary());
		assertEquals("Currently 998.4 MHz", max.getSummary());
		// Entry index 6 shows 1190400 kHz as 1190.4 MHz.
		assertEquals("1190.4 MHz", max.getEntries()[6]);
		assertEquals("Battery below 0%", tab.findPreference("on_battery_percent").getSummary());
		assertEquals("Temperature above 80.0°C (176.0°F)", tab.findPreference("on_temp_greater").getSummary());

		// With the min raised to 576000, a max of 384000 falls below it, so it is refused with a
		// toast and the max stays at 998400.
		assertTrue(choose(min, "576000"));
		assertFalse(choose(max, "384000"));
		assertEquals("The max frequency can't be below the min frequency", ShadowToast.getTextOfLatestToast());
		assertEquals("998400", max.getValue());
		// 1113600 is above the 576000 min, so it is accepted and the summary becomes 1113.6 MHz.
		assertTrue(choose(max, "1113600"));
		assertEquals("Currently 1113.6 MHz", max.getSummary());

		// Turning the charging switch on saves it, sets the static
		// SettingsManager.safeModeTriggered flag and starts CMProfileService; turning it off
		// clears the flag again.
		choose(tab.findPreference("on_charging"), true);
		assertTrue(prefs.getBoolean("on_charging", false));
		assertTrue(SettingsManager.safeModeTriggered);
		assertEquals(CMProfileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		choose(tab.findPreference("on_charging"), false);
		assertFalse(SettingsManager.safeModeTriggered);
	}

	/**
	 * Enables one condition and stores its profile under keys built from the condition name, so
	 * "on_charging" gives "on_charging_governors", "on_charging_max" and "on_charging_min", all as
	 * strings the way the list preferences store them.
	 */
	private void profile(String condition, String governor, String max, String min) {
		prefs.edit().putBoolean(condition, true).putString(condition + "_governors", governor)
				.putString(condition + "_max", max).putString(condition + "_min", min).commit();
	}

	private ServiceController<CMProfileService> startService() {
		// Creates the service and delivers one start command (flags 0, start id 1), so it is
		// running before the test sends any event.
		return Robolectric.buildService(CMProfileService.class).create().startCommand(0, 1);
	}

	private void broadcast(Intent intent) {
		// Idling the main looper runs the receivers for the broadcast before the next assertion
		// reads the device files.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent battery(int status, int level, int temperature) {
		// Scale is fixed at 100, so level is the percentage itself; temperature goes in as the raw
		// extra, e.g. 460 against the 450 threshold used below.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", status).putExtra("level", level)
				.putExtra("scale", 100).putExtra("temperature", temperature);
	}

	private static void assertDevice(String governor, String max, String min) throws Exception {
		assertEquals(governor, Device.read(Device.CPU + "scaling_governor"));
		assertEquals(max, Device.read(Device.CPU + "scaling_max_freq"));
		assertEquals(min, Device.read(Device.CPU + "scaling_min_freq"));
	}

	@Test
	public void screenOffAppliesItsProfileAndScreenOnTheDefault() throws Exception {
		profile("on_screen_off", "powersave", "576000", "245000");
		startService();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertDevice("powersave", "576000", "245000");
		// Applying a profile also leaves the safe-mode flag file, posts notification id 16 and
		// sends the CMPROFILE_ACTION_CHANGE broadcast.
		assertTrue(Device.exists("data/data/com.obmedor.CpuMaster/safemode"));
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(16));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.obmedor.CpuMaster.CMPROFILE_ACTION_CHANGE".equals(i.getAction())));
		// Screen on ends the condition, so the setUp default is written back.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertDevice("ondemand", "998400", "245000");
	}

	@Test
	public void chargerAppliesItsProfileWithAShortAlarmAndUnpluggingTheDefault() throws Exception {
		profile("on_charging", "performance", "1190400", "768000");
		startService();
		// Taken before the broadcast so the alarm offset is measured from a time no later than the
		// scheduling.
		long now = System.currentTimeMillis();
		broadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 50, 300));
		assertDevice("performance", "1190400", "768000");
		long alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
		// The alarm must fall about three minutes ahead: no sooner than 179000 ms (3 × 60000 minus
		// a 1000 ms allowance) and under 240000 ms.
		assertTrue(alarm - now >= 3 * 60000 - 1000 && alarm - now < 4 * 60000);
		broadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 300));
		assertDevice("ondemand", "998400", "245000");
	}

	@Test
	public void lowBatteryAndHighTemperatureApplyTheirProfiles() throws Exception {
		profile("on_battery", "powersave", "576000", "245000");
		prefs.edit().putInt("on_battery_percent", 30).commit();
		startService();
		// Level 20 of 100 is below the 30 percent threshold, so the battery profile applies; at 40
		// it is above it and the default returns.
		broadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 20, 300));
		assertDevice("powersave", "576000", "245000");
		broadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40, 300));
		assertDevice("ondemand", "998400", "245000");

		profile("on_temp", "conservative", "768000", "384000");
		prefs.edit().putInt("on_temp_greater", 450).commit();
		// Started again after the temperature profile is saved; level 40 keeps the battery
		// condition off, so only the reading 460 above the 450 threshold can change the device.
		startService();
		broadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40, 460));
		assertDevice("conservative", "768000", "384000");
	}

	@Test
	public void callAppliesTheInCallProfileOverTheChargingOne() throws Exception {
		profile("on_in_call", "performance", "1190400", "998400");
		profile("on_charging", "powersave", "576000", "384000");
		startService();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state reaches listeners through the main looper, hence the idle before
		// asserting.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertDevice("performance", "1190400", "998400");
		// Charging arrives during the call and the in-call profile stays, so the call condition
		// takes precedence over charging.
		broadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 50, 300));
		assertDevice("performance", "1190400", "998400");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		// When the call ends while still charging, the expected result is the default, not the
		// charging profile.
		assertDevice("ondemand", "998400", "245000");
	}

	@Test
	public void startedWithEverySwitchOffAppliesTheDefaultAndStops() throws Exception {
		// A non-default state is written first so the assertion proves the service rewrote it.
		Device.write(Device.CPU + "scaling_governor", "powersave");
		Device.write(Device.CPU + "scaling_max_freq", "576000");
		ServiceController<CMProfileService> service = startService();
		assertDevice("ondemand", "998400", "245000");
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// The receiver is called directly; it is expected to start a service with the
		// CMPROFILE_ACTION_UPDATE action.
		new CMProfileAlarmReceiver().onReceive(app, new Intent("com.obmedor.CpuMaster.ALARM_ALERT"));
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> "com.obmedor.CpuMaster.CMPROFILE_ACTION_UPDATE".equals(i.getAction())));
	}
}
