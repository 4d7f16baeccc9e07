package com.obmedor.CpuMaster;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Provider for the mini widget. Widget.updateWidgets draws its views; this class only starts or
 * stops CMService.
 */
public class WidgetMini extends AppWidgetProvider
{
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      String str = paramIntent.getAction();
      if ((str.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) || (str.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)))
        paramContext.startService(new Intent("com.obmedor.CpuMaster.START_UPDATE", null, paramContext, CMService.class));
      else if (str.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
        paramContext.startService(new Intent("com.obmedor.CpuMaster.STOP_UPDATE", null, paramContext, CMService.class));
      super.onReceive(paramContext, paramIntent);
    }
    catch (Exception localException)
    {
    }
  }
}
