/*
 * Checks UpdateInfo.isNewerThan on pairs of version strings, each time setting only the server
 * version on a fresh UpdateInfo.
 */
package com.obmedor.Utility.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update check's rule: which server version counts as newer than the installed one. */
public class UpdateInfoTest {
	private static boolean newer(String server, String installed) {
		UpdateInfo info = new UpdateInfo();
		info.version = server;
		return info.isNewerThan(installed);
	}

	@Test
	public void versionsCompareByNumberPerPart() {
		// "1.10" beats "1.9", which a plain string comparison would get backwards.
		assertTrue(newer("1.10", "1.9"));
		assertFalse(newer("1.9", "1.10"));
		assertTrue(newer("1.0.1", "1.0"));
		assertFalse(newer("1.0", "1.0"));
		// A part that is not a number must not make the server version count as newer.
		assertFalse(newer("1.x", "1.0"));
	}
}
