/*
 * Keeps the notification history in SharedPreferences as a string set of JSON-serialized
 * NotificationData records, along with the flag that decides whether pushes are shown. Every
 * change reads all records, edits the list in memory and writes the whole set back with apply. As
 * a result, records have no stored order and identical JSON strings collapse into one. Records are
 * matched by notifId.
 */
package com.lorvalor.urbanairship;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.features.notification.AlertDataStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UrbanAlertsStorage implements AlertDataStore {
    public static final String LOG_TAG = UrbanAlertsStorage.class.getCanonicalName();
    private static final String KEY_NOTIFICATIONS = "KEY_NOTIFICATIONS";
    private static final String KEY_ALERTS_ENABLED = "KEY_ALERTS_ENABLED";
    private static final String URBAN_PREFS = "URBAN_PREFS";
    public final Gson gson;
    public final SimpleDateFormat dateFormat;
    public final Context context;

    public UrbanAlertsStorage(final Context context, final SimpleDateFormat dateFormat) {
        // Copies only the pattern, with the default locale, so this parser is separate from the
        // formatter it was given.
        this.dateFormat = new SimpleDateFormat(dateFormat.toPattern(), Locale.getDefault());
        this.context = context.getApplicationContext();
        // serializeNulls writes null fields as JSON null, which serialize then turns into empty
        // strings.
        this.gson = new GsonBuilder().serializeNulls().create();
    }

    @Override
    public void updateData(final Map<String, NotificationData> updatedNotifications)
    {
        // Only records already stored are replaced; map entries whose notifId is not stored are
        // not added.
        final Set<String> updatedSet = new HashSet<>();
        final Set<String> innerIds = updatedNotifications.keySet();
        final List<NotificationData> oldNotifications = getAll();
        for (final NotificationData data : oldNotifications) {
            final String notifId = data.notifId;
            if(innerIds.contains(notifId)){
                updatedSet.add(serialize(updatedNotifications.get(notifId)));
            } else {
                updatedSet.add(serialize(data));
            }
        }
        storeTopics(updatedSet);
    }


    @Override
    public List<NotificationData> getAll() {
        final List<NotificationData> res = new ArrayList<>();
        final Set<String> storedSet = getTopicsSet();
        final Set<String> topics = new HashSet<>(storedSet);
        for (final String json : topics) {
            NotificationData data = null;
            try {
                // Entries that fail to parse are skipped, so one bad record doesn't hide the rest.
                data = gson.fromJson(json, NotificationData.class);
            } catch (final Throwable t) {
            }
            if (null != data) {
                res.add(data);
            }
        }
        return res;
    }

    @Override
    public void clearAll() {
        storeTopics(Collections.<String>emptySet());
    }

    // Replaces JSON null values with empty strings
    public final String serialize(final NotificationData data) {
        // The lookahead keeps the following comma or brace, so {"headline":null,"id":3} becomes
        // {"headline":"","id":3}.
        return gson.toJson(data).replaceAll(":null(?=[,}])", ":\"\"");
    }

    @Override
    public Date strToDate(final String timestamp) {
        try {
            // An unparsable timestamp is logged and falls back to the current time instead of
            // failing.
            return dateFormat.parse(timestamp);
        } catch (final ParseException e) {
            Log.w(LOG_TAG, Log.getStackTraceString(e));
        }
        return new Date();
    }

    @Override
    public void deleteData(final NotificationData notificationData) {
        final List<NotificationData> notis = getAll();
        // Removes only the first record with a matching notifId; if none matches, the set is still
        // rewritten unchanged.
        int dataIndex = -1;
        for (int i = 0; i < notis.size(); i++) {
            if (notis.get(i).notifId.equals(notificationData.notifId)) {
                dataIndex = i;
                break;
            }
        }
        if (dataIndex >= 0) {
            notis.remove(dataIndex);
        }
        final Set<String> stringSet = new HashSet<>(notis.size());
        for (final NotificationData data : notis) {
            stringSet.add(serialize(data));
        }
        storeTopics(stringSet);
    }

    public final SharedPreferences getPrefs(){
        return context.getSharedPreferences(URBAN_PREFS, 0);
    }


    public final void storeTopics(final Set<String> topics) {
        // Writes a fresh copy, since a set obtained from SharedPreferences must not be modified in
        // place.
        final HashSet<String> objectHashSet = new HashSet<>(topics);
        final SharedPreferences prefs = getPrefs();
        prefs.edit().putStringSet(KEY_NOTIFICATIONS, objectHashSet).apply();
    }


    public final Set<String> getTopicsSet() {
        // Returns a copy for the same reason, so callers may modify it freely.
        final Set<String> topicSet = getPrefs().getStringSet(KEY_NOTIFICATIONS, new HashSet<String>());
        return new HashSet<>(topicSet);
    }

    public boolean isAlertEnabled() {
        // Defaults to false when the flag was never stored, and in that case createNotification
        // shows no pushes.
        return getPrefs().getBoolean(KEY_ALERTS_ENABLED, false);
    }
}
