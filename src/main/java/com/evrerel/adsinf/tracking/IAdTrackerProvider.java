package com.evrerel.adsinf.tracking;

/**
 * An application that tracks its ads hands its tracker out through this.
 */
public interface IAdTrackerProvider {
    Object getAdTracker();
}
