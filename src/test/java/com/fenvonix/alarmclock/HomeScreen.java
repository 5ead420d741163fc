/*
 * Walks the widget through a home-screen session as one Robolectric test that prints instead of
 * asserting: add the widget, run the seconds service for four ticks, tap the clock and open
 * whatever activity the tap's intent names. It reuses the test's dial and secondsHand readers, so
 * the output shows resource entry names.
 */
package com.fenvonix.alarmclock;

import static com.fenvonix.alarmclock.AnalogClockWidgetTest.dial;
import static com.fenvonix.alarmclock.AnalogClockWidgetTest.secondsHand;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the home screen's part (README: mvn -B test -Dtest=HomeScreen). It adds the
 * widget, lets seconds tick, taps the clock and prints what the widget and the opened screen show.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    private final Application app = RuntimeEnvironment.getApplication();

    private String name(int resource) {
        // Resource id 0 means no drawable, so it prints none instead of failing the name lookup.
        return resource == 0 ? "none" : app.getResources().getResourceEntryName(resource);
    }

    private void show(String step, View shown) {
        System.out.println(step + ": face " + name(dial(shown)) + ", seconds hand " + name(secondsHand(shown)));
    }

    @Test
    public void run() throws ClassNotFoundException {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).bindAppWidgetId(1, new ComponentName(app, AnalogAppWidgetProvider.class));
        // No face is written first, so chosenFace's default of face 0 applies unless a stored
        // value exists.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AnalogAppWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        show("widget added", shadowOf(manager).getViewFor(1));

        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int second = 0; second < 4; second++) {
            show("widget after " + second + " s", shadowOf(manager).getViewFor(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        shadowOf(manager).getViewFor(1).findViewById(R.id.clock).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The activity class is loaded from the intent's component name, so the printout shows
        // whichever screen the tap actually targets.
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, opened).setup().get();
        System.out.println("tapped: " + shown.getClass().getSimpleName() + " shows face " + name(dial(shown.getWindow().getDecorView()))
                + ", title " + shown.getTitle());
    }
}
