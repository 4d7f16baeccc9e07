/*
 * Covers what runs outside the main tabs: StartupReceiver and StartupService re-applying saved
 * settings at boot, the safe-mode flag file with CMSafeService and SafeActivity, the settings
 * screen pushing changes into bound services, and PerflockDisablerActivity. Every test works on
 * the Device tree reset in setUp, and safe mode is observed through the FLAG file under that tree
 * and the static SettingsManager.safeModeTriggered field. Boot work and the safe-mode timer finish
 * asynchronously, so their results are awaited with Launch.until rather than asserted at once.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Boot re-apply, safe mode, the settings screen and the perflock disabler. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/**
	 * Path relative to the device root; safe mode is expected to create this file and remove it
	 * when it ends.
	 */
	private static final String FLAG = "data/data/com.obmedor.CpuMaster/safemode";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() throws Exception {
		Device.fresh();
		// Static state outlives a test, so it is reset here; the profile switch in the other tests
		// sets it.
		SettingsManager.safeModeTriggered = false;
	}

	private void boot() {
		// Calls the receiver directly with the boot action instead of broadcasting it.
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void bootReappliesEverySavedSetting() throws Exception {
		// Written before boot because advSVSBoot is expected to copy these values to vdd_levels
		// unchanged, as asserted below.
		Device.write("data/data/com.obmedor.CpuMaster/svs_values", "245000 1000000");
		// Each boot flag pairs with the values it re-applies: mainBoot with the frequency range
		// and governor, advBoot with up_threshold and the I/O scheduler, advUVBoot with UV_table,
		// advGPUBoot with the GPU clock.
		app.getSharedPreferences("Setting", 0).edit().putBoolean("mainBoot", true).putInt("minFreq", 384000)
				.putInt("maxFreq", 1113600).putString("governor", "conservative").putBoolean("advBoot", true)
				.putInt("iUpThreshold", 70).putString("ioScheduler", "deadline").putBoolean("advUVBoot", true)
				.putString("UV_table", "75 50 25 25 0 0 0").putBoolean("advSVSBoot", true).putBoolean("advGPUBoot", true)
				.putString("GPU_FREQ", "267000 267000 400000").putString("GPU_UV", "1000000 1150000 1200000").commit();
		// One enabled profile condition makes boot also start CMProfileService, checked at the
		// end.
		prefs.edit().putBoolean("on_screen_off", true).commit();
		boot();
		assertEquals(StartupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Only onCreate is run here, yet the service is expected to stop itself, so its boot work
		// must start from onCreate.
		ServiceController<StartupService> startup = Robolectric.buildService(StartupService.class).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Launch.until(() -> shadowOf(notifications).getNotification(258) != null));
		assertTrue(Launch.until(() -> shadowOf(startup.get()).isStoppedBySelf()));
		assertEquals("384000", Device.read(Device.CPU + "scaling_min_freq"));
		assertEquals("1113600", Device.read(Device.CPU + "scaling_max_freq"));
		assertEquals("conservative", Device.read(Device.CPU + "scaling_governor"));
		// The threshold lands under the directory of the governor just set, here conservative.
		assertEquals("70", Device.read(Device.CPU + "conservative/up_threshold"));
		assertEquals("deadline", Device.read("sys/block/mmcblk0/queue/scheduler"));
		assertEquals("75 50 25 25 0 0 0", Device.read(Device.CPU + "UV_mV_table"));
		assertEquals("245000 1000000", Device.read("sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels"));
		assertEquals("267000 267000 400000", Device.read("sys/devices/system/gpu/gpu_clock"));
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent().getClassName().equals(CMProfileService.class.getName())));
	}

	@Test
	public void bootWithTheFlagLeftOpensSafeModeAndWithNoBoxOrTriggerStartsNothing() throws Exception {
		// With on_charging on but no boot flags, boot still starts StartupService; with it off,
		// nothing starts.
		prefs.edit().putBoolean("on_charging", true).commit();
		boot();
		assertEquals(StartupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		prefs.edit().putBoolean("on_charging", false).commit();
		boot();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
		// With mainBoot set and the flag left over, boot opens SafeActivity instead of applying
		// the settings.
		app.getSharedPreferences("Setting", 0).edit().putBoolean("mainBoot", true).commit();
		Device.write(FLAG, "1");
		boot();
		assertEquals(SafeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void safeModeClearsTheFlagWhenItsTimePasses() throws Exception {
		// A short safe-mode time so the timer ends within the wait below.
		prefs.edit().putString("key_safemode_time", "1").commit();
		// Writes the flag at once and queues a start of CMSafeService, whose intent is taken and
		// delivered next.
		CMSafeService.startSafeMode(app);
		assertTrue(Device.exists(FLAG));
		Intent set = shadowOf(app).getNextStartedService();
		ServiceController<CMSafeService> safe = Robolectric.buildService(CMSafeService.class, set).create().startCommand(0, 1);
		// After 500 ms the service must still be running, so the timer is not immediate;
		// Launch.until then waits for its end.
		Thread.sleep(500);
		assertFalse(shadowOf(safe.get()).isStoppedBySelf());
		assertTrue(Launch.until(() -> shadowOf(safe.get()).isStoppedBySelf()));
		// The flag is expected gone only after destroy, tying its removal to the service ending.
		safe.destroy();
		assertFalse(Device.exists(FLAG));

		// The clean action makes the service stop at once.
		ServiceController<CMSafeService> clean = Robolectric.buildService(CMSafeService.class,
				new Intent("com.obmedor.CpuMaster.CMSAFE_ACTION_CLEAN")).create().startCommand(0, 1);
		assertTrue(shadowOf(clean.get()).isStoppedBySelf());
	}

	@Test
	public void safeActivityContinuesSkipsAndCountsDown() throws Exception {
		Device.write(FLAG, "1");
		SafeActivity skip = Robolectric.setupActivity(SafeActivity.class);
		// Lowering the activity's timeout field shortens the countdown so the sleeps below cover
		// it.
		skip.timeout = 1;
		// Skip opens the main screen and leaves the flag, and nothing starts after the countdown
		// time passes.
		skip.findViewById(R.id.btn_skip).performClick();
		assertTrue(Launch.started(skip, CpuMaster.class));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.exists(FLAG));
		assertNull(shadowOf(app).getNextStartedService());
		SafeActivity cont = Robolectric.setupActivity(SafeActivity.class);
		cont.timeout = 1;
		// Continue removes the flag and starts StartupService exactly once, as the second poll
		// returning null shows.
		cont.findViewById(R.id.btn_continue).performClick();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Device.exists(FLAG));
		assertEquals(StartupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());

		Device.write(FLAG, "1");
		SafeActivity countdown = Robolectric.setupActivity(SafeActivity.class);
		// The label starts at 30; after timeout is lowered to 2 it is still expected to step to 29
		// before the activity finishes by itself and removes the flag.
		assertEquals("Continue (30)", ((Button) countdown.findViewById(R.id.btn_continue)).getText().toString());
		countdown.timeout = 2;
		assertTrue(Launch.until(() -> "Continue (29)".equals(countdown.continueButton.getText().toString())));
		assertTrue(Launch.until(countdown::isFinishing));
		assertFalse(Device.exists(FLAG));
	}

	/**
	 * Builds a real service and registers its binder for bindService with that action, so the
	 * settings screen binds to this instance and the test can read its fields.
	 */
	private <T extends Service> T bound(Class<T> type, String action) {
		T service = Robolectric.buildService(type).create().get();
		ComponentName name = new ComponentName(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action), name, service.onBind(new Intent(action)));
		return service;
	}

	@Test
	public void leavingSettingsReloadsTheRunningServices() throws Exception {
		CMService widgets = bound(CMService.class, "com.obmedor.CpuMaster.IService");
		CMProfileService profiles = bound(CMProfileService.class, "com.obmedor.CpuMaster.IServiceProfile");
		bound(CMSafeService.class, "com.obmedor.CpuMaster.IServiceSafe");
		ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class).setup();
		ListPreference tempType = (ListPreference) settings.get().findPreference("widght_temp_type");
		assertEquals("Celsius and Fahrenheit", tempType.getSummary());
		// Calling the listener changes the summary to "Celsius" for value "1"; the stored values
		// are written separately below, since no dialog saves them.
		tempType.getOnPreferenceChangeListener().onPreferenceChange(tempType, "1");
		assertEquals("Celsius", tempType.getSummary());
		prefs.edit().putString("widght_temp_type", "1").putString("widght_update_frequency", "30")
				.putBoolean("show_profile_notify", false).putString("key_safemode_time", "60").commit();
		// Pausing and stopping the settings screen is what pushes the new values into the
		// services.
		settings.pause().stop();
		// The safe-mode time arrives asynchronously, so the test waits on it before reading the
		// other fields.
		Launch.until(() -> CMSafeService.safeModeTime == 60);
		assertEquals(1, Widget.displayMode);
		// The frequency "30" becomes 30000, i.e. 30 × 1000.
		assertEquals(30000, widgets.updateInterval);
		assertFalse(profiles.showNotify);
		assertEquals(60, CMSafeService.safeModeTime);
	}

	@Test
	public void perflockDisablerExtractsTheModuleForTheKernelAndRewritesItsVermagic() throws Exception {
		// Links the device-tree path to the app's real module directory so files extracted there
		// can be read through Device.read.
		Files.createSymbolicLink(Device.ROOT.resolve("data/data/com.obmedor.CpuMaster/app_module"), app.getDir("module", 0).toPath());
		PerflockDisablerActivity perflock = Robolectric.setupActivity(PerflockDisablerActivity.class);
		perflock.findViewById(R.id.cbPreflockBoot).performClick();
		assertTrue(app.getSharedPreferences("Setting", 0).getBoolean("perflockBoot", false));
		perflock.findViewById(R.id.ButtonOK).performClick();
		assertTrue(Launch.until(perflock::isFinishing));
		String module = Device.read("data/data/com.obmedor.CpuMaster/app_module/dperflock.ko");
		assertEquals("placeholder perflock module 3\nvermagic=2.6.32.17-g4b3c2a1 preempt mod_unload ARMv7", module);
		assertFalse(PerflockModuleLoader.loadPerflockModule(app)); // this kernel has no perflock symbol to load it at

		Files.delete(Device.ROOT.resolve("data/data/com.obmedor.CpuMaster/app_module/dperflock.ko"));
		// A kernel release with no matching module: the activity still finishes but extracts
		// nothing.
		Device.write("proc/version", "Linux version 3.0.8-perf (builder@buildhost) #1 PREEMPT");
		PerflockDisablerActivity unknown = Robolectric.setupActivity(PerflockDisablerActivity.class);
		unknown.findViewById(R.id.ButtonOK).performClick();
		assertTrue(Launch.until(unknown::isFinishing));
		assertFalse(Device.exists("data/data/com.obmedor.CpuMaster/app_module/dperflock.ko"));
		PerflockDisablerActivity cancel = Robolectric.setupActivity(PerflockDisablerActivity.class);
		// Cancel finishes the activity at once, without any wait.
		cancel.findViewById(R.id.ButtonCancle).performClick();
		assertTrue(cancel.isFinishing());
	}
}
