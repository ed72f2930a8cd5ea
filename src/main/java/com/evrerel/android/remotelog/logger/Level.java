package com.evrerel.android.remotelog.logger;

/**
 * Severity of a remote log line.
 */
public enum Level {
    WARNING
}
