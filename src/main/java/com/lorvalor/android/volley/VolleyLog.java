package com.lorvalor.android.volley;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Volley's log, with the request marker log open to the fork's requests.
 */
public class VolleyLog extends com.android.volley.VolleyLog {

    /** Markers of one request, logged with their time steps when the request finishes. */
    public static class MarkerLog {
        public static final boolean ENABLED = DEBUG;

        private final List<String> mNames = new ArrayList<>();
        private final List<long[]> mThreadAndTime = new ArrayList<>();

        public synchronized void add(String name, long threadId) {
            mNames.add(name);
            mThreadAndTime.add(new long[] {threadId, SystemClock.elapsedRealtime()});
        }

        public synchronized void finish(String header) {
            if (mNames.isEmpty()) {
                return;
            }
            long previous = mThreadAndTime.get(0)[1];
            d("(%-4d ms) %s", mThreadAndTime.get(mNames.size() - 1)[1] - previous, header);
            for (int i = 0; i < mNames.size(); i++) {
                long[] marker = mThreadAndTime.get(i);
                d("(+%-4d) [%2d] %s", marker[1] - previous, marker[0], mNames.get(i));
                previous = marker[1];
            }
        }
    }
}
