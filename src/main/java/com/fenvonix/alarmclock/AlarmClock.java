/*
 * Maps the stored face number to one of three layouts and shows it; UpdateService calls chosenFace
 * too, so the widget and this screen draw the same face and both fall back to face 0.
 */
package com.fenvonix.alarmclock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The launcher screen, opened by a tap on the widget: it shows the chosen clock face.
 */
public class AlarmClock extends Activity {

    /** The clock face layouts, indexed by the preference widget_clock_face. */
    static final int[] CLOCKS = {
        R.layout.analog_appwidget,
        R.layout.clock_alarm,
        R.layout.clock_basic_bw
    };

    /** The stored face, or face 0 when the stored one is out of range. */
    static int chosenFace(Context context) {
        int face = context.getSharedPreferences("com.fenvonix.alarmclock_preferences", MODE_PRIVATE).getInt("widget_clock_face", 0);
        // Example: with three layouts a stored 3 fails face >= 3, so face 0 is used rather than
        // indexing past the array.
        return face < 0 || face >= CLOCKS.length ? 0 : face;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CLOCKS[chosenFace(this)]);
    }
}
