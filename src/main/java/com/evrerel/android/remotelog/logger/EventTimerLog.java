/*
 * Reports whether metrics logging is on and reads stopwatch timings. Metrics count as off until
 * RemoteLog.initialize has set a config.
 */
package com.evrerel.android.remotelog.logger;

/**
 * The timings that the remote log reports.
 */
public final class EventTimerLog {
    private EventTimerLog() {
    }

    public static boolean isMetricsLoggingActive() {
        LoggerConfig config = RemoteLog.getInstance().config;
        return config != null && config.isMetricsLoggingActive;
    }

    public static double getStopTime(String key, String name) {
        return StopWatchFactory.getInstance().getElapsedMillis(key, name);
    }
}
