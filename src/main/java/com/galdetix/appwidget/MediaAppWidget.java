/*
 * Relays home-screen widget lifecycle events to MediaAppWidgetUpdateService by starting it with an
 * action string. It sends a REFRESH intent for each updated widget id, a single ENABLED intent
 * when the provider is enabled, and a DELETED intent for each removed widget id. The provider
 * keeps no state of its own, and an empty id array starts nothing.
 */
package com.galdetix.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import roboguice.util.Ln;

public class MediaAppWidget extends AppWidgetProvider {

	/**
	 * Key under which each REFRESH or DELETED intent carries exactly one widget id as an int.
	 */
	public static final String EXTRA_APPWIDGET_ID = "com.galdetix.appwidget.APPWIDGET_ID";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Ln.d("onUpdate");

		// Ask the update service to refresh each widget
		for (int i = 0; i < appWidgetIds.length; ++i) {
			Intent service = new Intent(context, MediaAppWidgetUpdateService.class)
					.setAction("com.galdetix.appwidget.MediaAppWidget.REFRESH")
					.putExtra(EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			Ln.d("startService for media app widget: " + appWidgetIds[i]);
			context.startService(service);
		}
	}

	@Override
	public void onEnabled(Context context) {
		Ln.d("onEnabled");
		// Unlike the other two events, this intent carries no widget id extra.
		Intent service = new Intent(context, MediaAppWidgetUpdateService.class)
				.setAction("com.galdetix.appwidget.MediaAppWidget.ENABLED");
		context.startService(service);

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Ln.d("onDeleted");
		// Tell the update service about each deleted widget
		for (int i = 0; i < appWidgetIds.length; ++i) {
			Intent service = new Intent(context, MediaAppWidgetUpdateService.class)
					.setAction("com.galdetix.appwidget.MediaAppWidget.DELETED")
					.putExtra(EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			Ln.d("startService for media app widget: " + appWidgetIds[i]);
			context.startService(service);
		}
	}
}
