/*
 * Tests the three home-screen widgets, the CMService that refreshes them, and the info tab, all
 * reading the Device tree reset in setUp. Battery values come from the capacity and temp files or,
 * once the capacity file is gone, from the sticky ACTION_BATTERY_CHANGED intent built by
 * battery(). START_UPDATE and STOP_UPDATE intents drive CMService; the tests expect a stop to be
 * ignored while a widget stays placed, and screen off to pause refreshing until screen on.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The home-screen widgets with their update service, and the info tab. */
@RunWith(RobolectricTestRunner.class)
public class WidgetInfoTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() throws Exception {
		Device.fresh();
		CMService.serviceRunning = true;
	}

	private String text(int widget, int id) {
		// Reads the text the widget host currently shows for a view id.
		return ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(id)).getText().toString();
	}

	/** The battery image a widget shows when its host builds it anew, as after a rotation. */
	private int image(int widget) {
		// Rebuilding applies the whole layout again, so the drawable set on the image can be read
		// from its shadow.
		shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(widget);
		ImageView view = (ImageView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_battery_img);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent battery(int level, int scale, int dockStatus) {
		// Status is always charging and temperature 250; dock_status and dock_level feed the dock
		// part of the level text.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra("level", level).putExtra("scale", scale).putExtra("temperature", 250)
				.putExtra("dock_status", dockStatus).putExtra("dock_level", 60);
	}

	@Test
	public void placedWidgetsFollowTheDeviceAndTheSetting() throws Exception {
		ServiceController<CMService> idle = Robolectric.buildService(CMService.class,
				new Intent("com.obmedor.CpuMaster.STOP_UPDATE")).create().startCommand(0, 1);
		// With no widget placed, a stop request ends the service at once.
		assertTrue(shadowOf(idle.get()).isStoppedBySelf());
		prefs.edit().putString("widght_update_frequency", "1").commit();
		// Sticky, so it is still delivered to receivers registered later; level 45 of scale 50 is
		// 90%.
		app.sendStickyBroadcast(battery(45, 50, 0));

		int full = shadowOf(widgets).createWidget(Widget.class, R.layout.widget);
		int temp = shadowOf(widgets).createWidget(WidgetTemp.class, R.layout.widget_temp);
		int level = shadowOf(widgets).createWidget(WidgetLevel.class, R.layout.widget_level);
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, Widget.class)));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.obmedor.CpuMaster.START_UPDATE", start.getAction());
		ServiceController<CMService> service = Robolectric.buildService(CMService.class, start).create().startCommand(0, 1);
		// 80% and 31.2°C come from the device files, not from the intent's level or its
		// temperature of 250.
		assertTrue(Launch.until(() -> text(full, R.id.widget_battery_level).equals("80%\nCharging")));
		assertEquals("768\nMHz", text(full, R.id.widget_cpu));
		// 31.2°C is 88.2°F: 31.2 × 1.8 + 32 = 88.16, shown to one decimal.
		assertEquals("31.2°C\n88.2°F", text(temp, R.id.widget_battery_temp));
		Device.write("sys/class/power_supply/battery/capacity", "64");
		assertTrue(Launch.until(() -> text(full, R.id.widget_battery_level).equals("64%\nCharging")));

		// With the capacity file gone, the level comes from the intent: 45 of 50 gives 90%, and
		// dock status 2 adds the dock level 60%.
		Device.delete("sys/class/power_supply/battery/capacity");
		prefs.edit().putString("widght_temp_type", "1").commit();
		// Rebinding makes the running service pick up the Celsius-only setting, shown as
		// "31.2\n°C".
		SettingsManager.bindServices(app);
		app.sendStickyBroadcast(battery(45, 50, 2));
		assertTrue(Launch.until(() -> text(full, R.id.widget_battery_level).equals("90% 60%\nCharging")));
		assertEquals("31.2\n°C", text(temp, R.id.widget_battery_temp));

		// While the screen is off, the new temp file value 405 (40.5°C) is not shown; screen on
		// refreshes it at once.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Device.write("sys/class/power_supply/battery/temp", "405");
		assertFalse(Launch.until(() -> text(temp, R.id.widget_battery_temp).startsWith("40.5")));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals("40.5\n°C", text(temp, R.id.widget_battery_temp));
		Device.write("sys/class/power_supply/battery/temp", "300");
		assertTrue(Launch.until(() -> text(temp, R.id.widget_battery_temp).startsWith("30.0")));
		assertEquals(R.drawable.battery3, image(full));
		assertEquals(R.drawable.battery3, image(level));

		// Deleting the temperature widget requests STOP_UPDATE, but the service keeps running
		// because the other two widgets remain.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, WidgetTemp.class)));
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> "com.obmedor.CpuMaster.STOP_UPDATE".equals(i.getAction())));
		service.withIntent(new Intent("com.obmedor.CpuMaster.STOP_UPDATE")).startCommand(0, 2);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// Tapping the full widget opens CMinActivity.
		shadowOf(widgets).getViewFor(full).findViewById(R.id.widget_all).performClick();
		assertEquals(CMinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(app).clearStartedServices();
		// Opening the tab screen starts the update service again.
		Launch.tabScreen();
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> "com.obmedor.CpuMaster.START_UPDATE".equals(i.getAction())));
	}

	@Test
	public void aLevelWidgetAloneKeepsTheServiceRunning() throws Exception {
		// Only a level widget is placed before the tab screen starts the service.
		int level = shadowOf(widgets).createWidget(WidgetLevel.class, R.layout.widget_level);
		prefs.edit().putString("widght_update_frequency", "1").commit();
		app.sendStickyBroadcast(battery(45, 50, 0));
		shadowOf(app).clearStartedServices();
		Launch.tabScreen();
		Intent start = shadowOf(app).getAllStartedServices().stream()
				.filter(i -> "com.obmedor.CpuMaster.START_UPDATE".equals(i.getAction())).findFirst().get();
		ServiceController<CMService> service = Robolectric.buildService(CMService.class, start).create().startCommand(0, 1);
		assertTrue(Launch.until(() -> text(level, R.id.widget_battery_level).equals("80%\nCharging")));
		// A lone level widget still keeps the service from stopping, and its level keeps following
		// the capacity file.
		service.withIntent(new Intent("com.obmedor.CpuMaster.STOP_UPDATE")).startCommand(0, 2);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		Device.write("sys/class/power_supply/battery/capacity", "55");
		assertTrue(Launch.until(() -> text(level, R.id.widget_battery_level).equals("55%\nCharging")));
	}

	@Test
	public void infoTabShowsTheDeviceAndFollowsItWhileShown() throws Exception {
		// The tab is opened with the undervolt and vdd table files removed.
		Device.delete(Device.CPU + "UV_mV_table");
		Device.delete("sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels");
		ActivityController<InfoActivity> tab = Launch.openTab(Launch.tabScreen(), "info", InfoActivity.class);
		InfoActivity info = tab.get();
		TextView text = (TextView) info.findViewById(R.id.textInfo);
		assertTrue(text.getText().toString().contains("Kernel\nLinux version 2.6.32.17-g4b3c2a1"));
		assertTrue(text.getText().toString().contains("Battery temperature : 31.2°C (88.2°F)\nBattery level : 80%\n"));
		Device.write("sys/class/power_supply/battery/temp", "405");
		// 40.5°C is 40.5 × 1.8 + 32 = 104.9°F.
		assertTrue(Launch.until(() -> text.getText().toString().contains(": 40.5°C (104.9°F)")));
		// After pause the capacity change to 15 is still not shown 3.5 s later, so the tab
		// refreshes only while shown.
		tab.pause();
		Device.write("sys/class/power_supply/battery/capacity", "15");
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text.getText().toString().contains("Battery level : 80%"));

		info.findViewById(R.id.btn_powersaver).performClick();
		// The power-saver button opens a store search, and the root button opens RootActivity.
		assertEquals("market://search?q=power%20saver", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.btn_root).performClick();
		assertTrue(Launch.started(info, RootActivity.class));
	}
}
