/*
 * Checks the update flow begun with the tab screen: the version in the XML written under
 * Device.UPDATES is compared with the app's, and the outcome is either an UpdateActivity start
 * with the show_update_dialog action or a toast. startAndAnswer() waits for one of these and keeps
 * the dialog intent in the dialog field. Later steps build UpdateActivity from that intent and
 * press its download button.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.obmedor.Utility.update.UpdateActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check at the tab screen's start, against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Toast shown while the check runs; any other latest toast means the check has answered.
	 */
	private static final String CHECKING = "Checking for updates…";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until a started UpdateActivity is seen; JUnit makes a new instance per test, so it
	 * starts null in each.
	 */
	private Intent dialog;

	@Before
	public void setUp() throws Exception {
		Device.fresh();
		serverVersion("1.1");
	}

	private static void serverVersion(String version) throws Exception {
		// This URL is what the download opens when no store activity resolves.
		String xml = "<update><updateinfo><version>" + version + "</version>"
				+ "<url>http://updates.example/CpuMaster.apk</url></updateinfo></update>";
		Files.write(Device.UPDATES.resolve("newversion/update_CpuMaster.xml"), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the tab screen and waits for the check's answer: the update dialog or a toast. */
	private String startAndAnswer() throws Exception {
		CpuMaster master = Launch.tabScreen();
		Launch.until(() -> {
			// Drains every queued activity start and keeps the UpdateActivity one, so other starts
			// by the tab screen can't hide it.
			for (Intent next; (next = shadowOf(master).getNextStartedActivity()) != null; ) {
				if (next.getComponent().getClassName().equals(UpdateActivity.class.getName())) dialog = next;
			}
			return dialog != null || !CHECKING.equals(ShadowToast.getTextOfLatestToast());
		});
		return dialog != null ? "dialog" : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newerVersionOpensTheDialogAndDownloadOpensTheStore() throws Exception {
		assertEquals("dialog", startAndAnswer());
		assertEquals("show_update_dialog", dialog.getAction());
		Robolectric.buildActivity(UpdateActivity.class, dialog).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The 1.1 written in setUp appears in the message.
		assertEquals("CpuMaster v1.1\n\nDownload it now?", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Opening the download…", ShadowToast.getTextOfLatestToast());
		// Without activity resolution checks, the store link is the one started.
		assertEquals("market://details?id=com.obmedor.CpuMaster", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAStoreDownloadOpensTheUrl() throws Exception {
		assertEquals("dialog", startAndAnswer());
		// With checkActivities on, Robolectric throws for an intent nothing resolves, so the store
		// link fails and only the browser intent registered below can open.
		shadowOf(app).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://updates.example/CpuMaster.apk"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, dialog).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://updates.example/CpuMaster.apk", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void sameVersionNoNetworkAndCheckOffGiveNoDialog() throws Exception {
		serverVersion("1.0");
		assertEquals("CpuMaster is up to date", startAndAnswer());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_update", false).commit();
		// Clears the earlier "up to date" toast so the next answer reflects only this start.
		ShadowToast.reset();
		startAndAnswer();
		// With auto_update off, neither a dialog nor the checking toast appears.
		assertFalse(dialog != null || CHECKING.equals(ShadowToast.getTextOfLatestToast()));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_update", true).commit();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the check answers with a toast even though 1.1 is newer.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		serverVersion("1.1");
		assertEquals("No network: the update check needs a connection", startAndAnswer());
		assertFalse(dialog != null);
	}
}
