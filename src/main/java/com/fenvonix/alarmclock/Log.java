/*
 * Forwards app log messages to android.util.Log, tagging each with the shared LOGTAG so all
 * entries filter together.
 */
package com.fenvonix.alarmclock;

class Log {
    public final static String LOGTAG = "AlarmClock";
    /**
     * The methods below never read this flag, so v writes regardless of its value.
     */
    final static boolean LOGV = false;

    static void v(String logMe) {
        android.util.Log.v(LOGTAG, logMe);
    }

    static void e(String logMe) {
        android.util.Log.e(LOGTAG, logMe);
    }

    static void e(String logMe, Exception ex) {
        android.util.Log.e(LOGTAG, logMe, ex);
    }

}
