// Stand-in for the Arc analytics SDK's OmnitureTrackingManager (Adobe Analytics; served by no
// registry): records each tracked state and action with its variables and writes it to the log.
package com.arc.analytics.omniture;

import android.content.Context;
import android.util.Log;

import com.evrerel.flagship.analyticsbase.MeasurementMap;
import com.evrerel.flagship.analyticsbase.TrackingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OmnitureTrackingManager implements TrackingManager {
    /** One tracked state or action: its kind, name and variables. */
    public static final class Hit {
        public final String kind;
        public final String name;
        public final Map<String, String> variables;

        Hit(String kind, String name, Map<String, String> variables) {
            this.kind = kind;
            this.name = name;
            this.variables = variables;
        }
    }

    private final List<Hit> hits = new ArrayList<>();

    public OmnitureTrackingManager(Context context) {
    }

    public void trackState(String state, MeasurementMap map) {
        record("state", state, map);
    }

    public void trackAction(String action, MeasurementMap map) {
        record("action", action, map);
    }

    public synchronized List<Hit> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }

    private synchronized void record(String kind, String name, MeasurementMap map) {
        Hit hit = new Hit(kind, name, Collections.unmodifiableMap(map.getHashMap()));
        hits.add(hit);
        Log.i("Omniture", kind + " " + name + " " + hit.variables);
    }
}
