/*
 * Draws the analog clock home-screen widget whenever a broadcast arrives and keeps the
 * seconds-hand updater service running. onReceive reads the saved face, stops then starts
 * UpdateService, and pushes a RemoteViews whose tap opens AlarmClock. On the widget-disabled
 * broadcast it stops the service again. updateClockValues rebuilds the same views with a given
 * seconds-hand image, and isMyServiceRunning checks whether a service is running by its class
 * name.
 */
package com.fenvonix.alarmclock;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class AnalogAppWidgetProvider extends BroadcastReceiver {

    static final String TAG = "AnalogAppWidgetProvider";
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        SharedPreferences sharedPref = context.getSharedPreferences("com.fenvonix.alarmclock_preferences", Context.MODE_PRIVATE);
        int face = sharedPref.getInt("widget_clock_face", 0);
        // A stored face outside the CLOCKS array falls back to the first layout, e.g. a stored 5
        // with three faces becomes 0.
        if(face<0 || face>=AlarmClock.CLOCKS.length) face = 0;
        //Stop Widget Seconds hand Updater Service
        Intent stopSeconds = new Intent(Constants.CLOCK_STOP_SEC);
        stopSeconds.setClass(context, UpdateService.class);
        stopSeconds.setAction(Constants.CLOCK_STOP_SEC);
        // Stopping before starting makes each broadcast restart the service instead of only
        // handing a start intent to an instance already running.
        context.stopService(stopSeconds);
        //Start Widget Seconds hand Updater Service
        Intent startSeconds = new Intent(Constants.CLOCK_START_SEC);
        startSeconds.setClass(context, UpdateService.class);
        startSeconds.setAction(Constants.CLOCK_START_SEC);
        context.startService(startSeconds);
        RemoteViews views = new RemoteViews(context.getPackageName(), AlarmClock.CLOCKS[face]);
        Intent openAlarmClock = new Intent(context,AlarmClock.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openAlarmClock, 0);
        views.setOnClickPendingIntent(R.id.clock, pendingIntent);
        // Naming the provider class rather than widget ids updates every placed instance of this
        // widget at once.
        ComponentName thisWidget = new ComponentName(context,AnalogAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(thisWidget,views);

        // This check runs after the service was started above, so on disable the service is
        // stopped last.
        if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action))
            onDestroy(context, intent);
    }

    /**
     * To check whether our service is running
     */
    public static boolean isMyServiceRunning(Context context, String servicename) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for the whole list, and the match is against the full class name,
        // not the simple name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (servicename.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void onDestroy(Context context, Intent intent) {
        Intent stopSeconds = new Intent(Constants.CLOCK_STOP_SEC);
        stopSeconds.setClass(context, UpdateService.class);
        stopSeconds.setAction(Constants.CLOCK_STOP_SEC);
        context.stopService(stopSeconds);
    }

    /**
     * The face is not range-checked here, so callers must pass a valid CLOCKS index.
     * secondsHand becomes the seconds-hand image.
     */
    public static void updateClockValues(Context context, int face, int secondsHand) throws InterruptedException {
        RemoteViews views = new RemoteViews(context.getPackageName(), AlarmClock.CLOCKS[face]);
        Intent openAlarmClock = new Intent(context,AlarmClock.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openAlarmClock, 0);
        views.setOnClickPendingIntent(R.id.clock, pendingIntent);
        ComponentName thisWidget = new ComponentName(context,AnalogAppWidgetProvider.class);
        // secondsHand is used as a drawable resource id, so each call swaps in one pre-rendered
        // hand position.
        views.setImageViewResource(R.id.imgsecond_widget,secondsHand);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(thisWidget,views);
    }
}
