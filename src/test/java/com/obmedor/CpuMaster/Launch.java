/*
 * Drives start-up screens and tabs by hand under Robolectric, where started activities are only
 * recorded: each helper takes the recorded intent and builds the next activity from it. Background
 * work in the app posts to the main looper, so the waiting helpers take turns running that looper
 * and sleeping the test thread, which gives the app's threads real time. started consumes the
 * recorded starts it inspects, so later calls on the same activity see only what came after.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user does, from the launcher activity, following the activities it starts. */
public final class Launch {
	/** Runs the main looper as time passes, waiting for the app's threads, until the condition holds (5 s at most). */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		// Runs 200 rounds of 25 ms looper time plus a 25 ms sleep: about 5 s of looper time, and
		// at least 5 s of wall time, before returning false.
		for (int i = 0; i < 200; i++) {
			// idleFor moves the looper clock forward, so delayed posts that fall due within that
			// time also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) return true;
			Thread.sleep(25);
		}
		return false;
	}

	/** Runs the main looper until the activity starts another one, waiting for its threads. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// Runs only what is due now, without moving the clock; returns null after about 5 s of
			// sleeps.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(25);
		}
		return null;
	}

	/** Whether the activity has started one of this type, among all it started so far. */
	public static boolean started(Activity activity, Class<?> type) {
		// Each getNextStartedActivity call removes that intent, so this drains every recorded
		// start up to the first match. With no match it empties the list, which callers use to
		// clear old starts.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
			// Intents without a component, such as store links, are passed over.
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return true;
		}
		return false;
	}

	/** LoadingActivity, the first-run warning answered with OK or Cancel, then the screen it opens. */
	public static Intent fromLauncher(boolean acceptWarning) throws InterruptedException {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The warning is started for result, so Robolectric records it in both the
		// started-for-result list and the started list.
		if (SettingsManager.showWarning) {
			Intent warningIntent = shadowOf(loading).getNextStartedActivityForResult().intent;
			// Removing it here keeps nextStarted below from returning the warning instead of the
			// next screen.
			shadowOf(loading).getNextStartedActivity(); // the same start, in the other list
			WarningActivity warning = Robolectric.buildActivity(WarningActivity.class, warningIntent).setup().get();
			warning.findViewById(acceptWarning ? R.id.ButtonOK : R.id.ButtonCancle).performClick();
			// The code is RESULT_CANCELED for both buttons, yet OK goes on and Cancel ends the
			// launch, so LoadingActivity learns which button was pressed some other way.
			shadowOf(loading).receiveResult(warningIntent, Activity.RESULT_CANCELED, null);
			// Cancel makes LoadingActivity finish, and null tells the caller the launch ended.
			if (loading.isFinishing()) return null;
		}
		return nextStarted(loading);
	}

	/** The tab screen, from the intent that LoadingActivity starts once root is granted. */
	public static CpuMaster tabScreen() throws InterruptedException {
		Intent next = fromLauncher(true);
		// Fails when the launch ended or started something other than CpuMaster.
		assertEquals(CpuMaster.class.getName(), next == null ? null : next.getComponent().getClassName());
		return Robolectric.buildActivity(CpuMaster.class, next).setup().get();
	}

	/** The tab labels in order, as the tab screen's indicators show them. */
	public static List<String> tabs(CpuMaster master) {
		List<String> labels = new ArrayList<>();
		// Walks the tab indexes until the shadow throws IndexOutOfBoundsException past the last
		// tab, which ends the loop with the labels collected so far.
		for (int i = 0; ; i++) {
			try {
				master.getTabHost().setCurrentTab(i);
				View indicator = shadowOf(shadowOf(master.getTabHost()).getCurrentTabSpec()).getIndicatorAsView();
				labels.add(((TextView) indicator.findViewById(R.id.tab_text)).getText().toString());
			} catch (IndexOutOfBoundsException e) {
				return labels;
			}
		}
	}

	/** Opens the activity of the tab with this tag, from the intent the tab screen gives it. */
	public static <T extends Activity> ActivityController<T> openTab(CpuMaster master, String tag, Class<T> type) {
		// The content intent is what the tab host would start for that tab, and setup runs create,
		// start and resume on it.
		Intent content = shadowOf(shadowOf(master.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, content).setup();
	}
}
