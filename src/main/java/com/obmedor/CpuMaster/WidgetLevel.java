/*
 * Passes the level widget's enable and update broadcasts to CMService as START_UPDATE, and its
 * delete broadcasts as STOP_UPDATE. The views themselves are drawn by Widget.updateWidgets.
 * Exceptions are swallowed.
 */
package com.obmedor.CpuMaster;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetLevel extends AppWidgetProvider
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      String action = intent.getAction();
      if ((action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) || (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)))
        context.startService(new Intent("com.obmedor.CpuMaster.START_UPDATE", null, context, CMService.class));
      else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
        context.startService(new Intent("com.obmedor.CpuMaster.STOP_UPDATE", null, context, CMService.class));
      // Called last so the base class still dispatches its lifecycle callbacks.
      super.onReceive(context, intent);
    }
    catch (Exception e)
    {
    }
  }
}
