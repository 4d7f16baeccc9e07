/*
 * Keeps the governor and the min/max frequency written through JNILIB in line with numbered
 * profiles read from preferences. onStart loads which profiles are enabled, registers
 * ProfileScreenReceiver for screen and battery broadcasts, and sets an alarm whose broadcast,
 * through CMProfileAlarmReceiver, starts the service again to renew both.
 * ProfilePhoneStateListener watches call state. Each package-visible apply method checks
 * currentProfile to decide whether it may take over, records its number, starts safe mode through
 * CMSafeService, writes the values, then broadcasts updateIntent and shows a notification.
 * applyDefaultProfile restores the saved "Setting" values when nothing is enabled or an active
 * profile was switched off.
 */
package com.obmedor.CpuMaster;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;

//  Service for setting profiles
public class CMProfileService extends Service {
	private BroadcastReceiver screenReceiver = null;
	private PhoneStateListener callListener = null;
	// Intent for sending states to UI
	private final Intent updateIntent = new Intent();

	private boolean screenOffEnabled = false;
	private boolean chargingEnabled = false;
	private boolean inCallEnabled = false;
	boolean batteryEnabled = false;
	boolean tempEnabled = false;
	Timer timer = null;
	/**
	 * Minutes until the next alarm; scheduleAlarm overwrites it, so after the charging profile
	 * passes 3, every later rescheduleAlarm also uses 3 until another value is passed.
	 */
	private int alarmMinutes = 30;
	/**
	 * True once onStart has set up the receiver and alarm for enabled profiles; while true, an
	 * alarm-driven start skips reloading preferences.
	 */
	private boolean profileActive = false;
	/**
	 * Profile now applied: -1 none yet, 0 default, 1 charging, 2 screen off, 3 in call, 4 battery,
	 * 5 temperature. The apply methods use it both to skip reapplying and to rank profiles: in
	 * call beats all, then charging, temperature, battery and screen off.
	 */
	int currentProfile = -1;
	/**
	 * showNotify gates every notification; cleanNotify makes showNotification schedule
	 * ProfileAlarmTask 5 seconds later.
	 */
	boolean showNotify = true;
	boolean cleanNotify = false;

	Context appContext = null;

	private final ServiceProfileStub binder = new ProfileServiceBinder(
			this);

	private void showNotification(int stringId) {
		if (showNotify) {
			try {
				// Any pending task from an earlier notification is cancelled, so at most one timer
				// is live.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// show notification
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon_notify, "", System.currentTimeMillis());
				notification.tickerText = getString(stringId);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// intent used when the notification is clicked
				Intent notificationIntent = new Intent(this, CpuMaster.class);
				// Needed because the activity is launched from a service, outside any activity's
				// task.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
				notification.setLatestEventInfo(this, getString(R.string.app_name), getString(stringId), contentIntent);
				// The fixed id 16 makes each profile notice replace the previous one instead of
				// stacking.
				notificationManager.notify(16, notification);

				// setup clean up notification if enabled
				if (cleanNotify) {
					timer = new Timer();
					timer.schedule(new ProfileAlarmTask(this), 5000);
				}
				// update widget
				Widget.updateWidgets(getApplicationContext(), -1, -1, -1, -1);
			} catch (Exception ex) {
			}
		}
	}

	public static boolean isServiceRunning(Context context) {
		try {

			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Checks at most 100 running services against this package's CMProfileService class
			// name; any failure counts as not running.
			List<ActivityManager.RunningServiceInfo> runningService = manager.getRunningServices(100);
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().equals(context.getPackageName() + ".CMProfileService")) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	// register broadcast receiver for ACTION_SCREEN_ON/OFF and ACTION_BATTERY_CHANGED
	private void registerScreenReceiver() {
		try {
			// The earlier receiver is dropped first so repeated calls don't stack receivers; a
			// failing unregister is ignored and a new receiver is still registered.
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
		} catch (Exception ex) {
		}
		try {
			IntentFilter statusFilter = new IntentFilter();
			statusFilter.addAction(Intent.ACTION_SCREEN_ON);
			statusFilter.addAction(Intent.ACTION_SCREEN_OFF);
			// ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the latest battery state
			// right after registering.
			statusFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			screenReceiver = new ProfileScreenReceiver(this);
			registerReceiver(screenReceiver, statusFilter);
		} catch (Exception ex) {
		}
	}

	// setup a new alarm with the supplied interval in minutes
	final void scheduleAlarm(int interval) {
		try {
			alarmMinutes = interval;
			Intent intent = new Intent("com.obmedor.CpuMaster.ALARM_ALERT");
			// Same action and request code 0 as in cancelAlarm, and FLAG_UPDATE_CURRENT reuses the
			// PendingIntent, so a new alarm replaces the pending one rather than adding a second.
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.MINUTE, alarmMinutes);
			// RTC fires at a wall-clock time without waking the device; an interval of 3 sets it
			// three minutes from now.
			am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
		} catch (Exception ex) {
		}
	}

	// Apply the settings for the charging profile if it has been enabled
	final void applyChargingProfile() {
		if (chargingEnabled) {
			// Charging takes over any profile except itself and the in-call profile.
			if (currentProfile != 1 && currentProfile != 3) {
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					String key = prefs.getString("on_charging_governors", "");
					String max = prefs.getString("on_charging_max", "");
					String min = prefs.getString("on_charging_min", "");

					// Safe mode starts before any value is written, and currentProfile is set
					// before the writes, so a failing JNILIB call still leaves the profile
					// recorded.
					CMSafeService.startSafeMode(getApplicationContext());
					currentProfile = 1;

					// An empty or one-character governor key leaves the governor alone; the max
					// and min strings are passed on in every case.
					if (key.length() > 1 && !key.contentEquals(JNILIB.getCurGove())) {
						JNILIB.writeGovernor(key);
					}
					JNILIB.setMaxFrequencyFromString(max);
					JNILIB.setMinFrequencyFromString(min);

					sendBroadcast(updateIntent);
					// Only this profile shortens the alarm, to 3 minutes, and that interval then
					// sticks for later reschedules.
					scheduleAlarm(3);
					showNotification(R.string.proflie_charging_notify);

				} catch (Exception ex) {
				}
			}
		}
	}

	// Apply the settings for the in call profile if it has been enabled
	final void applyInCallProfile() {
		// The in-call profile overrides every other profile and is skipped only when already
		// active; unlike charging it leaves the alarm interval unchanged.
		if (inCallEnabled && currentProfile != 3) {
			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				String key = prefs.getString("on_in_call_governors", "");
				String max = prefs.getString("on_in_call_max", "");
				String min = prefs.getString("on_in_call_min", "");

				CMSafeService.startSafeMode(getApplicationContext());
				currentProfile = 3;

				if (key.length() > 1 && !key.contentEquals(JNILIB.getCurGove())) {
					JNILIB.writeGovernor(key);
				}
				JNILIB.setMaxFrequencyFromString(max);
				JNILIB.setMinFrequencyFromString(min);

				sendBroadcast(updateIntent);
				showNotification(R.string.proflie_incall_notify);
			} catch (Exception ex) {
			}
		}
	}

	// Apply the settings for the screen off profile if it has been enabled
	final void applyScreenOffProfile() {
		if (screenOffEnabled) {
			// Only replaces the default profile or the no-profile state; any other active profile
			// keeps priority.
			if (currentProfile == 0 || currentProfile == -1) {
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					String key = prefs.getString("on_screen_off_governors", "");
					String max = prefs.getString("on_screen_off_max", "");
					String min = prefs.getString("on_screen_off_min", "");

					CMSafeService.startSafeMode(getApplicationContext());
					currentProfile = 2;

					if (key.length() > 1 && !key.contentEquals(JNILIB.getCurGove())) {
						JNILIB.writeGovernor(key);
					}
					JNILIB.setMaxFrequencyFromString(max);
					JNILIB.setMinFrequencyFromString(min);
					sendBroadcast(updateIntent);
					showNotification(R.string.proflie_screen_off_notify);
				} catch (Exception ex) {
				}
			}
		}
	}

	// Apply the settings for the battery profile if it has been enabled
	final void applyBatteryProfile() {
		if (batteryEnabled) {
			// Replaces default, screen off or nothing; charging, in call and temperature keep
			// priority.
			if (currentProfile == 0 || currentProfile == 2 || currentProfile == -1) {
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					String key = prefs.getString("on_battery_governors", "");
					String max = prefs.getString("on_battery_max", "");
					String min = prefs.getString("on_battery_min", "");

					CMSafeService.startSafeMode(getApplicationContext());
					currentProfile = 4;

					if (key.length() > 1 && !key.contentEquals(JNILIB.getCurGove())) {
						JNILIB.writeGovernor(key);
					}
					JNILIB.setMaxFrequencyFromString(max);
					JNILIB.setMinFrequencyFromString(min);

					sendBroadcast(updateIntent);
					showNotification(R.string.proflie_battery_notify);
				} catch (Exception ex) {
				}
			}
		}
	}

	// Apply the settings for the temperature profile if it has been enabled
	final void applyTempProfile() {
		if (tempEnabled) {
			// Replaces default, screen off, battery or nothing; skipped while charging or in a
			// call.
			if (currentProfile != 5 && currentProfile != 1 && currentProfile != 3) {
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					String key = prefs.getString("on_temp_governors", "");
					String max = prefs.getString("on_temp_max", "");
					String min = prefs.getString("on_temp_min", "");

					CMSafeService.startSafeMode(getApplicationContext());
					currentProfile = 5;
					if (key.length() > 1 && !key.contentEquals(JNILIB.getCurGove())) {
						JNILIB.writeGovernor(key);
					}
					JNILIB.setMaxFrequencyFromString(max);
					JNILIB.setMinFrequencyFromString(min);
					sendBroadcast(updateIntent);
					showNotification(R.string.proflie_temp_notify);
				} catch (Exception ex) {
				}
			}
		}
	}

	// Apply the default profile
	private void applyDefaultProfile() {
		// check if current profile is default
		if (currentProfile != 0) {
			try {
				// Set before the writes, so a failure part-way still counts as default and later
				// calls won't retry.
				currentProfile = 0;
				// Reads the app's private "Setting" file rather than the profile preferences;
				// missing frequencies read as 0 and are passed to JNILIB as they are.
				SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
				int min = prefs.getInt("minFreq", 0);
				int max = prefs.getInt("maxFreq", 0);
				String key = prefs.getString("governor", "");

				CMSafeService.startSafeMode(getApplicationContext());
				String curGove = JNILIB.getCurGove();

				// The governor is written only when the current one reads as longer than one
				// character, a saved one exists and the two differ.
				if (curGove.length() > 1 && key.length() >= 1 && !key.contentEquals(curGove)) {
					JNILIB.writeGovernor(key);
				}
				JNILIB.setMaxFrequency(max);
				JNILIB.setMinFrequency(min);

				sendBroadcast(updateIntent);
				showNotification(R.string.proflie_default_notify);
			} catch (Exception ex) {
			}
		}
	}

	// enable the default profile and reregister the screen receiver
	final void resetProfile() {
		// Default first, then a fresh screen receiver replaces the old one.
		applyDefaultProfile();
		registerScreenReceiver();
	}

	// setup a new alarm with the pre-determined interval
	private void rescheduleAlarm() {
		// Reuses the last interval passed to scheduleAlarm, 30 minutes until one is passed.
		scheduleAlarm(alarmMinutes);
	}

	// turn off the alarm
	public void cancelAlarm() {
		// Must match scheduleAlarm's action, request code and context so AlarmManager finds and
		// cancels that alarm.
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("com.obmedor.CpuMaster.ALARM_ALERT"), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// setup the broadcast intent and listen for call state changes
			appContext = getApplicationContext();
			// -1 marks no profile applied yet, which lets screen off, battery and temperature
			// apply and lets the default profile apply.
			currentProfile = -1;
			// The action is set here, before any apply method can broadcast updateIntent.
			updateIntent.setAction("com.obmedor.CpuMaster.CMPROFILE_ACTION_CHANGE");
			TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// Kept in callListener so onDestroy can unregister the same object with LISTEN_NONE.
			callListener = new ProfilePhoneStateListener(this);
			mgr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The alarm, call listener and receiver are released before super.onDestroy, which
			// sits inside the same try after them.
			cancelAlarm();
			if (callListener != null) {
				((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
			}
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			// Cleared so the next start rereads preferences instead of taking the alarm-only path.
			profileActive = false;
			super.onDestroy();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// check if profile service is active and we are being called by alarm
			if (profileActive) {
				try {
					String action = intent.getAction();
					if (action != null && action.equals("com.obmedor.CpuMaster.CMPROFILE_ACTION_UPDATE")) {
						registerScreenReceiver();
						rescheduleAlarm();
						return;
					}
				} catch (Exception e) {
				}
			}

			// Any other start rereads which profiles are enabled and the notification settings.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			screenOffEnabled = prefs.getBoolean("on_screen_off", false);
			chargingEnabled = prefs.getBoolean("on_charging", false);
			inCallEnabled = prefs.getBoolean("on_in_call", false);
			batteryEnabled = prefs.getBoolean("on_battery", false);
			tempEnabled = prefs.getBoolean("on_temp", false);
			showNotify = prefs.getBoolean("show_profile_notify", true);
			cleanNotify = prefs.getBoolean("clean_profile_notify", false);

			// stop the service if no profile is enabled
			if (!chargingEnabled && !screenOffEnabled && !batteryEnabled && !tempEnabled && !inCallEnabled) {
				// With nothing enabled the saved default is restored and the service stops itself.
				applyDefaultProfile();
				stopSelf();
			} else {

				// check if correct profiles are active if not apply default
				if ((!tempEnabled && currentProfile == 5) || (!batteryEnabled && currentProfile == 4) || (!chargingEnabled && currentProfile == 1)
						|| (!inCallEnabled && currentProfile == 3)) {
					applyDefaultProfile();
				}

				registerScreenReceiver();
				rescheduleAlarm();
				// Set last, after receiver and alarm exist, so the next alarm start takes the
				// short path.
				profileActive = true;
			}
		} catch (Exception ex) {
		}
	}

}
