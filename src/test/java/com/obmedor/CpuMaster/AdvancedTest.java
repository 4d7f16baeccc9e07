/*
 * Drives the tuning screens on a freshly copied device tree and checks what each one writes to the
 * device files and saves in the Setting preferences. Each test types into fields, moves seek bars
 * or taps rows, presses apply, then waits with Launch.until for the apply button to become enabled
 * again, and only then reads the files. setUp runs Device.fresh, so every test starts with the
 * same files and with empty frequency and governor caches.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The advanced tab, the GPU editors, the UV tab and the SVS tab. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedTest {
	/**
	 * Relative to Device.ROOT, like every path handed to Device.read and Device.write.
	 */
	private static final String GPU = "sys/devices/system/gpu/";
	private static final String VDD = "sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.fresh();
	}

	/**
	 * The app's own preferences file, where every screen here saves what it applied; mode 0 is
	 * private.
	 */
	private SharedPreferences setting() {
		return app.getSharedPreferences("Setting", 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Presses the positive button of the newest alert dialog, then idles the main looper so that
	 * work the button posts has run before the caller asserts.
	 */
	private static AlertDialog confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void advancedTabShowsAndAppliesTheGovernorTunablesAndScheduler() throws Exception {
		AdvancedActivity adv = Launch.openTab(Launch.tabScreen(), "advanced", AdvancedActivity.class).get();
		// With the copied governor ondemand, the sampling-rate label shows its accepted range and
		// the down-threshold row is hidden.
		assertEquals("Sampling rate (10000 ns ~ 500000 ns):", text(adv, R.id.tSamplingRate));
		assertEquals("90", text(adv, R.id.eUpThreshold));
		assertEquals(View.GONE, visibility(adv, R.id.lDownThreshold));
		Spinner schedulers = (Spinner) adv.findViewById(R.id.spinner_io);
		assertEquals("cfq", schedulers.getSelectedItem());

		type(adv, R.id.eSamplingRate, "20000");
		type(adv, R.id.eUpThreshold, "70");
		// 2000 is outside the powersave-bias range, so this field is skipped on apply and the file
		// keeps its copied value of 0.
		type(adv, R.id.ePowersaveBias, "2000");
		// Editing a field changes the apply button's text color to exactly this value.
		assertEquals(-12525233, adv.applyButton.getCurrentTextColor());
		// Index 2 of the scheduler list is deadline, as the file check below shows.
		schedulers.setSelection(2);
		adv.findViewById(R.id.btnAdvApply).performClick();
		// Apply runs off the main thread, and the button comes back enabled only once it is done,
		// so the files are read after that.
		assertTrue(Launch.until(() -> adv.applyButton.isEnabled()));
		assertEquals("20000", Device.read(Device.CPU + "ondemand/sampling_rate"));
		assertEquals("70", Device.read(Device.CPU + "ondemand/up_threshold"));
		assertEquals("0", Device.read(Device.CPU + "ondemand/powersave_bias"));
		assertEquals("deadline", Device.read("sys/block/mmcblk0/queue/scheduler"));
		assertEquals(70, setting().getInt("iUpThreshold", -1));
		assertEquals(20000, setting().getInt("iSamplingRate", -1));
		assertEquals("deadline", setting().getString("ioScheduler", ""));

		// The boot checkbox saves advBoot as soon as it is clicked, without apply.
		adv.findViewById(R.id.cbAdvBoot).performClick();
		assertTrue(setting().getBoolean("advBoot", false));
		adv.findViewById(R.id.btn_dperflock).performClick();
		assertTrue(Launch.started(adv, PerflockDisablerActivity.class));
	}

	@Test
	public void tunablesOutOfRangeOrNotANumberAreSkipped() throws Exception {
		// Changing scaling_governor before the screen is built makes it show the conservative
		// tunables, including the frequency-step row.
		Device.write(Device.CPU + "scaling_governor", "conservative");
		AdvancedActivity adv = Robolectric.setupActivity(AdvancedActivity.class);
		assertEquals(View.VISIBLE, visibility(adv, R.id.lFreqStep));
		// The results show the limits: 100 is accepted for up_threshold, while 0 for
		// down_threshold and 101 for freq_step are refused, so those files keep their copied 20
		// and 5.
		type(adv, R.id.eUpThreshold, "100");
		type(adv, R.id.eDownThreshold, "0");
		type(adv, R.id.eIgnoreNiceLoad, "1");
		type(adv, R.id.eFreqStep, "101");
		adv.findViewById(R.id.btnAdvApply).performClick();
		assertTrue(Launch.until(() -> adv.applyButton.isEnabled()));
		assertEquals("100", Device.read(Device.CPU + "conservative/up_threshold"));
		assertEquals("20", Device.read(Device.CPU + "conservative/down_threshold"));
		assertEquals("1", Device.read(Device.CPU + "conservative/ignore_nice_load"));
		assertEquals("5", Device.read(Device.CPU + "conservative/freq_step"));

		// The interactive tunables live under the shared cpufreq/interactive directory, not under
		// cpu0. The "x" typed for min sample rate is skipped, and this does not stop the valid 50
		// from being written and saved.
		Device.write(Device.CPU + "scaling_governor", "interactive");
		AdvancedActivity interactive = Robolectric.setupActivity(AdvancedActivity.class);
		assertEquals("85", text(interactive, R.id.eGoMaxspeedLoad));
		type(interactive, R.id.eMinSampleRate, "x");
		type(interactive, R.id.eGoMaxspeedLoad, "50");
		interactive.findViewById(R.id.btnAdvApply).performClick();
		assertTrue(Launch.until(() -> interactive.applyButton.isEnabled()));
		assertEquals("50", Device.read("sys/devices/system/cpu/cpufreq/interactive/go_maxspeed_load"));
		assertEquals(50, setting().getInt("iGoMaxspeedLoad", -1));

		// For a governor the screen has no tunables for, both the tunable rows and the boot row
		// are hidden.
		Device.write(Device.CPU + "scaling_governor", "performance");
		AdvancedActivity unknown = Robolectric.setupActivity(AdvancedActivity.class);
		assertEquals(View.GONE, visibility(unknown, R.id.lSamplingRate));
		assertEquals(View.GONE, visibility(unknown, R.id.lAdvBoot));
	}

	@Test
	public void gpuButtonOpensTheTableEditorOnlyWhenTheTableFitsTheFrequencies() throws Exception {
		AdvancedActivity adv = Robolectric.setupActivity(AdvancedActivity.class);
		// Loads the frequency list into the cache that Device.fresh cleared. The copied gpu_table
		// has seven rows, one per frequency, and opens the table editor, while a two-row table
		// opens the three-slot editor instead.
		CpuTuner.getFreqs(true);
		adv.findViewById(R.id.btn_gpu).performClick();
		assertTrue(Launch.started(adv, AdvancedCGPUActivity.class));
		Device.write(GPU + "gpu_table", "200 200\n100 100");
		adv.findViewById(R.id.btn_gpu).performClick();
		assertTrue(Launch.started(adv, AdvancedGPUActivity.class));
	}

	@Test
	public void threeSlotGpuEditorWritesClocksAndVoltages() throws Exception {
		AdvancedGPUActivity gpu = Robolectric.setupActivity(AdvancedGPUActivity.class);
		assertEquals("200 MHz", text(gpu, R.id.TextF1));
		assertEquals("1000 mV", text(gpu, R.id.TextV1));
		((SeekBar) gpu.findViewById(R.id.SeekF1)).setProgress(5);
		((SeekBar) gpu.findViewById(R.id.SeekV2)).setProgress(7);
		// SeekF1 at 5 sets the first clock to 267000, and SeekV2 at 7 sets the second voltage to
		// 1150000. The files hold kHz and µV (200 MHz is 200000, 1000 mV is 1000000), and the
		// saved strings hold the same text.
		gpu.findViewById(R.id.button_apply).performClick();
		assertTrue(Launch.until(() -> gpu.applyButton.isEnabled()));
		assertEquals("267000 267000 400000", Device.read(GPU + "gpu_clock"));
		assertEquals("1000000 1150000 1200000", Device.read(GPU + "gpu_uv"));
		assertEquals("267000 267000 400000", setting().getString("GPU_FREQ", ""));
		assertEquals("1000000 1150000 1200000", setting().getString("GPU_UV", ""));
		gpu.findViewById(R.id.cbAdvBoot).performClick();
		assertTrue(setting().getBoolean("advGPUBoot", false));
		// Cancel only closes the screen.
		gpu.findViewById(R.id.button_cancel).performClick();
		assertTrue(gpu.isFinishing());

		// A one-step gpu_clock in the "step0: ..." form switches the screen from the linearNormal
		// layout to linearLow. With no gpu_clock file at all, the screen shows the no_gpu view.
		Device.write(GPU + "gpu_clock", "step0: 200000");
		AdvancedGPUActivity one = Robolectric.setupActivity(AdvancedGPUActivity.class);
		assertEquals(View.GONE, visibility(one, R.id.linearNormal));
		assertEquals(View.VISIBLE, visibility(one, R.id.linearLow));
		Device.delete(GPU + "gpu_clock");
		AdvancedGPUActivity none = Robolectric.setupActivity(AdvancedGPUActivity.class);
		assertEquals(View.VISIBLE, visibility(none, R.id.no_gpu));
	}

	@Test
	public void gpuTableEditorChangesARowAndWritesTheTable() throws Exception {
		// Fills the frequency cache first, as the GPU button test does.
		CpuTuner.getFreqs(true);
		AdvancedCGPUActivity table = Robolectric.setupActivity(AdvancedCGPUActivity.class);
		ListView list = (ListView) table.findViewById(R.id.ListViewFV);
		assertEquals(7, table.adapter.getCount());
		// List position 3 edits adapter row 2, the third line of the table, as the later
		// getView(2) and the written table show.
		list.performItemClick(null, 3, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(20);
		// The dialog shows the row's 200 MHz base plus the seek offset: 200 + 20 = 220 MHz.
		assertEquals("(200 + 20) 220 MHz", ((TextView) dialog.findViewById(R.id.summary)).getText().toString());
		confirm();
		// After confirm, the edited row's current value is drawn in greenColor; nothing is written
		// until apply.
		TextView current = (TextView) table.adapter.getView(2, null, list).findViewById(R.id.uv_cur);
		assertEquals(table.greenColor, current.getCurrentTextColor());
		table.findViewById(R.id.button_apply).performClick();
		assertTrue(Launch.until(() -> table.applyButton.isEnabled()));
		// The file holds one row per line, with the two numbers separated by a space; only the
		// third row's second number changed, from 200 to 220.
		assertEquals("267 267\n267 267\n200 220\n200 200\n160 160\n133 133\n100 100", Device.read(GPU + "gpu_table"));
		// The saved copy joins the same rows with "|" instead of newlines.
		assertEquals("267 267|267 267|200 220|200 200|160 160|133 133|100 100", setting().getString("GPU_TABLE", ""));
	}

	@Test
	public void uvTabLowersAVoltageByStepsAndWritesTheTables() throws Exception {
		// The UV screen is the tab tagged advanced_uv, and its rows load after the screen is
		// built, so the test waits for the adapter.
		AdvancedUVActivity uv = Launch.openTab(Launch.tabScreen(), "advanced_uv", AdvancedUVActivity.class).get();
		assertTrue(Launch.until(() -> uv.listView.getAdapter() != null));
		// Each row map holds the label under TITLE and the current millivolts under CUR. The
		// adapter keeps the same map object, so this reference shows later edits.
		Map row = (Map) uv.adapter.getItem(0);
		assertEquals("1190.4 MHz", row.get("TITLE"));
		assertEquals("1225", row.get("CUR"));
		// List position 1 edits row 0, and choice 3 of the step dialog takes it from 1225 to 1200
		// mV.
		uv.listView.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("1200", row.get("CUR"));
		TextView current = (TextView) uv.adapter.getView(0, null, uv.listView).findViewById(R.id.uv_cur);
		assertEquals(uv.advGreenColor, current.getCurrentTextColor());
		uv.findViewById(R.id.btnAdvApply).performClick();
		assertTrue(Launch.until(() -> uv.applyButton.isEnabled()));
		// Each UV entry is the second column minus the third in frequency_voltage_table: 1275 −
		// 1200 = 75 for 1190400, and 1250 − 1200 = 50 for 1113600.
		assertEquals("75 50 25 25 0 0 0", Device.read(Device.CPU + "UV_mV_table"));
		assertTrue(Device.read(Device.CPU + "frequency_voltage_table").startsWith("1190400 1275 1200\n1113600 1250 1200\n"));
		assertEquals("75 50 25 25 0 0 0", setting().getString("UV_table", ""));
		uv.findViewById(R.id.cbAdvBoot).performClick();
		assertTrue(setting().getBoolean("advUVBoot", false));
		// The system-info button starts InfoActivity, found by draining the recorded starts.
		uv.findViewById(R.id.btn_sysinfo).performClick();
		assertTrue(Launch.started(uv, InfoActivity.class));
	}

	@Test
	public void svsTabEditsTheTappedRowAndWritesIt() throws Exception {
		AdvancedSVSActivity svs = Robolectric.setupActivity(AdvancedSVSActivity.class);
		// The SVS rows also load after the screen is built, so the test waits for the adapter.
		assertTrue(Launch.until(() -> svs.listView.getAdapter() != null));
		// Position 1 opens row 0, whose dialog shows its current 950 mV; seek progress 10 makes it
		// 1000 once confirmed.
		svs.listView.performItemClick(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("950 mV", ((TextView) dialog.findViewById(R.id.summary)).getText().toString());
		((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(10);
		confirm();
		assertEquals("1000", ((Map) svs.adapter.getItem(0)).get("CUR"));
		// Position 7 opens row 6 at 1225 mV; its dialog is left unconfirmed, so that row stays
		// unchanged.
		svs.listView.performItemClick(null, 7, 0);
		assertEquals("1225 mV", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.summary)).getText().toString());

		svs.findViewById(R.id.btnAdvApply).performClick();
		assertTrue(Launch.until(() -> svs.applyButton.isEnabled()));
		// Only the edited row is written, as frequency in kHz and voltage in µV (245000, and 1000
		// mV × 1000 = 1000000); the same line also goes to the app's svs_values file.
		assertEquals("245000 1000000", Device.read(VDD));
		assertEquals("245000 1000000", Device.read("data/data/com.obmedor.CpuMaster/svs_values"));
		svs.findViewById(R.id.cbAdvBoot).performClick();
		assertTrue(setting().getBoolean("advSVSBoot", false));
	}
}
