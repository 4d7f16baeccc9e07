/*
 * Checks JNILIB's reads and writes against the copied device tree: which file wins when reading
 * the maximum frequency, where a new maximum goes when files are missing, and what reads return
 * when a file is absent. setUp rebuilds the tree, so each test starts from the copied files.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of JNILIB and libcpuMaster, on the copied device tree. */
@RunWith(RobolectricTestRunner.class)
public class JNILIBTest {
	@Before
	public void setUp() throws Exception {
		Device.fresh();
	}

	@Test
	public void maxFrequencyFallsBackFromScalingToLimitToDefault() throws Exception {
		// scaling_max_freq holds 998400 in the copied tree and is read first. An unparseable value
		// falls back to cpufreq_max_limit, and without that file to 1190400, the copied tree's top
		// frequency.
		assertEquals(998400, JNILIB.getMaxFrequency());
		Device.write(Device.CPU + "scaling_max_freq", "garbage");
		Device.write("sys/power/cpufreq_max_limit", "1113600");
		assertEquals(1113600, JNILIB.getMaxFrequency());
		Device.delete("sys/power/cpufreq_max_limit");
		assertEquals(1190400, JNILIB.getMaxFrequency());
	}

	@Test
	public void maxFrequencyRetriesThroughTheRootShellOnlyWhenBothWritesFail() throws Exception {
		Device.delete(Device.CPU + "scaling_max_freq");
		// With scaling_max_freq gone, the value goes only to cpufreq_max_limit, and the missing
		// file is not created.
		JNILIB.setMaxFrequency(768000);
		assertEquals("768000", Device.read("sys/power/cpufreq_max_limit"));
		assertFalse(Device.exists(Device.CPU + "scaling_max_freq"));

		Device.delete("sys/power/cpufreq_max_limit");
		// With both files gone, the value still ends up in scaling_max_freq, which is created,
		// while the limit file stays absent.
		JNILIB.setMaxFrequency(576000);
		assertEquals("576000", Device.read(Device.CPU + "scaling_max_freq"));
		assertFalse(Device.exists("sys/power/cpufreq_max_limit"));
	}

	@Test
	public void missingFilesReadAsMinusOneOrEmptyAndCallersKeepTheirFallback() throws Exception {
		Device.delete(Device.CPU + "scaling_governor");
		Device.delete("sys/class/power_supply/battery/temp");
		Device.delete(Device.CPU + "scaling_cur_freq");
		Device.write(Device.CPU + "cpuinfo_cur_freq", "576000");
		// A missing governor reads as "", a missing battery temperature as -1, and a failed
		// governor write returns -1 without creating the file.
		assertEquals("", JNILIB.getCurGove());
		assertEquals(-1, JNILIB.getBatteryTemp());
		assertEquals(-1, JNILIB.writeGovernor("powersave"));
		assertFalse(Device.exists(Device.CPU + "scaling_governor"));
		// With scaling_cur_freq gone, the home screen takes the speed from cpuinfo_cur_freq,
		// showing 576000 kHz as 576 MHz.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("576 MHz", ((TextView) home.findViewById(R.id.TextCPUSpeed)).getText().toString());
	}
}
