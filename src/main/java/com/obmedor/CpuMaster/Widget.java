package com.obmedor.CpuMaster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * Provider for the full widget. Its static methods also refresh the mini, temperature and level
 * widgets.
 */
public class Widget extends AppWidgetProvider
{
  public static int displayMode = 0;

  /**
   * Counts full, mini, temperature and level widgets. On failure it
   * returns whatever was counted up to that point.
   */
  public static int countWidgets(Context paramContext)
  {
    int i = 0;
    try
    {
      AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(paramContext);
      ComponentName localComponentName1 = new ComponentName(paramContext, Widget.class);
      ComponentName localComponentName2 = new ComponentName(paramContext, WidgetMini.class);
      ComponentName localComponentName3 = new ComponentName(paramContext, WidgetTemp.class);
      ComponentName localComponentName4 = new ComponentName(paramContext, WidgetLevel.class);
      int[] arrayOfInt1 = localAppWidgetManager.getAppWidgetIds(localComponentName1);
      if (arrayOfInt1 != null)
        i = 0 + arrayOfInt1.length;
      int[] arrayOfInt2 = localAppWidgetManager.getAppWidgetIds(localComponentName2);
      if (arrayOfInt2 != null)
        i += arrayOfInt2.length;
      int[] arrayOfInt3 = localAppWidgetManager.getAppWidgetIds(localComponentName3);
      if (arrayOfInt3 != null)
        i += arrayOfInt3.length;
      int[] arrayOfInt4 = localAppWidgetManager.getAppWidgetIds(localComponentName4);
      if (arrayOfInt4 != null)
        i += arrayOfInt4.length;
    }
    catch (Exception localException)
    {
    }
    return i;
  }

  /**
   * Reads the current frequency in kHz and tries the second source when the first gives 0 or less.
   * Returns "?" on an exception.
   */
  private static String getCpuFreqText()
  {
    String localObject;
    try
    {
      localObject = "";
      int m = JNILIB.getCurFreq();
      if (m <= 0)
        m = JNILIB.getCurFreq2();
      if (m <= 0)
      {
        // No frequency available: fall back to the BogoMIPS line of /proc/cpuinfo
        FileInputStream localFileInputStream = new FileInputStream("/proc/cpuinfo");
        InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream);
        LineNumberReader localLineNumberReader = new LineNumberReader(localInputStreamReader);
        // Reads at most 99 lines and takes the text after the first colon. Empty text comes back
        // if no line matches.
        for (int i = 1; i < 100; i++)
        {
          String str = localLineNumberReader.readLine();
          if (str == null)
            break;
          if (str.indexOf("BogoMIPS") > -1)
          {
            localObject = new StringBuilder(String.valueOf(str.substring(1 + str.indexOf(":"), str.length()).trim())).append("\n").append("MHz").toString();
            break;
          }
        }
        localLineNumberReader.close();
        return localObject;
      }
      // Non-round values show two rounded decimals. For example, 245760 gives (245760 + 5) / 10 =
      // 24576, shown as 245.76. 1000000 gives 1000.
      if (m % 1000 != 0)
      {
        int n = (m + 5) / 10;
        localObject = new StringBuilder(String.valueOf(n / 100.0F)).append("\n").append("MHz").toString();
      }
      else
      {
        localObject = new StringBuilder(String.valueOf(m / 1000)).append("\nMHz").toString();
      }
    }
    catch (Exception localException)
    {
      localObject = "?";
    }
    return localObject;
  }

  /**
   * paramInt3 picks the status line: 0 discharging, 1 charging, 2 charged, anything else none. For
   * example, 80, 45, 1 gives "80% 45%" followed by the charging text.
   */
  private static String getBatteryLevelText(Context paramContext, int paramInt1, int paramInt2, int paramInt3)
  {
    String str1 = "?";
    try
    {
      String str2 = "";
      if (paramInt3 == 0)
        str2 = "\n" + paramContext.getString(R.string.discharging);
      else if (paramInt3 == 1)
        str2 = "\n" + paramContext.getString(R.string.charging);
      else if (paramInt3 == 2)
        str2 = "\n" + paramContext.getString(R.string.charged);
      int i = JNILIB.getBatteryLevel();
      // The native reading wins. The passed level is used only when the native one is 0 or less.
      if ((i <= 0) && (paramInt1 > 0))
        i = paramInt1;
      String str3 = i + "%";
      if (paramInt2 >= 0)
        str3 = str3 + " " + paramInt2 + "%";
      str1 = str3 + str2;
    }
    catch (Exception localException)
    {
    }
    return str1;
  }

  /**
   * The temperature is in tenths of a degree C. For example, 312 gives 31.2 C, and (int)(0.5 + 320
   * + 561.6) = 882 gives 88.2 F. displayMode 1 shows Celsius only, 2 shows Fahrenheit only, and
   * any other value shows both.
   */
  private static String getBatteryTempText(String paramString, int paramInt)
  {
    String str1 = "?";
    try
    {
      int i = JNILIB.getBatteryTemp();
      if ((i <= 0) && (paramInt > 0))
        i = paramInt;
      double d1 = i / 10.0D;
      double d2 = (int)(0.5D + (320.0D + 1.8D * i)) / 10.0D;
      String str2 = d1 + paramString + "C";
      String str3 = d2 + paramString + "F";
      if (displayMode == 1)
      {
        str1 = d1 + "\n" + paramString + "C";
        return str1;
      }
      if (displayMode == 2)
      {
        str1 = d2 + "\n" + paramString + "F";
        return str1;
      }
      str1 = str2 + "\n" + str3;
      return str1;
    }
    catch (Exception localException)
    {
    }
    return str1;
  }

  /**
   * A negative level or temperature leaves that text null, so those widget views are not set. A
   * non-negative paramInt2 selects the battery3 image. Nothing happens unless at least one widget
   * exists.
   */
  public static void updateWidgets(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    try
    {
      AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(paramContext);
      ComponentName localComponentName1 = new ComponentName(paramContext, Widget.class);
      ComponentName localComponentName2 = new ComponentName(paramContext, WidgetMini.class);
      ComponentName localComponentName3 = new ComponentName(paramContext, WidgetTemp.class);
      ComponentName localComponentName4 = new ComponentName(paramContext, WidgetLevel.class);
      int[] arrayOfInt1 = localAppWidgetManager.getAppWidgetIds(localComponentName1);
      int j;
      if (arrayOfInt1 != null)
        j = arrayOfInt1.length;
      else
        j = 0;
      int[] arrayOfInt2 = localAppWidgetManager.getAppWidgetIds(localComponentName2);
      int k;
      if (arrayOfInt2 != null)
        k = arrayOfInt2.length;
      else
        k = 0;
      int[] arrayOfInt3 = localAppWidgetManager.getAppWidgetIds(localComponentName3);
      int m;
      if (arrayOfInt3 != null)
        m = arrayOfInt3.length;
      else
        m = 0;
      int[] arrayOfInt4 = localAppWidgetManager.getAppWidgetIds(localComponentName4);
      int n;
      if (arrayOfInt4 != null)
        n = arrayOfInt4.length;
      else
        n = 0;
      if (j + k + m + n > 0)
      {
        // The clear-top flag brings back an existing CMinActivity instead of stacking another one.
        PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, 0, new Intent(paramContext, CMinActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
        String str1 = paramContext.getPackageName();
        String str4 = null;
        String str5 = null;
        String str2 = "";
        int i3 = R.drawable.battery2;
        if (paramInt2 >= 0)
          i3 = R.drawable.battery3;
        // Each text is built only when a widget that shows it is present.
        if ((j > 0) || (k > 0))
          str2 = getCpuFreqText();
        if ((paramInt3 >= 0) && ((j > 0) || (m > 0)))
          str4 = getBatteryTempText(paramContext.getString(R.string.info_temp), paramInt3);
        if ((paramInt1 >= 0) && ((j > 0) || (n > 0)))
          str5 = getBatteryLevelText(paramContext, paramInt1, paramInt2, paramInt4);
        if (j > 0)
          updateMainWidget(str1, localAppWidgetManager, localComponentName1, localPendingIntent, i3, str2, str5, str4);
        if (k > 0)
          updateMiniWidget(str1, localAppWidgetManager, localComponentName2, localPendingIntent, str2);
        if (m > 0)
          updateTempWidget(str1, localAppWidgetManager, localComponentName3, localPendingIntent, str4);
        if (n > 0)
          updateLevelWidget(str1, localAppWidgetManager, localComponentName4, localPendingIntent, i3, str5);
      }
    }
    catch (Exception localException)
    {
    }
  }

  private static void updateLevelWidget(String paramString1, AppWidgetManager paramAppWidgetManager, ComponentName paramComponentName, PendingIntent paramPendingIntent, int paramInt, String paramString2)
  {
    try
    {
      RemoteViews localRemoteViews = new RemoteViews(paramString1, R.layout.widget_level);
      if (paramString2 != null)
      {
        localRemoteViews.setImageViewResource(R.id.widget_battery_img, paramInt);
        localRemoteViews.setTextViewText(R.id.widget_battery_level, paramString2);
      }
      localRemoteViews.setOnClickPendingIntent(R.id.widget_all, paramPendingIntent);
      paramAppWidgetManager.updateAppWidget(paramComponentName, localRemoteViews);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  private static void updateMainWidget(String paramString1, AppWidgetManager paramAppWidgetManager, ComponentName paramComponentName, PendingIntent paramPendingIntent, int paramInt, String paramString2, String paramString3, String paramString4)
  {
    try
    {
      RemoteViews localRemoteViews = new RemoteViews(paramString1, R.layout.widget);
      localRemoteViews.setTextViewText(R.id.widget_cpu, paramString2);
      if (paramString4 != null)
        localRemoteViews.setTextViewText(R.id.widget_battery_temp, paramString4);
      if (paramString3 != null)
      {
        localRemoteViews.setImageViewResource(R.id.widget_battery_img, paramInt);
        localRemoteViews.setTextViewText(R.id.widget_battery_level, paramString3);
      }
      localRemoteViews.setOnClickPendingIntent(R.id.widget_all, paramPendingIntent);
      try
      {
        // Delays the calling thread by 333 ms on every full-widget update.
        Thread.sleep(333L);
      }
      catch (Exception localException3)
      {
      }
      paramAppWidgetManager.updateAppWidget(paramComponentName, localRemoteViews);
    }
    catch (Exception localException1)
    {
    }
  }

  private static void updateMiniWidget(String paramString1, AppWidgetManager paramAppWidgetManager, ComponentName paramComponentName, PendingIntent paramPendingIntent, String paramString2)
  {
    try
    {
      RemoteViews localRemoteViews = new RemoteViews(paramString1, R.layout.widget_min);
      localRemoteViews.setTextViewText(R.id.widget_cpu, paramString2);
      localRemoteViews.setOnClickPendingIntent(R.id.widget_all, paramPendingIntent);
      paramAppWidgetManager.updateAppWidget(paramComponentName, localRemoteViews);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  private static void updateTempWidget(String paramString1, AppWidgetManager paramAppWidgetManager, ComponentName paramComponentName, PendingIntent paramPendingIntent, String paramString2)
  {
    try
    {
      RemoteViews localRemoteViews = new RemoteViews(paramString1, R.layout.widget_temp);
      if (paramString2 != null)
        localRemoteViews.setTextViewText(R.id.widget_battery_temp, paramString2);
      localRemoteViews.setOnClickPendingIntent(R.id.widget_all, paramPendingIntent);
      paramAppWidgetManager.updateAppWidget(paramComponentName, localRemoteViews);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      String str = paramIntent.getAction();
      if ((str.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) || (str.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)))
      {
        paramContext.startService(new Intent("com.obmedor.CpuMaster.START_UPDATE", null, paramContext, CMService.class));
      }
      else if (str.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
      {
        // Sent on every deletion, even when other widgets remain.
        paramContext.startService(new Intent("com.obmedor.CpuMaster.STOP_UPDATE", null, paramContext, CMService.class));
      }
      // The broadcast is still passed on so the usual provider callbacks run.
      super.onReceive(paramContext, paramIntent);
    }
    catch (Exception localException)
    {
    }
  }
}
