package com.evrerel.android.remotelog.logger;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Named stop watches, grouped by a key (an article's, for example).
 */
public class StopWatchFactory {
    private static final StopWatchFactory INSTANCE = new StopWatchFactory();

    private final Map<String, Map<String, long[]>> watches = new HashMap<>();

    public static StopWatchFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Starts (or restarts) the watch; the note is written beside it when the watches are dumped.
     */
    public synchronized void startStopWatch(String key, String name, String note) {
        Map<String, long[]> group = watches.get(key);
        if (group == null) {
            group = new HashMap<>();
            watches.put(key, group);
        }
        group.put(name, new long[]{System.nanoTime(), 0});
        Log.d("StopWatch", key + " " + name + " started" + (note == null ? "" : " " + note));
    }

    public synchronized void stopStopWatch(String key, String name) {
        long[] watch = watch(key, name);
        if (watch != null && watch[1] == 0) {
            watch[1] = System.nanoTime();
        }
    }

    /**
     * Milliseconds between start and stop; a watch still running counts up to now, one never
     * started counts 0.
     */
    public synchronized double getElapsedMillis(String key, String name) {
        long[] watch = watch(key, name);
        if (watch == null) {
            return 0;
        }
        return ((watch[1] == 0 ? System.nanoTime() : watch[1]) - watch[0]) / 1e6;
    }

    public synchronized void dumpStopWatches(String key) {
        Map<String, long[]> group = watches.get(key);
        if (group != null) {
            for (String name : group.keySet()) {
                Log.d("StopWatch", key + " " + name + " " + getElapsedMillis(key, name) + " ms");
            }
        }
    }

    private long[] watch(String key, String name) {
        Map<String, long[]> group = watches.get(key);
        return group == null ? null : group.get(name);
    }
}
