/*
 * Provides the full widget and holds static helpers for all four widget kinds. updateWidgets
 * counts the instances of each kind, builds each text at most once, and pushes a RemoteViews
 * layout to every kind that has instances. onReceive turns enable, update and delete broadcasts
 * into START_UPDATE or STOP_UPDATE requests to CMService. displayMode chooses how temperatures are
 * shown.
 */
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

public class Widget extends AppWidgetProvider
{
  /**
   * 1 shows Celsius only, 2 shows Fahrenheit only, and any other value shows both.
   */
  public static int displayMode = 0;

  /**
   * Counts full, mini, temperature and level widgets. On failure it
   * returns whatever was counted up to that point.
   */
  public static int countWidgets(Context context)
  {
    int count = 0;
    try
    {
      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      int[] fullIds = manager.getAppWidgetIds(new ComponentName(context, Widget.class));
      if (fullIds != null)
        count = fullIds.length;
      int[] miniIds = manager.getAppWidgetIds(new ComponentName(context, WidgetMini.class));
      if (miniIds != null)
        count += miniIds.length;
      int[] tempIds = manager.getAppWidgetIds(new ComponentName(context, WidgetTemp.class));
      if (tempIds != null)
        count += tempIds.length;
      int[] levelIds = manager.getAppWidgetIds(new ComponentName(context, WidgetLevel.class));
      if (levelIds != null)
        count += levelIds.length;
    }
    catch (Exception e)
    {
    }
    return count;
  }

  /**
   * Treats the frequency as kHz. 1512000 divides evenly and gives "1512\nMHz". 1188500 does not:
   * (1188500 + 5) / 10 = 118850 hundredths, shown as "1188.5\nMHz".
   */
  private static String getCpuFreqText()
  {
    String text;
    try
    {
      text = "";
      int freq = JNILIB.getCurFreq();
      // A second native reading is tried when the first is zero or negative.
      if (freq <= 0)
        freq = JNILIB.getCurFreq2();
      if (freq <= 0)
      {
        // No frequency available: fall back to the BogoMIPS line of /proc/cpuinfo
        LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
        // Scans at most 99 lines; if no BogoMIPS line appears, it returns "".
        for (int i = 1; i < 100; i++)
        {
          String line = reader.readLine();
          if (line == null)
            break;
          if (line.indexOf("BogoMIPS") > -1)
          {
            // Keeps the text after the first colon, trimmed, and labels it MHz.
            text = line.substring(1 + line.indexOf(":"), line.length()).trim() + "\nMHz";
            break;
          }
        }
        reader.close();
        return text;
      }
      if (freq % 1000 != 0)
      {
        int hundredths = (freq + 5) / 10;
        text = hundredths / 100.0F + "\nMHz";
      }
      else
      {
        text = freq / 1000 + "\nMHz";
      }
    }
    catch (Exception e)
    {
      // Any failure, including a failed read of the file, shows "?".
      text = "?";
    }
    return text;
  }

  /**
   * status picks the status line: 0 discharging, 1 charging, 2 charged, anything else none. For
   * example, 80, 45, 1 gives "80% 45%" followed by the charging text.
   */
  private static String getBatteryLevelText(Context context, int level, int dockLevel, int status)
  {
    String text = "?";
    try
    {
      String statusText = "";
      if (status == 0)
        statusText = "\n" + context.getString(R.string.discharging);
      else if (status == 1)
        statusText = "\n" + context.getString(R.string.charging);
      else if (status == 2)
        statusText = "\n" + context.getString(R.string.charged);
      // The native level wins. The passed level is used only when the native value is zero or
      // negative and the passed one is positive; if both fail, the native value is shown as is.
      int batteryLevel = JNILIB.getBatteryLevel();
      if ((batteryLevel <= 0) && (level > 0))
        batteryLevel = level;
      String levelText = batteryLevel + "%";
      // A negative dockLevel leaves out the second percentage.
      if (dockLevel >= 0)
        levelText = levelText + " " + dockLevel + "%";
      text = levelText + statusText;
    }
    catch (Exception e)
    {
    }
    return text;
  }

  /**
   * Temperatures are in tenths of a degree. For 300: Celsius is 30.0, and Fahrenheit is (int)(0.5
   * + 860) / 10 = 86.0.
   */
  private static String getBatteryTempText(String unit, int temperature)
  {
    String text = "?";
    try
    {
      int temp = JNILIB.getBatteryTemp();
      // The passed temperature is used only when the native reading is zero or negative and the
      // passed one is positive.
      if ((temp <= 0) && (temperature > 0))
        temp = temperature;
      double celsius = temp / 10.0D;
      double fahrenheit = (int)(0.5D + (320.0D + 1.8D * temp)) / 10.0D;
      if (displayMode == 1)
      {
        text = celsius + "\n" + unit + "C";
        return text;
      }
      if (displayMode == 2)
      {
        text = fahrenheit + "\n" + unit + "F";
        return text;
      }
      // The default mode puts Celsius and Fahrenheit on separate lines.
      text = celsius + unit + "C" + "\n" + fahrenheit + unit + "F";
      return text;
    }
    catch (Exception e)
    {
    }
    return text;
  }

  /**
   * A negative level or temperature leaves that text null, so those widget views are not set. A
   * non-negative dockLevel selects the battery3 image. Nothing happens unless at least one widget
   * exists.
   */
  public static void updateWidgets(Context context, int level, int dockLevel, int temperature, int status)
  {
    try
    {
      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      ComponentName fullWidget = new ComponentName(context, Widget.class);
      ComponentName miniWidget = new ComponentName(context, WidgetMini.class);
      ComponentName tempWidget = new ComponentName(context, WidgetTemp.class);
      ComponentName levelWidget = new ComponentName(context, WidgetLevel.class);
      int[] fullIds = manager.getAppWidgetIds(fullWidget);
      int fullCount;
      if (fullIds != null)
        fullCount = fullIds.length;
      else
        fullCount = 0;
      int[] miniIds = manager.getAppWidgetIds(miniWidget);
      int miniCount;
      if (miniIds != null)
        miniCount = miniIds.length;
      else
        miniCount = 0;
      int[] tempIds = manager.getAppWidgetIds(tempWidget);
      int tempCount;
      if (tempIds != null)
        tempCount = tempIds.length;
      else
        tempCount = 0;
      int[] levelIds = manager.getAppWidgetIds(levelWidget);
      int levelCount;
      if (levelIds != null)
        levelCount = levelIds.length;
      else
        levelCount = 0;
      // Each later step is skipped when no widget exists, so no text is computed and no native
      // call is made.
      if (fullCount + miniCount + tempCount + levelCount > 0)
      {
        // Tapping any widget opens CMinActivity with CLEAR_TOP. Every widget shares this one
        // intent.
        PendingIntent clickIntent = PendingIntent.getActivity(context, 0, new Intent(context, CMinActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
        String packageName = context.getPackageName();
        String tempText = null;
        String levelText = null;
        String freqText = "";
        int batteryImage = R.drawable.battery2;
        if (dockLevel >= 0)
          batteryImage = R.drawable.battery3;
        // The frequency text is built only for kinds that show it and stays "" otherwise.
        // Temperature and level are likewise built once and shared.
        if ((fullCount > 0) || (miniCount > 0))
          freqText = getCpuFreqText();
        if ((temperature >= 0) && ((fullCount > 0) || (tempCount > 0)))
          tempText = getBatteryTempText(context.getString(R.string.info_temp), temperature);
        if ((level >= 0) && ((fullCount > 0) || (levelCount > 0)))
          levelText = getBatteryLevelText(context, level, dockLevel, status);
        // Each kind is updated only when it has instances, in the order full, mini, temperature,
        // level.
        if (fullCount > 0)
          updateMainWidget(packageName, manager, fullWidget, clickIntent, batteryImage, freqText, levelText, tempText);
        if (miniCount > 0)
          updateMiniWidget(packageName, manager, miniWidget, clickIntent, freqText);
        if (tempCount > 0)
          updateTempWidget(packageName, manager, tempWidget, clickIntent, tempText);
        if (levelCount > 0)
          updateLevelWidget(packageName, manager, levelWidget, clickIntent, batteryImage, levelText);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * A null levelText leaves the image and level text as the layout defines them; only the click
   * target is set.
   */
  private static void updateLevelWidget(String packageName, AppWidgetManager manager, ComponentName widget, PendingIntent clickIntent, int batteryImage, String levelText)
  {
    try
    {
      RemoteViews views = new RemoteViews(packageName, R.layout.widget_level);
      if (levelText != null)
      {
        views.setImageViewResource(R.id.widget_battery_img, batteryImage);
        views.setTextViewText(R.id.widget_battery_level, levelText);
      }
      views.setOnClickPendingIntent(R.id.widget_all, clickIntent);
      manager.updateAppWidget(widget, views);
      return;
    }
    catch (Exception e)
    {
    }
  }

  private static void updateMainWidget(String packageName, AppWidgetManager manager, ComponentName widget, PendingIntent clickIntent, int batteryImage, String freqText, String levelText, String tempText)
  {
    try
    {
      RemoteViews views = new RemoteViews(packageName, R.layout.widget);
      views.setTextViewText(R.id.widget_cpu, freqText);
      if (tempText != null)
        views.setTextViewText(R.id.widget_battery_temp, tempText);
      if (levelText != null)
      {
        views.setImageViewResource(R.id.widget_battery_img, batteryImage);
        views.setTextViewText(R.id.widget_battery_level, levelText);
      }
      views.setOnClickPendingIntent(R.id.widget_all, clickIntent);
      try
      {
        // Blocks the calling thread for 333 ms before the push. An interruption is ignored and the
        // update goes ahead.
        Thread.sleep(333L);
      }
      catch (Exception e)
      {
      }
      manager.updateAppWidget(widget, views);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * The mini widget shows only the frequency text and the click target.
   */
  private static void updateMiniWidget(String packageName, AppWidgetManager manager, ComponentName widget, PendingIntent clickIntent, String freqText)
  {
    try
    {
      RemoteViews views = new RemoteViews(packageName, R.layout.widget_min);
      views.setTextViewText(R.id.widget_cpu, freqText);
      views.setOnClickPendingIntent(R.id.widget_all, clickIntent);
      manager.updateAppWidget(widget, views);
      return;
    }
    catch (Exception e)
    {
    }
  }

  private static void updateTempWidget(String packageName, AppWidgetManager manager, ComponentName widget, PendingIntent clickIntent, String tempText)
  {
    try
    {
      RemoteViews views = new RemoteViews(packageName, R.layout.widget_temp);
      // A null tempText leaves the layout's own text in place.
      if (tempText != null)
        views.setTextViewText(R.id.widget_battery_temp, tempText);
      views.setOnClickPendingIntent(R.id.widget_all, clickIntent);
      manager.updateAppWidget(widget, views);
      return;
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      String action = intent.getAction();
      if ((action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) || (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)))
      {
        // Enable and update broadcasts ask CMService to start updating.
        context.startService(new Intent("com.obmedor.CpuMaster.START_UPDATE", null, context, CMService.class));
      }
      else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
      {
        // Sent on every deletion, whatever widgets of this or other kinds remain.
        context.startService(new Intent("com.obmedor.CpuMaster.STOP_UPDATE", null, context, CMService.class));
      }
      // Called after the service request so that the base class still dispatches to its lifecycle
      // callbacks.
      super.onReceive(context, intent);
    }
    catch (Exception e)
    {
    }
  }
}
