/*
 * Follows the launch from LoadingActivity through the first-run warning. It then checks the root
 * grant, the tab screen's title and labels, and which screen the fourth tab opens for the voltage
 * files present. setUp resets the tree and forces the warning on, so every launch here meets it
 * unless an accept in the same test turned it off.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import java.nio.file.Files;
import java.util.Arrays;
import java.nio.file.attribute.PosixFilePermission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch, from LoadingActivity through the first-run warning to the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		Device.fresh();
		SettingsManager.showWarning = true;
	}

	@Test
	public void acceptedWarningGrantsRootAndOpensTheTabs() throws Exception {
		CpuMaster master = Launch.tabScreen();
		// Accepting the warning leaves scaling_max_freq writable by others in the copied tree.
		assertTrue(Files.getPosixFilePermissions(Device.ROOT.resolve(Device.CPU + "scaling_max_freq"))
				.contains(PosixFilePermission.OTHERS_WRITE));
		assertEquals("CpuMaster CPU tuner v1.0", ((TextView) master.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("Main", "Profile", "Advanced", "UV"), Launch.tabs(master));
		// The tab screen also starts AboutActivity while it opens.
		assertTrue(Launch.started(master, AboutActivity.class));

		// A second launch after acceptance goes straight to CpuMaster; a warning start would have
		// been recorded first and failed this check.
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(CpuMaster.class.getName(), Launch.nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void cancelledWarningEndsTheLaunch() throws Exception {
		assertNull(Launch.fromLauncher(false));
		// Reloading settings from the preferences still gives showWarning true, so cancel did not
		// store it as false.
		SettingsManager.loadSettings(RuntimeEnvironment.getApplication());
		assertTrue(SettingsManager.showWarning);
	}

	@Test
	public void fourthTabIsSvsWithoutUvAndInfoWithNeither() throws Exception {
		// Without UV_mV_table, the fourth tab keeps the UV label but hosts AdvancedSVSActivity.
		Device.delete(Device.CPU + "UV_mV_table");
		CpuMaster master = Launch.tabScreen();
		assertEquals("UV", Launch.tabs(master).get(3));
		Intent svs = shadowOf(shadowOf(master.getTabHost()).getSpecByTag("advanced_uv")).getContentAsIntent();
		assertEquals(AdvancedSVSActivity.class.getName(), svs.getComponent().getClassName());

		Device.delete("sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels");
		// Built directly, with no launch intent; with vdd_levels also gone, the fourth tab becomes
		// Info.
		master = Robolectric.buildActivity(CpuMaster.class).setup().get();
		assertEquals(Arrays.asList("Main", "Profile", "Advanced", "Info"), Launch.tabs(master));
	}
}
