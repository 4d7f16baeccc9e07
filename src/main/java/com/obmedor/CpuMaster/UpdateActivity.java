package com.obmedor.CpuMaster;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that only runs one call on start and then closes itself, showing no layout.
 */
public class UpdateActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			com.obmedor.CpuMaster.a.b.a(getApplicationContext());
		} catch (Exception e) {
			// failures are ignored; the activity closes either way
		}
        // Reached whether or not the call threw, so the activity never stays open.
        finish();
	}
}
