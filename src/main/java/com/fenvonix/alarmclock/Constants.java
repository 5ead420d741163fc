/*
 * Shared action strings for widget and service intents, each prefixed with the package name.
 */
package com.fenvonix.alarmclock;

public class Constants {
    public final static String TAG = "AndroidWidgetConstants";

    /**
     * Reading PACKAGE_NAME before its declaration still works because it is a compile-time
     * constant and is inlined.
     */
    public static final String CLOCK_START = Constants.PACKAGE_NAME + ".CLOCK_START";
    public static final String CLOCK_STOP = Constants.PACKAGE_NAME + ".CLOCK_STOP";
    public static final String CLOCK_STOP_SEC = Constants.PACKAGE_NAME + ".CLOCK_STOP_SEC";
    public static final String CLOCK_START_SEC = Constants.PACKAGE_NAME + ".CLOCK_START_SEC";
    public static final String ALARM_STATUS = Constants.PACKAGE_NAME + ".ALARM_STATUS";
    public final static String PACKAGE_NAME = "com.fenvonix.alarmclock";
}
