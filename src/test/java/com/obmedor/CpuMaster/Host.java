/*
 * Holds shadow classes that stand in for Robolectric's stock shadows of AppWidgetManager and
 * ContextImpl wherever they are in use. Each one changes a single method and inherits the rest.
 */
package com.obmedor.CpuMaster;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

/** Completes Robolectric, the host, where it differs from a phone in what the app relies on. */
public final class Host {
	/** An update for a whole widget provider reaches each widget of that provider. */
	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up the provider's widget ids and hands them to the id-array overload, so the
			// views land in each widget the shadow tracks for that provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** An app that targets an SDK before Lollipop may bind a service by action alone. */
	@Implements(className = "android.app.ContextImpl")
	public static class Context extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent intent) {
			// From Lollipop on, the stock check runs and rejects implicit service intents; for
			// older targets the check is skipped.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(intent);
			}
		}
	}
}
