/*
 * Turns widget lifecycle broadcasts into commands for the update service. Enabling or updating a
 * widget sends a start-update action, deleting one sends a stop-update action, and the base
 * provider then handles the broadcast as usual.
 */
package com.obmedor.CpuMaster;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetTemp extends AppWidgetProvider {


   

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
        final String action = intent.getAction();
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED) || action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            context.startService(new Intent("com.obmedor.CpuMaster.START_UPDATE", null, context, CMService.class));
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
        	context.startService(new Intent("com.obmedor.CpuMaster.STOP_UPDATE", null, context, CMService.class));
        }
        super.onReceive(context, intent);
        } catch(Exception e) {}
    }    
}
