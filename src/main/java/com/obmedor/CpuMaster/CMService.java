/*
 * Keeps widgets refreshed while at least one exists: onCreate reads the display mode and refresh
 * interval from preferences and starts StartUpdateThread. A START_UPDATE intent registers
 * UpdateScreenReceiver for screen on/off and starts or reschedules the shared UpdateTask, and
 * STOP_UPDATE stops the service only when no widget is left. BatteryStateReceiver is swapped in
 * through registerBatteryReceiver, and onDestroy cancels the task and unregisters both receivers.
 */
package com.obmedor.CpuMaster;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.List;

// Background service that keeps the widget updated
public class CMService extends Service {
	static boolean serviceRunning = true;
	Handler handler = null;
	UpdateTask updateTask = null;
	private BroadcastReceiver screenReceiver = null;
	BatteryStateReceiver batteryReceiver = null;
	/**
	 * Refresh period in milliseconds, 10000 until onCreate reads the preference.
	 */
	int updateInterval = 10000;
	Context appContext = null;

	private final ServiceStub binder = new UpdateServiceBinder(this);

	public static boolean isServiceRunning(Context context) {
		try {

			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Checks at most 100 running services against this package's CMService class name;
			// errors count as not running.
			List<ActivityManager.RunningServiceInfo> runningService = manager.getRunningServices(100);
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().equals(context.getPackageName() + ".CMService")) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	// register broadcast receiver for ACTION_SCREEN_ON/OFF
	private void registerScreenReceiver() {
		try {
			// The old receiver is dropped first so repeated START_UPDATE intents don't stack
			// receivers.
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
		} catch (Exception ex) {
		}
		try {
			IntentFilter statusFilter = new IntentFilter();
			statusFilter.addAction(Intent.ACTION_SCREEN_ON);
			statusFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenReceiver = new UpdateScreenReceiver(this);
			registerReceiver(screenReceiver, statusFilter);
		} catch (Exception ex) {
		}
	}

	final void registerBatteryReceiver(boolean repeat) {
		try {
			// Replaces any earlier battery receiver, so at most one is registered at a time.
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}
		} catch (Exception ex) {
		}
		try {
			IntentFilter statusFilter = new IntentFilter();
			statusFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			batteryReceiver = new BatteryStateReceiver(this);
			// The new receiver repeats only when the caller asks for it.
			batteryReceiver.setRepeat(repeat);
			registerReceiver(batteryReceiver, statusFilter);
		} catch (Exception ex) {
		}
	}

	// Starts updating the widget
	final void startUpdates() {
		try {
			// Created once and reused, so later starts reschedule the same UpdateTask instead of
			// adding another.
			if (updateTask == null) {
				updateTask = new UpdateTask(this);
			}
			Widget.updateWidgets(getApplicationContext(), 0, -1, 0, -1);
			updateTask.schedule();
		} catch (Exception ex) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// Load widget settings and start the update thread
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			appContext = getApplicationContext();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			Widget.displayMode = Integer.valueOf(prefs.getString("widght_temp_type", "0"));

			// The preference is in seconds: the default "10" gives 10000 ms; a non-numeric value
			// throws, keeping 10000 and skipping StartUpdateThread.
			updateInterval = Integer.valueOf(prefs.getString("widght_update_frequency", "10")) * 1000;

			// setup the main update task
			new StartUpdateThread(this).start();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The task's callbacks are removed from handler only when a handler was set.
			if (handler != null) {
				handler.removeCallbacks(updateTask);
			}
			if (updateTask != null) {
				updateTask.unschedule();
			}
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			super.onDestroy();

		} catch (Exception ex) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			String action = intent.getAction();
			if (action.equals("com.obmedor.CpuMaster.START_UPDATE")) {
				registerScreenReceiver();
				startUpdates();
			} else if (action.equals("com.obmedor.CpuMaster.STOP_UPDATE") && Widget.countWidgets(getApplicationContext()) < 1) {
				stopSelf();
			}
		} catch (Exception ex) {
		}
	}
}
