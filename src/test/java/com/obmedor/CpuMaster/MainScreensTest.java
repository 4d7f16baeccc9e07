/*
 * Checks the main tab, the mini screen CMinActivity and the shared options menu against the copied
 * device tree. It covers what they show, what apply writes, starts and saves, and how live
 * readings and profile broadcasts reach the screens. setUp rebuilds the tree, so each test starts
 * from the copied governor, limits and speed.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main tab, the mini screen and the options menu, on the copied device tree. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.fresh();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static SeekBar bar(Activity activity, int id) {
		return (SeekBar) activity.findViewById(id);
	}

	/**
	 * The same private preferences file that the screens save applied values to.
	 */
	private SharedPreferences setting() {
		return app.getSharedPreferences("Setting", 0);
	}

	@Test
	public void mainTabShowsAndAppliesGovernorAndLimits() throws Exception {
		CpuMaster master = Launch.tabScreen();
		ActivityController<HomeActivity> tab = Launch.openTab(master, "main", HomeActivity.class);
		HomeActivity home = tab.get();
		// The copied tree has the ondemand governor, limits of 245000 to 998400 kHz and a current
		// speed of 768000 kHz.
		assertEquals("Scaling: ondemand", text(home, R.id.TextScaling));
		assertEquals("245 MHz ~ 998.4 MHz", text(home, R.id.TextMaxMin));
		assertEquals("768 MHz", text(home, R.id.TextCPUSpeed));
		// The bars index the ascending frequency list: the max bar at 4 is 998400 and the min bar
		// at 0 is 245000.
		assertEquals(4, bar(home, R.id.SeekBar01).getProgress());
		assertEquals(0, bar(home, R.id.SeekBar02).getProgress());
		Spinner governors = (Spinner) home.findViewById(R.id.Spinner01);
		assertEquals(5, governors.getCount());

		// The speed label refreshes on its own while the tab runs, so a new value in
		// scaling_cur_freq shows within the wait.
		Device.write(Device.CPU + "scaling_cur_freq", "1190400");
		assertTrue(Launch.until(() -> text(home, R.id.TextCPUSpeed).equals("1190.4 MHz")));

		// Progress 5 is 1113600 and progress 1 is 384000; spinner index 1 is conservative, as the
		// written file shows.
		bar(home, R.id.SeekBar01).setProgress(5);
		bar(home, R.id.SeekBar02).setProgress(1);
		governors.setSelection(1);
		home.findViewById(R.id.btnMainApply).performClick();
		assertTrue(Launch.until(() -> home.applyButton.isEnabled()));
		assertEquals("384000", Device.read(Device.CPU + "scaling_min_freq"));
		assertEquals("1113600", Device.read(Device.CPU + "scaling_max_freq"));
		assertEquals("conservative", Device.read(Device.CPU + "scaling_governor"));
		// Apply also creates the safemode file under the app's data directory and starts
		// CMSafeService.
		assertTrue(Device.exists("data/data/com.obmedor.CpuMaster/safemode"));
		assertEquals(CMSafeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(384000, setting().getInt("minFreq", 0));
		assertEquals(1113600, setting().getInt("maxFreq", 0));
		assertEquals("conservative", setting().getString("governor", ""));
		// The range label updates from the applied values, 384 and 1113.6 MHz.
		assertEquals("384 MHz ~ 1113.6 MHz", text(home, R.id.TextMaxMin));

		// The boot checkbox saves mainBoot as soon as it is clicked.
		home.findViewById(R.id.cbMainBoot).performClick();
		assertTrue(setting().getBoolean("mainBoot", false));

		home.findViewById(R.id.btn_benchmark).performClick();
		assertEquals("market://search?q=benchmark", shadowOf(home).getNextStartedActivity().getDataString());

		Device.write(Device.CPU + "scaling_governor", "powersave");
		// The profile-change broadcast reaches the tab's receiver, which flags a reload, so the
		// new governor appears without restarting the tab.
		app.sendBroadcast(new Intent("com.obmedor.CpuMaster.CMPROFILE_ACTION_CHANGE"));
		assertTrue(Launch.until(() -> text(home, R.id.TextScaling).equals("Scaling: powersave")));

		// Once paused, the tab stops refreshing the speed, so the wait runs its full 5 s and
		// returns false.
		tab.pause();
		Device.write(Device.CPU + "scaling_cur_freq", "245000");
		assertFalse(Launch.until(() -> text(home, R.id.TextCPUSpeed).equals("245 MHz")));
	}

	@Test
	public void barsKeepMinUnderMaxAndMarkOutOfRangeRed() throws Exception {
		// Lowering cpuinfo_max_freq to 998400 puts 1190400 outside the hardware range.
		Device.write(Device.CPU + "cpuinfo_max_freq", "998400");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		bar(home, R.id.SeekBar01).setProgress(6);
		// Progress 6 is 1190400, above the new 998400 ceiling, so its label turns red; progress 3
		// is back in range and shows white.
		assertEquals(Color.RED, ((TextView) home.findViewById(R.id.SeekText01)).getCurrentTextColor());
		bar(home, R.id.SeekBar01).setProgress(3);
		assertEquals(Color.WHITE, ((TextView) home.findViewById(R.id.SeekText01)).getCurrentTextColor());
		// Neither bar can cross the other: asking the min bar for 5 leaves it at 3, the max bar's
		// position, and asking the max bar for 1 leaves it at 3, the min bar's position.
		bar(home, R.id.SeekBar02).setProgress(5);
		assertEquals(3, bar(home, R.id.SeekBar02).getProgress());
		bar(home, R.id.SeekBar01).setProgress(1);
		assertEquals(3, bar(home, R.id.SeekBar01).getProgress());
	}

	private CMinActivity miniScreen() {
		// Clears the warning flag both in memory and in the saved preferences, so CMinActivity
		// starts without the first-run warning whichever one it reads; commit writes
		// synchronously.
		SettingsManager.showWarning = false;
		app.getSharedPreferences("Setting", 0).edit().putBoolean("showWarning", false).commit();
		return Robolectric.setupActivity(CMinActivity.class);
	}

	@Test
	public void miniScreenWritesOnlyTheChangedLimitAndSavesIt() throws Exception {
		// A min limit file that apply must leave alone, because the min bar is never moved.
		Device.write("sys/power/cpufreq_min_limit", "384000");
		CMinActivity mini = miniScreen();
		assertEquals("Scaling: ondemand", text(mini, R.id.TextScaling));
		// Position 4 is 998400, the copied scaling_max_freq.
		assertEquals(4, mini.maxSeekBar.getProgress());
		mini.maxSeekBar.setProgress(6);
		mini.findViewById(R.id.button_apply).performClick();
		// Apply closes the screen at once, and the write and toast come later, so the test waits
		// for the toast.
		assertTrue(mini.isFinishing());
		assertTrue(Launch.until(() -> "CpuMaster: CPU frequency changed".equals(ShadowToast.getTextOfLatestToast())));
		// Only the max changed, so scaling_max_freq takes 1190400 and cpufreq_min_limit keeps
		// 384000. minFreq is saved as 245000, the copied scaling minimum, not the limit file's
		// value.
		assertEquals("1190400", Device.read(Device.CPU + "scaling_max_freq"));
		assertEquals("384000", Device.read("sys/power/cpufreq_min_limit"));
		assertEquals(1190400, setting().getInt("maxFreq", 0));
		assertEquals(245000, setting().getInt("minFreq", 0));
		// The mini screen also sends the profile-change broadcast that the main tab reacts to.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.obmedor.CpuMaster.CMPROFILE_ACTION_CHANGE".equals(i.getAction())));
	}

	@Test
	public void miniScreenWritesNothingWhenNoLimitChanged() throws Exception {
		CMinActivity mini = miniScreen();
		mini.findViewById(R.id.button_apply).performClick();
		// A wait whose condition never holds; it runs the looper for about 5 s so that any
		// background apply would have finished before the checks.
		Launch.until(() -> false);
		// With no limit changed, no safemode file is written and no broadcast is sent.
		assertFalse(Device.exists("data/data/com.obmedor.CpuMaster/safemode"));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		CMinActivity more = miniScreen();
		// The more button opens the full app through LoadingActivity.
		more.findViewById(R.id.button_more).performClick();
		assertTrue(Launch.started(more, LoadingActivity.class));
	}

	@Test
	public void miniScreenFirstRunWarningCancelCloses() {
		// Forces the warning on: the mini screen starts it for result, and a cancelled warning
		// must close the mini screen too.
		SettingsManager.showWarning = true;
		CMinActivity mini = Robolectric.setupActivity(CMinActivity.class);
		Intent warning = shadowOf(mini).getNextStartedActivityForResult().intent;
		WarningActivity dialog = Robolectric.buildActivity(WarningActivity.class, warning).setup().get();
		dialog.findViewById(R.id.ButtonCancle).performClick();
		shadowOf(mini).receiveResult(warning, Activity.RESULT_CANCELED, null);
		assertTrue(mini.isFinishing());
	}

	@Test
	public void optionsMenusOpenTheirScreensAndSettingsRefreshTheWidgets() throws Exception {
		// A WidgetMini widget with the widget_min layout, whose CPU text each settings result
		// should refresh.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetMini.class, R.layout.widget_min);
		for (Activity screen : new Activity[] { Launch.tabScreen(), miniScreen() }) {
			// Drains the starts made while the screen was created, such as AboutActivity, so each
			// check below sees only the start its menu item caused; no component is named
			// Activity, so nothing matches.
			Launch.started(screen, Activity.class);
			shadowOf(screen).clickMenuItem(R.id.menu_benchmark);
			assertEquals("market://search?q=benchmark", shadowOf(screen).getNextStartedActivity().getDataString());
			shadowOf(screen).clickMenuItem(R.id.menu_dperflock);
			assertTrue(Launch.started(screen, PerflockDisablerActivity.class));
			shadowOf(screen).clickMenuItem(R.id.menu_about);
			assertTrue(Launch.started(screen, AboutActivity.class));
			shadowOf(screen).clickMenuItem(R.id.menu_setting);
			Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
			// Each screen gets a different speed, which proves the widget was refreshed by this
			// screen's settings result and not left over from the previous round.
			Device.write(Device.CPU + "scaling_cur_freq", screen instanceof CpuMaster ? "576000" : "384000");
			// Even a cancelled return from Preferences refreshes the widgets, and Host.Widgets
			// makes the provider-wide update reach this widget id.
			shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
			TextView cpu = (TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widget_cpu);
			// The widget shows the number and the unit on two lines, so 576000 kHz appears as
			// "576\nMHz".
			assertEquals(screen instanceof CpuMaster ? "576\nMHz" : "384\nMHz", cpu.getText().toString());
		}
	}
}
