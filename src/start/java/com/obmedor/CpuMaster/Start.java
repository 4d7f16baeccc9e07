/*
 * Runs the whole start-up under Robolectric on a freshly copied device tree, opens the main tab
 * and prints its title, tab labels and readings, then follows the update check to its end.
 * Device.fresh must come first so the cached frequency and governor lists are empty.
 * Launch.tabScreen then drives the loading and warning screens to the tab host. The update check
 * reports either through toasts or, when it finds an update, by starting UpdateActivity, which is
 * built here so that its dialog can be printed.
 */
package com.obmedor.CpuMaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.obmedor.Utility.update.UpdateActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): launches the app from its launcher activity on a fresh copy of the
 * stand-in phone, as a user would, and prints the tab screen and the update check's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		Device.fresh();
		CpuMaster master = Launch.tabScreen();
		HomeActivity home = Launch.openTab(master, "main", HomeActivity.class).get();
		System.out.println();
		System.out.println(text(master, R.id.title_name));
		System.out.println("Tabs: " + String.join(" | ", Launch.tabs(master)));
		System.out.println("Main: " + text(home, R.id.TextScaling));
		System.out.println("      " + text(home, R.id.TextMaxMin));
		System.out.println("      CPU speed " + text(home, R.id.TextCPUSpeed));

		// Printed before the looper runs again, so it shows whichever toast start-up left last.
		System.out.println("Update check: " + ShadowToast.getTextOfLatestToast());
		// Polls up to 200 times with 25 ms sleeps, about 5 s, so the check's background thread can
		// post to the main looper. The loop ends at the first of two outcomes, and if neither
		// comes, nothing more is printed.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(master).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(UpdateActivity.class.getName())) {
				Robolectric.buildActivity(UpdateActivity.class, next).setup();
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				// Blank lines between the dialog's paragraphs are joined with " / " so the answer
				// prints on one line.
				System.out.println("  " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage().toString().replace("\n\n", " / "));
				return;
			}
			// While the latest toast still starts with the check_update text, the check counts as
			// unfinished, and any other toast is taken as its final answer.
			if (!ShadowToast.getTextOfLatestToast().startsWith(master.getString(R.string.check_update))) {
				System.out.println("  " + ShadowToast.getTextOfLatestToast());
				return;
			}
			Thread.sleep(25);
		}
	}
}
