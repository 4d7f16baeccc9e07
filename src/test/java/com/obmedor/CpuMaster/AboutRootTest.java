/*
 * Checks the about screen's title and OK button, and checks that the root guide's OK button opens
 * a browser page picked by the locale. guideFor changes the locale on the live resource
 * configuration before clicking, so the page is chosen from that locale at click time.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The root guide and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutRootTest {
	@Test
	public void aboutShowsNameAndVersionAndOkCloses() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("CpuMaster v1.0", about.getTitle().toString());
		about.findViewById(R.id.button_ok).performClick();
		assertTrue(about.isFinishing());
	}

	private String guideFor(Locale locale) {
		RootActivity root = Robolectric.setupActivity(RootActivity.class);
		Configuration config = root.getResources().getConfiguration();
		// Changes the shared Configuration object in place, so the click handler sees the new
		// locale when it reads the resources.
		config.locale = locale;
		root.findViewById(R.id.button_ok).performClick();
		assertTrue(root.isFinishing());
		Intent browser = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		return browser.getDataString();
	}

	@Test
	public void rootGuideOpensThePageForTheLocale() {
		assertEquals("http://www.deviceguide.example/wap/phone.htm", guideFor(Locale.US));
		assertEquals("http://www.phoneguide.example/wap/phonechs.htm", guideFor(Locale.CHINA));
		assertEquals("http://www.phoneguide.example/wap/phonecht.htm", guideFor(Locale.TAIWAN));
		// Hong Kong Chinese gets the same page as Taiwan, not the one for China.
		assertEquals("http://www.phoneguide.example/wap/phonecht.htm", guideFor(new Locale("zh", "HK")));
	}
}
