/*
 * Drives the widget provider through broadcasts to a bound widget id, then inspects the
 * RemoteViews the shadow manager holds for that id to check the dial, the seconds hand, the tap
 * target and the seconds service's start and stop. Each test stores the face before broadcasting
 * and idles the main looper so queued work runs before asserting.
 */
package com.fenvonix.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalogClockWidgetTest {
    private static final int WIDGET = 1;

    private Application app;
    private AppWidgetManager manager;

    @Before
    public void bindWidget() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        // Binding id 1 to the provider gives update broadcasts a widget to draw into; without it
        // there is no view for WIDGET to inspect.
        shadowOf(manager).bindAppWidgetId(WIDGET, new ComponentName(app, AnalogAppWidgetProvider.class));
    }

    private void broadcast(String action, int face) {
        // commit writes synchronously, unlike apply, so the face is stored before the provider
        // reads it.
        app.getSharedPreferences("com.fenvonix.alarmclock_preferences", 0).edit().putInt("widget_clock_face", face).commit();
        app.sendBroadcast(new Intent(action).setClass(app, AnalogAppWidgetProvider.class));
        // Broadcast delivery is queued on the main looper; idling runs the provider before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resource id of the dial that a shown face draws. */
    static int dial(View shown) {
        // The clock is the first child of R.id.clock; its mDial field is read by reflection and
        // the drawable's shadow reports the resource it was created from.
        View clock = ((ViewGroup) shown.findViewById(R.id.clock)).getChildAt(0);
        return shadowOf((Drawable) ReflectionHelpers.getField(clock, "mDial")).getCreatedFromResId();
    }

    static int secondsHand(View shown) {
        Drawable hand = ((ImageView) shown.findViewById(R.id.imgsecond_widget)).getDrawable();
        // An ImageView with no drawable yields 0, which HomeScreen prints as none.
        return hand == null ? 0 : shadowOf(hand).getCreatedFromResId();
    }

    private ServiceController<UpdateService> startedService() {
        // Builds the service from the intent the provider started and delivers one start command,
        // which runs the first tick at once.
        return Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void updateDrawsTheChosenFaceAndStartsTheSecondsService() {
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 1);

        assertEquals(R.drawable.alarm_face, dial(shadowOf(manager).getViewFor(WIDGET)));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Constants.CLOCK_START_SEC, started.getAction());
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aStoredFaceOutOfRangeDrawsFaceZero() {
        // CLOCKS.length is one past the last index, so chosenFace falls back to face 0 and its
        // dial.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, AlarmClock.CLOCKS.length);

        assertEquals(R.drawable.appwidget_clock_dial, dial(shadowOf(manager).getViewFor(WIDGET)));
    }

    @Test
    public void tappingTheClockOpensAlarmClockOnThatFace() {
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 2);

        shadowOf(manager).getViewFor(WIDGET).findViewById(R.id.clock).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.class.getName(), opened.getComponent().getClassName());
        // setup runs the lifecycle so onCreate inflates the chosen layout; face 2 is
        // clock_basic_bw, whose dial is clock_dial.
        AlarmClock shown = Robolectric.buildActivity(AlarmClock.class, opened).setup().get();
        assertEquals(R.drawable.clock_dial, dial(shown.getWindow().getDecorView()));
    }

    @Test
    public void theSecondsHandShowsTheCurrentSecondEachSecond() {
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 1);
        startedService();

        for (int step = 0; step < 3; step++) {
            // The expected name comes from the shadow clock, which idleFor advances one second per
            // step, so three consecutive seconds are checked while the dial stays face 1.
            long second = ShadowSystem.currentTimeMillis() / 1000 % 60;
            View shown = shadowOf(manager).getViewFor(WIDGET);
            assertEquals("second_" + second, app.getResources().getResourceEntryName(secondsHand(shown)));
            assertEquals(R.drawable.alarm_face, dial(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void removingTheWidgetStopsTheSecondsService() {
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 0);
        ServiceController<UpdateService> service = startedService();
        // Clearing the start record and taking one earlier stop off the queue means the stops
        // checked below come from the disabled broadcast.
        shadowOf(app).clearStartedServices();
        shadowOf(app).getNextStoppedService();

        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, 0);
        // The restart's stop and start, then the stop that the removal adds.
        assertEquals(Constants.CLOCK_STOP_SEC, shadowOf(app).getNextStoppedService().getAction());
        assertEquals(Constants.CLOCK_STOP_SEC, shadowOf(app).getNextStoppedService().getAction());
        assertNull(shadowOf(app).getNextStoppedService());

        // Once destroy removes the pending tick, three more seconds pass with the hand unchanged,
        // showing no loop survives.
        service.destroy();
        int hand = secondsHand(shadowOf(manager).getViewFor(WIDGET));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(hand, secondsHand(shadowOf(manager).getViewFor(WIDGET)));
    }

    @Test
    public void isMyServiceRunningReadsTheHostsList() {
        ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
        other.service = new ComponentName(app, "com.fenvonix.alarmclock.Other");
        ActivityManager.RunningServiceInfo seconds = new ActivityManager.RunningServiceInfo();
        seconds.service = new ComponentName(app, UpdateService.class);
        ActivityManager host = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);

        // The check matches by class name among the host's running services: false with only an
        // unrelated service, true once UpdateService is listed.
        shadowOf(host).setServices(Collections.singletonList(other));
        assertFalse(AnalogAppWidgetProvider.isMyServiceRunning(app, "com.fenvonix.alarmclock.UpdateService"));
        shadowOf(host).setServices(Arrays.asList(other, seconds));
        assertTrue(AnalogAppWidgetProvider.isMyServiceRunning(app, "com.fenvonix.alarmclock.UpdateService"));
    }
}
