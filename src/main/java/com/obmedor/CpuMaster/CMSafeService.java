/*
 * Runs one SafeModeThread at a time around JNILIB's safe-mode calls: startSafeMode calls
 * JNILIB.setSafemode and starts this service with CMSAFE_ACTION_SET, which replaces any running
 * thread with a new one. CMSAFE_ACTION_CLEAN cancels the thread and stops the service, and
 * onDestroy then calls JNILIB.cleanSafemode.
 */
package com.obmedor.CpuMaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

// Service for Safe Mode
public class CMSafeService extends Service {
	/**
	 * Static, so the last value read in onCreate stays visible to other classes and later
	 * instances.
	 */
	static int safeModeTime = 180;// 180 by default
	private SafeModeThread safeModeThread = null;
	Context appContext = null;

	private final ServiceSafeStub binder = new SafeServiceBinder(
			this);

	// setup a new safe mode service
	public static void startSafeMode(Context context) {
		try {
			JNILIB.setSafemode();
			context.startService(new Intent("com.obmedor.CpuMaster.CMSAFE_ACTION_SET", null, context, CMSafeService.class));
		} catch (Exception ex) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			appContext = getApplicationContext();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			// A non-numeric preference throws, and safeModeTime keeps its earlier value.
			safeModeTime = Integer.valueOf(prefs.getString("key_safemode_time", "180"));
		} catch (Exception ex) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			JNILIB.cleanSafemode();
			appContext = null;
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			String action = intent.getAction();

			if (action.equals("com.obmedor.CpuMaster.CMSAFE_ACTION_SET")) {
				// Each SET cancels the running thread before starting another, so repeated calls
				// restart the wait instead of running two threads.
				if (safeModeThread != null) {
					safeModeThread.cancel();
				}
				safeModeThread = new SafeModeThread(this);
				safeModeThread.start();
			} else if (action.equals("com.obmedor.CpuMaster.CMSAFE_ACTION_CLEAN")) {
				if (safeModeThread != null) {
					safeModeThread.cancel();
				}
				stopSelf();
			}
		} catch (Exception ex) {
		}
	}
}
