package com.evrerel.flagship.features.posttv.players.legacy;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the tracking task at each quarter of a video's duration while it plays.
 */
public class LegacyVideoTracker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int duration;

    /**
     * @param duration the video's length in milliseconds; nothing is scheduled when it is unknown
     */
    public void startVideoTracking(Runnable task, int duration) {
        stopVideoTracking();
        this.duration = duration;
        if (duration > 0) {
            for (int quarter = 1; quarter <= 3; quarter++) {
                handler.postDelayed(task, (long) duration * quarter / 4);
            }
        }
    }

    public void stopVideoTracking() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @return the share of the video played at position (milliseconds), in percent
     */
    public int trackPercentageComplete(int position) {
        return duration > 0 ? (int) ((long) position * 100 / duration) : 0;
    }
}
