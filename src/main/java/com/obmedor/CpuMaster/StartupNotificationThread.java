/*
 * Runs at startup for StartupService. If show_notify is on, it posts a notification that opens
 * CpuMaster, with sound unless notify_audio is off. It then applies the CPU settings through the
 * service. When notify_clean is on, it removes the notification three seconds later. The two
 * phases sit in separate try blocks, so a failure while building the notification does not stop
 * applyCpuSettings.
 */
package com.obmedor.CpuMaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StartupNotificationThread extends Thread {
    final StartupService service;

    public StartupNotificationThread(StartupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Declared outside the first try so the second phase can reuse the manager and
        // preferences.
        NotificationManager nm = null;
        SharedPreferences prefs = null;
        Notification notifyDetails = null;
        try {
            Context context = service.getApplicationContext();
            String ns = Context.NOTIFICATION_SERVICE;
            nm = (NotificationManager) context.getSystemService(ns);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to true, so a fresh install shows the notification.
            if (prefs.getBoolean("show_notify", true)) {
                int icon = R.drawable.icon_notify;
                CharSequence tickerText = "";
                long when = System.currentTimeMillis();
                notifyDetails = new Notification(icon, tickerText, when);
                // FLAG_AUTO_CANCEL removes the notification when the user taps it.
                notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
                if (prefs.getBoolean("notify_audio", true)) {
                    notifyDetails.defaults |= Notification.DEFAULT_SOUND;
                }
                Intent intent = new Intent(context, CpuMaster.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-activity context such as a service.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                // Cancelling this id first removes any notification still posted under it before
                // the new one goes up.
                nm.cancel(258);
                // tickerText starts empty in the constructor and is filled here before the
                // notification is posted.
                tickerText = service.getString(R.string.prompt_finish);
                notifyDetails.tickerText = tickerText;
                CharSequence contentTitle = service.getString(R.string.app_name);
                CharSequence contentText = service.getString(R.string.prompt_finish);
                notifyDetails.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                nm.notify(258, notifyDetails);
            }
        } catch (Exception ex) {
        }

        try {
            // This runs even when show_notify is off.
            service.applyCpuSettings();
            // Remove the notification after a short delay
            if (prefs.getBoolean("notify_clean", true)) {
                // sleep blocks only this thread for 3000 ms. The cancel uses the same id that
                // notify used.
                sleep(3000);
                nm.cancel(258);
            }
        } catch (Exception ex) {
        }
    }
}
