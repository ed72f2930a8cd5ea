package com.evrerel.flagship.analyticsbase;

import java.util.HashMap;
import java.util.List;

/**
 * The variables of one analytics hit: eVars in eMap, props in pMap.
 */
public class MeasurementMap implements Cloneable {
    public HashMap<String, String> eMap = new HashMap<>();
    public HashMap<String, String> pMap = new HashMap<>();

    public void setEvar(String name, String value) {
        eMap.put(name, value);
    }

    /**
     * A list variable is sent as its values joined by commas.
     */
    public void setEvar(String name, List<String> values) {
        eMap.put(name, values == null ? null : String.join(",", values));
    }

    public void setProp(String name, String value) {
        pMap.put(name, value);
    }

    public String getEvar(String name) {
        return eMap.get(name);
    }

    /**
     * All variables of the hit in one map, props first and eVars over them.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String, String> all = new HashMap<>(pMap);
        all.putAll(eMap);
        return all;
    }

    @Override
    public MeasurementMap clone() {
        MeasurementMap copy = new MeasurementMap();
        copy.eMap.putAll(eMap);
        copy.pMap.putAll(pMap);
        return copy;
    }
}
