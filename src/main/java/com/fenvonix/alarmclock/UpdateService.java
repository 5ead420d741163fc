/*
 * Redraws the widget once a second with the seconds-hand drawable for the current wall-clock
 * second, rescheduling itself on the main looper until the service is destroyed; each start
 * command restarts the cycle instead of adding another.
 */
package com.fenvonix.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Widget Seconds hand Updater Service: while it runs, the widget's seconds hand moves each second.
 */
public class UpdateService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Picks the drawable named second_N for N in 0..59; e.g. now = 125,300 ms gives 125 %
            // 60 = 5, so second_5.
            int second = getResources().getIdentifier("second_" + now / 1000 % 60, "drawable", getPackageName());
            try {
                AnalogAppWidgetProvider.updateClockValues(UpdateService.this, AlarmClock.chosenFace(UpdateService.this), second);
            } catch (InterruptedException e) {
                Log.e("Seconds hand update interrupted", e);
            }
            // The next tick comes as the next second starts.
            handler.postDelayed(this, 1000 - now % 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dropping any pending tick first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(tick);
        tick.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
