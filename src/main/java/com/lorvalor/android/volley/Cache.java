package com.lorvalor.android.volley;

/**
 * The fork's cache: get, put and initialize on its own Entry type. Volley's dispatchers store
 * Volley entries, which are copied into the fork's Entry, and invalidate entries through get and put.
 */
public interface Cache extends com.android.volley.Cache {

    class Entry extends com.android.volley.Cache.Entry {
    }

    @Override
    Entry get(String key);

    void put(String key, Entry entry);

    @Override
    default void put(String key, com.android.volley.Cache.Entry entry) {
        if (entry == null || entry instanceof Entry) {
            put(key, (Entry) entry);
            return;
        }
        Entry copy = new Entry();
        copy.data = entry.data;
        copy.etag = entry.etag;
        copy.serverDate = entry.serverDate;
        copy.lastModified = entry.lastModified;
        copy.ttl = entry.ttl;
        copy.softTtl = entry.softTtl;
        copy.responseHeaders = entry.responseHeaders;
        copy.allResponseHeaders = entry.allResponseHeaders;
        put(key, copy);
    }

    @Override
    default void invalidate(String key, boolean fullExpire) {
        Entry entry = get(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    default void remove(String key) {
        throw new UnsupportedOperationException("remove");
    }

    @Override
    default void clear() {
        throw new UnsupportedOperationException("clear");
    }
}
