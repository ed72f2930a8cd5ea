package com.cytelio.tracking;

import android.content.Context;

import com.evrerel.flagship.analyticsbase.Events;
import com.evrerel.flagship.analyticsbase.Evars;
import com.evrerel.flagship.analyticsbase.Props;
import com.evrerel.flagship.analyticsbase.Translator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names the analytics variables: a constant with a key is sent under its key, one with a number
 * under its prefix and number ("eVar25", "prop11"). Events keep their own keys.
 */
public class BGTranslator implements Translator {
    public final Map<String, String> evarsMap = new HashMap<>();
    public final Map<String, String> propsMap = new HashMap<>();
    public final Map<String, String> eventsMap = new HashMap<>();

    public BGTranslator(Context context) {
        for (Evars evar : Evars.values()) {
            put(evarsMap, evar.name(), evar.key, Evars.PREFIX, evar.number);
        }
        for (Props prop : Props.values()) {
            put(propsMap, prop.name(), prop.key, Props.PREFIX, prop.number);
        }
    }

    private static void put(Map<String, String> map, String name, String key, String prefix, int number) {
        if (key != null && !key.isEmpty()) {
            map.put(name, key);
        } else if (number > 0) {
            map.put(name, prefix + number);
        }
    }

    public Events getEventScreen(int ordinal) {
        return Events.values()[ordinal];
    }

    /**
     * "SECTION_NAME" split at "_" gives "SectionName".
     */
    public static String capitalize(String text, String delimiter) {
        StringBuilder result = new StringBuilder();
        for (String word : text.split(delimiter)) {
            if (!word.isEmpty()) {
                result.append(word.substring(0, 1).toUpperCase(Locale.US)).append(word.substring(1).toLowerCase(Locale.US));
            }
        }
        return result.toString();
    }
}
