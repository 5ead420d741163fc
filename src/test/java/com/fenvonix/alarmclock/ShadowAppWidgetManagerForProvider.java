/*
 * Makes the provider-wide updateAppWidget call reach every widget id bound to that provider by
 * forwarding to the per-id overload, so tests can read each widget's views through getViewFor.
 */
package com.fenvonix.alarmclock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's part, which Robolectric 4.18.1 leaves out: an update sent for a provider
 * reaches every widget bound to it. Registered in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerForProvider extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
